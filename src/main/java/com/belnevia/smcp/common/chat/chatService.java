/*
 * Keeps one XmppManager for the signed-in identity and routes chat work both ways. onStartCommand
 * turns each start request into a job on the manager's single worker thread; the job connects on
 * demand, sends a JSON body and reports the result through a broadcast limited to this app's
 * package. Incoming Message packets arrive on Smack's listener thread, where they are parsed and
 * checked, then are handed to the main thread for storage and broadcast. Storage runs through
 * LocalDataManager and answers in DataTransmitResponse by request id; that is where queued
 * incoming chats are finished.
 */
package com.belnevia.smcp.common.chat;

import java.io.Serializable;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketListener;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.jivesoftware.smack.packet.Packet;
import org.jivesoftware.smack.packet.Presence;
import org.jivesoftware.smack.util.StringUtils;
import org.json.JSONException;
import org.json.JSONObject;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.MTalkNoReadEntity;
import com.belnevia.smcp.activity.entity.MsgExtension;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.common.activity.SysNoticeActivity;
import com.belnevia.smcp.common.data.chat.ChatListHeadEntity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.versionUpdate.VersionActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

/**
 * The chat service: keeps the XMPP connection of the signed-in user and carries one-to-one chat,
 * circle chat and paper planes. Started by chatReceiver with the request in extra
 * "smcporgchat_service": smcporgchating, smcporg_mtalk_chating, smcporg_quit_mtalk_chating,
 * smcporgpaperfly, smcporgsystem_noticeCheck (also the version check and the system notice),
 * smcporgsystem_chat_disconnect.
 * <p>
 * Server: the host of R.string.server_base_url, port R.integer.push_port (the app's XMPP server);
 * user = the user's code, password = the session key of the sign-in, resource "smcp".
 * Addresses: a person "code@host" (chat), a circle's room "idCircle@circle.host" (groupchat; a
 * presence to "idCircle@circle.host/code" enters it, an unavailable one leaves it), the paper
 * planes "paperplane@host". Every body is one JSON object: chat and circle messages use the
 * fields of the server's chat records (codeSender, codeReceiver, content, type, audioTime, idFile,
 * latitude, longitude, timeSend, userCertifyUrl, extension*) plus the sender's nameUser, iconUser,
 * codeSex (circle: idCircle, isCircleOwner, isCircleManager, flagShutup); other messages carry
 * "kind": "arrive" / "feedback" (paper planes), "comment", "fans".
 */
public class chatService extends Service implements DataTransmit {

	/**
	 * Replaced by manager() when the user token or key changes, and cleared on disconnect or
	 * destroy; all of these run from service callbacks on the main thread.
	 */
	public static XmppManager mXmppManager;

	private static final String RESOURCE = "smcp";
	private static final String CHECK_VERSION = "/checkVersion/versionNum/2.1";
	private static final String SYS_NOTICE = "/sid/sysNoticeService/vid/getSysNotice";

	private BaseApplication base;
	/**
	 * Bound to the main looper, so received packets and broadcasts leave the Smack and worker
	 * threads.
	 */
	private Handler mHandler;
	/** Received messages waiting for the sender's stored name and icon (request 127), in order. */
	private final LinkedList<FriendTalkMsgEntity> mIconQueue = new LinkedList<FriendTalkMsgEntity>();
	/** Times of the sent messages stored here, so a resend is not stored twice. */
	private final Set<String> mStoredTimes = new HashSet<String>();

	@Override
	public void onCreate() {
		super.onCreate();
		base = BaseApplication.getInstance();
		mHandler = new Handler(Looper.getMainLooper());
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart can deliver a null intent; the request is then null and ends in the
		// connect branch if a user is signed in.
		String request = intent == null ? null : intent.getStringExtra("smcporgchat_service");
		LogUtil.getLogger().d("chatService request:" + request);
		if ("smcporgsystem_chat_disconnect".equals(request)) {
			if (mXmppManager != null) {
				// disconnectSync runs before close; close disconnects again, which returns at once
				// because the connection field was already cleared.
				mXmppManager.disconnectSync();
				mXmppManager.close();
				mXmppManager = null;
			}
			// The intent is non-null here because the request matched. Without exit_ok the service
			// keeps running with no connection.
			if (intent.getBooleanExtra("exit_ok", false)) {
				stopSelf();
			}
			// Not sticky, so the system does not recreate the service just for this command.
			return START_NOT_STICKY;
		}
		if ("smcporgsystem_noticeCheck".equals(request)) {
			// The checks need no sign-in, so they run before the manager lookup; the request then
			// continues to the connect branch below.
			checkVersionAndNotice();
		}
		final XmppManager manager = manager();
		// Send requests still get a failure broadcast, so waiting screens are not left pending;
		// enter and leave requests are dropped without notice.
		if (manager == null) {
			// Not signed in: nothing can be sent.
			if ("smcporgchating".equals(request)) {
				sendChatResult((FriendTalkMsgEntity) intent.getSerializableExtra("chat_send_data"), false);
			} else if ("smcporg_mtalk_chating".equals(request)) {
				sendMTalkResult((MTalkMsgEntity) intent.getSerializableExtra("chat_send_data"), false);
			} else if ("smcporgpaperfly".equals(request)) {
				sendPaperFlyFailure();
			}
			return START_STICKY;
		}
		if ("smcporgchating".equals(request)) {
			sendChat(manager, (FriendTalkMsgEntity) intent.getSerializableExtra("chat_send_data"));
		} else if ("smcporg_mtalk_chating".equals(request)) {
			sendMTalk(manager, (MTalkMsgEntity) intent.getSerializableExtra("chat_send_data"));
		} else if ("smcporg_quit_mtalk_chating".equals(request)) {
			enterOrLeaveCircle(manager, (MTalkMsgEntity) intent.getSerializableExtra("chat_send_data"));
		} else if ("smcporgpaperfly".equals(request)) {
			sendPaperFly(manager, (PaperFlyEntity) intent.getSerializableExtra("paperfly_send_data"));
		} else {
			// smcporgsystem_noticeCheck (and a restart): connect, so messages come in.
			manager.execute(new Runnable() {
				@Override
				public void run() {
					manager.connection();
				}
			});
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		if (mXmppManager != null) {
			mXmppManager.disconnectSync();
			mXmppManager.close();
			mXmppManager = null;
		}
		super.onDestroy();
	}

	/** The connection manager of the signed-in user, made anew after a logout or a user change. */
	private XmppManager manager() {
		String user = base.getUserToken();
		// An empty token means no user is signed in, and no manager is made.
		if (TextUtils.isEmpty(user)) {
			return null;
		}
		String password = base.getData("key", "");
		// Both parts must match. For example, the same user signing in again with a new session
		// key gets a fresh connection.
		if (mXmppManager != null && !mXmppManager.isFor(user, password)) {
			mXmppManager.disconnectSync();
			mXmppManager.close();
			mXmppManager = null;
		}
		if (mXmppManager == null) {
			// Only the host of the base URL is used; if it has none, connection() logs this and
			// returns null.
			String host = Uri.parse(getString(R.string.server_base_url)).getHost();
			int port = getResources().getInteger(R.integer.push_port);
			mXmppManager = new XmppManager(host, port, user, password, new PacketListener() {
				@Override
				public void processPacket(Packet packet) {
					// The cast holds because connection() registers this listener with a Message
					// type filter.
					onMessage((Message) packet);
				}
			});
		}
		return mXmppManager;
	}

	// ---- the splash's checks

	/**
	 * The version check (its reply goes to the screens that wait for smcporgresult_version_check;
	 * a newer version on the server opens the update prompt with it) and the system notice, shown
	 * once to this terminal.
	 */
	private void checkVersionAndNotice() {
		FinalHttp http = FinalHttp.create(base.getHttpConfig());
		// The reply is broadcast whatever its state, carrying the state and raw data for any
		// screen that listens.
		http.get(CHECK_VERSION, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object tag, String url, String state, String status, String data, String msg) {
				Intent intent = new Intent("smcporgresult_version_check");
				intent.putExtra("key_result", state);
				intent.putExtra("data", data);
				broadcast(intent);
				try {
					// A missing upgradeType counts as "0". For example, data {"upgradeType":"1"}
					// with state "1" opens the prompt, while {} does not. putExtras copies the
					// broadcast's extras into the prompt.
					if ("1".equals(state) && !"0".equals(new JSONObject(data).optString("upgradeType", "0"))) {
						startActivity(new Intent(chatService.this, VersionActivity.class).putExtras(intent)
								.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
					}
				} catch (JSONException e) {
					LogUtil.getLogger().e("version check: " + data);
				}
			}
		});
		AjaxParams params = new AjaxParams();
		// The terminal's IMEI goes with the notice request.
		params.put("imei", base.getIMEI());
		http.get(SYS_NOTICE, params, new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object tag, String url, String state, String status, String data, String msg) {
				if (!"1".equals(state)) {
					return;
				}
				try {
					JSONObject notice = new JSONObject(data);
					// A notice with empty content shows nothing.
					if (!TextUtils.isEmpty(notice.optString("content"))) {
						Intent intent = new Intent(chatService.this, SysNoticeActivity.class);
						// A service is not an activity, so starting an activity from it needs a
						// new task.
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						intent.putExtra("sys_notice_title", notice.optString("title"));
						intent.putExtra("sys_notice_contant", notice.optString("content"));
						startActivity(intent);
					}
				} catch (JSONException e) {
					LogUtil.getLogger().e("system notice: " + data);
				}
			}
		});
	}

	// ---- sending

	private void sendChat(final XmppManager manager, final FriendTalkMsgEntity msg) {
		if (msg == null) {
			return;
		}
		final String me = base.getUserToken();
		final String peer = msg.getFriendCode();
		// An id of 0 marks a message not yet stored. The send time is the duplicate key: the first
		// send stores it, and a resend with the same time skips storage. The set only grows during
		// the service's life and is only touched on the main thread.
		if (msg.getId() == 0 && !mStoredTimes.contains(msg.getTime())) {
			mStoredTimes.add(msg.getTime());
			// The head is marked read, since the message is the user's own.
			ChatListHeadEntity head = new ChatListHeadEntity(peer, me, false);
			LocalDataManager.getInstance(this).getChat().InsertChatSendData(msg, head, 120);
		}
		manager.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				// On the worker thread, so a connect that blocks delays only later chat jobs,
				// never the main thread.
				XMPPConnection c = manager.connection();
				if (c != null) {
					try {
						JSONObject body = new JSONObject();
						body.put("codeSender", me);
						body.put("codeReceiver", peer);
						body.put("content", msg.getMessage());
						body.put("type", msg.getType());
						// nonNull keeps an empty string, since JSONObject.put with null would drop
						// the key from the body.
						body.put("audioTime", nonNull(msg.getAudioTime()));
						body.put("idFile", nonNull(msg.getIdFile()));
						body.put("latitude", msg.getLatitude());
						body.put("longitude", msg.getLongitude());
						body.put("timeSend", msg.getTimestamp());
						body.put("nameUser", base.getUserName());
						body.put("iconUser", base.getUserIcon());
						body.put("codeSex", base.getUserSex());
						body.put("userCertifyUrl", base.getUserCertifyUrl());
						body.put("extensionType", nonNull(msg.getExtensionType()));
						body.put("extensionId", nonNull(msg.getExtensionId()));
						body.put("extensionContent", nonNull(msg.getExtensionContent()));
						body.put("extensionTime", nonNull(msg.getExtensionTime()));
						body.put("numVersion", msg.getNumVersion());
						body.put("os", msg.getOs());
						body.put("platform", msg.getPlatform());
						body.put("operator", msg.getOperator());
						Message m = new Message(peer + "@" + c.getServiceName(), Message.Type.chat);
						m.setBody(body.toString());
						c.sendPacket(m);
						// Set only after sendPacket returns, so any exception while building or
						// sending leaves it false.
						ok = true;
					} catch (Exception e) {
						LogUtil.getLogger().e("chat send failed: " + e);
					}
				}
				// Always reported, from the worker thread; broadcast() moves the send to the main
				// thread.
				sendChatResult(msg, ok);
			}
		});
	}

	private void sendChatResult(FriendTalkMsgEntity msg, boolean ok) {
		if (msg == null) {
			return;
		}
		Intent intent = new Intent("smcporgsend_message_broadcast");
		intent.putExtra("key_data", nonNull(msg.getMessage()));
		intent.putExtra("send_message_data_flag", ok);
		// The local sort time lets the screen find the row this result belongs to.
		intent.putExtra("msg_sort_timestamp", msg.getTime());
		broadcast(intent);
	}

	private void sendMTalk(final XmppManager manager, final MTalkMsgEntity msg) {
		if (msg == null) {
			return;
		}
		final String me = base.getUserToken();
		// Stored before it goes out (skipped when already stored), so the screen's status update
		// (148) finds it.
		LocalDataManager.getInstance(this).getIMtalk().InsertMTalkSendData(msg, 139);
		manager.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				XMPPConnection c = manager.connection();
				if (c != null) {
					try {
						JSONObject body = new JSONObject();
						body.put("codeSender", me);
						body.put("idCircle", msg.getIdCircle());
						body.put("content", msg.getMessage());
						body.put("type", msg.getType());
						body.put("audioTime", nonNull(msg.getAudioTime()));
						body.put("idFile", nonNull(msg.getIdFile()));
						body.put("latitude", msg.getLatitude());
						body.put("longitude", msg.getLongitude());
						body.put("timeSend", msg.getTimestamp());
						body.put("nameUser", base.getUserName());
						body.put("iconUser", base.getUserIcon());
						body.put("codeSex", base.getUserSex());
						body.put("userCertifyUrl", base.getUserCertifyUrl());
						body.put("isCircleOwner", msg.getIsCircleOwner());
						body.put("isCircleManager", msg.getIsCircleManager());
						// Sent as groupchat to the circle's room, not to a person.
						Message m = new Message(circleAddress(c, msg.getIdCircle()), Message.Type.groupchat);
						m.setBody(body.toString());
						c.sendPacket(m);
						ok = true;
					} catch (Exception e) {
						LogUtil.getLogger().e("circle send failed: " + e);
					}
				}
				sendMTalkResult(msg, ok);
			}
		});
	}

	private void sendMTalkResult(MTalkMsgEntity msg, boolean ok) {
		if (msg == null) {
			return;
		}
		Intent intent = new Intent("smcporgsend_mtalk_message_broadcast");
		intent.putExtra("key_data", nonNull(msg.getMessage()));
		intent.putExtra("send_message_data_flag", ok);
		intent.putExtra("msg_sort_timestamp", msg.getTime());
		broadcast(intent);
	}

	/** Type "101": enter the circle's room (its messages come in); "102": leave it. */
	private void enterOrLeaveCircle(final XmppManager manager, final MTalkMsgEntity msg) {
		// Without a circle id no presence is sent.
		if (msg == null || TextUtils.isEmpty(msg.getIdCircle())) {
			return;
		}
		final String me = base.getUserToken();
		manager.execute(new Runnable() {
			@Override
			public void run() {
				XMPPConnection c = manager.connection();
				// A failed connect or presence sends no broadcast; the request just ends.
				if (c == null) {
					return;
				}
				try {
					// Any type other than "102", not only "101", enters the room. The user code
					// serves as the nickname in the room address.
					Presence p = new Presence("102".equals(msg.getType()) ? Presence.Type.unavailable
							: Presence.Type.available);
					p.setTo(circleAddress(c, msg.getIdCircle()) + "/" + me);
					c.sendPacket(p);
				} catch (Exception e) {
					LogUtil.getLogger().e("circle presence failed: " + e);
				}
			}
		});
	}

	private void sendPaperFly(final XmppManager manager, final PaperFlyEntity pfe) {
		if (pfe == null) {
			return;
		}
		manager.execute(new Runnable() {
			@Override
			public void run() {
				boolean ok = false;
				XMPPConnection c = manager.connection();
				if (c != null) {
					try {
						JSONObject body = new JSONObject();
						body.put("flyType", nonNull(pfe.getFlyType()));
						body.put("idPaperPlane", nonNull(pfe.getPaperPlaneId()));
						body.put("codeUser", base.getUserToken());
						body.put("content", nonNull(pfe.getMessage()));
						body.put("flyTime", nonNull(pfe.getFlyTime()));
						body.put("latitude", nonNull(pfe.getLatitude()));
						body.put("longitude", nonNull(pfe.getLongitude()));
						body.put("timeSend", nonNull(pfe.getSortTime()));
						Message m = new Message("paperplane@" + c.getServiceName(), Message.Type.normal);
						m.setBody(body.toString());
						c.sendPacket(m);
						ok = true;
					} catch (Exception e) {
						LogUtil.getLogger().e("paper plane send failed: " + e);
					}
				}
				// Only failure is broadcast from here; a successful send sends nothing.
				if (!ok) {
					sendPaperFlyFailure();
				}
			}
		});
	}

	private void sendPaperFlyFailure() {
		Intent intent = new Intent("smcporgsend_paperfly_broadcast");
		intent.putExtra("send_message_data_flag", false);
		broadcast(intent);
	}

	// ---- receiving (on smack's listener thread)

	private void onMessage(final Message message) {
		final String text = message.getBody();
		if (TextUtils.isEmpty(text)) {
			return;
		}
		final JSONObject body;
		try {
			body = new JSONObject(text);
		} catch (JSONException e) {
			LogUtil.getLogger().e("not a chat message: " + text);
			return;
		}
		// A chat must name as codeSender the local part of its from address. StringUtils.parseName
		// takes the part before '@', so "123@host/smcp" gives "123", and a body with codeSender
		// "456" is dropped. Circle and other messages are not checked this way.
		if (message.getType() == Message.Type.chat
				&& !body.optString("codeSender").equals(StringUtils.parseName(message.getFrom()))) {
			LogUtil.getLogger().e("chat sender does not match its origin: " + message.getFrom());
			return;
		}
		// Parsing stays on the listener thread; storage, the queue and the broadcasts run on the
		// main thread, where mIconQueue and mStoredTimes are only used.
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (message.getType() == Message.Type.chat) {
					acceptChat(body);
				} else if (message.getType() == Message.Type.groupchat) {
					acceptMTalk(body);
				} else {
					acceptNotice(body);
				}
			}
		});
	}

	private void acceptChat(JSONObject body) {
		String me = base.getUserToken();
		FriendTalkMsgEntity msg = new FriendTalkMsgEntity();
		msg.setTalkCode(body.optString("codeSender"));
		// A missing receiver defaults to the signed-in user.
		msg.setFriendCode(body.optString("codeReceiver", me));
		msg.setMessage(body.optString("content"));
		msg.setType(body.optString("type", "1"));
		msg.setAudioTime(body.optString("audioTime"));
		msg.setIdFile(body.optString("idFile"));
		msg.setLatitude(body.optString("latitude"));
		msg.setLongitude(body.optString("longitude"));
		// One reading of the clock serves two roles: it is the fallback for the sender's time and
		// always the local sort time.
		String now = String.valueOf(System.currentTimeMillis());
		msg.setTimestamp(body.optString("timeSend", now));
		msg.setTime(now);
		msg.setTalkName(body.optString("nameUser"));
		msg.setTalkIcon(body.optString("iconUser"));
		msg.setSex(body.optString("codeSex"));
		msg.setUserCertifyUrl(body.optString("userCertifyUrl"));
		msg.setExtensionType(body.optString("extensionType"));
		msg.setExtensionId(body.optString("extensionId"));
		msg.setExtensionContent(body.optString("extensionContent"));
		msg.setExtensionTime(body.optString("extensionTime"));
		// The extension object is optional; without it msg keeps no MsgExtension.
		JSONObject ext = body.optJSONObject("extension");
		if (ext != null) {
			MsgExtension extension = new MsgExtension();
			extension.setTitle(ext.optString("title"));
			extension.setParseType(ext.optString("parseType"));
			extension.setContent(ext.optString("content"));
			extension.setImage(ext.optString("image"));
			extension.setFans(ext.optString("fans"));
			extension.setMembers(ext.optString("members"));
			extension.setPosts(ext.optString("posts"));
			extension.setType(ext.optString("type"));
			extension.setUrl(ext.optString("url"));
			msg.setExtension(extension);
		}
		msg.setIsUser(0);
		msg.setSendsuccessflag(true);
		msg.setMsgSendStatus(0);
		// The queue is popped in order when request 127 answers. Each answer carries no reference
		// to its message, so answers must return in the order the queries went out.
		if (TextUtils.isEmpty(msg.getTalkName())) {
			// No profile in the message: take the stored one of the conversation first.
			mIconQueue.add(msg);
			ChatListHeadEntity query = new ChatListHeadEntity();
			query.SetFromName(msg.getTalkCode());
			LocalDataManager.getInstance(this).getChat().QueryWhoseChatIcon(query, 127);
		} else {
			ChatListHeadEntity head = head(msg);
			head.setHasIcon(true);
			head.setTalkName(msg.getTalkName());
			head.setTalkIconUrl(msg.getTalkIcon());
			head.setSex(msg.getSex());
			head.setUserCertifyUrl(msg.getUserCertifyUrl());
			LocalDataManager.getInstance(this).getChat().InsertChatAcceptData(msg, head, 119);
		}
	}

	/** The conversation head: unread unless the conversation is on screen. */
	private ChatListHeadEntity head(FriendTalkMsgEntity msg) {
		// The talk token holds the conversation on screen; a match stores the head as read.
		boolean open = msg.getTalkCode().equals(base.getTalkToken());
		return new ChatListHeadEntity(msg.getTalkCode(), base.getUserToken(), !open);
	}

	private void acceptMTalk(JSONObject body) {
		String me = base.getUserToken();
		String sender = body.optString("codeSender");
		String idCircle = body.optString("idCircle");
		// A message with no circle id is dropped as well.
		if (me.equals(sender) || TextUtils.isEmpty(idCircle)) {
			// Our own message coming back from the room.
			return;
		}
		MTalkMsgEntity msg = new MTalkMsgEntity();
		msg.setIdCircle(idCircle);
		// Every message of a circle gets the same id for this user; for example, circle "88" and
		// user "123" give "88123".
		msg.setMessageId(idCircle + me);
		msg.setTalkCode(sender);
		msg.setTalkName(body.optString("nameUser"));
		msg.setTalkIcon(body.optString("iconUser"));
		msg.setTalkSex(body.optString("codeSex"));
		msg.setUserCertifyUrl(body.optString("userCertifyUrl"));
		msg.setMessage(body.optString("content"));
		msg.setType(body.optString("type", "1"));
		msg.setAudioTime(body.optString("audioTime"));
		msg.setIdFile(body.optString("idFile"));
		msg.setLatitude(body.optString("latitude"));
		msg.setLongitude(body.optString("longitude"));
		String now = String.valueOf(System.currentTimeMillis());
		msg.setTimestamp(body.optString("timeSend", now));
		msg.setTime(now);
		msg.setIsCircleOwner(body.optString("isCircleOwner", "0"));
		msg.setIsCircleManager(body.optString("isCircleManager", "0"));
		msg.setFlagShutup(body.optString("flagShutup", "0"));
		msg.setIsUser(0);
		msg.setSendsuccessflag(true);
		msg.setMsgSendStatus(0);
		String type = msg.getType();
		// Only types "1" to "3" are stored and counted as unread; every type is still broadcast
		// below.
		if ("1".equals(type) || "2".equals(type) || "3".equals(type)) {
			LocalDataManager.getInstance(this).getIMtalk().InsertMTalkAcceptData(msg, 139);
			// A circle that is on screen gets no unread record or circle broadcast.
			if (!idCircle.equals(base.getCircleTalkToken())) {
				MTalkNoReadEntity noRead = new MTalkNoReadEntity();
				noRead.setIdCircle(idCircle);
				noRead.setNoRead("0");
				LocalDataManager.getInstance(this).getIMtalk().InsertNoReadMTalkData(noRead, 144);
				Intent circle = new Intent("smcporgcircle_accept_message_broadcast");
				circle.putExtra("circle_accept_message_data", idCircle);
				circle.putExtra("noReadMiss", false);
				broadcast(circle);
			}
		}
		// Sent for every accepted circle message, stored or not.
		Intent intent = new Intent("smcporgmtalk_accept_message_broadcast");
		intent.putExtra("smcporgaccept_message_data", msg);
		broadcast(intent);
	}

	private void acceptNotice(JSONObject body) {
		String kind = body.optString("kind");
		// An arriving plane is stored as an unread received one, kept on the application for the
		// screens, and announced by three broadcasts.
		if ("arrive".equals(kind)) {
			PaperFlyEntity pfe = paperFly(body);
			pfe.setFlyType("receive");
			pfe.setReadflag("noread");
			LocalDataManager.getInstance(this).getPaperFly().InsertPaperFlyData(pfe, 134);
			base.setPaperFlyEntity(pfe);
			broadcast(new Intent("smcporgandroid.intent.action.REQUEST_PAPERFLY_RESULT_ACTION"));
			broadcast(new Intent("smcporgandroid.intent.action.REQUEST_PUBLIC_PAPERFLY_RESULT_ACTION"));
			broadcast(new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ"));
		} else if ("feedback".equals(kind)) {
			// ok defaults to false; a failed feedback carries only the server's message text.
			boolean ok = body.optBoolean("ok", false);
			PaperFlyEntity pfe;
			if (ok) {
				pfe = paperFly(body);
			} else {
				pfe = new PaperFlyEntity();
				pfe.setMessage(body.optString("msg"));
			}
			Intent intent = new Intent("smcporgandroid.intent.action.ACTION_PAPER_PLANE_FEEDBACK");
			intent.putExtra("isFeedBackOk", ok);
			intent.putExtra("smcporgandroid.intent.key.KEY_PAPER_PLANE_FEEDBACK", pfe);
			broadcast(intent);
		} else if ("comment".equals(kind)) {
			Intent intent = new Intent("smcporgandroid.intent.action.REQUEST_COMMENT_RESULT_ACTION");
			intent.putExtra("msg", body.optString("msg"));
			intent.putExtra("nameUser", body.optString("nameUser"));
			intent.putExtra("id", body.optString("id"));
			// A missing type becomes 0.
			intent.putExtra("type", body.optInt("type", 0));
			broadcast(intent);
		} else if ("fans".equals(kind)) {
			Intent intent = new Intent("smcporgaccept_new_fans_message_broadcast");
			intent.putExtra("smcporgandroid.intent.action.COMMENT_NEW_FANS_COUNT_ACTION", body.optString("count"));
			broadcast(intent);
		} else {
			LogUtil.getLogger().e("unknown notice: " + body);
		}
	}

	/** A paper plane as the server describes it (the fields of the intercept reply). */
	private static PaperFlyEntity paperFly(JSONObject body) {
		String now = String.valueOf(System.currentTimeMillis());
		PaperFlyEntity pfe = new PaperFlyEntity();
		pfe.setPaperPlaneId(body.optString("idPaperPlane"));
		pfe.setCodeUser(body.optString("codeUser"));
		pfe.setNameUser(body.optString("nameUser"));
		pfe.setIconUser(body.optString("iconUser"));
		pfe.setCodeSex(body.optString("codeSex"));
		pfe.setMessage(body.optString("content"));
		pfe.setNameSchool(body.optString("nameSchool"));
		pfe.setNameDepartment(body.optString("nameDepartment"));
		pfe.setDistance(body.optString("distance"));
		pfe.setFlyTime(body.optString("flyTime"));
		// The accept time falls back to now; the sort time is always the local now.
		pfe.setAcceptTime(body.optString("timestamp", now));
		pfe.setSortTime(now);
		return pfe;
	}

	@Override
	public void DataTransmitResponse(Serializable s, int requestID) {
		// The answer to the profile query made in acceptChat, paired with the oldest queued
		// message.
		if (requestID == 127) {
			FriendTalkMsgEntity msg = mIconQueue.poll();
			if (msg == null) {
				return;
			}
			ChatListHeadEntity head = head(msg);
			// The stored profile is used only if it has an icon; otherwise the message is stored
			// as it came, with an empty name.
			if (s instanceof ChatListHeadEntity && ((ChatListHeadEntity) s).getHasIcon()) {
				ChatListHeadEntity stored = (ChatListHeadEntity) s;
				head.setHasIcon(true);
				head.setTalkName(stored.getTalkName());
				head.setTalkIconUrl(stored.getTalkIconUrl());
				head.setSex(stored.getSex());
				head.setUserCertifyUrl(stored.getUserCertifyUrl());
				msg.setTalkName(stored.getTalkName());
				msg.setTalkIcon(stored.getTalkIconUrl());
				msg.setSex(stored.getSex());
			}
			// Stored either way; the answer comes back as request 119 below.
			LocalDataManager.getInstance(this).getChat().InsertChatAcceptData(msg, head, 119);
		} else if (requestID == 119) {
			// Stored: now the screens may show it and reload the conversation list.
			if (s instanceof LocalDataEntity && ((LocalDataEntity) s).getFtme() != null) {
				Intent intent = new Intent("smcporgaccept_message_broadcast");
				intent.putExtra("smcporgaccept_message_data", ((LocalDataEntity) s).getFtme());
				broadcast(intent);
			}
			broadcast(new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ"));
		}
	}

	private void broadcast(final Intent intent) {
		// Limited to this app's package, so only its own receivers get chat data.
		intent.setPackage(getPackageName());
		// On the main thread the broadcast goes out at once; from the worker or listener thread it
		// is posted to the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			sendBroadcast(intent);
		} else {
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					sendBroadcast(intent);
				}
			});
		}
	}

	private static String circleAddress(XMPPConnection c, String idCircle) {
		return idCircle + "@circle." + c.getServiceName();
	}

	private static String nonNull(String s) {
		return s == null ? "" : s;
	}

	/**
	 * The XMPP connection of one user; network work runs on its own worker thread, in order.
	 */
	public static class XmppManager {
		/**
		 * One thread runs connects and sends in the order they were submitted, so two jobs never
		 * connect at once.
		 */
		private final ExecutorService mWorker = Executors.newSingleThreadExecutor();
		private final String mHost;
		private final int mPort;
		private final String mUser;
		private final String mPassword;
		private final PacketListener mListener;
		/**
		 * volatile because the worker writes it while disconnectSync reads and clears it from the
		 * calling thread.
		 */
		private volatile XMPPConnection mConnection;
		/**
		 * Read and written only under this object's monitor, in close() and connection().
		 */
		private boolean mClosed;

		XmppManager(String host, int port, String user, String password, PacketListener listener) {
			mHost = host;
			mPort = port;
			mUser = user;
			mPassword = password;
			mListener = listener;
		}

		boolean isFor(String user, String password) {
			return mUser.equals(user) && mPassword.equals(password);
		}

		void execute(Runnable job) {
			try {
				// After close() the executor rejects new work with a RuntimeException, which ends
				// up here.
				mWorker.execute(job);
			} catch (RuntimeException e) {
				// Closed meanwhile (logout): the job is dropped.
				LogUtil.getLogger().e("chat connection closed: " + e);
			}
		}

		/** On the worker thread: the signed-in connection, connecting first if needed; null if that fails. */
		XMPPConnection connection() {
			XMPPConnection c = mConnection;
			// Reused only if it is both connected and logged in; a half-open one is dropped and
			// disconnected first.
			if (c != null && c.isConnected() && c.isAuthenticated()) {
				return c;
			}
			if (c != null) {
				mConnection = null;
				c.disconnect();
			}
			if (TextUtils.isEmpty(mHost)) {
				LogUtil.getLogger().e("no chat host in the server setting");
				return null;
			}
			// The host also serves as the service name, which the addresses above build on.
			ConnectionConfiguration cc = new ConnectionConfiguration(mHost, mPort, mHost);
			cc.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
			// Lets Smack reconnect a dropped connection on its own.
			cc.setReconnectionAllowed(true);
			cc.setSendPresence(true);
			c = new XMPPConnection(cc);
			try {
				c.connect();
				// The listener is added before login, so no message sent right after login is
				// missed.
				c.addPacketListener(mListener, new PacketTypeFilter(Message.class));
				c.login(mUser, mPassword, RESOURCE);
				// If close() ran during the connect, the new connection is discarded through the
				// catch below instead of being stored.
				synchronized (this) {
					if (mClosed) {
						throw new IllegalStateException("closed");
					}
					mConnection = c;
				}
				LogUtil.getLogger().d("chat connected as " + c.getUser());
				return c;
			} catch (Exception e) {
				LogUtil.getLogger().e("chat connect failed: " + e);
				// Any failure, including the closed case, disconnects the half-made connection and
				// returns null.
				c.disconnect();
				return null;
			}
		}

		/** Closes the connection and waits (at most 3 s) until it is closed. */
		public void disconnectSync() {
			final XMPPConnection c = mConnection;
			// Cleared first, so a later connection() builds a new connection instead of reusing
			// this one.
			mConnection = null;
			if (c == null) {
				return;
			}
			// Not on the calling (possibly main) thread: closing writes to the network.
			Thread t = new Thread(new Runnable() {
				@Override
				public void run() {
					c.disconnect();
				}
			});
			t.start();
			try {
				// Waits at most 3 s; if closing takes longer, the caller goes on while the thread
				// keeps closing in the background.
				t.join(3000);
			} catch (InterruptedException e) {
				// Restores the interrupt flag for the caller.
				Thread.currentThread().interrupt();
			}
		}

		/** Stops the worker; the manager takes no more work. */
		public void close() {
			synchronized (this) {
				// Set under the lock before disconnecting, so a connect that finishes afterwards
				// is rejected by the check in connection().
				mClosed = true;
			}
			disconnectSync();
			// shutdownNow interrupts the running job and discards queued ones without running
			// them.
			mWorker.shutdownNow();
		}
	}
}
