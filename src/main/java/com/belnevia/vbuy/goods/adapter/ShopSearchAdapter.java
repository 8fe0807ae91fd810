/*
 * Lists shop search results, one GoodsInfoView per TShop, and opens the shop screen with that
 * shop's id when a row is clicked; addMore appends more shops to the list given at construction.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.goods.view.GoodsInfoView;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.List;

public class ShopSearchAdapter extends BaseAdapter {

	private Context mContext;
	private List<TShop> shopList;

	public ShopSearchAdapter(Context c,List<TShop> shopList) {
		mContext = c;
		this.shopList = shopList;
	}

	public int getCount() {
		return shopList!=null?shopList.size():0;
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
	 * The argument must be non-null, since it is iterated without a check; the new shops appear
	 * once the adapter is notified of the change.
	 */
	public void addMore(List<TShop> mShopList){
		for(TShop shop : mShopList){
			this.shopList.add(shop);
		}
	}
	// create a new shop view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		final int index = position;
		GoodsInfoView infoView = new GoodsInfoView(mContext,shopList.get(position));
		infoView.setBackgroundResource(R.drawable.com_bg_list);
		infoView.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
             Intent intent = new Intent();
				intent.setClass(mContext, ChapmanActivity.class); 
				// The shop is looked up by index at click time, so it is whatever sits at that
				// index in shopList when the row is tapped.
				intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, shopList.get(index).getShopId());
				mContext.startActivity(intent);
         }
		});
		return infoView;
	}

	
}
