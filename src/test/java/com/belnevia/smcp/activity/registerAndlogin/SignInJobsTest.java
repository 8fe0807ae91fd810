/*
 * Checks signing in through the app's screens against a StubServer with one registered account.
 * openLogin follows the first-start path from SplashActivity to IndexActivity to LoginActivity.
 * type fills name and password and submits. The tests then check what the login saves and uses:
 * the token in default SharedPreferences and the user code in BaseApplication. They also check
 * that the splash later signs in from that saved state, that bad input changes nothing, and how
 * the back key behaves on the chooser and during the splash.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ImageView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.activity.main.SplashActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Signing in: from the login chooser with name and password, and the splash's auto-login with what it saved. */
@RunWith(RobolectricTestRunner.class)
public class SignInJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		server.store.register("li@campus.edu", "secret1");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The first start: the splash has no account yet and opens the login chooser, then "app sign-in". */
	private LoginActivity openLogin() throws Exception {
		// With no token saved yet, the splash goes to the login chooser instead of the main
		// screen.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		IndexActivity index = Jobs.next(splash, IndexActivity.class);
		index.findViewById(R.id.index_app_login).performClick();
		return Jobs.next(index, LoginActivity.class);
	}

	/** The phone's back key, pressed and let go. */
	private static void pressBack(Activity screen) {
		// Both the press and the release are sent, since a screen may act on either one.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	private static void type(LoginActivity login, String name, String password) {
		((EditText) login.findViewById(R.id.login_name_edit)).setText(name);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(password);
		login.findViewById(R.id.login_submit_btn).performClick();
	}

	@Test
	public void signInOpensMainScreenAndSplashSignsInAgain() throws Exception {
		LoginActivity login = openLogin();
		type(login, "li@campus.edu", "secret1");
		Jobs.next(login, MainActivity.class);
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		String token = server.store.userByMail("li@campus.edu").token;
		// The login stores the server's token under userToken; the splash uses it on the next
		// start.
		assertEquals(token, prefs.getString("userToken", ""));
		// BaseApplication's getUserToken holds the user's code, not the token saved in
		// preferences.
		assertEquals(server.store.userByMail("li@campus.edu").codeUser, BaseApplication.getInstance().getUserToken());

		// the next start: the splash signs in with what the login saved and opens the main screen
		BaseApplication.getInstance().setUserToken("");
		// Clearing the in-memory value first means the splash can only reach the main screen by
		// signing in again with the saved token.
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// the splash shows the server's latest splash image
		ImageView image = (ImageView) splash.findViewById(R.id.bg);
		Jobs.waitUntil(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		Jobs.next(splash, MainActivity.class);
		assertEquals(server.store.userByMail("li@campus.edu").codeUser, BaseApplication.getInstance().getUserToken());
	}

	@Test
	public void wrongPasswordOrEmptyFieldKeepsTheLoginScreen() throws Exception {
		LoginActivity login = openLogin();
		// The empty password is rejected at once with a resource string, with no wait for the
		// server.
		type(login, "li@campus.edu", "");
		assertEquals(login.getString(R.string.nullinformation), Jobs.toastText());
		type(login, "li@campus.edu", "wrong");
		// More than one toast: the first was the empty-field message, so this wait is for the
		// server's answer.
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > 1);
		assertEquals("用户名或密码错误", Jobs.toastText());
		assertNull(shadowOf(login).getNextStartedActivity());
		assertFalse(login.isFinishing());
		// A failed login leaves userToken unset.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(login).getString("userToken", ""));
	}

	/** Back on the login chooser asks before quitting, and cancel keeps it (OK would end the process). */
	@Test
	public void backOnLoginChooserAsksFirst() throws Exception {
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		IndexActivity index = Jobs.next(splash, IndexActivity.class);
		pressBack(index);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView())
				.contains(index.getString(R.string.dialog_exit_hint)));
		assertFalse(index.isFinishing());
		// Cancel is tapped instead of OK, because OK ends the process.
		Jobs.tapInDialog(index.getString(R.string.cancel));
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(index.isFinishing());
	}

	/** Back while the splash waits for the server: it closes after a while and opens nothing when the reply comes. */
	@Test
	public void backDuringSplashClosesItQuietly() throws Exception {
		// Stopped before visible(), so the main looper has not yet run anything the splash posted.
		ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class)
				.create().start().postCreate(null).resume();
		SplashActivity splash = controller.get();
		// back before the main looper first runs, so the server's splash reply is surely still to come
		pressBack(splash);
		// Made visible only after back, so the splash's later work meets a screen that has already
		// asked to close.
		controller.visible();
		ImageView image = (ImageView) splash.findViewById(R.id.bg);
		// The splash image still loads after back, which shows the server's reply did arrive.
		Jobs.waitUntil(() -> image.getDrawable() != null);
		assertNotNull(image.getDrawable());
		// Moves the paused main looper's clock forward so the splash's delayed close runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		assertTrue(splash.isFinishing());
		// Nothing is started, so the reply after back opens neither the chooser nor the main
		// screen.
		assertNull(shadowOf(splash).getNextStartedActivity());
	}
}
