/*
 * Shared helpers for the Robolectric job tests. startServers readies the StubServer on the port of
 * the app's configured base URL. The signIn forms drive the real login screen until the app holds
 * the user's token, and send issues a request through the app's own FinalHttp. The waits run the
 * main looper in a polling loop capped at 10 seconds, because replies come back on other threads
 * and reach the UI through that looper. The view helpers find views by text, read list rows past
 * header rows and read the latest toast, while next builds the activity that a started intent
 * names.
 */
package com.belnevia.smcp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;

import java.util.ArrayList;
import java.util.List;
import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowToast;

/** What the job tests share: the stand-in servers on the app's setting, waiting, following the app's screens. */
public final class Jobs {

	private Jobs() {
	}

	/** The stand-in servers in this process, on the port of the app's server setting (res/values/core.xml). */
	public static StubServer startServers() throws Exception {
		// Robolectric keeps the support library's statics between tests, and FileProvider caches the folders it
		// hands out, which are an earlier test's temporary ones: forget them (a host limitation, not the app's)
		((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
		// The port comes from the app's configured base URL, so the app's requests reach the
		// in-process server unchanged. Uri.getPort gives -1 when the URL names no port.
		String base = RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
		return StubServer.start(Uri.parse(base).getPort());
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads), 10 s at most. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		// Each round checks the condition, runs the ready main-looper messages and sleeps 10 ms.
		// After 10 s it stops without failing, so callers assert afterwards to report a timeout.
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		// One last idle runs whatever the final reply posted before the caller asserts.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like waitUntil, but the main looper's clock runs too, so delayed messages and animations go on. */
	public static void waitWithClock(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			// idleFor advances the looper's clock by 50 ms each round, so messages posted with a
			// delay also run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Registers a user on the stand-in and signs in through the app's login screen, as a user would. */
	public static Store.User signIn(StubServer server, String mail, String name) throws Exception {
		// The user is registered directly in the server's store, then signs in through the UI like
		// any other user.
		Store.User user = server.store.register(mail, "secret1");
		user.nameUser = name;
		return signIn(user);
	}

	/** Signs a user of the stand-in in (with the user's password) through the app's login screen. */
	public static Store.User signIn(Store.User user) throws Exception {
		// Clearing the token first means the wait below only passes once this login has set the
		// token.
		BaseApplication.getInstance().setUserToken("");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_edit)).setText(user.mail);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText(user.password);
		login.findViewById(R.id.login_submit_btn).performClick();
		waitUntil(() -> user.codeUser.equals(BaseApplication.getInstance().getUserToken()));
		assertEquals(user.codeUser, BaseApplication.getInstance().getUserToken());
		// the login then opens the main screen: not part of the jobs under test
		waitUntil(() -> shadowOf(login).peekNextStartedActivity() != null);
		// These are cleared so that later checks of this activity's started screens begin empty.
		shadowOf(login).clearNextStartedActivities();
		return user;
	}

	/**
	 * What another screen of the app sends (publishing, joining, keeping, commenting), as the signed-in user through
	 * the app's FinalHttp; the reply must be ok.
	 */
	public static void send(String path, String... keyValues) throws Exception {
		AjaxParams params = new AjaxParams();
		// keyValues alternate key and value; an odd count ends with an
		// ArrayIndexOutOfBoundsException.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		// A one-element array lets the anonymous callback set a value this method reads. It stays
		// null until a reply is parsed.
		String[] state = new String[1];
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).get(path, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object tag, String url, String st, String status, String data, String msg) {
				state[0] = st;
			}
		});
		waitUntil(() -> state[0] != null);
		// Only state "1" passes. onFailure is not overridden, so a failed request leaves state
		// null after the wait and fails here; the path is used as the assertion message.
		assertEquals(path, "1", state[0]);
	}

	/** The shown view under root that shows the text (a button of a dialog, a tab, a menu item), or null. */
	public static View withText(View root, String text) {
		return withText(root, text, false);
	}

	/** Taps the view that shows the text on the latest dialog (the one that takes taps, not a title of that text). */
	public static void tapInDialog(String text) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertNotNull("no dialog", dialog);
		// Passing clickable as true skips a title with the same text and picks the view that takes
		// taps.
		View view = withText(dialog.getWindow().getDecorView(), text, true);
		assertNotNull("no " + text + " on the dialog", view);
		view.performClick();
	}

	private static View withText(View root, String text, boolean clickable) {
		// The search is depth-first: the node itself is tested before its children, in order, so
		// the first match in layout order wins. contentEquals compares a CharSequence such as a
		// Spanned without converting it first.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()
				&& (!clickable || root.isClickable())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text, clickable);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Taps the list's row of an item of the app's adapter (after the rows the list puts before them). */
	public static void tapRow(ListView list, int item) {
		// Header rows come first among the list's positions, so the item index is shifted by their
		// count. For example, item 0 with one header clicks position 1.
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + item);
	}

	/** The adapter the app set on a list, without the rows the pull-to-refresh list adds around it. */
	public static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		// Once headers or footers exist, the list wraps the app's adapter in a
		// HeaderViewListAdapter. Unwrapping it gives indices that match the app's items.
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The view of an item of the app's adapter, as the list would show it. */
	public static View row(ListView list, int item) {
		// A new row view is built with no view to reuse, so it reflects the adapter's data now,
		// not what is on screen.
		return items(list).getView(item, null, list);
	}

	/** Every text that a view and its visible children show. */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
		// Text views that are GONE or INVISIBLE are left out.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return texts;
	}

	/** The text of the latest toast: the app's own toasts (CustomToast) show it in their view's toast_title. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		// A custom toast keeps its text in the view's toast_title. A plain toast has none, so the
		// text the shadow recorded is used instead.
		TextView title = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_title);
		return title != null ? title.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The next screen that the activity started, waited for, then opened as the app would open it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
		final Intent[] started = new Intent[1];
		// The intent is saved inside the condition because getNextStartedActivity removes it from
		// the queue.
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), started[0]);
		// Class names are compared, so a wrong screen fails here showing both names.
		org.junit.Assert.assertEquals(expected.getName(), started[0].getComponent().getClassName());
		// The expected activity is built with the started intent, so its extras reach onCreate as
		// they do in the app.
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}
}
