/*
 * Holds one row of the t_message table: a single chat message with its text, type, send state,
 * device and location details, and sender display data. The afinal annotations map each
 * non-transient field to a column, and the @ManyToOne field links the row to a MsgExtension
 * through the extension_id column. Most string fields start as empty strings, so a fresh message
 * returns "" rather than null from them; the others, and the extension fields, start as null.
 * Every member is plain field access, with no checks and no derived values.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.ManyToOne;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_message")
public class FriendTalkMsgEntity implements Serializable{
	@Transient
	private static final long serialVersionUID = 1L;
	
	/**
	 * These four extension strings are ordinary columns of this row. Nothing in this class keeps
	 * them in step with the linked extension object.
	 */
	private String extensionType;
	private String extensionId;
	private String extensionContent;
	private String extensionTime;
	
	private boolean loadingImg = false;
	/**
	 * An int, so a message whose id was never set reads 0.
	 */
	private int id;
	private String idFile;
	
	private String audioTime;//语音时长
	private String type = "";//消息类型
	/**
	 * Defaults to "" rather than null, as do the location, time, device and talkCode fields below.
	 */
	private String message = "";//消息内容
	private String longitude = "";//经度
	private String latitude = "";//纬度
	private String timestamp = "";//时间戳
	private String time = "";
	private String numVersion = "";
	private String operator = "";//运营商
	private String platform = "";//平台
	private String os = "";
	private String talkCode = "";
	/**
	 * An int flag, with 0 as the default. Only the field's own note ties it to whether the user
	 * sent the message.
	 */
	private int isUser = 0;//是否用户发送
	private String talkName;//聊天名称
	private String talkIcon;//icon
	private String sex;//性别
	private String messageId;
	private String friendCode;//朋友code
	/**
	 * Starts true, independent of msgSendStatus. The two fields are set separately and nothing
	 * here keeps them consistent.
	 */
	private boolean sendsuccessflag = true;
	private String locaPath;
	/**
	 * Defaults to 0. This class assigns no meaning to other values.
	 */
	private int msgSendStatus = 0;//消息发送状态
	private String userCertifyUrl;//认证图标服务器路径
	/**
	 * Every new message starts with "108" unless setCodeProduct replaces it.
	 */
	private String codeProduct = "108";
	/**
	 * Many-to-one link stored through the extension_id column, so several messages may point to
	 * the same MsgExtension. It is null until setExtension is called.
	 */
	@ManyToOne(column = "extension_id")
    private MsgExtension extension;
	
	
	public MsgExtension getExtension() {
		return extension;
	}
	public void setExtension(MsgExtension extension) {
		this.extension = extension;
	}
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public boolean isLoadingImg() {
		return loadingImg;
	}
	public void setLoadingImg(boolean loadingImg) {
		this.loadingImg = loadingImg;
	}
	public String getIdFile() {
		return idFile;
	}
	public void setIdFile(String idFile) {
		this.idFile = idFile;
	}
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
	public String getMessage() {
		return message;
	}
	public void setMessage(String message) {
		this.message = message;
	}
	public String getLongitude() {
		return longitude;
	}
	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}
	public String getLatitude() {
		return latitude;
	}
	public void setLatitude(String latitude) {
		this.latitude = latitude;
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
	public String getNumVersion() {
		return numVersion;
	}
	public void setNumVersion(String numVersion) {
		this.numVersion = numVersion;
	}
	public String getOperator() {
		return operator;
	}
	public void setOperator(String operator) {
		this.operator = operator;
	}
	public String getPlatform() {
		return platform;
	}
	public void setPlatform(String platform) {
		this.platform = platform;
	}
	public String getOs() {
		return os;
	}
	public void setOs(String os) {
		this.os = os;
	}
	public String getTalkCode() {
		return talkCode;
	}
	public void setTalkCode(String talkCode) {
		this.talkCode = talkCode;
	}
	public int getIsUser() {
		return isUser;
	}
	public void setIsUser(int isUser) {
		this.isUser = isUser;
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
	public String getMessageId() {
		return messageId;
	}
	public void setMessageId(String messageId) {
		this.messageId = messageId;
	}
	public String getFriendCode() {
		return friendCode;
	}
	public void setFriendCode(String friendCode) {
		this.friendCode = friendCode;
	}
	public String getLocaPath() {
		return locaPath;
	}
	public void setLocaPath(String locaPath) {
		this.locaPath = locaPath;
	}
	/**
	 * Reads the boolean send flag, which stays true unless setSendsuccessflag(false) is called.
	 */
	public boolean isSendsuccessflag() {
		return sendsuccessflag;
	}
	public void setSendsuccessflag(boolean sendsuccessflag) {
		this.sendsuccessflag = sendsuccessflag;
	}
	
	public String getExtensionType() {
		return extensionType;
	}
	public void setExtensionType(String extensionType) {
		this.extensionType = extensionType;
	}
	public String getExtensionId() {
		return extensionId;
	}
	public void setExtensionId(String extensionId) {
		this.extensionId = extensionId;
	}
	public String getExtensionContent() {
		return extensionContent;
	}
	public void setExtensionContent(String extensionContent) {
		this.extensionContent = extensionContent;
	}
	public String getExtensionTime() {
		return extensionTime;
	}
	public void setExtensionTime(String extensionTime) {
		this.extensionTime = extensionTime;
	}
	
	/**
	 * Returns the int send status, which is separate from isSendsuccessflag.
	 */
	public int getMsgSendStatus() {
		return msgSendStatus;
	}
	public void setMsgSendStatus(int msgSendStatus) {
		this.msgSendStatus = msgSendStatus;
	}
	
	public String getUserCertifyUrl() {
		return userCertifyUrl;
	}
	public void setUserCertifyUrl(String userCertifyUrl) {
		this.userCertifyUrl = userCertifyUrl;
	}
	/**
	 * Returns "108" for any message whose product code was never changed.
	 */
	public String getCodeProduct() {
		return codeProduct;
	}
	public void setCodeProduct(String codeProduct) {
		this.codeProduct = codeProduct;
	}
	
	
	
}
