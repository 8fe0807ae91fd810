/*
 * Supplies the poster pages of a ViewPager from a list of TImageItem, with the page count fixed
 * from the list's size at construction. Each position is built once: its image is loaded by file
 * id, and a click opens goods details or a shop depending on the item's URL, then reports the
 * click to a service. Built pages are cached in arrView and imgViewMap by position, and because
 * destroyItem does nothing they stay attached to the pager.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.imagelist.TImageItem;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.chapman.ChapmanActivity;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class PosterAdapter extends PagerAdapter {

	private Context context;
	private LayoutInflater inflater;
	private String TAG = "SMViewPagerAdapter";
	/**
	 * Held per instance, so each PosterAdapter keeps its own pages; getCount and
	 * instantiateItem read this adapter's array.
	 */
	private View[] arrView;

	/**
	 * Positions already built; instantiateItem checks it so each position is inflated and added to
	 * the pager once, and repeat calls return the cached arrView entry.
	 */
	private HashMap<Integer, View> imgViewMap = new HashMap<Integer, View>();

	private ImageLoader imgLoader;
	private DisplayImageOptions options;

	private List<TImageItem> imageList;

	public PosterAdapter(Context c, ImageLoader imgLoader, DisplayImageOptions options,
			List<TImageItem> imageList) {
		super();
		context = c;
		this.imgLoader = imgLoader;
		inflater = LayoutInflater.from(context);
		this.options = options;
		this.imageList = imageList;
		if (imageList != null) {
			// The page count is fixed here: later changes to imageList do not change getCount,
			// which reads this array's length.
			arrView = new View[imageList.size()];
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
				arrView[position] = inflater.inflate(R.layout.common_imageview_layout, null);
				ImageView imgView = (ImageView) arrView[position].findViewById(R.id.iv_common);
				// Loads the poster through ImageLoader's singleton with Define.options and a
				// default banner drawable; the imgLoader and options fields are not read here.
				ImageLoader.getInstance().displayImage(
						UrlConfig.getEcomPosterUrl(imageList.get(position).getIdFile()), imgView,
						R.drawable.com_bg_default_benner, Define.options);
				imgView.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty URL makes the click do nothing, not even the click count.
						if(ManyUtils.isNotEmpty(imageList.get(position).getUrl())){
							
							// The "product" test runs first, so a URL containing both words opens
							// goods details.
							if (imageList.get(position).getUrl().indexOf("product") != -1) {

								Intent intent = new Intent();
								intent.setClass(context, GoodsDetailsActivity.class);
								try {
									// The id is the last path segment: a URL ending in
									// "/product/123" gives a final "123" and productId 123; a
									// non-numeric tail throws, is printed, and no screen opens.
									String[] data = imageList.get(position).getUrl().split("/");
									long productId = Long.parseLong(data[data.length - 1]);
									intent.putExtra(VbuyContants.getInstance().GOODS_ID, productId);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else if (imageList.get(position).getUrl().indexOf("shop") != -1) {
								Intent intent = new Intent();
								intent.setClass(context, ChapmanActivity.class);
								try {
									// Strips the fixed shop prefix, so ".../shop/42" leaves "42";
									// any other leftover text fails parseLong and no screen opens.
									long shopId = Long.parseLong(imageList.get(position).getUrl()
											.replaceAll("smcp://app.example/shop/", ""));
									intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, shopId);
									context.startActivity(intent);
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
							// Counted on every click with a non-empty URL, even when no screen was
							// opened.
							addClickCount(imageList.get(position).getId());
						}
					}
				});
				((ViewPager) container).addView(arrView[position]);
				imgViewMap.put(position, arrView[position]);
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
		// POSITION_NONE makes the pager treat every page as changed after a data change; the map
		// still holds each position, so the same views come back.
		return POSITION_NONE;
	}
	/**
	 * 增加海报的点击率统计
	 * @param id 海报 id
	 */
	private void addClickCount(Long id){
		String url = "oImageListService?_m=hitImage";
		Map<String, Object> params = new HashMap<String, Object>();
		Map<Long, Long> ids = new HashMap<Long, Long>();
		// Reports one hit for this poster id, sent with a fixed bizKey and type; the callback only
		// defers to its parent, so the response is not used.
		ids.put(id, 1l);
		params.put("idTimes", ids);
		params.put("bizKey", "index-poster");
		params.put("type", 99);
		
        FinalHttp.create(BaseApplication.getInstance().getVbuyHttpConfig()).postService(url, params, new AjaxCallBack<String>() {
			@Override
			public void onSuccess(Object t, String strMethodName,
					String status, String statusInfo, String code,
					String desc) {
				super.onSuccess(t, strMethodName, status, statusInfo, code, desc);
			}
		});
	}

}
