/*
 * Robolectric tests of an activity's comment list, run against a stub server: each test signs in,
 * posts comments through the comment screen, then opens the activity page on its comments tab. The
 * helpers share one convention: the comment list's adapter holds a top view first, so comment i
 * sits at row i + 1 and n comments give a count of n + 1. Long presses are driven by calling the
 * list's long-click listener directly, and the popup menu is read back as the latest dialog.
 * Server effects are checked through the store or by reloading the comments, and toasts are
 * awaited by their exact text because replies arrive asynchronously.
 */
package com.belnevia.smcp.activity.movement;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.ActivitiesCommentActivity;
import com.belnevia.smcp.common.widget.CommonDialog;
import com.belnevia.smcp.common.widget.PopuDialog;
import com.belnevia.smcp.activity.entity.CommentEntity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** An activity's comments: delete your own, report or copy another's by a long press, re-sort them; share the activity. */
@RunWith(RobolectricTestRunner.class)
public class MovementCommentJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * getNextStartedActivity removes each intent it returns, so the empty loop drains whatever the
	 * sign-in queued until it yields null, leaving later checks to see only what the tests start.
	 */
	private void signIn(String mail, String name) throws Exception {
		Jobs.signIn(server, mail, name);
		// the login then opens the main screen: not part of these jobs
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The signed-in user comments on the activity through the comment screen its page opens. */
	private static void comment(String idActivity, String text) throws Exception {
		// Builds the intent the activity page would send: the activity id, the name of the id
		// field, and the request path the comment is posted to.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesCommentActivity.class);
		intent.putExtra("idActivity", idActivity);
		intent.putExtra("idName", "idActivity");
		intent.putExtra("isComment", "0");
		intent.putExtra("requestUrl", "/sid/activityService/vid/postActivityComment");
		ActivitiesCommentActivity screen = Robolectric.buildActivity(ActivitiesCommentActivity.class, intent).setup().get();
		((EditText) screen.findViewById(R.id.commentContent)).setText(text);
		screen.findViewById(R.id.rightBtn).performClick();
		// The screen finishes only after the post, so waiting for it to finish is how callers know
		// the comment is stored.
		Jobs.waitUntil(screen::isFinishing);
		assertTrue(screen.isFinishing());
	}

	/** The activity's page, on its comments page with the comments loaded. */
	private static MovementDetailActivity comments(String idActivity, int count) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementDetailActivity.class);
		intent.putExtra("idActivity", idActivity);
		MovementDetailActivity detail = Robolectric.buildActivity(MovementDetailActivity.class, intent).setup().get();
		// The bottom bar becomes visible once the activity's data has loaded; tapping the comments
		// tab before that would race the load.
		Jobs.waitUntil(() -> detail.findViewById(R.id.movement_bottom_ll).getVisibility() == View.VISIBLE);
		detail.findViewById(R.id.movemcent_comment_rb).performClick();
		ListView list = list(detail);
		// the comment list: the comments' top view, then one row a comment
		Jobs.waitUntil(() -> list.getAdapter() != null && Jobs.items(list).getCount() == count + 1);
		// Example: two comments give a count of 3; if the wait ends without reaching count + 1,
		// the test fails here.
		assertEquals(count + 1, Jobs.items(list).getCount());
		return detail;
	}

	private static ListView list(MovementDetailActivity detail) {
		// The pull-to-refresh widget wraps a plain ListView; the rows, adapter and listeners all
		// belong to that inner view.
		return ((PullToRefreshListView) detail.findViewById(R.id.comment_list)).getRefreshableView();
	}

	/** The text of a comment's row (comment i is the app's row i + 1, after the top view). */
	private static String commentText(MovementDetailActivity detail, int i) {
		View row = Jobs.row(list(detail), i + 1);
		return ((TextView) row.findViewById(R.id.message_content_tv)).getText().toString();
	}

	/** A long press on a comment's row, as the list reports it; the app's menu for it. */
	private static PopuDialog longPress(MovementDetailActivity detail, int i) {
		ListView list = list(detail);
		// The listener gets positions in the inner ListView, which counts its own header views
		// before the adapter's top view; with h headers, comment 0 is at h + 1 and comment 1 at h
		// + 2.
		int position = list.getHeaderViewsCount() + 1 + i;
		// A fresh row view is built from the adapter for the call, so no laid-out child is needed.
		View row = list.getAdapter().getView(position, null, list);
		list.getOnItemLongClickListener().onItemLongClick(list, row, position, position);
		// The menu is whatever dialog was shown last, so the cast holds only when the long press
		// opened it.
		return (PopuDialog) ShadowDialog.getLatestDialog();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Waiting on the exact text rather than on any toast keeps an older toast from an earlier
		// step from passing.
		Jobs.waitUntil(() -> text.equals(Jobs.toastText()));
		assertEquals(text, Jobs.toastText());
	}

	@Test
	public void deleteOwnCommentByLongPress() throws Exception {
		signIn("wang@campus.edu", "王同学");
		comment("A1", "我先占个座");
		MovementDetailActivity detail = comments("A1", 1);
		PopuDialog menu = longPress(detail, 0);
		// On one's own comment the fourth menu item reads as delete; on another user's comment it
		// reads as report, as the report test checks.
		assertEquals(detail.getString(R.string.dpe_delete), menu.item4.getText().toString());
		menu.item4.performClick();
		// Deleting asks for confirmation first; the sure button sends the request.
		Jobs.tapInDialog(detail.getString(R.string.dialog_sure));
		waitForToast("删除成功");
		// After deletion only the top view remains, so the count drops from 2 to 1 and the
		// empty-list text shows.
		assertEquals(1, Jobs.items(list(detail)).getCount());
		TextView none = (TextView) detail.findViewById(R.id.comment_no_data);
		assertEquals(detail.getString(R.string.no_activity_comment), none.getText().toString());
		// gone on the server too
		comments("A1", 0);
	}

	/** A comment with a photo from the gallery and a voice clip. */
	@Test
	public void commentWithPhotoAndVoiceIsPostedOnce() throws Exception {
		signIn("wang@campus.edu", "王同学");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivitiesCommentActivity.class);
		intent.putExtra("idActivity", "A1");
		intent.putExtra("idName", "idActivity");
		intent.putExtra("requestUrl", "/sid/activityService/vid/postActivityComment");
		ActivitiesCommentActivity screen = Robolectric.buildActivity(ActivitiesCommentActivity.class, intent).setup().get();
		screen.findViewById(R.id.imageView).performClick();
		// The image button opens a dialog whose bottom button starts a gallery pick; the test then
		// answers that request itself.
		ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_button_bottom).performClick();
		File png = new File(screen.getCacheDir(), "photo.png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			// A 40 by 30 bitmap written out as PNG gives the pick result a real image file in the
			// cache directory.
			Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// The intent the screen started for a result is handed back with RESULT_OK and the file's
		// URI as data, as a gallery would return it.
		shadowOf(screen).receiveResult(shadowOf(screen).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(png)));
		// The delete-image button appears once the picked image is attached to the comment.
		Jobs.waitUntil(() -> screen.findViewById(R.id.delImgBtn).getVisibility() == View.VISIBLE);
		// a recording goes to shared storage: record, then stop
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		screen.findViewById(R.id.audioBtn).performClick();
		screen.findViewById(R.id.imageAudio).performClick();
		screen.findViewById(R.id.imageAudio).performClick();
		// Idling the main looper runs the work the taps posted, so the voice clip is in place
		// before the send.
		shadowOf(Looper.getMainLooper()).idle();
		screen.findViewById(R.id.rightBtn).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		// both uploads answer before the main thread handles either reply
		for (int i = 0; i < 500 && server.store.uploads.size() < 2; i++) {
			Thread.sleep(10);
		}
		Thread.sleep(300);
		Jobs.waitUntil(screen::isFinishing);
		// A single comment on the list shows the post reached the server once, not once per
		// upload.
		comments("A1", 1);
	}

	@Test
	public void reportAnotherUsersCommentByLongPress() throws Exception {
		signIn("li@campus.edu", "李同学");
		// The comment is posted while signed in as the first user, so after the switch it belongs
		// to someone else and the menu offers report.
		comment("A1", "加微信领资料");
		signIn("wang@campus.edu", "王同学");
		MovementDetailActivity detail = comments("A1", 1);
		// Item 0 among the adapter's items is the first comment, since the top view is not one of
		// them; its id is what the report must carry.
		String idComment = ((CommentEntity) Jobs.items(list(detail)).getItem(0)).getIdComments();
		PopuDialog menu = longPress(detail, 0);
		assertEquals(detail.getString(R.string.public_report), menu.item4.getText().toString());
		menu.item4.performClick();
		// The second button of the report dialog picks a reason and sends the report.
		ShadowDialog.getLatestDialog().findViewById(R.id.accuse_button2).performClick();
		waitForToast("举报成功");
		// The first report stored on the server holds the comment's id, together with the item and
		// type values the app sent for a comment report.
		PostsData.Report report = PostsData.of(server.store).reports.get(0);
		assertEquals(idComment, report.id);
		assertEquals("4", report.item);
		assertEquals("2", report.type);
	}

	@Test
	public void copyACommentByLongPress() throws Exception {
		signIn("li@campus.edu", "李同学");
		comment("A1", "报告厅在图书馆三楼");
		signIn("wang@campus.edu", "王同学");
		MovementDetailActivity detail = comments("A1", 1);
		// The second menu item copies the comment's text to the clipboard and shows the
		// public_copy string as a toast.
		longPress(detail, 0).item2.performClick();
		assertEquals(detail.getString(R.string.public_copy), Jobs.toastText());
		ClipboardManager clipboard = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("报告厅在图书馆三楼", clipboard.getText().toString());
	}

	@Test
	public void reSortComments() throws Exception {
		signIn("wang@campus.edu", "王同学");
		comment("A1", "第一条");
		comment("A1", "第二条");
		MovementDetailActivity detail = comments("A1", 2);
		// Comments come in posting order, so the first one posted is at index 0 before any
		// re-sort.
		assertEquals("第一条", commentText(detail, 0));
		Button order = (Button) detail.findViewById(R.id.movement_order_btn);
		// One tap reverses the order so the newest comes first and the button shows the invert
		// label; a second tap restores both the order and the label.
		order.performClick();
		Jobs.waitUntil(() -> "第二条".equals(commentText(detail, 0)));
		assertEquals("第二条", commentText(detail, 0));
		assertEquals("第一条", commentText(detail, 1));
		assertEquals(detail.getString(R.string.public_movement_comment_invert), order.getText().toString());
		order.performClick();
		Jobs.waitUntil(() -> "第一条".equals(commentText(detail, 0)));
		assertEquals(detail.getString(R.string.public_movement_comment_order), order.getText().toString());
	}

	@Test
	public void shareAnActivity() throws Exception {
		signIn("wang@campus.edu", "王同学");
		// Zero comments is enough here, because the helper serves only to open a fully loaded
		// page.
		MovementDetailActivity detail = comments("A1", 0);
		detail.findViewById(R.id.movement_more_btn).performClick();
		CommonDialog more = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals(detail.getString(R.string.public_share), more.button8.getText().toString());
		more.button8.performClick();
		// The share dialog lists its targets by label; tapping one reports success with a toast.
		Jobs.tapInDialog("微信");
		waitForToast("分享成功");
	}
}
