/*
 * Checks sign-up through the app's screens against a StubServer that already holds two accounts.
 * Those two become the recommended people in the last step. The first step's helpers pick a
 * department and course through ScienceListActivity, whose result is handed back by hand, and pick
 * the year from a dialog list; fill then types mail and password, sets the agreement box and
 * submits. A shown finish button marks the second step of nickname and sex. The happy-path test
 * then follows through recommendations to the main screen, and the other test walks the form's
 * checks in order.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.common.widget.MyEdittext;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing up from the login screen: mail, password, department and year; then nickname and sex; then following people. */
@RunWith(RobolectricTestRunner.class)
public class SignUpJobsTest {

	private StubServer server;
	private Store.User wang;
	private Store.User zhao;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// Registered before the app runs, so the recommendation grid later holds exactly these
		// two.
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "王芳";
		wang.codeSex = "2";
		zhao = server.store.register("zhao@campus.edu", "secret2");
		zhao.nameUser = "赵强";
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private static RegisterActivity openRegister() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register_btn).performClick();
		return Jobs.next(login, RegisterActivity.class);
	}

	/** The department button opens the picker: a department, then one of its courses, goes back to the form. */
	private static void chooseDepartment(RegisterActivity register, String department, String course) throws Exception {
		// The picker is its own activity. Robolectric does not deliver its result, so
		// receiveResult passes the picker's result code and intent to the form.
		register.findViewById(R.id.schoolBtn).performClick();
		ScienceListActivity picker = Jobs.next(register, ScienceListActivity.class);
		ListView list = (ListView) picker.findViewById(R.id.science_list_view);
		Jobs.waitUntil(() -> list.getAdapter() != null);
		// The same list is tapped twice: first the department, then a course from what the list
		// shows after that tap.
		tap(list, department);
		tap(list, course);
		// The picker closes itself after a course is chosen; receiveResult relies on the result it
		// set.
		assertTrue(picker.isFinishing());
		shadowOf(register).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
	}

	private static void tap(ListView list, String name) {
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			// Matches on the adapter's items, which must equal the shown names; a name not present
			// fails the test at once.
			if (name.equals(list.getAdapter().getItem(i))) {
				list.performItemClick(null, i, i);
				return;
			}
		}
		throw new AssertionError(name + " not in the list");
	}

	/** The year button opens the year list; its first row is this year. */
	private static void chooseThisYear(RegisterActivity register) {
		register.findViewById(R.id.yearBtn).performClick();
		// The years appear in a dialog, not an activity. Row 0 is this year, as the first test
		// confirms against Calendar.
		ListView years = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.toptitle_drop_drop_list);
		years.performItemClick(null, 0, 0);
	}

	private static void fill(RegisterActivity register, String mail, String password, boolean agreed) {
		((EditText) register.findViewById(R.id.autoComplete)).setText(mail);
		((MyEdittext) register.findViewById(R.id.myEdittext)).setText(password);
		((CheckBox) register.findViewById(R.id.registrationAgreement)).setChecked(agreed);
		// Every field is set before each submit, so each call gives the form's check a complete,
		// fresh input.
		register.findViewById(R.id.submitBtn).performClick();
	}

	@Test
	public void signUpThenProfileThenFollowOpensMainScreen() throws Exception {
		RegisterActivity register = openRegister();
		chooseDepartment(register, "数学系", "数学与应用数学");
		assertEquals("数学与应用数学", ((TextView) register.findViewById(R.id.schoolBtn)).getText().toString());
		chooseThisYear(register);
		fill(register, "li@campus.edu", "secret9", true);
		View finish = register.findViewById(R.id.finishBtn);
		// The finish button appears only when the server accepts the first step; its showing marks
		// the second step.
		Jobs.waitUntil(() -> finish.getVisibility() == View.VISIBLE);

		Store.User li = server.store.userByMail("li@campus.edu");
		assertEquals("0101", li.codeDepartment);
		assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR)), li.schoolYear);
		// Sign-up saves the new account's token just as login does.
		assertEquals(li.token, PreferenceManager.getDefaultSharedPreferences(register).getString("userToken", ""));

		// second step: nickname and sex
		((EditText) register.findViewById(R.id.nickEdit)).setText("李雷");
		register.findViewById(R.id.sexWomanBtn).performClick();
		finish.performClick();
		RecommendActenetionActivity recommend = Jobs.next(register, RecommendActenetionActivity.class);
		assertEquals("李雷", li.nameUser);
		// The woman button is stored as sex code "2".
		assertEquals("2", li.codeSex);

		// recommended people: everyone is ticked; untick Zhao, follow the rest
		GridView grid = (GridView) recommend.findViewById(R.id.recommend_activity_grid_view);
		Jobs.waitUntil(() -> grid.getAdapter() != null);
		assertEquals(2, grid.getAdapter().getCount());
		View zhaoRow = grid.getAdapter().getView(1, null, grid);
		assertEquals("赵强", ((TextView) zhaoRow.findViewById(R.id.focus_item_user_name_text)).getText().toString());
		// Every recommended person starts ticked, so this click unticks the second row before
		// following.
		zhaoRow.performClick();
		recommend.findViewById(R.id.recommend_activity_actention_btn).performClick();
		Jobs.next(recommend, MainActivity.class);
		assertEquals("关注成功", Jobs.toastText());
		// Exactly one follow is stored, the row that stayed ticked.
		assertEquals(1, server.store.following.get(li.codeUser).size());
		assertTrue(server.store.following.get(li.codeUser).contains(wang.codeUser));
	}

	@Test
	public void signUpFormChecksAgreementMailPasswordDepartmentYearAndTakenMail() throws Exception {
		RegisterActivity register = openRegister();
		// Each call fixes the fault the previous call showed: agreement, mail format, password
		// length, department, then year. Every later check is reached only after the earlier ones
		// pass.
		fill(register, "li@campus.edu", "secret9", false);
		assertEquals(register.getString(R.string.agreetoac), Jobs.toastText());
		fill(register, "li@campus", "secret9", true);
		assertEquals(register.getString(R.string.emailerror), Jobs.toastText());
		fill(register, "li@campus.edu", "abc", true);
		assertEquals(register.getString(R.string.lessSixth), Jobs.toastText());
		fill(register, "li@campus.edu", "secret9", true);
		assertEquals(register.getString(R.string.choschoolerr), Jobs.toastText());
		chooseDepartment(register, "中文系", "汉语言文学");
		fill(register, "li@campus.edu", "secret9", true);
		// With a department chosen but no year, the year message shows.
		assertEquals(register.getString(R.string.nochoschoolerr), Jobs.toastText());
		chooseThisYear(register);

		// From here the form is valid and the answer comes from the server, so the wait is for a
		// new toast.
		int shown = ShadowToast.shownToastCount();
		fill(register, "wang@campus.edu", "secret9", true);
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("该邮箱已注册", Jobs.toastText());
		// A taken mail keeps the form on its first step.
		assertEquals(View.GONE, register.findViewById(R.id.finishBtn).getVisibility());
		// No account is created for the mail that was typed earlier in this test.
		assertNull(server.store.userByMail("li@campus.edu"));
		assertNull(shadowOf(register).getNextStartedActivity());
	}
}
