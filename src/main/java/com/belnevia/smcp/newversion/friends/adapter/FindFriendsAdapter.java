/*
 * Shows a fixed menu of ways to find friends: the constructor builds three entries, each with an
 * icon, a localized title, a numeric search type and the activity to open, and getView binds one
 * entry per row. Tapping the icon, the text or the row starts that entry's activity, passing its
 * type as findType and its title as title. Rows take a top, middle or bottom background by
 * position.
 */
package com.belnevia.smcp.newversion.friends.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendByNearActivity;
import com.belnevia.smcp.activity.friends.FriendByOnLineActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 可能认识的人,在线交友
* @Description: 发现页面的ListView Adapter
*
 */
public class FindFriendsAdapter extends  BaseAdapter {
	public   Context mContext;
	
	/**
	 * mContext must be assigned before getActionData runs, because building the entries reads
	 * string resources through it.
	 */
	public FindFriendsAdapter(Context context){
		mContext=context;
		actionList=getActionData();
		
	}
	
	/**
	 * This is three after construction, since getActionData returns three entries; the null check
	 * only covers an unset field.
	 */
	public int getCount() {
		return actionList!=null?actionList.size():0;
	}

	
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	public  List<FriendActionEntity> actionList;
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.actionlist_item, null);
			holder.actionImg=(ImageView)convertView.findViewById(R.id.action_image);
			holder.actionText=(TextView)convertView.findViewById(R.id.action_text);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
		}
		// action_id holds a drawable resource id, which is set as the image's background rather
		// than its source.
		holder.actionImg.setBackgroundResource(actionList.get(position).getAction_id());
		holder.actionText.setText(actionList.get(position).getAction_name());
		
		// One listener is shared by the icon, the text and the whole row, so a tap anywhere in the
		// row opens the same screen.
		View.OnClickListener oncClick= new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				Intent intent = new Intent();
				// The fellow entry and the people-you-may-know entry both open
				// FriendByNearActivity; only the findType extra, 5 or 2, tells them apart.
				intent.setClass(mContext, actionList.get(position).getAction_class());
				intent.putExtra("findType", actionList.get(position).getAction_type());
				intent.putExtra("title", actionList.get(position).getAction_name());
				mContext.startActivity(intent);
			}
		};
		holder.actionImg.setOnClickListener(oncClick);
		holder.actionText.setOnClickListener(oncClick);
		convertView.setOnClickListener(oncClick);
		// With the three entries, row 0 gets the top drawable, row 1 the middle one and row 2 the
		// bottom one. Position 0 is tested first, so a one-entry list would use the top drawable.
		if(position == 0)
			convertView.setBackgroundResource(R.drawable.friends_item_top_btn);
		else if(position == (actionList.size() - 1))
			convertView.setBackgroundResource(R.drawable.friends_item_bottom_btn);
		else
			convertView.setBackgroundResource(R.drawable.friends_item_middle_btn);
		
		return convertView;
	}
	class ViewHolder {
		private  ImageView actionImg;
		private TextView actionText;
	}
	
	/**
	 * The order of the add calls sets the display order: online, fellow, then the people one may know.
	 */
	public List<FriendActionEntity> getActionData(){
		// Each entry pairs a string type with the same number as its int action_type, and
		// action_type is the value passed on as findType.
		List<FriendActionEntity> actionList=new ArrayList<FriendActionEntity>();
		FriendActionEntity fae1=new FriendActionEntity();
		fae1.setAction_id(R.drawable.find_ic_online);
		fae1.setType("0");
		fae1.setAction_type(0);;
		fae1.setAction_name(mContext.getResources().getString(R.string.friend_by_online_title));
		fae1.setAction_class(FriendByOnLineActivity.class);
		FriendActionEntity fae3=new FriendActionEntity();
		fae3.setAction_id(R.drawable.find_ic_fellow);
		fae3.setType("5");
		fae3.setAction_type(5);
		fae3.setAction_name(mContext.getResources().getString(R.string.friend_by_fellow_title));
		fae3.setAction_class(FriendByNearActivity.class);
		
		FriendActionEntity fae4=new FriendActionEntity();
		fae4.setAction_id(R.drawable.find_ic_know);
		fae4.setType("2");
		fae4.setAction_type(2);;
		fae4.setAction_name(mContext.getResources().getString(R.string.friend_by_local_title));
		fae4.setAction_class(FriendByNearActivity.class);
		
		
		actionList.add(fae1);//根据在线随机查找
		actionList.add(fae3);//通过同学推荐查找
		actionList.add(fae4);//可能认识的人
		
		return actionList;
	
		}

	/**
	 * Holds one menu entry; action_type defaults to 0 when it is not set.
	 */
	class FriendActionEntity {
		private int action_id;

		private String action_name;
		private  String type;
		
		private Class action_class;
		private int action_type=0;
	  
		
		public int getAction_type() {
			return action_type;
		}
		public void setAction_type(int action_type) {
			this.action_type = action_type;
		}

		public int getAction_id() {
			return action_id;
		}
		
		

		public void setType(String type) {
			this.type = type;
		}
		public void setAction_id(int action_id) {
			this.action_id = action_id;
		}

		public String getAction_name() {
			return action_name;
		}

		public void setAction_name(String action_name) {
			this.action_name = action_name;
		}

		public Class getAction_class() {
			return action_class;
		}

		public void setAction_class(Class action_class) {
			this.action_class = action_class;
		}

	 
		 
	}
	
}
