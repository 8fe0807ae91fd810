/*
 * Shows a toast from the toast_is_read_longer layout, placed by a gravity code with an optional
 * vertical offset and timed by a flag. It casts the context to Activity, so it needs an Activity,
 * and it shows the toast even when the text is empty.
 */
package com.belnevia.smcp.common.widget;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.ScreenUtil;

public class CustomToastLong extends Toast{

	public static void ShowToast(Context context, String toastStr, int windowGravity, 
			int windowViewTime,int dpOffSet){
		LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		 
	    // Given a non-null root, inflate attaches the new views to it and returns that root. When
	    // the activity has no view with that id, the root is null and the inflated layout itself
	    // is returned.
	    View layout = inflater.inflate(R.layout.toast_is_read_longer,   
	                                   (ViewGroup) ((Activity) context).findViewById(R.id.toast_layout_root));
	    ImageView image = (ImageView)layout.findViewById(R.id.toast_img);
	    TextView title = (TextView)layout.findViewById(R.id.toast_title);
	    title.setText(toastStr);
		Toast toast = new Toast((Activity)context);
	    
	    switch (windowGravity) {
		case Gravity.TOP:
			toast.setGravity(Gravity.TOP, 0, dpOffSet);
			break;
		case Gravity.BOTTOM:
			toast.setGravity(Gravity.BOTTOM, 0, 100);
			break;
		case Gravity.CENTER:
			toast.setGravity(Gravity.CENTER, 0, 0);
			break;
		case Gravity.CENTER_VERTICAL:
			toast.setGravity(Gravity.CENTER_VERTICAL, 0, 0);
			break;
		// Here 3|80 = 83, so the left-bottom placement uses a 20dp x offset and dpOffSet as y;
		// BOTTOM alone ignores dpOffSet and uses 100.
		case Gravity.LEFT | Gravity.BOTTOM:
			toast.setGravity(Gravity.LEFT | Gravity.BOTTOM, ScreenUtil.dip2px(20), dpOffSet);
			break;
		default:
			break;
		}
	    
	    // Only the value 1 selects LENGTH_LONG.
	    if(windowViewTime == 1){
	    	toast.setDuration(Toast.LENGTH_LONG);	    	
		}else{
			toast.setDuration(Toast.LENGTH_SHORT);			
		}
	    toast.setView(layout);
	    toast.show();
	}

	protected CustomToastLong() {
		super(null);
	}
}
