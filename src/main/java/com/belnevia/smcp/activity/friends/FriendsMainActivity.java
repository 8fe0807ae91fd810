/*
 * Builds the conversation list of the friends screen from a local-storage query. Every reload
 * calls query(), which asks LocalDataManager for all chats of the current user under request id
 * 122. The answer comes back through DataTransmitResponse, which rebuilds the adapter. The static
 * flags (set by other screens) and the broadcast receiver decide when a full reload runs;
 * otherwise onResume only refreshes the first row. Taps open a chat or one of two special screens,
 * and a long press deletes a stored conversation after confirmation.
 */
package com.belnevia.smcp.activity.friends;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.friends.paperplane.CreatePaperPlaneActivity;
import com.belnevia.smcp.common.data.chat.ChatListHeadEntity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.newversion.dynamic.DynamicFriendActivity;
import com.belnevia.smcp.newversion.friends.adapter.FriendsAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.PreferencesUtil;

/**
 * The conversation list: the friends' posts row (code -1: the feed reminder's text, new mark while
 * unseen) and the paper-plane row first, then every stored conversation of the
 * signed-in user (unread first, then newest). A row opens its chat; a long press deletes the
 * conversation. The friends screen (newversion FriendsMainActivity, layout friends_main) with this
 * list in it.
 */
public class FriendsMainActivity extends com.belnevia.smcp.newversion.friends.FriendsMainActivity
		implements DataTransmit {

	/** Set when a conversation changed elsewhere; the list reloads when shown. */
	public static boolean isRefresh = false;
	/** Set at logout; the list reloads for the next user when shown. */
	public static boolean isFirst = true;

	private ListView friendsList;
	private FriendsAdapter adapter;
	private BaseApplication base;
	/**
	 * Created with the activity, so onDestroy unregisters the same instance that onCreate
	 * registered.
	 */
	private final NoReadReceiver noReadReceiver = new NoReadReceiver();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		base = BaseApplication.getInstance();
		friendsList = (ListView) findViewById(R.id.friends_main_list);
		friendsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openChat(position);
			}
		});
		friendsList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				return deleteChat(position);
			}
		});
		// The action string must match what the senders broadcast. From API 33 the receiver is
		// registered as not exported, so broadcasts from other apps do not reach it.
		IntentFilter filter = new IntentFilter("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
		if (Build.VERSION.SDK_INT >= 33) {
			registerReceiver(noReadReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			registerReceiver(noReadReceiver, filter);
		}
		// Both flags are cleared before the first query, so the onResume that follows onCreate
		// does not query a second time.
		isFirst = false;
		isRefresh = false;
		query();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A pending logout or a change made elsewhere triggers a full reload. The flags are reset
		// first so the next resume does not reload again.
		if (isFirst || isRefresh) {
			isFirst = false;
			isRefresh = false;
			query();
		} else if (adapter != null) {
			adapter.lfe.set(0, friendsPostsRow());
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onDestroy() {
		// Pairs with the registration in onCreate; without it the receiver would outlive the
		// activity.
		unregisterReceiver(noReadReceiver);
		super.onDestroy();
	}

	private void query() {
		// The talk code is left empty because the query covers every conversation of the token's
		// user. The answer arrives later, in DataTransmitResponse, under id 122.
		ChatListHeadEntity head = new ChatListHeadEntity("", base.getUserToken(), false);
		LocalDataManager.getInstance(this).getChat().QueryChatAllData(head, 122);
	}

	private void openChat(int position) {
		// Guards against a tap before the first answer has built the adapter, or a position past
		// its end.
		if (adapter == null || position >= adapter.getCount()) {
			return;
		}
		FriendTalkListEntity row = adapter.getFT(position);
		Intent intent = new Intent();
		// Code -1 is the friends' posts row. Its count in preferences is reset to 0 before the
		// feed opens, so the next rebuild of row 0 by friendsPostsRow reads 0.
		if ("-1".equals(row.getTalkCode())) {
			PreferencesUtil.setFriendsNewDynamicNum(PreferenceManager.getDefaultSharedPreferences(this), 0);
			adapter.setFT(position);
			adapter.notifyDataSetChanged();
			startActivity(intent.setClass(this, DynamicFriendActivity.class));
			return;
		}
		// Code 99 is the paper-plane row, which opens the plane screen instead of a chat.
		if ("99".equals(row.getTalkCode())) {
			intent.setClass(this, CreatePaperPlaneActivity.class);
			startActivity(intent);
			return;
		}
		// Only a conversation with unread messages triggers the 124 storage call; opening an
		// already-read chat skips it.
		if (row.getNoReadCount() > 0) {
			adapter.setFT(position);
			adapter.notifyDataSetChanged();
			ChatListHeadEntity head = new ChatListHeadEntity(row.getTalkCode(), base.getUserToken(), false);
			// 124: the conversation's unread count back to 0
			LocalDataManager.getInstance(this).getChat().QueryNoReadCount(head, 124);
		}
		// The chat screen gets the row's identity, icon, badge url and last message as extras.
		intent.setClass(this, FriendTalkForListActivity.class);
		intent.putExtra("sex", row.getSex());
		intent.putExtra("talkCode", row.getTalkCode());
		intent.putExtra("talkName", row.getTalkName());
		intent.putExtra("talkIcon", row.getTalkIcon());
		intent.putExtra("userCertifyUrl", row.getUserCertifyUrl());
		intent.putExtra("message", row.getMessage());
		startActivity(intent);
	}

	private boolean deleteChat(final int position) {
		// The two fixed rows (-1 and 99) cannot be deleted. Returning false leaves the long press
		// unhandled.
		if (adapter == null || position >= adapter.getCount()
				|| "99".equals(adapter.getFT(position).getTalkCode()) || "-1".equals(adapter.getFT(position).getTalkCode())) {
			return false;
		}
		CustomDialog.Builder builder = new CustomDialog.Builder(this);
		builder.setTitle(getString(R.string.dialog_tip));
		builder.setMessage(getString(R.string.dialog_text_del));
		builder.setPositiveButton(getString(R.string.com_bt_ok), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
				// Deletes the stored conversation under request id 128, then removes the row from
				// the adapter so the list updates without a new query.
				FriendTalkListEntity row = adapter.getFT(position);
				ChatListHeadEntity head = new ChatListHeadEntity(row.getTalkCode(), base.getUserToken(), false);
				LocalDataManager.getInstance(FriendsMainActivity.this).getChat()
						.DeleteWhoseChatFriendAllData(head, 128);
				adapter.removeChat(position);
				adapter.notifyDataSetChanged();
			}
		});
		builder.setNegativeButton(getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				dialog.dismiss();
			}
		});
		builder.create().show();
		// Returning true consumes the long press, so no click follows it.
		return true;
	}

	@Override
	public void DataTransmitResponse(Serializable s, int requestID) {
		// Ignores any request id other than 122, any payload that is not a LocalDataEntity, and
		// answers that arrive after the screen has started finishing.
		if (requestID != 122 || !(s instanceof LocalDataEntity) || isFinishing()) {
			return;
		}
		LocalDataEntity lde = (LocalDataEntity) s;
		List<FriendTalkListEntity> rows = new ArrayList<FriendTalkListEntity>();
		// Row order is fixed: the posts row at 0, the single entity from getFriendTalkListEntity
		// at 1, then the stored list. onResume and the delete guard both rely on this order.
		rows.add(friendsPostsRow());
		rows.add(lde.getFriendTalkListEntity());
		if (lde.getlistFriendTalkListEntity() != null) {
			rows.addAll(lde.getlistFriendTalkListEntity());
		}
		// A new adapter is made for every answer, so the previous rows are dropped as a whole.
		adapter = new FriendsAdapter(this, rows);
		friendsList.setAdapter(adapter);
	}

	/** The friends' posts row: the latest post of someone followed, as the feed reminder stored it. */
	private FriendTalkListEntity friendsPostsRow() {
		// Rebuilt from preferences on each call, so the text and count are always the latest ones
		// stored.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		FriendTalkListEntity row = new FriendTalkListEntity();
		row.setTalkCode("-1");
		row.setTalkName(getString(R.string.dynamic_friend));
		row.setMessage(PreferencesUtil.getFriendsNewDynamic(prefs));
		row.setNoReadCount(PreferencesUtil.getFriendsNewDynamicNum(prefs));
		return row;
	}

	/**
	 * A conversation, paper plane or friends' post changed (chat service, chat screens, the friends'
	 * feed reminder): reload.
	 */
	class NoReadReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			query();
		}
	}
}
