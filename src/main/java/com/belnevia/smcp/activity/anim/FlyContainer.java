/*
 * Frame layout owning the view PaperPlane animates; getPlane picks it lazily and caches it, so
 * every fly and stop call acts on the same view.
 */
package com.belnevia.smcp.activity.anim;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.belnevia.smcp.R;

/**
 * The area a paper plane flies across (PaperPlane.fly / stop). The plane is the container's first
 * child when the layout gives one, else a paper plane picture placed at its bottom left.
 */
public class FlyContainer extends FrameLayout {
	/**
	 * Cached once found or made and never reset, so a child added later does not replace it.
	 */
	private View mPlane;

	public FlyContainer(Context context) {
		super(context);
	}

	public FlyContainer(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FlyContainer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/** The plane view, made on first use. */
	View getPlane() {
		if (mPlane == null) {
			// A first child from the layout wins, so a custom plane can be supplied there.
			if (getChildCount() > 0) {
				mPlane = getChildAt(0);
			} else {
				ImageView plane = new ImageView(getContext());
				plane.setImageResource(R.drawable.friends_ic_paperplane);
				// Bottom-left gravity is the start point the flight's translation moves away from.
				addView(plane, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
						Gravity.BOTTOM | Gravity.LEFT));
				mPlane = plane;
			}
		}
		return mPlane;
	}
}
