/*
 * Tests publishing from the home screen's shortcut popup into CreateDynamicActivity against a
 * StubServer, then reads the server's store to check what arrived. openPublish, type and pickPhoto
 * build a draft as a user would: the popup item picks post or poll, type focuses the content
 * field, and pickPhoto answers the gallery intent with a real PNG written to the cache directory.
 * Robolectric records started activities but never launches them, so results from the gallery and
 * the options screen are handed back with receiveResult.
 */
package com.belnevia.smcp.activity.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.NinePatchDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.SearchEdittext;
import com.belnevia.smcp.home.HomeActivity;
import com.belnevia.smcp.newversion.dynamic.DynamicMainActivity;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Publishing: a post with text and a photo (then listed in the user's feed), a poll, and what the screen refuses. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// No user reference is kept; these tests inspect posts, not their author.
		Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The home screen's shortcut popup: "new post" or "new poll". */
	private static CreateDynamicActivity openPublish(boolean poll) throws Exception {
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		Button publish = (Button) home.findViewById(R.id.btn_per_info);
		// a word on an image
		assertEquals("发布", publish.getText().toString());
		// getCurrent resolves a state-list background to the drawable for the button's current
		// state.
		assertTrue(publish.getBackground().getCurrent() instanceof NinePatchDrawable);
		publish.performClick();
		// The popup is the newest one recorded by the application shadow; item 4 opens the poll
		// form, item 1 a plain post.
		PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		popup.getContentView().findViewById(poll ? R.id.shortcut_item_4_view : R.id.shortcut_item_1_view).performClick();
		return Jobs.next(home, CreateDynamicActivity.class);
	}

	/** Types into the post's text field, as a user who tapped it (the field has the focus). */
	private static void type(CreateDynamicActivity create, String text) {
		EditText content = (EditText) create.findViewById(R.id.dynamic_content);
		content.requestFocus();
		// Robolectric's activity answers getCurrentFocus() from its own field, not from the window
		shadowOf(create).setCurrentFocus(content);
		content.setText(text);
	}

	/** Taps the first photo slot, picks "gallery" and hands back a picture file. */
	private static void pickPhoto(CreateDynamicActivity create) throws Exception {
		create.findViewById(R.id.dynamic_image).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_button_bottom).performClick();
		// The gallery intent is captured, not launched; reusing it in receiveResult matches the
		// reply to that request.
		ShadowActivity.IntentForResult pick = shadowOf(create).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.intent.getAction());
		File png = new File(create.getCacheDir(), "photo.png");
		// A small solid bitmap is enough to write a valid PNG the screen can load from a file Uri.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(create).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(png)));
		// The photo is attached asynchronously; the delete button becoming visible signals it is
		// in the slot.
		Jobs.waitUntil(() -> create.findViewById(R.id.delImg_btn).getVisibility() == View.VISIBLE);
	}

	@Test
	public void publishTextWithPhotoThenMyFeedListsIt() throws Exception {
		CreateDynamicActivity create = openPublish(false);
		type(create, "图书馆今天人很多");
		pickPhoto(create);
		create.findViewById(R.id.rightBtn).performClick();
		Jobs.waitUntil(create::isFinishing);
		// Success returns RESULT_OK to the caller as well as showing the toast.
		assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
		assertEquals("发布成功", Jobs.toastText());
		PostsData.Post post = PostsData.of(server.store).posts.values().iterator().next();
		assertEquals("图书馆今天人很多", post.content);
		assertEquals(1, post.posters.size());
		// The one poster entry must be a key of the server's uploads map, so the photo was
		// actually uploaded.
		assertTrue(server.store.uploads.containsKey(post.posters.get(0)));

		// the posts tab: my feed
		DynamicMainActivity feed = Robolectric.buildActivity(DynamicMainActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.dynamic_list)).getRefreshableView();
		// Exactly one row is awaited, so a feed listing the post twice or listing other posts
		// would time out.
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() == 1);
		assertTrue(Jobs.texts(Jobs.row(list, 0)).contains("图书馆今天人很多"));
	}

	@Test
	public void emptyPostIsRefused() throws Exception {
		CreateDynamicActivity create = openPublish(false);
		// Whitespace alone counts as empty: toast, open screen and empty store all show nothing
		// was sent.
		type(create, "  ");
		create.findViewById(R.id.rightBtn).performClick();
		Jobs.waitUntil(() -> Jobs.toastText() != null);
		assertEquals(create.getString(R.string.create_post_empty_content), Jobs.toastText());
		assertFalse(create.isFinishing());
		assertTrue(PostsData.of(server.store).posts.isEmpty());
	}

	@Test
	public void publishPollWithTwoOptions() throws Exception {
		CreateDynamicActivity create = openPublish(true);
		type(create, "周末去哪儿");
		// no options yet: refused
		create.findViewById(R.id.rightBtn).performClick();
		// Checked without a wait, so this refusal must appear during the tap itself.
		assertEquals(create.getString(R.string.create_vote_too_few_items), Jobs.toastText());

		create.findViewById(R.id.vote_item).performClick();
		DynamicVoteListActivity options = Jobs.next(create, DynamicVoteListActivity.class);
		ViewGroup rows = (ViewGroup) options.findViewById(R.id.vote_item_layout);
		((SearchEdittext) rows.getChildAt(0).findViewById(R.id.vote_item_content)).setText("爬山");
		((SearchEdittext) rows.getChildAt(1).findViewById(R.id.vote_item_content)).setText("看电影");
		options.findViewById(R.id.com_btn_ttb_right).performClick();
		assertTrue(options.isFinishing());
		// An intent naming DynamicVoteListActivity identifies the request, and the options
		// screen's own result code and intent are passed back unchanged.
		Intent asked = new Intent(create, DynamicVoteListActivity.class);
		shadowOf(create).receiveResult(asked, shadowOf(options).getResultCode(), shadowOf(options).getResultIntent());

		create.findViewById(R.id.rightBtn).performClick();
		Jobs.waitUntil(create::isFinishing);
		PostsData.Post post = PostsData.of(server.store).posts.values().iterator().next();
		assertEquals("周末去哪儿", post.content);
		// voteType and the second option's text show the options arrived intact and in order.
		assertEquals("1", post.voteType);
		assertEquals(2, post.voteItems.size());
		assertEquals("看电影", post.voteItems.get(1).text);
	}

	/** Back with a draft asks first; cancel keeps the screen and the draft. */
	@Test
	public void backWithDraftAsksFirst() throws Exception {
		CreateDynamicActivity create = openPublish(false);
		type(create, "图书馆今天人很多");
		// Back is sent as a down then an up event, the pair dispatchKeyEvent needs to reach the
		// screen's back handling.
		create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		create.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(create.isFinishing());
		// The cancel button is found by its label through Jobs.tapInDialog.
		Jobs.tapInDialog(create.getString(R.string.cancel));
		assertFalse(create.isFinishing());
		assertEquals("图书馆今天人很多", ((EditText) create.findViewById(R.id.dynamic_content)).getText().toString());
	}
}
