/*
 * Lists product search results, one TodayRecomGoodsView per product, each opening goods details
 * for its product id when clicked; addMore appends a further page of results to the same list.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.goods.view.TodayRecomGoodsView;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.List;

public class SearchGoodsAdapter extends BaseAdapter {

	private Context mContext;
	private List<TProduct> productList;
	public SearchGoodsAdapter(Context c,List<TProduct> productList) {
		mContext = c;
		this.productList = productList;
	}

	public int getCount() {
		return productList!=null?productList.size():0;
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
	 * Appends to the list passed to the constructor, so the caller's list grows too; null or empty
	 * input is ignored, and the rows refresh only after the adapter is notified of the change.
	 */
	public void addMore(List<TProduct> productList){
		if(null == productList || productList.size() <= 0){
			return;
		}
		for(TProduct p : productList){
			this.productList.add(p);
		}
	}
	
	// create a new product view for each item referenced by the Adapter
	public View getView(int position, View convertView, ViewGroup parent) {
		// convertView is not reused: every call builds a new view, and pp is captured so the click
		// opens the product shown when the row was built.
		final TProduct pp = productList.get(position);
		TodayRecomGoodsView commendView = new TodayRecomGoodsView(mContext, pp, true);
		commendView.setBackgroundResource(R.drawable.com_bg_list);
		commendView.setOnClickListener(new View.OnClickListener() {
         
         @Override
         public void onClick(View v) {
         	Intent intent = new Intent();
         	intent.putExtra(VbuyContants.getInstance().GOODS_ID, pp.getId());
				intent.setClass(mContext, GoodsDetailsActivity.class);
				mContext.startActivity(intent);
         }
		});
		return commendView;
	}

	
}
