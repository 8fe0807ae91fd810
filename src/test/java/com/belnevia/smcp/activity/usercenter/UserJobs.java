package com.belnevia.smcp.activity.usercenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** What the user area's job tests share: a signed-in user, and a tap on a dialog's labelled button. */
public final class UserJobs {

	private UserJobs() {
	}

	/** A user of the stand-in server, signed in through the app's own FinalHttp (its session cookie is kept). */
	public static Store.User signIn(StubServer server, String mail, String name) throws Exception {
		Store.User user = server.store.register(mail, "secret1");
		user.nameUser = name;
		BaseApplication base = BaseApplication.getInstance();
		AjaxParams params = new AjaxParams();
		params.put("name", mail);
		params.put("password", "secret1");
		final boolean[] done = new boolean[1];
		FinalHttp.create(base.getHttpConfig()).post("/sns/login", params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object tag, String url, String state, String status, String data, String msg) {
				done[0] = true;
			}
		});
		Jobs.waitUntil(() -> done[0]);
		base.setUserToken(user.codeUser);
		return user;
	}

	/** A list's own rows, without the pull-to-refresh header the list puts before them. */
	public static ListAdapter items(ListView list) {
		return list.getAdapter() instanceof HeaderViewListAdapter
				? ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter() : list.getAdapter();
	}

	/** Taps the list's row of item (after its header rows). */
	public static void tapRow(ListView list, int item) {
		shadowOf(list).performItemClick(list.getHeaderViewsCount() + item);
	}

	/** Taps the button labelled text in the dialog. */
	public static void tap(Dialog dialog, String text) {
		View button = find(dialog.getWindow().getDecorView(), text);
		if (button == null) {
			throw new AssertionError("no button " + text + " in " + dialog + " showing " + dialog.isShowing());
		}
		button.performClick();
	}

	private static View find(View view, String text) {
		if (view instanceof Button && text.equals(((Button) view).getText().toString())
				&& view.isShown()) {
			return view;
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				View found = find(((ViewGroup) view).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
