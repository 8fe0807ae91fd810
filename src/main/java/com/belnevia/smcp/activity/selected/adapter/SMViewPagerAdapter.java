/*
 * Drives a ViewPager of poster pages, each showing one SelectedPoster image and opening a detail
 * screen on click. instantiateItem inflates a page the first time a position is requested, adds it
 * to the pager and caches it in both arrView and imgViewMap. The keys of imgViewMap decide whether
 * a position is built again. The page count comes from arrView, which the constructor and
 * refreshData size from the list. Because getItemPosition returns POSITION_NONE and refreshData
 * leaves imgViewMap as it is, a refresh needs refreshData, then clearHashMap, then the pager's
 * notifyDataSetChanged, so that every position is rebuilt into the new array.
 */
package com.belnevia.smcp.activity.selected.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.live.LiveDetailActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedAlbumActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.activity.WebViewActivity;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述: 精品轮询的adapter适配器
 * 类名: SMViewPagerAdapter.java
 */
public class SMViewPagerAdapter extends PagerAdapter{
    private Context context;
    private LayoutInflater inflater;
    /**
     * Replaced by the constructor argument, so it is null when the caller passes null.
     */
    private List<SelectedPoster> posterList = new ArrayList<SelectedPoster>();
    private ImageLoader imgLoader;
    /**
     * This map and arrView are held per instance, so each adapter keeps its own pages; refreshData
     * replaces arrView of this adapter only.
     */
    private final HashMap<Integer, View> imgViewMap = new HashMap<Integer, View>();
    /**
     * One slot per poster; a slot is filled only when its position is first instantiated.
     */
    private View[] arrView;
    private DisplayImageOptions options;

    /**
     * 默认构造函数
     * @param context          Activity的上下文
     * @param posterList       轮询列表数据
     * @param imgLoader        ImageLoader:显示图片
     * @param options          图片的显示格式属性
     */
    public SMViewPagerAdapter(Context context,List<SelectedPoster> posterList,ImageLoader imgLoader,DisplayImageOptions options){
        this.context = context;
        this.posterList = posterList;
        this.imgLoader = imgLoader;
        inflater = LayoutInflater.from(context);
        this.options = options;
        if(posterList != null){
            // With a null list, arrView stays null, so getCount reports 0.
            arrView = new View[posterList.size()];
        }
    }


    /**
     * 根据最新的数据刷新精品轮询列表
     * @param posterList 最新的收据列表数据
     */
    public void refreshData(List<SelectedPoster> posterList) {
        // Only swaps the list and allocates a fresh, empty arrView; imgViewMap still holds the old
        // pages until clearHashMap runs.
        this.posterList = posterList;

        // A null list keeps the previous arrView, so getCount keeps reporting the old size.
        if(posterList != null){
            arrView = new View[posterList.size()];
        }
    } 

    /**
     * Pages are never removed from the container; the imgViewMap check in instantiateItem keeps a
     * position from being added a second time.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public int getCount() {
        // Counts the slots in arrView, not the list, so the count follows the last non-null list
        // given.
        return arrView != null ? arrView.length : 0;
    }


    /**
     * 清空缓存的图片
     */
    public void clearHashMap(){
        // Clearing forces the next instantiateItem call for each position to inflate and add a new
        // page.
        if(imgViewMap != null) {
            imgViewMap.clear();
        }
    }

    @Override
    public Object instantiateItem(View container, final int position) {
        try{
        	// A cached position skips inflation and returns the view already stored in arrView.
        	if(!imgViewMap.containsKey(position)) {
        		arrView[position] = inflater.inflate(R.layout.choiceness_layout_page,null);
        		final ImageView imgView = (ImageView)arrView[position].findViewById(R.id.newsImgView);
        		// The default poster drawable is shown while loading and again on failure or
        		// cancellation; on completion the loaded bitmap is left in place.
        		imgLoader.displayImage(posterList.get(position).getPosterImgUrl(), imgView, R.drawable.choiceness_ic_defaultposetr_homepage,options, new SimpleImageLoadingListener() {
        			@Override
        			public void onLoadingStarted(String imageUri, View view) {
        				imgView.setImageResource(R.drawable.choiceness_ic_defaultposetr_homepage);
        			}
        			@Override
        			public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
        				imgView.setImageResource(R.drawable.choiceness_ic_defaultposetr_homepage);
        			}
        			@Override
        			public void onLoadingComplete(String imageUri, View view,Bitmap loadedImage) {
        			}
        			@Override
        			public void onLoadingCancelled(String imageUri, View view) {
        				imgView.setImageResource(R.drawable.choiceness_ic_defaultposetr_homepage);
        			}
        		});
        		// The poster's type, URL and id are copied into final locals, so the click
        		// listener captures the values for this position.
        		final int index = position;
        		final String type1 = posterList.get(position).getPosterType();
        		final String url1 = posterList.get(position).getUrl();
        		final String idObject1 = posterList.get(position).getIdPoster();
        		
        		arrView[position].setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				LogUtil.getLogger().d("position  : " + index);
        				Intent intent = new Intent();
        				// itemURL is set for every poster type before the branch picks the target.
        				intent.putExtra("itemURL", url1);
        				LogUtil.getLogger().d("itemType  : " + type1);
        				// The branches route types the same way as the list adapter, but every
        				// branch here sends source "1", type "7" included.
        				if("1".equals(type1)) {
        					intent.setClass(context,DynamicDetailsForListActivity.class);
        					intent.putExtra("idObject", idObject1);
        					intent.putExtra("source", "1");
        					intent.putExtra("idName", "idPost");
        					intent.putExtra("idPost", url1);
        					intent.putExtra("isCricle", true);
        					context.startActivity(intent);
        					// When the context activity is embedded in a parent activity, the
        					// slide transition is requested on the parent; otherwise it is
        					// requested on the context itself.
        					if(((Activity)context).isChild()){
        						((Activity)context).getParent().overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}else{
        						((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}
        				}else if("2".equals(type1)) {
        					intent.putExtra("idObject", idObject1);
        					intent.putExtra("source", "1");
        					intent.setClass(context,MovementDetailActivity.class);
        					intent.putExtra("idActivity", url1);
        					context.startActivity(intent);
        					if(((Activity)context).isChild()){
        						((Activity)context).getParent().overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}else{
        						((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}
        				}else if("3".equals(type1)) {
        					intent.putExtra("idObject", idObject1);
        					intent.putExtra("source", "1");
        					intent.putExtra("idSubject", url1);
        					intent.setClass(context,SelectedTopicActivity.class);
        					context.startActivity(intent);
        					if(((Activity)context).isChild()){
        						((Activity)context).getParent().overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}else{
        						((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}
        				}else if("4".equals(type1)) {
        					intent.putExtra("idObject", idObject1);
        					intent.putExtra("source", "1");
        					intent.putExtra("idAlbum", url1);
        					intent.setClass(context,SelectedAlbumActivity.class);
        					context.startActivity(intent);
        					if(((Activity)context).isChild()){
        						((Activity)context).getParent().overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}else{
        						((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}
        				}else if("5".equals(type1)) {
        					intent.putExtra("idObject", idObject1);
        					intent.putExtra("idCircle", url1);
        					intent.putExtra("source", "1");
        					intent.setClass(context,GroupDetailActivity.class);
        					context.startActivity(intent);
        					if(((Activity)context).isChild()){
        						((Activity)context).getParent().overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}else{
        						((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}
        				}else if("6".equals(type1)){
        					// Type "6" goes through DynamicUtil with source "1" and no transition
        					// here, and the intent built above is not started.
        					DynamicUtil.startActivity(context, url1, "1",idObject1);
        				}else if("7".equals(type1)){
        					intent.putExtra("idObject", idObject1);
        					intent.putExtra("source", "1");
        					intent.putExtra("idLive", url1);
        					intent.setClass(context,LiveDetailActivity.class);
        					context.startActivity(intent);
        					if(((Activity)context).isChild()){
        						((Activity)context).getParent().overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}else{
        						((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}
        				}else if("9".equals(type1)){//URL Page
        					intent.putExtra("idObject", idObject1);
                            intent.putExtra("source", "1");
        					intent.putExtra("url", url1);
        					intent.setClass(context,WebViewActivity.class);
        					context.startActivity(intent);
        					if(((Activity)context).isChild()){
        						((Activity)context).getParent().overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}else{
        						((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        					}
        				}
        			}
        		});
        		
        		((ViewPager)container).addView(arrView[position]);
        		// The position is recorded only after addView succeeds, so a page whose setup
        		// throws is built again on the next request.
        		imgViewMap.put(position, arrView[position]);
        	}
        }catch (Exception e) {
        	// Any exception during page setup, such as a position outside the list, is printed and
        	// swallowed, and the method still returns the array slot.
        	e.printStackTrace();
        }
        return arrView[position];
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The object returned by instantiateItem is the page view itself, so identity is enough to
        // match them.
        return view == object;
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

    @Override
    public Parcelable saveState() {
        // No state is saved, so restoreState has nothing to read.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public int getItemPosition(Object object) {
    	// POSITION_NONE tells the pager that every page changed on notifyDataSetChanged, so it
    	// calls instantiateItem for them again.
    	return POSITION_NONE;
    }
}
