/*
 * Lets a user view and edit the notice of one group, identified by the "idCircle" intent extra.
 * onCreate binds the views, requests the current notice and attaches listeners, and the reply in
 * onHttpRequestSuccess either fills the form from the parsed GroupAnnounceEntity or defaults the
 * display window to today. The form holds the text with a remaining-length counter, a show-notice
 * checkbox, and begin and end times picked through a shared date-time slider dialog and kept in
 * startTime and endTime. Snapshots of the loaded values let back and the left title button close
 * at once when nothing changed, or ask for confirmation otherwise. The right button validates the
 * form and posts the edit, and a successful save closes the screen.
 */
package com.belnevia.smcp.activity.group;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.googlecode.android.widgets.DateSlider.DateSlider;
import com.googlecode.android.widgets.DateSlider.DateTimeSlider;
import com.googlecode.android.widgets.DateSlider.labeler.TimeLabeler;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.TextLengthUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 讨论组 公告
 */
public class GroupAnnounceActivity extends UMActivity {
	private BaseApplication base;
	private Button titleLeft, titleRight,announceDelete;
	private TextView title,announceTimeBefore,announceTimeAfter;
	private CheckBox announceShow;
	private EditText announceEdit;
	/**
	 * Request paths are stored before each request so that onHttpRequestSuccess can route a reply
	 * by comparing its requestUrl against them.
	 */
	private static String GET_ANNOUNCE="";
	private static String SAVE_ANNOUNCE="";
	/**
	 * Epoch milliseconds, set by fillView, setLocalTime or the slider, and sent as decimal strings
	 * on save.
	 */
	private Long startTime,endTime ;
	/**
	 * Equals MAX_LENGTH minus TextLengthUtil.count of the text and is shown on announceDelete; it
	 * goes negative once the text is too long.
	 */
	private int Rest_Length = 140;
	private final int MAX_LENGTH = 140;
	/**
	 * Picks which field the shared slider writes into; a click on either time label leaves exactly
	 * one of the two flags true.
	 */
	private boolean timeBefore = false;
	private boolean timeAfter = false;
	private String idCircle = "";
	private GroupAnnounceEntity gae = new GroupAnnounceEntity();
	/**
	 * Snapshots of the loaded state, compared against the live widgets to decide whether leaving
	 * needs confirmation.
	 */
	private boolean ShowAnnounce = false;
	private String announceText = "";
	private String TimeBeforeStr = "";
	private String TimeAfterStr = "";
	/*
	 * (non-Javadoc)
	 * @see com.belnevia.smcp.common.activity.UMActivity#onCreate(android.os.Bundle)
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tl_groupmanager_announce);
		base = (BaseApplication) getApplication();
		
		// A missing extra becomes an empty string, so the request still goes out, with an empty
		// idCircle.
		idCircle = getIntent().getStringExtra("idCircle") == null? "" : getIntent().getStringExtra("idCircle");
		findView();
		getAnnounce();
		addListener();
	}
	
	/**
	 * 获取公告信息
	 */
	private void getAnnounce(){
		base.showProgressDialog(this);
		// Assigned before get() so the reply URL matches this field when it is routed.
		GET_ANNOUNCE = "/sid/circleService/vid/getCircleNotice?idCircle="+idCircle;
		get(GET_ANNOUNCE);
	}
	
	/**
	 * 保存公告信息
	 */
	private void saveAnnounce() {
		base.showProgressDialog(this);
		SAVE_ANNOUNCE = "/sid/circleService/vid/modifyCircleNotice";
		AjaxParams params = new AjaxParams();
		params.put("idCircle", idCircle);
		params.put("content", announceEdit.getText().toString());
		// The checkbox state is sent as "1" when ticked and "0" when not.
		if (announceShow.isChecked())
			params.put("isShowNotice", "1");
		else
			params.put("isShowNotice", "0");
		params.put("timeBegin", String.valueOf(startTime));
		params.put("timeEnd", String.valueOf(endTime));
		post(SAVE_ANNOUNCE, params);
	}
	
	/**
	 * 布局
	 */
	private void findView(){
		titleLeft = (Button) findViewById(R.id.com_btn_ttb_left_title_bar);
		titleRight = (Button) findViewById(R.id.com_btn_ttb_right_title_bar);
		title = (TextView) findViewById(R.id.title_text_tv);
		title.setText(getString(R.string.cnw221));
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		
		announceShow = (CheckBox) findViewById(R.id.group_announce_show);
		announceEdit = (EditText) findViewById(R.id.group_announce_text);
		announceDelete = (Button) findViewById(R.id.group_announce_delete);
		announceTimeBefore = (TextView) findViewById(R.id.group_announce_time_before);
		announceTimeAfter = (TextView) findViewById(R.id.group_announce_time_after);
	}
	
	/**
	 * 填充值
	 */
	private void fillView(){
		// With empty content, the field and the snapshot stay empty and the counter keeps its
		// current value.
		if (gae.getContent().length() > 0) {
			announceEdit.setText(gae.getContent());
			announceText = gae.getContent();
			Rest_Length = MAX_LENGTH
					- TextLengthUtil.count(announceEdit.getText().toString());
		}
		announceDelete.setText(" "+Rest_Length);
		
		String isShowNotice =  gae.getIsShowNotice();
		// Any value other than "0" or "1" leaves the checkbox as it is and ShowAnnounce false.
		if ("0".equals(isShowNotice)) {
			announceShow.setChecked(false);
			ShowAnnounce = false;
		}
		else if ("1".equals(isShowNotice)) {
			announceShow.setChecked(true);
			ShowAnnounce = true;
		}
		
		// Both times must be non-empty, or else today's window is used. If the end time fails to
		// parse, startTime and the begin label are already set but the snapshots are not updated.
		if (gae != null && gae.getTimeBegin().length() > 0
				&& gae.getTimeEnd().length() > 0) {
			try {
				startTime = Long.parseLong(gae.getTimeBegin());
				announceTimeBefore.setText(new SimpleDateFormat("MM月dd日 HH:mm")
						.format(startTime));
				endTime = Long.parseLong(gae.getTimeEnd());
				announceTimeAfter.setText(new SimpleDateFormat("MM月dd日 HH:mm")
						.format(endTime));
				TimeBeforeStr = announceTimeBefore.getText().toString();
				TimeAfterStr = announceTimeAfter.getText().toString();
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else
			setLocalTime();
	}
	
	/**
	 * 设置当天表示时间
	 */
	private void setLocalTime(){
		// Only the date is formatted here; appending " 00:00" and " 23:59" and reparsing gives
		// today's start and last minute in the default time zone.
		String mCreateTime = new SimpleDateFormat("yyyy/MM/dd").format(System.currentTimeMillis());
		try {
			// 时间起
			Date createBegin = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(mCreateTime + " 00:00");
			startTime = createBegin.getTime();
			announceTimeBefore.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(startTime));
		
			// 时间止
			Date createEnd = new SimpleDateFormat("yyyy/MM/dd HH:mm").parse(mCreateTime + " 23:59");
			endTime = createEnd.getTime();
			announceTimeAfter.setText(new SimpleDateFormat("MM月dd日 HH:mm").format(endTime));
			TimeBeforeStr = announceTimeBefore.getText().toString();
			TimeAfterStr = announceTimeAfter.getText().toString();
		} catch (ParseException e) {
			e.printStackTrace();
		}
	}
	
	/*
     * 时间选择
     */
    protected Dialog onCreateDialog(int id) {
            // Id 0 is the date-time slider, opened at the current moment; id 1 is the
            // discard-changes confirmation.
            Calendar c = Calendar.getInstance();
            Dialog dialog = null;
            switch (id) {
            case 0:
                dialog = new DateTimeSlider(this, mDateTimeSetListener, c);
                break;
            case 1:
            	CustomDialog.Builder mydl = new CustomDialog.Builder(this);
        		mydl.setTitle(getResources().
        				getString(R.string.cnw83));
        		mydl.setMessage(getResources().
        				getString(R.string.cnw74));
        		mydl.setPositiveButton(getResources().
        				getString(R.string.cnw160), new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int whichButton) {
        						
        						// Confirming discards the unsaved edits and closes the screen.
        						dismissDialog(1);
        			            finish();
        					}
        				});
        		mydl.setNegativeButton(getResources().
        				getString(com.wisedu.service.R.string.cancel), new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int whichButton) {
        						dismissDialog(1);
        					}
        				});
        		dialog = mydl.create();
            	break;
            }
            return dialog;
    }	
	
	/**
	 * 监听器
	 */
	private void addListener(){
		titleLeft.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Negating ShowAnnounce and testing with != gives ShowAnnounce == isChecked(), so
				// the screen closes directly only when the checkbox, the text and both time labels
				// all match the snapshots.
				if (((!ShowAnnounce != announceShow.isChecked())
						&& announceText.equals(announceEdit.getText()
								.toString())
						&& TimeAfterStr.equals(announceTimeAfter.getText()
								.toString()) && TimeBeforeStr
							.equals(announceTimeBefore.getText().toString())))
					finish();
				else
					showDialog(1);
			}
		});
		
		titleRight.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty text gets its own message only when showing is ticked; otherwise the
				// count check below rejects it.
				if (announceShow.isChecked()) {
					if (announceEdit.getText().toString().length() == 0) {
						CustomToast
								.ShowToast(GroupAnnounceActivity.this,
										GroupAnnounceActivity.this.getString(R.string.cnw206),
										Gravity.BOTTOM, 0, 100);
						return;
					}
				}
				// Either time may still be null if the load response never set them; only two set
				// times with an end not after the start are refused.
				if (startTime != null && endTime != null && startTime >= endTime) {
					CustomToast
							.ShowToast(GroupAnnounceActivity.this,
									GroupAnnounceActivity.this.getString(R.string.cnw203),
									Gravity.BOTTOM, 0, 100);
					return;
				}
				// Length is measured by TextLengthUtil.count, not String.length. A count of 0 or
				// less, or one above 140 (say 141), is rejected with its own message, and only
				// counts from 1 to 140 are saved.
				int count = TextLengthUtil.count(announceEdit.getText()
						.toString());
				if (count <= 0)
					CustomToast.ShowToast(GroupAnnounceActivity.this, GroupAnnounceActivity.this.getString(R.string.cnw204), Gravity.BOTTOM,
							0, 100);
				else if (count > MAX_LENGTH)
					CustomToast.ShowToast(GroupAnnounceActivity.this, GroupAnnounceActivity.this.getString(R.string.cnw205),
							Gravity.BOTTOM, 0, 100);

				else
					saveAnnounce();
			}
		});
		
		announceEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Recomputes only while the remaining count is positive; afterTextChanged always
				// recomputes and refreshes the label.
				if (Rest_Length > 0) {
					Rest_Length = MAX_LENGTH
							- TextLengthUtil.count(announceEdit.getText()
									.toString());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {

				// Runs before the edit lands, so it shows the count of the old text until
				// afterTextChanged replaces it.
				Rest_Length = MAX_LENGTH
						- TextLengthUtil.count(announceEdit.getText()
								.toString());
				announceDelete.setText(" "+Rest_Length);
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Runs after every change, including setText calls, so the label always ends up
				// matching the final text.
				Rest_Length = MAX_LENGTH
						- TextLengthUtil.count(announceEdit.getText()
								.toString());
				announceDelete.setText(" "+Rest_Length);
			}
		});
		
		announceDelete.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Clearing goes through the TextWatcher, so the counter returns to 140.
				announceEdit.setText("");				
			}
		});
		
		announceTimeBefore.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The slider reports later through onDateSet, so setting the flags after
				// showDialog still takes effect.
				showDialog(0);
				timeBefore = true;
				timeAfter = false;
			}
		});
		
		announceTimeAfter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(0);
				timeBefore = false;
				timeAfter = true;
			}
		});
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if ((!ShowAnnounce != announceShow.isChecked())
					&& announceText.equals(announceEdit.getText().toString())
					&& TimeAfterStr.equals(announceTimeAfter.getText()
							.toString())
					&& TimeBeforeStr.equals(announceTimeBefore
							.getText().toString())) {
				finish();
			} else
				showDialog(1);
			// consumed here so the default back handling does not close the confirm dialog's activity
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	private DateSlider.OnDateSetListener mDateTimeSetListener = new DateSlider.OnDateSetListener() {
        public void onDateSet(DateSlider view,Calendar selectedDate) {
        	// Rounds the minute down to a multiple of TimeLabeler.MINUTEINTERVAL; an interval of 5
        	// would turn 37 into 35.
        	int minute = (selectedDate
					.get(Calendar.MINUTE) / TimeLabeler.MINUTEINTERVAL)
					* TimeLabeler.MINUTEINTERVAL;
			if (timeBefore) {
				// Uses a %tB month-name pattern that differs from the "MM月dd日" labels set on load,
				// so a label written here counts as a change when compared with the snapshots.
				announceTimeBefore.setText(String.format("%tB%te日 %tH:%02d",
						selectedDate, selectedDate, selectedDate, minute));
				try {
					// Formats to the hour, appends the rounded minute and reparses, which drops
					// seconds and milliseconds; lenient "mm" parsing accepts a single digit such
					// as "09:5".
					String s = new SimpleDateFormat("yyyy/MM/dd HH")
							.format(selectedDate.getTimeInMillis());
					Date created = new SimpleDateFormat("yyyy/MM/dd HH:mm")
							.parse(s + ":" + String.valueOf(minute));
					startTime = created.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (timeAfter) {
				announceTimeAfter.setText(String.format("%tB%te日 %tH:%02d",
						selectedDate, selectedDate, selectedDate, minute));
				try {
					String s = new SimpleDateFormat("yyyy/MM/dd HH")
							.format(selectedDate.getTimeInMillis());
					Date created = new SimpleDateFormat("yyyy/MM/dd HH:mm")
							.parse(s + ":" + String.valueOf(minute));
					endTime = created.getTime();
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
        }
    };
    
    /*
	 * (non-Javadoc)
	 * @see com.belnevia.smcp.common.activity.UMActivity#onHttpRequestSuccess(java.lang.Object, java.lang.String, java.lang.String, java.lang.String, java.lang.String, java.lang.String)
	 */
	@Override
	protected void onHttpRequestSuccess(Object t, String requestUrl,
			String rspCode, String status, String msgCode, String rspMsg) {
		super.onHttpRequestSuccess(t, requestUrl, rspCode, status, msgCode,
				rspMsg);
		// GET_ANNOUNCE and SAVE_ANNOUNCE stay empty until their requests are made, so a reply is
		// only ever matched to a request made on this screen.
		if (requestUrl.equals(GET_ANNOUNCE)) {
			try {
				// The notice JSON arrives in msgCode; if parsing fails, gae keeps its earlier
				// value.
				JSONObject jo = new JSONObject(msgCode);
				gae = gae.getDetail(jo);
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// Code "0" with a message means there is no notice to load, so today's window and the
			// full counter are shown; code "1" fills the form from gae.
			if ("0".equals(rspCode) && rspMsg.length() > 0) {
				setLocalTime();
				announceDelete.setText(" "+Rest_Length);
			} else if ("1".equals(rspCode)) {
				fillView();
			}
			base.dismissProgressDialog();
		} else if (requestUrl.equals(SAVE_ANNOUNCE)) {
			// A "0" save reply leaves the screen open for another try; "1" shows the server
			// message and closes. The progress dialog is dismissed in both cases.
			if ("0".equals(rspCode) && rspMsg.length() > 0) {
			
			} else if ("1".equals(rspCode)) {
				CustomToast.ShowToast(this, rspMsg, Gravity.BOTTOM, 0, 100);
				finish();
			}
			base.dismissProgressDialog();
		}
	}
}
