/*
 * Tests moderation and sharing on a post written by a second registered user, so the signed-in
 * user is never its author. setup publishes that post, and tests needing a circle create it and
 * set post.idCircle before open, so the circle is in place when the screen loads the post. open
 * builds the detail screen from only the idPost extra, more reopens the overflow menu, and each
 * test then checks the server's store.
 */
package com.belnevia.smcp.activity.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.CommonDialog;
import com.belnevia.stubs.server.CirclesData;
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
import org.robolectric.shadows.ShadowDialog;

/**
 * Another user's post in a circle the user owns: report it, set it top and essence, re-post it. The post detail is
 * opened with the extras a feed row sends (the feeds that list other users' posts are started by no screen).
 */
@RunWith(RobolectricTestRunner.class)
public class PostManageJobsTest {

	private StubServer server;
	private Store.User me;
	/**
	 * The single post every test acts on; tests change its fields directly and the waits poll
	 * fields the server updates on the same object.
	 */
	private PostsData.Post post;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = Jobs.signIn(server, "li@campus.edu", "小李");
		// A second account, so the signed-in user views a post it did not write; nameUser is set
		// directly on the stored user.
		Store.User wang = server.store.register("wang@campus.edu", "secret1");
		wang.nameUser = "小王";
		post = PostsData.of(server.store).publish(wang, "", "周末约拍", null, null);
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private DynamicDetailsForListActivity open() throws Exception {
		Intent intent = new Intent().putExtra("idPost", post.id);
		DynamicDetailsForListActivity detail = Robolectric.buildActivity(DynamicDetailsForListActivity.class, intent)
				.setup().get();
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.details_all_comment_list)).getRefreshableView();
		// Waiting for the adapter ensures the post loaded before the menu or row 0 is used.
		Jobs.waitUntil(() -> list.getAdapter() != null);
		return detail;
	}

	private static CommonDialog more(DynamicDetailsForListActivity detail) {
		// Each call taps moreBtn again, so a menu closed by an earlier choice is never reused.
		detail.findViewById(R.id.moreBtn).performClick();
		return (CommonDialog) ShadowDialog.getLatestDialog();
	}

	@Test
	public void reportAnotherUsersPost() throws Exception {
		DynamicDetailsForListActivity detail = open();
		CommonDialog more = more(detail);
		assertEquals(detail.getString(R.string.post_more_accuse), more.button5.getText().toString());
		more.button5.performClick();
		((CommonDialog) ShadowDialog.getLatestDialog()).button1.performClick();
		Jobs.waitUntil(() -> "举报成功".equals(Jobs.toastText()));
		PostsData.Report report = PostsData.of(server.store).reports.get(0);
		// The report keeps the post id plus the item and type strings the app sent, compared as
		// given.
		assertEquals(post.id, report.id);
		assertEquals("1", report.item);
		assertEquals("1", report.type);
	}

	@Test
	public void circleOwnerSetsTopAndEssence() throws Exception {
		// The circle belongs to the signed-in user, the case in which the top and essence buttons
		// are offered.
		CirclesData.Circle circle = CirclesData.of(server.store).create(me.codeUser, "摄影圈", "1", "1");
		post.idCircle = circle.id;
		DynamicDetailsForListActivity detail = open();
		more(detail).button1.performClick();
		// Polls the shared post object until the server has handled the top request.
		Jobs.waitUntil(() -> post.top);
		assertTrue(post.top);
		more(detail).button2.performClick();
		Jobs.waitUntil(() -> post.essence);
		assertTrue(post.essence);
	}

	@Test
	public void circleOwnerDeletesAMembersPost() throws Exception {
		post.idCircle = CirclesData.of(server.store).create(me.codeUser, "摄影圈", "1", "1").id;
		DynamicDetailsForListActivity detail = open();
		CommonDialog more = more(detail);
		assertEquals(detail.getString(R.string.button_delete), more.button5.getText().toString());
		more.button5.performClick();
		Jobs.tapInDialog(detail.getString(R.string.button_delete));
		Jobs.waitUntil(detail::isFinishing);
		assertEquals("删除成功", Jobs.toastText());
		assertTrue(PostsData.of(server.store).posts.isEmpty());
	}

	@Test
	public void joinThePostsCircle() throws Exception {
		// The circle belongs to the post's author, so the signed-in user starts outside it and row
		// 0 offers the join control.
		CirclesData.Circle theirs = CirclesData.of(server.store).create(post.codeCreator, "小王的圈", "1", "1");
		post.idCircle = theirs.id;
		DynamicDetailsForListActivity detail = open();
		ListView list = ((PullToRefreshListView) detail.findViewById(R.id.details_all_comment_list)).getRefreshableView();
		android.view.View join = Jobs.row(list, 0).findViewById(R.id.circel_join);
		assertEquals(android.view.View.VISIBLE, join.getVisibility());
		join.performClick();
		// Idling lets the dialog from the join tap appear before tapInDialog looks for its OK
		// button.
		shadowOf(Looper.getMainLooper()).idle();
		Jobs.tapInDialog(detail.getString(R.string.dialog_button_ok));
		// Membership is polled until present, then its role must be CirclesData.MEMBER.
		Jobs.waitUntil(() -> theirs.members.containsKey(me.codeUser));
		assertEquals(CirclesData.MEMBER, theirs.members.get(me.codeUser));
	}

	@Test
	public void topRefusedOutsideOwnCircle() throws Exception {
		CirclesData.Circle theirs = CirclesData.of(server.store).create(post.codeCreator, "小王的圈", "1", "1");
		post.idCircle = theirs.id;
		DynamicDetailsForListActivity detail = open();
		CommonDialog more = more(detail);
		// a plain member gets no top / essence buttons
		assertEquals(android.view.View.GONE, more.button1.getVisibility());
		assertEquals(android.view.View.GONE, more.button2.getVisibility());
	}

	@Test
	public void repostWithAComment() throws Exception {
		DynamicDetailsForListActivity detail = open();
		// the share account's answer (request 45) opens the re-post screen
		detail.onActivityResult(45, Activity.RESULT_OK, null);
		// The re-post screen opens with the post's text prefilled; the edited text is saved as the
		// share's comments.
		ShareDynamicActivity share = Jobs.next(detail, ShareDynamicActivity.class);
		EditText text = (EditText) share.findViewById(R.id.dynamic_share_content);
		assertEquals("周末约拍", text.getText().toString());
		text.setText("一起去吧");
		share.findViewById(R.id.com_btn_ttb_right).performClick();
		Jobs.waitUntil(share::isFinishing);
		assertEquals("分享成功", Jobs.toastText());
		PostsData.Share saved = PostsData.of(server.store).shares.get(0);
		assertEquals(post.id, saved.id);
		assertEquals("post", saved.kind);
		assertEquals("1", saved.type);
		assertEquals("一起去吧", saved.comments);
	}

	@Test
	public void repostOver100CharsIsRefused() throws Exception {
		DynamicDetailsForListActivity detail = open();
		detail.onActivityResult(45, Activity.RESULT_OK, null);
		ShareDynamicActivity share = Jobs.next(detail, ShareDynamicActivity.class);
		StringBuilder longText = new StringBuilder();
		// 101 characters, one past the limit the test's name gives, must be refused with no share
		// stored.
		for (int i = 0; i < 101; i++) {
			longText.append('字');
		}
		((EditText) share.findViewById(R.id.dynamic_share_content)).setText(longText);
		share.findViewById(R.id.com_btn_ttb_right).performClick();
		Jobs.waitUntil(() -> Jobs.toastText() != null);
		assertEquals(share.getString(R.string.dynamic_share_content_len_error), Jobs.toastText());
		assertTrue(PostsData.of(server.store).shares.isEmpty());
	}
}
