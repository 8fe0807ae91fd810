/*
 * Feeds a ViewPager with one image page per element of the images list. Each element is turned
 * into a file-service address by UrlConfig and loaded by ImageLoader. Pages are built on demand
 * and removed again when the pager drops them.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.vbuy.utils.UrlConfig;

import java.util.List;

/** Pages of a product's images (TProduct.getImages()), one image each. */
public class ShopPosterAdapter extends PagerAdapter {
	private Context mContext;
	/**
	 * The elements are used as image ids; each is put into the address through string
	 * concatenation.
	 */
	private List<?> images;

	public ShopPosterAdapter(Context context, List<?> images) {
		this.mContext = context;
		this.images = images;
	}

	@Override
	public int getCount() {
		// A null list means no pages rather than an exception.
		return images == null ? 0 : images.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// The page's key object is its own view, so instantiateItem returns the view and
		// destroyItem receives it back.
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// Inflated without attaching, then added by hand below; the pager needs the view in the
		// container before it can show it.
		View view = LayoutInflater.from(mContext).inflate(R.layout.common_imageview_layout, container, false);
		ImageView imgView = (ImageView) view.findViewById(R.id.iv_common);
		// The default drawable stands in for the image until loading ends.
		ImageLoader.getInstance().displayImage(UrlConfig.getProductDetailUrl(images.get(position)), imgView,
				R.drawable.com_bg_default_benner, Define.options);
		container.addView(view);
		return view;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removing the page's view when the pager drops it keeps off-screen pages from piling up
		// in the container.
		container.removeView((View) object);
	}
}
