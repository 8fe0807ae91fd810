/*
 * Holds one chat-room message as plain fields with getters and setters. Afinal's @Table annotation
 * maps each non-transient field to a column of the named table, and Serializable lets the whole
 * object be passed between screens. Every String field starts as "" and the three role flags start
 * as "0". A message built without setting every field therefore still reads back non-null values.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * A message of a circle's chat room, as sent, received and kept (t_mtalk_message).
 * messageId is the circle's room; time orders the messages; msgSendStatus: 0 sent, 1 uploading,
 * 2 sending, 3 failed.
 */
@Table(name = "t_mtalk_message")
public class MTalkMsgEntity implements Serializable {
	@Transient
	private static final long serialVersionUID = 1L;

	/**
	 * The row's own number; it is separate from messageId, which the class comment gives as the
	 * room.
	 */
	private int id;
	/**
	 * From here down, the "" defaults keep each getter non-null until a setter is handed null.
	 */
	private String message = "";
	private String type = "";
	private String talkCode = "";
	private String talkName = "";
	private String talkIcon = "";
	private String talkSex = "";
	private String userCertifyUrl = "";
	private String messageId = "";
	private String idCircle = "";
	private String friendCode = "";
	private String idFile = "";
	private String locaPath = "";
	private String audioTime = "";
	private String latitude = "";
	private String longitude = "";
	private String timestamp = "";
	private String time = "";
	private String mTime = "";
	private String nextMessage = "";
	/**
	 * The owner, manager and shut-up flags are text like the other fields and default to "0".
	 */
	private String isCircleOwner = "0";
	private String isCircleManager = "0";
	private String flagShutup = "0";
	/**
	 * An int with no initializer, so it reads 0 until set.
	 */
	private int isUser;
	/**
	 * Defaults to 0, which the class comment codes as sent. A message whose status is never set
	 * therefore reads as already sent.
	 */
	private int msgSendStatus;
	/**
	 * Starts true, which agrees with the default send status of 0.
	 */
	private boolean sendsuccessflag = true;
	/**
	 * Starts false until a setter turns it on.
	 */
	private boolean loadImg;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTalkCode() {
		return talkCode;
	}

	public void setTalkCode(String talkCode) {
		this.talkCode = talkCode;
	}

	public String getTalkName() {
		return talkName;
	}

	public void setTalkName(String talkName) {
		this.talkName = talkName;
	}

	public String getTalkIcon() {
		return talkIcon;
	}

	public void setTalkIcon(String talkIcon) {
		this.talkIcon = talkIcon;
	}

	public String getTalkSex() {
		return talkSex;
	}

	public void setTalkSex(String talkSex) {
		this.talkSex = talkSex;
	}

	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}

	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}

	public String getMessageId() {
		return messageId;
	}

	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}

	public String getIdCircle() {
		return idCircle;
	}

	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}

	public String getFriendCode() {
		return friendCode;
	}

	public void setFriendCode(String friendCode) {
		this.friendCode = friendCode;
	}

	public String getIdFile() {
		return idFile;
	}

	public void setIdFile(String idFile) {
		this.idFile = idFile;
	}

	public String getLocaPath() {
		return locaPath;
	}

	public void setLocaPath(String locaPath) {
		this.locaPath = locaPath;
	}

	public String getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}

	public String getNextMessage() {
		return nextMessage;
	}

	public void setNextMessage(String nextMessage) {
		this.nextMessage = nextMessage;
	}

	public String getIsCircleOwner() {
		return isCircleOwner;
	}

	public void setIsCircleOwner(String isCircleOwner) {
		this.isCircleOwner = isCircleOwner;
	}

	public String getIsCircleManager() {
		return isCircleManager;
	}

	public void setIsCircleManager(String isCircleManager) {
		this.isCircleManager = isCircleManager;
	}

	public String getFlagShutup() {
		return flagShutup;
	}

	public void setFlagShutup(String flagShutup) {
		this.flagShutup = flagShutup;
	}

	public int getIsUser() {
		return isUser;
	}

	public void setIsUser(int isUser) {
		this.isUser = isUser;
	}

	public int getMsgSendStatus() {
		return msgSendStatus;
	}

	/**
	 * Any int is accepted; nothing holds the value to the 0–3 codes of the class comment.
	 */
	public void setMsgSendStatus(int msgSendStatus) {
		this.msgSendStatus = msgSendStatus;
	}

	public boolean isSendsuccessflag() {
		return sendsuccessflag;
	}

	public void setSendsuccessflag(boolean sendsuccessflag) {
		this.sendsuccessflag = sendsuccessflag;
	}

	public boolean isLoadImg() {
		return loadImg;
	}

	public void setLoadImg(boolean loadImg) {
		this.loadImg = loadImg;
	}
}
