package com.belnevia.vbuy;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;

import static org.robolectric.Shadows.shadowOf;

import com.belnevia.mark.util.MarkManager;
import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.vbuy.login.LoginUtil;

/** What the shop's job tests share: a signed-in shop user, rows of the screens' lists, results of sub-screens. */
public final class ShopTests {

	public static final String MAIL = "buyer@campus.edu";

	private ShopTests() {
	}

	/**
	 * Signs a user in as the app does after its login screen: the social login (Jobs.signIn), then the shop's
	 * single sign-on (LoginUtil), which keeps the shop token.
	 */
	public static Store.User signIn(StubServer server) throws Exception {
		Store.User user = server.store.register(MAIL, "secret1");
		user.nameUser = "小买家";
		user.nameDepartment = "计算机学院";
		Jobs.signIn(user);
		MarkManager.getInstance().updateToken(BaseApplication.getInstance(), "");
		LoginUtil.getInstense().login();
		Jobs.waitUntil(() -> MarkManager.getInstance().getToken(BaseApplication.getInstance()).length() > 0);
		return user;
	}

	/** Lets the main looper's clock run on (the screens post some updates with a delay), then runs what is due. */
	public static void later(long millis) {
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(millis));
	}

	/** The number of rows of the screen's adapter of a list, 0 before it has one. */
	public static int count(ListView list) {
		return Jobs.items(list) == null ? 0 : Jobs.items(list).getCount();
	}

	/** Hands the result that a finished sub-screen set back to the screen that started it for a result. */
	public static void returnResult(Activity parent, Activity child) {
		Intent request = child.getIntent();
		shadowOf(parent).receiveResult(request, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
	}
}
