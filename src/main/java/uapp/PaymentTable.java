/*
 * Lists the payment records of the current account in a four-column table. onCreate sets up the
 * layout and a back button that finishes the activity, then asks Model for the account. The
 * account callback logs the account and calls GetData, which posts it to the payment.aspx page
 * through BGTask. Each parsed PaymentTableEntity becomes a row of its PDate, PPlace, PType and
 * PNum values, followed by a one-pixel black divider, both added to mTable.
 */
package uapp;

import adapter.ICallback;
import adapter.Model;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import config.UCACommon;

import entity.PaymentTableEntity;

import gcw.uapp.R;

import java.util.LinkedList;

import util.BGTask;
import util.Gson2Object;

public class PaymentTable extends Activity {

	private Button mBack;
	private TableLayout mTable;
	/**
	 * Page name appended to UCACommon.phonehost to form the request URL.
	 */
	private String mTag="payment.aspx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.payment_table_activity);
		mTable=(TableLayout)findViewById(R.id.paymentlist);
		
		mBack=(Button)findViewById(R.id.pbtn_back);
		mBack.setOnClickListener(mBtnBack);

		Model.getModel().getAccount(this, new ICallback() {
			
			@Override
			public void onAccount(String account) {
				Log.v("ddd", "account:"+account);
				GetData(account);
			}
		});
	}
	//back button
	private OnClickListener mBtnBack=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private void GetData(String Account)
	{
		String mUrl=UCACommon.phonehost+mTag;
		//request the payment records for the account
		new BGTask(this, "getbooktable") {
			
			@Override
			public void callBack(String re) {
				try{
					LinkedList<PaymentTableEntity> mEntityList=Gson2Object.GetPaymentTabelEntity(re);
					
					// Each entry adds two children to mTable, the row and its divider. No earlier
					// rows are removed, so an empty list leaves the table as the layout defines
					// it.
					for (PaymentTableEntity bookTableEntity : mEntityList) {
						//add a row per entry
						TableRow mTableRow=new TableRow(mContext);
						TextView txt_time=new TextView(mContext);
						txt_time.setTextColor(Color.BLACK);
						txt_time.setText(bookTableEntity.getPDate());
						txt_time.setGravity(Gravity.CENTER_HORIZONTAL);
						// The first column takes the width left after three quarter-width columns.
						// With integer division a width of 1000 gives 1000-3*250=250.
						txt_time.setWidth(mTable.getWidth()-((int)(Math.ceil(mTable.getWidth()/4)))*3);
						
						TextView txt_place=new TextView(mContext);
						txt_place.setTextColor(Color.BLACK);
						txt_place.setText(bookTableEntity.getPPlace());
						txt_place.setGravity(Gravity.CENTER_HORIZONTAL);
						txt_place.setWidth((int)(Math.ceil(mTable.getWidth()/4)));
						
						TextView txt_type=new TextView(mContext);
						txt_type.setTextColor(Color.BLACK);
						txt_type.setText(bookTableEntity.getPType());
						txt_type.setGravity(Gravity.CENTER_HORIZONTAL);
						txt_type.setWidth((int)(Math.ceil(mTable.getWidth()/4)));
						
						TextView txt_num=new TextView(mContext);
						txt_num.setTextColor(Color.BLACK);
						txt_num.setText(bookTableEntity.getPNum());
						txt_num.setGravity(Gravity.CENTER_HORIZONTAL);
						// This column divides by a double, not an int, so a width of 1000 gives
						// ceil(285.71)=286 rather than 250.
						txt_num.setWidth((int)(Math.ceil(mTable.getWidth()/3.5)));
						
						mTableRow.addView(txt_time);
						mTableRow.addView(txt_place);
						mTableRow.addView(txt_type);
						mTableRow.addView(txt_num);
						
						mTable.addView(mTableRow);
						//divider line
						View mLine=new View(mContext);
					    mLine.setBackgroundColor(Color.BLACK);
					    LinearLayout.LayoutParams mParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
					    mLine.setLayoutParams(mParam);
					    mTable.addView(mLine);
					}
				}catch(Exception e)
				{
					// Any exception during parsing or row building shows a long toast. Rows
					// already added stay in the table.
					Toast.makeText(mContext, "\u6570\u636e\u9519\u8bef", Toast.LENGTH_LONG).show();
				}
				
				
			}
		}.execute(mUrl,"Account",Account);
	}

}
