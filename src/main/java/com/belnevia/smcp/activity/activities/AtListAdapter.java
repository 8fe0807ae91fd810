/*
 * List adapter showing each AtListEntity as one line of text, the user's name with an @ in front,
 * in the platform's simple one-line row layout.
 */
package com.belnevia.smcp.activity.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevia.smcp.activity.entity.AtListEntity;

import java.util.List;

/**
 * @某人 时可选的好友名单
 */
public class AtListAdapter extends BaseAdapter {

	private Context context;
	private List<AtListEntity> list;

	public AtListAdapter(Context context, List<AtListEntity> list) {
		this.context = context;
		this.list = list;
	}

	/**
	 * 第 position 项的用户名
	 */
	public String getAtName(int position) {
		// Feeds both the row text and AtSearchActivity's returned atName, so the name shown and
		// the name returned always agree.
		return list.get(position).getNameUser();
	}

	@Override
	public int getCount() {
		// A null list shows as empty instead of failing.
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the row id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled row when the list offers one and inflates only otherwise; attach is
		// false because the ListView adds the row itself.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					android.R.layout.simple_list_item_1, parent, false);
		}
		((TextView) convertView.findViewById(android.R.id.text1)).setText("@" + getAtName(position));
		return convertView;
	}
}
