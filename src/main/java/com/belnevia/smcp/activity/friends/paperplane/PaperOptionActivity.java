/*
 * Shows the paper-plane menu screen with three actions (throw, intercept, history) and a badge
 * with the number of new paper planes, which is read from the shared BaseApplication. The badge is
 * refreshed in onStart and whenever the count-changed broadcast arrives while the screen is
 * started. Intercept sends a GET through the inherited get method, and the reply comes back
 * through onHttpRequestSuccess to interceptPlane. interceptPlane turns the JSON into a
 * PaperFlyEntity, stores it locally and opens ArrivePaperPlaneActivity with it.
 */
package com.belnevia.smcp.activity.friends.paperplane;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;

import java.io.Serializable;
import java.util.Date;

import org.json.JSONObject;

public class PaperOptionActivity extends UMActivity implements DataTransmit{	
	private RelativeLayout titleLayout;
	private Button leftBtn;
	private Button rightBtn;
	private TextView middleText;
	private Button throwBtn;
	private Button interceptBtn;
	private Button historyBtn;
	private TextView countText;
	/**
	 * One receiver instance is kept so that the unregisterReceiver call in onStop removes the same
	 * object that onStart registered.
	 */
	PaperPlaneReceiver ppr=new PaperPlaneReceiver();
	BaseApplication base;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.paner_option);
		// base must be set before findView runs, because findView reads the new-plane count from
		// it to fill the badge.
		base=(BaseApplication)getApplication();
		findView();
		setListener();
	}

	private void findView(){
		throwBtn=(Button)findViewById(R.id.throw_btn);
		interceptBtn=(Button)findViewById(R.id.intercept_btn);
		historyBtn=(Button)findViewById(R.id.history_btn);

		leftBtn=(Button)findViewById(R.id.com_back_btn);

		rightBtn=(Button)findViewById(R.id.com_option_btn);
		titleLayout=(RelativeLayout)findViewById(R.id.main_header);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
		titleLayout.setBackgroundResource(R.drawable.user_ttb_bg);
		middleText=(TextView)findViewById(R.id.com_middle_text);
		middleText.setText(getResources().getString(R.string.paperplane));
		countText=(TextView)findViewById(R.id.new_count);
		showPaperPlaneCount(base.getNewPaperFlyCount());
	}
	private void setListener(){
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();	
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				ManyUtils.toHome();
				
			}
		});	 	  
		throwBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				Intent intent=new Intent();
				intent.setClass(PaperOptionActivity.this, CreatePaperPlaneActivity.class);
				startActivity(intent);
				PaperOptionActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);

			}
		});
		// Shows a progress dialog and issues the intercept request. The dialog is dismissed in
		// interceptPlane, whatever state the server returns.
		interceptBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// 拦截纸飞机
				base.showProgressDialog(PaperOptionActivity.this);
				get("/sid/imService/vid/interceptPlane");
			
			}
		});
		historyBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The new-plane count is cleared before the history screen opens, so the badge is
				// hidden when onStart re-reads the count on return.
				base.RemoveNewPaperFlyCount();
				Intent intent=new Intent();
				intent.setClass(PaperOptionActivity.this, PaperPlaneHistoryActivity.class);
				startActivity(intent);
				PaperOptionActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			}
		});
	}
	@Override
	protected void onStart() {
		super.onStart();
		// The count is re-read here as well as on each broadcast, because changes made while the
		// receiver was unregistered, such as deletions on the history screen, would otherwise not
		// show.
		registerReceiver(ppr, new IntentFilter("smcporgandroid.intent.action.REQUEST_PUBLIC_PAPERFLY_RESULT_ACTION"));
		showPaperPlaneCount(base.getNewPaperFlyCount());
	}
	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(ppr);
	}
	/**
	 * Ignores the intent's contents and always re-reads the current count from BaseApplication.
	 */
	class PaperPlaneReceiver extends BroadcastReceiver {
	        @Override
	        public void onReceive(Context context, Intent intent) {
	            int i = base.getNewPaperFlyCount();
	            showPaperPlaneCount(i);
	        }
	    }

	
	
	public void DataTransmitResponse(Serializable result, int RequestId) {
	}
	
	
	/**
	 * Posts the update to the UI thread so it can be called from anywhere. For example, a count of
	 * 150 shows "99+", 7 shows "7", and 0 or a negative count hides the badge.
	 */
	private void showPaperPlaneCount(final int count){

		runOnUiThread(new Runnable()
		{
			public void run()
			{	
				 if (count>0){
					 countText.setVisibility(View.VISIBLE); 	
					 if (count>99){
						 countText.setText("99+");
					 }else{
						 countText.setText(String.valueOf(count));
					 }
					 
			     }else{
			    	 countText.setVisibility(View.GONE);
			     }
			}
		});		
		
	}

	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String status, String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// Only the intercept URL is handled here. Other successful replies only reach the base
		// implementation.
		if(url.equals("/sid/imService/vid/interceptPlane"))
		{
			interceptPlane(state, data);
		}
	}
	
	/**
	 * Only state "1" leads on. For any other state, the progress dialog is dismissed and nothing
	 * else happens.
	 */
	private void interceptPlane(String state, String data){
		base.dismissProgressDialog();
		if("1".equals(state))
		{
			//拦截成功到达的纸飞机存储到本地
			PaperFlyEntity pfe=new PaperFlyEntity();
			try
			{
				JSONObject obj=new JSONObject(data);
				
				// A key that is missing or JSON null becomes an empty string, so later code such
				// as the history row renderer can call length and equals without null checks.
				pfe.setPaperPlaneId(obj.isNull("idPaperPlane") ? "":obj.getString("idPaperPlane"));
				pfe.setCodeUser(obj.isNull("codeUser") ? "":obj.getString("codeUser"));
				pfe.setNameUser(obj.isNull("nameUser") ? "":obj.getString("nameUser"));
				pfe.setIconUser(obj.isNull("iconUser") ? "":obj.getString("iconUser"));
				pfe.setCodeSex(obj.isNull("codeSex") ? "":obj.getString("codeSex"));
				pfe.setMessage(obj.isNull("content") ? "":obj.getString("content"));
				pfe.setNameSchool(obj.isNull("nameSchool") ? "":obj.getString("nameSchool"));
				pfe.setNameDepartment(obj.isNull("nameDepartment") ? "":obj.getString("nameDepartment"));
				pfe.setDistance(obj.isNull("distance") ? "":obj.getString("distance"));
				pfe.setFlag(0);
				pfe.setFlyType("2");
				Date date=new Date();
				// The sort time is the current epoch milliseconds as a string. The history list
				// formats it with Time.compareFriendTime.
				pfe.setSortTime(String.valueOf(date.getTime()));
			} catch (Exception e)
			{
				e.printStackTrace();
			}
			// This runs after the try block, so if parsing threw partway the entity is still
			// stored and shown, holding whatever fields were set before the exception.
			LocalDataManager.getInstance(this).getPaperFly().InsertPaperFlyData(pfe, 134);
			Intent intents = new Intent();
			intents.putExtra("pfe", pfe);
			intents.setClass(PaperOptionActivity.this, ArrivePaperPlaneActivity.class);
			startActivity(intents);
			PaperOptionActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
			
		}
	}

}
