/*
 * Shows the pending join applications for one circle and lets the user accept or refuse them one
 * at a time, or accept all of them at once. onCreate reads idCircle from the intent, then
 * getApplyList sends a request. onHttpRequestSuccess parses the reply into applyList, and fillView
 * binds it to the list. The row buttons and the title's right button store the chosen row's index
 * and user code in the static fields pos and codeUser, then send the accept or refuse request. The
 * reply handler then removes that row or clears the list, and rebuilds the adapter.
 */
package com.belnevia.smcp.activity.group;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class GroupApplyForActivity extends UMActivity {

	private Button titleLeft,titleRight;
	private TextView title;
	private ListView listView;
	private MyAdapter myAdapter;
	private List<GroupApplyForEntity> applyList = new ArrayList<GroupApplyForEntity>();
	private String idCircle = "";
	private BaseApplication base;
	private SharedPreferences prefs;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.group_apply_for);
		base = (BaseApplication)getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		findView();
		Intent intent = getIntent();
		// A missing extra becomes "" so that string concatenation in the request paths never
		// inserts the text "null".
		idCircle = intent.getStringExtra("idCircle")==null?"":intent.getStringExtra("idCircle");
		getApplyList();
		addListener();
	}
	
	/**
	 * Each request path is stored here just before it is sent. onHttpRequestSuccess tells replies
	 * apart by comparing the reply's url to these fields, so a path must be assigned before its
	 * get call.
	 */
	private static String GET_APPLY_LIST = "";
	private static String GET_APPLY_OK = "";
	private static String GET_APPLY_NO = "";
	
	private void getApplyList(){
		base.showProgressDialog(GroupApplyForActivity.this);
		GET_APPLY_LIST = "/sid/circleService/vid/getCircleMemberApply?idCircle="+idCircle;
		get(GET_APPLY_LIST);
	}
	
	private void getApplyOk(){
		base.showProgressDialog(GroupApplyForActivity.this);
		// Reads the static codeUser set by a row button or by the title button. When it is empty,
		// the reply handler clears the whole list instead of removing one row.
		GET_APPLY_OK = "/sid/circleService/vid/postCircleMemberAgree?codeUsers="+codeUser+"&idCircle="+idCircle;
		get(GET_APPLY_OK);
	}
	
	private void getApplyNo(){
		base.showProgressDialog(GroupApplyForActivity.this);
		GET_APPLY_NO = "/sid/circleService/vid/postCircleMemberRefuse?codeUser="+codeUser+"&idCircle="+idCircle;
		get(GET_APPLY_NO);
	}
	
	private void findView(){
		titleLeft = (Button)findViewById(R.id.titleLeft);
		titleRight = (Button)findViewById(R.id.titleRight);
		title = (TextView)findViewById(R.id.title);
		listView = (ListView)findViewById(R.id.listView);
		title.setText(getResources().getString(R.string.group_apply_list_title));
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setBackgroundResource(R.drawable.com_ic_allagree);	
	}
	
	/**
	 * A non-empty list gets a fresh adapter on every call. An empty or null list hides the
	 * accept-all button and removes the adapter, so once the last application is handled the
	 * screen shows no rows.
	 */
	private void fillView(){
		if(applyList!=null&&applyList.size()>0){
			myAdapter = new MyAdapter(this, applyList);
			listView.setAdapter(myAdapter);
		}else{
			titleRight.setVisibility(View.GONE);
			listView.setAdapter(null);
		}
	}
	
	/**
	 * Posts fillView to the UI thread with runOnUiThread. The accept and refuse reply branches use
	 * this path after they change applyList.
	 */
	void updateList() {	 
        runOnUiThread(new Runnable() {
            public void run() {
            	fillView();           	
            }});      
    }
	
	private void addListener(){
		
		titleLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		titleRight.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// An empty user code accepts every pending application
				codeUser = "";
				getApplyOk();
			}
		});
		
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
				// Opens the applicant's detail screen. Without a login, the same intent and the
				// target class go to the login helper instead of being started. This local
				// codeUser shadows the static field.
				String codeUser = myAdapter.getCodeUser(arg2);
				Intent intent = new Intent(GroupApplyForActivity.this, UserDetailActivity.class);
				intent.putExtra("codeUser", codeUser);
				if (ManyUtils.isLogin(prefs)) {
					startActivity(intent);
					overridePendingTransition(R.anim.screen_open_enter, R.anim.screen_open_exit);
				} else {
					ManyUtils.toLoginActivity(intent, GroupApplyForActivity.this, UserDetailActivity.class);
				}
			}
		});
	}
	
	/**
	 * Shared between the row buttons and the reply handler: pos is the adapter index to remove,
	 * and codeUser is the applicant sent with the accept or refuse request.
	 */
	private static int pos;
	private static String codeUser;
	private class MyAdapter extends BaseAdapter {

		private Context context;
		private List<GroupApplyForEntity> all;
		private LayoutInflater mInflater = null;

		private MyAdapter(Context context, List<GroupApplyForEntity> all) {
			this.mInflater = LayoutInflater.from(context);
			this.all = all;
			this.context = context;
		}

		public int getCount() {
			return all.size();
		}

		public Object getItem(int position) {
			return all.get(position);
		}

		public long getItemId(int position) {
			return 0;
		}
		
		public String getCodeUser(int position){
			
			return all.get(position).getCodeUser();
		}
		
		public View getView(final int position, View convertView, ViewGroup parent) {
			MyView holder = null;
			final int point = position;
			
			// A recycled row is reused only when its holder was built for this same position;
			// otherwise a new row is inflated. This keeps each holder's flag equal to the row
			// index it shows.
			if (null == convertView || ((MyView) convertView.getTag()).flag!=position) {
				holder = new MyView();
				holder.flag = position;
				convertView = mInflater.inflate(R.layout.group_apply_for_list_item, null);
				holder.userPhoto = (ImageView) convertView.findViewById(R.id.userPhoto);
				holder.userName = (TextView) convertView.findViewById(R.id.userName);
				holder.userV = (ImageView) convertView.findViewById(R.id.userV);
				holder.applyTime = (TextView)convertView.findViewById(R.id.applyTime);
				holder.applyInfo = (TextView)convertView.findViewById(R.id.applyInfo);
				holder.applyOk = (Button)convertView.findViewById(R.id.applyOk);
				holder.applyNo = (Button)convertView.findViewById(R.id.applyNo);
				
			} else {
				holder = (MyView) convertView.getTag();
			}
			
			// The entity parser turns missing JSON values into "", so these length checks get a
			// string. An empty photo URL falls back to the default avatar. An empty certify URL
			// hides the badge but keeps its space, because it uses INVISIBLE rather than GONE.
			if(all.get(position).getImageUser().length()>0){
				imageLoader.displayImage(all.get(position).getImageUser(), holder.userPhoto, R.drawable.com_ic_defaultavatar_boy,
						roundOptions);
			} else {
				holder.userPhoto.setImageResource(R.drawable.com_ic_defaultavatar_boy);
			}
			
			if(all.get(position).getUserCertifyUrl().length()>0){
				holder.userV.setVisibility(View.VISIBLE);
				imageLoader.displayImage(all.get(position).getUserCertifyUrl(),
						holder.userV, -1, options);
			} else {
				holder.userV.setVisibility(View.INVISIBLE);
			}
			
			holder.userName.setText(all.get(position).getNameUser());
			holder.applyInfo.setText(all.get(position).getMessage());
			holder.applyTime.setText(all.get(position).getTimeApply());
			
			// point is a final copy of position so the listener can read it later. A click stores
			// the row index and user code in the static fields that the reply handler reads.
			holder.applyOk.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pos = point;
					codeUser = all.get(point).getCodeUser();
					getApplyOk();
				}
			});
			
			holder.applyNo.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					pos = point;
					codeUser = all.get(point).getCodeUser();
					getApplyNo();
				}
			});
			
			convertView.setTag(holder);
			// The first row gets the top drawable, the last row gets the bottom one, and all
			// others get the middle one. With a single row, position 0 matches first, so that row
			// shows the top drawable.
			if (position == 0) {
				convertView.setBackgroundResource(R.drawable.com_list_up);
			} else {
				if (position == all.size() - 1) {
					convertView.setBackgroundResource(R.drawable.com_list_down);
				} else {
					convertView.setBackgroundResource(R.drawable.com_list_middle);
				}
			}
			return convertView;
		}
	}
	
	static class MyView {
		TextView applyInfo,applyTime,userName;
		ImageView userPhoto,userV;
		Button applyOk,applyNo;
		int flag = -1;
	}
	
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,
			String code, String jsonData, String message) {
		super.onHttpRequestSuccess(obj, url, state, code, jsonData, message);
		// The list reply is parsed before the state is checked. If parsing throws, applyList keeps
		// its earlier contents, and only state "1" binds the list.
		if(url.equals(GET_APPLY_LIST)){
			base.dismissProgressDialog();
			try {
				JSONObject jsonObject = new JSONObject(jsonData);
				applyList = GroupApplyForEntity.getApplyList(jsonObject);
			} catch (Exception e) {
				e.printStackTrace();
			}
			if("0".equals(state)&&message.length()>0){
				// error reported by the server: nothing to update
			}else if("1".equals(state)){
				fillView();
			}
		}else if(url.equals(GET_APPLY_OK)){
			base.dismissProgressDialog();
			if("0".equals(state)&&message.length()>0){
				// error reported by the server: nothing to update
			}else if("1".equals(state)){
				CustomToast.ShowToast(GroupApplyForActivity.this, message, Gravity.BOTTOM, 0, 50);
				// Example: accepting row 2 of 5 leaves four entries, and updateList rebuilds the
				// adapter. Accept-all sends an empty codeUser, so the list is cleared and fillView
				// hides the accept-all button.
				if(codeUser.length()>0){
					applyList.remove(pos);				
				}else{
					applyList.clear();
				}
				updateList();
			}
		}else if(url.equals(GET_APPLY_NO)){
			base.dismissProgressDialog();
			if("0".equals(state)&&message.length()>0){
				// error reported by the server: nothing to update
			}else if("1".equals(state)){
				if(message.length()>0){
					CustomToast.ShowToast(GroupApplyForActivity.this, message, Gravity.BOTTOM, 0, 50);
				}
				// A refusal always removes the single row at pos. The toast appears only when the
				// server sent a message.
				applyList.remove(pos);
				updateList();
			}
		}
	}
}
