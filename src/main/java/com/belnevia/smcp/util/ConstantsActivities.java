/*
 * Static UI helpers: three wrappers around CustomToast that fix gravity and vertical offset, and a
 * builder for a single-choice list dialog.
 */
package com.belnevia.smcp.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.registerAndlogin.IAdapter;
import com.belnevia.smcp.common.widget.CustomToast;

public class ConstantsActivities {

	/**
	 * 短Toast显示
	 */
	public static void showShortToast(Context context, String msg) {
		// Bottom-centred and lifted 62dp from the edge. It differs from showLongToast only in
		// passing 0 instead of 1 as the fourth argument.
		CustomToast.ShowToast(context, msg, Gravity.BOTTOM,
				0, ScreenUtil.dip2px(62));
	}

	/**
	 * 长Toast显示
	 */
	public static void showLongToast(Context context, String msg) {
		CustomToast.ShowToast(context, msg, Gravity.BOTTOM,
				1, ScreenUtil.dip2px(62));
	}

	/**
	 * 评论Toast
	 */
	public static void showCommentToast(Context context, String msg) {
		// Anchored bottom-left rather than centred, with a smaller 55dp offset.
		CustomToast.ShowToast(context, msg, Gravity.BOTTOM
				| Gravity.LEFT, 1,
				ScreenUtil.dip2px(55));
	}

	/**
	 * 单选列表对话框
	 * 
	 * @param context
	 * @param listener 列表项点击监听
	 * @param mAdapter 列表适配器
	 * @return
	 */
	public static Dialog getInstituteDialog(Context context,
			AdapterView.OnItemClickListener listener,IAdapter mAdapter) {
		// The dialog is returned without being shown, so the caller must call show(). Item clicks
		// go straight to the given listener, and nothing here dismisses the dialog.
		Dialog instituteDialog = new Dialog(context,
				R.style.TransFullScreenDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.popup_window_general, null);
		ListView listview = (ListView) view
				.findViewById(R.id.toptitle_drop_drop_list);
		listview.setAdapter(mAdapter);
		listview.setChoiceMode(ListView.CHOICE_MODE_SINGLE);// 设置单选模式
		listview.setCacheColorHint(Color.TRANSPARENT);// 取消默认点击黑色背景色
		listview.setOnItemClickListener(listener);
		instituteDialog.setContentView(view);
		return instituteDialog;
	}

}
