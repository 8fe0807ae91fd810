/*
 * Covers topics and albums against a StubServer. Before each test the server is started and a user
 * signed in, and that user is kept as me for the store checks. openTopic opens the topic list,
 * waits for its three rows and opens one. comment writes through the comment screen, then passes
 * that screen's result back to the topic by hand. Each test then reads the server's PostsData for
 * subject 3003 or 3002 to confirm what the screen did: reads, comments, favourites, deletes and
 * reports.
 */
package com.belnevia.smcp.activity.selected;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.ActivitiesCommentActivity;
import com.belnevia.smcp.activity.main.AlbumMainActivity;
import com.belnevia.smcp.activity.main.ChoiceMainActivity;
import com.belnevia.smcp.activity.movement.MovementJobsTest;
import com.belnevia.smcp.common.widget.PopuDialog;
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
 * Topics (data.json "subjects") and albums: the topic list, a topic read, its comments (write, sort, delete, report),
 * favourites; the album list and an album's cells. The hosts of the two lists (HomePageActivity buttons) are started
 * by no screen of the app, so the tests start from the lists.
 */
@RunWith(RobolectricTestRunner.class)
public class TopicJobsTest {

	private StubServer server;
	private Store.User me;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * Returns the ListView inside the pull-to-refresh wrapper, because adapters and header views
	 * are read there.
	 */
	private static ListView list(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	/** Every text of a list's rows. */
	private static String shown(ListView list) {
		StringBuilder texts = new StringBuilder();
		for (int i = 0; i < Jobs.items(list).getCount(); i++) {
			// Each row is built fresh through getView with no recycled view, so the text comes
			// from the adapter's data even for rows that were never laid out.
			texts.append(Jobs.texts(Jobs.items(list).getView(i, null, list))).append('\n');
		}
		return texts.toString();
	}

	/** The topic list, then the topic of the given row opened and loaded. */
	private SelectedTopicActivity openTopic(int row) throws Exception {
		ChoiceMainActivity topics = Robolectric.buildActivity(ChoiceMainActivity.class).setup().get();
		ListView rows = list(topics, R.id.sl_list01);
		// The list counts as loaded once it holds the three topics, and the row index then picks
		// one of them.
		Jobs.waitUntil(() -> Jobs.items(rows) != null && Jobs.items(rows).getCount() == 3);
		// The row is clicked through its choiceLayout child, and Jobs.next then returns the topic
		// activity that click started.
		Jobs.items(rows).getView(row, null, rows).findViewById(R.id.choiceLayout).performClick();
		SelectedTopicActivity topic = Jobs.next(topics, SelectedTopicActivity.class);
		// A non-null adapter on the content list marks the topic's first reply as handled.
		Jobs.waitUntil(() -> Jobs.items(list(topic, R.id.contentPullRefreshLV)) != null);
		return topic;
	}

	private static String topicShown(SelectedTopicActivity topic) {
		return shown(list(topic, R.id.contentPullRefreshLV));
	}

	/** Writes a comment through the topic's comment button, and hands the comment screen's result back. */
	private void comment(SelectedTopicActivity topic, String text) throws Exception {
		topic.findViewById(R.id.selectTopicCommentBtn).performClick();
		ActivitiesCommentActivity comment = Jobs.next(topic, ActivitiesCommentActivity.class);
		((EditText) comment.findViewById(R.id.commentContent)).setText(text);
		comment.findViewById(R.id.rightBtn).performClick();
		// isFinishing means the comment screen has sent its request and closed, so the toast
		// checked next belongs to it.
		Jobs.waitUntil(comment::isFinishing);
		assertEquals("评论成功", Jobs.toastText());
		// The finished comment screen's result code and intent are handed to the topic screen as
		// its activity result. The wait below holds until the new text shows in the topic's list.
		shadowOf(topic).receiveResult(comment.getIntent(), shadowOf(comment).getResultCode(),
				shadowOf(comment).getResultIntent());
		Jobs.waitUntil(() -> topicShown(topic).contains(text));
	}

	@Test
	public void topicListOpensTopicAndCountsTheRead() throws Exception {
		SelectedTopicActivity topic = openTopic(0);
		// newest first: the food topic, its text block and its author
		assertTrue(topicShown(topic), topicShown(topic).contains("食堂新菜品评"));
		assertTrue(topicShown(topic).contains("美食社"));
		// Opening row 0, subject 3003, counted exactly one read on the server.
		assertEquals(1, PostsData.of(server.store).subject("3003").views);

		// back on the list: a refresh shows one read
		ChoiceMainActivity topics = Robolectric.buildActivity(ChoiceMainActivity.class).setup().get();
		ListView rows = list(topics, R.id.sl_list01);
		Jobs.waitUntil(() -> Jobs.items(rows) != null);
		assertTrue(shown(rows), shown(rows).contains(topics.getString(R.string.choice_layout3) + "1"));
	}

	@Test
	public void commentOnTopicThenSortNewestFirst() throws Exception {
		SelectedTopicActivity topic = openTopic(1);
		comment(topic, "借书很方便");
		// the comment's row as the user sees it: shown up its parents and laid out with a size
		View seen = Jobs.withText(topic.getWindow().getDecorView(), "借书很方便");
		// A zero width or height would mean the text exists in the view tree but was never laid
		// out.
		assertTrue(seen != null && seen.getWidth() > 0 && seen.getHeight() > 0);
		comment(topic, "座位不好约");
		PostsData.Subject state = PostsData.of(server.store).subject("3002");
		// The store keeps comments in the order they were written, whatever order the screen
		// shows.
		assertEquals("借书很方便", state.comments.get(0).content);

		// order button: newest first
		topic.findViewById(R.id.selectTopicOrderBtn).performClick();
		// The order button's text changing to the selected_topic_laest_inverted string marks the
		// re-sort as done.
		Jobs.waitUntil(() -> topic.getString(R.string.selected_topic_laest_inverted).contentEquals(
				((android.widget.Button) topic.findViewById(R.id.selectTopicOrderBtn)).getText()));
		String shown = topicShown(topic);
		// With newest first, the second comment's text comes earlier in the joined row texts than
		// the first's.
		assertTrue(shown, shown.indexOf("座位不好约") < shown.indexOf("借书很方便"));
	}

	@Test
	public void pullUpShowsTheNextPageOfComments() throws Exception {
		// Twelve comments with timestamps 1 to 12 are put straight into the store. Their texts use
		// the letters 'A'+1 to 'A'+12, that is B through M.
		for (int i = 1; i <= 12; i++) {
			PostsData.Comment comment = new PostsData.Comment();
			comment.id = server.store.nextId();
			comment.codeUser = me.codeUser;
			comment.content = "第" + (char) ('A' + i) + "条";
			comment.timestamp = i;
			PostsData.of(server.store).subject("3003").comments.add(comment);
		}
		SelectedTopicActivity topic = openTopic(0);
		// M is absent from the first page, so finding it after the pull-up shows that the next
		// page was loaded. Finding B as well shows the two pages are shown together.
		assertFalse(topicShown(topic).contains("第M条"));
		// The pull-up gesture helper from the activities tests is reused here.
		MovementJobsTest.pullUp((PullToRefreshListView) topic.findViewById(R.id.contentPullRefreshLV));
		Jobs.waitUntil(() -> topicShown(topic).contains("第M条"));
		assertTrue(topicShown(topic).contains("第B条") && topicShown(topic).contains("第M条"));
	}

	@Test
	public void favouriteTopicThenLetGo() throws Exception {
		SelectedTopicActivity topic = openTopic(0);
		topic.findViewById(R.id.selectTopicCollectBtn).performClick();
		Jobs.waitUntil(() -> "收藏成功".equals(Jobs.toastText()));
		assertTrue(PostsData.of(server.store).subject("3003").favourites.contains(me.codeUser));
		// The same button toggles the favourite. The first press adds me to the topic's favourites
		// and the second removes me, each confirmed by its own toast.
		topic.findViewById(R.id.selectTopicCollectBtn).performClick();
		Jobs.waitUntil(() -> "已取消收藏".equals(Jobs.toastText()));
		assertFalse(PostsData.of(server.store).subject("3003").favourites.contains(me.codeUser));
	}

	@Test
	public void deleteOwnCommentAndReportAnothersComment() throws Exception {
		// another user's comment on the topic
		Store.User other = server.store.register("wang@campus.edu", "secret1");
		// A second user's comment, timestamp 1, is put into the store before the topic opens, so
		// it lists ahead of the comment written below.
		other.nameUser = "小王";
		PostsData.Comment theirs = new PostsData.Comment();
		theirs.id = server.store.nextId();
		theirs.codeUser = other.codeUser;
		theirs.content = "广告广告";
		theirs.timestamp = 1;
		PostsData.of(server.store).subject("3003").comments.add(theirs);

		SelectedTopicActivity topic = openTopic(0);
		comment(topic, "我来说两句");
		ListView rows = list(topic, R.id.contentPullRefreshLV);

		// long press on my comment (the second): delete, confirmed
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, rows.getHeaderViewsCount() + 2, 0);
		PopuDialog menu = (PopuDialog) ShadowDialog.getLatestDialog();
		// On my own comment the menu's fourth item is delete_it. On the other user's comment it
		// becomes accuse.
		assertEquals(topic.getString(R.string.delete_it), menu.item4.getText().toString());
		menu.item4.performClick();
		Jobs.tapInDialog(topic.getString(R.string.confirm));
		Jobs.waitUntil(() -> "删除成功".equals(Jobs.toastText()));
		// After the confirmed delete, only the other user's comment remains in the store.
		assertEquals(1, PostsData.of(server.store).subject("3003").comments.size());

		// long press on theirs: report it as an ad
		rows.getOnItemLongClickListener().onItemLongClick(rows, null, rows.getHeaderViewsCount() + 1, 0);
		menu = (PopuDialog) ShadowDialog.getLatestDialog();
		assertEquals(topic.getString(R.string.accuse), menu.item4.getText().toString());
		menu.item4.performClick();
		// The report dialog's ad button picks the reason, and the server records a report with the
		// comment's id and type "2".
		ShadowDialog.getLatestDialog().findViewById(R.id.wantonADBtn).performClick();
		Jobs.waitUntil(() -> "举报成功".equals(Jobs.toastText()));
		PostsData.Report report = PostsData.of(server.store).reports.get(0);
		assertEquals(theirs.id, report.id);
		assertEquals("2", report.type);
	}

	@Test
	public void albumListOpensAlbumAndItsTopic() throws Exception {
		AlbumMainActivity albums = Robolectric.buildActivity(AlbumMainActivity.class).setup().get();
		ListView rows = list(albums, R.id.aa0210_albummain_list);
		// The album list holds a single album, which is opened through its row's inner layout.
		Jobs.waitUntil(() -> Jobs.items(rows) != null && Jobs.items(rows).getCount() == 1);
		Jobs.items(rows).getView(0, null, rows).findViewById(R.id.aa0210_info_list_item_lya).performClick();
		SelectedAlbumActivity album = Jobs.next(albums, SelectedAlbumActivity.class);
		ListView cells = list(album, R.id.pull_to_refresh_listview);
		Jobs.waitUntil(() -> Jobs.items(cells) != null);
		assertEquals("开学季", ((android.widget.TextView) album.findViewById(R.id.title_text)).getText().toString());
		assertEquals(2, Jobs.items(cells).getCount());

		// the library guide cell of the first row opens its topic
		View row = Jobs.items(cells).getView(0, null, cells);
		View cell = row.findViewById(R.id.select_album_2_item_2);
		// The overlay is the cell's last child, drawn on top of its text or image.
		View overlay = ((android.view.ViewGroup) cell).getChildAt(((android.view.ViewGroup) cell).getChildCount() - 1);
		// the overlay over the cell's text or image is clear until pressed
		assertEquals(android.graphics.PixelFormat.TRANSPARENT, overlay.getBackground().getCurrent().getOpacity());
		overlay.performClick();
		SelectedTopicActivity topic = Jobs.next(album, SelectedTopicActivity.class);
		Jobs.waitUntil(() -> Jobs.items(list(topic, R.id.contentPullRefreshLV)) != null);
		assertTrue(topicShown(topic).contains("图书馆使用攻略"));
	}

	@Test
	public void unknownTopicShowsTheRetryView() throws Exception {
		// An idSubject the server doesn't know. The screen shows its empty-content layout and
		// hides the bottom layout.
		android.content.Intent intent = new android.content.Intent().putExtra("idSubject", "9999");
		SelectedTopicActivity topic = Robolectric.buildActivity(SelectedTopicActivity.class, intent).setup().get();
		Jobs.waitUntil(() -> topic.findViewById(R.id.emptyContentLayout).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, topic.findViewById(R.id.emptyContentLayout).getVisibility());
		assertEquals(View.GONE, topic.findViewById(R.id.bottomLayout).getVisibility());
	}
}
