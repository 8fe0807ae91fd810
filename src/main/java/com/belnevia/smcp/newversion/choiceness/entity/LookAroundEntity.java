/*
 * Maps the look-around feed to table t_look as one keyed row holding a one-to-many list of
 * DynamicMessageEntity, and it can be serialized whole.
 */
package com.belnevia.smcp.newversion.choiceness.entity;

import com.belnevia.smcp.activity.entity.DynamicMessageEntity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_look")
public class LookAroundEntity implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;

    /**
     * Defaults to "look", so new instances share one key unless setLook changes it.
     */
    @Id(column = "look_id")
    private String look = "look";

    /**
     * Joined through dynamic_id, the same column RecentlyEntity uses for its list.
     */
    @OneToMany(column = "dynamic_id")
    private List<DynamicMessageEntity> dynamics;

    public String getLook() {
        return look;
    }

    public void setLook(String look) {
        this.look = look;
    }

    public List<DynamicMessageEntity> getDynamics() {
        return dynamics;
    }

    public void setDynamics(List<DynamicMessageEntity> dynamics) {
        this.dynamics = dynamics;
    }
}
