/*
 * Shows a titled list in a dialog that closes on a touch outside it. onCreate sets the layout and
 * then fills the public title, close-button and list-view fields. Callers must therefore use these
 * fields only after the dialog has been created.
 */
package com.belnevia.vbuy.buy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;

public class CommonListDialog extends AlertDialog {

	public TextView titleHint;
	public Button closedBtn;
	public ListView listView;

	public CommonListDialog(Context context) {
		super(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.vbuy_common_list_view);
		findView();
	}

	private void findView() {
		titleHint = (TextView) findViewById(R.id.addressTitleHint);
		closedBtn = (Button)findViewById(R.id.addressDialogBackBtn);
		listView = (ListView)findViewById(R.id.address_list_view);
		listView.setCacheColorHint(0);
	}
}
