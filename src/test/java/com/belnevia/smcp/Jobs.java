package com.belnevia.smcp;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevia.stubs.server.StubServer;

import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the job tests share: the stand-in servers on the app's setting, waiting, following the app's screens. */
public final class Jobs {

	private Jobs() {
	}

	/** The stand-in servers in this process, on the port of the app's server setting (res/values/core.xml). */
	public static StubServer startServers() throws Exception {
		String base = RuntimeEnvironment.getApplication().getString(R.string.server_base_url);
		return StubServer.start(Uri.parse(base).getPort());
	}

	/** Runs the main looper until the condition holds (the app's requests answer on other threads), 10 s at most. */
	public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!condition.getAsBoolean() && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(10);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The adapter the app set on a list, without the rows the pull-to-refresh list adds around it. */
	public static ListAdapter items(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The text of the latest toast: the app's own toasts (CustomToast) show it in their view's toast_title. */
	public static String toastText() {
		Toast toast = ShadowToast.getLatestToast();
		if (toast == null) {
			return null;
		}
		TextView title = toast.getView() == null ? null : (TextView) toast.getView().findViewById(R.id.toast_title);
		return title != null ? title.getText().toString() : ShadowToast.getTextOfLatestToast();
	}

	/** The next screen that the activity started, waited for, then opened as the app would open it. */
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws InterruptedException {
		final Intent[] started = new Intent[1];
		waitUntil(() -> (started[0] = shadowOf(from).getNextStartedActivity()) != null);
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), started[0]);
		org.junit.Assert.assertEquals(expected.getName(), started[0].getComponent().getClassName());
		return Robolectric.buildActivity(expected, started[0]).setup().get();
	}
}
