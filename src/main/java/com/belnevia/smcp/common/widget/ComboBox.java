/*
 * A horizontal row of a text view (weight 1) and an arrow glyph. Each tap builds a new ListView
 * and a focusable PopupWindow under the row from the current items; picking an item sets the text,
 * closes the popup and then calls the listener. The items and the shown text are set together by
 * setData but are independent: the text need not be one of the items.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * A drop-down choice: shows the chosen item; a tap opens the list of items under it, and picking
 * one shows it and tells the ListViewItemClickListener its position.
 */
public class ComboBox extends LinearLayout {

	public interface ListViewItemClickListener {
		void onItemClick(int position);
	}

	private final TextView mText;
	/**
	 * Starts empty rather than null, so a tap before setData does nothing instead of failing.
	 */
	private String[] mItems = new String[0];
	private ListViewItemClickListener mListener;
	private PopupWindow mPopup;

	public ComboBox(Context context) {
		this(context, null);
	}

	public ComboBox(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER_VERTICAL);
		mText = new TextView(context);
		mText.setTextSize(16);
		mText.setPadding(dip(8), dip(8), dip(8), dip(8));
		// Width 0 with weight 1 lets the text take all the space the arrow leaves.
		addView(mText, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		TextView arrow = new TextView(context);
		arrow.setText("\u25BE");
		arrow.setPadding(dip(8), 0, dip(8), 0);
		addView(arrow, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
		setClickable(true);
		setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				showList();
			}
		});
	}

	/** items: the choices; selected: the one shown now (may be none of them). */
	public void setData(String[] items, String selected) {
		// The array is kept by reference, so later changes to its elements show in the next list
		// opened.
		mItems = items == null ? new String[0] : items;
		mText.setText(selected == null ? "" : selected);
	}

	public void setListViewOnClickListener(ListViewItemClickListener listener) {
		mListener = listener;
	}

	private void showList() {
		// With no items a tap opens nothing.
		if (mItems.length == 0) {
			return;
		}
		ListView list = new ListView(getContext());
		list.setAdapter(new ArrayAdapter<String>(getContext(),
				android.R.layout.simple_list_item_1, mItems));
		list.setBackgroundColor(Color.WHITE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// position indexes mItems as it stood when the list was built from it.
				mText.setText(mItems[position]);
				if (mPopup != null) {
					mPopup.dismiss();
				}
				if (mListener != null) {
					mListener.onItemClick(position);
				}
			}
		});
		// Before the first layout getWidth() is 0, so the popup then sizes to its content instead
		// of the row.
		int width = getWidth() > 0 ? getWidth() : ViewGroup.LayoutParams.WRAP_CONTENT;
		// Focusable, so the back key and touches outside close the popup.
		mPopup = new PopupWindow(list, width, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// A background drawable is needed for the popup to close on an outside touch on older
		// platform versions.
		mPopup.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		mPopup.setOutsideTouchable(true);
		mPopup.showAsDropDown(this);
	}

	private int dip(int dp) {
		return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
	}
}
