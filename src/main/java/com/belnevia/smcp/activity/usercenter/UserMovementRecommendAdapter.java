/*
 * Binds recommended entries into rows showing a poster and a state badge, using the ImageLoader
 * and display options passed in. The list is kept by reference and never changed here.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.group.RecommendCircleListEntity;

import java.util.List;

public class UserMovementRecommendAdapter extends BaseAdapter {

	private List<RecommendCircleListEntity> all = null;
	private LayoutInflater mInflater = null;
	private Context context;

	private ImageLoader imageLoader = null;
	private DisplayImageOptions roundOptions = null;
	 

	public UserMovementRecommendAdapter(Context context,List<RecommendCircleListEntity> all,ImageLoader imageLoader,DisplayImageOptions roundOptions) {
		mInflater = LayoutInflater.from(context);
		this.all = all;
		this.context = context;
		
		this.imageLoader = imageLoader;
		this.roundOptions = roundOptions;
	}

	public int getCount() {
		return all.size();
	}

	public Object getItem(int position) {
		return all.get(position);
	}

	/**
	 * Uses the position itself as the item id.
	 */
	public long getItemId(int position) {
		return position;
	}
	
	public String getIdActivity(int position){
		return all.get(position).getIdActivity();
	}

	public View getView(final int position, View convertView, ViewGroup parent) {

		MyView2 myViews = null;
		if (convertView == null) {
			myViews = new MyView2();
			convertView = mInflater.inflate(R.layout.activity_user_movement_empty_item, null);

			myViews.iv = (ImageView) convertView.findViewById(R.id.movement_img_one);
			myViews.iv2 = (ImageView) convertView.findViewById(R.id.movement_empty_item_state_img);
			
			convertView.setTag(myViews);
		} else {
			myViews = (MyView2) convertView.getTag();
		}
		// An empty poster URL falls back to the default drawable.
		if(all.get(position).getImagePoster().length()>0){
			imageLoader.displayImage(all.get(position).getImagePoster(), myViews.iv, R.drawable.activity_ic_defaultavatar_list_100,roundOptions);
		}else{
			myViews.iv.setImageResource(R.drawable.activity_ic_defaultavatar_list_100);
		}

		// Only states "0", "1" and "2" set a badge. Other values leave a recycled row's earlier
		// badge showing.
		String state = all.get(position).getState();
		if("1".equals(state)){
			myViews.iv2.setImageResource(R.drawable.user_subscript_doing_list);
		}else if("2".equals(state)){
			myViews.iv2.setImageResource(R.drawable.user_subscript_done_list);
		}else if("0".equals(state)){
			myViews.iv2.setImageResource(R.drawable.user_subscript_begining_list);
		}
		

		return convertView;
	}

}
