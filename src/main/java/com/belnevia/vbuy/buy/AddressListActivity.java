/*
 * Shows a shop's receiving addresses in a pull-to-refresh list and lets the user pick, add, edit
 * or delete one. At startup the school list is requested first, and only that request's success
 * callback starts the first address load, so the adapter is built with the school page if it
 * arrived. Address pages are fetched by limit and offset: offset zero replaces the list and a
 * larger offset appends to it. Adding and editing both go through AddAddressActivity under one
 * request code, and an OK result from it, like a successful delete, reloads from offset zero.
 * Picking a row returns its address to the caller together with the position the caller passed in.
 */
package com.belnevia.vbuy.buy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.domain.TSchoolPage;
import com.belnevia.scc.api.center.open.ecom.domain.TSchoolQuery;
import com.belnevia.scc.api.center.open.ecom.receiving.TAddressPage;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingAddress;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingQuery;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.adapter.AddressAdapter;
import com.belnevia.vbuy.buy.adapter.AddressAdapter.IDoCheck;
import com.belnevia.vbuy.buy.dialog.CommonDialog;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog.IVbuyFinishDialog;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class AddressListActivity extends VbuyBaseActivity implements
		OnClickListener {

	private Button leftBtn, rightBtn, rightBtn2, emptyText;
	private TextView titleText;
	private PullToRefreshListView listview;
	private RelativeLayout emptyLayout;
	private AddressAdapter addressAdapter;
	private BaseApplication base;
	private CommonDialog commonDialog;
	/**
	 * School data from the querySchool call; it stays null unless that call reports state "0" with
	 * data, and it is handed to each new adapter.
	 */
	private TSchoolPage schoolPage;

	/**
	 * Request code shared by the add and edit screens, so onActivityResult reloads the list after
	 * either one.
	 */
	private int ADD_ADDRESS_CODE = 0;
	/**
	 * Position from the caller, or -1 when none was given; it is echoed back unchanged in the
	 * result, and the back button uses it to choose between returning an empty result and just
	 * finishing.
	 */
	private int position = 0;

	private ListView mListView;
	private View emptyView;
	
	/**
	 * With 0, the default, a tapped row returns its address to the caller; any other value makes
	 * row taps do nothing.
	 */
	private int fromType = 0;
	/**
	 * Shop id from the intent, -1 when absent; it is sent with address queries and passed on to
	 * the add and edit screen.
	 */
	private long shopId = -1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.address_list);
		base = (BaseApplication) getApplication();
		
		fromType = getIntent().getIntExtra("fromType", 0);
		position = getIntent().getIntExtra("position", -1);
		shopId = getIntent().getLongExtra(
				VbuyContants.getInstance().CHAPMAN_ID, -1);

		// init must run before the request and the listeners because both use the views it looks
		// up; the address list itself is loaded from getSchoolArea's callback, not here.
		init();
		getSchoolArea();
		setListener();
	}

	private void init() {
		titleText = (TextView) findViewById(R.id.txt_title);
		leftBtn = (Button) findViewById(R.id.btn_left);
		rightBtn = (Button) findViewById(R.id.btn_right);
		rightBtn2 = (Button) findViewById(R.id.btn_right2);
		listview = (PullToRefreshListView) findViewById(R.id.addAddress_list);
		// Mode.BOTH enables pull-down, which reloads from offset 0, and pull-up, which fetches the
		// next page.
		listview.setMode(Mode.BOTH);

		emptyView = LayoutInflater.from(this).inflate(
				R.layout.layout_no_address, null);
		TextView emptyTV = (TextView) emptyView
				.findViewById(R.id.tv_empty_tip);
		listview.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
		emptyTV.setText(R.string.none_address_tip);

		mListView = listview.getRefreshableView();

		titleText.setText(getString(R.string.receiveMan_address));
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back,
				0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(
				R.drawable.com_bt_add_btn, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		emptyLayout = (RelativeLayout) findViewById(R.id.layout_empty);
		emptyText = (Button) findViewById(R.id.btn_empty);
	}

	/**
	 * Builds a fresh adapter when there is none with rows yet or when offset is 0, so a reload
	 * replaces the old rows; otherwise it appends the page to the current adapter. For example,
	 * with 10 rows shown, a pull-up at offset 10 appends while a pull-down at offset 0 rebuilds.
	 * Every path ends the refresh animation.
	 */
	private void fillView(List<TReceivingAddress> taddressList, int offset) {
		if (addressAdapter != null && addressAdapter.getCount() > 0) {
			if (offset == 0) {
				addressAdapter = new AddressAdapter(this, taddressList,
						schoolPage, new IDoCheck() {

							@Override
							public void doCheck(int position) {
								// doCheck receives an adapter index, which showOperationDialog
								// uses directly with getReceivingAddress.
								showOperationDialog(position);
							}
						});
				listview.setAdapter(addressAdapter);
			} else {
				addressAdapter.addMore(taddressList);
				addressAdapter.notifyDataSetChanged();
			}
		} else {
			addressAdapter = new AddressAdapter(this, taddressList, schoolPage,
					new IDoCheck() {

						@Override
						public void doCheck(int position) {
							showOperationDialog(position);
						}
					});
			listview.setAdapter(addressAdapter);
		}
		listview.onRefreshComplete();
	}

	private void setListener() {
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);

		listview.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Only in fromType 0 does a tap return the address; the index is reduced by one
				// because the refreshable list places a header row before the adapter's first
				// item.
				if (fromType == 0) {
					setResultAddress(
							addressAdapter.getAddress(position - 1),
							addressAdapter.getAddressId(position - 1));
				}
			}
		});
		listview.setOnRefreshListener(new OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				if (!ManyUtils.checkNetwork(AddressListActivity.this)) {
					Constants.showLongToast(AddressListActivity.this,
							getResources().getString(R.string.check_net));
					// The spinner is ended here because no request is made that would reach
					// fillView and end it.
					listview.onRefreshComplete();
				} else {
					getAddressList(0);
				}
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if (!ManyUtils.checkNetwork(AddressListActivity.this)) {
					Constants.showLongToast(AddressListActivity.this,
							getResources().getString(R.string.check_net));
					listview.onRefreshComplete();
				} else {
					if (addressAdapter != null
							&& addressAdapter.getCount() > 0) {
						// The current row count is the offset of the next page; for example, with
						// 20 rows loaded the request starts at offset 20.
						getAddressList(addressAdapter.getCount());
					} else {
						getAddressList(0);
					}
				}
			}
		});
		emptyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getAddressList(0);
			}
		});
		emptyText.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				getAddressList(0);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_left:
			// With a caller-supplied position, back returns RESULT_OK with a null address and id 0
			// instead of just finishing.
			if (position != -1) {
				setResultAddress(null, 0);
			} else {
				finish();
			}
			break;
		case R.id.btn_right:
			Intent intent = new Intent();
			intent.setClass(this, AddAddressActivity.class);
			intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, shopId);
			startActivityForResult(intent, ADD_ADDRESS_CODE);
			break;
		default:
			break;
		}
	}

	/**
	 * Fetches one page of addresses starting at offset, sized by GOODS_ADDRESS_LIST_LIMIT and
	 * filtered by shopId. Only state "0" with non-empty data fills the list; a null page or null
	 * item list shows the empty layout, and any other state shows it too and toasts the server
	 * message.
	 */
	private void getAddressList(final int offset) {
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this, getString(R.string.check_net));
		} else {
			// The progress dialog is dismissed in both branches of the success callback.
			base.showProgressDialog(this);
			String url = "oReceivingService?_m=getAddressByUser";
			TReceivingQuery receivingQuery = new TReceivingQuery();
			receivingQuery.setLimit(VbuyContants.getInstance()
					.GOODS_ADDRESS_LIST_LIMIT);
			receivingQuery.setOffset(offset);
			receivingQuery.setShopId(shopId);

			Map<String, Object> params = new HashMap<String, Object>();
			params.put("query", receivingQuery);

			postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(t, url, state, status, data, msg);
					try {
						if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
							Gson gson = new Gson();
							TAddressPage taddressPage = gson.fromJson(data,
									TAddressPage.class);
							if (taddressPage == null
									|| taddressPage.getItems() == null) {
								visibleEmptyView(true);
							} else {
								// An empty but non-null item list still goes through fillView and
								// shows the list, not the empty layout.
								fillView(taddressPage.getItems(), offset);
								visibleEmptyView(false);
							}
							base.dismissProgressDialog();
						} else {
							base.dismissProgressDialog();
							visibleEmptyView(true);
							Constants.showShortToast(
									AddressListActivity.this, msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}

			});
		}
	}

	/**
	 * Returns the echoed position, the address id and the address text with RESULT_OK, then closes
	 * this screen.
	 */
	public void setResultAddress(String address, long addressId) {
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("addressId", addressId);
		intent.putExtra("address", address);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	/**
	 * Opens the action dialog for the row at this adapter index: button1 edits, button2 deletes
	 * after a confirmation dialog, and button8 and the hidden close button only dismiss it; the
	 * other buttons are hidden.
	 */
	private void showOperationDialog(final int position) {
		commonDialog = new CommonDialog(this);
		commonDialog.show();
		commonDialog.closedBtn.setVisibility(View.INVISIBLE);
		commonDialog.closedBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});

		commonDialog.button1.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
				updateAddress(position);
			}
		});

		commonDialog.button2.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
				// The delete runs only from doPositive of the confirmation dialog; doNegative does
				// nothing.
				VbuyFinishActivityDialog.getInstance()
						.getVbuyFinishActivityDialog(AddressListActivity.this,
								"温馨提示", "你确定要删除吗？",
								new IVbuyFinishDialog() {

									@Override
									public void doPositive() {
										deleteAddress(position);
									}

									@Override
									public void doNegative() {
									}
								}).show();
			}
		});

		commonDialog.titleHint.setText("请选择操作方式");
		commonDialog.button1.setText("编辑");
		commonDialog.button2.setText("删除");
		commonDialog.button3.setVisibility(View.GONE);
		commonDialog.button4.setVisibility(View.GONE);
		commonDialog.button5.setVisibility(View.GONE);
		commonDialog.button6.setVisibility(View.GONE);
		commonDialog.button7.setVisibility(View.GONE);
		commonDialog.button8.setVisibility(View.VISIBLE);

		commonDialog.button8.setText("取消");
		commonDialog.button8.setTextColor(0xFF000000);
		commonDialog.button8.setBackgroundResource(R.drawable.com_bt_tip);
		commonDialog.button8.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
	}

	/**
	 * Opens the add screen with the selected address entity attached, under the same request code
	 * as adding, so a saved edit reloads the list.
	 */
	private void updateAddress(int position) {
		Intent intent = new Intent();
		intent.setClass(this, AddAddressActivity.class);
		intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, shopId);
		intent.putExtra(VbuyContants.getInstance().DELIVERY_ADDRESS_ENTITY,
				addressAdapter.getReceivingAddress(position));
		startActivityForResult(intent, ADD_ADDRESS_CODE);
	}

	/**
	 * Deletes by the address id of the row at this index; on state "0" the whole list is reloaded
	 * from offset 0 rather than the row being removed locally, and any other state toasts the
	 * server message.
	 */
	private void deleteAddress(final int position) {
		if (!ManyUtils.checkNetwork(this)) {
			Constants.showLongToast(this, getString(R.string.check_net));
		} else {
			String url = "oReceivingService?_m=deleteAddress";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("addressId", addressAdapter.getReceivingAddress(position)
					.getId());
			postService(url, params, new AjaxCallBack<Object>() {

				@Override
				public void onSuccess(Object t, String url, String state,
						String status, String data, String msg) {
					super.onSuccess(t, url, state, status, data, msg);
					try {
						if (state.equals("0")) {
							getAddressList(0);
							Constants.showShortToast(AddressListActivity.this,
									"删除成功");
						} else {
							Constants.showShortToast(AddressListActivity.this,
									msg);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}

				}

			});
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other results, such as a cancelled add or edit, leave the list as it is.
		if (requestCode == ADD_ADDRESS_CODE && resultCode == Activity.RESULT_OK) {
			getAddressList(0);
		}
	}

	/**
	 * Requests every school in one page, with limit Integer.MAX_VALUE, offset 0 and shop id -1.
	 * Whatever state comes back, the callback then loads the first address page, so the address
	 * list waits for this call and uses schoolPage only if it parsed.
	 */
	private void getSchoolArea() {
		String url = "oDomainService?_m=querySchool";
		TSchoolQuery schoolQuery = new TSchoolQuery();
		schoolQuery.setLimit(Integer.MAX_VALUE);
		schoolQuery.setOffset(0);
		schoolQuery.setShopId(-1);

		Map<String, Object> params = new HashMap<String, Object>();
		params.put("query", schoolQuery);

		postService(url, params, new AjaxCallBack<Object>() {

			@Override
			public void onSuccess(Object t, String url, String state,
					String status, String data, String msg) {
				super.onSuccess(t, url, state, status, data, msg);
				try {
					if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
						Gson gson = new Gson();
						schoolPage = gson.fromJson(data, TSchoolPage.class);
					}
					getAddressList(0);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * Shows either the list or the empty layout, never both; tapping the empty layout or its
	 * button reloads from offset 0.
	 */
	private void visibleEmptyView(boolean isVisale){
		if(isVisale){
			listview.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
