/*
 * Shows an error list in a dialog built from a fixed layout. onCreate sets the layout, lets a
 * touch outside close the dialog, then looks up the title, close button, OK button and list view
 * and stores them in public fields. Callers can use those fields only after the dialog has been
 * created, because they stay null until findView runs.
 */
package com.belnevia.vbuy.buy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;

public class CommonErrorListDialog extends AlertDialog {

	public TextView titleHint;
	public Button closedBtn;
	public ListView listView;
	public Button okBtn;

	public CommonErrorListDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.vbuy_error_response_view);
		findView();
	}

	private void findView() {
		titleHint = (TextView) findViewById(R.id.addressTitleHint);
		closedBtn = (Button)findViewById(R.id.addressDialogBackBtn);
		okBtn = (Button) findViewById(R.id.errorListOkBtn);
		listView = (ListView)findViewById(R.id.errorListView);
		listView.setCacheColorHint(0);
	}
}
