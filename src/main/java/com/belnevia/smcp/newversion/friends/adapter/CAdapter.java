/*
 * Feeds a ListView of friend names: each row inflates one layout with a single name label, and the
 * label is reused through a holder stored in the row's tag. The last row gets a different
 * background from the others.
 */
package com.belnevia.smcp.newversion.friends.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;

import java.util.List;

/**
 * 好友列表的adapter
 * */
public class CAdapter extends BaseAdapter{
	LayoutInflater mInflater;
	Context mContext;
	/**
	 * The list is held by reference rather than copied; getCount treats null as an empty list.
	 */
	public  List<SearchFriendEntity> lsfe = null;
	public CAdapter(Context context ,List<SearchFriendEntity> ml){
		mInflater = LayoutInflater.from(context);
		mContext = context;
		lsfe  = ml;
		if(lsfe != null){
			System.out.println("mlsfe.size()="+lsfe.size());
		}else{
			System.out.println("------------mlsfe.size()===null------");
		}
	}
	
	
	@Override
	public int getCount() {
		return lsfe != null ? lsfe.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		CViewHolder holder = null;
		if (convertView == null) {
			holder = new CViewHolder();
			convertView = mInflater.inflate(R.layout.ffa_layout, null);
			holder.userName = (TextView) convertView.findViewById(R.id.nameuserid);
			convertView.setTag(holder);
		} else {
			holder = (CViewHolder) convertView.getTag();
		}
		// The name comes from the entry at the same position. With three names, rows 0 and 1 get
		// the middle drawable and row 2 gets the bottom one.
		holder.userName.setText(lsfe.get(position).getNameUser());
		//add background-----
		if (position == (lsfe.size() - 1)) {
			convertView.setBackgroundResource(R.drawable.com_list_down);
		} else {
			convertView.setBackgroundResource(R.drawable.com_list_middle);
		}
		
		convertView.setTag(holder);
		return convertView;
	}
	   
		
	class CViewHolder {
		TextView userName;
		
	}
}
