/*
 * Holds one user's profile for the user detail screen. setAll fills it from a server JSON object,
 * and plain getters and setters read it back. setAll maps each JSON key to one field. When a key
 * is absent or holds JSON null, a string field gets "", a list field gets a fresh empty list, and
 * the int block flag gets 0. The four list fields are built by parsers in other classes, which
 * receive the whole object and the key to read. The header view reads an instance built this way
 * to fill its sub-views and to pass codeUser to other screens.
 */
package com.belnevia.smcp.activity.userdetail;

import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.usercenter.UserCommentEntity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户详情数据
 */
public class UserDetailEntity implements Serializable {

    /**
     * Attention state and alias are stored as the server's strings without conversion; the header
     * view copies the alias into a shared static when it fills its sub-views.
     */
    private String isAttention; //是否关注
    private String aliasAttention; //别名
    /**
     * Large avatar URL; the header passes it to the image viewer when the avatar is tapped.
     */
    private String maxPhotoUser; //头像大图

    /**
     * User key that the header view passes as the "codeUser" extra to the profile, post, follow,
     * fan and group screens it opens.
     */
    private String codeUser;
    private String photoUser;
    private String codeSex; //性别
    private String nameUser;
    private String nameSchool;
    private String nameDepartment;
    private String age;
    private String constellation;
    private String grade;

    private String introduce; //详情中的自我介绍
    /**
     * Counts are kept as the server's strings rather than numbers, so a missing count reads as ""
     * and not 0.
     */
    private String numFuns; //粉丝数
    private String numAttention; //关注数
    private String numPost; //话题数
    private String numCircle; //小组数

    /**
     * When this list is null or empty, the header hides the photo wall; otherwise the grid shows
     * at most its first four entries.
     */
    private List<PhotoList> photoList; //照片墙图片
    /**
     * Filled from the JSON key "feedList", not "dynamicList".
     */
    private List<DynamicParentEntity> dynamicList; //个人动态
    private List<MedalListEntity> medalList; //勋章列表

    private String flagMessage;

    private String bgImg;//背景图

    private List<UserCommentEntity> sharedFeedCmtList;

    private String usercertifyinfo; //认证信息

    private String canSayHello;//能否打招呼
    private String isOnline;//用户是否在线
    private String onlineTimeStr;//用户最后一次在线
    private String userCertifyUrl;//认证图标
    /**
     * Filled from the JSON key "schoolYear". It is the last key setAll reads, so any earlier parse
     * failure leaves it unset.
     */
    private String year;//入学年份
    /**
     * The only numeric field; it is 0 when the key is missing or null.
     */
    private int isPullBlacked;//是否被拉黑（由登录用户操作,0--未拉黑，1--已拉黑)

    
    public String getYear() {
        return year;
    }

    public void setYear(String year) {
        this.year = year;
    }

    /**
     * Copies every known key of obj into this entity. All reads share one try block. A
     * JSONException from any getter, such as getInt meeting a value it cannot read as an int, ends
     * parsing at that point. Fields before it keep their new values, fields after it keep their
     * previous ones (null on a fresh instance), and the exception is only printed, never rethrown.
     * Calling setAll again on the same instance overwrites each field it reaches.
     */
    public void setAll(JSONObject obj) {
        try {
            // Every string key follows the same pattern: "" for an absent or null key, otherwise
            // the value returned by getString.
            setCodeUser(obj.isNull("codeUser") ? "" : obj.getString("codeUser"));
            setPhotoUser(obj.isNull("photoUser") ? "" : obj.getString("photoUser"));
            setCodeSex(obj.isNull("codeSex") ? "" : obj.getString("codeSex"));
            setUserCertifyUrl(obj.isNull("userCertifyUrl") ? "" : obj.getString("userCertifyUrl"));
            setNameUser(obj.isNull("nameUser") ? "" : obj.getString("nameUser"));
            setNameSchool(obj.isNull("nameSchool") ? "" : obj.getString("nameSchool"));
            setNameDepartment(obj.isNull("nameDepartment") ? "" : obj.getString("nameDepartment"));
            setIntroduce(obj.isNull("introduce") ? "" : obj.getString("introduce"));
            setNumFuns(obj.isNull("numFuns") ? "" : obj.getString("numFuns"));
            setNumAttention(obj.isNull("numAttention") ? "" : obj.getString("numAttention"));
            setNumPost(obj.isNull("numPost") ? "" : obj.getString("numPost"));
            setNumCircle(obj.isNull("numCircle") ? "" : obj.getString("numCircle"));
            setIsAttention(obj.isNull("isAttention") ? "" : obj.getString("isAttention"));
            setAliasAttention(obj.isNull("aliasAttention") ? "" : obj.getString("aliasAttention"));
            setAge(obj.isNull("age") ? "" : obj.getString("age"));
            setConstellation(obj.isNull("constellation") ? "" : obj.getString("constellation"));
            setUsercertifyinfo(obj.isNull("usercertifyinfo") ? "" : obj.getString("usercertifyinfo"));
            // isNull is true both for a missing key and for an explicit JSON null, so either case
            // yields an empty list without calling the parser.
            setPhotoList(obj.isNull("photoList") ? new ArrayList<PhotoList>() : PhotoList.getPhotoList(obj, "photoList"));
            setDynamicList(obj.isNull("feedList") ?new ArrayList<DynamicParentEntity>() : DynamicUtil.resolveDynamicList(obj,"feedList"));
            setFlagMessage(obj.isNull("flagMessage") ? "" : obj.getString("flagMessage"));
            setGrade(obj.isNull("grade") ? "" : obj.getString("grade"));
            setBgImg(obj.isNull("bgImg") ? "" : obj.getString("bgImg"));
            setMaxPhotoUser(obj.isNull("maxPhotoUser") ? "" : obj.getString("maxPhotoUser"));
            setIsOnline(obj.isNull("isOnline") ? "" : obj.getString("isOnline"));
            setOnlineTimeStr(obj.isNull("onlineTimeStr") ? "" : obj.getString("onlineTimeStr"));

            // This instance exists only to call its list parser; the medal helper below is used
            // the same way.
            UserCommentEntity ucmE = new UserCommentEntity();
            setSharedFeedCmtList(obj.isNull("sharedFeedCmtList") ? new ArrayList<UserCommentEntity>() : ucmE.getComment(obj, "sharedFeedCmtList"));

            MedalListEntity mlE = new MedalListEntity();
            setMedalList(obj.isNull("medalList") ? new ArrayList<MedalListEntity>() : mlE.getMedalList(obj, "medalList"));
            setCanSayHello(obj.isNull("canSayHello") ? "" : obj.getString("canSayHello"));
            // getInt may throw here. Because it is the next-to-last step, a failure skips only the
            // school year.
            setIsPullBlacked(obj.isNull("isPullBlacked") ? 0 : obj.getInt("isPullBlacked"));
            setYear(obj.isNull("schoolYear") ? "" : obj.getString("schoolYear"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public int getIsPullBlacked() {
        return isPullBlacked;
    }

    public void setIsPullBlacked(int isPullBlacked) {
        this.isPullBlacked = isPullBlacked;
    }

    /**
     * Leaves every object field null and isPullBlacked at 0 until setAll or the setters run.
     */
    public UserDetailEntity() {

    }

    public String getCodeUser() {
        return codeUser;
    }

    public void setCodeUser(String codeUser) {
        this.codeUser = codeUser;
    }

    public String getPhotoUser() {
        return photoUser;
    }

    public void setPhotoUser(String photoUser) {
        this.photoUser = photoUser;
    }

    public String getCodeSex() {
        return codeSex;
    }

    public void setCodeSex(String codeSex) {
        this.codeSex = codeSex;
    }

    public String getNameUser() {
        return nameUser;
    }

    public void setNameUser(String nameUser) {
        this.nameUser = nameUser;
    }

    public void setNameSchool(String nameSchool) {
        this.nameSchool = nameSchool;
    }

    public String getIntroduce() {
        return introduce;
    }

    public void setIntroduce(String introduce) {
        this.introduce = introduce;
    }

    public String getNumFuns() {
        return numFuns;
    }

    public void setNumFuns(String numFuns) {
        this.numFuns = numFuns;
    }

    public String getNumAttention() {
        return numAttention;
    }

    public void setNumAttention(String numAttention) {
        this.numAttention = numAttention;
    }

    public String getNumPost() {
        return numPost;
    }

    public void setNumPost(String numPost) {
        this.numPost = numPost;
    }

    public String getNumCircle() {
        return numCircle;
    }

    public void setNumCircle(String numCircle) {
        this.numCircle = numCircle;
    }

    public String getIsAttention() {
        return isAttention;
    }

    public void setIsAttention(String isAttention) {
        this.isAttention = isAttention;
    }

    public String getAliasAttention() {
        return aliasAttention;
    }

    public void setAliasAttention(String aliasAttention) {
        this.aliasAttention = aliasAttention;
    }

    public List<PhotoList> getPhotoList() {
        return photoList;
    }

    public void setPhotoList(List<PhotoList> photoList) {
        this.photoList = photoList;
    }


    public void setAge(String age) {
        this.age = age;
    }


    public void setConstellation(String constellation) {
        this.constellation = constellation;
    }

    public List<DynamicParentEntity> getDynamicList() {
        return dynamicList;
    }

    public void setDynamicList(List<DynamicParentEntity> dynamicList) {
        this.dynamicList = dynamicList;
    }

    public String getFlagMessage() {
        return flagMessage;
    }

    public void setFlagMessage(String flagMessage) {
        this.flagMessage = flagMessage;
    }


    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
    }

    public String getBgImg() {
        return bgImg;
    }

    public void setBgImg(String bgImg) {
        this.bgImg = bgImg;
    }

    public String getMaxPhotoUser() {
        return maxPhotoUser;
    }

    public void setMaxPhotoUser(String maxPhotoUser) {
        this.maxPhotoUser = maxPhotoUser;
    }

    public String getUsercertifyinfo() {
        return usercertifyinfo;
    }

    public void setUsercertifyinfo(String usercertifyinfo) {
        this.usercertifyinfo = usercertifyinfo;
    }

    public String getIsOnline() {
        return isOnline;
    }

    public void setIsOnline(String isOnline) {
        this.isOnline = isOnline;
    }

    public String getOnlineTimeStr() {
        return onlineTimeStr;
    }

    public void setOnlineTimeStr(String onlineTimeStr) {
        this.onlineTimeStr = onlineTimeStr;
    }


    public List<UserCommentEntity> getSharedFeedCmtList() {
        return sharedFeedCmtList;
    }

    public void setSharedFeedCmtList(List<UserCommentEntity> sharedFeedCmtList) {
        this.sharedFeedCmtList = sharedFeedCmtList;
    }

    public List<MedalListEntity> getMedalList() {
        return medalList;
    }

    public void setMedalList(List<MedalListEntity> medalList) {
        this.medalList = medalList;
    }


    public String getCanSayHello() {
        return canSayHello;
    }

    public void setCanSayHello(String canSayHello) {
        this.canSayHello = canSayHello;
    }

    public String getUserCertifyUrl() {
        return userCertifyUrl;
    }

    public void setUserCertifyUrl(String userCertifyUrl) {
        this.userCertifyUrl = userCertifyUrl;
    }

    public String getNameDepartment() {
        return nameDepartment;
    }

    public void setNameDepartment(String nameDepartment) {
        this.nameDepartment = nameDepartment;
    }
}
