/*
 * Robolectric tests of the campus activity screens, run against a stub server with one user signed
 * in before every test. Screens are either built directly from intents carrying an activity id or
 * reached by a tap and Jobs.next, and each check waits with waitWithClock until the asynchronous
 * reply has changed the view. A join switches the join button to the quit label, and this is
 * checked again on a freshly opened page so the state comes from the server. The list, the side
 * menu and the user's own list are read through their adapters' MovementEntity items.
 */
package com.belnevia.smcp.activity.movement;

import static com.belnevia.smcp.Jobs.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.ActivitiesCommentActivity;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.usercenter.UserMovementActivity;
import com.belnevia.smcp.common.widget.CommonDialog;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.stubs.server.StubServer;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Campus activities: the list by type, an activity's page, joining (directly or with the form), quitting, collecting, commenting. */
@RunWith(RobolectricTestRunner.class)
public class MovementJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// Signing in here makes every test act as the same user; each test still gets a fresh
		// server, so joins and collections do not carry over from one test to the next.
		Jobs.signIn(server, "wang@campus.edu", "王同学");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * The pull-to-refresh widget wraps a ListView, and the rows and adapter belong to that inner
	 * view.
	 */
	private static ListView rows(Activity screen, int id) {
		return ((PullToRefreshListView) screen.findViewById(id)).getRefreshableView();
	}

	private static List<String> titles(ListView list) {
		List<String> titles = new ArrayList<String>();
		ListAdapter adapter = Jobs.items(list);
		// A null adapter yields an empty list, so the waits can poll titles before the first load
		// without throwing.
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			titles.add(((com.belnevia.smcp.activity.entity.MovementEntity) adapter.getItem(i)).getTitleActivity());
		}
		return titles;
	}

	/** A finger drags the list up from its end, past the footer, and lets go. */
	public static void pullUp(PullToRefreshListView view) {
		ListView list = view.getRefreshableView();
		// Selecting the last row scrolls the list to its end, and idling 100 ms lets the scroll
		// settle, so the drag begins where loading more can be triggered.
		list.setSelection(list.getCount() - 1);
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		long t = SystemClock.uptimeMillis();
		// The drag starts at the horizontal middle, 80% of the way down the widget; with a height
		// of 1000 it starts at y 800.
		float x = view.getWidth() / 2f;
		float y = view.getHeight() * 0.8f;
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		// Twenty moves, 10 ms apart and 30 px each, carry the finger 600 px up over 200 ms;
		// starting from y 800, the last move is at 200.
		for (int i = 1; i <= 20; i++) {
			view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y - i * 30, 0));
		}
		// Lifting 20 ms after the last move, at the same final offset, ends the gesture and
		// releases the pull.
		view.dispatchTouchEvent(MotionEvent.obtain(t, t + 220, MotionEvent.ACTION_UP, x, y - 600, 0));
	}

	private static MovementDetailActivity open(String idActivity) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementDetailActivity.class);
		intent.putExtra("idActivity", idActivity);
		MovementDetailActivity detail = Robolectric.buildActivity(MovementDetailActivity.class, intent).setup().get();
		// The bottom bar appears once the page's data has loaded; the assert that follows fails
		// plainly if the wait stopped without it.
		waitWithClock(() -> detail.findViewById(R.id.movement_bottom_ll).getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, detail.findViewById(R.id.movement_bottom_ll).getVisibility());
		return detail;
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void waitForToast(String text) throws InterruptedException {
		// Matching the exact text stops an older toast with different text from satisfying the
		// wait.
		waitWithClock(() -> text.equals(Jobs.toastText()));
		assertEquals(text, Jobs.toastText());
	}

	@Test
	public void listPagesAndFiltersByType() throws Exception {
		MovementListActivity screen = Robolectric.buildActivity(MovementListActivity.class).setup().get();
		ListView list = rows(screen, R.id.mPullToRefreshView);
		// The first page holds 5 activities; the pull-up loads the next 3, for 8 in all, with the
		// badminton match last.
		waitWithClock(() -> titles(list).size() == 5);
		assertEquals("人工智能前沿讲座", titles(list).get(0));

		pullUp((PullToRefreshListView) screen.findViewById(R.id.mPullToRefreshView));
		waitWithClock(() -> titles(list).size() == 8);
		assertEquals("羽毛球友谊赛", titles(list).get(7));

		// Before filtering, the title is the all-activities label; choosing a type changes it to
		// that type's title.
		assertEquals("全部活动", text(screen, R.id.title));
		// the side menu: the type "体育" shows only sports activities
		ListView menu = (ListView) screen.findViewById(R.id.activity_list_view);
		waitWithClock(() -> menu.getAdapter() != null);
		// Row 2 of the side menu is built from its adapter and the title view held in its
		// ViewHolder tag is tapped; the list then reloads with only the three sports activities.
		View sports = menu.getAdapter().getView(2, null, menu);
		((MovementListActivity.ViewHolder) sports.getTag()).title.performClick();
		waitWithClock(() -> titles(list).size() == 3);
		assertEquals("[校园秋季马拉松, 院系篮球联赛, 羽毛球友谊赛]", titles(list).toString());
		assertEquals("体育活动", text(screen, R.id.title));
	}

	@Test
	public void rowOpensTheActivityPage() throws Exception {
		MovementListActivity screen = Robolectric.buildActivity(MovementListActivity.class).setup().get();
		ListView list = rows(screen, R.id.mPullToRefreshView);
		waitWithClock(() -> titles(list).size() == 5);
		// Row 1 of the list is the marathon; the tap goes to the row's inner layout, which starts
		// the page.
		View row = Jobs.row(list, 1);
		row.findViewById(R.id.item_movement_hot_linear).performClick();
		MovementDetailActivity detail = Jobs.next(screen, MovementDetailActivity.class);
		// The title view is also checked for null, because the page's views may not exist yet when
		// polling begins.
		waitWithClock(() -> detail.findViewById(R.id.movemenet_title) != null
				&& "校园秋季马拉松".equals(text(detail, R.id.movemenet_title)));
		assertEquals("校园秋季马拉松", text(detail, R.id.movemenet_title));
		assertEquals("东区体育场", text(detail, R.id.movemenet_address));
		// The address and the join label confirm the page was filled from the server's data for
		// that activity.
		assertEquals("我要参加", text(detail, R.id.movement_join_btn));
	}

	@Test
	public void joinDirectly() throws Exception {
		MovementDetailActivity detail = open("A1");
		detail.findViewById(R.id.movement_join_btn).performClick();
		// A direct join needs no form, and on success the button switches to the quit label.
		waitForToast("报名成功");
		assertEquals("退出活动", text(detail, R.id.movement_join_btn));
		// the server counts the new participant
		MovementDetailActivity again = open("A1");
		assertEquals("退出活动", text(again, R.id.movement_join_btn));
		assertTrue(text(again, R.id.movemenet_num).endsWith("1"));
	}

	@Test
	public void signUpWithTheForm() throws Exception {
		MovementDetailActivity detail = open("A2");
		detail.findViewById(R.id.movement_join_btn).performClick();
		// This activity requires the form, so the join tap opens the sign-up screen instead of
		// posting.
		MovementJoinSureActivity form = Jobs.next(detail, MovementJoinSureActivity.class);
		// The form's notice ends with the activity's cost, 20, the same value the next test passes
		// as the coast extra.
		assertTrue(text(form, R.id.movement_joinsure_notice).endsWith("20"));
		((EditText) form.findViewById(R.id.movement_joinsure_name)).setText("王小明");
		((EditText) form.findViewById(R.id.movement_joinsure_contact)).setText("13912345678");
		((EditText) form.findViewById(R.id.movement_joinsure_address)).setText("南区3#楼");
		form.findViewById(R.id.movement_joinsure_ok).performClick();
		// The form finishes once the sign-up is accepted; after that the success toast and the
		// page's static isJoin flag of "1" can be read.
		waitWithClock(form::isFinishing);
		assertEquals("报名成功", Jobs.toastText());
		assertEquals("1", MovementDetailActivity.isJoin);
		MovementDetailActivity again = open("A2");
		assertEquals("退出活动", text(again, R.id.movement_join_btn));
		// the page's sign-up data, as the server keeps it
		assertEquals("南区3#楼", ((MovementEntity) ReflectionHelpers.getField(again, "me")).getPerson().getAddress());
	}

	@Test
	public void signUpFormNeedsEveryFieldAndAMobileNumber() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovementJoinSureActivity.class);
		intent.putExtra("idActivity", "A2");
		intent.putExtra("coast", "20");
		// The form is built directly with the id and cost extras the page would pass, so its
		// checks run without the page.
		MovementJoinSureActivity form = Robolectric.buildActivity(MovementJoinSureActivity.class, intent).setup().get();
		((EditText) form.findViewById(R.id.movement_joinsure_name)).setText("王小明");
		form.findViewById(R.id.movement_joinsure_ok).performClick();
		// A name on its own fails the all-fields check at once, with no wait for the server.
		assertEquals(form.getString(R.string.movement_joinsure_nullerror), Jobs.toastText());
		((EditText) form.findViewById(R.id.movement_joinsure_contact)).setText("12345");
		((EditText) form.findViewById(R.id.movement_joinsure_address)).setText("东区3号楼");
		form.findViewById(R.id.movement_joinsure_ok).performClick();
		// With every field filled, the contact 12345 fails the mobile-number check and the form
		// stays open.
		assertEquals(form.getString(R.string.movement_joinsure_telerror), Jobs.toastText());
		assertFalse(form.isFinishing());
		// The page still offers join, so neither rejected form sent a sign-up.
		assertEquals("我要参加", text(open("A2"), R.id.movement_join_btn));
	}

	@Test
	public void closedOrNotStartedActivityCannotBeJoined() throws Exception {
		MovementDetailActivity closed = open("A4");
		closed.findViewById(R.id.movement_join_btn).performClick();
		// A closed activity answers the join tap with the movement_state_join toast.
		assertEquals(closed.getString(R.string.movement_state_join), Jobs.toastText());
		// one that hasn't begun keeps offering "join" but a tap does nothing
		MovementDetailActivity notStarted = open("A3");
		notStarted.findViewById(R.id.movement_join_btn).performClick();
		// For an activity that has not begun, no screen starts and the toast text is still the
		// closed activity's, so the tap produced no toast with different text.
		assertNull(shadowOf(notStarted).getNextStartedActivity());
		assertEquals(closed.getString(R.string.movement_state_join), Jobs.toastText());
		assertEquals("我要参加", text(notStarted, R.id.movement_join_btn));
	}

	@Test
	public void quitAJoinedActivity() throws Exception {
		MovementDetailActivity detail = open("A5");
		Button join = (Button) detail.findViewById(R.id.movement_join_btn);
		join.performClick();
		waitForToast("报名成功");
		// The second tap, now on the quit label, asks for confirmation, and OK sends the quit.
		join.performClick();
		Jobs.tapInDialog(detail.getString(R.string.public_ok));
		waitForToast("已退出活动");
		assertEquals("我要参加", join.getText().toString());
		// A reopened page shows join again, so the quit reached the server.
		assertEquals("我要参加", text(open("A5"), R.id.movement_join_btn));
	}

	@Test
	public void collectAndUncollect() throws Exception {
		MovementDetailActivity detail = open("A6");
		detail.findViewById(R.id.movement_more_btn).performClick();
		// The more button opens a dialog whose first button toggles collecting, and its label
		// reflects the current state.
		CommonDialog more = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("收藏", more.button1.getText().toString());
		more.button1.performClick();
		waitForToast("收藏成功");
		// Reopening reads the collected state from the server, so the first button now reads as
		// uncollect.
		MovementDetailActivity again = open("A6");
		again.findViewById(R.id.movement_more_btn).performClick();
		CommonDialog moreAgain = (CommonDialog) ShadowDialog.getLatestDialog();
		assertEquals("取消收藏", moreAgain.button1.getText().toString());
		moreAgain.button1.performClick();
		waitForToast("已取消收藏");
	}

	@Test
	public void commentShowsOnTheCommentPage() throws Exception {
		MovementDetailActivity detail = open("A1");
		detail.findViewById(R.id.movement_comment_btn).performClick();
		// The request is peeked rather than removed, so Jobs.next can still open the comment
		// screen from it, while its intent is kept for returning the result.
		ShadowActivity.IntentForResult request = shadowOf(detail).peekNextStartedActivityForResult();
		ActivitiesCommentActivity comment = Jobs.next(detail, ActivitiesCommentActivity.class);
		((EditText) comment.findViewById(R.id.commentContent)).setText("一定准时到场");
		comment.findViewById(R.id.rightBtn).performClick();
		waitWithClock(comment::isFinishing);
		assertTrue(comment.isFinishing());
		// Handing the comment screen's result intent back to the page stands in for the system
		// returning it when that screen finishes.
		shadowOf(detail).receiveResult(request.intent, Activity.RESULT_OK, shadowOf(comment).getResultIntent());
		detail.findViewById(R.id.movemcent_comment_rb).performClick();
		ListView comments = rows(detail, R.id.comment_list);
		// A count of 2 is the comments' top view plus the new comment, which is then read from row
		// 1.
		waitWithClock(() -> comments.getAdapter() != null && Jobs.items(comments).getCount() == 2);
		View row = Jobs.row(comments, 1);
		assertEquals("一定准时到场", ((TextView) row.findViewById(R.id.message_content_tv)).getText().toString());
		// The row shows the signed-in user's name as the comment's author.
		assertEquals("王同学", ((TextView) row.findViewById(R.id.user_name_tv)).getText().toString());
	}

	@Test
	public void myActivitiesListWhatIJoined() throws Exception {
		// nothing joined yet: open activities are recommended, and one opens its page
		UserMovementActivity none = Robolectric.buildActivity(UserMovementActivity.class).setup().get();
		waitWithClock(() -> none.findViewById(R.id.user_activity_empty_gridView) != null);
		GridView recommended = (GridView) none.findViewById(R.id.user_activity_empty_gridView);
		// With nothing joined, the empty view's grid recommends 4 open activities, and item 1 is
		// the marathon.
		assertEquals(4, recommended.getAdapter().getCount());
		// performItemClick with a null view calls the grid's item click listener for position 1,
		// as a tap would.
		recommended.performItemClick(null, 1, 1);
		MovementDetailActivity detail = Jobs.next(none, MovementDetailActivity.class);
		waitWithClock(() -> detail.findViewById(R.id.movement_bottom_ll).getVisibility() == View.VISIBLE);
		assertEquals("校园秋季马拉松", text(detail, R.id.movemenet_title));

		MovementDetailActivity badminton = open("A8");
		badminton.findViewById(R.id.movement_join_btn).performClick();
		waitForToast("报名成功");
		// A freshly built list screen loads the user's joined activities, which now means only the
		// badminton match.
		UserMovementActivity mine = Robolectric.buildActivity(UserMovementActivity.class).setup().get();
		ListView list = rows(mine, R.id.refreshable_view);
		waitWithClock(() -> titles(list).size() == 1);
		assertEquals("[羽毛球友谊赛]", titles(list).toString());
	}
}
