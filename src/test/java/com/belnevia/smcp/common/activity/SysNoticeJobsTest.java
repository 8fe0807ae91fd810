/*
 * Checks the notice popup three ways. It is built directly with its two extras while the app's
 * main screen is in front, and it is dropped when another package owns the front task. It is also
 * reached the real way, from the splash through chatService. inFront sets the running-task list
 * that the popup's front check sees, so it must be called before the activity is built. The splash
 * test raises the server's version name to 2.2, so the check also starts the update prompt, then
 * collects every started activity until both screens have appeared.
 */
package com.belnevia.smcp.common.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.activity.main.SplashActivity;
import com.belnevia.smcp.common.chat.chatService;
import com.belnevia.smcp.common.versionUpdate.VersionActivity;
import com.belnevia.stubs.server.StubServer;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * The system notice popup (SysNoticeActivity): its title and text come in its extras (sys_notice_title,
 * sys_notice_contant); it shows only over the app's own screens and closes with its button. The splash's check
 * (chatService) starts it, with the update prompt (VersionActivity) when the server has a newer version.
 */
@RunWith(RobolectricTestRunner.class)
public class SysNoticeJobsTest {

	/** The task in front of the phone shows this screen (its package is the app's or another's). */
	private static void inFront(String packageName, String className) {
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, className);
		ActivityManager manager = (ActivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Replaces the whole task list with this single task, so the front activity is exactly the
		// given component.
		shadowOf(manager).setTasks(Collections.singletonList(task));
	}

	private static SysNoticeActivity notice(String title, String text) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SysNoticeActivity.class)
				.putExtra("sys_notice_title", title).putExtra("sys_notice_contant", text);
		// setup runs create, start and resume, so the popup's decision to finish has already been
		// made when this returns.
		return Robolectric.buildActivity(SysNoticeActivity.class, intent).setup().get();
	}

	@Test
	public void noticeShowsItsTitleAndTextAndClosesWithOk() {
		inFront("com.belnevia.smcp", MainActivity.class.getName());
		SysNoticeActivity notice = notice("系统维护", "今晚 22:00 至 23:00 暂停服务");
		// Not finishing shows that the popup accepted the app's own package in the front task.
		assertFalse(notice.isFinishing());
		assertEquals("系统维护", ((TextView) notice.findViewById(R.id.activity_sysnotice_title)).getText().toString());
		assertEquals("今晚 22:00 至 23:00 暂停服务",
				((TextView) notice.findViewById(R.id.activity_sysnotice_msg)).getText().toString());
		notice.findViewById(R.id.activity_sysnotice_ok).performClick();
		assertTrue(notice.isFinishing());
	}

	@Test
	public void theSplashsCheckShowsTheNoticeAndTheUpdatePrompt() throws Exception {
		StubServer server = Jobs.startServers();
		try {
			// The raised version name makes the server report a newer version, which is what
			// brings up the update prompt.
			server.store.data.getAsJsonObject("version").addProperty("versionName", "2.2");
			inFront("com.belnevia.smcp", SplashActivity.class.getName());
			Context app = RuntimeEnvironment.getApplication();
			Robolectric.buildActivity(SplashActivity.class).setup();
			Intent[] check = new Intent[1];
			// The splash only starts chatService. The one-element array lets the lambda store the
			// captured intent, since a lambda cannot assign a local variable.
			Jobs.waitUntil(() -> (check[0] = shadowOf((Application) app).getNextStartedService()) != null);
			// Robolectric does not run started services, so the service is built from the captured
			// intent and given one start command.
			Robolectric.buildService(chatService.class, check[0]).create().startCommand(0, 1);
			Map<String, Intent> opened = new HashMap<String, Intent>();
			Jobs.waitUntil(() -> {
				// Each poll drains every started activity and keys it by class name, so the test
				// does not depend on which of the two screens starts first.
				for (Intent i; (i = shadowOf((Application) app).getNextStartedActivity()) != null;) {
					opened.put(i.getComponent().getClassName(), i);
				}
				return opened.containsKey(VersionActivity.class.getName())
						&& opened.containsKey(SysNoticeActivity.class.getName());
			});
			// The captured intent carries the server's title and text, so building the popup from
			// it shows 系统维护.
			SysNoticeActivity notice = Robolectric.buildActivity(SysNoticeActivity.class,
					opened.get(SysNoticeActivity.class.getName())).setup().get();
			assertEquals("系统维护", ((TextView) notice.findViewById(R.id.activity_sysnotice_title)).getText().toString());
			Robolectric.buildActivity(VersionActivity.class, opened.get(VersionActivity.class.getName())).setup();
			// The update prompt is a dialog, and its texts must mention the server's version 2.2.
			assertTrue(Jobs.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString().contains("2.2"));
		} finally {
			server.stop();
		}
	}

	@Test
	public void noticeIsDroppedWhenAnotherAppIsInFront() {
		inFront("com.android.launcher", "com.android.launcher.Launcher");
		// With a launcher task in front, the popup finishes during setup, so the notice is never
		// shown.
		assertTrue(notice("系统维护", "今晚暂停服务").isFinishing());
	}
}
