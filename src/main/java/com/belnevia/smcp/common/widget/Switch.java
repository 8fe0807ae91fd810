/*
 * Subclasses the platform Switch with no changes, so layouts can name it under this package; the
 * three constructors pass straight through for creation in code and from XML.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The on/off switch of the settings and publishing screens (a two-state CompoundButton:
 * setChecked, isChecked, setOnCheckedChangeListener).
 */
public class Switch extends android.widget.Switch {

	public Switch(Context context) {
		super(context);
	}

	public Switch(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public Switch(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
