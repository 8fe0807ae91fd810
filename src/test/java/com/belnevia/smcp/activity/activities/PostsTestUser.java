package com.belnevia.smcp.activity.activities;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.LoginActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;

/** What the posts job tests share: a signed-in user (through the app's login screen) and reading screens. */
public final class PostsTestUser {

	private PostsTestUser() {
	}

	/** Registers the user on the stand-in and signs in through the app's login screen, as a user would. */
	public static Store.User signIn(StubServer server, String mail, String name) throws Exception {
		Store.User user = server.store.register(mail, "secret1");
		user.nameUser = name;
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((EditText) login.findViewById(R.id.login_name_edit)).setText(mail);
		((EditText) login.findViewById(R.id.login_pwd_edit)).setText("secret1");
		login.findViewById(R.id.login_submit_btn).performClick();
		Jobs.waitUntil(() -> user.codeUser.equals(BaseApplication.getInstance().getUserToken()));
		assertEquals(user.codeUser, BaseApplication.getInstance().getUserToken());
		return user;
	}

	/** Every text a view shows (itself and its children). */
	public static List<String> texts(View view) {
		List<String> texts = new ArrayList<String>();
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

	/** Clicks the visible button (any view) of a tree that shows the text. */
	public static void click(View root, String text) {
		View found = find(root, text);
		if (found == null) {
			throw new AssertionError("no \"" + text + "\" in " + texts(root));
		}
		found.performClick();
	}

	private static View find(View view, String text) {
		if (view.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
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

	/** The adapter a list shows, without the list's header and footer wrapper. */
	public static ListAdapter adapterOf(ListView list) {
		ListAdapter adapter = list.getAdapter();
		return adapter instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) adapter).getWrappedAdapter() : adapter;
	}

	/** The view of a row as the list would show it. */
	public static View row(ListView list, int position) {
		return adapterOf(list).getView(position, null, list);
	}
}
