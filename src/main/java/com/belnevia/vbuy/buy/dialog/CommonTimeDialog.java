/*
 * Lets the user pick a delivery day and then a time slot from two lists that settle on a row when
 * scrolling stops. After the dialog is created, initData must be called with the day entries: it
 * installs the day adapter, loads the first day's times and attaches the scroll listeners. Each
 * listener records the latest visible range in onScroll. Once its list goes idle, it turns that
 * range into daySelected or timeSelected, and a settled day list also reloads the time list. Both
 * adapters pad their data with a blank row at each end.
 */
package com.belnevia.vbuy.buy.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.vbuy.buy.MyDeliveryTimeEntity;

import java.util.List;

public class CommonTimeDialog extends AlertDialog {

	public TextView titleHint;
	public Button closedBtn;
	public ListView dayListView;//day
	public ListView timeListView;//time
	public Button okBtn;
	public List<MyDeliveryTimeEntity> tDeliveryTime;
	public CommonTimeDialog(Context context) {
		super(context);
	}
	
	/**
	 * Latest values from onScroll. Because of the leading blank row, the first visible adapter
	 * position k shows data index k in the row just below it, so k doubles as the chosen index.
	 */
	public int mDayFirstVisibleItem=0;
	int mDayVisibleItemCount=0;
	int mDayTotalItemCount=0;
	public int mTimeFirstVisibleItem=0;
	int mTimeVisibleItemCount=0;
	int mTimeTotalItemCount=0;
	
	/**
	 * Indexes into tDeliveryTime and into the chosen day's time strings. Both start at 0, which
	 * matches the time list that initData loads first.
	 */
	public int daySelected = 0;
	public int timeSelected = 0;
	
	boolean isDayMove=false;
	boolean isTimeMove=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setCanceledOnTouchOutside(true);
		setContentView(R.layout.vbuy_common_time_view);
		
		findView();
	}

	public void findView() {
		titleHint = (TextView) findViewById(R.id.addressTitleHint);
		closedBtn = (Button)findViewById(R.id.addressDialogBackBtn);
		okBtn = (Button)findViewById(R.id.timeDialogOkBtn);
		dayListView = (ListView)findViewById(R.id.dayListView);
		dayListView.setCacheColorHint(0);
		timeListView =  (ListView)findViewById(R.id.timeListView);
		timeListView.setCacheColorHint(0);
		
	}
	
	/**
	 * Needs findView to have run, so the dialog must already be created. It also needs a non-empty
	 * list, since the times at index 0 are loaded at once.
	 */
	public void initData(List<MyDeliveryTimeEntity> tDeliveryTime){
		this.tDeliveryTime = tDeliveryTime;
		DayAdapter adapter = new DayAdapter(tDeliveryTime);
		dayListView.setAdapter(adapter);
		setTimeListAdapter(0);
		setListener();
	}
	
	/**
	 * Replaces the time list's adapter with one over the given day's times; position is a data
	 * index into tDeliveryTime, not an adapter position.
	 */
	private void setTimeListAdapter(int position){
		TimeAdapter timeAdapter = new TimeAdapter(tDeliveryTime.get(position).getCurrentDayTime());
		timeListView.setAdapter(timeAdapter);
	}
	
	private void setListener(){
		dayListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// onScroll sets the flag on every scroll callback, so this only reacts once the
				// list comes to rest after movement.
				if(isDayMove && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isDayMove=false;
					//处理listview滑动后停止滑动后的状态
					//停在第一行
					if (mDayVisibleItemCount > 3) {
						mDayFirstVisibleItem += 1;
					}
					daySelected = mDayFirstVisibleItem;
					// setSelection scrolls that adapter position to the top, so the view lines up
					// with the index just stored.
					dayListView.setSelection(mDayFirstVisibleItem);
					// Choosing a day replaces the time list, so timeSelected starts over as well.
					timeSelected = 0;
					setTimeListAdapter(mDayFirstVisibleItem);
				}
				
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mDayFirstVisibleItem = firstVisibleItem;
				mDayVisibleItemCount = visibleItemCount;
				mDayTotalItemCount = totalItemCount;
				isDayMove = true;
				
			}
		});
		timeListView.setOnScrollListener(new AbsListView.OnScrollListener(){

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				if(isTimeMove && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE){
					isTimeMove=false;
					//处理listview滑动后停止滑动后的状态
					if (mTimeVisibleItemCount > 3) {
						mTimeFirstVisibleItem += 1;
					}
					timeSelected = mTimeFirstVisibleItem;
					timeListView.setSelection(mTimeFirstVisibleItem);
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				mTimeFirstVisibleItem = firstVisibleItem;
				mTimeVisibleItemCount = visibleItemCount;
				mTimeTotalItemCount = totalItemCount;
				isTimeMove = true;
				
			}
		});
	}
	
	/**
	 * Wraps the day entries with one blank row before and after them, so adapter position p shows
	 * entry p - 1.
	 */
	class DayAdapter extends BaseAdapter{
		
		List<MyDeliveryTimeEntity> timeList;
		
		
		
		int endPosition = 0;
		public DayAdapter(List<MyDeliveryTimeEntity> timeList){
			this.timeList = timeList;
		}

		@Override
		public int getCount() {
			int count =0;
			if(timeList != null){
				// endPosition is refreshed only here, so getView relies on getCount having run for
				// this list. Example: with 3 entries the count is 5, and positions 0 and 4 are
				// blank.
				endPosition = timeList.size() + 1;
				count = timeList.size() + 2;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.vbuy_common_time_item, null);
				holder.tv = (TextView)convertView.findViewById(R.id.comon_item_time_text);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			
			if(position == 0){
				holder.tv.setText("");
			}else if(position==endPosition){
				holder.tv.setText("");
			}else{
				holder.tv.setText(timeList.get(position-1).getCurrentDayStr());
			}
			return convertView;
		}
	}

	/**
	 * Uses the same padding as DayAdapter, but over plain time strings of one day.
	 */
	class TimeAdapter extends BaseAdapter{
		
		List<String> timeList;
		
		int endPosition = 0;
		public TimeAdapter(List<String> timeList){
			this.timeList = timeList;
		}

		@Override
		public int getCount() {
			int count =0;
			if(timeList != null){
				endPosition = timeList.size() + 1;
				count = timeList.size() + 2;
			}
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView == null){
				holder = new ViewHolder();
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.vbuy_common_time_item, null);
				holder.tv = (TextView)convertView.findViewById(R.id.comon_item_time_text);
				convertView.setTag(holder);
			}else
				holder = (ViewHolder) convertView.getTag();
			
			if(position == 0){
				holder.tv.setText("");
			}else if(position==endPosition){
				holder.tv.setText("");
			}else{
				holder.tv.setText(timeList.get(position-1));
			}
			return convertView;
		}
	}

	/**
	 * One holder type serves both adapters, since their rows share a single layout with one text
	 * view.
	 */
	class ViewHolder{
		private TextView tv;
	}
}
