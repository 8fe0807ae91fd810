/*
 * Tests the circle tied to live event L3 in the stub server's data: joining it from the event page
 * and posting, being muted, and the interaction tab listing its posts. startServers signs one user
 * in for every test. open builds the event page and waits until both tabs exist, and interaction
 * switches to the second tab and returns its list. eventCircle finds the circle in the store by
 * name, so tests can read or change membership directly, and pages are opened again after such
 * edits so they load the changed state.
 */
package com.belnevia.smcp.activity.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.CreateDynamicActivity;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** A live event's circle: join it to post, and the interaction tab that lists its posts. */
@RunWith(RobolectricTestRunner.class)
public class LiveCircleJobsTest {

	private StubServer server;
	private Store.User zhao;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// The returned user is kept so tests can look up that user's code in the circle's members.
		zhao = Jobs.signIn(server, "zhao@campus.edu", "赵同学");
		// the login then opens the main screen: not part of these jobs
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** The event's page (L3 has a circle), with its tabs shown. */
	private static LiveDetailActivity open() throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
		intent.putExtra("idLive", "L3");
		intent.putExtra("source", "1");
		LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
		// The wait needs the pager visible and holding two pages; the second is the interaction
		// tab used below.
		Jobs.waitUntil(() -> live.findViewById(R.id.pager).getVisibility() == View.VISIBLE
				&& ((ViewPager) live.findViewById(R.id.pager)).getAdapter().getCount() == 2);
		assertEquals(2, ((ViewPager) live.findViewById(R.id.pager)).getAdapter().getCount());
		return live;
	}

	/** Taps the interaction tab; its list of the circle's posts. */
	private static ListView interaction(LiveDetailActivity live) {
		Jobs.withText(live.findViewById(R.id.indicator), "互动").performClick();
		// The tab is found by its label inside the indicator, and the pager must then sit on page
		// 1.
		assertEquals(1, ((ViewPager) live.findViewById(R.id.pager)).getCurrentItem());
		return ((PullToRefreshListView) live.findViewById(R.id.refreshable_view)).getRefreshableView();
	}

	private CirclesData.Circle eventCircle() {
		// Linear search of the store's circles by name; null when none matches, which would make
		// callers throw.
		for (CirclesData.Circle circle : CirclesData.of(server.store).circles.values()) {
			if (circle.name.equals("歌手大赛交流圈")) {
				return circle;
			}
		}
		return null;
	}

	@Test
	public void joinTheEventsCircleThenPost() throws Exception {
		LiveDetailActivity live = open();
		assertEquals(View.VISIBLE, live.findViewById(R.id.btn_other).getVisibility());
		// btn_other is the join action here; a dialog asks before the join is sent.
		live.findViewById(R.id.btn_other).performClick();
		Jobs.tapInDialog(live.getString(R.string.dialog_button_ok));
		// A one-slot array lets the lambda keep the request it saw, since a lambda cannot assign a
		// local variable.
		ShadowActivity.IntentForResult[] request = new ShadowActivity.IntentForResult[1];
		// peek leaves the intent queued for the Jobs.next call below.
		Jobs.waitUntil(() -> (request[0] = shadowOf(live).peekNextStartedActivityForResult()) != null);
		assertEquals("加入成功", Jobs.toastText());
		assertEquals(CirclesData.MEMBER, eventCircle().members.get(zhao.codeUser));
		// The post screen was started for a result with request code 13.
		assertEquals(13, request[0].requestCode);

		CreateDynamicActivity post = Jobs.next(live, CreateDynamicActivity.class);
		assertEquals(eventCircle().id, post.getIntent().getStringExtra("idCircle"));
		EditText content = (EditText) post.findViewById(R.id.dynamic_content);
		content.requestFocus();
		// The shadow is given the focus as well as the view itself.
		shadowOf(post).setCurrentFocus(content);
		content.setText("决赛现场太燃了");
		post.findViewById(R.id.rightBtn).performClick();
		Jobs.waitUntil(post::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(post).getResultCode());
		// Robolectric does not pass a result between separately built activities, so the post
		// screen's result intent is handed to the event page by hand, with the original request
		// intent.
		shadowOf(live).receiveResult(request[0].intent, Activity.RESULT_OK, shadowOf(post).getResultIntent());

		ListView posts = interaction(live);
		Jobs.waitUntil(() -> posts.getAdapter() != null && Jobs.items(posts).getCount() == 1);
		// The new post must show in the first row of the interaction list.
		assertTrue(Jobs.texts(Jobs.row(posts, 0)).contains("决赛现场太燃了"));
	}

	@Test
	public void mutedMemberCannotPost() throws Exception {
		// The first open runs before the circle is looked up; the second, after membership and
		// mute are set, loads them.
		open();
		CirclesData.Circle circle = eventCircle();
		circle.members.put(zhao.codeUser, CirclesData.MEMBER);
		circle.shutup.add(zhao.codeUser);
		LiveDetailActivity live = open();
		live.findViewById(R.id.btn_other).performClick();
		// A muted member gets the restricted toast, and no post screen starts.
		assertEquals(live.getString(R.string.live_operation_restricted_toast), Jobs.toastText());
		assertEquals(null, shadowOf(live).getNextStartedActivity());
	}

	@Test
	public void interactionTabListsTheCirclesPosts() throws Exception {
		LiveDetailActivity before = open();
		interaction(before);
		// Before any post exists, the interaction tab shows its empty view.
		View none = before.findViewById(R.id.txt_empty);
		Jobs.waitUntil(() -> none.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, none.getVisibility());
		// a member of the event's circle posts into it
		Store.User qian = server.store.register("qian@campus.edu", "secret3");
		qian.nameUser = "钱同学";
		CirclesData.Circle circle = eventCircle();
		circle.members.put(qian.codeUser, CirclesData.MEMBER);
		// publish returns the post, and idCircle is set on it afterwards to tie it to the event
		// circle.
		PostsData.of(server.store).publish(qian, "", "第三位选手唱得真好", null, null).idCircle = circle.id;

		// A fresh page is opened so the tab loads after the post exists; the row must show both
		// the text and the poster's name.
		ListView posts = interaction(open());
		Jobs.waitUntil(() -> posts.getAdapter() != null && Jobs.items(posts).getCount() == 1);
		assertTrue(Jobs.texts(Jobs.row(posts, 0)).contains("第三位选手唱得真好"));
		assertTrue(Jobs.texts(Jobs.row(posts, 0)).contains("钱同学"));
	}
}
