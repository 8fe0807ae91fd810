/*
 * Tests the settings' language picker and about screen, starting from the user centre. The system
 * locale is saved before signing in. Teardown stops the server, clears the language kept by
 * FinalHttp, and puts the saved locale back, so a language picked in one test doesn't carry into
 * the next. pickAndSave goes from settings to the language screen, taps a row and presses save.
 * Each test then checks which screen was started and the stored language value.
 */
package com.belnevia.smcp.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.newversion.SettingActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;

import java.util.Locale;

import net.tsz.afinal.FinalHttp;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The language and about screens of the settings. */
@RunWith(RobolectricTestRunner.class)
public class CentreMoreJobsTest {

	private StubServer server;
	private Locale systemLocale;

	@Before
	public void startServers() throws Exception {
		// Read before anything else runs, so teardown can restore exactly this locale.
		systemLocale = Resources.getSystem().getConfiguration().locale;
		server = Jobs.startServers();
		Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
		// the app keeps the language of its requests in a static field, and sets the system's locale too
		FinalHttp.updateLanguage(null);
		Configuration config = new Configuration(Resources.getSystem().getConfiguration());
		config.locale = systemLocale;
		Resources.getSystem().updateConfiguration(config, Resources.getSystem().getDisplayMetrics());
	}

	private SettingActivity openSettings() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.com_top_right_btn).performClick();
		return Jobs.next(centre, SettingActivity.class);
	}

	/** Settings, language, a row tapped and saved (the screens started before it, such as sign-in's, already followed). */
	private LanguageSettingActivity pickAndSave(int row) throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.languageSetting).performClick();
		LanguageSettingActivity language = Jobs.next(settings, LanguageSettingActivity.class);
		// Each getNextStartedActivity call takes one queued intent. The empty loop drains them
		// all, so afterwards the queue holds only what the save itself starts.
		while (shadowOf(language).getNextStartedActivity() != null) {
			// earlier screens
		}
		// Row 0 is the current language, stored as "0", and row 1 is English, stored as "1".
		shadowOf((ListView) language.findViewById(R.id.language_setting_listview)).performItemClick(row);
		language.findViewById(R.id.title_bar4_right).performClick();
		return language;
	}

	/** English saved: the app's locale and its language setting change, and the main screen comes back. */
	@Test
	public void pickEnglishAsTheLanguage() throws Exception {
		LanguageSettingActivity language = pickAndSave(1);
		Intent main = shadowOf(language).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The stored language is read with a default of "0", the same value
		// savingTheSameLanguageDoesNothing expects.
		assertEquals("1", BaseApplication.getInstance().getData("language", "0"));
		assertEquals(Locale.ENGLISH, language.getBaseContext().getResources().getConfiguration().locale);
	}

	/** Saving the language that is already set changes nothing. */
	@Test
	public void savingTheSameLanguageDoesNothing() throws Exception {
		LanguageSettingActivity language = pickAndSave(0);
		// Picking the row that matches the stored language queues no new activity.
		assertNull(shadowOf(language).getNextStartedActivity());
		assertEquals("0", BaseApplication.getInstance().getData("language", "0"));
	}

	@Test
	public void aboutShowsTheVersion() throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(R.id.about).performClick();
		AboutActivity about = Jobs.next(settings, AboutActivity.class);
		// The version text is the import_version string formatted with 2.1.
		assertEquals(about.getString(R.string.import_version, "2.1"),
				((TextView) about.findViewById(R.id.orther_about_version)).getText().toString());
	}
}
