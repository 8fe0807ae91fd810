/*
 * Checks the circle features end to end: creating a circle, browsing by type, searching, joining
 * directly or by application, the circle's page and profile, leaving, member blacklisting and the
 * notice. Each test seeds CirclesData, and PostsData where needed, straight into the StubServer's
 * store, signs in as the owner or as `li`, opens screens with the small open helper, and then
 * checks both what the screens show and what the store holds afterwards. Screens load their data
 * from the server asynchronously, so most steps wait on a condition before asserting.
 */
package com.belnevia.smcp.activity.group;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.stubs.server.CirclesData;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Circles: create one, find and join, a circle's page and profile, leave, apply and approve, members, notice. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

	private StubServer server;
	/**
	 * Shares the server's store, so circles made here and changes the app makes through the server
	 * are the same objects.
	 */
	private CirclesData circles;
	/**
	 * The owner creates every circle in these tests; `li` is the user who joins, applies, leaves
	 * or is blacklisted.
	 */
	private Store.User owner, li;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		circles = CirclesData.of(server.store);
		owner = server.store.register("wang@campus.edu", "secret1");
		owner.nameUser = "王芳";
		li = server.store.register("li@campus.edu", "secret2");
		li.nameUser = "李雷";
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/**
	 * Extras come in key, value pairs, all strings; an odd number of arguments makes the loop read
	 * past the array's end and throw.
	 */
	private static <T extends Activity> T open(Class<T> screen, String... extras) {
		Intent intent = new Intent();
		for (int i = 0; i < extras.length; i += 2) {
			intent.putExtra(extras[i], extras[i + 1]);
		}
		return Robolectric.buildActivity(screen, intent).setup().get();
	}

	/**
	 * Pull-to-refresh lists wrap the real ListView, which is what holds the adapter and takes item
	 * clicks.
	 */
	private static ListView list(Activity activity, int pullListId) {
		return ((PullToRefreshListView) activity.findViewById(pullListId)).getRefreshableView();
	}

	private static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	@Test
	public void createCircleWithTypeAndPlace() throws Exception {
		Jobs.signIn(owner);
		// the "create" tile of the circle home opens the form in formHome mode
		GroupCreateActivity create = open(GroupCreateActivity.class, "type", "formHome");
		// The form fills in after a load, so the test waits until its first item is shown before
		// typing.
		Jobs.waitUntil(() -> create.findViewById(R.id.item1).getVisibility() == View.VISIBLE);
		((EditText) create.findViewById(R.id.group_name_et)).setText("摄影社");
		((EditText) create.findViewById(R.id.group_introduce_et)).setText("周末一起拍照");

		create.findViewById(R.id.group_type_bt).performClick();
		GroupSortActivity sort = Jobs.next(create, GroupSortActivity.class);
		ListView types = list(sort, R.id.pull_refresh_list);
		Jobs.waitUntil(() -> types.getAdapter() != null && types.getAdapter().getCount() > 1);
		types.performItemClick(null, 2, 0); // header + second type (兴趣爱好)
		// Robolectric does not deliver activity results on its own, so the sort screen's result is
		// handed back to the create form with the request that started it.
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(sort).getResultIntent());

		create.findViewById(R.id.group_address_bt).performClick();
		GroupNearAddressActivity near = Jobs.next(create, GroupNearAddressActivity.class);
		ListView places = (ListView) near.findViewById(R.id.group_address_listView);
		Jobs.waitUntil(() -> places.getAdapter() != null && places.getAdapter().getCount() > 1);
		places.performItemClick(null, 1, 0);
		shadowOf(create).receiveResult(shadowOf(create).getNextStartedActivityForResult().intent,
				Activity.RESULT_OK, shadowOf(near).getResultIntent());

		create.findViewById(R.id.right_title_bt).performClick();
		Jobs.waitUntil(create::isFinishing);
		assertTrue(create.isFinishing());
		// No circles exist before this test, so the only value in the map is the one the form just
		// made.
		CirclesData.Circle made = circles.circles.values().iterator().next();
		assertEquals("摄影社", made.name);
		assertEquals("周末一起拍照", made.desc);
		// The code of the type chosen on the sort screen.
		assertEquals("2", made.codeCat);
		assertEquals("1", made.rangeCircle);
		assertFalse(made.nameLocation.isEmpty());
		// The creator is stored as the circle's owner.
		assertEquals(CirclesData.OWNER, made.members.get(owner.codeUser));
	}

	@Test
	public void createNeedsNameAndType() throws Exception {
		Jobs.signIn(owner);
		GroupCreateActivity create = open(GroupCreateActivity.class, "type", "formHome");
		Jobs.waitUntil(() -> create.findViewById(R.id.item1).getVisibility() == View.VISIBLE);
		create.findViewById(R.id.right_title_bt).performClick();
		// The name is checked first: with both fields empty only the name toast appears.
		assertEquals(create.getString(R.string.toast_please_input_group_name), Jobs.toastText());
		((EditText) create.findViewById(R.id.group_name_et)).setText("摄影社");
		create.findViewById(R.id.right_title_bt).performClick();
		assertEquals(create.getString(R.string.toast_please_selete_group_type), Jobs.toastText());
		// Neither failed attempt reached the server.
		assertTrue(circles.circles.isEmpty());
		assertFalse(create.isFinishing());
	}

	@Test
	public void browseTypesAndJoinFromTheList() throws Exception {
		circles.create(owner.codeUser, "摄影社", "2", "1");
		Jobs.signIn(li);
		GroupTypeActivity types = open(GroupTypeActivity.class);
		ListView typeList = list(types, R.id.com_pull_refresh_list);
		Jobs.waitUntil(() -> typeList.getAdapter() != null && typeList.getAdapter().getCount() > 1);
		View typeRow = Jobs.row(typeList, 1);
		// Type rows show the number of circles of that type, here the one made above.
		assertEquals("兴趣爱好( 1 )", ((TextView) typeRow.findViewById(R.id.circle_grouptype_item_type)).getText().toString());
		// performItemClick uses list positions, which count the header, so position 2 is the row
		// read above.
		typeList.performItemClick(typeRow, 2, 0);

		GroupTypeDetailActivity detail = Jobs.next(types, GroupTypeDetailActivity.class);
		ListView circleList = list(detail, R.id.com_pull_refresh_list);
		Jobs.waitUntil(() -> circleList.getAdapter() != null && circleList.getAdapter().getCount() > 0);
		View circleRow = Jobs.row(circleList, 0);
		assertEquals("摄影社", ((TextView) circleRow.findViewById(R.id.com_item_title)).getText().toString());
		circleRow.findViewById(R.id.com_item_add).performClick();
		// The add button of a circle with range "1" joins at once, with no application step.
		Jobs.waitUntil(() -> "加入成功".equals(Jobs.toastText()));
		assertEquals("加入成功", Jobs.toastText());
		CirclesData.Circle circle = circles.circles.values().iterator().next();
		assertEquals(CirclesData.MEMBER, circle.members.get(li.codeUser));
	}

	@Test
	public void searchCirclesByName() throws Exception {
		circles.create(owner.codeUser, "摄影社", "2", "1");
		circles.create(owner.codeUser, "读书会", "1", "1");
		Jobs.signIn(li);
		GroupTypeActivity types = open(GroupTypeActivity.class);
		((EditText) types.findViewById(R.id.com_edit)).setText("  ");
		types.findViewById(R.id.com_search).performClick();
		assertNull(shadowOf(types).getNextStartedActivity());

		((EditText) types.findViewById(R.id.com_edit)).setText("摄影");
		types.findViewById(R.id.com_search).performClick();
		GroupSearchActivity search = Jobs.next(types, GroupSearchActivity.class);
		ListView found = list(search, R.id.pull_refresh_list);
		Jobs.waitUntil(() -> found.getAdapter() != null && found.getAdapter().getCount() > 0);
		// Adapter count minus headers and footers gives the data rows: only the circle whose name
		// contains the term.
		assertEquals(1, found.getAdapter().getCount() - found.getHeaderViewsCount() - found.getFooterViewsCount());
		assertEquals("摄影社", ((TextView) Jobs.row(found, 0).findViewById(R.id.group_name)).getText().toString());
	}

	@Test
	public void searchWithNoMatchSaysSo() throws Exception {
		circles.create(owner.codeUser, "摄影社", "2", "1");
		Jobs.signIn(li);
		// Opens the search screen directly with its search text extra.
		GroupSearchActivity search = open(GroupSearchActivity.class, "searchTxt", "篮球");
		Jobs.waitUntil(() -> search.getString(R.string.unluck_search_no).equals(Jobs.toastText()));
		assertEquals(search.getString(R.string.unluck_search_no), Jobs.toastText());
	}

	@Test
	public void circlePageOpensProfileAndMemberLeaves() throws Exception {
		CirclesData.Circle circle = circles.create(owner.codeUser, "摄影社", "2", "1");
		// Put into the store before sign-in, so the page loads `li` as a member.
		circle.members.put(li.codeUser, CirclesData.MEMBER);
		Jobs.signIn(li);
		// a row of "my circles" opens the circle's page with its id
		GroupDetailActivity page = open(GroupDetailActivity.class, "idCircle", circle.id);
		Jobs.waitUntil(() -> "摄影社".equals(text(page, R.id.top_title_bar_info_txt)));
		assertEquals("摄影社", text(page, R.id.top_title_bar_info_txt));

		page.findViewById(R.id.top_title_bar_right_btn2).performClick();
		// The menu's first entry leads a member to the circle's profile.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_title).performClick();
		GroupIntroduceActivity profile = Jobs.next(page, GroupIntroduceActivity.class);
		Jobs.waitUntil(() -> "摄影社".equals(text(profile, R.id.group_name)));
		assertEquals("王芳", text(profile, R.id.group_creater));
		// Two members: the owner and `li`.
		assertEquals("2", text(profile, R.id.group_member));
		assertEquals("兴趣爱好", text(profile, R.id.group_type));
		// the level its two members reached (data.json circleLevels), and what the level means
		assertEquals("LV1 新建圈子", text(profile, R.id.group_grade));
		profile.findViewById(R.id.group_grade).performClick();
		GroupGradeIntroduceActivity level = Jobs.next(profile, GroupGradeIntroduceActivity.class);
		assertEquals("刚刚建立的圈子。成员达到10人升为LV2。", text(level, R.id.group_level_desc));

		profile.findViewById(R.id.group_exit).performClick();
		Jobs.tapInDialog(profile.getString(R.string.dialog_button_ok));
		// Leaving is asynchronous: the test waits for both the store change and the toast.
		Jobs.waitUntil(() -> !circle.members.containsKey(li.codeUser) && "已退出圈子".equals(Jobs.toastText()));
		assertFalse(circle.members.containsKey(li.codeUser));
		// After leaving, the same button offers to join.
		assertEquals(profile.getString(R.string.group_button_join), text(profile, R.id.group_exit));
	}

	@Test
	public void circlePageListsPostsByReplyThenByPostingWithThePinned() throws Exception {
		CirclesData.Circle circle = circles.create(owner.codeUser, "摄影社", "2", "1");
		circle.members.put(li.codeUser, CirclesData.MEMBER);
		// Both posts are published with no circle and then moved into this one by setting idCircle
		// on the stored objects.
		PostsData.Post older = PostsData.of(server.store).publish(owner, "", "周六去植物园", null, null);
		PostsData.Post newer = PostsData.of(server.store).publish(owner, "", "器材推荐", null, null);
		older.idCircle = circle.id;
		newer.idCircle = circle.id;
		newer.top = true;
		Jobs.signIn(li);
		// Commenting on the older post gives it the most recent reply, so the default order puts
		// it first.
		Jobs.send("/sid/postService/vid/commentPost", "idPost", older.id, "comments", "我也去");
		GroupDetailActivity page = open(GroupDetailActivity.class, "idCircle", circle.id);
		ListView posts = list(page, R.id.list);
		// Three items: the head row and the two posts.
		Jobs.waitUntil(() -> posts.getAdapter() != null && Jobs.items(posts).getCount() == 3);
		// the head, then by last reply: the answered post first
		assertTrue(Jobs.texts(Jobs.row(posts, 1)).contains("周六去植物园"));
		java.util.ArrayList<View> byPosting = new java.util.ArrayList<View>();
		// The sort-by-posting control is found by its label inside the head row.
		Jobs.row(posts, 0).findViewsWithText(byPosting, page.getString(R.string.core_group_sort_create), View.FIND_VIEWS_WITH_TEXT);
		byPosting.get(0).performClick();
		// Sorted by posting time, the newer post now comes first and the older one second.
		Jobs.waitUntil(() -> Jobs.texts(Jobs.row(posts, 1)).contains("器材推荐"));
		assertTrue(Jobs.texts(Jobs.row(posts, 2)).contains("周六去植物园"));
		// the pinned post in the head
		assertTrue(Jobs.texts(Jobs.row(posts, 0)).contains("器材推荐"));
	}

	@Test
	public void joinFromTheProfile() throws Exception {
		CirclesData.Circle circle = circles.create(owner.codeUser, "摄影社", "2", "1");
		Jobs.signIn(li);
		GroupIntroduceActivity profile = open(GroupIntroduceActivity.class, "idCircle", circle.id);
		Jobs.waitUntil(() -> "摄影社".equals(text(profile, R.id.group_name)));
		profile.findViewById(R.id.group_exit).performClick();
		// Joining from the profile relabels the button to exit.
		Jobs.waitUntil(() -> profile.getString(R.string.group_button_exit).equals(text(profile, R.id.group_exit)));
		assertEquals(CirclesData.MEMBER, circle.members.get(li.codeUser));
		assertEquals(profile.getString(R.string.group_button_exit), text(profile, R.id.group_exit));
	}

	@Test
	public void applyToClosedCircleAndOwnerApproves() throws Exception {
		// A circle with range "2": adding it from the list opens the application screen instead of
		// joining.
		CirclesData.Circle circle = circles.create(owner.codeUser, "读书会", "1", "2");
		Jobs.signIn(li);
		// Opens the type's circle list directly with its code and name extras.
		GroupTypeDetailActivity list = open(GroupTypeDetailActivity.class, "codeCat", "1", "nameCat", "学习交流");
		ListView circleList = list(list, R.id.com_pull_refresh_list);
		Jobs.waitUntil(() -> circleList.getAdapter() != null && circleList.getAdapter().getCount() > 0);
		Jobs.row(circleList, 0).findViewById(R.id.com_item_add).performClick();
		GroupApplyTextActivity apply = Jobs.next(list, GroupApplyTextActivity.class);
		((EditText) apply.findViewById(R.id.edit)).setText("我也爱读书");
		apply.findViewById(R.id.titleRight).performClick();
		Jobs.waitUntil(apply::isFinishing);
		// The application screen returns ApplyOk "1" to the list that opened it.
		assertEquals("1", shadowOf(apply).getResultIntent().getStringExtra("ApplyOk"));
		assertEquals("我也爱读书", circle.applications.get(li.codeUser).message);
		// An application alone does not make `li` a member.
		assertFalse(circle.members.containsKey(li.codeUser));

		Jobs.signIn(owner);
		GroupDetailActivity page = open(GroupDetailActivity.class, "idCircle", circle.id);
		Jobs.waitUntil(() -> "读书会".equals(text(page, R.id.top_title_bar_info_txt)));
		// The owner's page shows one pending application.
		assertEquals("1", text(page, R.id.new_circle_detail_apply_num));
		page.findViewById(R.id.top_title_bar_right_btn2).performClick();
		// In the owner's menu this entry opens the pending applications.
		ShadowDialog.getLatestDialog().findViewById(R.id.switch_accept).performClick();
		GroupApplyForActivity requests = Jobs.next(page, GroupApplyForActivity.class);
		ListView rows = (ListView) requests.findViewById(R.id.listView);
		Jobs.waitUntil(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1);
		View request = Jobs.row(rows, 0);
		assertEquals("我也爱读书", ((TextView) request.findViewById(R.id.applyInfo)).getText().toString());
		request.findViewById(R.id.applyOk).performClick();
		Jobs.waitUntil(() -> circle.members.containsKey(li.codeUser));
		assertEquals(CirclesData.MEMBER, circle.members.get(li.codeUser));
		// Approving moves the applicant into the members and removes the application.
		assertTrue(circle.applications.isEmpty());
	}

	@Test
	public void applicationMessageOverThirtyIsRefused() throws Exception {
		CirclesData.Circle circle = circles.create(owner.codeUser, "读书会", "1", "2");
		Jobs.signIn(li);
		GroupApplyTextActivity apply = open(GroupApplyTextActivity.class, "idCircle", circle.id, "flagWhich", "0");
		((EditText) apply.findViewById(R.id.edit)).setText("这是一段非常非常长的申请理由这是一段非常非常长的申请理由这是一段");
		// The too-long text is refused before anything is sent, so no application is stored and
		// the screen stays open.
		apply.findViewById(R.id.titleRight).performClick();
		assertEquals(apply.getString(R.string.group_apply_text_too_long_toast), Jobs.toastText());
		assertTrue(circle.applications.isEmpty());
		assertFalse(apply.isFinishing());
	}

	@Test
	public void ownerPutsMemberOnBlacklist() throws Exception {
		CirclesData.Circle circle = circles.create(owner.codeUser, "摄影社", "2", "1");
		circle.members.put(li.codeUser, CirclesData.MEMBER);
		Jobs.signIn(owner);
		GroupDetailActivity page = open(GroupDetailActivity.class, "idCircle", circle.id);
		Jobs.waitUntil(() -> "摄影社".equals(text(page, R.id.top_title_bar_info_txt)));
		page.findViewById(R.id.top_title_bar_right_btn2).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_main_title).performClick();
		GroupMemberManagementActivity manage = Jobs.next(page, GroupMemberManagementActivity.class);
		// Waits until the member list view is present in the screen.
		Jobs.waitUntil(() -> manage.findViewById(R.id.pull_refresh_list) != null);
		View memberView = manage.findViewById(R.id.pull_refresh_list);
		ListView memberList = ((PullToRefreshListView) memberView).getRefreshableView();
		Jobs.waitUntil(() -> memberList.getAdapter() != null && memberList.getAdapter().getCount() > 1);
		// Row 1 is `li`; the action offered on that row is blacklisting.
		View liRow = Jobs.row(memberList, 1);
		assertEquals("李雷", ((TextView) liRow.findViewById(R.id.userName)).getText().toString());
		assertEquals("拉黑", ((TextView) liRow.findViewById(R.id.doSomething2)).getText().toString());
		liRow.findViewById(R.id.doSomething2).performClick();
		Jobs.tapInDialog(manage.getString(R.string.com_dialog_button_ok));
		Jobs.waitUntil(() -> circle.blacklist.contains(li.codeUser));
		// Blacklisting also removes the user from the members.
		assertFalse(circle.members.containsKey(li.codeUser));
		assertTrue(circle.blacklist.contains(li.codeUser));
	}

	@Test
	public void ownerWritesTheNotice() throws Exception {
		CirclesData.Circle circle = circles.create(owner.codeUser, "摄影社", "2", "1");
		Jobs.signIn(owner);
		GroupIntroduceActivity profile = open(GroupIntroduceActivity.class, "idCircle", circle.id);
		// The notice entry shows for the owner once the profile has loaded.
		Jobs.waitUntil(() -> profile.findViewById(R.id.tenth_layout).getVisibility() == View.VISIBLE);
		profile.findViewById(R.id.tenth_layout).performClick();
		GroupAnnounceActivity notice = Jobs.next(profile, GroupAnnounceActivity.class);
		// The notice screen has loaded once its time text is filled in.
		Jobs.waitUntil(() -> text(notice, R.id.group_announce_time_after).length() > 0);
		EditText edit = (EditText) notice.findViewById(R.id.group_announce_text);
		notice.findViewById(R.id.com_btn_ttb_right_title_bar).performClick();
		// The empty check comes before the length check.
		assertEquals("公告内容不能为空", Jobs.toastText());
		// Builds 165 copies of one character, past the 140 limit the toast names.
		edit.setText(new String(new char[165]).replace('\0', '集'));
		notice.findViewById(R.id.com_btn_ttb_right_title_bar).performClick();
		assertEquals("公告不能超过140字", Jobs.toastText());
		edit.setText("周六上午九点在图书馆集合");
		notice.findViewById(R.id.com_btn_ttb_right_title_bar).performClick();
		Jobs.waitUntil(notice::isFinishing);
		// A valid notice is saved to the circle and closes the screen.
		assertEquals("周六上午九点在图书馆集合", circle.notice);
	}
}
