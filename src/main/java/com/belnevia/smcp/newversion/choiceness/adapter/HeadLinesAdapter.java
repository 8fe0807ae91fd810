/*
 * Builds the headline list, where each row pairs a poster image with five recommendation tiles.
 * Entities are accepted only when they carry exactly five recommended items, both in the
 * constructor and in addMore. Posters are read from the first entity and cycled by row position
 * modulo the poster count. reckon sizes the poster and tile rows from the screen once, and getView
 * applies those layout params on every bind. Scaled poster bitmaps are cached by URL in posters,
 * filled by addMore's preload or by getView's own load. Poster taps post hit counts to the server,
 * then navigate according to the poster type.
 */
package com.belnevia.smcp.newversion.choiceness.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SelectedBestItem;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.newversion.choiceness.entity.HeadLinesEntity;
import com.belnevia.smcp.newversion.choiceness.widget.HeadLinesItemView;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxParams;

/**
 * 精选-头条Adapter
 * 
 */

public class HeadLinesAdapter extends BaseAdapter {
	private Context mContext;
	private List<HeadLinesEntity> list = new ArrayList<HeadLinesEntity>();
	/**
	 * 海报的数量
	 */
	private int posterSize = 0;
	public String moreUrl = "";
	/**
	 * Scaled poster bitmaps keyed by image URL. The addMore preload and getView share this map, so
	 * rows that show the same URL reuse one scaled bitmap.
	 */
	private HashMap<String, Bitmap> posters = new HashMap<String, Bitmap>();
	
	/**
	 * Filled by reckon: full-width poster height, a tile size of half the screen width, and the
	 * full-width recommendation row height.
	 */
	private LinearLayout.LayoutParams imgParams;
	private LinearLayout.LayoutParams itemLayoutParams;
	private LinearLayout.LayoutParams layoutParams;
	
	/**
	 * Poster height in pixels from reckon. It is also passed to ScreenUtil.getPosterBitmap when
	 * loaded posters are scaled.
	 */
	private int scaleHeight;
	/**
	 * Type value sent with hitBestEcom reports for posters of type 8 or 10.
	 */
	private final String bestPosterType = "1";
	//点击计数
	private String posterType = "1";
	/**
	 * Relative path that sendClickMsg posts poster hits to, using a FinalHttp built from the
	 * application's HTTP config.
	 */
	private String url = "/sid/seuHomeService/vid/hitPoster";

	public HeadLinesAdapter(Context context, HeadLinesEntity entity, String moreUrl) {
		// A null context leaves the list empty and skips reckon, so getCount is 0. Otherwise the
		// context must be an Activity, because reckon casts it.
		if (context != null) {
			mContext = context;
			// An entity without exactly five recommended items is not added, although its poster
			// count is still recorded below.
			if(entity.getBestItemList().size() == 5)
				list.add(entity);
			this.moreUrl = moreUrl;
			posterSize = entity.getPosterList().size();
			reckon();
		} else
			LogUtil.getLogger().d("-------HeadLinesAdapter---context == null---");
	}
	
	/**
	 * 计算各视图的高度
	 */
	private void reckon(){
		
		// The top of the visible display frame is the height taken by the status bar. It is later
		// subtracted from the height left for the tiles.
		Rect rect= new Rect();          
		((Activity) mContext).getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);      
		int notificationHeight = rect.top;
		
		/**
		 * 获取当前屏幕的宽和高
		 */
		int sWidth = ((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth();
		int sHeight = ((Activity) mContext).getWindowManager().getDefaultDisplay().getHeight();
		//屏幕高宽比
		float scale = (float) sHeight / (float)sWidth;
		//海报的尺寸比例
		scaleHeight =  (int)(sWidth * 0.700);
		LogUtil.getLogger().d("reckon sWidth:" +sWidth );
		LogUtil.getLogger().d("reckon sHeight:" +sHeight );
		LogUtil.getLogger().d("reckon scale:" +scale );
		// Poster height is a fraction of the screen width, chosen by the height-to-width ratio.
		// For example, 1080x1920 gives a ratio near 1.78, so the poster is 1080*0.640 = 691 px
		// tall. A ratio of exactly 1.63 matches neither middle branch and takes the last one.
		if(scale >= 1.75){
			scaleHeight = (int) (sWidth * 0.640);
		}else if(scale < 1.75 && scale > 1.63){
			scaleHeight = (int) (sWidth * 0.566) ;
		}else if(scale < 1.63 && scale >= 1.55){
			scaleHeight = (int) (sWidth * 0.525 );
		}else {
			scaleHeight = (int) (sWidth * 0.425);
		}
		LogUtil.getLogger().d("reckon scaleHeight:" +scaleHeight );
		//精彩推荐的高度比例
		int surplusHeight = (sHeight - scaleHeight - ScreenUtil.dip2px(128) - notificationHeight)/3;
		LogUtil.getLogger().d("reckon surplusHeight:" +surplusHeight );
		
		// The height left after the poster, 128dp and the status bar is split over three
		// recommendation rows. With the numbers above, a 60 px status bar and 128dp as 384 px,
		// each row gets (1920-691-384-60)/3 = 261 px. Tiles are half the screen width, so two sit
		// in each row.
		imgParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, scaleHeight);
		layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, surplusHeight);
		itemLayoutParams = new LinearLayout.LayoutParams(sWidth/2, surplusHeight);
	
	}

	@Override
	public int getCount() {
		// list is created at construction and never reassigned, so the count is the number of
		// accepted entities.
		if (list != null)
			return list.size();
		return 0;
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
	 * Appends another page only if it has exactly five recommended items. It then preloads the
	 * poster that page will show and stores the scaled bitmap in posters, so getView can find it
	 * in the cache.
	 */
	public void addMore(final HeadLinesEntity em) {
		if(em.getBestItemList().size() == 5){
			list.add(em);
			posterSize = list.get(0).getPosterList().size();
			if (posterSize > 0) {
				// The poster is picked by the page's index modulo the first entity's poster count.
				// For example, with 3 posters the fifth page (index 4) preloads poster 1.
				final String url = list.get(0).getPosterList().get(list.indexOf(em) % posterSize).getPosterImgUrl();
				ImageLoader.getInstance().loadImage(url, Define.options, new SimpleImageLoadingListener(){
					
					@Override
					public void onLoadingComplete(String imageUri, View view,
							Bitmap loadedImage) {
						Bitmap bitmap = ScreenUtil.getPosterBitmap(mContext, loadedImage, scaleHeight);
						posters.put(url, bitmap);
					}
				});
			}
		}
	}
	
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		final int index = position;
		Log.d("head", "position:" + position);
		ViewHolder holder;
		
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.headlines_list_layout, null);
			holder.posterImg = (ImageView) convertView.findViewById(R.id.headline_poster_img);
			holder.itemView1 = (HeadLinesItemView) convertView.findViewById(R.id.headlines_item_view1);
			holder.itemView2 = (HeadLinesItemView) convertView.findViewById(R.id.headlines_item_view2);
			holder.itemView3 = (HeadLinesItemView) convertView.findViewById(R.id.headlines_item_view3);
			holder.itemView4 = (HeadLinesItemView) convertView.findViewById(R.id.headlines_item_view4);
			holder.itemView5 = (HeadLinesItemView) convertView.findViewById(R.id.headlines_item_view5);
			holder.layout1 = (LinearLayout) convertView.findViewById(R.id.recommend_layout1);
			holder.layout2 = (LinearLayout) convertView.findViewById(R.id.recommend_layout2);
			holder.layout3 = (LinearLayout) convertView.findViewById(R.id.recommend_layout3);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		// An OutOfMemoryError or other failure while setting the poster is only logged, so the row
		// is still sized and filled below.
		try {
			if(posterSize > 0){
				// Rows cycle through the first entity's posters. With 3 posters, row 4 shows
				// poster 4 % 3 = 1.
				final String url = list.get(0).getPosterList().get(position % posterSize).getPosterImgUrl();
				Bitmap bitmap = posters.get(url);
				Log.v("time", "bitmap:" + bitmap);
				// A recycled bitmap cannot be drawn, so it counts as a cache miss and the poster
				// is loaded again.
				if (bitmap != null && !bitmap.isRecycled()) {
					// 使用已缓存的海报
					holder.posterImg.setImageBitmap(bitmap);
				} else {
					// 加载海报并按海报高度缩放后缓存
					final ViewHolder holderCopy = holder;
					// The placeholder shows while the poster loads. On completion the image is
					// scaled to scaleHeight, cached, and set on the captured holder. If scaling
					// returns null, the placeholder is set as the background instead.
					ImageLoader.getInstance().displayImage(list.get(0).getPosterList().get(position % posterSize).getPosterImgUrl(), holder.posterImg, R.drawable.choiceness_ic_defaultposetr_homepage, 
							Define.options, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingComplete(String imageUri, View view,
								Bitmap loadedImage) {
							Bitmap bitmap = ScreenUtil.getPosterBitmap(mContext, loadedImage, scaleHeight);
							if(bitmap != null){
								posters.put(url, bitmap);
								holderCopy.posterImg.setImageBitmap(bitmap);
							}
							else {
								holderCopy.posterImg.setBackgroundResource(R.drawable.choiceness_ic_defaultposetr_homepage);
							}
						}
					});
				}
				// The click listener is set on every bind, so a tap reads the poster for this
				// row's index.
				holder.posterImg.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
						//海报的统计
	        			sendClickMsg(list.get(0).getPosterList().get(index % posterSize).getIdPoster());
	        			
	        			//明星图标的统计，仅限type为8或10的海报
	        			String posterType = list.get(0).getPosterList().get(index % posterSize).getPosterType();
	        			if(posterType.equals("8") || posterType.equals("10"))
	        			    sendClickBestMsg(list.get(0).getPosterList().get(index % posterSize).getIdPoster(), bestPosterType);
	            		
		            	// Navigation goes through ManyUtils.toActivity with the poster's type, id
		            	// and URL, after the hit reports have been posted.
		            	ManyUtils.toActivity(list.get(0).getPosterList().get(index % posterSize).getPosterType(), mContext, 
		            			list.get(0).getPosterList().get(index % posterSize).getIdPoster(),
		            			list.get(0).getPosterList().get(index % posterSize).getUrl(), "1");
					}
					
				});
			}else {
				// Without posters, the empty URI leaves the placeholder image in place, and a
				// no-op listener replaces any listener a recycled view carried.
				ImageLoader.getInstance().displayImage("", holder.posterImg, R.drawable.choiceness_ic_defaultposetr_homepage, 
						Define.options);
				holder.posterImg.setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v) {
					}
				});
			}
			
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Layout params from reckon are applied on each bind. The fifth tile takes the full-width
		// row params, so it fills its row alone, while tiles one to four pair up at half width.
		holder.posterImg.setLayoutParams(imgParams);
		holder.layout1.setLayoutParams(layoutParams);
		holder.layout2.setLayoutParams(layoutParams);
		holder.layout3.setLayoutParams(layoutParams);
		
		holder.itemView1.setLayoutParams(itemLayoutParams);
		holder.itemView2.setLayoutParams(itemLayoutParams);
		holder.itemView3.setLayoutParams(itemLayoutParams);
		holder.itemView4.setLayoutParams(itemLayoutParams);
		holder.itemView5.setLayoutParams(layoutParams);
		
		// Every accepted entity has five items, so this check passes for every row in the list.
		if(list.get(position).getBestItemList().size() == 5){
			holder.itemView1.initData(list.get(position).getBestItemList().get(0), mContext, 0);
			holder.itemView2.initData(list.get(position).getBestItemList().get(1), mContext, 1);
			holder.itemView3.initData(list.get(position).getBestItemList().get(2), mContext, 2);
			holder.itemView4.initData(list.get(position).getBestItemList().get(3), mContext, 3);
			holder.itemView5.initData(list.get(position).getBestItemList().get(4), mContext, 4);
		}
		
        return convertView;
	}
	
	/**
	 * Child views cached on the row tag: the poster, the five tiles and the three rows that hold
	 * them.
	 */
	class ViewHolder{
		private ImageView posterImg;
		//精彩推荐
		private HeadLinesItemView itemView1,itemView2,itemView3,itemView4,itemView5;
		private LinearLayout layout1,layout2,layout3;
	}
	
	/**
	 * Posts the poster id with type "1" to the hitPoster endpoint. The null callback means the
	 * response is not handled.
	 */
	private void sendClickMsg(String id) {
		Log.d("home", "sendClickMsg : " + id);
		AjaxParams params = new AjaxParams();
		 params.put("id", id);
		 params.put("type", posterType);
		FinalHttp fh= FinalHttp.create(BaseApplication.getInstance().getHttpConfig());
		fh.post(url, params, null);
	}
		
	/**
	 * Posts the object id and type to the hitBestEcom endpoint, also without a response callback.
	 */
	private void sendClickBestMsg(String id, String type){
		Log.d("home", "sendClickBestMsg : " + id + type);
		AjaxParams params = new AjaxParams();
		 params.put("idObject", id);
		 params.put("type", type);
		FinalHttp fh= FinalHttp.create(BaseApplication.getInstance().getHttpConfig());
		fh.post("/sid/seuHomeService/vid/hitBestEcom", params, null);
	}
}
