package com.belnevia.vbuy;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import com.belnevia.mark.util.MarkManager;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.login.LoginUtil;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/** What the shop's job tests share: a signed-in shop user, rows of the screens' lists, results of sub-screens. */
public final class ShopTests {

	public static final String MAIL = "buyer@campus.edu";

	private ShopTests() {
	}

	/**
	 * Signs a user in as the app does after its login screen: the social login through the app's FinalHttp (which
	 * keeps the idSession cookie), then the shop's single sign-on (LoginUtil), which keeps the shop token.
	 */
	public static Store.User signIn(StubServer server) throws Exception {
		Store.User user = server.store.register(MAIL, "secret1");
		user.nameUser = "小买家";
		user.nameDepartment = "计算机学院";
		AjaxParams params = new AjaxParams();
		params.put("name", MAIL);
		params.put("password", "secret1");
		final boolean[] done = new boolean[1];
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig()).post("/sns/login", params,
				new AjaxCallBack<String>() {
					@Override
					public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
						done[0] = "1".equals(state);
					}
				});
		Jobs.waitUntil(() -> done[0]);
		MarkManager.getInstance().updateToken(BaseApplication.getInstance(), "");
		LoginUtil.getInstense().login();
		Jobs.waitUntil(() -> MarkManager.getInstance().getToken(BaseApplication.getInstance()).length() > 0);
		return user;
	}

	/** Lets the main looper's clock run on (the screens post some updates with a delay), then runs what is due. */
	public static void later(long millis) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The screen's own adapter of a list (without the list's header and footer views), or null. */
	public static ListAdapter adapter(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The number of rows of the screen's adapter of a list, 0 before it has one. */
	public static int count(ListView list) {
		return adapter(list) == null ? 0 : adapter(list).getCount();
	}

	/** Row r of the screen's adapter of a list, drawn by that adapter. */
	public static View row(ListView list, int r) {
		return adapter(list).getView(r, null, list);
	}

	/** A tap on row r of a pull-to-refresh list: its position counts the list's pull header first. */
	public static void tapRow(PullToRefreshListView list, int r) {
		ListView lv = list.getRefreshableView();
		lv.performItemClick(row(lv, r), lv.getHeaderViewsCount() + r, 0);
	}

	/** Hands the result that a finished sub-screen set back to the screen that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		Intent request = child.getIntent();
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
