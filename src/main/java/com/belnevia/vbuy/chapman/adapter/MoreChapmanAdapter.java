/*
 * Backs a flat list of products. Each row is a product view that opens the product detail screen
 * on tap. The constructor fills the list from the product list items. A non-empty product list
 * replaces that result entirely, so when both are given the items are dropped. addMore and
 * addMoreProduct append further pages to whichever list is current.
 */
package com.belnevia.vbuy.chapman.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItem;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.goods.view.TodayRecomGoodsView;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.ArrayList;
import java.util.List;

public class MoreChapmanAdapter extends BaseAdapter {

	private List<TProduct> productList = new ArrayList<TProduct>();
	private Context mContext;

	public MoreChapmanAdapter(Context c, List<TProductListItem> productListItem, List<TProduct> productList) {
		mContext = c;
		if (productListItem != null && productListItem.size() > 0) {
			for (TProductListItem tProductListItem : productListItem) {
				 this.productList.add(tProductListItem.getProduct());
			}
		}
		if (productList != null && productList.size() > 0) {
			// The list is replaced by the caller's own list object, so later appends modify that
			// caller's list.
			this.productList = productList;
		}
	}

	@Override
	public int getCount() {
		return productList != null ? productList.size() : 0 ;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	/**
	 * Appends the product from each list item. Null or empty input adds nothing.
	 */
	public void addMore(List<TProductListItem> productList){
		if (productList != null && productList.size() > 0) {
			for (TProductListItem tProductListItem : productList) {
				this.productList.add(tProductListItem.getProduct());
			}
		}
	}
	
	public void addMoreProduct(List<TProduct> productList){
		if (productList != null && productList.size() > 0) {
			for (TProduct tProduct : productList) {
				this.productList.add(tProduct);
			}
		}
	}

	@Override
	public View getView(final int index, View converView, ViewGroup parent) {
		View convertView = converView;
		convertView = new TodayRecomGoodsView(mContext,productList.get(index),false);
		convertView.setBackgroundResource(R.drawable.com_bg_list);
		 convertView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {
                 Intent intent = new Intent();
                 intent.putExtra(VbuyContants.getInstance().GOODS_ID,
                		 productList.get(index).getId());
                 intent.setClass(mContext, GoodsDetailsActivity.class);
                 mContext.startActivity(intent);
             }
         });
		
		return convertView;
	}
}
