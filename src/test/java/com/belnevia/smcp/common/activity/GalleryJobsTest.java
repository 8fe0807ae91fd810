/*
 * Builds a post with two generated pictures in the stub store and opens it from the posts feed. It
 * then follows a photo tap into the gallery, on into its thumbnail grid and back. picture encodes
 * a plain-coloured bitmap as PNG, stores it as an upload and returns the id that the post lists.
 * openFirstPost waits for both the feed list and the detail list to load. At each step the test
 * checks the pager's page count and index against the "(n/total)" title.
 */
package com.belnevia.smcp.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.newversion.dynamic.DynamicMainActivity;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.io.ByteArrayOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The photo gallery (GalleryActivity) of a post's pictures: a photo tapped on the post's page opens the gallery on
 * it; the gallery asks the server for the post's pictures (/sid/imageViewService/vid/getImageList); its thumbnails
 * (GridViewActivity) pick another one.
 */
@RunWith(RobolectricTestRunner.class)
public class GalleryJobsTest {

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

	private String picture(int color) {
		// The colours only make the two uploads differ in content; the test checks counts and
		// positions, never pixels.
		Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(color);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		// The returned id is what the post's posters list refers to, and the bytes are stored
		// under it in uploads.
		String id = server.store.nextId();
		server.store.uploads.put(id, out.toByteArray());
		return id;
	}

	/** The posts tab, then the first post's page, loaded. */
	private static DynamicDetailsForListActivity openFirstPost() throws Exception {
		DynamicMainActivity feed = Robolectric.buildActivity(DynamicMainActivity.class).setup().get();
		ListView list = ((PullToRefreshListView) feed.findViewById(R.id.dynamic_list)).getRefreshableView();
		// Jobs.items can be null until the feed's adapter is set, so the null check must come
		// before getCount.
		Jobs.waitUntil(() -> Jobs.items(list) != null && Jobs.items(list).getCount() > 0);
		// The click goes to the row's dynamic_public_bg view, which is what opens the post page.
		Jobs.row(list, 0).findViewById(R.id.dynamic_public_bg).performClick();
		DynamicDetailsForListActivity detail = Jobs.next(feed, DynamicDetailsForListActivity.class);
		ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.details_all_comment_list)).getRefreshableView();
		Jobs.waitUntil(() -> Jobs.items(rows) != null && Jobs.items(rows).getCount() > 0);
		return detail;
	}

	@Test
	public void postPhotoOpensTheGalleryOfThePostsPictures() throws Exception {
		// The pictures are added to posters after publishing but before any screen loads the post,
		// so the feed and the detail page already see both.
		PostsData.Post post = PostsData.of(server.store).publish(me, "", "操场的晚霞", null, null);
		post.posters.add(picture(Color.RED));
		post.posters.add(picture(Color.BLUE));
		DynamicDetailsForListActivity detail = openFirstPost();
		ListView rows = ((PullToRefreshListView) detail.findViewById(R.id.details_all_comment_list)).getRefreshableView();
		// Tapping messagePhotoImage2 opens the gallery on the second picture, hence current item 1
		// and the title (2/2) below.
		Jobs.row(rows, 0).findViewById(R.id.messagePhotoImage2).performClick();
		GalleryActivity gallery = Jobs.next(detail, GalleryActivity.class);
		ViewPager pager = (ViewPager) gallery.findViewById(R.id.pager);
		// The pager's adapter appears only after the gallery's picture list has arrived, so the
		// count is read after waiting.
		Jobs.waitUntil(() -> pager.getAdapter() != null);
		assertEquals(2, pager.getAdapter().getCount());
		TextView title = (TextView) gallery.findViewById(R.id.title_center);
		assertEquals(gallery.getString(R.string.gallery_title) + "（2/2）", title.getText().toString());
		assertEquals(1, pager.getCurrentItem());

		// the thumbnails: the first one goes back to it
		gallery.findViewById(R.id.title_right).performClick();
		GridViewActivity thumbs = Jobs.next(gallery, GridViewActivity.class);
		GridView grid = (GridView) thumbs.findViewById(R.id.activity_grid_view);
		assertEquals(2, grid.getAdapter().getCount());
		// Picking thumbnail 0 finishes the grid with a result instead of starting another screen.
		grid.performItemClick(null, 0, 0);
		assertTrue(thumbs.isFinishing());
		// Robolectric does not deliver results by itself. receiveResult hands the grid's result
		// code and intent back to the gallery, which then moves the pager to page 0 and retitles
		// itself (1/2).
		shadowOf(gallery).receiveResult(thumbs.getIntent(), shadowOf(thumbs).getResultCode(),
				shadowOf(thumbs).getResultIntent());
		assertEquals(0, pager.getCurrentItem());
		assertEquals(gallery.getString(R.string.gallery_title) + "（1/2）", title.getText().toString());
	}
}
