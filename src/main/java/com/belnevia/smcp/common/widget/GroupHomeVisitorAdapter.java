/*
 * Adapter that inflates user_center_visitor_item for each user, reusing recycled rows through a
 * Holder, and fills the round avatar and the small certification badge. Without an icon url the
 * avatar is a default drawable chosen by codeSex; the marker entry shows the more button instead.
 * A null list counts as empty, but getItem and getVisitorId still expect a valid position in a
 * non-null list.
 */
package com.belnevia.smcp.common.widget;

import java.util.List;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * The avatars of a visitor / participant strip (for HorizontalListView), drawn like the visitor
 * strip of UserCenterActivity. A last user with codeSex "more" (added by DynamicUtil) is the
 * "more" cell: its id is "".
 */
public class GroupHomeVisitorAdapter extends BaseAdapter {
	private final List<UserEntity> mUsers;
	private final LayoutInflater mInflater;
	private final ImageLoader mImageLoader;
	private final DisplayImageOptions mOptions;
	private final DisplayImageOptions mRoundOptions;

	public GroupHomeVisitorAdapter(Context context, List<UserEntity> users, ImageLoader imageLoader,
			DisplayImageOptions options, DisplayImageOptions roundOptions) {
		mInflater = LayoutInflater.from(context);
		mUsers = users;
		mImageLoader = imageLoader;
		mOptions = options;
		mRoundOptions = roundOptions;
	}

	@Override
	public int getCount() {
		// A null list gives 0, so the strip simply shows nothing.
		return mUsers == null ? 0 : mUsers.size();
	}

	@Override
	public Object getItem(int position) {
		return mUsers.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/** The user's code, "" for the "more" cell. */
	public String getVisitorId(int position) {
		// A null code becomes "", so callers test with isEmpty rather than for null.
		String code = mUsers.get(position).getCodeUser();
		return code == null ? "" : code;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			// Inflated without a parent, so the item root's layout params are not kept;
			// HorizontalListView then gives it wrap_content.
			convertView = mInflater.inflate(R.layout.user_center_visitor_item, null);
			holder = new Holder();
			holder.icon = (ImageView) convertView.findViewById(R.id.user_grid_iv);
			holder.certify = (ImageView) convertView.findViewById(R.id.user_v_small);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		UserEntity user = mUsers.get(position);
		String sex = user.getCodeSex();
		String icon = user.getIconUser();
		String certify = user.getUserCertifyUrl();
		// Every branch sets the icon, so a recycled row does not keep the avatar of the user it
		// showed before.
		if ("more".equals(sex)) {
			holder.icon.setImageResource(R.drawable.com_bt_ttb_more);
		} else {
			// Code "2" picks the girl default; anything else, including null, picks the boy one.
			int stub = "2".equals(sex) ? R.drawable.com_ic_defaultavatar_girl
					: R.drawable.com_ic_defaultavatar_boy;
			if (icon != null && icon.length() > 0) {
				mImageLoader.displayImage(icon, holder.icon, stub, mRoundOptions);
			} else {
				holder.icon.setImageResource(stub);
			}
		}
		if (certify != null && certify.length() > 0) {
			holder.certify.setVisibility(View.VISIBLE);
			mImageLoader.displayImage(certify, holder.certify, -1, mOptions);
		} else {
			// INVISIBLE rather than GONE, so cells keep the same size whether or not the user is
			// certified.
			holder.certify.setVisibility(View.INVISIBLE);
		}
		return convertView;
	}

	private static class Holder {
		ImageView icon;
		ImageView certify;
	}
}
