/*
 * Opens the notice list with the stub server running and no sign-in, then follows one notice into
 * its detail screen and back. The list's first page is checked for size, order and read flag.
 * Tapping the first row starts the detail screen, whose title and author show the same notice. A
 * pause and resume of the list's controller then brings the list back, and the same entry must now
 * carry the read flag.
 */
package com.belnevia.smcp.activity.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.NoticeEntity;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** School notices (tool host): the newest page of the list, one notice read in full, then shown as read. */
@RunWith(RobolectricTestRunner.class)
public class NoticeJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
	}

	@After
	public void stopServers() {
		server.stop();
	}

	@Test
	public void listShowsNewestNoticesAndOneOpensInFullThenReadsAsRead() throws Exception {
		// The controller is kept so the list can be paused and resumed later.
		ActivityController<NoticeMainActivity> controller = Robolectric.buildActivity(NoticeMainActivity.class).setup();
		NoticeMainActivity notices = controller.get();
		ListView list = ((PullToRefreshListView) notices.findViewById(R.id.refreshListView)).getRefreshableView();
		// Waits until the adapter exists and holds rows; 10 is one page.
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() > 0);
		ListAdapter adapter = Jobs.items(list);
		assertEquals(10, adapter.getCount());
		// Items are NoticeEntity objects; position 0 is the newest notice and starts unread.
		NoticeEntity newest = (NoticeEntity) adapter.getItem(0);
		assertEquals("通知 12", newest.getTitle());
		assertFalse(newest.isReadFlag());

		// The row is built from the adapter and the tap goes to its inner layout, which handles
		// the click.
		View row = adapter.getView(0, null, list);
		row.findViewById(R.id.notice_main_item_rl).performClick();
		NoticeDetailActivity detail = Jobs.next(notices, NoticeDetailActivity.class);
		TextView title = (TextView) detail.findViewById(R.id.noticeTitle);
		Jobs.waitUntil(() -> "通知 12".equals(title.getText().toString()));
		assertEquals("通知 12", title.getText().toString());
		// The author line is the resource prefix followed by the author's name.
		assertEquals(detail.getString(R.string.putup_author) + "教务处",
				((TextView) detail.findViewById(R.id.noticeAuthor)).getText().toString());

		// back on the list, the notice read is marked read
		controller.pause().resume();
		// Jobs.items is called again rather than reusing adapter, since the reloaded list may hold
		// a new one.
		Jobs.waitUntil(() -> ((NoticeEntity) Jobs.items(list).getItem(0)).isReadFlag());
		assertEquals(true, ((NoticeEntity) Jobs.items(list).getItem(0)).isReadFlag());
	}
}
