/*
 * Drives the app's handling of an snc: view intent end to end under Robolectric, against a stub
 * server that is started before each test and stopped after it. ControlActvity receives the link,
 * finishes, and forwards the same Uri to SplashActivity. The splash then either walks through the
 * platform sign-on screens or signs in from saved preferences, and MainActivity finally starts the
 * screen the link names. Each hop builds the next activity from the intent the previous one
 * recorded, so the screens run in the order the app starts them.
 */
package com.belnevia.smcp.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.activity.main.SplashActivity;
import com.belnevia.smcp.activity.registerAndlogin.RecommendActenetionActivity;
import com.belnevia.smcp.activity.registerAndlogin.WelcomePlatformActivity;
import com.belnevia.smcp.activity.selected.SelectedActivity;
import com.belnevia.smcp.newversion.choiceness.HotCircleActivity;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Opening the app from an snc: link: the link goes through the splash and sign-on, then opens its screen. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkJobsTest {

	/**
	 * A fresh server per test, so users and tokens registered by one test never reach the next.
	 */
	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The screens an activity started, in order, until one of the expected class (10 s at most). */
	private static Intent started(Activity from, Class<?> expected) throws InterruptedException {
		// The lambda cannot assign a captured local, so a one-element array carries the match out
		// of it.
		final Intent[] found = new Intent[1];
		Jobs.waitUntil(() -> {
			// Every poll drains all starts recorded so far, even after a match. A later call on
			// the same activity therefore sees only starts recorded after this one.
			for (Intent i; (i = shadowOf(from).getNextStartedActivity()) != null;) {
				if (i.getComponent() != null && expected.getName().equals(i.getComponent().getClassName())) {
					found[0] = i;
				}
			}
			return found[0] != null;
		});
		// If the wait ended without a match, this fails and names the expected screen.
		assertTrue(expected.getSimpleName() + " not started", found[0] != null);
		return found[0];
	}

	@Test
	public void sncLinkFromThePlatformOpensItsScreenAfterSignOn() throws Exception {
		Uri link = Uri.parse("snc://belnevia.com/hotCircle");
		// With the SCC_ST token extra, the splash is expected to route to WelcomePlatformActivity
		// rather than open the main screen directly.
		Intent view = new Intent(Intent.ACTION_VIEW, link).putExtra("SCC_ST", "platform-token-1");
		ControlActvity control = Robolectric.buildActivity(ControlActvity.class, view).setup().get();
		// The control screen only forwards the link, so it must already be finishing once setup
		// returns.
		assertTrue(control.isFinishing());
		Intent toSplash = started(control, SplashActivity.class);
		// The splash must carry the original Uri as its data, or the link would be lost during
		// sign-on.
		assertEquals(link, toSplash.getData());

		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, toSplash).setup().get();
		WelcomePlatformActivity welcome = Jobs.next(splash, WelcomePlatformActivity.class);
		((EditText) welcome.findViewById(R.id.et_email)).setText("lei@campus.edu");
		((EditText) welcome.findViewById(R.id.et_password)).setText("secret7");
		welcome.findViewById(R.id.btn_enter).performClick();
		RecommendActenetionActivity recommend = Jobs.next(welcome, RecommendActenetionActivity.class);
		recommend.findViewById(R.id.recommend_activity_over_btn).performClick();
		MainActivity main = Jobs.next(recommend, MainActivity.class);
		// The link's path only takes effect here, after the recommend screen is closed, when the
		// main screen starts HotCircleActivity.
		started(main, HotCircleActivity.class);
	}

	@Test
	public void sncLinkOpensItsScreenAfterTheAutoLogin() throws Exception {
		Store.User me = server.store.register("li@campus.edu", "secret1");
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// With first login turned off and a registered user's name and token saved, the splash can
		// sign in without showing a login screen.
		PreferencesUtil.setFirstLogin(prefs, false);
		PreferencesUtil.saveUserName(prefs, me.mail);
		PreferencesUtil.saveToken(prefs, me.token);
		// "best" is one of the links whose code UriMatcherAssist hands back to the main screen
		Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("snc://belnevia.com/best"));
		ControlActvity control = Robolectric.buildActivity(ControlActvity.class, view).setup().get();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, started(control, SplashActivity.class))
				.setup().get();
		// Going straight to MainActivity shows that no sign-on screen came in between.
		MainActivity main = Jobs.next(splash, MainActivity.class);
		started(main, SelectedActivity.class);
	}
}
