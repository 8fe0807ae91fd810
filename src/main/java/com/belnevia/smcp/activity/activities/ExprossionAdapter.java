/*
 * Each page of the panel is its own adapter over the shared list; getView builds square 30dp
 * ImageViews on demand and fills them from each map's drawable entry.
 */
package com.belnevia.smcp.activity.activities;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.belnevia.smcp.util.ScreenUtil;

import java.util.List;
import java.util.Map;

/**
 * 表情面板的一页（GridView 的适配器）：每页 24 个表情，第 page 页显示 list 中
 * [page*24, page*24+24) 的表情；点击位置由调用方按 curPage*24+position 取回。
 */
public class ExprossionAdapter extends BaseAdapter {

	private static final int PAGE_SIZE = 24;

	private Context context;
	private List<Map<String, Object>> list;
	private int page;

	public ExprossionAdapter(Context context, List<Map<String, Object>> list, int page) {
		this.context = context;
		this.list = list;
		this.page = page;
	}

	@Override
	public int getCount() {
		// Items left from this page's start, capped at 24: with 50 items, page 2 gives 50-48 = 2,
		// and page 3 gives -22, clamped to 0.
		int rest = list == null ? 0 : list.size() - page * PAGE_SIZE;
		return rest < 0 ? 0 : Math.min(rest, PAGE_SIZE);
	}

	@Override
	public Object getItem(int position) {
		return list.get(page * PAGE_SIZE + position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the absolute index in the whole list, so a click handler can use it instead of
		// recomputing page*24+position.
		return page * PAGE_SIZE + position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView image;
		// Reuses only a recycled ImageView; anything else is replaced by a fresh one sized 30dp
		// converted to pixels for this screen.
		if (convertView instanceof ImageView) {
			image = (ImageView) convertView;
		} else {
			int size = ScreenUtil.dip2px(context, 30);
			image = new ImageView(context);
			image.setLayoutParams(new AbsListView.LayoutParams(size, size));
			image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		}
		// Each map must hold a Drawable under "drawable"; any other type there fails the cast.
		image.setImageDrawable((Drawable) list.get(page * PAGE_SIZE + position).get("drawable"));
		return image;
	}
}
