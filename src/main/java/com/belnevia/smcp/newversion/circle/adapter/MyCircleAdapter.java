/*
 * Adapts a list of circles to list rows, reusing row views through a holder kept in each view's
 * tag. The list passed in is kept, not copied, so setFlag and setInvisible change the caller's
 * entries directly. refreshData only swaps the reference; the caller has to call
 * notifyDataSetChanged after any of these before the list redraws. Flags are strings compared with
 * "1" and "0", and a null flag matches neither.
 */
package com.belnevia.smcp.newversion.circle.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of "my circles": photo, name, newest post title, the chat-room icon (unread when
 * flagNoRead is "0") and the new-essence mark (flagNewFeed "1").
 */
public class MyCircleAdapter extends BaseAdapter {

	private LayoutInflater mInflater = null;
	private List<GroupHomeEntity> data = new ArrayList<GroupHomeEntity>();
	private ImageLoader imageLoader = ImageLoader.getInstance();
	private DisplayImageOptions roundOptions;

	public MyCircleAdapter(Context context, List<GroupHomeEntity> data) {
		mInflater = LayoutInflater.from(context);
		this.data = data;
		// Photos are cached in memory and on disk, decoded as RGB_565 (2 bytes per pixel, no
		// alpha) and drawn with corners rounded by 7 px.
		roundOptions = new DisplayImageOptions.Builder().cacheInMemory()
				.bitmapConfig(Bitmap.Config.RGB_565).cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(7)).build();
	}

	public void refreshData(List<GroupHomeEntity> data) {
		this.data = data;
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public GroupHomeEntity getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change when the list is replaced or reordered.
		return position;
	}

	public String getIdCircle(int position) {
		return data.get(position).getIdCircle();
	}

	public String getFlagNoRead(int position) {
		return data.get(position).getFlagNoRead();
	}

	/**
	 * A chat message for idCircle: noReadMiss true marks it read ("1"), false unread ("0").
	 */
	public void setFlag(String idCircle, boolean noReadMiss) {
		int size = data.size();
		// Every entry with a matching id is updated, not just the first one.
		for (int i = 0; i < size; i++) {
			if (data.get(i).getIdCircle().equals(idCircle)) {
				data.get(i).setFlagNoRead(noReadMiss ? "1" : "0");
			}
		}
	}

	/**
	 * The circle at position has been opened: its unread and new-essence marks go away.
	 */
	public void setInvisible(int position) {
		// "1" shows the read chat icon, and "0" hides the new-essence mark.
		data.get(position).setFlagNoRead("1");
		data.get(position).setFlagNewFeed("0");
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MyView holder;
		// New row: inflate once and cache its child views in the holder; recycled rows reuse the
		// holder and skip the lookups.
		if (convertView == null) {
			holder = new MyView();
			convertView = mInflater.inflate(R.layout.my_circle_list_item, null);
			holder.groupImage = (ImageView) convertView.findViewById(R.id.group_image);
			holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
			holder.groupIntroduce = (TextView) convertView.findViewById(R.id.group_introduce);
			holder.groupChat = (ImageView) convertView.findViewById(R.id.group_chat);
			holder.groupDynamic = (ImageView) convertView.findViewById(R.id.group_dynamic);
			convertView.setTag(holder);
		} else {
			holder = (MyView) convertView.getTag();
		}

		GroupHomeEntity item = data.get(position);
		String uri = item.getImageCircle();
		// A null or empty uri sets the default image directly, because a recycled row may still
		// show another circle's photo.
		if (uri != null && uri.length() > 0) {
			imageLoader.displayImage(uri, holder.groupImage,
					R.drawable.circle_ic_defaultavatar_list_120, roundOptions);
		} else {
			holder.groupImage.setImageResource(R.drawable.circle_ic_defaultavatar_list_120);
		}
		holder.groupName.setText(item.getNameCircle());
		holder.groupIntroduce.setText(item.getCircleDescrip());

		// Each branch sets visibility explicitly, because a recycled row keeps the previous row's
		// state. INVISIBLE keeps the icon's space, so the row's layout does not shift.
		if ("1".equals(item.getFlagChat())) {
			holder.groupChat.setVisibility(View.VISIBLE);
			// "0" means unread and gets chat1; any other value, null included, gets chat2.
			if ("0".equals(item.getFlagNoRead())) {
				holder.groupChat.setImageResource(R.drawable.circle_ic_chat1);
			} else {
				holder.groupChat.setImageResource(R.drawable.circle_ic_chat2);
			}
		} else {
			holder.groupChat.setVisibility(View.INVISIBLE);
		}

		if ("1".equals(item.getFlagNewFeed())) {
			holder.groupDynamic.setVisibility(View.VISIBLE);
		} else {
			holder.groupDynamic.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	static class MyView {
		ImageView groupImage;
		TextView groupName;
		TextView groupIntroduce;
		ImageView groupChat;
		ImageView groupDynamic;
	}
}
