/*
 * Robolectric tests of the running feature's login screen against the StubServer. A correct card
 * and password lead to the run count; a blank account or a wrong password keeps the login with an
 * error toast. The activity is built before each test and finished afterwards, before the server
 * stops.
 */
package com.belnevia.running;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.stubs.server.StubServer;
import com.wisedu.service.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Running: signing in to the sports system with the card number, and the morning-run count. */
@RunWith(RobolectricTestRunner.class)
public class RunningJobsTest {

	private StubServer server;
	/**
	 * tv_num exists only once login has succeeded, so the helpers use its presence as the success
	 * signal.
	 */
	private MainActivity running;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		running = Robolectric.buildActivity(MainActivity.class).setup().get();
	}

	@After
	public void stopServers() {
		// leaving the screen releases the sports-system client, as the back button does
		running.finish();
		server.stop();
	}

	private void login(String account, String password) throws Exception {
		((EditText) running.findViewById(R.id.et_account)).setText(account);
		((EditText) running.findViewById(R.id.et_password)).setText(password);
		int toasts = ShadowToast.shownToastCount();
		running.findViewById(R.id.btn_login).performClick();
		// The wait ends on a new toast or when tv_num appears in the view tree.
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > toasts || running.findViewById(R.id.tv_num) != null);
	}

	@Test
	public void signInShowsTheRunCount() throws Exception {
		login("2013001", "run123");
		// waitWithClock advances the looper's clock, so messages posted with a delay on the way to
		// showing the count get to run.
		Jobs.waitWithClock(() -> {
			TextView num = (TextView) running.findViewById(R.id.tv_num);
			return num != null && "42".equals(num.getText().toString());
		});
		assertEquals("42", ((TextView) running.findViewById(R.id.tv_num)).getText().toString());
	}

	@Test
	public void emptyOrWrongCardKeepsTheLogin() throws Exception {
		// A blank account fails before any request is sent.
		login("", "run123");
		assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
		login("2013001", "wrong");
		assertEquals("您的卡号或密码错误", ShadowToast.getTextOfLatestToast());
		// No result view appeared, so the screen stayed on the login.
		assertNull(running.findViewById(R.id.tv_num));
	}
}
