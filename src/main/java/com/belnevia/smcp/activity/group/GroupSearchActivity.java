/*
 * Shows circle search results for a keyword and lets the user open, join, leave or apply to a
 * listed circle. onCreate reads the keyword from the "searchTxt" intent extra and posts it to the
 * search service. onHttpRequestSuccess routes each reply by comparing its url with the last url
 * stored in the matching static field. Pulling the list starts FooterRefreshTask, which after a
 * pause requests the nextPage url and appends its rows to the adapter. The item-click and button
 * listeners set item before calling joinGroup or exitGroup, and onActivityResult reads it after
 * the apply screen returns.
 */
package com.belnevia.smcp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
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
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 搜索小组结果界面
 * 
 * */
public class GroupSearchActivity extends UMActivity {
	private BaseApplication base;
	private ListView listView;
	private GroupHomeEntity group=new GroupHomeEntity();
	private List<GroupHomeEntity> searchList=new ArrayList<GroupHomeEntity>();
	private MyAdapter myAdapter;
	/**
	 * Each of these four holds the last url sent for its request kind, so a reply can be matched
	 * by string equality; being static, they are shared by every instance of this activity.
	 */
	private static String GET_SEARCH_RESULT="";
	private static String GET_SEARCH_RESULT_MORE="";
	private static String EXIT_GROUP="";
	private static String JOIN_GROUP="";
	private Button titleLeft,titleRight,search;
	/**
	 * Adapter index of the row last tapped or whose join button was pressed; joinGroup, exitGroup
	 * and onActivityResult read it later.
	 */
	private int item;
	/**
	 * Entities captured when a join or exit request is sent, so the reply updates that same row
	 * object even if item changes meanwhile.
	 */
	private GroupHomeEntity joinTarget,exitTarget;
	private TextView title;
	private EditText edit;
	private String searchTxt="";
	/**
	 * Url of the next page from the last reply, or empty when the reply had no "nextPage" value;
	 * an empty value stops further paging.
	 */
	private String nextPage="";
	private PullToRefreshListView mPullToRefreshView;
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.group_search_result);
        base=(BaseApplication)this.getApplication();
        findView();
        // The search runs before listeners are attached, using the keyword findView copied from
        // the intent.
        getSearchResult();
        addListener();
	}
	private void getSearchResult(){
		base.showProgressDialog(this);
		// The url is stored before posting so onHttpRequestSuccess can recognise the reply by
		// comparing urls.
		GET_SEARCH_RESULT="/sid/circleService/vid/getSearchCircleList?";
		AjaxParams params=new AjaxParams();
		params.put("nameCircle", searchTxt);	
		post(GET_SEARCH_RESULT,params);
	}
	private void getSearchResultMore(){
		// The server-supplied next-page url is requested as is; storing it first lets the reply
		// reach the append branch.
		GET_SEARCH_RESULT_MORE = nextPage;
		get(GET_SEARCH_RESULT_MORE);
	}
	private void joinGroup(){
		joinTarget=(GroupHomeEntity)myAdapter.getItem(item);
		// joinTarget is taken before sending; a successful reply sets its join flag to "0", which
		// getView renders with the leave label.
		JOIN_GROUP="/sid/circleService/vid/postJoinCircle?action=join&idCircle="+myAdapter.getIdCircle(item);
		get(JOIN_GROUP);
	}
	private void exitGroup(){
		exitTarget=(GroupHomeEntity)myAdapter.getItem(item);
		// On success the captured row's flag becomes "1", so its button shows the join label
		// again.
		EXIT_GROUP="/sid/circleService/vid/postJoinCircle?action=exit&idCircle="+myAdapter.getIdCircle(item);
		get(EXIT_GROUP);
	}
	private void findView(){
		titleLeft=(Button)findViewById(R.id.title_left);
		titleRight=(Button)findViewById(R.id.title_right);
		title=(TextView)findViewById(R.id.title_context);
		edit=(EditText)findViewById(R.id.search_text);
		
		search=(Button) findViewById(R.id.search_bt);
		mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
    	listView = mPullToRefreshView.getRefreshableView();
    	
    	search.setBackgroundResource(R.drawable.circle_bt_search);
    	titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(View.GONE);
		title.setText(getString(R.string.info_search_result));
		edit.setHint(R.string.info_keyword_hint);
		
		// The keyword is also shown in the box so the user can edit it and search again.
		searchTxt=this.getIntent().getStringExtra("searchTxt");
		edit.setText(searchTxt);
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
				GroupSearchActivity.this.finish();
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				searchTxt=edit.getText().toString().trim();
				// Blank or whitespace-only input sends nothing, and the current results stay on
				// screen.
				if(searchTxt.length()>0){
					getSearchResult();
				}
			}
		});
		edit.setOnEditorActionListener(new OnEditorActionListener() {
			
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only the Done action triggers a search, but returning true consumes every editor
				// action, so none gets default handling.
				if(actionId==EditorInfo.IME_ACTION_DONE){
					searchTxt=edit.getText().toString().trim();
					if(searchTxt.length()>0){
						getSearchResult();
					}
				}
				return true;
			}
		});
		//下拉刷新监听
		mPullToRefreshView.setOnRefreshListener(new OnRefreshListener<ListView>(){
    		@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				
    			// A pull only loads the next page; it never reloads the first page.
    			new FooterRefreshTask().execute();
				
			}
    	});
    	//点击某条记录
		listView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// The list position is one past the adapter index here, so tapping the first
				// result (position 1) uses index 0.
				item=arg2-1;
				myAdapter.getIsView(arg2-1);
					Intent intent=new Intent(GroupSearchActivity.this,GroupDetailActivity.class);
					intent.putExtra("idCircle", myAdapter.getIdCircle(arg2-1));
					startActivity(intent);
					overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				
			}
		});
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		LogUtil.getLogger().d("requestCode---->"+requestCode);
		LogUtil.getLogger().d("resultCode---->"+resultCode);
		// Only request code 119 is handled, the one the row button sends for circles whose range
		// is "2"; other results are ignored.
		if ( resultCode == RESULT_OK) {
			switch (requestCode) {
			case 119:
				
				String applyOk=data.getStringExtra("ApplyOk");
				// An "ApplyOk" of "1" marks the tapped row with flag "2", which getView shows with
				// the apply label; any exception here, such as from a null adapter, is caught and
				// printed.
				if("1".equals(applyOk)){
					try {
						((GroupHomeEntity)myAdapter.getItem(item)).setIsJoin("2");
						myAdapter.notifyDataSetChanged();
					} catch (Exception e) {
						
						e.printStackTrace();
					}
				}
				break;
			}
		}
	}
	@Override
	protected void onHttpRequestSuccess(Object obj, String url,
			final String state, String status, final String data, String msg) {
		
		super.onHttpRequestSuccess(obj, url, state, status, data, msg);
		// Replies are matched against the stored request urls in this order, and the first equal
		// one decides the branch.
		if(url.equals(GET_SEARCH_RESULT)){
			base.dismissProgressDialog();
			try {
				// If parsing fails, searchList and nextPage keep their previous values and the
				// state check below still runs.
				JSONObject json = new JSONObject(data);
				searchList=group.setAll(json, "list");
				nextPage=json.isNull("nextPage") ? "":json.getString("nextPage");
			} catch (Exception e) {
				
				e.printStackTrace();
			}
			// State "0" with a message stays silent here; state "1" either shows the results or
			// clears the list and shows a no-result toast.
			if("0".equals(state) && msg.length() > 0){
			}else if("1".equals(state)){
				if(searchList.size() > 0){
					fillView();
				}else{
					// A null adapter empties the list view, while myAdapter still points to the
					// earlier adapter.
					listView.setAdapter(null);
						CustomToast.ShowToast(this, getString(R.string.unluck_search_no), Gravity.BOTTOM, 0, 100);
				}
			}
		}else if(url.equals(GET_SEARCH_RESULT_MORE)){
			try {
				JSONObject json = new JSONObject(data);
				// The new page replaces searchList, and only its rows are appended to the
				// adapter's own list.
				searchList=group.setAll(json, "list");
				nextPage=json.isNull("nextPage") ? "":json.getString("nextPage");
			} catch (Exception e) {
				mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if("0".equals(state) && msg.length() > 0){
				CustomToast.ShowToast(this, msg, Gravity.BOTTOM,
						0, 100);
			}else if("1".equals(state)){
				if(searchList.size() > 0){
					myAdapter.addMoreItem(searchList);
					myAdapter.notifyDataSetChanged();
				}
			}
			// Runs for every reply of this kind so the pull indicator stops, even when a parse
			// error already stopped it.
			mPullToRefreshView.onRefreshComplete();
		}else if(url.equals(JOIN_GROUP)){
			base.dismissProgressDialog();
			if("0".equals(state) && msg.length() > 0){
				
			}else if("1".equals(state)){
				// Flags the circle home page for refresh after a membership change.
				Constants.refreshCircleHomePage=true;
				CustomToast.ShowToast(this,msg,Gravity.BOTTOM,0,50);
				joinTarget.setIsJoin("0");
				myAdapter.notifyDataSetChanged();
			}
		}else if(url.equals(EXIT_GROUP)){
			base.dismissProgressDialog();
			if("0".equals(state) && msg.length() > 0){
				
			}else if("1".equals(state)){
				Constants.refreshCircleHomePage=true;
				CustomToast.ShowToast(this,msg,Gravity.BOTTOM,0,50);
				exitTarget.setIsJoin("1");
				myAdapter.notifyDataSetChanged();
			}
		}
	}
	/**
	 * Waits two seconds on a worker thread, then on the UI thread either requests the next page
	 * or, when nextPage is empty, only ends the pull indicator.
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
				getSearchResultMore();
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
		private List<GroupHomeEntity> all;
		private Context context;
		private MyAdapter(Context context,List<GroupHomeEntity> all) {
			this.mInflater = LayoutInflater.from(context);  
			this.all = all;
			this.context = context;
		}
		/**
		 * Appends the given rows to the list the adapter was built with; callers must call
		 * notifyDataSetChanged afterwards.
		 */
		public void addMoreItem(List<GroupHomeEntity> alls){
			int countNum=alls.size();
			for (int i = 0; i < countNum; i++) {
				all.add(alls.get(i));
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
		public String getIdCircle(int position) {
			return all.get(position).getIdCircle();
		}
		public String getIsJoin(int position) {
			return all.get(position).getIsJoin();
		}
		public String getIsView(int position) {
			return all.get(position).getIsView();
		}
		/**
		 * Rows are reused through the MyView holder kept as the view tag, and every field is
		 * rebound, since a recycled row may still show another circle's data.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView mv;
			if (convertView == null) {
				mv = new MyView();
				 
				convertView = mInflater.inflate(R.layout.group_list_item,null);
				mv.iv = (ImageView) convertView.findViewById(R.id.logo);
				mv.groupJoin = (Button)convertView.findViewById(R.id.group_join);
				mv.groupName = (TextView) convertView.findViewById(R.id.group_name);
				mv.groupIntroduce = (TextView)convertView.findViewById(R.id.group_introduce);
				mv.groupTie = (TextView)convertView.findViewById(R.id.group_ie);
				mv.groupJinghua = (TextView)convertView.findViewById(R.id.group_jinghua);
				mv.groupChengyuan = (TextView)convertView.findViewById(R.id.group_chengyuan);
				convertView.setTag(mv);
			} else {
				mv = (MyView)convertView.getTag();
			}
			// An empty image url shows the default avatar without calling the image loader.
			if(all.get(position).getImageCircle().length()>0){
				imageLoader.displayImage(all.get(position).getImageCircle(), mv.iv, R.drawable.circle_ic_defaultavatar_list_120, roundOptions);
			}else{
				mv.iv.setImageResource(R.drawable.circle_ic_defaultavatar_list_120);
			}
			mv.groupIntroduce.setText(all.get(position).getDescCircle());
			mv.groupName.setText(all.get(position).getNameCircle());
			mv.groupTie.setText(getString(R.string.info_post_count)+" "+all.get(position).getNumPost());
			mv.groupJinghua.setText(getString(R.string.info_essence_count)+all.get(position).getNumEssence());
			mv.groupChengyuan.setText(getString(R.string.info_member_count)+" "+all.get(position).getNumMember());
			// Join flag to button: "0" gives the leave label, "1" the join label, "2" the apply
			// label, "3" the join label on the grey background; any other value hides the button
			// but keeps its space.
			if("0".equals(getIsJoin(position))){
				mv.groupJoin.setBackgroundResource(R.drawable.com_bt_a3);
				mv.groupJoin.setText(getString(R.string.info_relieve));
				mv.groupJoin.setVisibility(View.VISIBLE);
			}else if("1".equals(getIsJoin(position))){
				mv.groupJoin.setText(getString(R.string.info_join));
				mv.groupJoin.setBackgroundResource(R.drawable.com_bt_a1);
				mv.groupJoin.setVisibility(View.VISIBLE);
			}else if("2".equals(getIsJoin(position))){
				mv.groupJoin.setBackgroundResource(R.drawable.com_bt_a3);
				mv.groupJoin.setText(getString(R.string.info_apply));
				mv.groupJoin.setVisibility(View.VISIBLE);
			}else if("3".equals(getIsJoin(position))){
				mv.groupJoin.setText(getString(R.string.info_join));
				mv.groupJoin.setBackgroundResource(R.drawable.com_bt_a3);
				mv.groupJoin.setVisibility(View.VISIBLE);
			}else{
				mv.groupJoin.setVisibility(View.INVISIBLE);
			}
			
			// A new listener is set on each bind so the captured position matches the row now
			// shown.
			mv.groupJoin.setOnClickListener(new View.OnClickListener() {			
				@Override
				public void onClick(View v) {
					item=position;
					String type=all.get(position).getRangeCircle();
					// With flag "1", range type "2" opens the apply screen for result 119, and any
					// other range sends the join request at once; flags other than "0", "1" and
					// "3" do nothing.
					if("1".equals(getIsJoin(position))){
						if("2".equals(type)){
							Intent intent=new Intent(context,GroupApplyTextActivity.class);
							intent.putExtra("idCircle", getIdCircle(position));
							intent.putExtra("flagWhich", "0");
							startActivityForResult(intent, 119);
							overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
						}else{
							joinGroup();
						}

					}else if("0".equals(getIsJoin(position))){
						exitGroup();
					}else if("3".equals(getIsJoin(position))){
							String msg=getResources().getString(R.string.info_belong);
							CustomToast.ShowToast(context, msg,Gravity.BOTTOM,0,100);
					}
				}
			});
			return convertView;
		}
	}
	/**
	 * Holds one row's child views so getView looks them up only when it inflates a new row.
	 */
	static class MyView {
		ImageView iv;
		TextView groupName;
		Button groupJoin;
		TextView groupIntroduce;
		TextView groupTie;
		TextView groupJinghua;
		TextView groupChengyuan;
	}
}
