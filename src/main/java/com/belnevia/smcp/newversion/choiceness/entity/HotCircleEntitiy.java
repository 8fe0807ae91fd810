/*
 * Maps a discovery page's hot-circle data to the t_hot_circle table through afinal's annotations.
 * It holds one title and two one-to-many lists of GroupHomeEntity, hot and recommended, each
 * joined by its own column. It is also Serializable, so it can be passed around whole.
 */
package com.belnevia.smcp.newversion.choiceness.entity;

import com.belnevia.smcp.activity.entity.GroupHomeEntity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

/**
 * 发现热门圈子数据实体类*
 */
@Table(name = "t_hot_circle")
public class HotCircleEntitiy implements Serializable{
    /**
     * Transient keeps this constant out of the table mapping.
     */
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Every new instance starts with the same key, so saving one without calling setHotId
     * addresses the same row each time.
     */
    @Id(column = "hot_id")
    private String hotId = "host";
    private String recommendTitle;
    @OneToMany(column = "hot_circle_id")
    private List<GroupHomeEntity> hotCircleList;

    public String getHotId() {
        return hotId;
    }

    public void setHotId(String hotId) {
        this.hotId = hotId;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public List<GroupHomeEntity> getHotCircleList() {
        return hotCircleList;
    }

    public void setHotCircleList(List<GroupHomeEntity> hotCircleList) {
        this.hotCircleList = hotCircleList;
    }

    public List<GroupHomeEntity> getRecommendCircleList() {
        return recommendCircleList;
    }

    public void setRecommendCircleList(List<GroupHomeEntity> recommendCircleList) {
        this.recommendCircleList = recommendCircleList;
    }

    /**
     * Declared after the accessors but mapped like hotCircleList, through the recommand_circle_id
     * join column.
     */
    @OneToMany(column = "recommand_circle_id")
    private List<GroupHomeEntity> recommendCircleList;
}
