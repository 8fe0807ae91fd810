/*
 * Lets the user choose a hometown from a two-level province/city list read from the local
 * t_code_district table, and refreshes that table from a server reply. onCreate loads the
 * provinces and their cities into group and childList, reads the latest time_modify into
 * timestamp, then binds the adapter. A Handler message with what 1 broadcasts a request whose URL
 * carries that timestamp. PostListReceiver, registered only between onStart and onStop, parses the
 * reply, writes its rows with updateData and reloads the list. Tapping a city copies its code and
 * name into static fields of UserInfoActivity and FriendByNearActivity, then closes the screen.
 */
package com.belnevia.smcp.activity.usercenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.friends.FriendByNearActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.usercenter.DBManager;
import com.belnevia.smcp.common.widget.CustomToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class UserHometownActivity extends UMActivity {
	private MyExpandableListAdapter expandableAdapter;
	private ExpandableListView expandableList;
	private Button titleLeft, titleRight;
	private TextView title;
	private DBManager dbm;
	private SQLiteDatabase db;
	/**
	 * Stays empty until getTimestamp runs; it is appended as-is to the request URL.
	 */
	private String timestamp = "";
	private PostListReceiver plr = new PostListReceiver();
	/**
	 * Replaced on each reply that parses; when parsing fails, the previous list is kept and used.
	 */
	private List<ProvinceList> postList = new ArrayList<ProvinceList>();
	private String childCode = "";
	private String groupCode = "";
	private String childName = "";
	private String groupName = "";

	/**
	 * One entry per level-1 row, in query order; the adapter's group positions index into it.
	 */
	private List<UserHomeTownEntity> group = new ArrayList<UserHomeTownEntity>();
	/**
	 * Parallel to group: entry i is a one-key map from province i's code to that province's
	 * cities.
	 */
	private List<Map<String, List<UserHomeTownEntity>>> childList = new ArrayList<Map<String, List<UserHomeTownEntity>>>();

	/**
	 * Only what == 1 sends anything; every other value is ignored.
	 */
	private Handler myHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Intent intent = new Intent(
					"smcporgaction_to_request_service");
			// Case 1 sends a request broadcast whose URL ends with the current timestamp.
			switch (msg.what) {
			case 1:
				intent.putExtra("key_public_nodule_action",
						"smcporgget_post_list");
				intent.putExtra("url",
						"/sid/userCenterService/vid/getAllDistrictList?timestamp="
								+ timestamp);
				sendBroadcast(intent);
				break;
			}
			super.handleMessage(msg);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_community);
		// Order matters: findView must run before fillView so expandableList exists, and inintData
		// must fill group and childList before fillView hands them to the adapter.
		findView();
		inintData();
		// Opens its own DBManager because inintData has already closed the previous one.
		getTimestamp();
		fillView();
		addListener();
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Replies that arrive while the activity is stopped are not received, because this
		// registration is undone in onStop.
		registerReceiver(plr, new IntentFilter(
				"smcporgresult_get_post_list"));
	}

	@Override
	protected void onStop() {
		super.onStop();
		unregisterReceiver(plr);
	}

	private void findView() {
		titleLeft = (Button) findViewById(R.id.public_title_button_left_bt);
		titleRight = (Button) findViewById(R.id.public_title_button_right_bt);
		title = (TextView) findViewById(R.id.public_title_content_tv);
		expandableList = (ExpandableListView) findViewById(R.id.common_position_elv);
		titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		titleRight.setVisibility(Button.GONE);
		title.setText(getString(R.string.hometown));
	}

	private void fillView() {
		expandableAdapter = new MyExpandableListAdapter(UserHometownActivity.this,
				group, childList);
		expandableList.setAdapter(expandableAdapter);
	}

	private void addListener() {
		titleLeft.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		expandableList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				// Records the expanded province's code, and onChildClick sets it again on every
				// tap.
				groupCode = group.get(groupPosition).getPcode();
			}
		});
		expandableList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

			@Override
			public boolean onChildClick(ExpandableListView parent, View v,
					int groupPosition, int childPosition, long id) {
				groupCode = group.get(groupPosition).getPcode();
				childCode = expandableAdapter.getUserHomeTownEntity(groupPosition,
						childPosition).getPcode();
				groupName = group.get(groupPosition).getName();
				childName = expandableAdapter.getUserHomeTownEntity(groupPosition,
						childPosition).getName();
				if (groupName.equals(childName)) {
					UserInfoActivity.nameHometown = childName;
				} else {
					UserInfoActivity.nameHometown = childName;
				}
				// The choice travels back through static fields, so the receiving screens read it
				// from those fields.
				UserInfoActivity.codeHometown = childCode;
				FriendByNearActivity.isSetUserInfo = true;
				FriendByNearActivity.codeHometown = childCode;
				FriendByNearActivity.nameHometown = childName;
				UserHometownActivity.this.finish();
				// Returning false leaves the click to the list's default handling.
				return false;
			}
		});
	}

	public void initProvince() {
		Cursor cursor = null;
		try {
			String sql = "select name_district,code_district from t_code_district where lev_district=1";
			cursor = db.rawQuery(sql, null);
			// The do-while reads a row before testing, so an empty result throws inside the try,
			// is caught, and leaves group unchanged.
			cursor.moveToFirst();
			do {
				String name = cursor.getString(cursor
						.getColumnIndex("NAME_DISTRICT"));
				String code = cursor.getString(cursor
						.getColumnIndex("CODE_DISTRICT"));
				UserHomeTownEntity myListItem = new UserHomeTownEntity();
				myListItem.setName(name);
				myListItem.setPcode(code);
				group.add(myListItem);
			} while (cursor.moveToNext());
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
	}

	/**
	 * Returns the level-2 rows whose code_parent equals pcode; when there are none, it returns one
	 * entry built from the province's own name and code. For example, a province coded "A" with no
	 * level-2 rows yields the single child {cityName, "A"}, so every group stays selectable.
	 */
	public List<UserHomeTownEntity> initCity(String pcode, String cityName) {
		List<UserHomeTownEntity> child = new ArrayList<UserHomeTownEntity>();
		Cursor cursor = null;
		try {
			String sql = "select code_district,name_district from t_code_district where lev_district=2 and  code_parent=?";
			cursor = db.rawQuery(sql, new String[] { String.valueOf(pcode) });
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					String code = cursor
							.getString(cursor
									.getColumnIndex("CODE_DISTRICT"));
					String name = cursor
							.getString(cursor
									.getColumnIndex("NAME_DISTRICT"));
					UserHomeTownEntity myListItem = new UserHomeTownEntity();
					myListItem.setName(name);
					myListItem.setPcode(code);
					child.add(myListItem);
				} while (cursor.moveToNext());
			} else {
				UserHomeTownEntity myListItem = new UserHomeTownEntity();
				myListItem.setName(cityName);
				myListItem.setPcode(pcode);
				child.add(myListItem);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		return child;
	}

	private void inintData() {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		initProvince();

		// The loop keeps childList in the same order as group, so position i in each refers to the
		// same province.
		int groupSize = group.size();
		for (int i = 0; i < groupSize; i++) {
			Map<String, List<UserHomeTownEntity>> map = new HashMap<String, List<UserHomeTownEntity>>();

			List<UserHomeTownEntity> childs = new ArrayList<UserHomeTownEntity>();
			childs = initCity(group.get(i).getPcode(), group.get(i).getName());
			map.put(group.get(i).getPcode(), childs);
			childList.add(map);
		}
		// Both handles are closed here, which is why later methods open a new DBManager.
		dbm.closeDatabase();
		db.close();
	}

	public void getTimestamp() {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		Cursor cursor = null;
		try {
			// An aggregate query always returns one row, so getCount is 1 even for an empty table.
			String sql = "select max (time_modify) from t_code_district";
			cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			if (cursor.getCount() > 0) {
				do {
					timestamp = cursor
							.getString(cursor
									.getColumnIndex("TIME_MODIFY"));

				} while (cursor.moveToNext());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		cursor.close();
		dbm.closeDatabase();
		db.close();
	}

	/**
	 * Upserts each received record by code_district: it updates the row when one exists and
	 * inserts it otherwise. Every value goes through String.valueOf, so a null field is stored as
	 * the text "null".
	 */
	public void updateData(List<ProvinceList> pro) {
		dbm = new DBManager(this);
		dbm.openDatabase();
		db = dbm.getDatabase();
		try {
			int size = pro.size();

			for (int i = 0; i < size; i++) {
				String sql = "select code_district from t_code_district where code_district=?";
				Cursor cursor = db.rawQuery(sql,
						new String[] { String.valueOf(pro.get(i).getCodeDistrict()) });
				if (cursor.getCount() > 0) {
					String sql3 = "update t_code_district set name_district=?,lev_district=?,code_parent=?,time_modify=?"
							+ "where code_district=?";
					db.execSQL(sql3, new Object[] {
							String.valueOf(pro.get(i).getNameDistrict()),
							String.valueOf(pro.get(i).getLevDistrict()),
							String.valueOf(pro.get(i).getCodeParent()),
							String.valueOf(pro.get(i).getTimeModify()),
							String.valueOf(pro.get(i).getCodeDistrict()) });
				} else {
					// The insert fills columns by position: code, name, level, parent, a blank
					// string, then modify time.
					String sql2 = "insert into t_code_district values (?,?,?,?,' ',?)";
					db.execSQL(sql2, new Object[] {
							String.valueOf(pro.get(i).getCodeDistrict()),
							String.valueOf(pro.get(i).getNameDistrict()),
							String.valueOf(pro.get(i).getLevDistrict()),
							String.valueOf(pro.get(i).getCodeParent()),
							String.valueOf(pro.get(i).getTimeModify()) });
				}
				cursor.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	class PostListReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String state = intent.getStringExtra("key_result");
			String msg = intent.getStringExtra("key_message");
			String data = intent.getStringExtra("data");
			try {
				// A parse failure is only printed, and the code then falls through to the state
				// checks.
				JSONObject json = new JSONObject(data);
				postList = ProvinceList.getProvince(json);
			} catch (Exception e) {
				e.printStackTrace();
			}

			// A state of "0" with a message shows a toast, a state of "1" applies the data, and
			// any other state does nothing.
			if ("0".equals(state) && msg.length() > 0) {
				CustomToast.ShowToast(UserHometownActivity.this, msg,
						Gravity.BOTTOM, 0, 50);
			} else if ("1".equals(state)) {
				// Order matters: rows are written first, inintData then rebuilds the lists from
				// the updated table, and fillView attaches a new adapter so the list shows them.
				updateData(postList);
				inintData();
				fillView();
			}
		}

	}

}
