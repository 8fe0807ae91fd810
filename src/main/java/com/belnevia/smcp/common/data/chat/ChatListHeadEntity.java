/*
 * Serializable header for one chat conversation: who talks to whom, a combined message ID, display
 * name, icon, unread flag and two timestamps. Most fields are plain get/set pairs; the
 * three-argument constructor also derives messageId from the two codes.
 */
package com.belnevia.smcp.common.data.chat;

import java.io.Serializable;

public class ChatListHeadEntity implements Serializable
{

	// 控制每次显示会话框时的显示网络数据量
	private int moredate = 20;
	//判断聊天消息界面是否需要显示下一页查询
	private String mNextMsg = "";
	
	/**
	 * talkCode and the other string fields with initializers start as empty strings, while
	 * friendCode, messageId, sex and userCertifyUrl stay null when the no-argument constructor is
	 * used.
	 */
	private String talkCode = "";
	private String friendCode;
	private String messageId ;
	private String talkname = "";
	private String talkIconUrl = "";
	
	private String sex;
	private String userCertifyUrl;
	
	private boolean hasIcon = false;
	// 表示聊天数据是否发生增添
	private boolean noReadCount;
	private String timestamp = "";
	// 根据和登陆用户不同的时间戳来获取网络数据
	private String mFriendListtimestamp = "0";

	public ChatListHeadEntity()
	{
	}

	/**
	 * messageId is the plain concatenation of the two codes, e.g. from "a1" and acc "b2" give
	 * "a1b2"; a null code contributes the text "null".
	 */
	public ChatListHeadEntity( String from, String acc, boolean noread )
	{
		this.noReadCount = noread;
		this.talkCode = from;
		this.friendCode = acc;
		messageId = from + acc;
	}

	public String getFromName()
	{
		return this.talkCode;
	}

	/**
	 * Changes only talkCode; messageId keeps the value derived at construction or last set through
	 * setMessageId.
	 */
	public void SetFromName( String talkId )
	{
		this.talkCode = talkId;
	}

	public String getAcceptName()
	{
		return this.friendCode;
	}

	public String getTimeStamp()
	{
		return timestamp;
	}

	public void setTimeStamp( String tm )
	{
		timestamp = tm;
	}

	public boolean isNoRead()
	{
		return noReadCount;
	}

	public String getMessageId()
	{
		return messageId;
	}

	public void setMessageId( String msgId )
	{
		messageId = msgId;
	}

	public String getFriendListtimestamp()
	{
		return mFriendListtimestamp;
	}

	public void setFriendListtimestamp(String id) {
		mFriendListtimestamp = id;
	}

    public boolean getHasIcon() {
        return hasIcon;
    }

    public void setHasIcon(boolean b) {
        hasIcon = b;
    }

    public String getTalkName() {
        return talkname;
    }

    public void setTalkName(String b) {
        talkname = b;
    }

    public String getTalkIconUrl() {
        return talkIconUrl;
    }

    public void setTalkIconUrl(String IconUrl) {
        this.talkIconUrl = IconUrl;
    }

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getNextMessage() {
		return mNextMsg;
	}

	public void setNextMessage(String msg) {
		mNextMsg = msg;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}
}
