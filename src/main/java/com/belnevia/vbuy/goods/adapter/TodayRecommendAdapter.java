/*
 * Feeds a ViewPager of daily recommended products: each position gets a TodayRecommendView for one
 * TProductListItem, and clicking it opens goods details for that item's product id. Pages are
 * built once per position and cached in arrView and imgViewMap; destroyItem does nothing, so built
 * pages remain in the pager, and the page count is fixed from the list's size at construction.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.productList.TProductListItem;
import com.belnevia.smcp.R;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.goods.view.TodayRecommendView;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.List;

/**
 * 
* @ClassName: TodayRecommendAdapter 
* @Description: 每日推荐的ViewPager的adapter 
*
 */
public class TodayRecommendAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String TAG = "SMViewPagerAdapter";
	/**
	 * Held per instance, so each adapter keeps its own views and count.
	 */
	private View[] arrView;

	/**
	 * Positions already built; a position found here skips construction and instantiateItem
	 * returns its arrView entry.
	 */
	private HashMap<Integer, View> imgViewMap = new HashMap<Integer, View>();

	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	private List<TProductListItem> productListItem;

	public TodayRecommendAdapter(Context c, ImageLoader imgLoader,
			DisplayImageOptions options,
			List<TProductListItem> productListItem) {
		super();
		context = c;
		this.imgLoader = imgLoader;
		inflater = LayoutInflater.from(context);
		this.options = options;
		this.productListItem=productListItem;
		// A null or empty list gives a zero-length array, so getCount returns 0 and no page is
		// instantiated.
		if (productListItem != null&&productListItem.size()>0) {
			arrView = new View[productListItem.size()];
		} else {
			arrView = new View[0];
		}

	}

	@Override
	public void destroyItem(View container, int position, Object obj) {
	}

	@Override
	public void finishUpdate(View container) {
	}

	@Override
	public int getCount() {
		return arrView != null ? arrView.length : 0;
	}

	@Override
	public Object instantiateItem(View container, final int position) {
		try {
			if (!imgViewMap.containsKey(position)) {
				Log.d(TAG, "------if-------imgViewMap.containsKey(position)---------------");
				arrView[position] = inflater.inflate(R.layout.common_imageview_layout, null);
				TodayRecommendView commendView=new TodayRecommendView(context, productListItem.get(position));
				// The product id is read once here, so the click opens the product this page was
				// built for even if the list changes later.
				final long productId=productListItem.get(position).getProduct().getId();
				commendView.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View view) {
						Intent intent = new Intent();
						intent.setClass(context, GoodsDetailsActivity.class);
						intent.putExtra(VbuyContants.getInstance().GOODS_ID, productId);
						context.startActivity(intent);
					}
				});
				// The page placed in the pager is this TodayRecommendView; it replaces the
				// inflated layout in arrView before being added.
				arrView[position] = commendView;
				((ViewPager) container).addView(arrView[position]);
				imgViewMap.put(position, arrView[position]);
			} else {
				// A repeat request for a built position, for example after a data change with
				// POSITION_NONE, only logs and returns the cached view.
				Log.d(TAG, "-------else------imgViewMap.containsKey(position)---------------");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return arrView[position];
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void startUpdate(View container) {
	}

	@Override
	public int getItemPosition(Object object) {
		return POSITION_NONE;
	}

}
