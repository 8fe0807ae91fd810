/*
 * Reads code tables from a local SQLite database into School objects for pickers: provinces,
 * schools by province or by name prefix, nationalities and industries. The constructor opens the
 * database through DBManager, every query uses that one handle, and closeDB must be called when
 * the caller is done. Each query marks only the row whose code equals the given code with gone
 * false, and all other rows with gone true. On an exception a query prints the stack trace and
 * returns the rows it read so far.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.belnevia.smcp.activity.entity.PrivinceSchool;
import com.belnevia.smcp.activity.entity.School;
import com.belnevia.smcp.common.data.usercenter.DBManager;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

public class SchoolLocaDataUtil {
	private DBManager dbm;
	/**
	 * Handle taken from dbm after openDatabase; every query method runs on it.
	 */
	private SQLiteDatabase db;

	public static List<PrivinceSchool> ls = null;

	public SchoolLocaDataUtil(Context mContext) {
		inintData(mContext);
	}

	public void inintData(Context mContext) {
		dbm = new DBManager(mContext);
		// openDatabase runs before getDatabase, so db receives the opened handle.
		dbm.openDatabase();
		db = dbm.getDatabase();
	}

	public void closeDB() {
		try {
			// Closes both dbm and db; a failure is printed, not thrown.
			dbm.closeDatabase();
			db.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public List<School> queryProvince(String provinceCode) {
		Cursor cursor;
		School school;
		List<School> lsl = new ArrayList<School>();
		try {
			// Reads only level-1 district rows, sorted by pinyin; each province's code and name go
			// into School's code and name.
			String sql = " select * from t_code_district where lev_district='1' order by pinyin ";
			cursor = db.rawQuery(sql, null);

			// moveToFirst is false on an empty result, so no rows gives an empty list.
			if (cursor != null && cursor.moveToFirst()) {
				do {
					school = new School();

					school.setCodeSchool(cursor.getString(cursor.getColumnIndex("CODE_DISTRICT")));
					school.setNameSchool(cursor.getString(cursor.getColumnIndex("NAME_DISTRICT")));

					// When ManyUtils.isNotEmpty rejects provinceCode, every row stays gone;
					// otherwise only the exact code match is marked.
					if (ManyUtils.isNotEmpty(provinceCode) && provinceCode.equals(school.getCodeSchool())) {
						school.setGone(false);
					} else {
						school.setGone(true);
					}
					lsl.add(school);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsl;
	}

	public List<School> querySchool(String provinceCode, String schoolId) {
		Cursor cursor;
		School school;
		List<School> lsl = new ArrayList<School>();
		try {
			String sql = "select * from t_code_school where  code_district=? order by code_school";
			// String.valueOf turns a null provinceCode into the text "null"; rows come back
			// ordered by code_school.
			cursor = db.rawQuery(sql, new String[] { String.valueOf(provinceCode) });

			if (cursor != null && cursor.moveToFirst()) {
				do {
					school = new School();
					school.setCodeSchool(cursor.getString(cursor.getColumnIndex("CODE_SCHOOL")));
					school.setNameSchool(cursor.getString(cursor.getColumnIndex("NAME_SCHOOL")));
					LogUtil.getLogger().d(
							"school.getCodeSchool()====" + school.getCodeSchool() + "---school.getNameSchool()=="
									+ school.getNameSchool());
					if (ManyUtils.isNotEmpty(schoolId) && schoolId.equals(school.getCodeSchool())) {
						school.setGone(false);
					} else {
						school.setGone(true);
					}
					lsl.add(school);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsl;
	}

	public List<School> querySchoolByStr(String keyword, String schoolId) {
		Cursor cursor;
		School school;
		List<School> lsl = new ArrayList<School>();
		try {
			String sql = "select * from t_code_school where name_school like ?";
			// The trailing % makes this a prefix match, so keyword "abc" matches names starting
			// with abc, and any % or _ inside keyword also acts as a wildcard. With no ORDER BY,
			// rows come in whatever order SQLite returns.
			cursor = db.rawQuery(sql, new String[] { keyword + "%" });

			if (cursor != null && cursor.moveToFirst()) {
				do {
					school = new School();
					school.setCodeSchool(cursor.getString(cursor.getColumnIndex("CODE_SCHOOL")));
					school.setNameSchool(cursor.getString(cursor.getColumnIndex("NAME_SCHOOL")));
					if (ManyUtils.isNotEmpty(schoolId) && schoolId.equals(school.getCodeSchool())) {
						school.setGone(false);
					} else {
						school.setGone(true);
					}
					lsl.add(school);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsl;
	}

	// 国籍
	public List<School> getNationality(String nationalityCode) {
		// Nationality rows reuse School as a code-and-name pair: CODE_NATIONALITY goes to the code
		// and NAME_NATIONALITY to the name.
		String sql = "select * from t_code_nationality";
		Cursor cursor;
		School school;
		List<School> lsl = new ArrayList<School>();
		try {
			cursor = db.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					school = new School();
					school.setCodeSchool(cursor.getString(cursor.getColumnIndex("CODE_NATIONALITY")));
					school.setNameSchool(cursor.getString(cursor.getColumnIndex("NAME_NATIONALITY")));
					if (ManyUtils.isNotEmpty(nationalityCode) && nationalityCode.equals(school.getCodeSchool())) {
						school.setGone(false);
					} else {
						school.setGone(true);
					}
					lsl.add(school);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsl;
	}
	
	//职业信息
	public List<School> getIndustry(String industryCode) {
		// Works like getNationality, over t_code_industry, with industryCode as the selected code.
		String sql = "select * from t_code_industry";
		Cursor cursor;
		School school;
		List<School> lsl = new ArrayList<School>();
		try {
			cursor = db.rawQuery(sql, null);

			if (cursor != null && cursor.moveToFirst()) {
				do {
					school = new School();
					school.setCodeSchool(cursor.getString(cursor.getColumnIndex("CODE_INDUSTRY")));
					school.setNameSchool(cursor.getString(cursor.getColumnIndex("NAME_INDUSTRY")));
					if (ManyUtils.isNotEmpty(industryCode) && industryCode.equals(school.getCodeSchool())) {
						school.setGone(false);
					} else {
						school.setGone(true);
					}
					lsl.add(school);
				} while (cursor.moveToNext());
			}
			if (cursor != null) {
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return lsl;
	}
}
