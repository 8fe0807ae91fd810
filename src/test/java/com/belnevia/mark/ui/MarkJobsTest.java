/*
 * Robolectric tests of the grade feature, driven through its screens against the StubServer. Each
 * test starts the servers and signs an app user in first. It then opens the grade login from the
 * home entry, fills the form and follows the started screens with Jobs.next. One test walks the
 * path from login to the latest term and then to all marks, checking the course counts shown. The
 * other walks the login's error path from blank fields through wrong passwords to the captcha
 * request.
 */
package com.belnevia.mark.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.mark.R;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.common.activity.SharedLastMarkActivity;
import com.belnevia.smcp.common.activity.SharedMarkDetailActivity;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Grades: signing in to the grade system from the home's grade entry, the latest term, then all marks. */
@RunWith(RobolectricTestRunner.class)
public class MarkJobsTest {

	/**
	 * The server is started fresh before each test and stopped after it, so its stored state does
	 * not carry over.
	 */
	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// The grade entry needs a signed-in app user, so that sign-in happens before any test
		// body.
		ShopTests.signIn(server);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The home's grade entry (type "12"): not signed in to the grade system yet, so its login comes first. */
	private static MarkLoginActivity openLogin() throws Exception {
		// Any activity serves as the starting screen, since only the intent it starts is examined.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// This routes through the app's entry dispatcher the way the home screen would.
		ManyUtils.toActivity("12", home, null, null, null);
		return Jobs.next(home, MarkLoginActivity.class);
	}

	private static void login(MarkLoginActivity login, String name, String password) throws Exception {
		((EditText) login.findViewById(R.id.markUserName)).setText(name);
		((EditText) login.findViewById(R.id.markPassword)).setText(password);
		// The toast count is taken before the click. The wait then ends on a new toast (an error)
		// or a started screen (success), whichever comes first.
		int toasts = ShadowToast.shownToastCount();
		login.findViewById(R.id.markLogin).performClick();
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > toasts || shadowOf(login).peekNextStartedActivity() != null);
	}

	@Test
	public void signInShowsTheLatestTermThenAllMarks() throws Exception {
		MarkLoginActivity login = openLogin();
		login(login, "213130001", "mark123");
		SharedLastMarkActivity last = Jobs.next(login, SharedLastMarkActivity.class);
		// the head counts the courses: 3 in the latest term
		Jobs.waitUntil(() -> "3".equals(((TextView) last.findViewById(R.id.headName)).getText().toString()));
		assertEquals("3", ((TextView) last.findViewById(R.id.headName)).getText().toString());
		last.findViewById(R.id.markDetail).performClick();
		SharedMarkDetailActivity all = Jobs.next(last, SharedMarkDetailActivity.class);
		// All terms together give 5 courses, against 3 in the latest term alone.
		Jobs.waitUntil(() -> "5".equals(((TextView) all.findViewById(R.id.headName)).getText().toString()));
		assertEquals("5", ((TextView) all.findViewById(R.id.headName)).getText().toString());
		assertEquals("张三的成绩", ((TextView) all.findViewById(R.id.title_name)).getText().toString());
	}

	@Test
	public void emptyFieldsWrongPasswordsThenTheCaptchaIsAskedFor() throws Exception {
		MarkLoginActivity login = openLogin();
		// Clicking with both fields blank is rejected on the device, without any request.
		login.findViewById(R.id.markLogin).performClick();
		assertEquals(login.getString(R.string.mark_username_is_blank), Jobs.toastText());
		// Three wrong passwords in a row, each answered with the password error toast.
		for (int i = 0; i < 3; i++) {
			login(login, "213130001", "wrong");
			assertEquals(login.getString(R.string.mark_exception_password_error), Jobs.toastText());
		}
		// after three wrong passwords the grade system asks for a captcha: the login shows its row and fetches one
		login(login, "213130001", "mark123");
		// Even the right password now fails, since no captcha was given, and no screen starts.
		assertEquals(login.getString(R.string.mark_exception_captcha_failed), Jobs.toastText());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertEquals(View.VISIBLE, login.findViewById(R.id.markValidateContainer).getVisibility());
		ImageView captcha = (ImageView) login.findViewById(R.id.markValidateImg);
		// The captcha image loads asynchronously, so the test waits for a drawable before
		// asserting.
		Jobs.waitUntil(() -> captcha.getDrawable() != null);
		assertNotNull(captcha.getDrawable());
		// With the captcha row shown, a blank captcha is rejected before anything else.
		login.findViewById(R.id.markLogin).performClick();
		assertEquals(login.getString(R.string.mark_validate_is_blank), Jobs.toastText());
	}
}
