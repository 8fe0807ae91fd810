/*
 * Wraps one feed entry for the t_dynamic table: an int feed type, a long timestamp, a clear flag
 * and many-to-one references to the typed payload records. Each payload sits behind its own
 * column, and two of them, dynamicNestEntity and dynamicCommentEntity, share the DynamicNestEntity
 * type. Nothing here ties feedType to the reference that is filled, so readers choose the slot
 * from feedType, and unused slots stay null.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;

import net.tsz.afinal.annotation.sqlite.ManyToOne;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name="t_dynamic")
public class DynamicParentEntity implements Serializable {

	@Transient
	private static final long serialVersionUID = 1L;
	private int id;
	/**
	 * An int here while the payload classes keep feedType as a String, so matching them needs a
	 * conversion such as Integer.parseInt("3") giving 3.
	 */
	private int feedType;//动态feedType
	/**
	 * Defaults to 0 until set; the payload records keep their own timestamps as Strings, so the
	 * two are compared only after parsing.
	 */
	private long timestamp;//能查到跟新的最近一条数据的时间戳
	
	@ManyToOne(column = "dynamic_circle_id")
	private DynamicCircleEntity dynamicCircleEntity;
	
	@ManyToOne(column = "dynamic_goods_id")
	private DynamicGoodsEntity goodsEntity;
	
	@ManyToOne(column = "dynamic_friend_id")
	private DynamicFriendRecommendEntity dynamicFREntity;
	
	@ManyToOne(column = "dynamic_nest_id")
	private DynamicNestEntity dynamicNestEntity;
	
	@ManyToOne(column = "dynamic_movement_id")
	private DynamicMovementEntity dynamicMovementEntity;
	
	@ManyToOne(column = "dynamic_message_id")
	private DynamicMessageEntity dynamicMessageEntity;
	
	@ManyToOne(column = "dynamic_at_id")
	private DynamicAtEntity dynamicAtEntity;
	
	/**
	 * Same type as dynamicNestEntity but a separate column, dynamic_comment_id, so both slots can
	 * point at different records at once.
	 */
	@ManyToOne(column = "dynamic_comment_id")
	private DynamicNestEntity dynamicCommentEntity;
	
	private boolean clearDB = false;;//是否清空数据库
	
	
	
	
	public DynamicGoodsEntity getGoodsEntity() {
		return goodsEntity;
	}

	public void setGoodsEntity(DynamicGoodsEntity goodsEntity) {
		this.goodsEntity = goodsEntity;
	}

	public DynamicAtEntity getDynamicAtEntity() {
		return dynamicAtEntity;
	}

	public void setDynamicAtEntity(DynamicAtEntity dynamicAtEntity) {
		this.dynamicAtEntity = dynamicAtEntity;
	}

	/**
	 * Returns the comment slot, which is a DynamicNestEntity; it is distinct from
	 * getDynamicNestEntity even though the types match.
	 */
	public DynamicNestEntity getDynamicCommentEntity() {
		return dynamicCommentEntity;
	}

	public void setDynamicCommentEntity(DynamicNestEntity dynamicCommentEntity) {
		this.dynamicCommentEntity = dynamicCommentEntity;
	}

	public int getFeedType() {
		return feedType;
	}

	public void setFeedType(int feedType) {
		this.feedType = feedType;
	}

	public DynamicMessageEntity getDynamicMessageEntity() {
		return dynamicMessageEntity;
	}

	public void setDynamicMessageEntity(DynamicMessageEntity dynamicMessageEntity) {
		this.dynamicMessageEntity = dynamicMessageEntity;
	}

	public DynamicCircleEntity getDynamicCircleEntity() {
		return dynamicCircleEntity;
	}

	public void setDynamicCircleEntity(DynamicCircleEntity dynamicCircleEntity) {
		this.dynamicCircleEntity = dynamicCircleEntity;
	}

	public DynamicFriendRecommendEntity getDynamicFREntity() {
		return dynamicFREntity;
	}

	public void setDynamicFREntity(DynamicFriendRecommendEntity dynamicFREntity) {
		this.dynamicFREntity = dynamicFREntity;
	}

	public DynamicNestEntity getDynamicNestEntity() {
		return dynamicNestEntity;
	}

	public void setDynamicNestEntity(DynamicNestEntity dynamicNestEntity) {
		this.dynamicNestEntity = dynamicNestEntity;
	}

	public DynamicMovementEntity getDynamicMovementEntity() {
		return dynamicMovementEntity;
	}

	public void setDynamicMovementEntity(DynamicMovementEntity dynamicMovementEntity) {
		this.dynamicMovementEntity = dynamicMovementEntity;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	/**
	 * Plain read of the flag; any clearing of stored data happens in code that checks it.
	 */
	public boolean isClearDB() {
		return clearDB;
	}

	public void setClearDB(boolean clearDB) {
		this.clearDB = clearDB;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	
	
	
}
