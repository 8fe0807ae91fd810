/*
 * Shows each error text of the BaseListAdapter list as one row.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.vbuy.base.BaseListAdapter;

import java.util.List;

/** The lines of an order's error list, one text each. */
public class ErrorAdapter extends BaseListAdapter<String> {

	public ErrorAdapter(Context context, List<String> errorList) {
		super(context);
		setList(errorList);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only a missing row is inflated; a recycled one just gets the new text.
		if (convertView == null) {
			convertView = mLayoutInflater.inflate(R.layout.vbuy_error_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.vbuy_error_text)).setText(getItem(position));
		return convertView;
	}
}
