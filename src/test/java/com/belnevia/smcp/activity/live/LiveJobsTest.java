/*
 * Exercises live event screens against the stub server's events L1, which is running, and L2,
 * which has not started. It covers the detail page's tabs and introduction, shake voting on the
 * vote screen, voting from the list up to the per-user limit, and the waiting state. Every test
 * signs the same user in first, and open waits via waitWithClock until the page has its pager and
 * address. Votes change counts kept by the server, so within a test later screens see earlier
 * votes.
 */
package com.belnevia.smcp.activity.live;

import static com.belnevia.smcp.Jobs.waitWithClock;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.PeopleContainer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.stubs.server.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Live events: the introduction, the vote list, shake-to-vote for the act on stage, and the vote rules. */
@RunWith(RobolectricTestRunner.class)
public class LiveJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// the host has no media decoder: the shake sound is a one-second clip
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
		// This user casts every vote in the tests.
		Jobs.signIn(server, "zhao@campus.edu", "赵同学");
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private static LiveDetailActivity open(String idLive) throws InterruptedException {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveDetailActivity.class);
		intent.putExtra("idLive", idLive);
		intent.putExtra("source", "1");
		LiveDetailActivity live = Robolectric.buildActivity(LiveDetailActivity.class, intent).setup().get();
		// The wait also needs the address view to be found in the tree.
		waitWithClock(() -> live.findViewById(R.id.pager).getVisibility() == View.VISIBLE
				&& live.findViewById(R.id.txt_live_address) != null);
		assertEquals(View.VISIBLE, live.findViewById(R.id.pager).getVisibility());
		return live;
	}

	private static String text(View view) {
		return ((TextView) view).getText().toString();
	}

	private static ListAdapter voteRows(LiveDetailActivity live) throws InterruptedException {
		ListView list = ((PullToRefreshListView) live.findViewById(R.id.lv_live_pop)).getRefreshableView();
		// Waits until the raw adapter has more than two entries, then returns Jobs.items's view of
		// it, which the tests count as the vote rows.
		waitWithClock(() -> list.getAdapter() != null && list.getAdapter().getCount() > 2);
		return Jobs.items(list);
	}

	/** The vote button of a row as the list shows it now. */
	private static View voteButton(LiveDetailActivity live, int row) {
		// Looked up on every call, so after the list redraws the button of the current row is
		// returned.
		ListView list = ((PullToRefreshListView) live.findViewById(R.id.lv_live_pop)).getRefreshableView();
		return Jobs.row(list, row).findViewById(R.id.live_vote_list_item_btn);
	}

	@Test
	public void introductionOfARunningEventOpensTheShakeVote() throws Exception {
		LiveDetailActivity live = open("L1");
		ViewPager pager = (ViewPager) live.findViewById(R.id.pager);
		assertEquals(2, pager.getAdapter().getCount());
		// Page 1 is the vote tab; L2 below has only one page.
		assertEquals("投票", pager.getAdapter().getPageTitle(1));
		assertEquals("校园十佳歌手决赛", text(live.findViewById(R.id.view2_title)));
		assertTrue(text(live.findViewById(R.id.txt_live_address)).endsWith("大礼堂"));
		View toVote = live.findViewById(R.id.txt_live_vote);
		assertEquals(View.VISIBLE, toVote.getVisibility());
		assertEquals("摇一摇，为选手投票", text(toVote));
		toVote.performClick();
		// Tapping the shake link must start the vote screen.
		Jobs.next(live, LiveVoteActivity.class);
	}

	@Test
	public void shakeVotesForTheActOnStage() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveVoteActivity.class);
		intent.putExtra("EXTRA_LIVE_ID", "L1");
		// The vote screen takes the event id under its own extra key.
		LiveVoteActivity vote = Robolectric.buildActivity(LiveVoteActivity.class, intent).setup().get();
		// Waits until the act on stage is named; the counts below belong to that act.
		waitWithClock(() -> "李明 王磊《平凡之路》".equals(text(vote.findViewById(R.id.live_vote_name))));
		assertEquals("每人最多投2票", text(vote.findViewById(R.id.live_vote_max_num)));
		assertEquals("已投票：28", text(vote.findViewById(R.id.live_voted_num)));
		assertEquals(2, ((PeopleContainer) vote.findViewById(R.id.live_peop_content)).getUserEntities().size());

		// hearShake is called straight on the activity rather than through a sensor; the count
		// must then go from 28 to 29 and the voted mark show.
		vote.hearShake();
		waitWithClock(() -> "投票成功".equals(Jobs.toastText()));
		assertEquals("投票成功", Jobs.toastText());
		assertEquals("已投票：29", text(vote.findViewById(R.id.live_voted_num)));
		assertEquals(View.VISIBLE, vote.findViewById(R.id.live_vote_is_voted).getVisibility());
	}

	@Test
	public void voteFromTheListUpToTheLimit() throws Exception {
		LiveDetailActivity live = open("L1");
		((ViewPager) live.findViewById(R.id.pager)).setCurrentItem(1);
		assertEquals(3, voteRows(live).getCount());
		voteButton(live, 0).performClick();
		waitWithClock(() -> "投票成功".equals(Jobs.toastText()));
		// The row voted for switches its button to the voted label.
		assertEquals(live.getString(R.string.live_vote_voted), text(voteButton(live, 0)));
		// getView builds a fresh row from the adapter, so the number is read from current data.
		assertEquals("已投票：36", text(((ListAdapter) voteRows(live)).getView(0, null, null)
				.findViewById(R.id.live_vote_list_number_txt)));
		voteButton(live, 2).performClick();
		// Awaited by the button label rather than the toast, since the first vote's toast already
		// has the same success text and would pass at once.
		waitWithClock(() -> live.getString(R.string.live_vote_voted).equals(text(voteButton(live, 2))));
		// a third vote from the list as it was shown: the server refuses it and the screen says why
		voteButton(live, 1).performClick();
		// This third vote is over the limit and must be refused with this toast.
		waitWithClock(() -> "您的票数已用完".equals(Jobs.toastText()));
		assertEquals("您的票数已用完", Jobs.toastText());

		// two votes are all one has: the list shown again offers no vote for the third act
		LiveDetailActivity again = open("L1");
		((ViewPager) again.findViewById(R.id.pager)).setCurrentItem(1);
		// Called only for its wait on the rows.
		voteRows(again);
		// With both votes spent, the unvoted row's button is INVISIBLE, which keeps its space,
		// while row 2 keeps its voted label.
		assertEquals(View.INVISIBLE, voteButton(again, 1).getVisibility());
		assertEquals(again.getString(R.string.live_vote_voted), text(voteButton(again, 2)));
	}

	@Test
	public void eventNotStartedShowsDaysLeftAndNoVoteTab() throws Exception {
		LiveDetailActivity live = open("L2");
		// The not-started event L2 has one page only.
		assertEquals(1, ((ViewPager) live.findViewById(R.id.pager)).getAdapter().getCount());
		assertEquals("距开始：3天", text(live.findViewById(R.id.txt_live_time)));
		// GONE removes the shake link from the layout altogether.
		assertEquals(View.GONE, live.findViewById(R.id.txt_live_vote).getVisibility());
	}
}
