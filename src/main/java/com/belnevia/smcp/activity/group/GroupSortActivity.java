/*
 * Lists circle categories for the user to pick and returns the choice to the calling screen.
 * onCreate loads the first page from the category service; the reply is parsed into
 * GroupTypeEntity rows, and a pull on the list fetches the nextPage url and appends further rows.
 * Tapping a row sets RESULT_OK with its "codeCat" and "nameCat" extras and finishes, and the row
 * whose name equals the "groupType" extra gets a check mark. The search box and button are hidden,
 * though their listeners still open GroupSearchActivity for a non-empty keyword.
 */
package com.belnevia.smcp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 搜索小组分类界面
 * 
 * */
public class GroupSortActivity extends UMActivity {
	private BaseApplication base;
	private ListView listView;
	private RelativeLayout searchBg;
	private GroupTypeEntity group=new GroupTypeEntity();
	private List<GroupTypeEntity> searchList=new ArrayList<GroupTypeEntity>();
	private MyAdapter myAdapter;
	/**
	 * Holds the last next-page url sent, so its reply can be told apart from the first-page reply;
	 * being static, it is shared by all instances.
	 */
	private static String GET_SEARCH_RESULT_MORE="";
	private Button titleLeft,titleRight,search;
	private TextView title;
	private EditText edit;
	/**
	 * Next-page url from the last parsed reply; an empty value stops paging.
	 */
	private String nextPage="";
	/**
	 * Name of the category chosen earlier, which getView marks with a check; empty when the caller
	 * passed none.
	 */
	private String groupType="";
	private PullToRefreshListView mPullToRefreshView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_sort);
        base=(BaseApplication)this.getApplication();
        // A missing extra becomes "" so getView can call equals on it without a null check.
        groupType=this.getIntent().getStringExtra("groupType")==null? "":this.getIntent().getStringExtra("groupType");
        findView();
        getData();
        addListener();
	}
	private void getData(){
		base.showProgressDialog(this);
		get("/sid/circleService/vid/circleCats");
	}
	private void getDataMore(){
		GET_SEARCH_RESULT_MORE= nextPage;
		get(GET_SEARCH_RESULT_MORE);
	}
	private void findView(){
		titleLeft=(Button)findViewById(R.id.title_left);
		titleRight=(Button)findViewById(R.id.title_right);
		title=(TextView)findViewById(R.id.title_context);
		edit=(EditText)findViewById(R.id.search_text);
		edit.setVisibility(View.GONE);
		search=(Button) findViewById(R.id.search_bt);
		search.setVisibility(View.GONE);
		searchBg=(RelativeLayout)findViewById(R.id.search_bg);
		searchBg.setVisibility(View.GONE);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    	listView = mPullToRefreshView.getRefreshableView();
    	
    	search.setBackgroundResource(R.drawable.circle_bt_search);
    	titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(View.GONE);
		title.setText(getString(R.string.unluck_search_sort));
		edit.setHint(R.string.info_keyword_hint);
	}
	
	private void fillView(){
		listView.setVisibility(View.VISIBLE);
    	myAdapter=new MyAdapter(this, searchList);
    	listView.setAdapter(myAdapter);
		
	}
	private void addListener(){		
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {				
				GroupSortActivity.this.finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				String searchTxt=edit.getText().toString().trim();
				if(searchTxt.length()>0){
					Intent intent=new Intent(GroupSortActivity.this,GroupSearchActivity.class);
					intent.putExtra("searchTxt", searchTxt);
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				}
			}
		});
		edit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				if(actionId==EditorInfo.IME_ACTION_DONE){
					String searchTxt=edit.getText().toString().trim();
					if(searchTxt.length()>0){
						Intent intent=new Intent(GroupSortActivity.this,GroupSearchActivity.class);
						intent.putExtra("searchTxt", searchTxt);
						startActivity(intent);
						overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
					}
				}
				return true;
			}
		});
		//点击某条记录
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {

					Intent i=new Intent();
					// The list position is one past the adapter index, so the first row (position
					// 1) returns the code and name at index 0.
					i.putExtra("codeCat", myAdapter.getCodeCat(arg2-1));
					i.putExtra("nameCat", myAdapter.getNameCat(arg2-1));				
					setResult(RESULT_OK,i);
					finish();
				
			}
		});
		//下拉刷新监听
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>(){
    		@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
    			new FooterRefreshTask().execute();
			}
    	});
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, final String state, String status, final String data, String msg) {
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		if(url.equals("/sid/circleService/vid/circleCats")){
			base.dismissProgressDialog();
			try {
				JSONObject json = new JSONObject(data);
				// group is replaced by the parsed object, which carries both the category list and
				// the next-page url.
				group = group.getGoupType(json, "catList");
				searchList=group.getCatList();
				// If parsing throws, the earlier list and nextPage stay as they were.
				nextPage=group.getNextPage();
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			if("0".equals(state) && msg.length() > 0){
				
			}else if("1".equals(state)){
				if(searchList.size() > 0){
					fillView();
				}
			}
		}
		else if(url.equals(GET_SEARCH_RESULT_MORE)){
			// Starts empty so a failed parse adds no rows.
			List<GroupTypeEntity> searchListMore=new ArrayList<GroupTypeEntity>();
			try {
				JSONObject json = new JSONObject(data);
				group = group.getGoupType(json, "catList");
				searchListMore=group.getCatList();
				nextPage=group.getNextPage();
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if("0".equals(state) && msg.length() > 0){
			}else if("1".equals(state)){
				if(searchListMore.size() > 0){
					// If the first page had no rows, no adapter exists yet, so this page becomes
					// the list and builds one; otherwise its rows are appended.
					if(myAdapter==null){
						searchList=searchListMore;
						fillView();
					}else{
						myAdapter.addMoreItem(searchListMore);
						myAdapter.notifyDataSetChanged();
					}
				}
			}
			// Ends the pull indicator for every next-page reply, whatever its state.
			mPullToRefreshView.onRefreshComplete();
		}
	}
	/**
	 * Waits two seconds, then requests the next page if nextPage is non-empty; otherwise it only
	 * stops the pull indicator.
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
		@Override
        protected String[] doInBackground(Void... params) {
            // Simulates a background job.
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }
       
		@Override
        protected void onPostExecute(String[] result) {
			if (nextPage.length()>0) {
				getDataMore();
			}else {
				runOnUiThread(new Runnable() {	
					@Override
					public void run() {
						
						mPullToRefreshView.onRefreshComplete();  		         
						
					}
				});
			}
            super.onPostExecute(result);
       }
	}
	private class MyAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null; 
		private List<GroupTypeEntity> all;
		private Context context;
		private MyAdapter(Context context,List<GroupTypeEntity> all) {
			this.mInflater = LayoutInflater.from(context);  
			this.all = all;
			this.context = context;
		}
		public void addMoreItem(List<GroupTypeEntity> alls){
			// A null or empty page adds nothing.
			if(alls!=null && alls.size()>0){
				int countNum=alls.size();
				for (int i = 0; i < countNum; i++) {
					all.add(alls.get(i));
				}
			}
		}
		@Override
		public int getCount() {
			return all.size();
		}
		@Override
		public Object getItem(int position) {
			return all.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}
		public String getCodeCat(int position) {
			return all.get(position).getCodeCat();
		}
		public String getNameCat(int position) {
			return all.get(position).getNameCat();
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView mv;
			if (convertView == null) {
				mv = new MyView();

				convertView = mInflater.inflate(R.layout.group_sort_list_item,null);
				mv.groupType = (TextView)convertView.findViewById(R.id.group_sort);		
				convertView.setTag(mv);
			} else {
				mv = (MyView)convertView.getTag();
			}
			mv.groupType.setText(all.get(position).getNameCat());
			// Shows a trailing check on the row whose name equals groupType and clears it on all
			// others, since a recycled row may still carry an old mark.
			if(groupType.equals(all.get(position).getNameCat())){
				mv.groupType.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.com_ic_select_list, 0);
			}else{
				mv.groupType.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
			}
			return convertView;
		}
	}
	static class MyView {
		TextView groupType;
	}
}
