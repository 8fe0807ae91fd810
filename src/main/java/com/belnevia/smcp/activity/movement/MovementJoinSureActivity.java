/*
 * Shows a sign-up form for one activity, prefilled from saved preferences, and submits it as a GET
 * request. onCreate binds the views, reads the activity id and cost from the Intent, and wires the
 * buttons. The OK button checks that all three fields are filled and that the phone matches the
 * mobile pattern before joinMovement builds the request path. That path is kept in the static
 * JOIN_MOVEMENT so onHttpRequestSuccess can pick out its own reply by string equality. The reply
 * sets MovementDetailActivity.isJoin. On success it also saves the entered details back to
 * preferences for the next form.
 */
package com.belnevia.smcp.activity.movement;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.usercenter.UserMovementActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.StringStyleCheck;

/**
 * 活动报名确认
 */
public class MovementJoinSureActivity extends UMActivity {

    private Button titleRight, titleLeft;
    private TextView title;
    private EditText name, contact, address;
    private TextView notice;
    private Button ok, cancel;
    /**
     * Starts as the saved phone from preferences and is replaced only when the OK handler accepts
     * a number.
     */
    private String tel = "";
    /**
     * Id of the activity being joined, taken from the Intent extra. When the extra is absent it is
     * an empty string, and the request still goes out with an empty idActivity parameter.
     */
    private String idActivity = "";

    /**
     * Static, so it is shared by every instance of this screen. It holds the last built request
     * path, which is compared with the reply URL to recognise the join response.
     */
    private static String JOIN_MOVEMENT = "";
    private BaseApplication base;
    private SharedPreferences prefs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.movement_joinsure_activity);

        acceptCommentShowDisable();
        // prefs must be set before fillView, which reads the saved name, phone and address from
        // it.
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        base = (BaseApplication) getApplication();

        // findView must run first, because fillView and addListener both dereference the view
        // fields it assigns.
        findView();
        fillView();
        addListener();
    }

    private void joinMovement() {
        // The dialog opened here is dismissed only in onHttpRequestSuccess, when the reply URL
        // equals JOIN_MOVEMENT.
        base.showProgressDialog(this);
        // Spaces are stripped from name and address, which are then URL-encoded. The tel sent is
        // the value checked in the OK handler, untrimmed, not the current field text.
        JOIN_MOVEMENT = "/sid/activityService/vid/postJoinActivity?idActivity="
                + idActivity
                + "&realName="
                + Uri.encode(name.getText().toString().replace(" ", "")) + "&tel=" + tel
                + "&qq=&email=&address="
                + Uri.encode(address.getText().toString().replace(" ", ""));
        get(JOIN_MOVEMENT);
    }

    private void findView() {
        titleLeft = (Button) findViewById(R.id.titleleft);
        titleRight = (Button) findViewById(R.id.titleright);
        title = (TextView) findViewById(R.id.title);

        notice = (TextView) findViewById(R.id.movement_joinsure_notice);
        name = (EditText) findViewById(R.id.movement_joinsure_name);
        contact = (EditText) findViewById(R.id.movement_joinsure_contact);
        address = (EditText) findViewById(R.id.movement_joinsure_address);
        ok = (Button) findViewById(R.id.movement_joinsure_ok);
        cancel = (Button) findViewById(R.id.movement_joinsure_cancel);
    }

    private void fillView() {
        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
        title.setText(getResources().getString(R.string.movement_title));
        titleRight.setVisibility(View.GONE);

        Intent intent = getIntent();
        // A missing extra becomes an empty string, so the request path never gets the text "null"
        // from string concatenation.
        idActivity = intent.getStringExtra("idActivity") == null ? ""
                : intent.getStringExtra("idActivity");
        String coast = intent.getStringExtra("coast") == null ? ""
                : intent.getStringExtra("coast");
        String realName = PreferencesUtil.getMovementUserName(prefs);
        tel = PreferencesUtil.getMovementTel(prefs);
        String add = PreferencesUtil.getMovementAddress(prefs);

        // The cost line appears only for a non-empty cost other than "0". For example, coast "20"
        // shows the cost text followed by 20, while "" or "0" hides the notice.
        if (coast != null && coast.length() > 0 && !"0".equals(coast))
            notice.setText(getResources()
                    .getString(R.string.movement_joinsure_cost) + coast);
        else
            notice.setVisibility(View.GONE);

        // Prefills the form with the details saved after the last successful join.
        name.setText(realName);
        contact.setText(tel);
        address.setText(add);

    }

    private void addListener() {
        titleLeft.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back resets the shared join flag to "0" before closing, while Cancel closes
                // without touching it.
                MovementDetailActivity.isJoin = "0";
                finish();
            }
        });

        ok.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                String temp_tel = contact.getText().toString();
                String temp_name = name.getText().toString();
                String temp_address = address.getText().toString();

                // The phone must be non-empty as typed, but name and address count as empty if
                // they hold only spaces. For example, a name of "  " fails and " a" passes.
                if (temp_tel.length() > 0
                        && temp_name.replace(" ", "").length() > 0
                        && temp_address.replace(" ", "").length() > 0) {
                    boolean sure = false;
                    // 手机号码检测
                    if (StringStyleCheck.checkStringStyle(temp_tel.trim(),
                            "^(13[0-9]|15[0-9]|18[0-9])\\d{8}$")) {
                        tel = temp_tel;
                        sure = true;
                    } else
                        CustomToast.ShowToast(MovementJoinSureActivity.this,
                                getString(R.string.movement_joinsure_telerror),
                                Gravity.BOTTOM, 0, 50);

                    // joinMovement is reached only when both the empty-field test and the phone
                    // pattern pass.
                    if (sure)
                        joinMovement();
                } else
                    CustomToast.ShowToast(MovementJoinSureActivity.this,
                            getString(R.string.movement_joinsure_nullerror),
                            Gravity.BOTTOM, 0, 50);
            }
        });

        cancel.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onHttpRequestSuccess(Object t, String strUrl,
                                        String errorNo, String rt, String data, String strMsg) {
        // The parent is called first. Any reply whose URL is not the join path built in
        // joinMovement is then ignored.
        super.onHttpRequestSuccess(t, strUrl, errorNo, rt, data, strMsg);

        if (strUrl.equals(JOIN_MOVEMENT)) {
            base.dismissProgressDialog();
            // errorNo "0" with a message marks the user as not joined, and errorNo "1" is success.
            // Any other errorNo, or "0" with an empty message, changes no flag but still closes
            // the screen.
            if ("0".equals(errorNo) && strMsg.length() > 0)
                MovementDetailActivity.isJoin = "0";
            else if ("1".equals(errorNo)) {
                CustomToast.ShowToast(MovementJoinSureActivity.this, strMsg,
                        Gravity.BOTTOM, 0, 50);
                MovementDetailActivity.isJoin = "1";
                // Saves the raw field text with spaces included, unlike the space-stripped name
                // and address sent in the request. An empty field leaves the earlier saved value
                // in place.
                String temp_tel = contact.getText().toString();
                String temp_name = name.getText().toString();
                String temp_address = address.getText().toString();
                if (temp_tel.length() > 0)
                    PreferencesUtil.setMovementTel(prefs, temp_tel);
                if (temp_name.length() > 0)
                    PreferencesUtil.setMovementUserName(prefs, temp_name);
                if (temp_address.length() > 0)
                    PreferencesUtil.setMovementAddress(prefs, temp_address);
                // Records the new sign-up in the app-wide counter and flags UserMovementActivity
                // through its static quit field.
                Constants.MOVEMENT_NO++;
                UserMovementActivity.quit = true;
            }
            // Every reply to the join path closes the screen, whatever its errorNo.
            finish();
        }
    }
}
