/*
 * Robolectric tests of single sign-on from the school platform, run against a stub server that is
 * started before each test and stopped after it. Each test launches the splash screen with the
 * platform token, follows it to the binding screen, and fills in mail and password through bind.
 * The first test binds a new mail account and checks the stored user, the platform name and the
 * tokens, then relaunches to see the main screen open directly. The second test walks through the
 * local input checks in order and then a refusal from the server.
 */
package com.belnevia.smcp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.RecommendActenetionActivity;
import com.belnevia.smcp.activity.registerAndlogin.WelcomePlatformActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Single sign-on from the school platform: the platform app starts the splash with its token (extra SCC_ST). */
@RunWith(RobolectricTestRunner.class)
public class PlatformSignOnJobsTest {

	/**
	 * Sent as the SCC_ST extra on every launch, so both starts within one test present the same
	 * platform identity.
	 */
	private static final String TOKEN = "platform-token-1";

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		// A fresh stub server for each test keeps each test's store apart; the tests read it back
		// through server.store.
		server = Jobs.startServers();
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * Builds the splash screen from an ACTION_MAIN intent carrying the token, the way the platform
	 * app would start it; setup() takes it through create, start and resume before returning.
	 */
	private static SplashActivity startFromPlatform() {
		Intent launch = new Intent(Intent.ACTION_MAIN).putExtra("SCC_ST", TOKEN);
		return Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
	}

	/**
	 * Fills both fields of the binding screen and taps enter; empty strings are passed as they
	 * are, so the blank-input check can be reached.
	 */
	private static void bind(WelcomePlatformActivity welcome, String mail, String password) {
		((EditText) welcome.findViewById(R.id.et_email)).setText(mail);
		((EditText) welcome.findViewById(R.id.et_password)).setText(password);
		welcome.findViewById(R.id.btn_enter).performClick();
	}

	@Test
	public void firstSignOnBindsAMailAccountThenLaterOnesOpenTheMainScreen() throws Exception {
		WelcomePlatformActivity welcome = Jobs.next(startFromPlatform(), WelcomePlatformActivity.class);
		// The greeting is the welcome_user format filled in with the name that the platform
		// sign-on produced.
		assertEquals(welcome.getString(R.string.welcome_user, "platform user"),
				((TextView) welcome.findViewById(R.id.tv_welcome_user)).getText().toString());
		bind(welcome, "lei@campus.edu", "secret7");
		RecommendActenetionActivity recommend = Jobs.next(welcome, RecommendActenetionActivity.class);
		// Binding a mail that had no account creates one on the stub server, so the user must
		// exist afterwards.
		Store.User lei = server.store.userByMail("lei@campus.edu");
		assertNotNull(lei);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// After binding, the platform name is kept in the default shared preferences.
		assertEquals("20140001", prefs.getString("platformName", ""));
		assertEquals(lei.codeUser, BaseApplication.getInstance().getUserToken());

		// nobody to recommend yet: "done" goes on to the main screen
		recommend.findViewById(R.id.recommend_activity_over_btn).performClick();
		Jobs.next(recommend, MainActivity.class);

		// the next start from the platform: already bound, straight to the main screen
		BaseApplication.getInstance().setUserToken("");
		Jobs.next(startFromPlatform(), MainActivity.class);
		assertEquals(lei.codeUser, BaseApplication.getInstance().getUserToken());
		// The second start leaves the user's codeUser in memory and the user's token in
		// preferences.
		assertEquals(lei.token, prefs.getString("userToken", ""));
	}

	@Test
	public void bindingChecksMailAndPasswordAndRefusesAnotherUsersPassword() throws Exception {
		server.store.register("li@campus.edu", "secret1");
		WelcomePlatformActivity welcome = Jobs.next(startFromPlatform(), WelcomePlatformActivity.class);
		// Each bad input is answered by its own toast straight after the tap, with no wait, so
		// these checks run before anything is sent.
		bind(welcome, "", "");
		assertEquals(welcome.getString(R.string.notnull), Jobs.toastText());
		bind(welcome, "li@campus", "secret1");
		assertEquals(welcome.getString(R.string.emailError), Jobs.toastText());
		bind(welcome, "li@campus.edu", "abc");
		assertEquals(welcome.getString(R.string.emailmust), Jobs.toastText());
		bind(welcome, "li@campus.edu", "secret-1");
		assertEquals(welcome.getString(R.string.passwordError), Jobs.toastText());

		// Taking the toast count before the tap lets the wait detect the server's later answer and
		// not confuse it with the previous local toast.
		int shown = ShadowToast.shownToastCount();
		bind(welcome, "li@campus.edu", "wrong12");
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("用户名或密码错误", Jobs.toastText());
		// A password the server refuses leaves the binding screen open and starts no other screen.
		assertFalse(welcome.isFinishing());
		assertNull(shadowOf(welcome).getNextStartedActivity());
	}
}
