/*
 * Follows the signed-in user from the centre, through the fans list, into another user's detail
 * page, and then through that page's links: posts, circles, comments, personal info with its
 * remark name, and the report menu. Setup seeds the store with 小王's posts, a comment and a circle
 * while 小王 is signed in. It then signs in as 小李 and makes the two follow each other, so 小王 is the
 * first row of the fans list. openPage, list and header hold the shared navigation and waiting.
 * Tests assert on views, on started intents or on the store.
 */
package com.belnevia.smcp.activity.userdetail;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.usercenter.UserCircleActivity;
import com.belnevia.smcp.activity.usercenter.UserCommentActivity;
import com.belnevia.smcp.activity.usercenter.UserCommentEntity;
import com.belnevia.smcp.activity.usercenter.UserFansActivity;
import com.belnevia.smcp.activity.usercenter.UserInfoHisActivity;
import com.belnevia.smcp.activity.usercenter.UserPostActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.CirclesData;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.LinkedHashSet;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Another user's page: their feed and counts, their posts, circles and comments, a remark name, a report. */
@RunWith(RobolectricTestRunner.class)
public class TheirPageJobsTest {

	private StubServer server;
	private Store.User wang;
	private Store.User me;

	/** 小王 (who follows me, and whom I follow) wrote two posts, commented on one, and created a circle. */
	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		wang = Jobs.signIn(server, "wang@campus.edu", "小王");
		PostsData posts = PostsData.of(server.store);
		// first keeps the older post's id for the comment below. Posts are published in order, so
		// 新帖 is the newer one.
		PostsData.Post first = posts.publish(wang, "旧帖", "第一篇", null, null);
		posts.publish(wang, "新帖", "第二篇", null, null);
		// Sent while 小王 is still signed in, before the second sign-in.
		Jobs.send("/sid/postService/vid/commentPost", "idPost", first.id, "comments", "自己顶一下");
		CirclesData.of(server.store).create(wang.codeUser, "摄影圈", "1", "1");
		// Signing in as 小李 last makes 小李 the user the app runs as.
		me = Jobs.signIn(server, "li@campus.edu", "小李");
		// following maps a user code to the codes that user follows; these two entries make each
		// user follow the other.
		server.store.following.computeIfAbsent(wang.codeUser, k -> new LinkedHashSet<String>()).add(me.codeUser);
		server.store.following.computeIfAbsent(me.codeUser, k -> new LinkedHashSet<String>()).add(wang.codeUser);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** My centre, my fans, the row of 小王: his page. */
	private UserDetailActivity openPage() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		TextView count = (TextView) centre.findViewById(R.id.user_center_fans_no);
		// The fans count being filled shows the centre has loaded before its layout is clicked.
		Jobs.waitUntil(() -> count.getText().length() > 0);
		centre.findViewById(R.id.user_center_fans_layout).performClick();
		UserFansActivity fans = Jobs.next(centre, UserFansActivity.class);
		ListView rows = list(fans, R.id.pull_to_list);
		// Row 0 is 小王, the only follower.
		Jobs.tapRow(rows, 0);
		return Jobs.next(fans, UserDetailActivity.class);
	}

	private static ListView list(Activity screen, int id) throws Exception {
		// The pull-to-refresh view wraps the real ListView. The wait below treats an adapter with
		// no items as not yet loaded.
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() > 0);
		return list;
	}

	/** The page's first row: the header (basic info, counts) and his latest comments. */
	private static View header(UserDetailActivity page) throws Exception {
		ListView list = list(page, R.id.pull_refresh_list);
		// getView with a null convertView inflates the row afresh, so its children can be searched
		// and clicked without the list laying it out.
		return Jobs.items(list).getView(0, null, list);
	}

	@Test
	public void theirPageShowsTheirFeedAndCounts() throws Exception {
		UserDetailActivity page = openPage();
		View header = header(page);
		// 2 posts and 1 circle, as seeded.
		assertEquals("2", ((TextView) header.findViewById(R.id.user_detail_post_num)).getText().toString());
		assertEquals("1", ((TextView) header.findViewById(R.id.user_detail_group_num)).getText().toString());
		ListAdapter rows = Jobs.items((ListView) ((PullToRefreshListView) page.findViewById(R.id.pull_refresh_list))
				.getRefreshableView());
		// the header row, then his two posts, newest first
		assertEquals(3, rows.getCount());
		// getItem(0) and getItem(1) return the two posts, newest first; the header does not take
		// item index 0.
		assertEquals("新帖", ((DynamicParentEntity) rows.getItem(0)).getDynamicMessageEntity().getTitlePost());
		assertEquals("旧帖", ((DynamicParentEntity) rows.getItem(1)).getDynamicMessageEntity().getTitlePost());
	}

	@Test
	public void theirPostsList() throws Exception {
		UserDetailActivity page = openPage();
		header(page).findViewById(R.id.user_detail_post).performClick();
		UserPostActivity posts = Jobs.next(page, UserPostActivity.class);
		ListAdapter items = Jobs.items(list(posts, R.id.USER_POST_LIST));
		// The user's posts list holds only posts, so it counts 2, with the newest at item 0.
		assertEquals(2, items.getCount());
		assertEquals("新帖", ((DynamicParentEntity) items.getItem(0)).getDynamicMessageEntity().getTitlePost());
	}

	@Test
	public void theirCirclesListOpensTheCircle() throws Exception {
		UserDetailActivity page = openPage();
		header(page).findViewById(R.id.user_detail_group).performClick();
		UserCircleActivity circles = Jobs.next(page, UserCircleActivity.class);
		ListView list = list(circles, R.id.pull_refresh_list);
		assertEquals(1, Jobs.items(list).getCount());
		// Clicking the inflated row starts the circle's detail screen; the intent is read from the
		// shadow, not launched.
		Jobs.items(list).getView(0, null, list).performClick();
		Intent opened = shadowOf(circles).getNextStartedActivity();
		assertEquals(GroupDetailActivity.class.getName(), opened.getComponent().getClassName());
		// The store has exactly one circle, so its first key is the id the intent must carry under
		// idCircle.
		assertEquals(CirclesData.of(server.store).circles.keySet().iterator().next(), opened.getStringExtra("idCircle"));
	}

	@Test
	public void theirCommentsFromTheCommentsMore() throws Exception {
		UserDetailActivity page = openPage();
		header(page).findViewById(R.id.comment_more).performClick();
		UserCommentActivity comments = Jobs.next(page, UserCommentActivity.class);
		ListAdapter items = Jobs.items(list(comments, R.id.PullToRefreshListView01));
		// Only the one comment from setup.
		assertEquals(1, items.getCount());
		assertEquals("自己顶一下", ((UserCommentEntity) items.getItem(0)).getContent());
	}

	/** Personal info, the remark row, a new remark saved: the page's profile shows it. */
	@Test
	public void remarkNameIsSavedAndShown() throws Exception {
		UserDetailActivity page = openPage();
		header(page).findViewById(R.id.user_detail_personal_info).performClick();
		UserInfoHisActivity info = Jobs.next(page, UserInfoHisActivity.class);
		Jobs.waitUntil(() -> "小王".equals(((TextView) info.findViewById(R.id.my_username)).getText().toString()));
		// sex_change is the row that opens the remark editor on this screen.
		info.findViewById(R.id.sex_change).performClick();
		UserNameEditActivity edit = Jobs.next(info, UserNameEditActivity.class);
		((EditText) edit.findViewById(R.id.edit3)).setText("小白 学姐");
		edit.findViewById(R.id.ok).performClick();
		Jobs.waitUntil(edit::isFinishing);

		// A new info screen, built directly from the user code, shows that the remark came back
		// from the server and not from the editor's result.
		UserInfoHisActivity again = Robolectric.buildActivity(UserInfoHisActivity.class,
				new Intent().putExtra("codeUser", wang.codeUser)).setup().get();
		TextView remark = (TextView) again.findViewById(R.id.user_beizhu);
		Jobs.waitUntil(() -> "小白 学姐".equals(remark.getText().toString()));
		assertEquals("小白 学姐", remark.getText().toString());
	}

	/** The remark name stays when the screen comes back (from another app, the lock screen); cleared, it goes. */
	@Test
	public void remarkNameStaysAfterAPauseAndGoesWhenCleared() throws Exception {
		// The remark is set on the server before the screen opens.
		Jobs.send("/sid/userDetailService/vid/modifyAlias", "codeUser", wang.codeUser, "aliasAttention", "小白");
		ActivityController<UserInfoHisActivity> info = Robolectric.buildActivity(UserInfoHisActivity.class,
				new Intent().putExtra("codeUser", wang.codeUser)).setup();
		TextView remark = (TextView) info.get().findViewById(R.id.user_beizhu);
		Jobs.waitUntil(() -> "小白".equals(remark.getText().toString()));
		// A full pause-to-resume cycle, as when the user leaves and comes back; the remark must
		// survive it.
		info.pause().stop().restart().start().resume();
		assertEquals(View.VISIBLE, remark.getVisibility());
		assertEquals("小白", remark.getText().toString());

		remark.performClick();
		UserNameEditActivity edit = Jobs.next(info.get(), UserNameEditActivity.class);
		// Pausing and stopping info while the editor is on top follows the real order when one
		// activity covers another, so the later restart runs the return path.
		info.pause().stop();
		((EditText) edit.findViewById(R.id.edit3)).setText("");
		edit.findViewById(R.id.ok).performClick();
		Jobs.waitUntil(edit::isFinishing);
		info.restart().start().resume();
		// A cleared remark hides the row.
		assertEquals(View.GONE, remark.getVisibility());
	}

	/** Only someone I follow can get a remark name: the screen says so and opens no editor. */
	@Test
	public void remarkNeedsAFollow() throws Exception {
		UserDetailActivity page = openPage();
		View header = header(page);
		// The follow is removed from the store after the page has loaded, so only the info
		// screen's check sees the change.
		server.store.following.get(me.codeUser).remove(wang.codeUser);
		header.findViewById(R.id.user_detail_personal_info).performClick();
		UserInfoHisActivity info = Jobs.next(page, UserInfoHisActivity.class);
		Jobs.waitUntil(() -> "小王".equals(((TextView) info.findViewById(R.id.my_username)).getText().toString()));
		info.findViewById(R.id.sex_change).performClick();
		assertEquals(info.getString(R.string.add_concern_remarks), Jobs.toastText());
		// No activity was started, so the editor never opened.
		assertEquals(null, shadowOf(info).getNextStartedActivity());
	}

	@Test
	public void reportThisUser() throws Exception {
		UserDetailActivity page = openPage();
		// header is called only to wait for the page's list to load before the menu is used.
		header(page);
		page.findViewById(R.id.com_button_more).performClick();
		// The menu has two levels: first the report entry, then the reason.
		Jobs.tapInDialog(page.getString(R.string.user_head_foot));
		Jobs.tapInDialog(page.getString(R.string.contribut_violateLaw));
		Jobs.waitUntil(() -> "举报成功".equals(Jobs.toastText()));
		assertEquals("举报成功", Jobs.toastText());
		// The store's first report records the reported user code, along with the item and type
		// values the app sends for this path.
		PostsData.Report report = PostsData.of(server.store).reports.get(0);
		assertEquals(wang.codeUser, report.id);
		assertEquals("6", report.item);
		assertEquals("1", report.type);
	}
}
