/*
 * Exercises the user centre against a per-test stub server with one signed-in user: the profile
 * header and follow counts, uploading and deleting on the photo wall, the points and level screen,
 * and the points help page. Tests arrange data directly in the server's store and open the centre
 * through openCentre. They then assert on views, on the store, and on a second centre opened later
 * to show the data was kept. Both photo wall tests use uploadToWall, which fakes the gallery pick
 * by returning a file URI to the centre.
 */
package com.belnevia.smcp.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import java.io.File;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** My centre: profile and counters, the photo wall, my level and medals. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterJobsTest {

	/**
	 * Fresh for each test, so uploads and follows do not carry into other tests.
	 */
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

	private UserCenterActivity openCentre() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		TextView name = (TextView) centre.findViewById(R.id.user_basic_desc_name);
		// The test waits until the header shows the signed-in nickname, the sign that the profile
		// reply has been applied.
		Jobs.waitUntil(() -> "小李".equals(name.getText().toString()));
		assertEquals("小李", name.getText().toString());
		return centre;
	}

	@Test
	public void centreShowsMyProfileAndFollowCounts() throws Exception {
		// These users are registered straight in the store and never sign in.
		Store.User wang = server.store.register("wang@campus.edu", "secret1");
		Store.User zhao = server.store.register("zhao@campus.edu", "secret1");
		server.store.following.computeIfAbsent(wang.codeUser, k -> new LinkedHashSet<String>()).add(me.codeUser);
		server.store.following.computeIfAbsent(zhao.codeUser, k -> new LinkedHashSet<String>()).add(me.codeUser);
		server.store.following.computeIfAbsent(me.codeUser, k -> new LinkedHashSet<String>()).add(wang.codeUser);

		UserCenterActivity centre = openCentre();
		assertEquals("2", ((TextView) centre.findViewById(R.id.user_center_fans_no)).getText().toString());
		assertEquals("1", ((TextView) centre.findViewById(R.id.user_center_attention_no)).getText().toString());
		// A new user has 0 points; the expected text is built from the same format string with
		// that number.
		assertEquals(centre.getString(R.string.my_point, "0"),
				((TextView) centre.findViewById(R.id.user_center_mijifen)).getText().toString());
	}

	/** The empty wall tile, the album, a picked picture: it is uploaded and takes the tile. */
	@Test
	public void photoWallUploadFillsTheTile() throws Exception {
		UserCenterActivity centre = openCentre();
		GridView wall = (GridView) centre.findViewById(R.id.photo_wall_grid);
		// An empty wall has a single tile, the empty one used to add a photo.
		assertEquals(1, wall.getAdapter().getCount());
		uploadToWall(centre, wall);

		// The uploaded photo takes tile 0, and its id must be a key in the store's uploads.
		PhotoList tile = (PhotoList) wall.getAdapter().getItem(0);
		assertTrue(server.store.uploads.containsKey(tile.getPhotoId()));
		// A new empty tile follows it, so the count goes from 1 to 2.
		assertEquals(2, wall.getAdapter().getCount());
		// the wall is kept: the centre opened again shows it
		GridView again = (GridView) openCentre().findViewById(R.id.photo_wall_grid);
		assertEquals(tile.getPhotoId(), ((PhotoList) again.getAdapter().getItem(0)).getPhotoId());
	}

	@Test
	public void deletingAWallPhotoEmptiesTheTile() throws Exception {
		UserCenterActivity centre = openCentre();
		GridView wall = (GridView) centre.findViewById(R.id.photo_wall_grid);
		uploadToWall(centre, wall);

		// Tapping the filled tile opens its action dialog. dialog_btn_6 leads to a confirmation,
		// which is answered with the delete item.
		wall.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_6).performClick();
		Jobs.tapInDialog(centre.getString(R.string.delete_infomation));
		// Deleting is asynchronous. Once done, the wall is back to one tile, and that tile holds
		// no photo id.
		Jobs.waitUntil(() -> wall.getAdapter().getCount() == 1);
		assertEquals("", ((PhotoList) wall.getAdapter().getItem(0)).getPhotoId());
		// A centre opened again reloads the wall, which still has the single tile.
		GridView again = (GridView) openCentre().findViewById(R.id.photo_wall_grid);
		assertEquals(1, again.getAdapter().getCount());
	}

	/**
	 * Tile 0 must be the empty tile. Its dialog's bottom button starts a pick with
	 * ACTION_GET_CONTENT, and the result is delivered by hand because no gallery app runs. The
	 * method returns once tile 0 has a photo id, after the upload reply.
	 */
	private void uploadToWall(UserCenterActivity centre, GridView wall) throws Exception {
		wall.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_button_bottom).performClick();
		Intent pick = shadowOf(centre).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		Jobs.waitUntil(() -> ((PhotoList) wall.getAdapter().getItem(0)).getPhotoId().length() > 0);
	}

	private static Uri picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// A 40 by 30 solid blue bitmap, saved as PNG in the app cache and handed back as a file
		// URI.
		Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** The day's first visit earns 2 points (the home's "今日首次访问，奖励2积分"): they count towards the next level. */
	@Test
	public void myPointsShowLevelAndMedals() throws Exception {
		// The score request is sent before the centre opens, so the day's reward is on the server
		// when the profile loads.
		Jobs.send("/sid/feedService/vid/score");
		UserCenterActivity centre = openCentre();
		assertEquals(centre.getString(R.string.my_point, "2"),
				((TextView) centre.findViewById(R.id.user_center_mijifen)).getText().toString());
		centre.findViewById(R.id.user_center_mijifen).performClick();
		UserGradeActivity grade = Jobs.next(centre, UserGradeActivity.class);
		GridView medals = (GridView) grade.findViewById(R.id.medalGridView);
		// The adapter is set once the grade reply is in, so level and progress are read only after
		// that.
		Jobs.waitUntil(() -> medals.getAdapter() != null);
		assertEquals("LV:1", ((TextView) grade.findViewById(R.id.gradeLv)).getText().toString());
		// Progress is shown as points over a target: 2 earned, with 100 shown for LV:1.
		assertEquals("2/100", ((TextView) grade.findViewById(R.id.gradePrecent)).getText().toString());
		assertEquals(1, medals.getAdapter().getCount());
	}

	/** "How to get points" opens the help page on the app's server, which serves it. */
	@Test
	public void pointsHelpPageLoadsFromTheServer() throws Exception {
		UserCenterActivity centre = openCentre();
		centre.findViewById(R.id.user_center_mijifen).performClick();
		UserGradeActivity grade = Jobs.next(centre, UserGradeActivity.class);
		Jobs.waitUntil(() -> ((GridView) grade.findViewById(R.id.medalGridView)).getAdapter() != null);
		grade.findViewById(R.id.getGrade).performClick();
		UserGradeIntroduceActivity help = Jobs.next(grade, UserGradeIntroduceActivity.class);
		ViewGroup layout = (ViewGroup) help.findViewById(R.id.linear);
		// The WebView is taken as the last child of linear; its shadow records the URL passed to
		// loadUrl.
		String url = shadowOf((WebView) layout.getChildAt(layout.getChildCount() - 1)).getLastLoadedUrl();
		assertEquals(help.getString(R.string.server_base_url) + "/help/point.html", url);
		// The URL is fetched over real HTTP, which shows the stub server serves the page and not
		// only that the app asked for it.
		HttpURLConnection page = (HttpURLConnection) new URL(url).openConnection();
		assertEquals(200, page.getResponseCode());
		assertTrue(new String(page.getInputStream().readAllBytes(), StandardCharsets.UTF_8).contains("奖励2积分"));
	}
}
