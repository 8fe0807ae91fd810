/*
 * Feeds a category side list whose first row is a fixed label, firstIndexName, followed by one row
 * per category, and highlights the row at selectedPosition. Rows are recycled through a holder
 * kept in the view tag.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.category.TCategory;
import com.belnevia.smcp.R;

import java.util.List;

public class BehindAdapter extends BaseAdapter {
	private Context mContext;
	private int selectedPosition = 0;

	public List<TCategory> categoryList;
	public String firstIndexName;

	public BehindAdapter(Context c, List<TCategory> categoryList,
			String firstIndexName) {
		mContext = c;
		this.categoryList = categoryList;
		this.firstIndexName = firstIndexName;
	}

	@Override
	public int getCount() {
		// One more than the category count for the leading row; with a null list only that row is
		// shown.
		return categoryList != null ? (categoryList.size() + 1) : 1;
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
	 * Only stores the index; the list is not redrawn here, so the new highlight appears when the
	 * rows are next bound.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vs_behind_list_item, null);
			holder.name = (TextView) convertView
					.findViewById(R.id.vs_catagory_item_behind_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		if (position == 0) {
			holder.name.setText(firstIndexName);
		} else {
			// Rows after the first are shifted by one, so position 3 shows categoryList item 2.
			holder.name.setText(categoryList.get(position - 1).getName());
		}

		// Both branches set icon, colour and background, so a recycled row never keeps the look of
		// its previous position.
		if (position == selectedPosition) {
			if (position == 0) {
				holder.name
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.com_ic_classification_pressed, 0, 0,
								0);
			} else {
				holder.name
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.com_ic_classification_point_pressed,
								0, 0, 0);
			}
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.com_blue));
			convertView.setBackgroundResource(R.drawable.com_bg_tag);
		} else {
			if (position == 0) {
				holder.name
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.com_ic_classification_normal, 0, 0,
								0);
			} else {
				holder.name
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.com_ic_classification_point_normal,
								0, 0, 0);
			}
			holder.name.setTextColor(mContext.getResources().getColor(
					R.color.com_gray));
			convertView.setBackgroundResource(R.drawable.transparent);
		}

		return convertView;
	}

	class ViewHolder {
		private TextView name;
	}
}
