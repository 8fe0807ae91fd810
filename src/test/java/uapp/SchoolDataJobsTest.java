/*
 * Opens the timetable, book and payment screens with Robolectric against a StubServer started
 * before and stopped after each test. Every check first waits with Jobs.waitUntil for the expected
 * text, because the screens fill their views from a reply that comes after setup returns. rows
 * flattens a table so that a whole row can be matched as one substring.
 */
package uapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.stubs.server.StubServer;

import gcw.uapp.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/**
 * The school data screens, opened as the home's entries open them once the platform binding check has given the
 * school account (extra "id"): the day's classes, borrowed books, fee payments.
 */
@RunWith(RobolectricTestRunner.class)
public class SchoolDataJobsTest {

	/**
	 * The account the server holds data for; the empty-data test uses another number.
	 */
	private static final String ACCOUNT = "20140001";

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private static Intent forAccount(Class<?> screen, String account) {
		return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("id", account);
	}

	/** The texts of the rows the screen added to its table after the fixed ones. */
	private static String rows(TableLayout table) {
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < table.getChildCount(); i++) {
			// Other children are skipped. Each cell adds its text and a '|', and each row ends
			// with a newline, so cells "A" and "B" give "A|B|\n".
			if (table.getChildAt(i) instanceof TableRow) {
				TableRow row = (TableRow) table.getChildAt(i);
				for (int j = 0; j < row.getChildCount(); j++) {
					if (row.getChildAt(j) instanceof TextView) {
						text.append(((TextView) row.getChildAt(j)).getText()).append('|');
					}
				}
				text.append('\n');
			}
		}
		return text.toString();
	}

	@Test
	public void timetableStepsFromSundayToMonday() throws Exception {
		TimeTable timetable = Robolectric.buildActivity(TimeTable.class, forAccount(TimeTable.class, ACCOUNT)).setup().get();
		TextView week = (TextView) timetable.findViewById(R.id.txt_week);
		Jobs.waitUntil(() -> week.length() > 0);
		// At most seven steps back reach Sunday from any day, so a screen that never shows Sunday
		// fails the assertion below instead of looping.
		for (int i = 0; i < 7 && !"星期日".equals(week.getText().toString()); i++) {
			// Keeping the old label makes each wait end only once the day has changed.
			String before = week.getText().toString();
			timetable.findViewById(R.id.pre).performClick();
			Jobs.waitUntil(() -> !before.equals(week.getText().toString()));
		}
		assertEquals("星期日", week.getText().toString());
		timetable.findViewById(R.id.next).performClick();
		Jobs.waitUntil(() -> "星期一".equals(week.getText().toString()));
		String monday = rows((TableLayout) timetable.findViewById(R.id.timelist));
		// Course and room must sit in one cell, since a '|' would fall between two cells.
		assertTrue(monday, monday.contains("高等数学 J1-101"));
		assertTrue(monday, monday.contains("大学物理 J2-203"));
	}

	@Test
	public void borrowedBooksAndPaymentsAreListed() throws Exception {
		BookTable books = Robolectric.buildActivity(BookTable.class, forAccount(BookTable.class, ACCOUNT)).setup().get();
		TableLayout bookList = (TableLayout) books.findViewById(R.id.booklist);
		// Waits for one book, then checks another, relying on all rows of one reply being added
		// together.
		Jobs.waitUntil(() -> rows(bookList).contains("大学物理学"));
		// The cells are title, borrow date and return date, in that order.
		assertTrue(rows(bookList).contains("高等数学（第七版）|2014-03-01|2014-04-01|"));

		PaymentTable payments = Robolectric.buildActivity(PaymentTable.class, forAccount(PaymentTable.class, ACCOUNT)).setup().get();
		TableLayout paymentList = (TableLayout) payments.findViewById(R.id.paymentlist);
		Jobs.waitUntil(() -> rows(paymentList).contains("住宿费"));
		// The cells are date, office, item and an amount with two decimals.
		assertTrue(rows(paymentList).contains("2013-09-01|财务处|学费|5000.00|"));
	}

	@Test
	public void anAccountWithoutDataShowsNoData() throws Exception {
		// The server has no data for this account, so the screen shows a toast instead of rows.
		Robolectric.buildActivity(BookTable.class, forAccount(BookTable.class, "99999999")).setup();
		Jobs.waitUntil(() -> "无数据返回".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("无数据返回", ShadowToast.getTextOfLatestToast());
	}
}
