/*
 * Shows, in a list, the orders of a completed purchase, read from the serialized TOrderReturn in
 * the intent. Without that extra the screen shows only its title bar, because no listeners are set
 * and no adapter is attached. Both the top-right button and the back key open the Vbuy home and
 * close this screen, while the see-all button opens order management on top of it.
 */
package com.belnevia.vbuy.buy;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.order.TOrderReturn;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.adapter.BuySuccessAdapter;
import com.belnevia.vbuy.order.activity.OrderManageActivity;

public class GoodsBuySuccessActivity extends VbuyBaseActivity {

	private Button leftBtn,rightBtn,rightBtn2,seeAllBtn;
	private TextView titleText;
	private ListView orderListview;
	private TOrderReturn tOrderReturn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_success);
		
		// A missing extra leaves tOrderReturn null, and the check below then skips listeners and
		// the list.
		tOrderReturn = 	(TOrderReturn) (getIntent().getSerializableExtra("tOrderReturn")==null?null:getIntent().getSerializableExtra("tOrderReturn"));
	
		init();
		
		if (tOrderReturn!=null) {
			setListener();
			fillView();
		}
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.txt_title);
		leftBtn = (Button) findViewById(R.id.btn_left);
		rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn2 = (Button) findViewById(R.id.btn_right2);
		seeAllBtn = (Button) findViewById(R.id.btn_seeAll);
		orderListview = (ListView) findViewById(R.id.order_listview);
		
		titleText.setText("购买成功");
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_select, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		// The back arrow is hidden, so its finish-only listener can't be reached by tapping; the
		// user leaves through the home button or the back key.
		leftBtn.setVisibility(View.INVISIBLE);
	}

	private void setListener() {
		leftBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		rightBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ManyUtils.openVbuyHome(GoodsBuySuccessActivity.this, ManyUtils.toVbuyHome());
				finish();
			}
		});
		
		seeAllBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(GoodsBuySuccessActivity.this, OrderManageActivity.class);
				// Type 0 is passed to OrderManageActivity, and this screen is not finished, so it
				// stays in the back stack.
				intent.putExtra("type", 0);
				startActivity(intent);
			}
		});
	}
	
	private void fillView() {
		BuySuccessAdapter bAdapter = new BuySuccessAdapter(this,tOrderReturn.getOrders());
		orderListview.setAdapter(bAdapter);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			// Back opens the Vbuy home before finishing, and the key event is still passed on to
			// the superclass afterwards.
			ManyUtils.openVbuyHome(this, ManyUtils.toVbuyHome());
			finish();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
}
