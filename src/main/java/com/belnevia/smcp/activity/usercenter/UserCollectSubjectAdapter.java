/*
 * Binds a list of favorited subjects to rows that show poster, title, description and comment
 * count. The list passed in is stored by reference, so the caller's list and the adapter's are the
 * same object. addMoreItem appends older items to it, and addNewItem puts fresh items in front by
 * moving the old rows onto the new list and adopting that list. getView reuses row views through a
 * tag holder and picks a top, bottom or middle background by position.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;

import java.util.List;

public class UserCollectSubjectAdapter extends BaseAdapter {
	private LayoutInflater mInflater = null;
	private List<UserSubjectEntity> all;
	private Context context;
	private ImageLoader imageLoader;
	private DisplayImageOptions options;

	public UserCollectSubjectAdapter(Context _context, List<UserSubjectEntity> all,ImageLoader imageLoader,DisplayImageOptions options) {
		this.mInflater = LayoutInflater.from(_context);
		this.all = all;
		context = _context;
		this.imageLoader = imageLoader;
		this.options = options;
	}

	/**
	 * A null or empty page leaves the list unchanged.
	 */
	public void addMoreItem(List<UserSubjectEntity> alls) {
		if (alls != null && alls.size() > 0) {
			for (int i = 0, size = alls.size(); i < size; i++) {
				all.add(alls.get(i));
			}
		} else {
			return;
		}

	}

	/**
	 * newItem must not be null and is changed in place: with all = [A, B] and newItem = [X], the
	 * adapter ends up holding newItem itself as [X, A, B].
	 */
	public void addNewItem(List<UserSubjectEntity> newItem) {
		if (all != null && all.size() > 0) {
			for (int i = 0, size = all.size(); i < size; i++) {
				newItem.add(all.get(i));
			}
		}
		this.all = newItem;
	}

	public int getCount() {
		return all != null ? all.size() : 0;
	}

	public Object getItem(int position) {
		return this.all.get(position);
	}

	/**
	 * Every row reports id 0; row lookups go through getIdSubject instead.
	 */
	public long getItemId(int position) {
		return 0;
	}

	public String getIdSubject(int position) {
		return all.get(position).getIdSubject();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		final MyView holder;
		if (convertView == null) {
			holder = new MyView();

			convertView = mInflater.inflate(
					R.layout.usercollectsubject_layout_item, null);
			holder.movementPhoto = (ImageView) convertView
					.findViewById(R.id.movement_photo);
			holder.movementTitle = (TextView) convertView
					.findViewById(R.id.movement_title);
			holder.movementComment = (TextView) convertView
					.findViewById(R.id.usercollectsubject_tittle);
			holder.movementCommentNo = (TextView) convertView
					.findViewById(R.id.usercollectsubject_comment);
			convertView.setTag(holder);
		} else {
			holder = (MyView) convertView.getTag();
		}

		imageLoader.displayImage(all.get(position).getPosterUrl(), holder.movementPhoto,R.drawable.user_ic_subject_defaultavatar_list_100,options);
		holder.movementTitle.setText(all.get(position).getTitleSubject());
		holder.movementComment.setText(all.get(position).getDescSubject());
		holder.movementCommentNo.setText(context.getString(R.string.gun_subject_comment_num) + all.get(position).getNumCommet());
		// Position 0 is checked first, so a one-row list gets the top background; with three rows,
		// positions 0, 1 and 2 get up, middle and down.
		if (position == 0) {
			convertView.setBackgroundResource(R.drawable.com_list_up);
		} else if (position == (all.size() - 1)) {
			convertView.setBackgroundResource(R.drawable.com_list_down);
		} else {
			convertView.setBackgroundResource(R.drawable.com_list_middle);
		}
		return convertView;
	}

	static class MyView {
		ImageView movementPhoto;
		TextView movementTitle;
		TextView movementComment;
		TextView movementCommentNo;
	}

}
