/*
 * Drives the settings screens through Robolectric against a stub server that is started fresh for
 * each test, with one user signed in. Each test opens the user centre and follows its top-right
 * button, using openSettings and openRow, and then acts on real views. Results are checked in
 * three places: the views, the stub store's user record held as me, and the default shared
 * preferences. Screens load and save asynchronously, so tests poll with Jobs.waitUntil before
 * asserting.
 */
package com.belnevia.smcp.activity.usercenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.SettingActivity;
import com.belnevia.stubs.server.StubServer;
import com.belnevia.stubs.server.Store;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings reached from my centre's top-right button: my info, hometown, password, message, notice, privacy. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {

	/**
	 * Created in startServers before each test and stopped after it, so no state carries from one
	 * test to the next.
	 */
	private StubServer server;
	private Store.User me;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		// Sign-in comes before any activity is built. The server updates this record's fields in
		// place, which is why tests can read me.nameUser and me.password after a save without
		// fetching anything.
		me = Jobs.signIn(server, "li@campus.edu", "小李");
	}

	@After
	public void stopServers() {
		// @After runs even when a test fails, so every test's server is stopped.
		server.stop();
	}

	/**
	 * Builds the centre through its full setup lifecycle (create, start, resume) and follows the
	 * top-right button. Each call builds a new centre, so two calls in one test give two
	 * independent settings screens.
	 */
	private SettingActivity openSettings() throws Exception {
		UserCenterActivity centre = Robolectric.buildActivity(UserCenterActivity.class).setup().get();
		centre.findViewById(R.id.com_top_right_btn).performClick();
		return Jobs.next(centre, SettingActivity.class);
	}

	/**
	 * Generic, so callers get the concrete screen type back without a cast. The row must be a view
	 * id on the settings screen, and clicking it must start an activity of class screen.
	 */
	private <T extends Activity> T openRow(int row, Class<T> screen) throws Exception {
		SettingActivity settings = openSettings();
		settings.findViewById(row).performClick();
		return Jobs.next(settings, screen);
	}

	/**
	 * This is the common entry to my info. A second call also checks that the profile reloads from
	 * the server, as pickHometownIsSaved does.
	 */
	private UserInfoActivity openMyInfo() throws Exception {
		UserInfoActivity info = openRow(R.id.mine, UserInfoActivity.class);
		TextView name = (TextView) info.findViewById(R.id.user_name_name);
		// The nickname arrives after creation, so the test polls until the view is non-empty;
		// comparing earlier would see an empty view.
		Jobs.waitUntil(() -> name.getText().length() > 0);
		assertEquals(me.nameUser, name.getText().toString());
		return info;
	}

	/** The nickname row's editor, given a name and closed with ok; its result goes back to my info. */
	private static void rename(UserInfoActivity info, String name) throws Exception {
		info.findViewById(R.id.user_name).performClick();
		UserInfoEditActivity edit = Jobs.next(info, UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.groupIntroduce)).setText(name);
		// ibAction is the editor's confirm button; given a valid name, the editor finishes itself.
		edit.findViewById(R.id.ibAction).performClick();
		assertTrue(edit.isFinishing());
		// Robolectric does not return results by itself. The editor's result code and intent are
		// handed to my info by hand, as if the editor had returned, and this is what updates the
		// nickname row.
		shadowOf(info).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	/** My info: the nickname row opens the editor; its result is saved with the rest of the profile. */
	@Test
	public void editMyNicknameIsSaved() throws Exception {
		UserInfoActivity info = openMyInfo();
		rename(info, "李小龙");
		assertEquals("李小龙", ((TextView) info.findViewById(R.id.user_name_name)).getText().toString());

		// title_btn_right saves the whole profile. The save is asynchronous and the screen
		// finishes only when it is done, hence the wait before the server and preferences are
		// checked.
		info.findViewById(R.id.title_btn_right).performClick();
		Jobs.waitUntil(info::isFinishing);
		assertTrue(info.isFinishing());
		assertEquals("李小龙", me.nameUser);
		// The name is also cached locally under userName; with the empty default, the assertion
		// fails if nothing was written.
		assertEquals("李小龙", PreferenceManager.getDefaultSharedPreferences(info).getString("userName", ""));
	}

	/** The phone's back key, pressed and let go. */
	private static void pressBack(Activity screen) {
		// A full press is a down event followed by an up event with the same key code, each
		// dispatched through the activity so that its own key handling runs.
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	/** Back with unsaved edits asks to save first, on my info and on my account, and the screen stays. */
	@Test
	public void backWithUnsavedEditsAsksFirst() throws Exception {
		UserInfoActivity info = openMyInfo();
		rename(info, "李小龙");
		// The rename is only shown on screen and not saved, so back finds unsaved edits.
		pressBack(info);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		// The screen not finishing shows that the prompt took the back press.
		assertFalse(info.isFinishing());

		// A second settings screen, from a fresh centre, while my info stays open with its dialog.
		UserIdSettingActivity account = openRow(R.id.idSetting, UserIdSettingActivity.class);
		// Waiting for the e-mail field means the nickname is typed after the loaded values are in
		// place.
		Jobs.waitUntil(() -> ((EditText) account.findViewById(R.id.edt_e_mail)).getText().length() > 0);
		((EditText) account.findViewById(R.id.edt_nick)).setText("李小龙");
		pressBack(account);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		assertFalse(account.isFinishing());
	}

	/** The editor checks what it is given: a nickname of 2 to 5, a QQ number, a phone number. */
	@Test
	public void editorRefusesWrongInput() throws Exception {
		UserInfoActivity info = openMyInfo();
		info.findViewById(R.id.user_name).performClick();
		UserInfoEditActivity edit = Jobs.next(info, UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.groupIntroduce)).setText("李");
		// One character is below the minimum of two, so the editor shows a toast and stays open.
		edit.findViewById(R.id.ibAction).performClick();
		// The toast is compared with the app's own string resource, so the test follows whatever
		// wording the resources hold.
		assertEquals(edit.getString(R.string.toast_name), Jobs.toastText());
		assertFalse(edit.isFinishing());

		info.findViewById(R.id.user_QQ).performClick();
		// The same editor class opens for the QQ row, yet the toast differs, so the check depends
		// on the row that opened it.
		edit = Jobs.next(info, UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.groupIntroduce)).setText("0123");
		edit.findViewById(R.id.ibAction).performClick();
		assertEquals(edit.getString(R.string.toast_qq), Jobs.toastText());
		assertFalse(edit.isFinishing());

		info.findViewById(R.id.user_phone).performClick();
		edit = Jobs.next(info, UserInfoEditActivity.class);
		((EditText) edit.findViewById(R.id.groupIntroduce)).setText("12345");
		// Five digits are refused as a phone number.
		edit.findViewById(R.id.ibAction).performClick();
		assertEquals(edit.getString(R.string.toast_phone), Jobs.toastText());
		assertFalse(edit.isFinishing());
	}

	/** Hometown: a city picked from the bundled district tables is saved and shown next time. */
	@Test
	public void pickHometownIsSaved() throws Exception {
		UserInfoActivity info = openMyInfo();
		info.findViewById(R.id.user_home).performClick();
		UserHometownActivity town = Jobs.next(info, UserHometownActivity.class);
		ExpandableListView list = (ExpandableListView) town.findViewById(R.id.common_position_elv);
		// The bundled tables give exactly three top-level provinces; the loop below scans that
		// many groups.
		assertEquals(3, list.getExpandableListAdapter().getGroupCount());
		// -1 means not found. The loop matches by name because the test does not assume the order
		// of the groups.
		int jiangsu = -1;
		for (int i = 0; i < 3; i++) {
			if ("江苏省".equals(((UserHomeTownEntity) list.getExpandableListAdapter().getGroup(i)).getName())) {
				jiangsu = i;
			}
		}
		// A group must be expanded before its children get flat positions in the list.
		list.expandGroup(jiangsu);
		UserHomeTownEntity nanjing = (UserHomeTownEntity) list.getExpandableListAdapter().getChild(jiangsu, 0);
		assertEquals("南京市", nanjing.getName());
		// performItemClick takes a flat position. With only jiangsu expanded, its first child sits
		// at jiangsu + 1. Example: if jiangsu is 1, group 0 is at 0, group 1 at 1 and 南京市 at 2.
		list.performItemClick(null, jiangsu + 1, 0);
		// Picking a city closes the picker at once.
		assertTrue(town.isFinishing());

		info.findViewById(R.id.title_btn_right).performClick();
		Jobs.waitUntil(info::isFinishing);
		// After the save finishes, a brand-new my-info screen shows the hometown from the saved
		// profile, not from the old screen's state.
		UserInfoActivity again = openMyInfo();
		assertEquals("南京市", ((TextView) again.findViewById(R.id.user_home_name)).getText().toString());
	}

	private UserPasswordSettingActivity openPassword() throws Exception {
		UserIdSettingActivity account = openRow(R.id.idSetting, UserIdSettingActivity.class);
		EditText mail = (EditText) account.findViewById(R.id.edt_e_mail);
		Jobs.waitUntil(() -> mail.getText().length() > 0);
		// The field shows the signed-in user's address, which confirms the account screen loaded
		// this user.
		assertEquals("li@campus.edu", mail.getText().toString());
		// btn_login_retrieve is the path from the account screen to the password screen.
		account.findViewById(R.id.btn_login_retrieve).performClick();
		return Jobs.next(account, UserPasswordSettingActivity.class);
	}

	/**
	 * Fills in the old password, the new one and the repeat, in that order, and presses ok. A
	 * screen that stays open is reused by later calls with new input.
	 */
	private static void type(UserPasswordSettingActivity screen, String old, String password, String again) {
		((EditText) screen.findViewById(R.id.password_setting_edit1)).setText(old);
		((EditText) screen.findViewById(R.id.password_setting_edit2)).setText(password);
		((EditText) screen.findViewById(R.id.password_setting_edit3)).setText(again);
		screen.findViewById(R.id.password_ok_btn).performClick();
	}

	@Test
	public void changePasswordSignsInWithTheNewOne() throws Exception {
		UserPasswordSettingActivity screen = openPassword();
		// The old password given here must equal the one stored at sign-in.
		type(screen, "secret1", "newpass22", "newpass22");
		Jobs.waitUntil(screen::isFinishing);
		assertTrue(screen.isFinishing());
		assertEquals("newpass22", me.password);
		// The application context and the activity share the same default preferences.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// After the change, the token kept in preferences equals the server's current token for
		// this user.
		assertEquals(me.token, prefs.getString("userToken", ""));
	}

	/** A wrong old password (the server says so), new ones that differ, are too short or have other characters. */
	@Test
	public void changePasswordRefusesWrongInput() throws Exception {
		UserPasswordSettingActivity screen = openPassword();
		// A wrong old password passes the local checks and goes to the server. Its reply arrives
		// asynchronously, hence the wait for a toast.
		type(screen, "wrong", "newpass22", "newpass22");
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > 0);
		// This message comes from the server rather than from resources, so it is compared as a
		// literal.
		assertEquals("原密码错误", Jobs.toastText());
		assertEquals("secret1", me.password);

		// The remaining cases fail on the device. Each toast is already there right after the
		// click, so no wait is needed.
		type(screen, "secret1", "newpass22", "newpass33");
		assertEquals(screen.getString(R.string.password_error_compare), Jobs.toastText());
		// Three characters are below the minimum length.
		type(screen, "secret1", "abc", "abc");
		assertEquals(screen.getString(R.string.password_length_min), Jobs.toastText());
		// The space is not an allowed character.
		type(screen, "secret1", "new pass", "new pass");
		assertEquals(screen.getString(R.string.password_style), Jobs.toastText());
		type(screen, "secret1", "", "");
		assertEquals(screen.getString(R.string.password_no_null), Jobs.toastText());
		// None of the refused inputs closes the screen or changes the stored password.
		assertFalse(screen.isFinishing());
		assertEquals("secret1", me.password);
	}

	/** Binding Sina: its sign-in completes, the server binds the account, and the switch is on next time too. */
	@Test
	public void bindingSinaIsKept() throws Exception {
		UserIdSettingActivity account = openRow(R.id.idSetting, UserIdSettingActivity.class);
		Jobs.waitUntil(() -> ((EditText) account.findViewById(R.id.edt_e_mail)).getText().length() > 0);
		// The dialog shown during loading is kept so the wait below can tell a new dialog apart
		// from it.
		Dialog loaded = ShadowDialog.getLatestDialog();
		((CompoundButton) account.findViewById(R.id.switcher01)).setChecked(true);
		// bound: the screen loads the account again
		Jobs.waitUntil(() -> ShadowDialog.getLatestDialog() != loaded && !ShadowDialog.getLatestDialog().isShowing());
		// After the reload dialog has closed, the switch is still on.
		assertTrue(((CompoundButton) account.findViewById(R.id.switcher01)).isChecked());
		// A fresh account screen loads the binding from the server; the switch turning on there
		// shows the binding was stored.
		UserIdSettingActivity again = openRow(R.id.idSetting, UserIdSettingActivity.class);
		CompoundButton sina = (CompoundButton) again.findViewById(R.id.switcher01);
		Jobs.waitUntil(sina::isChecked);
		assertTrue(sina.isChecked());
	}

	/** Message settings: turning off messages from people I follow is kept by the server. */
	@Test
	public void messageSettingIsSaved() throws Exception {
		UserMessageSettingActivity screen = openRow(R.id.messageSetting, UserMessageSettingActivity.class);
		CompoundButton attention = (CompoundButton) screen.findViewById(R.id.message_setting_radio_btn_attention);
		// The attention switch starts on, so its being checked marks the load as done.
		Jobs.waitUntil(attention::isChecked);
		attention.setChecked(false);
		// The toast marks the server's reply to the change; opening the screen again before it
		// arrives could read the old value.
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > 0);

		UserMessageSettingActivity again = openRow(R.id.messageSetting, UserMessageSettingActivity.class);
		CompoundButton fans = (CompoundButton) again.findViewById(R.id.message_setting_radio_btn_fans);
		// The fans switch was never touched, so its turning on marks the second load as done; only
		// then is the attention switch read, and it must be off.
		Jobs.waitUntil(fans::isChecked);
		assertFalse(((CompoundButton) again.findViewById(R.id.message_setting_radio_btn_attention)).isChecked());
	}

	/** Notice settings: turning off comment notices is kept by the server. */
	@Test
	public void noticeSettingIsSaved() throws Exception {
		UserNoticeSettingActivity screen = openRow(R.id.noticeSetting, UserNoticeSettingActivity.class);
		CompoundButton comment = (CompoundButton) screen.findViewById(R.id.notice_option_switch_comment);
		Jobs.waitUntil(comment::isChecked);
		comment.setChecked(false);
		Jobs.waitUntil(() -> ShadowToast.shownToastCount() > 0);

		UserNoticeSettingActivity again = openRow(R.id.noticeSetting, UserNoticeSettingActivity.class);
		CompoundButton at = (CompoundButton) again.findViewById(R.id.notice_option_switch_at);
		// The at switch was never changed, so its being checked signals the reload before the
		// comment switch is read.
		Jobs.waitUntil(at::isChecked);
		assertFalse(((CompoundButton) again.findViewById(R.id.notice_option_switch_comment)).isChecked());
	}

	/** Privacy: "follow friends" is kept in the app's preferences. */
	@Test
	public void privacySettingIsKept() throws Exception {
		UserPrivateSettingActivity screen = openRow(R.id.privateSetting, UserPrivateSettingActivity.class);
		CompoundButton follow = (CompoundButton) screen.findViewById(R.id.USER_PRIVATE_SETTING_VIBRATION);
		// The switch starts off when no preference is stored.
		assertFalse(follow.isChecked());
		follow.setChecked(true);
		// The preference is written as soon as the switch changes, with no save button. The
		// default of false makes the check fail if nothing was written.
		assertTrue(PreferenceManager.getDefaultSharedPreferences(screen).getBoolean("attention_friends", false));
		UserPrivateSettingActivity again = openRow(R.id.privateSetting, UserPrivateSettingActivity.class);
		// No wait is needed here: the new screen already shows the stored value right after setup.
		assertTrue(((CompoundButton) again.findViewById(R.id.USER_PRIVATE_SETTING_VIBRATION)).isChecked());
	}
}
