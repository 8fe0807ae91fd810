package com.belnevia.smcp.activity.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

/** What the events job tests share: a signed-in student, waiting with animations running, dialog buttons. */
public final class EventsJobs {

	private EventsJobs() {
	}

	/** Registers a student and signs in through the app's login screen (which keeps the session cookie). */
	public static Store.User signIn(StubServer server, String mail, String name) throws Exception {
		Store.User user = server.store.register(mail, "secret1");
		user.nameUser = name;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_edit)).setText(mail);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText("secret1");
		login.findViewById(R.id.login_submit_btn).performClick();
		waitUntil(() -> user.codeUser.equals(BaseApplication.getInstance().getUserToken()));
		assertEquals(user.codeUser, BaseApplication.getInstance().getUserToken());
		// the login then opens the main screen: not part of the jobs under test
		waitUntil(() -> shadowOf(login).getNextStartedActivity() != null);
		return user;
	}

	/** Like Jobs.waitUntil, but the main looper's clock runs too, so delayed messages and animations go on. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The shown view with that text under root (a button of a dialog, a tab), or null. */
	public static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Clicks the button of that text on the latest dialog. */
	public static void clickInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		View button = withText(dialog.getWindow().getDecorView(), text);
		assertNotNull("no " + text + " on the dialog", button);
		((Button) button).performClick();
	}
}
