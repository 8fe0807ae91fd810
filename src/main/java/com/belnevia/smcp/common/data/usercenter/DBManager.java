/*
 * Opens one read-write SQLiteDatabase per DBManager, building the file first when it is missing or
 * was built with a different DATA_VERSION. The build reads the raw SQL script, splits it into
 * statements, runs them all in one transaction on a temporary file, stamps the version and then
 * renames the file into place. getDatabase gives null until openDatabase has run, and
 * closeDatabase leaves the field set, so a later openDatabase opens it again.
 */
package com.belnevia.smcp.common.data.usercenter;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.LogUtil;

/**
 * The code tables shipped with the app (districts, schools, nationalities, industries) in their
 * own SQLite file. On first open the file is made from res/raw/core_code_tables.sql; after that
 * it keeps what the screens write into it.
 */
public class DBManager {
	private static final String DB_NAME = "code_tables.db";
	/** Raise when core_code_tables.sql changes: the file is then made again. */
	private static final int DATA_VERSION = 1;

	private final Context mContext;
	private SQLiteDatabase mDatabase;

	public DBManager(Context context) {
		mContext = context.getApplicationContext();
	}

	public void openDatabase() {
		// Repeat calls while the file is open do nothing; after closeDatabase isOpen is false, so
		// the file is opened again.
		if (mDatabase != null && mDatabase.isOpen()) {
			return;
		}
		File file = mContext.getDatabasePath(DB_NAME);
		// Locks on the class, not the instance, so two DBManagers cannot build or replace the same
		// file at once.
		synchronized (DBManager.class) {
			if (file.exists()) {
				SQLiteDatabase db = SQLiteDatabase.openDatabase(file.getPath(), null,
						SQLiteDatabase.OPEN_READWRITE);
				// A file stamped with another version, including the default 0 of a build that
				// never finished, is closed and deleted so it is rebuilt from the script.
				if (db.getVersion() == DATA_VERSION) {
					mDatabase = db;
					return;
				}
				db.close();
				mContext.deleteDatabase(DB_NAME);
			}
			file.getParentFile().mkdirs();
			// Building under another name means the real name only ever holds a finished file; a
			// build cut short leaves just the .tmp file, which the next line removes before trying
			// again.
			File tmp = new File(file.getPath() + ".tmp");
			mContext.deleteDatabase(tmp.getName());
			SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(tmp, null);
			db.beginTransaction();
			try {
				for (String statement : readStatements()) {
					db.execSQL(statement);
				}
				// The version is written inside the transaction, so the file is stamped current
				// only when every statement ran.
				db.setVersion(DATA_VERSION);
				db.setTransactionSuccessful();
			} finally {
				db.endTransaction();
				db.close();
			}
			if (!tmp.renameTo(file)) {
				LogUtil.getLogger().e("code tables not moved to " + file);
			}
			mDatabase = SQLiteDatabase.openDatabase(file.getPath(), null, SQLiteDatabase.OPEN_READWRITE);
		}
	}

	public SQLiteDatabase getDatabase() {
		return mDatabase;
	}

	public void closeDatabase() {
		if (mDatabase != null && mDatabase.isOpen()) {
			mDatabase.close();
		}
	}

	/** The statements of the script: ";" at a line's end ends one; "--" lines are comments. */
	private String[] readStatements() {
		StringBuilder all = new StringBuilder();
		InputStream in = mContext.getResources().openRawResource(R.raw.core_code_tables);
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String trimmed = line.trim();
				if (trimmed.length() == 0 || trimmed.startsWith("--")) {
					continue;
				}
				// A line ending in ";" closes a statement and gets a newline; other lines are
				// joined with a space. Example: "CREATE TABLE t (" and "a INT);" become "CREATE
				// TABLE t ( a INT);\n".
				all.append(trimmed).append(trimmed.endsWith(";") ? "\n" : " ");
			}
		} catch (IOException e) {
			throw new IllegalStateException("code tables not readable", e);
		} finally {
			try {
				in.close();
			} catch (IOException e) {
				// nothing more to do
			}
		}
		// Splitting on ";\n" drops the semicolons; a ";" inside a line stays in its statement.
		// Example: "A;\nB;\n" gives ["A", "B"], since split drops trailing empty strings.
		String[] parts = all.toString().split(";\n");
		// Moves the non-empty, trimmed parts to the front of the same array; n counts them and is
		// the length copied out.
		int n = 0;
		for (String part : parts) {
			if (part.trim().length() > 0) {
				parts[n++] = part.trim();
			}
		}
		String[] statements = new String[n];
		System.arraycopy(parts, 0, statements, 0, n);
		return statements;
	}
}
