/*
 * Feeds a list whose first row is a header built from the whole takeaway index and whose other
 * rows each show one hot shop, so list position p maps to shop p - 1. Shop rows reuse a recycled
 * GoodsInfoView through initData, while the header is created fresh on every call.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.scc.api.center.open.ecom.index.TakeawayIndex;
import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.goods.view.GoodsEntryHeadView;
import com.belnevia.vbuy.goods.view.GoodsInfoView;

/**
 * 商品入口数据的适配器
 */
public class GoodsEntryAdapter extends BaseAdapter {

	private Context mContext;
	private TakeawayIndex takeawayIndex;

	public GoodsEntryAdapter(Context c, TakeawayIndex takeawayIndex) {
		this.mContext = c;
		this.takeawayIndex = takeawayIndex;
	}

	@Override
	public int getCount() {
		int i = 0;
		try {
			// One row per hot shop plus the header; if the chain throws, only the header counts
			// when an index exists, otherwise nothing.
			i = takeawayIndex.getHotShopList().getItems().size() + 1;
		} catch (Exception e) {
			i = takeawayIndex == null ? 0 : 1;
		}
		return i;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public long getShopId(int position) {
		try {
			// Position 0 is the header, so get(-1) throws and 0 is returned, as for any other
			// failed lookup.
			return ((TShop) takeawayIndex.getHotShopList().getItems().get(position - 1)).getShopId();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		if (position == 0) {
			convertView = new GoodsEntryHeadView(mContext, takeawayIndex);
			convertView.setBackgroundResource(R.drawable.transparent);
		} else {
			if (convertView != null && convertView instanceof GoodsInfoView) {
				((GoodsInfoView) convertView).initData((TShop) takeawayIndex.getHotShopList().getItems().get(position - 1));
				convertView.setBackgroundResource(R.drawable.com_bg_list_2);
			} else {
				convertView = new GoodsInfoView(mContext, (TShop) takeawayIndex.getHotShopList().getItems().get(position - 1));
				convertView.setBackgroundResource(R.drawable.com_bg_list_2);
			}
		}
		return convertView;
	}
}
