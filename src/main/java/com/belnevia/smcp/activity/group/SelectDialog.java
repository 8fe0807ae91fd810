/*
 * An AlertDialog whose content comes from dialog_group_add_select. onCreate sets that layout and
 * findView binds the public view fields, which stay null until the dialog has been created, so
 * callers must wire them up after showing it.
 */
package com.belnevia.smcp.activity.group;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.Button;

import com.belnevia.smcp.R;

public class SelectDialog extends AlertDialog {
	public SelectDialog(Context context, int theme) {
		super(context, theme);

	}

	public Button head, item1, item3, foot, item2Num;
	public ViewGroup item2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_group_add_select);
		findView();

	}

	private void findView() {
		head = (Button) findViewById(R.id.dialog_main_title);
		item1 = (Button) findViewById(R.id.dialog_item1);
		// item2 is bound as a ViewGroup rather than a Button, so callers treat it as a container.
		item2 = (ViewGroup) findViewById(R.id.switch_accept);
		item2Num = (Button) findViewById(R.id.delete_switch_btn);
		item3 = (Button) findViewById(R.id.dialog_item3);
		foot = (Button) findViewById(R.id.dialog_foot);

	}

}
