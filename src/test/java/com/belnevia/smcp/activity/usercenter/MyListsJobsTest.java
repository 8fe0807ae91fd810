/*
 * Tests the user centre's counters and the lists they open: posts, joined activities, favourites
 * (posts, activities, topics) and comments. Setup registers a second user before signing in as me.
 * Data is either sent through Jobs.send as me or published straight into PostsData for the other
 * user. Each test opens the centre, waits for my name, reads a counter, then opens the list. The
 * tabs of the favourites host are built directly, and each test checks the rows and what a tapped
 * row starts.
 */
package com.belnevia.smcp.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;


import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My centre's counters and the lists behind them: my posts, my activities, my favourites, my comments. */
@RunWith(RobolectricTestRunner.class)
public class MyListsJobsTest {

	private StubServer server;
	private Store.User wang;
	private Store.User me;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		me = Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private UserCenterActivity openCentre() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		TextView name = (TextView) centre.findViewById(R.id.user_basic_desc_name);
		Jobs.waitUntil(() -> "小李".equals(name.getText().toString()));
		return centre;
	}

	/** The screen's list once it shows rows (a screen may set an empty adapter before its reply comes). */
	private static ListView list(Activity screen, int id) throws Exception {
		ListView list = ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() > 0);
		return list;
	}

	private static String postTitle(ListAdapter items, int i) {
		// List items are DynamicParentEntity, and the title sits in the entity's message entity.
		return ((DynamicParentEntity) items.getItem(i)).getDynamicMessageEntity().getTitlePost();
	}

	@Test
	public void myPostsListsMineNewestFirst() throws Exception {
		PostsData posts = PostsData.of(server.store);
		// Jobs.send posts as the signed-in user, so these two count as mine. The third post is
		// published for the other user and must not be counted.
		Jobs.send("/sid/postService/vid/topicPostWithCircle", "title", "第一帖", "content", "早上好");
		Jobs.send("/sid/postService/vid/topicPostWithCircle", "title", "第二帖", "content", "晚上好");
		posts.publish(wang, "小王的帖", "不是我的", null, null);

		UserCenterActivity centre = openCentre();
		// The user_center_guanzhu_no counter shows my two posts.
		assertEquals("2", ((TextView) centre.findViewById(R.id.user_center_guanzhu_no)).getText().toString());
		centre.findViewById(R.id.user_center_layout_guanzhu).performClick();
		UserPostActivity mine = Jobs.next(centre, UserPostActivity.class);
		ListAdapter items = Jobs.items(list(mine, R.id.USER_POST_LIST));
		assertEquals(2, items.getCount());
		// With newest first, the second post sent is row 0.
		assertEquals("第二帖", postTitle(items, 0));
		assertEquals("第一帖", postTitle(items, 1));
	}

	@Test
	public void myActivitiesListsTheJoinedOnes() throws Exception {
		// Joining activity A1 gives the fensi counter 1 and one row in the activity list.
		Jobs.send("/sid/activityService/vid/postJoinActivity", "idActivity", "A1");

		UserCenterActivity centre = openCentre();
		assertEquals("1", ((TextView) centre.findViewById(R.id.user_center_fensi_no)).getText().toString());
		centre.findViewById(R.id.user_center_layout_fensi).performClick();
		UserMovementActivity mine = Jobs.next(centre, UserMovementActivity.class);
		ListAdapter items = Jobs.items(list(mine, R.id.refreshable_view));
		assertEquals(1, items.getCount());
	}

	@Test
	public void noPostsShowsTheEmptyText() throws Exception {
		UserCenterActivity centre = openCentre();
		centre.findViewById(R.id.user_center_layout_guanzhu).performClick();
		UserPostActivity mine = Jobs.next(centre, UserPostActivity.class);
		TextView empty = (TextView) mine.findViewById(R.id.USER_POST_EMPTY);
		// The empty view's text becoming user_no_post marks the empty reply as handled.
		Jobs.waitUntil(() -> mine.getString(R.string.user_no_post).equals(empty.getText().toString()));
		assertEquals(mine.getString(R.string.user_no_post), empty.getText().toString());
		assertEquals(android.view.View.VISIBLE, empty.getVisibility());
	}

	/** Favourites: a kept post and a kept activity count on the centre, and each tab lists its own. */
	@Test
	public void myFavouritesListKeptPostsAndActivities() throws Exception {
		PostsData.Post post = PostsData.of(server.store).publish(wang, "好帖", "值得收藏", null, null);
		// One post and one activity are favourited, so the shouchang counter reads 2.
		Jobs.send("/sid/postService/vid/setFavorite", "idPost", post.id);
		Jobs.send("/sid/activityService/vid/setFavorite", "idActivity", "A2");

		UserCenterActivity centre = openCentre();
		assertEquals("2", ((TextView) centre.findViewById(R.id.user_center_shouchang_no)).getText().toString());
		centre.findViewById(R.id.user_center_layout_tiezi).performClick();
		// The favourites counter starts UserCollectMainActivity, which is checked only by its
		// intent.
		Intent tabs = shadowOf(centre).getNextStartedActivity();
		assertEquals(UserCollectMainActivity.class.getName(), tabs.getComponent().getClassName());
		// the tab host starts each tab's screen (Robolectric's TabHost shadow can't host them: opened as the tabs would)
		UserCollectPostActivity keptPosts = Robolectric.buildActivity(UserCollectPostActivity.class).setup().get();
		ListAdapter posts = Jobs.items(list(keptPosts, R.id.list));
		assertEquals(1, posts.getCount());
		assertEquals("好帖", postTitle(posts, 0));
		UserCollectMovementActivity keptActivities = Robolectric.buildActivity(UserCollectMovementActivity.class).setup().get();
		assertEquals(1, Jobs.items(list(keptActivities, R.id.list)).getCount());
	}

	/** A kept topic (data.json subjects): the topics tab lists it, and its row opens the topic. */
	@Test
	public void myFavouriteTopicsListAndOpen() throws Exception {
		// action "1" favourites subject 3001 for the signed-in user.
		Jobs.send("/sid/subjectService/vid/favorite", "idSubject", "3001", "action", "1");

		UserCenterActivity centre = openCentre();
		assertEquals("1", ((TextView) centre.findViewById(R.id.user_center_shouchang_no)).getText().toString());
		// the favourites' tab host, as above, starts the topics tab
		UserCollectSubjectActivity topics = Robolectric.buildActivity(UserCollectSubjectActivity.class).setup().get();
		ListView list = list(topics, R.id.pull_refresh_list);
		assertEquals(1, Jobs.items(list).getCount());
		assertEquals("新生入学指南", ((UserSubjectEntity) Jobs.items(list).getItem(0)).getTitleSubject());
		// Tapping row 0 starts the topic screen with idSubject 3001 in its intent.
		Jobs.tapRow(list, 0);
		Intent opened = shadowOf(topics).getNextStartedActivity();
		assertEquals(SelectedTopicActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("3001", opened.getStringExtra("idSubject"));
	}

	/** My comments, newest first; a comment on an activity opens that activity. */
	@Test
	public void myCommentsListAndOpenWhatTheyAreOn() throws Exception {
		PostsData.Post post = PostsData.of(server.store).publish(wang, "讨论帖", "说说看", null, null);
		// A comment on a post is sent first, then one on activity A1, so with newest first the
		// activity comment is item 0.
		Jobs.send("/sid/postService/vid/commentPost", "idPost", post.id, "comments", "我同意");
		Jobs.send("/sid/activityService/vid/postActivityComment", "idActivity", "A1", "comments", "一定去");

		UserCenterActivity centre = openCentre();
		assertEquals("2", ((TextView) centre.findViewById(R.id.user_center_quanzi_no)).getText().toString());
		centre.findViewById(R.id.user_center_layout_quanzi).performClick();
		UserCommentActivity mine = Jobs.next(centre, UserCommentActivity.class);
		ListView list = list(mine, R.id.PullToRefreshListView01);
		ListAdapter items = Jobs.items(list);
		assertEquals(2, items.getCount());
		assertEquals("一定去", ((UserCommentEntity) items.getItem(0)).getContent());
		assertEquals("我同意", ((UserCommentEntity) items.getItem(1)).getContent());

		// Clicking row 0's comment layout starts MovementDetailActivity with the activity's id.
		items.getView(0, null, list).findViewById(R.id.comment_layout).performClick();
		Intent opened = shadowOf(mine).getNextStartedActivity();
		assertEquals(MovementDetailActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals("A1", opened.getStringExtra("idActivity"));
		// The post comment's link id is the id of the post it was written on.
		assertTrue(((UserCommentEntity) items.getItem(1)).getLinkId().equals(post.id));
	}
}
