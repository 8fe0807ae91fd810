/*
 * Shows the product comments screen, which here only sets up a title bar: a comments title, a back
 * button that closes the activity and a button showing a home icon. onCreate lays out the bar
 * through init(), and onClick acts only on the back button's id.
 */
package com.belnevia.vbuy.goods;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.vbuy.VbuyBaseActivity;

public class GoodsDetailsCommentsActivity extends VbuyBaseActivity implements View.OnClickListener {
	private Button leftBtn;
	private TextView titleText;
	private Button rightBtn;
	private Button rightBtn2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android accepts window features only before
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.vbuy_goods_details_comments_activity);
		init();
	}
	
	private void init(){
		titleText = (TextView) findViewById(R.id.title_text);
		leftBtn = (Button) findViewById(R.id.left_text);
		rightBtn = (Button) findViewById(R.id.title_first_right_text);
		rightBtn2 = (Button) findViewById(R.id.title_second_right_text);
		titleText.setText(getString(R.string.vbuy_comments));
		// The home icon is drawn, but no click listener is registered for this button here, so
		// onClick never gets its id.
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_home, 0, 0, 0);
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		leftBtn.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}

}
