/*
 * Maps each chat-storage operation onto a new DataWorkTask started with the Context given at
 * construction, the operation's payload and the caller's request ID. Several operations pass
 * identical argument shapes: the two inserts and the state update send a message plus a
 * ChatListHeadEntity, and the single-header deletes and queries send only a ChatListHeadEntity. At
 * this layer the request ID is therefore the only thing that tells them apart. No result is
 * returned here; each call only starts the task.
 */
package com.belnevia.smcp.common.data.chat;

import android.content.Context;

import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;
import com.belnevia.smcp.common.data.localstorage.DataWorkTask;

import java.io.Serializable;
import java.util.List;

public class ChatDataManager implements IChat
{
	public ChatDataManager( Context co )
	{
		mContext = co;
	}

	private Context mContext = null;

	@Override
	public void InsertChatAcceptData( FriendTalkMsgEntity ftmf, ChatListHeadEntity che, int requestID )
	{
		// Same call as InsertChatSendData and UpdateOneChatMessageState, so requestID alone
		// selects the behaviour.
		new DataWorkTask().start( mContext, ftmf, che, requestID );
	}

	@Override
	public void InsertChatSendData( FriendTalkMsgEntity ftmf, ChatListHeadEntity che, int requestID )
	{
		new DataWorkTask().start( mContext, ftmf, che, requestID );
	}

	@Override
	public void DeleteWhoseChatData( ChatListHeadEntity che, int requestID )
	{
		new DataWorkTask().start( mContext, che, requestID );
	}

	@Override
	public void QueryChatAllData( ChatListHeadEntity che, int requestID )
	{
		new DataWorkTask().start( mContext, che, requestID );
	}

	@Override
	public void QueryWhoseChatData( ChatListHeadEntity che, int requestID )
	{
		new DataWorkTask().start( mContext, che, requestID );
	}

	@Override
	public void QueryWhoseChatIcon( ChatListHeadEntity che, int requestID )
	{
		new DataWorkTask().start( mContext, che, requestID );
	}

	@Override
	public void UpdateWhoseChatFriendList( List<FriendTalkListEntity> lftle, ChatListHeadEntity head, int requestID )
	{
		// The friend list is cast to Serializable, so a list type that is not Serializable throws
		// ClassCastException before any task starts.
		new DataWorkTask().start( mContext, (Serializable) lftle, head, requestID );
	}

	@Override
    public void DeleteWhoseChatFriendAllData(ChatListHeadEntity che,
            int requestID) {
        new DataWorkTask().start( mContext, che, requestID );
    }

	@Override
	public void InsertChatFormNet(List<FriendTalkMsgEntity> ftmf,
			int requestID) {
		new DataWorkTask().start(mContext, (Serializable)ftmf, requestID);
	}

	@Override
	public void UpdateOneChatMessageState(FriendTalkMsgEntity ftmf,
			ChatListHeadEntity che, int requestID) {
		new DataWorkTask().start(mContext, ftmf, che, requestID);
	}

	@Override
	public void DeleteWhoseOneChatData(ChatListHeadEntity che, int requestID) {
		new DataWorkTask().start(mContext, che, requestID);
	}

	@Override
	public void QueryNoReadCount(ChatListHeadEntity che, int requestID) {
		new DataWorkTask().start(mContext, che, requestID);
		
	}
}
