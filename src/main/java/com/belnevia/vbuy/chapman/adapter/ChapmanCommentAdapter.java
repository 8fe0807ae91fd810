/*
 * Shows review items, each as a ChapmanCommentView, from a list the adapter owns. Items from the
 * constructor and from addMore are appended to that list in order.
 */
package com.belnevia.vbuy.chapman.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.belnevia.scc.api.center.open.ecom.product.TProductAssessing;
import com.belnevia.vbuy.chapman.view.ChapmanCommentView;

import java.util.ArrayList;
import java.util.List;

/** The reviews of a shop, one ChapmanCommentView each; addMore appends the next page. */
public class ChapmanCommentAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * The adapter's own list: addAll copies the elements in, so later changes to a caller's list
	 * do not show here.
	 */
	private List<TProductAssessing> mList = new ArrayList<TProductAssessing>();

	public ChapmanCommentAdapter(Context context, List<TProductAssessing> list) {
		this.mContext = context;
		addMore(list);
	}

	/**
	 * Appends only; a shown list updates after the caller runs notifyDataSetChanged.
	 */
	public void addMore(List<TProductAssessing> list) {
		// A null page adds nothing.
		if (list != null) {
			mList.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled ChapmanCommentView is refilled through initData; any other or missing view is
		// replaced by a new one.
		if (convertView instanceof ChapmanCommentView) {
			((ChapmanCommentView) convertView).initData(mList.get(position));
			return convertView;
		}
		return new ChapmanCommentView(mContext, mList.get(position));
	}
}
