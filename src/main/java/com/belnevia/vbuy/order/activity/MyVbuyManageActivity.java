/*
 * Builds a title bar for the layout: the title text, a back icon on the left button, a home icon
 * on the right button and a hidden second right button, with both visible buttons sent to this
 * activity's click handler. onCreate must set the content view before init, because init looks up
 * its views in that layout.
 */
package com.belnevia.vbuy.order.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.vbuy.VbuyBaseActivity;

public class MyVbuyManageActivity extends VbuyBaseActivity implements View.OnClickListener {
    private TextView titleText;
    private Button leftBtn;
    private Button rightBtn;
    private Button rightBtn2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_vbuy_manage);
        init();
        setListener();
    }

    private void init() {
        titleText = (TextView) findViewById(R.id.title_text);
        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        rightBtn2 = (Button) findViewById(R.id.right_btn2);
        titleText.setText(getString(R.string.order_details));
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_home, 0, 0, 0);
        // INVISIBLE rather than GONE keeps the button's space, so the rest of the title bar stays
        // in place.
        rightBtn2.setVisibility(View.INVISIBLE);
    }

    private void setListener() {
        leftBtn.setOnClickListener(this);
        rightBtn.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
    }
}
