/*
 * Drives the user centre's avatar and background changes through the picture dialog, a simulated
 * gallery pick, and the CropImage screen. pickAndCrop answers the GET_CONTENT intent with a
 * generated picture. It then builds CropImage from the intent the centre started, presses save,
 * and passes the crop's result back to the centre. The avatar test checks that the new icon's file
 * id is among the server's uploads. The background test checks that the dialog then offers the
 * restore-default button, also on a newly opened centre.
 */
package com.belnevia.smcp.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;
import com.wisedu.service.crop.CropImage;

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

/**
 * My avatar and background, picked in the album and cropped on the crop screen (CropImage), uploaded.
 * Reading the crop back through the FileProvider needs the JVM flag --add-opens java.base/java.io=ALL-UNNAMED
 * (Robolectric's ParcelFileDescriptor on JDK 17).
 */
@RunWith(RobolectricTestRunner.class)
public class CropJobsTest {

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
		// The signed-in user's name appearing shows the centre's profile reply is applied before
		// any button is used.
		Jobs.waitUntil(() -> "小李".equals(name.getText().toString()));
		return centre;
	}

	private static Uri picture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		// Writes a 300 by 200 solid green PNG into the app's cache dir and returns its file Uri.
		// This is the picture handed back as the gallery result.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** The album of the open picture dialog, a picked picture, then the crop screen the app starts, saved. */
	private static void pickAndCrop(UserCenterActivity centre) throws Exception {
		ShadowDialog.getLatestDialog().findViewById(R.id.id_dialog_button_bottom).performClick();
		Intent pick = shadowOf(centre).getNextStartedActivity();
		// Other intents may be queued ahead of the pick, so they are skipped until the GET_CONTENT
		// one, which the result must be paired with.
		while (pick != null && !Intent.ACTION_GET_CONTENT.equals(pick.getAction())) {
			pick = shadowOf(centre).getNextStartedActivity();
		}
		shadowOf(centre).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picture()));
		Intent cropping = shadowOf(centre).getNextStartedActivity();
		assertEquals(CropImage.class.getName(), cropping.getComponent().getClassName());
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropping).setup().get();
		crop.findViewById(R.id.crop_image_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop's result code and intent reach the centre as if CropImage had returned on its
		// own.
		shadowOf(centre).receiveResult(cropping, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
	}

	@Test
	public void changeMyAvatarThroughTheCropScreen() throws Exception {
		UserCenterActivity centre = openCentre();
		centre.findViewById(R.id.user_basic_head_icon).performClick();
		pickAndCrop(centre);
		Jobs.waitUntil(() -> "头像修改成功".equals(Jobs.toastText()));
		assertEquals("头像修改成功", Jobs.toastText());
		// The file id is whatever follows the last '/' of the icon URL, so a URL ending in "/abc"
		// gives "abc".
		String fileId = me.iconUser.substring(me.iconUser.lastIndexOf('/') + 1);
		assertTrue(server.store.uploads.containsKey(fileId));
	}

	/** A background cropped 2:1 and set: the background dialog then offers to restore the default. */
	@Test
	public void setMyBackgroundThroughTheCropScreen() throws Exception {
		UserCenterActivity centre = openCentre();
		centre.findViewById(R.id.user_defaultbackground).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Before any background is set, the restore-default button is hidden.
		assertEquals(View.GONE, dialog.findViewById(R.id.id_dialog_button_collect).getVisibility());
		pickAndCrop(centre);
		Jobs.waitUntil(() -> offersRestore(centre));
		// kept: my centre opened again offers it too
		assertTrue(offersRestore(openCentre()));
	}

	/**
	 * Opens the background dialog, reads whether the restore button is visible, and dismisses the
	 * dialog so a later call finds a new latest dialog.
	 */
	private static boolean offersRestore(UserCenterActivity centre) {
		centre.findViewById(R.id.user_defaultbackground).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		boolean offered = dialog.findViewById(R.id.id_dialog_button_collect).getVisibility() == View.VISIBLE;
		dialog.dismiss();
		return offered;
	}
}
