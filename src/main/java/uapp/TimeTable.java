/*
 * Shows one weekday's classes for the current account as seven rows, each pairing a period label
 * with a class name. When Model delivers the account, onCreate stores it in mAccount and loads
 * today's weekday. The prev and next buttons read mWeek's label back into an index and reload the
 * neighbouring day. GetData sends the account and the English day name to timetable.aspx through
 * BGTask. Its callback sets mWeek, removes the previous day's rows and adds new ones. mWeekDaysEn
 * and mWeekDaysCh share a 0–6 index starting with Sunday.
 */
package uapp;

import adapter.ICallback;
import adapter.Model;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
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

import entity.TimeTableEntity;

import gcw.uapp.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import util.BGTask;
import util.Gson2Object;

public class TimeTable extends Activity {
	private Button mPrev;
	private Button mNext;
	private Button mBack;
	private TextView mWeek;
	private TableLayout mTable;
	/**
	 * Set in the account callback. The prev and next handlers reuse it, so they rely on that
	 * callback having run.
	 */
	private String mAccount;
	private String mTag="timetable.aspx";
	private String[] mWeekDaysEn={"SUNDAY","MONDAY","TUSEDAY","WEDNESDAY","THURSDAY","FIRDAY","SATURDAY"};
	private String[] mWeekDaysCh={"\u661f\u671f\u65e5","\u661f\u671f\u4e00","\u661f\u671f\u4e8c","\u661f\u671f\u4e09","\u661f\u671f\u56db","\u661f\u671f\u4e94","\u661f\u671f\u516d"};
	/**
	 * Seven row labels, in the same order as the entity getters that GetData adds to mClass.
	 */
	private String[] mClassTimes={"\u7b2c1,2\u8282","\u7b2c3\u8282","\u7b2c4,5\u8282","\u7b2c6,7\u8282","\u7b2c8,9\u8282","\u7b2c10,11\u8282","\u7b2c12,13\u8282"};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.time_table_activity);
		mWeek=(TextView)findViewById(R.id.txt_week);
		mTable=(TableLayout)findViewById(R.id.timelist);
		mPrev=(Button)findViewById(R.id.pre);
		mNext=(Button)findViewById(R.id.next);
		mBack=(Button)findViewById(R.id.btn_back);
		mPrev.setOnClickListener(mBtnPrev);
		mNext.setOnClickListener(mBtnNext);
		mBack.setOnClickListener(mBtnBack);

		Model.getModel().getAccount(this, new ICallback() {

			@Override
			public void onAccount(String account) {
				mAccount=account;
				GetData(account, GetWeekOfDate(new Date(), false));
			}
		});
	}
	//previous day
	private OnClickListener mBtnPrev=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// The current day is not stored. It is recovered from mWeek's text, and text that
			// matches no entry gives index 0.
			int mIndex=GetPosition(mWeek.getText().toString(),true);
			mIndex--;
			// The index is clamped, not wrapped, so pressing previous on Sunday (0) reloads
			// Sunday.
			if(mIndex<0) mIndex=0;
		
			GetData(mAccount, mIndex);
		}
	};
	//next day
	private OnClickListener mBtnNext=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			int mIndex=GetPosition(mWeek.getText().toString(),true);
			mIndex++;
			// Likewise, pressing next on Saturday (6) reloads Saturday.
			if(mIndex>6) mIndex=6;
			GetData(mAccount, mIndex);
		}
	};
	//back button
	private OnClickListener mBtnBack=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private void GetData(String Account, final int Index)
	{
		String mUrl=UCACommon.phonehost+mTag;
		//request the classes of the given weekday
		new BGTask(this, "gettimetable") {
			
			@Override
			public void callBack(String re) {
				try{
					final TimeTableEntity mEntity=Gson2Object.GetTimeTabelEntity(re);
					// mWeek changes only after a successful parse, so a failed request keeps the
					// old label and rows.
					mWeek.setText(mWeekDaysCh[Index]);
					ArrayList<String> mClass=new ArrayList<String>();
					mClass.add(mEntity.getOneTwo());
					mClass.add(mEntity.getThree());
					mClass.add(mEntity.getFourFive());
					mClass.add(mEntity.getSixSeven());
					mClass.add(mEntity.getEightNine());
					mClass.add(mEntity.getTenEleven());
					mClass.add(mEntity.getTwelve());

					//drop the rows and divider lines of the previous day
					if (mTable.getChildCount() > 3) {
						mTable.removeViews(2, 14);
					}

					for(int i=0;i<mClassTimes.length;i++)
					{
						TableRow mTableRow=new TableRow(mContext);
						TextView txt_time=new TextView(mContext);
						txt_time.setTextColor(Color.BLACK);
						txt_time.setText(mClassTimes[i]);
						txt_time.setGravity(Gravity.CENTER_HORIZONTAL);
						// The time column gets width/5 by integer division and the class name gets
						// the rest. A width of 1000 gives 200 and 800.
						txt_time.setWidth((int)(Math.ceil(mTable.getWidth()/5)));
						TextView txt_name=new TextView(mContext);
						txt_name.setTextColor(Color.BLACK);
						txt_name.setText(mClass.get(i));
						txt_name.setGravity(Gravity.CENTER_HORIZONTAL);
						txt_name.setWidth(mTable.getWidth()-(int)(Math.ceil(mTable.getWidth()/5)));
						mTableRow.addView(txt_time);
						mTableRow.addView(txt_name);
						
						
						mTable.addView(mTableRow);
						View mLine=new View(mContext);
						mLine.setBackgroundColor(Color.BLACK);
						LinearLayout.LayoutParams mParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
						mLine.setLayoutParams(mParam);
						mTable.addView(mLine);
					}
				}catch(Exception e)
				{
					Toast.makeText(mContext, "\u6570\u636e\u9519\u8bef", Toast.LENGTH_LONG).show();
				}
				
				 
			}
		}.execute(mUrl,"Account",Account,"Week",mWeekDaysEn[Index]);
	}
	//weekday index of a date, 0 is Sunday
		private int GetWeekOfDate(Date Dt,Boolean Ch)
		{
			Calendar cal=Calendar.getInstance();
			cal.setTime(Dt);
			// DAY_OF_WEEK runs from 1 (Sunday) to 7 (Saturday), so subtracting 1 gives 0–6. For
			// example, Wednesday, 4, maps to 3, which is WEDNESDAY in mWeekDaysEn.
			int w=cal.get(Calendar.DAY_OF_WEEK)-1;
			if(w<0) w=0;
			if(Ch) {}
			return w;
		}
		//index of a weekday name, in Chinese or English
		private int GetPosition(String Day,Boolean Ch)
		{
			// The result defaults to 0, so an unmatched name yields Sunday's index. Ch picks
			// whether the Chinese array or the English array is searched.
			int mReturn=0;
			if(Ch)
			{
				for(int i=0;i<mWeekDaysCh.length;i++)
				{
					if(mWeekDaysCh[i].equals(Day)) mReturn=i;
				}
			}else
			{
				for(int i=0;i<mWeekDaysEn.length;i++)
				{
					if(mWeekDaysEn[i].equals(Day)) mReturn=i;
				}
			}
			return mReturn;
		}
}
