/*
 * Exercises SettingActivity for a user who is already signed in against the stub server. The
 * version check shows a toast while the server's version is current, and an update dialog with a
 * download once the stored version name is raised. Sign-out must clear the saved token and
 * password and open IndexActivity. Setup registers and signs in the user after the server starts,
 * and the server is stopped after each test.
 */
package com.belnevia.smcp.newversion;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.IndexActivity;
import com.belnevia.smcp.common.versionUpdate.CustomMessageDialog;
import com.belnevia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings screen of a signed-in user: checking for a new version, and signing out. */
@RunWith(RobolectricTestRunner.class)
public class SettingJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// This must follow startServers, because the user is registered in the fresh server's
		// store.
		Jobs.signIn(server.store.register("li@campus.edu", "secret1"));
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private static SettingActivity openSettings() {
		return Robolectric.buildActivity(SettingActivity.class).setup().get();
	}

	@Test
	public void versionCheckSaysUpToDateThenOffersANewerVersion() throws Exception {
		SettingActivity settings = openSettings();
		// Taking the count before the click and waiting for it to grow ties the assertion to the
		// toast from this check, not an earlier one.
		int shown = ShadowToast.shownToastCount();
		settings.findViewById(R.id.newVersion).performClick();
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > shown);
		assertEquals(settings.getString(R.string.is_newest_version), Jobs.toastText());

		// a newer version is published: the next check offers it
		server.store.data.getAsJsonObject("version").addProperty("versionName", "2.2");
		// The same screen is used again, and the edited version object in the store is what the
		// next check request reads.
		settings.findViewById(R.id.newVersion).performClick();
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog() instanceof CustomMessageDialog);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertEquals(View.VISIBLE, settings.findViewById(R.id.updateNew).getVisibility());
		// The check also saves the offered version name in the default preferences.
		assertEquals("2.2", PreferenceManager.getDefaultSharedPreferences(settings).getString("versionName", ""));

		// updating downloads the package from the server
		ShadowDialog.getLatestDialog().findViewById(R.id.buttonyes).performClick();
		// The null check comes first because the percent view exists only once the download dialog
		// is the latest. The wait ends only when the download from the stub server reaches 100%.
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog().findViewById(R.id.percent) != null
				&& "100%".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.percent)).getText().toString()));
		assertEquals("100%", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.percent)).getText().toString());
	}

	@Test
	public void signOutClearsTheAccountAndOpensTheLoginChooser() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.exit).performClick();
		Jobs.next(settings, IndexActivity.class);
		// Sign-out finishes the settings screen, so going back cannot return to a signed-out
		// settings page.
		assertTrue(settings.isFinishing());
		// Reading with an empty default makes the assertion pass whether the key was removed or
		// set to empty.
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(settings).getString("userToken", ""));
		assertEquals("", PreferenceManager.getDefaultSharedPreferences(settings).getString("userPwd", ""));
	}
}
