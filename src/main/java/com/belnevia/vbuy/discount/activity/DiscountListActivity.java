/*
 * Shows a list of discounts. onCreate sets the layout first, then looks up the ListView, then
 * builds the adapter, fills it with nine locally created Discount entries and attaches it. The
 * order matters because initComponent uses mListview, which is null until initViewId runs.
 */
package com.belnevia.vbuy.discount.activity;

import android.os.Bundle;
import android.widget.ListView;

import com.belnevia.smcp.R;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.discount.adapter.DiscountItemAdapter;
import com.belnevia.vbuy.discount.bean.Discount;

import java.util.ArrayList;
import java.util.List;

/**
 * 打折的列表页面
 * 
 */
public class DiscountListActivity extends VbuyBaseActivity {

    private ListView mListview;
    private DiscountItemAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.d_activity_discount_list);
        
        initViewId();
        initComponent();
    }

    private void initViewId() {
        mListview = (ListView) findViewById(R.id.list);
    }

    private void initComponent() {
        mAdapter = new DiscountItemAdapter(this);
        
        //test data
        List<Discount> list = new ArrayList<Discount>();
        // Creates entries titled title0 through title8; only the title is set on each.
        for(int i = 0 ;i < 9; i++){
            Discount d = new Discount();
            d.setTitle("title" + i);
            list.add(d);
        }
        mAdapter.setList(list);
        
        mListview.setAdapter(mAdapter);

    }

}
