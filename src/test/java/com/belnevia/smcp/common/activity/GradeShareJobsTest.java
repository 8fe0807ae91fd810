/*
 * Runs the grade sub-app from the home's type "12" entry. Each test first signs in on the grade
 * login screen and waits for the latest-marks page. It then either shares that page or goes on to
 * all marks and unbinds. Setup signs in through the shop's test helper against a fresh stub
 * server. The unbind test also re-enters type "12" and expects the login again, which shows the
 * binding was dropped.
 */
package com.belnevia.smcp.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.mark.R;
import com.belnevia.mark.ui.MarkLoginActivity;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.ShopTests;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The grade screens of the app: sharing the latest term's marks, and unbinding the grade account from all marks. */
@RunWith(RobolectricTestRunner.class)
public class GradeShareJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		ShopTests.signIn(server);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The home's grade entry (type "12"), signed in to the grade system on its login screen. */
	private static SharedLastMarkActivity openLatestMarks() throws Exception {
		// A plain Activity is enough as the context that toActivity starts the grade screens from.
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		ManyUtils.toActivity("12", home, null, null, null);
		MarkLoginActivity login = Jobs.next(home, MarkLoginActivity.class);
		((EditText) login.findViewById(R.id.markUserName)).setText("213130001");
		((EditText) login.findViewById(R.id.markPassword)).setText("mark123");
		login.findViewById(R.id.markLogin).performClick();
		SharedLastMarkActivity last = Jobs.next(login, SharedLastMarkActivity.class);
		// Waits for headName to read 3, which it does once the stub's latest marks have loaded, so
		// the later clicks act on a filled page.
		Jobs.waitUntil(() -> "3".equals(((TextView) last.findViewById(R.id.headName)).getText().toString()));
		return last;
	}

	@Test
	public void theLatestMarksAreSharedOnTheChosenPlatform() throws Exception {
		SharedLastMarkActivity last = openLatestMarks();
		last.findViewById(R.id.action_go).performClick();
		// The action opens a platform chooser dialog, and the tap picks its entry by the text 微信.
		Jobs.tapInDialog("微信");
		// The toast arrives only after the share completes, so its text is awaited before the
		// assertion.
		Jobs.waitUntil(() -> "分享成功".equals(Jobs.toastText()));
		assertEquals("分享成功", Jobs.toastText());
	}

	@Test
	public void unbindingFromAllMarksGoesBackToTheGradeLogin() throws Exception {
		SharedLastMarkActivity last = openLatestMarks();
		last.findViewById(R.id.markDetail).performClick();
		SharedMarkDetailActivity all = Jobs.next(last, SharedMarkDetailActivity.class);
		Jobs.waitUntil(() -> "5".equals(((TextView) all.findViewById(R.id.headName)).getText().toString()));
		all.findViewById(R.id.markLogout).performClick();
		MarkLoginActivity login = Jobs.next(all, MarkLoginActivity.class);
		// The ACTION extra tells the login which screen to return to after a new sign-in, and the
		// all-marks screen finishes itself.
		assertEquals(SharedMarkDetailActivity.class, login.getIntent().getSerializableExtra("ACTION"));
		assertTrue(all.isFinishing());

		// the grade system asks for the login again
		Activity home = Robolectric.buildActivity(Activity.class).setup().get();
		// A second entry through type "12" must open the login again, which proves the account was
		// unbound.
		ManyUtils.toActivity("12", home, null, null, null);
		Jobs.next(home, MarkLoginActivity.class);
	}
}
