/*
 * Backs the home shortcut grid with a list of ShortCut entries. HomeActivity replaces the list
 * with setList after each page load. It also flips newMessage flags on the objects returned by
 * getList and then calls notifyDataSetChanged to redraw. getView reuses recycled rows through a
 * ViewHolder stored in each row's tag. It loads the icon, shows the new-message tip unless the
 * flag is "0", and sets the title.
 */
package com.belnevia.smcp.home;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.home.entity.ShortCut;

import java.util.ArrayList;
import java.util.List;

public class ShortCutAdapter extends BaseAdapter {

	private Context context;
	private List<ShortCut> list;
	private LayoutInflater layoutInflater;
	private DisplayImageOptions options;
	/**
	 * One holder field is shared by all getView calls and reassigned on each call, so it only
	 * points at the row currently being bound.
	 */
	private ViewHolder holder;

	public ShortCutAdapter(Context context) {

		this.context = context;
		// Starts empty so getCount returns 0 before the first setList.
		list = new ArrayList<ShortCut>();
		layoutInflater = LayoutInflater.from(this.context);
		options = new DisplayImageOptions.Builder()
				.showStubImage(R.drawable.home_bt_default)
				.showImageOnFail(R.drawable.home_bt_default).cacheInMemory(true)
				.cacheOnDisc(true).build();
	}

	public void setList(List<ShortCut> list) {
		// The list is kept as given, so flag changes HomeActivity makes to its items show up here
		// on the next redraw.
		this.list = list;
	}

	public List<ShortCut> getList() {
		return this.list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public ShortCut getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Rows have no ids of their own, so the position serves as one.
		return position;
	}

	@Override
	public View getView(final int position, View convertView,
			ViewGroup parent) {

		ShortCut shortCut = getItem(position);
		Log.d("getView","position"+position);
		// Recycled rows carry the ViewHolder attached at creation, so the child lookups run only
		// once per row.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
		} else {
			convertView = layoutInflater.inflate(R.layout.item_home_shortcut,
					null);
			holder = new ViewHolder();
			
			holder.iconImageView = (ImageView) convertView
					.findViewById(R.id.home_iv_image);
			holder.titleTV = (TextView) convertView.findViewById(R.id.home_tv_title);
			holder.newsTipIV = (ImageView) convertView
					.findViewById(R.id.home_iv_tip);
			
			convertView.setTag(holder);
		}

		if(shortCut!=null){
			ImageLoader.getInstance().displayImage(shortCut.getImage(),
					holder.iconImageView, options);
			// Only "0" hides the tip; any other value, such as the "1" set by HomeActivity, shows
			// it.
			if (shortCut.getNewMessage().equals("0")) {
				holder.newsTipIV.setVisibility(View.GONE);
			} else {
				holder.newsTipIV.setVisibility(View.VISIBLE);
			}
			holder.titleTV.setText(shortCut.getName());
		}
		return convertView;
	}

	private class ViewHolder{
		ImageView iconImageView;
		TextView titleTV;
		ImageView newsTipIV;
	}
}
