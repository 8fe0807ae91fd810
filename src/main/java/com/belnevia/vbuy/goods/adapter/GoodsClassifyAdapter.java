/*
 * Backs a shop list from a list of shops, building a new info view for each row and letting
 * callers append more shops and map a row position back to its shop id.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.goods.view.GoodsInfoView;

import java.util.List;

public class GoodsClassifyAdapter extends BaseAdapter {
	private Context mContext;

	private List<TShop> shopList;

	public GoodsClassifyAdapter(Context c, List<TShop> shopList) {
		mContext = c;
		this.shopList = shopList;
	}

	@Override
	public int getCount() {
		return shopList != null ? shopList.size() : 0;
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
	 * Appends into the same list object given to the constructor; the list is not redrawn here.
	 */
	public void addMore(List<TShop> mShopList) {
		for (TShop tShop : mShopList) {
			shopList.add(tShop);
		}
	}

	public long getShopId(int position) {
		return shopList.get(position).getShopId();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The recycled convertView is never reused; every call builds a new row view.
		GoodsInfoView infoView = new GoodsInfoView(mContext,
				shopList.get(position));
		infoView.setBackgroundResource(R.drawable.com_bg_list_2);
		return infoView;
	}
}
