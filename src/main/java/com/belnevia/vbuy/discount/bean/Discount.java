/*
 * Plain data holder for one discount's title.
 */
package com.belnevia.vbuy.discount.bean;

/** One discount of the discount list. */
public class Discount {
    private String title;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
