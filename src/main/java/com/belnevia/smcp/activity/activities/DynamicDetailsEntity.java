/*
 * Holds the data of one post's detail screen as a mutable bean. It covers creator identity and
 * avatar, audio, video and attachment names, location, circle settings, post flags and counts, and
 * vote state, plus five lists of participants, vote items, repliers, comments and mention entries.
 * Every non-list field is a String, including flags, counts, codes and coordinates, so parsing and
 * interpreting them is left to the code that fills and reads the object. Each method only returns
 * or assigns one field, none validates, copies or derives a value, and a field read before it is
 * set returns null.
 */
package com.belnevia.smcp.activity.activities;

import com.belnevia.smcp.activity.entity.AtListEntity;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.PosterEntity;
import com.belnevia.smcp.activity.entity.UserEntity;

import java.util.List;

/**
 * @description 动态详情实体类
 */

public class DynamicDetailsEntity {
    private String codeCreator;// 动态创建者编码
    private String nameCreator;// 动态创建者姓名
    private String nameSchool;// 动态创建者学校名
    private String iconCreator;// 动态创建者头像链接
    /**
     * Like the other is-prefixed flags below, this is held as a String and the class fixes no yes
     * or no encoding, so comparisons must use the exact values written by whoever fills the
     * object.
     */
    private String isJoin;// 是否参与了此动态
    /**
     * This defaults to null until set, so a caller testing for a non-empty value needs a null
     * check before calling length().
     */
    private String userCertifyUrl;//非空时显示认证

    private String audioPost;// 语音
    private String audioTime;// 语音时间
    private String videoName;//视频名字
    private String videoUrl;//视频地址
    private String attachName;
    private String grade;// 创建者所在圈子的级别
    private String nameDepartment;// 所在的部门
    private String codeSex;//2女

    /**
     * Latitude and longitude stay as text and are never parsed here; a caller converting them to
     * numbers must handle null, empty or malformed values itself.
     */
    private String latitude;// 纬度
    private String longitude;// 经度
    private String nameLocation;// 地点
    /**
     * This is stored verbatim, and the class fixes neither its unit nor its format.
     */
    private String timestamp;// 时间戳
    private String idCircle;// 圈子编码
    private String nameCircle;// 显示在标题下面的 圈子名字
    private String rangeCircle;//1回帖仅自己可见,2回帖所有人可见
    /**
     * This value is separate from the size of lce, and nothing here keeps the two in step, so it
     * can differ from the number of comments actually held.
     */
    private String countComments;//评论总数
    private String moreComments;//更多评论

    private String timeLastspeak;// 最后发言时间
    private String posterNum;// 参与人数
    /**
     * This is stored independently of posterNum, and this class does not relate the two counts.
     */
    private String joinNum;
    private String isCircleCreator;//是否为圈子创建者
    private String isTop;//是否置顶
    private String isEssence;// 是否精华
    private String isComment;// 是否允许回复
    private String timeEssence;// 设置为精华的时间
    private String isMyFavorite;// 是否已收藏

    private String source;// 来源
    private String iconProduct;// 来源图标

    /**
     * The code is kept as text, so checks must compare strings such as "3" rather than integers.
     */
    private String typePost;// 帖子类型：1普通活动，2匿名活动，3普通投票，4匿名投票，5报名活动，6证明活动,7讨论，8普通直播，9定时直播
    private String idPost;// 活动id
    private String titlePost;// 帖子标题
    private String contentPost;// 帖子内容

    private List<PosterEntity> lpe;// 参与者名单
    private String myVoteItem;//我选择的投票项
    private String voteType;//1单选 2多选
    /**
     * VoteEntity is not imported, so it resolves to a class in this same package.
     */
    private List<VoteEntity> lve;// 投票项

    private List<UserEntity> lue;// 回复者名单
    /**
     * The entrant grid screen reads a JSON key of the same name as its next-page request address
     * and treats an empty value as the last page.
     */
    private String moreJoin;//参与者不喜欢预览的时候 更多的url

    private List<CommentEntity> lce;// 评论内容
    private String canComments;// 是否能评论
    private List<AtListEntity> atList;// 艾特内容

    public String getIsComment() {
        return isComment;
    }

    public void setIsComment(String isComment) {
        this.isComment = isComment;
    }

    public String getIconProduct() {
        return iconProduct;
    }

    public void setIconProduct(String iconProduct) {
        this.iconProduct = iconProduct;
    }

    public void setTimeLastspeak(String timeLastspeak) {
        this.timeLastspeak = timeLastspeak;
    }

    public void setTimeEssence(String timeEssence) {
        this.timeEssence = timeEssence;
    }

    /**
     * Returns the stored list reference itself, or null if setAtList was never called.
     */
    public List<AtListEntity> getAtList() {
        return atList;
    }

    /**
     * Keeps the caller's list object rather than a copy, so later changes to that list show
     * through getAtList, and changes made through the getter show in the caller's list.
     */
    public void setAtList(List<AtListEntity> atList) {
        this.atList = atList;
    }

    public void setNameSchool(String nameSchool) {
        this.nameSchool = nameSchool;
    }

    public String getRangeCircle() {
        return rangeCircle;
    }

    public void setRangeCircle(String rangeCircle) {
        this.rangeCircle = rangeCircle;
    }

    public String getIsJoin() {
        return isJoin;
    }

    public void setIsJoin(String isJoin) {
        this.isJoin = isJoin;
    }

    public String getAudioTime() {
        return audioTime;
    }

    public void setAudioTime(String audioTime) {
        this.audioTime = audioTime;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public void setVideoUrl(String videoUrl) {
        this.videoUrl = videoUrl;
    }

    public String getAttachName() {
        return attachName;
    }

    public void setAttachName(String attachName) {
        this.attachName = attachName;
    }

    public String getGrade() {
        return grade;
    }

    public void setGrade(String grade) {
        this.grade = grade;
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

    public String getIconCreator() {
        return iconCreator;
    }

    public void setIconCreator(String iconCreator) {
        this.iconCreator = iconCreator;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public String getNameLocation() {
        return nameLocation;
    }

    public void setNameLocation(String nameLocation) {
        this.nameLocation = nameLocation;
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

    public void setJoinNum(String joinNum) {
        this.joinNum = joinNum;
    }

    public String getIsCircleCreator() {
        return isCircleCreator;
    }

    public void setIsCircleCreator(String isCircleCreator) {
        this.isCircleCreator = isCircleCreator;
    }

    public String getIsTop() {
        return isTop;
    }

    public void setIsTop(String isTop) {
        this.isTop = isTop;
    }

    public String getIsEssence() {
        return isEssence;
    }

    public void setIsEssence(String isEssence) {
        this.isEssence = isEssence;
    }

    public String getIsMyFavorite() {
        return isMyFavorite;
    }

    public void setIsMyFavorite(String isMyFavorite) {
        this.isMyFavorite = isMyFavorite;
    }

    public void setCanComments(String canComments) {
        this.canComments = canComments;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getTypePost() {
        return typePost;
    }

    /**
     * No check limits the value to the listed type codes, so an unknown code is stored as given.
     */
    public void setTypePost(String typePost) {
        this.typePost = typePost;
    }

    public String getIdPost() {
        return idPost;
    }

    public void setIdPost(String idPost) {
        this.idPost = idPost;
    }

    public String getTitlePost() {
        return titlePost;
    }

    public void setTitlePost(String titlePost) {
        this.titlePost = titlePost;
    }

    public String getContentPost() {
        return contentPost;
    }

    public void setContentPost(String contentPost) {
        this.contentPost = contentPost;
    }

    public String getAudioPost() {
        return audioPost;
    }

    public void setAudioPost(String audioPost) {
        this.audioPost = audioPost;
    }

    public void setPosterNum(String posterNum) {
        this.posterNum = posterNum;
    }

    public List<PosterEntity> getLpe() {
        return lpe;
    }

    /**
     * Like setAtList, this shares the passed list rather than copying it.
     */
    public void setLpe(List<PosterEntity> lpe) {
        this.lpe = lpe;
    }

    public String getMyVoteItem() {
        return myVoteItem;
    }

    public void setMyVoteItem(String myVoteItem) {
        this.myVoteItem = myVoteItem;
    }

    public String getVoteType() {
        return voteType;
    }

    /**
     * Accepts any string; nothing here restricts it to the single or multiple choice codes.
     */
    public void setVoteType(String voteType) {
        this.voteType = voteType;
    }

    public List<VoteEntity> getLve() {
        return lve;
    }

    public void setLve(List<VoteEntity> lve) {
        this.lve = lve;
    }

    public List<UserEntity> getLue() {
        return lue;
    }

    public void setLue(List<UserEntity> lue) {
        this.lue = lue;
    }

    public String getMoreJoin() {
        return moreJoin;
    }

    public void setMoreJoin(String moreJoin) {
        this.moreJoin = moreJoin;
    }

    public String getCountComments() {
        return countComments;
    }

    public void setCountComments(String countComments) {
        this.countComments = countComments;
    }

    public String getMoreComments() {
        return moreComments;
    }

    public void setMoreComments(String moreComments) {
        this.moreComments = moreComments;
    }

    public List<CommentEntity> getLce() {
        return lce;
    }

    public void setLce(List<CommentEntity> lce) {
        this.lce = lce;
    }

    /**
     * Returned as the raw code string, so tests need string equality against the code because no
     * numeric form is kept.
     */
    public String getCodeSex() {
        return codeSex;
    }

    public void setCodeSex(String codeSex) {
        this.codeSex = codeSex;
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
