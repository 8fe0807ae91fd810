/*
 * Shows the discount detail screen: it runs the base activity setup, then inflates the detail
 * layout, and binds no data.
 */
package com.belnevia.vbuy.discount.activity;

import android.os.Bundle;

import com.belnevia.smcp.R;
import com.belnevia.vbuy.VbuyBaseActivity;

/**
 * 打折的详情页面
 * 
 */
public class DiscountDetailActivity extends VbuyBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_discount_detail);
    }
}
