/*
 * Shows a pick list of either nationalities or industries, loaded from a local data helper, and
 * hands the chosen entry's name and code back to the calling activity. onCreate reads the "code"
 * and "flag" extras and prepares the views, then posts a GET_VALUES message to mHandler. The
 * handler shows a progress dialog and calls setValue, which queries SchoolLocaDataUtil and binds
 * the result to CAdapter. Tapping a row returns its name and code, while the back key or the left
 * button returns empty strings. The helper created in setValue is closed in onDestroy.
 */
package com.belnevia.smcp.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.School;
import com.belnevia.smcp.activity.registerAndlogin.SchoolLocaDataUtil;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;

import java.util.List;

public class SearchNationalityActivity extends UMActivity
{

	ListView schoolList;
	private Button leftBtn, rightBtn;
	private TextView middleText;
	BaseApplication base;
	SchoolLocaDataUtil sldu;
	CAdapter schoolAdapter;
	
	private final int GET_VALUES=0;
	
	String code = "",name = "";
	/**
	 * schoolOldIndex starts at 0, so the first tap first sets item 0's gone flag to true before
	 * marking the tapped row.
	 */
	int provinceOldIndex = 0,schoolOldIndex = 0;
	/**
	 * This default is replaced in onCreate. If the extra is missing, flag becomes "", no title is
	 * set and setValue leaves the list null, which the adapter reports as zero rows.
	 */
	String flag = "nationality";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.searchschool_choice_activity);
		base = (BaseApplication) getApplication();
		
		code = getIntent().getStringExtra("code")==null?"":getIntent().getStringExtra("code");
		flag = getIntent().getStringExtra("flag")==null?"":getIntent().getStringExtra("flag");
		findView();
		setListener();
		
		// The message code 0 equals GET_VALUES, so loading runs on a later pass of the main looper
		// rather than inside onCreate.
		mHandler.sendEmptyMessage(0);
	}

	private void findView()
	{
		schoolList = (ListView) findViewById(R.id.school_list);
		leftBtn = (Button) findViewById(R.id.left_btn);
		rightBtn = (Button) findViewById(R.id.right_btn);
		middleText = (TextView) findViewById(R.id.middle_text);
		EditText edit = (EditText)findViewById(R.id.search_edit);
		edit.setVisibility(View.GONE);
		ListView province = (ListView)findViewById(R.id.province_list);
		province.setVisibility(View.GONE);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release);
		// Only the two known flag values set a title; any other value keeps whatever the layout
		// defines.
		if(flag.equals("nationality")){
			middleText.setText(getResources().getString(R.string.nationality));
		}else if(flag.equals("industry")){
			middleText.setText(getResources().getString(R.string.industry));
		}
		// The right button is made invisible rather than gone, so it still takes its space in the
		// title bar.
		rightBtn.setVisibility(View.INVISIBLE);
	}

	private void setListener()
	{
		leftBtn.setOnClickListener(exitListener);
	}
	
	private void setValue(){
		sldu = new SchoolLocaDataUtil(this);
		List<School> list = null;
		if(flag.equals("nationality")){
			list = sldu.getNationality(code);
		}else if(flag.equals("industry")){
			// Industry lookup ignores the incoming code and always passes an empty filter.
			list = sldu.getIndustry("");
		}
		schoolAdapter=new CAdapter(list,SearchNationalityActivity.this);
		schoolList.setAdapter(schoolAdapter);
		// This closes the dialog opened by the handler just before setValue, after the adapter is
		// in place.
		base.dismissProgressDialog();
	}

	@Override
	public void onBackPressed() {
		finishActivity();
	}

	/**
	 * 返回空结果并关闭页面
	 */
	private void finishActivity() {
		// Cancelling still reports RESULT_OK, so the caller tells a cancel from a pick only by the
		// empty code and name.
		Intent intent = new Intent();  
        intent.putExtra("code", "");  
        intent.putExtra("name", "");  
        setResult(RESULT_OK, intent);  
        finish();
	}
	
	@Override
	protected void onDestroy()
	{
		sldu.closeDB();
		super.onDestroy();
	}
	
	// 自定义适配器
	class CAdapter extends BaseAdapter {

		List<School> mls;
		LayoutInflater mInflater;

		public CAdapter(List<School> ls, Context context) {
			mls = ls;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			// 获取List列表的总数
			return mls != null ? mls.size() : 0;
		}

		@Override
		public Object getItem(int arg0) {
			// 获取List中某一个元素
			return mls.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// 获取List中某一个元素的ID值
			return 0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// 动态创建页面
			SchoolViewHolder svHolder = null;

			if (convertView == null) {
				// 创建个性化页面

				svHolder = new SchoolViewHolder();
				convertView = mInflater.inflate(
						R.layout.searchschool_choice_activity_item, null);

				// 获取名称和选中标记的控件
				svHolder.schoolBtn = (TextView) convertView
						.findViewById(R.id.school_btn);
				svHolder.selectBtn = (Button) convertView
						.findViewById(R.id.selected_btn);

			} else {
				// The holder is stored as the tag at the end of every getView call, so a recycled
				// row always carries one.
				svHolder = (SchoolViewHolder) convertView.getTag();
			}
			
			if (mls.get(position).isGone()) {
				svHolder.selectBtn.setVisibility(View.GONE);
			} else {
				svHolder.selectBtn.setVisibility(View.VISIBLE);
			}
			svHolder.schoolBtn.setText(mls.get(position).getNameSchool());
			final int index = position;
			// A new listener is attached on each bind, and it captures this row's position for the
			// click.
			svHolder.schoolBtn.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Clears the flag on the previously tapped row, sets it on this row and
					// redraws before returning the result. Example: after tapping row 3 and then
					// row 5, row 3 is set back to gone=true and row 5 gets gone=false.
					if (schoolOldIndex != -1) {
						((School) schoolAdapter.getItem(schoolOldIndex)).setGone(true);
					}
					((School)schoolAdapter.getItem(index)).setGone(false);
					schoolOldIndex = index;
					schoolAdapter.notifyDataSetChanged();
					
					Intent intent = new Intent();  
			        intent.putExtra("name", mls.get(index).getNameSchool());  
			        intent.putExtra("code", mls.get(index).getCodeSchool());  
			        setResult(RESULT_OK, intent);  
			        finish();
				}
			});
			
			convertView.setTag(svHolder);
			
			// Rows whose gone flag is true get the "select" background; rows with gone=false get
			// the plain background.
			if (mls.get(position).isGone()) {
				convertView.setBackgroundResource(R.drawable.com_list_school_select);
			} else {
				convertView.setBackgroundResource(R.drawable.com_list_school);
			}

			return convertView;
		}
	}

	// 内部类
	static class SchoolViewHolder {
		TextView schoolBtn;
		Button selectBtn;
	}


	View.OnClickListener exitListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			finishActivity();
		}
	};
	
	Handler mHandler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case GET_VALUES:
				base.showProgressDialog(SearchNationalityActivity.this);
				setValue();
				break;

			default:
				break;
			}
		}
		
	};
}
