/*
 * Shows a text message as a toast built from the toast_is_read layout, placed by a gravity code
 * and timed by a flag. Both static overloads inflate the layout, set the text, position the toast
 * and show it only when the text is not empty. The second overload also takes a vertical offset
 * for top and left-bottom placement, and it catches any exception.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.ScreenUtil;

public class CustomToast extends Toast {

	/**
	 * Gravity values other than the four cases leave the toast at its default position. A
	 * windowViewTime of 1 gives LENGTH_LONG and any other value gives LENGTH_SHORT. toastStr must
	 * not be null, because its length() is read.
	 */
	public static void ShowToast(Context context, String toastStr, int windowGravity, 
			int windowViewTime) {
		Thread.dumpStack();
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.toast_is_read, null);
		ImageView image = (ImageView) layout.findViewById(R.id.toast_img);
		TextView title = (TextView) layout.findViewById(R.id.toast_title);
		title.setText(toastStr);
		Toast t = new Toast(context);
		
		// Cases match exact constants only, so a combined value such as TOP|LEFT falls to the
		// default branch.
		switch (windowGravity) {
		case Gravity.TOP:
			t.setGravity(Gravity.TOP, 0, 0);
			break;
		case Gravity.BOTTOM:
			t.setGravity(Gravity.BOTTOM, 0, 0);
			break;
		case Gravity.CENTER:
			t.setGravity(Gravity.CENTER, 0, 0);
			break;
		case Gravity.CENTER_VERTICAL:
			t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			break;
		default:
			break;
		}

		if(windowViewTime == 1){
			t.setDuration(Toast.LENGTH_LONG);
		}else{
			t.setDuration(Toast.LENGTH_SHORT);
		}
		t.setView(layout);
		// An empty message still builds the toast but never shows it.
		if(toastStr.length()>0){
			t.show();
		}
	}
	
	/**
	 * dpOffSet is passed unchanged as the y offset for TOP and LEFT|BOTTOM, while BOTTOM always
	 * uses 100. Any exception is printed and swallowed, so a failure simply shows nothing.
	 */
	public static void ShowToast(Context context, String toastStr, int windowGravity, 
			int windowViewTime,int dpOffSet) {
		try {
			Thread.dumpStack();
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			View layout = inflater.inflate(R.layout.toast_is_read, null);
			ImageView image = (ImageView) layout.findViewById(R.id.toast_img);
			TextView title = (TextView) layout.findViewById(R.id.toast_title);
			title.setText(toastStr);
			Toast t = new Toast(context);
			switch (windowGravity) {
			case Gravity.TOP:
				t.setGravity(Gravity.TOP, 0,dpOffSet);
				break;
			case Gravity.BOTTOM:
				t.setGravity(Gravity.BOTTOM, 0, 100);
				break;
			case Gravity.CENTER:
				t.setGravity(Gravity.CENTER, 0, 0);
				break;
			case Gravity.CENTER_VERTICAL:
				t.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
				break;
			// LEFT|BOTTOM is one int (3|80 = 83), which is distinct from every other label, so it
			// can be its own case; its x offset is 20dp converted to pixels.
			case Gravity.LEFT | Gravity.BOTTOM:
				t.setGravity(Gravity.LEFT | Gravity.BOTTOM, ScreenUtil.dip2px(20), dpOffSet);
				break;
			default:
				break;
			}

			if(windowViewTime == 1){
				t.setDuration(Toast.LENGTH_LONG);
			}else{
				t.setDuration(Toast.LENGTH_SHORT);
			}
			t.setView(layout);
			if(toastStr.length()>0){
				t.show();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The static helpers each create a plain Toast, so no instance of this class is made through
	 * them.
	 */
	protected CustomToast() {
		super(null);
	}

}
