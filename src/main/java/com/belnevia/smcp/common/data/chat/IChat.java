/*
 * Declares the chat storage operations: inserting received, sent and network-fetched messages,
 * deleting a conversation or its messages, querying messages, icons and unread counts, and
 * updating a friend list or one message's state. Every method takes a caller-chosen request ID and
 * returns nothing.
 */
package com.belnevia.smcp.common.data.chat;

import com.belnevia.smcp.activity.entity.FriendTalkListEntity;
import com.belnevia.smcp.activity.entity.FriendTalkMsgEntity;

import java.util.List;

public interface IChat
{
	public void InsertChatAcceptData( FriendTalkMsgEntity ftmf, ChatListHeadEntity che, int requestID );

	public void InsertChatSendData( FriendTalkMsgEntity ftmf, ChatListHeadEntity che, int requestID );

	public void DeleteWhoseChatData( ChatListHeadEntity che, int requestID );

	public void QueryChatAllData( ChatListHeadEntity che, int requestID );

	public void QueryWhoseChatData( ChatListHeadEntity che, int requestID );

	public void QueryWhoseChatIcon( ChatListHeadEntity che, int requestID );

	public void UpdateWhoseChatFriendList( List<FriendTalkListEntity> lftle, ChatListHeadEntity che, int requestID );

    public void DeleteWhoseChatFriendAllData(ChatListHeadEntity che, int requestID);
	
	/**
	 * Unlike the other inserts this takes a whole message list and no ChatListHeadEntity.
	 */
	public void InsertChatFormNet(List<FriendTalkMsgEntity> ftmf, int requestID);
	
	public void UpdateOneChatMessageState(FriendTalkMsgEntity ftmf, ChatListHeadEntity che, int requestID);
	
	public void DeleteWhoseOneChatData(ChatListHeadEntity che,int requestID);
	
	public void QueryNoReadCount(ChatListHeadEntity che, int requestID);

}
