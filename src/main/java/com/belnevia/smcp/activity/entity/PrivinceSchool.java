/*
 * Groups the schools of one city into a t_privince row mapped by afinal, keyed by cityPinYin.
 */
package com.belnevia.smcp.activity.entity;

import java.io.Serializable;
import java.util.List;

import net.tsz.afinal.annotation.sqlite.Id;
import net.tsz.afinal.annotation.sqlite.OneToMany;
import net.tsz.afinal.annotation.sqlite.Table;

@Table(name = "t_privince")
public class PrivinceSchool implements Serializable {
    private String cityName;
    /**
     * Declared to the ORM as a one-to-many link to School through the column school_id, and the
     * list is null until it is set.
     */
    @OneToMany(column = "school_id")
    private List<School> mLsh;
    /**
     * cityPinYin is the primary key column.
     */
    @Id(column = "cityPinYin")
    private String cityPinYin;

    public String getCityName() {
        return cityName;
    }

    public void setCityName(String cityName) {
        this.cityName = cityName;
    }

    public List<School> getmLsh() {
        return mLsh;
    }

    public void setmLsh(List<School> mLsh) {
        this.mLsh = mLsh;
    }

    public String getCityPinYin() {
        return cityPinYin;
    }

    public void setCityPinYin(String cityPinYin) {
        this.cityPinYin = cityPinYin;
    }

}
