package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belnevia.smcp.R;

import java.util.List;

/** The lines of an order's error list, one text each. */
public class ErrorAdapter extends BaseAdapter {
	private Context mContext;
	private List<String> errorList;

	public ErrorAdapter(Context context, List<String> errorList) {
		this.mContext = context;
		this.errorList = errorList;
	}

	@Override
	public int getCount() {
		return errorList == null ? 0 : errorList.size();
	}

	@Override
	public Object getItem(int position) {
		return errorList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.vbuy_error_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.vbuy_error_text)).setText(errorList.get(position));
		return convertView;
	}
}
