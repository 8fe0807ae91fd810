/*
 * Checks the photo path of sign-up's second step against a StubServer. signUp runs the whole first
 * step with the first department, first course and this year. pickFromGallery taps the head
 * picture, picks gallery in the dialog, and answers the app's content request with a PNG it wrote
 * to the cache. It returns the intent for the crop screen the app then starts. The tests run that
 * crop screen themselves, pass its result back, finish the step, and check the stored user photo
 * and the upload map.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.MyEdittext;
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
 * The sign-up's second step with a photo (ImageUploadActivity under RegisterActivity): the head picture opens the
 * camera / gallery choice; a picture picked from the gallery goes through the crop screen; the crop the app reads back
 * is uploaded (/file/sid/post/flagTemp/0/) and saved as the new user's photo.
 */
@RunWith(RobolectricTestRunner.class)
public class SignUpPhotoJobsTest {

	private StubServer server;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
	}

	@After
	public void stopServers() {
		server.stop();
	}

	/** From the login screen's register button through the first step (mail, password, department, year). */
	private static RegisterActivity signUp(String mail) throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.login_register_btn).performClick();
		RegisterActivity register = Jobs.next(login, RegisterActivity.class);
		register.findViewById(R.id.schoolBtn).performClick();
		ScienceListActivity picker = Jobs.next(register, ScienceListActivity.class);
		ListView departments = (ListView) picker.findViewById(R.id.science_list_view);
		Jobs.waitUntil(() -> departments.getAdapter() != null);
		// The first tap picks a department and the second picks the first course it lists.
		departments.performItemClick(null, 0, 0);
		departments.performItemClick(null, 0, 0);
		// The picker's result is passed back by hand, since Robolectric does not deliver it.
		shadowOf(register).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(),
				shadowOf(picker).getResultIntent());
		register.findViewById(R.id.yearBtn).performClick();
		((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.toptitle_drop_drop_list)).performItemClick(null, 0, 0);
		((EditText) register.findViewById(R.id.autoComplete)).setText(mail);
		((MyEdittext) register.findViewById(R.id.myEdittext)).setText("secret9");
		((CheckBox) register.findViewById(R.id.registrationAgreement)).setChecked(true);
		register.findViewById(R.id.submitBtn).performClick();
		View finish = register.findViewById(R.id.finishBtn);
		// The second step is reached only when the finish button shows; the assert reports a first
		// step the server refused.
		Jobs.waitUntil(() -> finish.getVisibility() == View.VISIBLE);
		assertEquals(View.VISIBLE, finish.getVisibility());
		return register;
	}

	/** A picture in the phone's gallery. */
	private static Uri galleryPicture() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
		// The image is 300 by 200, so a square 160 by 160 result later shows that the crop output
		// was used, not the original.
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(Color.GREEN);
		try (FileOutputStream out = new FileOutputStream(file)) {
			// PNG is lossless and ignores the quality argument.
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		return Uri.fromFile(file);
	}

	/** Head picture → gallery → a picture picked: the app then starts its crop screen. */
	private static Intent pickFromGallery(RegisterActivity register) throws Exception {
		register.findViewById(R.id.headImage).performClick();
		// The dialog's bottom button is the gallery choice.
		ShadowDialog.getLatestDialog().findViewById(com.wisedu.service.R.id.id_dialog_button_bottom).performClick();
		Intent pick = shadowOf(register).getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		// The content request is answered by hand with the picture's file Uri, as a gallery would
		// do.
		shadowOf(register).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(galleryPicture()));
		Intent crop = shadowOf(register).getNextStartedActivity();
		// The app answers the picked picture by starting CropImage, not by using the picture
		// straight away.
		assertEquals(CropImage.class.getName(), crop.getComponent().getClassName());
		return crop;
	}

	private static Bitmap shown(ImageView view) {
		Drawable drawable = view.getDrawable();
		// Null for any drawable that is not a BitmapDrawable, including while the view shows none
		// yet.
		return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap() : null;
	}

	@Test
	public void pickedAndCroppedPhotoIsUploadedAsTheNewUsersPhoto() throws Exception {
		RegisterActivity register = signUp("li@campus.edu");
		Intent cropIntent = pickFromGallery(register);
		// The crop screen is built from the app's own intent, so it sees the output size the app
		// asked for.
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		crop.findViewById(com.wisedu.service.R.id.crop_image_save).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
		// The crop result is handed back by hand so the form can read the cropped file.
		shadowOf(register).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		// the app reads the crop back (a square of the crop's output size) and shows it
		ImageView head = (ImageView) register.findViewById(R.id.headImage);
		// The waited-for width shows the cropped bitmap has replaced whatever the view showed
		// before.
		Jobs.waitUntil(() -> shown(head) != null && shown(head).getWidth() == 160);
		assertEquals(160, shown(head).getHeight());

		((EditText) register.findViewById(R.id.nickEdit)).setText("李雷");
		register.findViewById(R.id.finishBtn).performClick();
		Jobs.next(register, RecommendActenetionActivity.class);
		Store.User li = server.store.userByMail("li@campus.edu");
		assertEquals("李雷", li.nameUser);
		// The file id is the last path part of iconUser; for example, a path ending in /abc gives
		// abc, the key into uploads.
		String fileId = li.iconUser.substring(li.iconUser.lastIndexOf('/') + 1);
		byte[] uploaded = server.store.uploads.get(fileId);
		Bitmap photo = BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
		// The stored bytes decode to the 160 by 160 crop, so the crop, not the gallery picture,
		// was uploaded.
		assertEquals(160, photo.getWidth());
		assertEquals(160, photo.getHeight());
	}

	@Test
	public void cancelledCropLeavesNoPhoto() throws Exception {
		RegisterActivity register = signUp("li@campus.edu");
		Intent cropIntent = pickFromGallery(register);
		CropImage crop = Robolectric.buildActivity(CropImage.class, cropIntent).setup().get();
		// The result code from cancel is passed on as is; the form must treat it as no photo.
		crop.findViewById(com.wisedu.service.R.id.crop_image_cancel).performClick();
		shadowOf(register).receiveResult(cropIntent, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());

		((EditText) register.findViewById(R.id.nickEdit)).setText("李雷");
		register.findViewById(R.id.finishBtn).performClick();
		Jobs.next(register, RecommendActenetionActivity.class);
		Store.User li = server.store.userByMail("li@campus.edu");
		assertEquals("李雷", li.nameUser);
		// After a cancelled crop the user keeps an empty icon and nothing is uploaded.
		assertEquals("", li.iconUser);
		assertTrue(server.store.uploads.isEmpty());
	}
}
