/*
 * Maps the recent feed to table t_recently as one keyed row with a one-to-many list of
 * DynamicMessageEntity. It mirrors LookAroundEntity except for its table and default key.
 */
package com.belnevia.smcp.newversion.choiceness.entity;

import com.belnevia.smcp.activity.entity.DynamicMessageEntity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_recently")
public class RecentlyEntity implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * The id column is named look_id, as in LookAroundEntity, but it lives in its own table. New
     * instances all share the default key "recently".
     */
    @Id(column = "look_id")
    private String recently_id = "recently";

    /**
     * Joined through dynamic_id, the same column LookAroundEntity uses.
     */
    @OneToMany(column = "dynamic_id")
    private List<DynamicMessageEntity> dynamics;

    public String getRecently_id() {
        return recently_id;
    }

    public void setRecently_id(String recently_id) {
        this.recently_id = recently_id;
    }

    public List<DynamicMessageEntity> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<DynamicMessageEntity> dynamics) {
        this.dynamics = dynamics;
    }
}
