/*
 * Holder class with a single package-visible TextView reference, atName.
 */
package com.belnevia.smcp.activity.activities;

import android.widget.TextView;

class MyView {
	TextView atName;
}
