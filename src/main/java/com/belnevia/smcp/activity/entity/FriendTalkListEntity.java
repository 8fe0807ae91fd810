/*
 * Holds one row of the t_message_list table: a conversation entry with a friend, keyed by
 * messageId, carrying display data, the last message and its times, and an unread counter. The
 * afinal SQLite annotations map every non-transient field to a column, and Serializable lets the
 * whole entry go through Java serialization. Apart from setNoReadCountbyBoolean, which holds the
 * counter logic, members are plain field access.
 */
package com.belnevia.smcp.activity.entity;

import com.belnevia.smcp.util.LogUtil;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_message_list")
public class FriendTalkListEntity implements Serializable{
	@Transient
	private static final long serialVersionUID = 8382606888660866812L;
	private String audioTime;//语音时长
	private String flagSchcertify;//认证标识
	private String isAttention;//是否关注
	/**
	 * Starts at -1, so an entry whose update type was never set reads -1, not 0.
	 */
	private int updateType = -1;
	private String time = "";
	private String message;
	private String timestamp;
	private String sex;//性别
	private String type = "";//消息类型
	@Id(column = "messageId")
	private String messageId;//消息id
	private String talkCode;
	private String friendCode;//朋友code
	private String talkName;//聊天名称
	private String talkIcon = "";//icon
	private String interduce;//内容介绍
	/**
	 * Starts at 0 and changes only through setNoReadCount or setNoReadCountbyBoolean.
	 */
	private int noReadCount = 0;
	private String userCertifyUrl;//认证图标服务器路径
	
	public String getAudioTime() {
		return audioTime;
	}
	public void setAudioTime(String audioTime) {
		this.audioTime = audioTime;
	}
	public String getType() {
		return type;
	}
	public void setType(String type) {
		this.type = type;
	}
	
	public String getFlagSchcertify() {
		return flagSchcertify;
	}
	public void setFlagSchcertify(String flagSchcertify) {
		this.flagSchcertify = flagSchcertify;
	}
	
	public String getIsAttention() {
		return isAttention;
	}
	public void setIsAttention(String isAttention) {
		this.isAttention = isAttention;
	}
	public int getUpdateType() {
		return updateType;
	}
	public void setUpdateType(int updateType) {
		this.updateType = updateType;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getTimestamp() {
		return timestamp;
	}
	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}
	public String getTalkCode() {
		return talkCode;
	}
	public void setTalkCode(String talkCode) {
		this.talkCode = talkCode;
	}
	public String getFriendCode() {
		return friendCode;
	}
	public void setFriendCode(String friendCode) {
		this.friendCode = friendCode;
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
	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getInterduce() {
		return interduce;
	}
	public void setInterduce(String interduce) {
		this.interduce = interduce;
	}
	public int getNoReadCount() {
		return noReadCount;
	}
	public void setNoReadCount(int noReadCount) {
		this.noReadCount = noReadCount;
	}
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	/**
	 * Applies one of three outcomes to the unread counter: flag true adds one (3 becomes 4)
	 * whatever changeType is; flag false with changeType true resets it to 0; both false leave it
	 * unchanged. The counter has no upper bound, so repeated increments keep growing it.
	 */
	public void setNoReadCountbyBoolean(boolean flag,boolean changeType){
		// Logs both arguments before any change, with changeType printed under the label isRemove.
		LogUtil.getLogger().d("---flag=" + flag+"-----------isRemove=" + changeType);
		// flag is checked first, so a reset happens only when no increment is asked for.
		if(flag){
			this.noReadCount++;
		}else if(changeType){
			this.noReadCount = 0;
		}
	}
	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}
	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}
	
	
}
