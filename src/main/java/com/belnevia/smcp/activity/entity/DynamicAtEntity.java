/*
 * Describes one feed item in which the current user was mentioned with @, stored by afinal in
 * table t_dynamic_at. It holds the poster's profile (code, name, avatar, sex, school, department,
 * certification url), the product icon and feed type, the time, the source object (id, name,
 * content, image), and the item's own content and source. Mentioned users come as a related list
 * of AtListEntity. A separate string field carries a personal @ list.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * At我的动态列表实体+AtList
 */
@Table(name = "t_dynamic_at")
public class DynamicAtEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	/**
	 * Plain int id, apart from the string idObject of the source item.
	 */
	private int id;
	private String codeSex;// 发评论人性别代码
	/**
	 * Related AtListEntity rows are linked through column at_list_id. The list is null until
	 * setAtList runs.
	 */
	@OneToMany(column = "at_list_id")
	private List<AtListEntity> atList;// At list
	private String imagePoster;// 被at动态图片
	/**
	 * The personal @ list is held as one string, apart from the structured atList above.
	 */
	private String atPersonalList;// 个人被at列表
	private String iconProduct;// 产品图标
	private String feedType;// 产品类型
	private String codeUser;// 发表动态人编号
	private String nameUser;// 发表动态人名字
	private String iconUser;// 发表动态人头像
	private String userCertifyUrl;// 认证标志url
	private String nameSchool;// 学校
	private String nameDepartment;// 学院
	private String timestamp;// 动态发布时间
	/**
	 * Id of the object the feed item came from.
	 */
	private String idObject;// 动态源id
	/**
	 * Holds a circle name or a post topic, depending on what idObject refers to.
	 */
	private String nameObject;// 圈名或者帖子主题
	private String content;// 动态内容
	/**
	 * Content of the mentioned item, as distinct from content, which is the text of this feed
	 * item.
	 */
	private String contentObject;// 被at动态内容
	private String source;// 来源

	public String getAtPersonalList() {
		return atPersonalList;
	}

	public void setAtPersonalList(String atPersonalList) {
		this.atPersonalList = atPersonalList;
	}

	public String getImagePoster() {
		return imagePoster;
	}

	public void setImagePoster(String imagePoster) {
		this.imagePoster = imagePoster;
	}

	public String getContentObject() {
		return contentObject;
	}

	public void setContentObject(String contentObject) {
		this.contentObject = contentObject;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public List<AtListEntity> getAtList() {
		return atList;
	}

	public void setAtList(List<AtListEntity> atList) {
		this.atList = atList;
	}

	public String getIconProduct() {
		return iconProduct;
	}

	public void setIconProduct(String iconProduct) {
		this.iconProduct = iconProduct;
	}

	public String getFeedType() {
		return feedType;
	}

	public void setFeedType(String feedType) {
		this.feedType = feedType;
	}

	public String getCodeUser() {
		return codeUser;
	}

	public void setCodeUser(String codeUser) {
		this.codeUser = codeUser;
	}

	public String getNameUser() {
		return nameUser;
	}

	public void setNameUser(String nameUser) {
		this.nameUser = nameUser;
	}

	public String getIconUser() {
		return iconUser;
	}

	public void setIconUser(String iconUser) {
		this.iconUser = iconUser;
	}

	public String getNameSchool() {
		return nameSchool;
	}

	public void setNameSchool(String nameSchool) {
		this.nameSchool = nameSchool;
	}

	public String getCodeSex() {
		return codeSex;
	}

	public void setCodeSex(String codeSex) {
		this.codeSex = codeSex;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(String timestamp) {
		this.timestamp = timestamp;
	}

	public String getIdObject() {
		return idObject;
	}

	public void setIdObject(String idObject) {
		this.idObject = idObject;
	}

	public String getNameObject() {
		return nameObject;
	}

	public void setNameObject(String nameObject) {
		this.nameObject = nameObject;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getSource() {
		return source;
	}

	public void setSource(String source) {
		this.source = source;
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
