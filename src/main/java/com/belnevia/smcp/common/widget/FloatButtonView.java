/*
 * A button in a floating window that the user can drag across the screen. Touches move the window
 * by editing the WindowManager.LayoutParams taken from BaseApplication. A touch that ends within 5
 * pixels of its start counts as a click and goes to the listener given to setOnClickListener.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.WindowManager;
import android.widget.Button;

import com.belnevia.smcp.util.BaseApplication;

public class FloatButtonView extends Button{ 
	private WindowManager windowManager = (WindowManager) getContext().getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
	/**
	 * updateViewLayout needs this view to have been added to the window manager; these are the
	 * params it moves.
	 */
	private WindowManager.LayoutParams windowManagerParams = ((BaseApplication) getContext().getApplicationContext()).getWindowParams();  
	private float mTouchX;  
	private float mTouchY;  
	private float x;  
	private float y;  
	private float mStartX;  
	private float mStartY;  
	private OnClickListener mClickListener;  

	public FloatButtonView(Context context) {  
		super(context);  
	}  
	public FloatButtonView(Context context, AttributeSet attrs) {  
		super(context, attrs);  
	}  

	@Override  
	public boolean onTouchEvent(MotionEvent event) {  
		// 获取相对屏幕的坐标，即以屏幕左上角为原点  
		Rect frame = new Rect();
		getWindowVisibleDisplayFrame(frame);
		// frame.top is taken as the status bar height, so raw screen y becomes window coordinates.
		int statusBarHeight = frame.top;
		x = event.getRawX();  
		y = event.getRawY() - statusBarHeight;  
		switch (event.getAction()) {  
		case MotionEvent.ACTION_DOWN:  
			// The finger's offset inside the button is kept so that the window moves with the
			// finger without jumping.
			mTouchX = event.getX();  
			mTouchY = event.getY();  
			mStartX = x;  
			mStartY = y;  
			break;  
		case MotionEvent.ACTION_MOVE:  
			updateViewPosition();
			break;  
		case MotionEvent.ACTION_UP:  
			// On release the window moves one last time. Movement under 5 px on both axes, for
			// example from (100,200) to (103,202), fires the click.
			updateViewPosition();  
			mTouchX = mTouchY = 0;  
			// 防抖动  
			if (Math.abs(x - mStartX) < 5 && Math.abs(y - mStartY) < 5) {  
				if (null != mClickListener) {  
					mClickListener.onClick(FloatButtonView.this);  
				}  
			}  
			break;  
		}  
		// Every event is consumed, so the normal Button click path never runs; clicks arrive only
		// through this method.
		return true;  
	}  

	@Override  
	public void setOnClickListener(OnClickListener listener) {  
		// The listener is only stored, so it fires from onTouchEvent and never from Button's own
		// handling.
		mClickListener = listener;  
	}  

	/**  
	* 更新小悬浮窗在屏幕中的位置。  
	*/ 
	private void updateViewPosition() {  
		// Example: with the finger at raw (300,500), a status bar of 50 and a touch offset of
		// (20,30), the window goes to (280,420).
		windowManagerParams.x = (int) (x - mTouchX);  
		windowManagerParams.y = (int) (y - mTouchY);  
		windowManager.updateViewLayout(this, windowManagerParams);  
	}  
}
