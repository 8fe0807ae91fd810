/*
 * Checks the find-password screen opened from LoginActivity, against a StubServer that holds one
 * registered mail. send types a mail, taps submit and waits for a new toast, so each assertion
 * reads the answer to that one attempt. A registered mail closes the screen, while empty,
 * malformed or unknown mail leaves it open with its own message.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Finding a lost password from the login screen: the server mails it to a registered address. */
@RunWith(RobolectricTestRunner.class)
public class FindPasswordJobsTest {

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

	private static FindPasswordActivity openFindPassword() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_find_pwd_btn).performClick();
		return Jobs.next(login, FindPasswordActivity.class);
	}

	private static void send(FindPasswordActivity find, String mail) throws Exception {
		// The count is taken before the click, so the wait ends only on this attempt's toast.
		// Without it, the second test's later sends would pass on the toast left by an earlier
		// one.
		int shown = ShadowToast.shownToastCount();
		((EditText) find.findViewById(R.id.find_password_email_edit)).setText(mail);
		find.findViewById(R.id.find_password_submit_btn).performClick();
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > shown);
	}

	@Test
	public void knownMailGetsThePasswordSentAndClosesTheScreen() throws Exception {
		FindPasswordActivity find = openFindPassword();
		send(find, "li@campus.edu");
		assertEquals("密码已发送到您的邮箱", Jobs.toastText());
		assertTrue(find.isFinishing());
	}

	@Test
	public void emptyWrongOrUnknownMailKeepsTheScreen() throws Exception {
		FindPasswordActivity find = openFindPassword();
		send(find, "");
		assertEquals(find.getString(R.string.set_find_password_email_no_empty), Jobs.toastText());
		// A mail with no domain ending gets a different message from the empty case.
		send(find, "li@campus");
		assertEquals(find.getString(R.string.set_find_password_email_error), Jobs.toastText());
		// Well formed but absent from the store; the text checked here is a literal rather than a
		// string resource.
		send(find, "nobody@campus.edu");
		assertEquals("该邮箱尚未注册", Jobs.toastText());
		assertFalse(find.isFinishing());
	}
}
