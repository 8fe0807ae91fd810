/*
 * Wraps a list of SearchFriendEntity results plus a follow-up URL as a t_daren row.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;
import net.tsz.afinal.annotation.sqlite.Transient;

@Table(name = "t_daren")
public class SearchFriendResultEntity implements Serializable {
    @Transient
    private static final long serialVersionUID = 1L;
    /**
     * The key defaults to the fixed text "daren", so every instance left at the default maps to
     * the same row of t_daren.
     */
    @Id(column = "danren_id")
    private String daren = "daren";
    private String moreUrl;

    /**
     * One-to-many link to SearchFriendEntity through code_id, which is also that class's primary
     * key column.
     */
    @OneToMany(column = "code_id")
    private List<SearchFriendEntity> lsfe;

    public String getDaren() {
        return daren;
    }

    public void setDaren(String daren) {
        this.daren = daren;
    }

    public List<SearchFriendEntity> getLsfe() {
        return lsfe;
    }

    public void setLsfe(List<SearchFriendEntity> lsfe) {
        this.lsfe = lsfe;
    }

    public String getMoreUrl() {
        return moreUrl;
    }

    public void setMoreUrl(String moreUrl) {
        this.moreUrl = moreUrl;
    }

}
