/*
 * A serializable record for one circle (group) that is mapped to table t_group, together with
 * parsers that turn server JSON into lists of these records or into a single detailed record. The
 * list and detail parsers never read the receiver's own fields. Each takes a root object and the
 * key of an array or object under it, and builds fresh entities. Every missing or JSON-null value
 * is replaced by a default string: mostly empty, "0" for some counters and flags, "1" for the
 * unread flag. Different parsers fill different subsets of fields, and even different count
 * fields, so which getters hold data depends on the parser that built the object. Detail parsing
 * also pulls post and pinned-post lists from the root object through DynamicUtil.
 */
package com.belnevia.smcp.activity.entity;

import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.newversion.PeekEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 圈子主页的列表内容
 */
@Table(name="t_group")
public class GroupHomeEntity implements Serializable{
	/**
	 * Marked transient so the table mapping leaves it out; it only serves Java serialization.
	 */
	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Primary key of t_group, stored in a column named circleId rather than the field name. The
	 * parsers fill it from the JSON key idCircle, and the appended create entry gets a fixed id.
	 */
	@Id(column="circleId")
	private String idCircle;			//圈子id
	private String nameCircle;		//圈子名称
	private String descCircle;		//圈子描述
	private String nameLocation;		//圈子地理位置
	private String imageCircle;		//圈子图片Id
	private String codeCreator;		//创建者
	private String nameCreator;		//创建者名称
	/**
	 * Filled only by setAll and getGoupDetail from the key numMember, with an empty-string
	 * default. getHomePageData writes the same JSON key into circleMemberNum instead, with a "0"
	 * default.
	 */
	private String numMember;		//成员数量
	private String numApply;			//申请数量
	private String circleMemberNum;		//成员数量

	/**
	 * circlePostNum, circleEssenceNum and circleMemberNum are the counters set by getHomePageData
	 * (default "0"). They parallel numPost, numEssence and numMember, which setAll and
	 * getGoupDetail set (default ""). Read the pair that matches the parser that built the object.
	 */
	private String circlePostNum;		//记录的条数
	private String circleEssenceNum;		//精华的条数
	/**
	 * Filled from the JSON key titlePostNewest by the second getHomePageData overload and by
	 * setAll.
	 */
	private String circleDescrip;		//标题（最新一条发帖内容）
	
	private String numPost;			//记录数量
	private String numEssence;		//精华数量
	private String rangeCircle;		//可见范围
	
	private String memberState;		//我的成员状态	0:未申请     20：申请中     40：已拒绝  60：正常   80：已禁言    100：已删除（已退出）
	private String canOperate;		//是否可以管理 0：否1：是
	private boolean canTitle;		//是否可以管理
	private String canJoin;			//能否加入圈子
	private String isView;			//0 谁都能看 1 只有圈内人和系统管理员能看
	private String isJoin;			//我是否加入了圈子 1-是 0-否
	private String isShowNotice;			//是否显示公告 0-否 1-是
	private String contentNotice;			//公告内容
	private String nameSchool;		//学校名称
	private String nameDepartment;	//学院名称
	private String flagSchcertify;	//学校认证	1.系统生成的圈子（航班圈子和课程圈子）
									//2.校园认证圈子
									//3.新的直播的「系统消息」圈子
	
	private String idImage;			//圈子的头像
	private String idLocation;		//创建者的位置ID
	private String flagChat;		//聊天标志 1可以聊天 0不能聊天
	private boolean isShowFlag;		//是否右侧显示加入标志
	
	private String distance;			//距离
									
	private String typeCircle;		//圈子类型(0:"圈子";1:"教务";2:课;3:校园;4:创建;5:专业;6:)
	private String latestTimestamp;	//上一次加入某个圈子的时间(用来作为翻页的条件)
	
	private String longitude;			//经度
	private String latitude;			//纬度
	private String codeCirclecat;	//圈子种类code
	private String nameCirclecat;	//圈子种类名字
	private String onLineMems;		//在线成员数
	private String flagNoRead;		//未读标记
	private String nameCircleLevel;//圈子等级名称
	private String circleLevelDesc;	//圈子等级描述

	private String flagNewFeed;		//有没有新的加精 1有新的可以显示
	
	/**
	 * Set by getHomePageData to array position plus one, so a three-element array yields 1, 2, 3.
	 * In the first overload the appended create entry then gets 4. Other parsers leave it at 0.
	 */
	private int indexNum;				//在列表中的下标（从1开始）
	
	/**
	 * One-to-many relation keyed by the dynamic_id column. getGoupDetail fills it from the root
	 * object's post array, or leaves it null when that key is missing or null.
	 */
	@OneToMany(column="dynamic_id")
	private List<DynamicParentEntity> dynamicList;
	
	/**
	 * Filled by getGoupDetail from the root object's stickPosts array; it is null rather than
	 * empty when that key is missing or null.
	 */
	@OneToMany(column="peek_id")
	private List<PeekEntity> peekList;			//往期交流 精华
	

	/**
	 * Both getHomePageData overloads set it to true on every entry they build, including the
	 * create entry; the other parsers leave it false.
	 */
	private boolean progressShow;	//是否加progress头部
	
	public boolean isShowFlag() {
		return isShowFlag;
	}
	public void setShowFlag(boolean isShowFlag) {
		this.isShowFlag = isShowFlag;
	}
	
	public String getCircleDescrip() {
		return circleDescrip;
	}
	public void setCircleDescrip(String circleDescrip) {
		this.circleDescrip = circleDescrip;
	}
	public String getCirclePostNum() {
		return circlePostNum;
	}
	public void setCirclePostNum(String circlePostNum) {
		this.circlePostNum = circlePostNum;
	}
	public String getCircleEssenceNum() {
		return circleEssenceNum;
	}
	public void setCircleEssenceNum(String circleEssenceNum) {
		this.circleEssenceNum = circleEssenceNum;
	}
	public String getCircleMemberNum() {
		return circleMemberNum;
	}
	public void setCircleMemberNum(String circleMemberNum) {
		this.circleMemberNum = circleMemberNum;
	}
	/**
	 * 专门用于解析我的圈子的json
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public List<GroupHomeEntity> getHomePageData(JSONObject json,String jsonPoint) throws JSONException{
		// Builds one entity per element of the array under jsonPoint, then appends one extra
		// create entry. The result therefore always has array length plus one items, and a single
		// item for an empty array.
		GroupHomeEntity gh;
		List<GroupHomeEntity> homeList = new ArrayList<GroupHomeEntity>();
		// Throws JSONException when jsonPoint is missing or is not an array; getJSONObject below
		// also throws for any element that is not an object.
		JSONArray jsa = json.getJSONArray(jsonPoint);
		for(int i=0;i<jsa.length();i++){
			JSONObject jo = jsa.getJSONObject(i);
			gh = new GroupHomeEntity();
			gh.setIdCircle(jo.isNull("idCircle")?"":jo.getString("idCircle"));
			gh.setNameCircle(jo.isNull("nameCircle")?"":jo.getString("nameCircle"));
			gh.setImageCircle(jo.isNull("imageCircle")?"":jo.getString("imageCircle"));
			
			gh.setLatestTimestamp(jo.isNull("latestTimestamp")?"":jo.getString("latestTimestamp"));
			// The apply count is read from the key numApply2, as in setAll and getGoupDetail.
			gh.setNumApply(jo.isNull("numApply2")?"":jo.getString("numApply2"));
			gh.setTypeCircle(jo.isNull("typeCircle")?"":jo.getString("typeCircle"));
			gh.setFlagChat(jo.isNull("flagChat")?"":jo.getString("flagChat"));
			// Flags and counters fall back to "0" when missing or null, while the text fields
			// above fall back to an empty string.
			gh.setFlagNewFeed(jo.isNull("flagNewFeed")?"0":jo.getString("flagNewFeed"));
			gh.setCircleEssenceNum(jo.isNull("numEssence")?"0":jo.getString("numEssence"));
			gh.setCircleMemberNum(jo.isNull("numMember")?"0":jo.getString("numMember"));
			gh.setCirclePostNum(jo.isNull("numPost")?"0":jo.getString("numPost"));
			gh.setProgressShow(true);
			gh.setIndexNum(i+1);
			
			homeList.add(gh);
		}
		// 末尾追加「创建」入口
		gh = new GroupHomeEntity();
		gh.setLatestTimestamp("");
		// Type "4" and the fixed id set this entry apart from parsed circles. Its string fields
		// are set to empty rather than left null, but its counters and flagNewFeed stay null.
		gh.setTypeCircle("4");
		gh.setIdCircle("changjian");
		gh.setImageCircle("");
		gh.setNumApply("");
		gh.setNameCircle("创建宿舍");
		gh.setFlagNoRead("");
		gh.setProgressShow(true);
		// Continues the 1-based numbering after the parsed items: with 5 array elements this entry
		// gets 6.
		gh.setIndexNum(jsa.length()+1);
		homeList.add(gh);

		return homeList;
	}
	/**
	 * 专门用于解析我的圈子的json
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public List<GroupHomeEntity> getHomePageData(String jsonPoint,JSONObject json) throws JSONException{
		// Parses the same way as the overload above, which differs from it only in argument order.
		// It adds no create entry and also fills circleDescrip and flagNoRead, so an empty array
		// gives an empty list.
		GroupHomeEntity gh;
		List<GroupHomeEntity> homeList = new ArrayList<GroupHomeEntity>();
		JSONArray jsa = json.getJSONArray(jsonPoint);
		for(int i=0;i<jsa.length();i++){
			JSONObject jo = jsa.getJSONObject(i);
			gh = new GroupHomeEntity();
			gh.setIdCircle(jo.isNull("idCircle")?"":jo.getString("idCircle"));
			gh.setNameCircle(jo.isNull("nameCircle")?"":jo.getString("nameCircle"));
			gh.setImageCircle(jo.isNull("imageCircle")?"":jo.getString("imageCircle"));
			
			gh.setLatestTimestamp(jo.isNull("latestTimestamp")?"":jo.getString("latestTimestamp"));
			gh.setNumApply(jo.isNull("numApply2")?"":jo.getString("numApply2"));
			gh.setTypeCircle(jo.isNull("typeCircle")?"":jo.getString("typeCircle"));
			gh.setFlagChat(jo.isNull("flagChat")?"":jo.getString("flagChat"));
			gh.setFlagNewFeed(jo.isNull("flagNewFeed")?"0":jo.getString("flagNewFeed"));
			gh.setCircleEssenceNum(jo.isNull("numEssence")?"0":jo.getString("numEssence"));
			gh.setCircleMemberNum(jo.isNull("numMember")?"0":jo.getString("numMember"));
			gh.setCirclePostNum(jo.isNull("numPost")?"0":jo.getString("numPost"));
			gh.setCircleDescrip(jo.isNull("titlePostNewest")?"":jo.getString("titlePostNewest"));
			// The unread flag defaults to "1" when missing or null, unlike the "0" default of
			// flagNewFeed above.
			gh.setFlagNoRead(jo.isNull("flagNoRead")?"1":jo.getString("flagNoRead"));
			gh.setProgressShow(true);
			gh.setIndexNum(i+1);
			
			homeList.add(gh);
		}
		return homeList;
	}
	/**
	 * 专门用于解析我的圈子加精内容的json
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public List<GroupHomeEntity> getHomePageDataNewFeed(JSONObject json,String jsonPoint) throws JSONException{
		// A light pass over the same array shape that keeps only the circle id and flagNewFeed,
		// which is "0" when missing. Every other field stays null and indexNum stays 0.
		GroupHomeEntity gh;
		List<GroupHomeEntity> homeList = new ArrayList<GroupHomeEntity>();
		JSONArray jsa = json.getJSONArray(jsonPoint);
		for(int i=0;i<jsa.length();i++){
			JSONObject jo = jsa.getJSONObject(i);
			gh = new GroupHomeEntity();
			gh.setIdCircle(jo.isNull("idCircle")?"":jo.getString("idCircle"));
			gh.setFlagNewFeed(jo.isNull("flagNewFeed")?"0":jo.getString("flagNewFeed"));
			homeList.add(gh);
		}
		return homeList;
	}
	public String getCasualLookTimestamp(JSONObject json) throws JSONException{
		JSONObject jco = json.getJSONObject("casualLook");
		// Reads a nested casualLook object, so getJSONObject throws when that key is missing or
		// not an object. Only the inner latestTimestamp gets the empty-string default.
		return jco.isNull("latestTimestamp")?"":jco.getString("latestTimestamp");
	}
	/**
	 * 专门用于直接的抬头的推荐更多圈子等解析的json
	 * @param json
	 * @return
	 * @throws JSONException
	 */
	public List<GroupHomeEntity> setAll(JSONObject json,String jsonPoint) throws JSONException{
		// Builds a full-profile entity per array element, covering descriptive, count, membership,
		// school and distance fields. Counts go into numMember, numPost and numEssence with
		// empty-string defaults, and no create entry, index or progress flag is set.
		GroupHomeEntity gh;
		List<GroupHomeEntity> homeList = new ArrayList<GroupHomeEntity>();
		JSONArray jsa = json.getJSONArray(jsonPoint);
		int intSize = jsa.length();
		for (int i = 0; i < intSize; i++) {
			JSONObject jo = jsa.getJSONObject(i);
			gh = new GroupHomeEntity();
			gh.setIdCircle(jo.isNull("idCircle")?"":jo.getString("idCircle"));
			gh.setNameCircle(jo.isNull("nameCircle")?"":jo.getString("nameCircle"));
			gh.setDescCircle(jo.isNull("descCircle")?"":jo.getString("descCircle"));
			gh.setNameLocation(jo.isNull("nameLocation")?"":jo.getString("nameLocation"));
			gh.setImageCircle(jo.isNull("imageCircle")?"":jo.getString("imageCircle"));
			gh.setCodeCreator(jo.isNull("codeCreator")?"":jo.getString("codeCreator"));
			gh.setNameCreator(jo.isNull("nameCreator")?"":jo.getString("nameCreator"));
			gh.setNumMember(jo.isNull("numMember")?"":jo.getString("numMember"));
			gh.setCircleDescrip(jo.isNull("titlePostNewest")?"":jo.getString("titlePostNewest"));
			gh.setNumApply(jo.isNull("numApply2")?"":jo.getString("numApply2"));
			gh.setNumEssence(jo.isNull("numEssence")?"":jo.getString("numEssence"));
			gh.setNumPost(jo.isNull("numPost")?"":jo.getString("numPost"));
			gh.setRangeCircle(jo.isNull("rangeCircle")?"":jo.getString("rangeCircle"));
			// Membership state is read from the key memberState2; its values follow the codes
			// listed on the memberState field.
			gh.setMemberState(jo.isNull("memberState2")?"":jo.getString("memberState2"));
			gh.setCanOperate(jo.isNull("canOperate")?"":jo.getString("canOperate"));
			gh.setCanJoin(jo.isNull("canJoin")?"":jo.getString("canJoin"));
			gh.setNameSchool(jo.isNull("nameSchool")?"":jo.getString("nameSchool"));
			gh.setNameDepartment(jo.isNull("nameDepartment")?"":jo.getString("nameDepartment"));
			gh.setDistance(jo.isNull("distance")?"":jo.getString("distance"));
			gh.setIsJoin(jo.isNull("isJoin")?"":jo.getString("isJoin"));
			gh.setIsView(jo.isNull("isView")?"":jo.getString("isView"));
			
			homeList.add(gh);
		}
		return homeList;
	}
	
	/**
	 * Parses one circle's detail from the object under jsonPoint, while the post and pinned-post
	 * lists come from sibling keys on the root json. Throws JSONException if jsonPoint is missing
	 * or is not an object.
	 */
	public GroupHomeEntity getGoupDetail(JSONObject json,String jsonPoint) throws JSONException{
		GroupHomeEntity pl = new GroupHomeEntity();
		JSONObject jo = json.getJSONObject(jsonPoint);
		pl.setIdCircle(jo.isNull("idCircle")?"":jo.getString("idCircle"));
		pl.setNameCircle(jo.isNull("nameCircle")?"":jo.getString("nameCircle"));
		pl.setDescCircle(jo.isNull("descCircle")?"":jo.getString("descCircle"));
		pl.setNameLocation(jo.isNull("nameLocation")?"":jo.getString("nameLocation"));
		pl.setImageCircle(jo.isNull("imageCircle")?"":jo.getString("imageCircle"));
		pl.setCodeCreator(jo.isNull("codeCreator")?"":jo.getString("codeCreator"));
		pl.setNameCreator(jo.isNull("nameCreator")?"":jo.getString("nameCreator"));
		pl.setNumMember(jo.isNull("numMember")?"":jo.getString("numMember"));
		pl.setNumApply(jo.isNull("numApply2")?"":jo.getString("numApply2"));
		pl.setNumEssence(jo.isNull("numEssence")?"":jo.getString("numEssence"));
		pl.setNumPost(jo.isNull("numPost")?"":jo.getString("numPost"));
		pl.setRangeCircle(jo.isNull("rangeCircle")?"":jo.getString("rangeCircle"));
		pl.setMemberState(jo.isNull("memberState2")?"":jo.getString("memberState2"));
		pl.setCanOperate(jo.isNull("canOperate")?"":jo.getString("canOperate"));
		pl.setCanJoin(jo.isNull("canJoin")?"":jo.getString("canJoin"));
		pl.setNameSchool(jo.isNull("nameSchool")?"":jo.getString("nameSchool"));
		pl.setNameDepartment(jo.isNull("nameDepartment")?"":jo.getString("nameDepartment"));
		pl.setFlagSchcertify(jo.isNull("flagSchcertify")?"":jo.getString("flagSchcertify"));

		pl.setIdImage(jo.isNull("idImage")?"":jo.getString("idImage"));
		pl.setIdLocation(jo.isNull("idLocation")?"":jo.getString("idLocation"));
		
		pl.setLongitude(jo.isNull("longitude")?"":jo.getString("longitude"));
		pl.setLatitude(jo.isNull("latitude")?"":jo.getString("latitude"));
		pl.setCodeCirclecat(jo.isNull("codeCirclecat")?"":jo.getString("codeCirclecat"));
		pl.setNameCirclecat(jo.isNull("nameCirclecat")?"":jo.getString("nameCirclecat"));
		pl.setOnLineMems(jo.isNull("onLineMems")?"":jo.getString("onLineMems"));
		pl.setFlagChat(jo.isNull("flagChat")?"":jo.getString("flagChat"));
		pl.setNameCircleLevel(jo.isNull("nameCircleLevel")?"":jo.getString("nameCircleLevel"));
		pl.setCircleLevelDesc(jo.isNull("circleLevelDesc")?"":jo.getString("circleLevelDesc"));
		
		// Both lists are read from json, not jo, so they sit beside the detail object rather than
		// inside it. A missing or null key gives a null list rather than an empty one.
		pl.setDynamicList(json.isNull("post")?null:DynamicUtil.resolveDynamicList(json,"post"));
		// Must run after setNameCircle above, because the circle name is passed into pinned-post
		// parsing; moved earlier, it would pass null.
		pl.setPeekList(json.isNull("stickPosts")?null:DynamicUtil.resolvePeekList(json,"stickPosts", pl.getNameCircle()));
		
		pl.setIsView(jo.isNull("isView")?"":jo.getString("isView"));
		pl.setIsShowNotice(jo.isNull("isShowNotice")?"":jo.getString("isShowNotice"));
		pl.setContentNotice(jo.isNull("contentNotice")?"":jo.getString("contentNotice"));
		
		return pl;
	}
	public String getFlagChat() {
		return flagChat;
	}
	public void setFlagChat(String flagChat) {
		this.flagChat = flagChat;
	}
	public String getIdCircle() {
		return idCircle;
	}
	public void setIdCircle(String idCircle) {
		this.idCircle = idCircle;
	}
	public String getNameCircle() {
		return nameCircle;
	}
	public void setNameCircle(String nameCircle) {
		this.nameCircle = nameCircle;
	}
	public String getDescCircle() {
		return descCircle;
	}
	public void setDescCircle(String descCircle) {
		this.descCircle = descCircle;
	}
	public String getNameLocation() {
		return nameLocation;
	}
	public void setNameLocation(String nameLocation) {
		this.nameLocation = nameLocation;
	}
	public String getImageCircle() {
		return imageCircle;
	}
	public void setImageCircle(String imageCircle) {
		this.imageCircle = imageCircle;
	}
	public String getCodeCreator() {
		return codeCreator;
	}
	public void setCodeCreator(String codeCreator) {
		this.codeCreator = codeCreator;
	}
	public String getNameCreator() {
		return nameCreator;
	}
	public void setNameCreator(String nameCreator) {
		this.nameCreator = nameCreator;
	}
	public String getNumMember() {
		return numMember;
	}
	public void setNumMember(String numMember) {
		this.numMember = numMember;
	}
	public String getNumPost() {
		return numPost;
	}
	public void setNumPost(String numPost) {
		this.numPost = numPost;
	}
	public String getNumEssence() {
		return numEssence;
	}
	public void setNumEssence(String numEssence) {
		this.numEssence = numEssence;
	}
	public String getRangeCircle() {
		return rangeCircle;
	}
	public void setRangeCircle(String rangeCircle) {
		this.rangeCircle = rangeCircle;
	}
	public String getNumApply() {
		return numApply;
	}
	public void setNumApply(String numApply) {
		this.numApply = numApply;
	}
	public String getMemberState() {
		return memberState;
	}
	public void setMemberState(String memberState) {
		this.memberState = memberState;
	}
	public String getCanOperate() {
		return canOperate;
	}
	public void setCanOperate(String canOperate) {
		this.canOperate = canOperate;
	}
	public boolean isCanTitle() {
		return canTitle;
	}
	public void setCanTitle(boolean canTitle) {
		this.canTitle = canTitle;
	}
	public String getCanJoin() {
		return canJoin;
	}
	public void setCanJoin(String canJoin) {
		this.canJoin = canJoin;
	}
	public String getNameSchool() {
		return nameSchool;
	}
	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public List<DynamicParentEntity> getDynamicList() {
		return dynamicList;
	}
	public void setDynamicList(List<DynamicParentEntity> dynamicList) {
		this.dynamicList = dynamicList;
	}
	public String getFlagSchcertify() {
		return flagSchcertify;
	}
	public void setFlagSchcertify(String flagSchcertify) {
		this.flagSchcertify = flagSchcertify;
	}
	public String getIdImage() {
		return idImage;
	}
	public void setIdImage(String idImage) {
		this.idImage = idImage;
	}
	public String getIdLocation() {
		return idLocation;
	}
	public void setIdLocation(String idLocation) {
		this.idLocation = idLocation;
	}
	public String getDistance() {
		return distance;
	}
	public void setDistance(String distance) {
		this.distance = distance;
	}
	public String getTypeCircle() {
		return typeCircle;
	}
	public void setTypeCircle(String typeCircle) {
		this.typeCircle = typeCircle;
	}
	public String getLatestTimestamp() {
		return latestTimestamp;
	}
	public void setLatestTimestamp(String latestTimestamp) {
		this.latestTimestamp = latestTimestamp;
	}
	public String getIsJoin() {
		return isJoin;
	}
	public void setIsJoin(String isJoin) {
		this.isJoin = isJoin;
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
	public String getCodeCirclecat() {
		return codeCirclecat;
	}
	public void setCodeCirclecat(String codeCirclecat) {
		this.codeCirclecat = codeCirclecat;
	}
	public String getNameCirclecat() {
		return nameCirclecat;
	}
	public void setNameCirclecat(String nameCirclecat) {
		this.nameCirclecat = nameCirclecat;
	}
	public String getOnLineMems() {
		return onLineMems;
	}
	public void setOnLineMems(String onLineMems) {
		this.onLineMems = onLineMems;
	}
	public String getFlagNoRead() {
		return flagNoRead;
	}
	public void setFlagNoRead(String flagNoRead) {
		this.flagNoRead = flagNoRead;
	}
	public String getNameCircleLevel() {
		return nameCircleLevel;
	}
	public void setNameCircleLevel(String nameCircleLevel) {
		this.nameCircleLevel = nameCircleLevel;
	}
	public String getCircleLevelDesc() {
		return circleLevelDesc;
	}
	public void setCircleLevelDesc(String circleLevelDesc) {
		this.circleLevelDesc = circleLevelDesc;
	}
	public int getIndexNum() {
		return indexNum;
	}
	public void setIndexNum(int indexNum) {
		this.indexNum = indexNum;
	}
	public String getFlagNewFeed() {
		return flagNewFeed;
	}
	public void setFlagNewFeed(String flagNewFeed) {
		this.flagNewFeed = flagNewFeed;
	}
	public boolean isProgressShow() {
		return progressShow;
	}
	public void setProgressShow(boolean progressShow) {
		this.progressShow = progressShow;
	}
	public String getNameDepartment() {
		return nameDepartment;
	}
	public void setNameDepartment(String nameDepartment) {
		this.nameDepartment = nameDepartment;
	}
	public String getIsView() {
		return isView;
	}
	public void setIsView(String isView) {
		this.isView = isView;
	}
	public String getIsShowNotice() {
		return isShowNotice;
	}
	public void setIsShowNotice(String isShowNotice) {
		this.isShowNotice = isShowNotice;
	}
	public String getContentNotice() {
		return contentNotice;
	}
	public void setContentNotice(String contentNotice) {
		this.contentNotice = contentNotice;
	}
	public List<PeekEntity> getPeekList() {
		return peekList;
	}
	public void setPeekList(List<PeekEntity> peekList) {
		this.peekList = peekList;
	}
	
}
