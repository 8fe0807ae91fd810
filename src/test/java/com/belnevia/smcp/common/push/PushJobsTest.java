/*
 * Covers push messages that arrive while the app has no open screen. Setup registers two users and
 * saves the first one's account in preferences. It also clears activityList and
 * MainActivity.RUNINTOP, so the app looks freshly started. push broadcasts an XmppMessage and
 * idles the main looper, so the receiver has posted its notification before it returns.
 * notifications reads them back from the shadow NotificationManager. Most tests replay a
 * notification's content intent into the splash and check where the main screen goes next. The
 * server test runs the real PushService and lets a second client on the stub server trigger three
 * pushes.
 */
package com.belnevia.smcp.common.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.preference.PreferenceManager;

import com.belnevia.smcp.Jobs;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.main.MainActivity;
import com.belnevia.smcp.activity.main.SplashActivity;
import com.belnevia.smcp.activity.registerAndlogin.IndexActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.stubs.server.PostsData;
import com.belnevia.stubs.server.Store;
import com.belnevia.stubs.server.StubServer;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.elderen.push.PushService;
import org.elderen.push.ServiceUtils;
import org.elderen.push.XmppMessage;
import org.elderen.push.config.Configurations;
import org.jivesoftware.smack.util.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * A push message (what PushService broadcasts as belnevia.intent.action.PUSH_MESSAGE) while no screen of the app is
 * open: AlarmReceiver has Notifier post a notification; tapping it opens the splash with the notification's extras,
 * which signs in with the saved account and, for a type 206 message (someone followed you), reads the sender's
 * profile before the main screen opens.
 */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	private StubServer server;
	private Store.User me;
	private Store.User wang;

	@Before
	public void startServers() throws Exception {
		server = Jobs.startServers();
		me = server.store.register("li@campus.edu", "secret1");
		wang = server.store.register("wang@campus.edu", "secret2");
		wang.nameUser = "王芳";
		wang.codeSex = "2";
		// the app ran before (its account is saved) and its process is new: no screen of it is open
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Marks the app as having run before, so the splash signs in from the saved name and
		// token.
		PreferencesUtil.setFirstLogin(prefs, false);
		PreferencesUtil.saveUserName(prefs, me.mail);
		PreferencesUtil.saveToken(prefs, me.token);
		// An empty activityList and a false RUNINTOP are what let a push show as a notification,
		// as the tests below rely on.
		Constants.activityList.clear();
		MainActivity.RUNINTOP = false;
	}

	@After
	public void stopServers() {
		server.stop();
	}

	private static void push(int type, String content, String url) {
		XmppMessage message = new XmppMessage();
		message.type = type;
		message.title = "";
		message.content = content;
		message.url = url;
		Context app = RuntimeEnvironment.getApplication();
		// setPackage keeps the broadcast within the app, where its PUSH_MESSAGE receiver picks it
		// up.
		app.sendBroadcast(new Intent("belnevia.intent.action.PUSH_MESSAGE").setPackage(app.getPackageName())
				.putExtra("EXTRA_PUSH_MESSAGE", message));
		// The broadcast is delivered on the main looper. Idling the looper runs the receiver and
		// the notification post before the caller counts notifications.
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static List<Notification> notifications() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.NOTIFICATION_SERVICE);
		return shadowOf(manager).getAllNotifications();
	}

	@Test
	public void followNotificationOpensTheAppOnTheFollowersProfile() throws Exception {
		// Type 206 carries the follower's code as its url, and the notification's intent must pass
		// it on as codeuser.
		push(206, "王芳关注了你", wang.codeUser);
		assertEquals(1, notifications().size());
		Notification notification = notifications().get(0);
		Context app = RuntimeEnvironment.getApplication();
		assertEquals(app.getString(R.string.notify_title_user_206),
				notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("王芳关注了你", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

		// tapped: the splash with the notification's extras
		Intent opened = shadowOf(notification.contentIntent).getSavedIntent();
		assertEquals(SplashActivity.class.getName(), opened.getComponent().getClassName());
		assertEquals(wang.codeUser, opened.getStringExtra("codeuser"));
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
		MainActivity main = Jobs.next(splash, MainActivity.class);
		// isOK is set on the intent the splash starts the main screen with once its sign-in has
		// finished.
		assertTrue(main.getIntent().getBooleanExtra("isOK", false));
		assertEquals(me.codeUser, BaseApplication.getInstance().getUserToken());
		// Before starting the main screen, the splash has read the follower's profile into the
		// query message, so the name and sex come from the stub user.
		assertEquals("王芳", BaseApplication.getInstance().getQueryMsg().getTalkName());
		assertEquals("2", BaseApplication.getInstance().getQueryMsg().getSex());
		// the main screen opens the follower's page, once
		Intent page = shadowOf(main).getNextStartedActivity();
		assertEquals(UserDetailActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(wang.codeUser, page.getStringExtra("codeUser"));
		// The from-name is blank once the main screen has used it, so the follower's page opens
		// only once.
		assertEquals("", BaseApplication.getInstance().getQueryMsg().getFromName());
	}

	@Test
	public void commentNotificationOpensThePostAfterTheSignIn() throws Exception {
		push(209, "王芳评论了你的帖子", "P1");
		Intent opened = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, opened).setup().get();
		MainActivity main = Jobs.next(splash, MainActivity.class);
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(DynamicDetailsForListActivity.class.getName(), post.getComponent().getClassName());
		assertEquals("P1", post.getStringExtra("idPost"));
		// idPost is cleared from the application data after use, so a later start does not reopen
		// the post.
		assertEquals("", BaseApplication.getInstance().getData("idPost", ""));
	}

	@Test
	public void noNotificationWhileTheMainScreenIsInFront() throws Exception {
		// A resumed main screen counts as the app being in front, so this push is swallowed
		// without a notification.
		ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
		push(206, "王芳关注了你", wang.codeUser);
		assertTrue(notifications().isEmpty());

		// the app closed: the next message is shown
		main.pause().stop().destroy();
		push(211, "你报名的活动有新消息", "A1");
		assertEquals(1, notifications().size());
		Intent opened = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
		assertEquals("A1", opened.getStringExtra("idActivity"));
	}

	/** What wang does on his own phone (his own sign-in and session), through the app's http client. */
	private void onWangsPhone(FinalHttp.HttpConfig phone, String path, String... keyValues) throws Exception {
		AjaxParams params = new AjaxParams();
		// keyValues must come as key, value pairs, read two at a time.
		for (int i = 0; i < keyValues.length; i += 2) {
			params.put(keyValues[i], keyValues[i + 1]);
		}
		String[] state = new String[1];
		// A separate HttpConfig gives the second user his own sign-in and session, kept apart from
		// the app's.
		FinalHttp.create(phone).post(path, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object tag, String url, String st, String status, String data, String msg) {
				state[0] = st;
			}
		});
		Jobs.waitUntil(() -> state[0] != null);
		// Each call must answer with status "1", and the path labels any failure.
		assertEquals(path, "1", state[0]);
	}

	@Test
	public void theServerPushesANewFollowerACommentAndActivityNewsToTheSignedInPhone() throws Exception {
		Jobs.signIn(me);
		Jobs.send("/sid/activityService/vid/postJoinActivity", "idActivity", "A1");
		PostsData.Post mine = PostsData.of(server.store).publish(me, "", "我的帖子", null, null);
		// Cleared again after the sign-in, the join and the post, so the pushes below arrive as if
		// no screen were open.
		Constants.activityList.clear(); // the app's screens are closed: a push shows as a notification
		// the push service, as the keep-alive alarm starts it with the configuration the app stored
		Context app = RuntimeEnvironment.getApplication();
		// The stored config is a Base64-encoded object, which decodeToObject turns back into the
		// Configurations that startToService takes.
		String config = app.getSharedPreferences("sharepredata", Context.MODE_PRIVATE).getString("config", null);
		ServiceUtils.startToService(app, 1, (Configurations) Base64.decodeToObject(config));
		PushService push = Robolectric.buildService(PushService.class, shadowOf((Application) app)
				.getNextStartedService()).create().startCommand(0, 1).get();
		// Waits, through reflection, until mConnection is set, so the other client acts only once
		// the service can receive the server's pushes.
		Jobs.waitUntil(() -> ReflectionHelpers.getField(push, "mConnection") != null);

		FinalHttp.HttpConfig wangsPhone = new FinalHttp.HttpConfig(app.getString(R.string.server_base_url));
		// The second user signs in first. His follow, post comment and activity comment then each
		// make the server push one message to me.
		onWangsPhone(wangsPhone, "/sns/login", "name", wang.mail, "password", wang.password, "imei", "wangs-phone");
		onWangsPhone(wangsPhone, "/sid/userCenterService/vid/addAttention", "codeUser", me.codeUser);
		onWangsPhone(wangsPhone, "/sid/postService/vid/commentPost", "idPost", mine.id, "comments", "写得好");
		onWangsPhone(wangsPhone, "/sid/activityService/vid/postActivityComment", "idActivity", "A1", "comments", "我也去");
		// One notification arrives per action: 206 for the follow, 209 for the post comment and
		// 211 for the activity comment. Titles are compared as a set, so their order is not
		// checked.
		Jobs.waitUntil(() -> notifications().size() == 3);
		Set<String> titles = new HashSet<String>();
		for (Notification n : notifications()) {
			titles.add(n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		}
		assertEquals(new HashSet<String>(Arrays.asList(app.getString(R.string.notify_title_user_206),
				app.getString(R.string.notify_title_post_209), app.getString(R.string.notify_title_activity_211))), titles);
		// The service was built by hand, so its onDestroy is also called by hand.
		push.onDestroy();
	}

	@Test
	public void notificationsAreShownAgainAfterTheLoginChooserCloses() throws Exception {
		// The login chooser goes through its full lifecycle, and once it is destroyed pushes show
		// as notifications again.
		Robolectric.buildActivity(IndexActivity.class).setup().pause().stop().destroy();
		push(211, "你报名的活动有新消息", "A1");
		assertEquals(1, notifications().size());
	}
}
