/*
 * Exercises the post detail screen against a StubServer started per test. Each test publishes a
 * post straight into the server's store, opens it through the feed's first row, drives the UI,
 * then checks the toast and the store. openFirstPost returns only once both the feed and the
 * detail adapters exist, and shown flattens the detail list's rows to text for contains checks.
 * The store objects are the ones the server changes while handling the app's requests, so
 * assertions read them directly.
 */
package com.belnevia.smcp.activity.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.CommonDialog;
import com.belnevia.smcp.common.widget.HorizontalListView;
import com.belnevia.smcp.newversion.dynamic.DynamicMainActivity;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** A post from the user's feed: open it, comment on it, vote in its poll, favourite it, delete it. */
@RunWith(RobolectricTestRunner.class)
public class PostDetailJobsTest {

	/**
	 * Stopped after every test, so posts never carry over between tests.
	 */
	private StubServer server;
	private Store.User me;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// The signed-in user is the author, commenter, voter and favouriter whose codeUser the
		// assertions look for.
		me = Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The posts tab (my feed), then the first row tapped: the post's detail screen, loaded. */
	private DynamicDetailsForListActivity openFirstPost() throws Exception {
		DynamicMainActivity feed = Robolectric.buildActivity(DynamicMainActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.dynamic_list)).getRefreshableView();
		// The feed loads asynchronously; waiting for a non-empty adapter guarantees row 0 exists
		// before it is clicked.
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() > 0);
		Jobs.row(list, 0).findViewById(R.id.dynamic_public_bg).performClick();
		DynamicDetailsForListActivity detail = Jobs.next(feed, DynamicDetailsForListActivity.class);
		// Only the adapter's presence is awaited, not its rows; callers needing certain text poll
		// shown themselves.
		Jobs.waitUntil(() -> detailList(detail).getAdapter() != null);
		return detail;
	}

	private static ListView detailList(DynamicDetailsForListActivity detail) {
		return ((PullToRefreshListView) detail.findViewById(R.id.details_all_comment_list)).getRefreshableView();
	}

	/** Every text of the detail's rows (the post, then its comments). */
	private static String shown(DynamicDetailsForListActivity detail) {
		ListView list = detailList(detail);
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < Jobs.items(list).getCount(); i++) {
			// Each row's text ends with a newline, so texts of neighbouring rows never run
			// together.
			texts.append(Jobs.texts(Jobs.row(list, i))).append('\n');
		}
		return texts.toString();
	}

	@Test
	public void openPostFromFeedAndComment() throws Exception {
		PostsData.of(server.store).publish(me, "", "食堂出了新菜", null, null);
		DynamicDetailsForListActivity detail = openFirstPost();
		// shown is also the failure message, so a failed check prints everything the screen
		// displayed.
		assertTrue(shown(detail), shown(detail).contains("食堂出了新菜"));

		detail.findViewById(R.id.commendBtn).performClick();
		ActivitiesCommentActivity comment = Jobs.next(detail, ActivitiesCommentActivity.class);
		((EditText) comment.findViewById(R.id.commentContent)).setText("看起来不错");
		comment.findViewById(R.id.rightBtn).performClick();
		// The toast and store are read only after the comment screen finishes; with one post
		// published, iterator().next() is that post.
		Jobs.waitUntil(comment::isFinishing);
		assertEquals("评论成功", Jobs.toastText());
		PostsData.Post post = PostsData.of(server.store).posts.values().iterator().next();
		assertEquals("看起来不错", post.comments.get(0).content);

		// back on the post: it reloads and shows the comment
		detail.onRestart();
		Jobs.waitUntil(() -> shown(detail).contains("看起来不错"));
		assertTrue(shown(detail).contains("看起来不错"));
	}

	@Test
	public void emptyCommentIsRefused() throws Exception {
		PostsData.of(server.store).publish(me, "", "食堂出了新菜", null, null);
		DynamicDetailsForListActivity detail = openFirstPost();
		detail.findViewById(R.id.commendBtn).performClick();
		ActivitiesCommentActivity comment = Jobs.next(detail, ActivitiesCommentActivity.class);
		// Send is pressed with the field untouched; the refusal toast is checked at once and the
		// store must hold no comment.
		comment.findViewById(R.id.rightBtn).performClick();
		assertEquals(comment.getString(R.string.comment_alert1), Jobs.toastText());
		assertTrue(PostsData.of(server.store).posts.values().iterator().next().comments.isEmpty());
	}

	@Test
	public void voteInPoll() throws Exception {
		PostsData.Post poll = PostsData.of(server.store).publish(me, "", "周末去哪儿", Arrays.asList("爬山", "看电影"), "1");
		DynamicDetailsForListActivity detail = openFirstPost();
		View header = Jobs.row(detailList(detail), 0);
		// nothing ticked yet
		header.findViewById(R.id.vote_btn).performClick();
		// Waits for any toast before comparing, so a slow handler cannot leave toastText null at
		// the assertion.
		Jobs.waitUntil(() -> Jobs.toastText() != null);
		assertEquals(detail.getString(R.string.vote_choose_first_toast), Jobs.toastText());

		View options = header.findViewById(R.id.vote_layout_content);
		((android.view.ViewGroup) options).getChildAt(1).findViewById(R.id.vote_item_checkbox).performClick();
		header.findViewById(R.id.vote_btn).performClick();
		Jobs.waitUntil(() -> "投票成功".equals(Jobs.toastText()));
		assertTrue(poll.voteItems.get(1).voters.contains(me.codeUser));
		assertTrue(poll.voteItems.get(0).voters.isEmpty());
		// the reload shows the result: 看电影 has all the votes
		Jobs.waitUntil(() -> shown(detail).contains("100%(1)"));
		assertTrue(shown(detail), shown(detail).contains("100%(1)"));
	}

	@Test
	public void participantsListOpensFromTheMoreCell() throws Exception {
		PostsData.Post poll = PostsData.of(server.store).publish(me, "", "周末去哪儿", Arrays.asList("爬山", "看电影"), "1");
		for (int i = 1; i <= 6; i++) {
			// Six more users are registered and added straight to option 0's voters before the
			// screen opens, more than the header strip shows.
			poll.voteItems.get(0).voters.add(server.store.register("v" + i + "@campus.edu", "secret1").codeUser);
		}
		DynamicDetailsForListActivity detail = openFirstPost();
		HorizontalListView joined = (HorizontalListView) Jobs.row(detailList(detail), 0).findViewById(R.id.hListView);
		// five participants, then the "more" cell
		assertEquals(6, joined.getAdapter().getCount());
		// Position 5 is the last of the six adapter items, the more cell.
		joined.performItemClick(null, 5, 0);
		DynamicEntrantActivity entrants = Jobs.next(detail, DynamicEntrantActivity.class);
		GridView grid = ((PullToRefreshGridView) entrants.findViewById(R.id.gridview)).getRefreshableView();
		Jobs.waitUntil(() -> grid.getAdapter() != null);
		// Grid and title both report all six voters, including those the header strip left out.
		assertEquals(6, grid.getAdapter().getCount());
		assertTrue(((TextView) entrants.findViewById(R.id.middle_text)).getText().toString().endsWith("(6)"));
	}

	@Test
	public void favouriteThenDeleteOwnPost() throws Exception {
		PostsData.Post post = PostsData.of(server.store).publish(me, "", "食堂出了新菜", null, null);
		DynamicDetailsForListActivity detail = openFirstPost();
		detail.findViewById(R.id.moreBtn).performClick();
		// getLatestDialog returns the newest dialog, so the menu is fetched again after every
		// moreBtn tap and its button labels are checked before use.
		CommonDialog more = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.post_more_collect), more.button3.getText().toString());
		more.button3.performClick();
		Jobs.waitUntil(() -> "收藏成功".equals(Jobs.toastText()));
		assertTrue(post.favourites.contains(me.codeUser));

		detail.findViewById(R.id.moreBtn).performClick();
		more = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.button_delete), more.button5.getText().toString());
		more.button5.performClick();
		// the confirmation
		Jobs.tapInDialog(detail.getString(R.string.button_delete));
		// Deleting finishes the detail screen, after which the store's posts map must be empty.
		Jobs.waitUntil(detail::isFinishing);
		assertEquals("删除成功", Jobs.toastText());
		assertTrue(PostsData.of(server.store).posts.isEmpty());
	}
}
