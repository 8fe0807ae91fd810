/*
 * Lists the user's blacklist and lets each row be moved into or out of it. onCreate posts the
 * getUserBlackList request, and its reply and any pullBlackUser reply both arrive in
 * onHttpRequestSuccess, matched by action path and acted on only when retCode is "1". A row's
 * action button stores its position in mSelecPos and shows dialog 11, whose texts onPrepareDialog
 * fills from that row's state. Confirming calls goToBlack, which posts with the position as the
 * request object so the reply flips that row. A progress dialog opens around each request and
 * closes at the end of every success callback.
 */
package com.belnevia.smcp.activity.usercenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.BlackUserEntitiy;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.List;

import net.tsz.afinal.http.AjaxParams;

public class BlackUserManagerActivity extends UMActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private Adapter mAdapter;
	private ListView mLvBlackList;
	private Button mBtnBack;
	private Button mBtnHome;
	private TextView mTvTitle;
	/**
	 * Row index that the dialog and the toggle request act on; set from the action button's tag
	 * and starts at 0.
	 */
	private int mSelecPos;
	private BaseApplication mApplication;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
		findView();
		loadData();
	}

	/**
	 * Sets the layout before findView runs, since findView looks up views in it, and keeps the
	 * application object for the progress dialog helpers.
	 */
	private void init() {
		setContentView(R.layout.black_list);
		mApplication = (BaseApplication) getApplication();
	}

	private void findView() {
		mBtnBack = (Button) findViewById(R.id.title_bar4_left);
		mTvTitle = (TextView) findViewById(R.id.title_bar4_caption);
		mBtnHome = (Button) findViewById(R.id.title_bar4_right);
		mLvBlackList = (ListView) findViewById(R.id.lv_blacklist);
		TextView emptyView = (TextView) findViewById(R.id.tv_empty);

		mBtnBack.setBackgroundResource(R.drawable.com_bt_ttb_back);
		mBtnHome.setBackgroundResource(R.drawable.com_bt_ttb_home);
		mTvTitle.setText(R.string.black_list_setting);
		// The empty view shows the network error text, so it appears whenever the adapter is
		// missing or has no rows, including before the first reply.
		emptyView.setText(R.string.network_error);

		mLvBlackList.setEmptyView(emptyView);
		mBtnBack.setOnClickListener(this);
		mBtnHome.setOnClickListener(this);
		mLvBlackList.setOnItemClickListener(this);
		mBtnHome.setVisibility(View.VISIBLE);
	}

	private void loadData() {
		getBlackList();
	}

	public void getBlackList() {
		mApplication.showProgressDialog(this);
		postObj(mSelecPos, "/sid/userCenterService/vid/getUserBlackList");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_bar4_right:// 主页
			ManyUtils.toMainActivty();
			break;
		case R.id.title_bar4_left:
			onBackPressed();
			break;
		case R.id.tv_empty:
			getBlackList();
			break;
		case R.id.btn_actionbtn:
			// The tag is the row position that ViewHolder.build stored on the button.
			mSelecPos = (Integer) v.getTag();
			showDialog(11);
			break;
		default:
			break;
		}
	}

	@Override
	@SuppressWarnings("unchecked")
	protected void onHttpRequestSuccess(Object obj, String action,
			String retCode, String retCodeText, String retData, String msg) {
		super.onHttpRequestSuccess(obj, action, retCode, retCodeText, retData,
				msg);
		if ("/sid/userCenterService/vid/getUserBlackList".equals(action)) {
			if ("1".equals(retCode)) {
				Gson gson = new Gson();
				// retData is expected to be a JSON array of BlackUserEntitiy objects; Gson maps it
				// through the TypeToken's generic list type.
				List<BlackUserEntitiy> retList = gson.fromJson(retData,
						new TypeToken<List<BlackUserEntitiy>>() {
						}.getType());
				if (retList != null) {
					LogUtil.getLogger().d("retList size:" + retList.size());
					// The first successful reply creates the adapter around the parsed list and
					// attaches it; later replies only call notifyDataSetChanged on the existing
					// adapter.
					if (mAdapter == null) {
						mAdapter = new Adapter(BlackUserManagerActivity.this,
								retList);
						mLvBlackList.setAdapter(mAdapter);
					} else {
						mAdapter.notifyDataSetChanged();
					}
				}
			}
		} else if ("/sid/userDetailService/vid/pullBlackUser".equals(action)) {
			if ("1".equals(retCode)) {
				// obj is the mSelecPos value that goToBlack passed to postObj, so this is the row
				// that was confirmed even if mSelecPos changed meanwhile.
				int pos = (Integer) obj;
				BlackUserEntitiy entitiy = mAdapter.getItem(pos);
				Log.v("dddd", "DYNAMIC_PULL_BLACK_URLentitiy.getState():"
						+ entitiy.getState());
				// Flips the local state to match what was sent: 0 becomes 1 and any non-zero value
				// becomes 0, then the row redraws with the other button label.
				entitiy.setState(entitiy.getState() == 0 ? 1 : 0);
				mAdapter.notifyDataSetChanged();
			}
		}
		// Runs for every action and retCode, so the progress dialog closes even when the server
		// reports failure.
		mApplication.dismissProgressDialog();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public Dialog onCreateDialog(int id, Bundle bundle) {
		Dialog dialog = null;
		switch (id) {
		case 11: {
			CustomDialog.Builder myd3 = new CustomDialog.Builder(this);
			// Texts are left empty here because onPrepareDialog binds the title, message and
			// positive label from the selected row each time the dialog is shown.
			myd3.setTitle("");
			myd3.setMessage("");
			myd3.setPositiveButton("", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					goToBlack();
				}
			});
			myd3.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dialog.dismiss();
						}
					});
			dialog = myd3.create();
		}
			break;
		default:
			break;
		}
		return dialog;
	}

	@Override
	protected void onPrepareDialog(int id, Dialog dialog) {
		switch (id) {
		case 11:
			CustomDialog customDialog = (CustomDialog) dialog;
			String title = "";
			String message = "";
			String ok = "";
			BlackUserEntitiy entitiy = mAdapter.getItem(mSelecPos);
			Log.v("dddd", "onPrepareDialog.getState():" + entitiy.getState());
			// A non-zero state counts as blacklisted and offers removal; state 0 offers adding.
			if (entitiy.getState() != 0) {
				title = getString(R.string.move_out_of_black_list);
				message = getString(R.string.are_you_sure_move_out_of_black_list);
				ok = getString(R.string.move_out_of_black_list_do);
			} else {
				title = getString(R.string.move_to_black_list);
				message = getString(R.string.are_you_sure_move_to_black_list);
				ok = getString(R.string.move_to_black_list_do);
			}
			customDialog.bindTitle(title);
			customDialog.bindMessage(message);
			customDialog.bindPositiveButton(ok);
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the toggle request for the selected row: codeUser identifies the user, and the
	 * request object is the row index so the reply can find it.
	 */
	private void goToBlack() {
		BlackUserEntitiy entitiy = mAdapter.getItem(mSelecPos);
		Log.v("dddd", "goToBlack.getState():" + entitiy.getState());
		AjaxParams params = new AjaxParams();
		params.put("codeUser", entitiy.getCodeUser());
		// Sends the new state (1 = blacklist, 0 = remove); the server response flips it locally.
		params.put("state", entitiy.getState() == 0 ? "1" : "0");
		postObj(mSelecPos, "/sid/userDetailService/vid/pullBlackUser", params);
		mApplication.showProgressDialog(this);
	}

	@Override
	public void onItemClick(AdapterView<?> aView, View v, int position, long id) {
		Intent intent = new Intent(this, UserDetailActivity.class);
		intent.putExtra("codeUser", mAdapter.getItem(position).getCodeUser());
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right, R.anim.in_from_right2);
	}

	public class Adapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Context mContext;
		private List<BlackUserEntitiy> mData;

		public Adapter(Context c, List<BlackUserEntitiy> data) {
			mContext = c;
			mInflater = LayoutInflater.from(mContext);
			this.mData = data;
		}

		@Override
		public int getCount() {
			return mData.size();
		}

		@Override
		public BlackUserEntitiy getItem(int position) {
			return mData.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Log.v("dds", "getView");
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.user_center_friend,
						null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// build runs on every call, recycled view or not, so the holder shows the current
			// position's data.
			holder.build(position,mData.get(position));
			// One row gets the single shape; otherwise the first is up, the last down, the rest
			// middle, so three rows at positions 0, 1, 2 get up, middle, down.
			if (getCount() == 1) {
				convertView.setBackgroundResource(R.drawable.com_list_single);
			} else if (position == 0) {
				convertView.setBackgroundResource(R.drawable.com_list_up);
			} else if (position == mData.size() - 1) {
				convertView.setBackgroundResource(R.drawable.com_list_down);
			} else {
				convertView.setBackgroundResource(R.drawable.com_list_middle);
			}
			return convertView;
		}

		class ViewHolder {
			ImageView ivUserHeadIcon,ivLevelV,ivUserSex;
			TextView tvUsername,tvUserInfo;
			Button btnAction;//黑名单按钮
			private ViewHolder(View view){
				ivUserHeadIcon = (ImageView) view.findViewById(R.id.iv_user_head);
				ivLevelV = (ImageView) view.findViewById(R.id.user_V);
				tvUsername = (TextView) view.findViewById(R.id.tv_username);
				ivUserSex = (ImageView) view.findViewById(R.id.iv_user_sex);
				tvUserInfo = (TextView) view.findViewById(R.id.tv_user_content);
				btnAction = (Button) view.findViewById(R.id.btn_actionbtn);
			}
			void build(int position,BlackUserEntitiy entity){
				// The position tag tells the activity's onClick which row's button was pressed; it
				// is reset on each bind because views are recycled across rows.
				btnAction.setTag(position);
				btnAction.setOnClickListener(BlackUserManagerActivity.this);
				tvUsername.setText(entity.getNameUser());
				tvUserInfo.setText(entity.getIntroduction());
				// codeSex "2" selects the girl icon and default avatar; any other value, including
				// null, selects the boy ones.
				if ("2".equals(entity.getCodeSex())) {
					ivUserSex.setImageResource(R.drawable.user_ic_girl);
				} else {
					ivUserSex.setImageResource(R.drawable.user_ic_boy);
				}
				imageLoader.displayImage(entity.getUserCertifyUrl(), ivLevelV, options);
				// A non-empty icon URL is loaded with the sex-matching default as placeholder; an
				// empty one shows the default directly.
				if (entity.getIconUser().length() > 0) {
					if ("2".equals(entity.getCodeSex())) {
						imageLoader.displayImage(entity.getIconUser(), ivUserHeadIcon,
								R.drawable.com_ic_defaultavatar_girl, roundOptions);
					} else {
						imageLoader.displayImage(entity.getIconUser(), ivUserHeadIcon,
								R.drawable.com_ic_defaultavatar_boy, roundOptions);
					}
				} else {
					if ("2".equals(entity.getCodeSex())) {
						ivUserHeadIcon
								.setImageResource(R.drawable.com_ic_defaultavatar_girl);
					} else {
						ivUserHeadIcon
								.setImageResource(R.drawable.com_ic_defaultavatar_boy);
					}
				}
				
				// The button label offers the opposite of the current state, matching the dialog
				// texts in onPrepareDialog.
				if (entity.getState()== 0) {
					btnAction.setText(R.string.move_to_black_list);
				} else {
					btnAction.setText(R.string.move_out_of_black_list);
				}
			}
		}
	}
}
