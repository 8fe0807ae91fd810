/*
 * Shows the user's receiving persons from a remote service in a paged pull-to-refresh list, and
 * lets the user pick one to return to the caller, or add, edit or delete entries. onCreate reads
 * the launch extras, binds the views, registers listeners and loads the first page. getPersonList
 * posts a query with a limit and offset, then parses the JSON page and hands it to fillView.
 * fillView either replaces the adapter or appends to it, depending on the offset. Add and edit
 * both launch AddContactsActivity with one shared request code, so either one reloads the list
 * from offset 0 when it returns RESULT_OK.
 */
package com.belnevia.vbuy.buy;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.receiving.TPersonPage;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingPerson;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingQuery;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.adapter.ContactsAdapter;
import com.belnevia.vbuy.buy.dialog.CommonDialog;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 人员列表页面
 */
public class PresonListActivity extends VbuyBaseActivity implements View.OnClickListener{
	private TextView titleText ;
	private Button leftBtn;
	private Button rightBtn;
	private Button rightBtn2;
	private ListView mListView ;
	private PullToRefreshListView listview ;
	private View emptyView ;
	private BaseApplication base;
	/**
	 * Request code shared by the add and edit launches, which lets onActivityResult handle both
	 * with one check.
	 */
	private int ADD_PRESON_CODE = 0 ;
	private ContactsAdapter contactsAdapter ;
	/**
	 * Caller-supplied index that is echoed back in the result; -1 means no position extra was
	 * given.
	 */
	private int position = 0 ;
	/**
	 * Only the default value 0 makes row taps select a person and return it.
	 */
	private int fromType = 0;
	private RelativeLayout emptyLayout;
	private Button emptyText;
	private CommonDialog  commonDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.vbuy_preson_list_activity);
		base = (BaseApplication)getApplication() ;
		fromType = getIntent().getIntExtra("fromType", 0);
		// Defaulting to -1 lets the back button tell whether the caller expects a result.
		position = getIntent().getIntExtra("position", -1) ;
		init();
		setListener();
		// The first load always starts at offset 0, so fillView builds a fresh adapter.
		getPersonList(0);
	}
	
	private void init(){
		titleText = (TextView)findViewById(R.id.com_title_txt);
		leftBtn = (Button)findViewById(R.id.com_bt_left);
		rightBtn = (Button)findViewById(R.id.com_bt_right);
		rightBtn2 = (Button)findViewById(R.id.com_bt_right2);
		listview = (PullToRefreshListView)findViewById(R.id.vbuy_result_listview);
		// BOTH allows pulling down to reload from the start and pulling up to fetch the next page.
		listview.setMode(PullToRefreshBase.Mode.BOTH);
		emptyView = LayoutInflater.from(this).inflate(R.layout.vbuy_empty_result_view, null);
		TextView emptyTV = (TextView)emptyView.findViewById(R.id.empty_result);
		listview.setEmptyView(emptyView);
		emptyView.setVisibility(View.GONE);
		emptyTV.setText(R.string.contact_list_empty);
		mListView = listview.getRefreshableView() ;
		titleText.setText(getString(R.string.contact_list_title));
		leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
		rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_add_btn, 0, 0, 0);
		rightBtn2.setVisibility(View.INVISIBLE);
		emptyLayout = (RelativeLayout) this.findViewById(R.id.vbuy_empty_layout);
		emptyText = (Button)this.findViewById(R.id.vbuy_empty_layout_retry_btn);
	}
	
	/**
	 * Builds a new adapter when none exists, when the current one is empty, or when offset is 0;
	 * otherwise it appends the page. For example, with 10 rows loaded, a pull-up fetches offset 10
	 * and its rows are appended, while a pull-down at offset 0 replaces everything.
	 */
	private void fillView(final List<TReceivingPerson> addressList , int offset){
		if(contactsAdapter==null||contactsAdapter.getCount() <=0){
			// The adapter calls doCheck with a row index, which opens the edit/delete dialog for
			// that row.
			contactsAdapter = new ContactsAdapter(this, addressList,new ContactsAdapter.IDoCheck() {
				@Override
				public void doCheck(int currentIndex) {
    				showOperationDialog(currentIndex);
    			}
			});
			listview.setAdapter(contactsAdapter);
		}else{
			if(offset ==0){
				contactsAdapter = new ContactsAdapter(this, addressList,new ContactsAdapter.IDoCheck() {
					@Override
					public void doCheck(int currentIndex) {
        				showOperationDialog(currentIndex);
        			}
				});
				listview.setAdapter(contactsAdapter);
			}else{
				contactsAdapter.addMore(addressList);
				contactsAdapter.notifyDataSetChanged();
			}
		}
		
		// Runs on every branch so the pull indicator stops after each load.
		listview.onRefreshComplete();
	}
	
	private void setListener(){
		leftBtn.setOnClickListener(this);
		rightBtn.setOnClickListener(this);
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if(fromType==0){
					// Row positions reported here are one ahead of adapter indices, so tapping
					// position 1 selects the first person.
					setResultPerson(contactsAdapter.getReceivingPerson(arg2-1));
				}
			}
		});
		
		listview.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase refreshView) {
				// Without network the refresh must still be completed, or the pull indicator would
				// keep spinning.
				if(!ManyUtils.checkNetwork(PresonListActivity.this)){
					Constants.showLongToast(PresonListActivity.this, getResources().getString(R.string.vbuy_network_error_toast));
					listview.onRefreshComplete();
					return;
				}
				getPersonList(0);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase refreshView) {
				if(!ManyUtils.checkNetwork(PresonListActivity.this)){
					Constants.showLongToast(PresonListActivity.this, getResources().getString(R.string.vbuy_network_error_toast));
					listview.onRefreshComplete();
					return;
				}
				if(contactsAdapter!=null){
					// The offset equals the number of rows already loaded; with 20 loaded, the
					// next request asks for offset 20.
					getPersonList( contactsAdapter.getCount());
				}else{
					getPersonList( 0);
				}
			}

		});
		// Tapping the empty layout or its retry button reloads from offset 0.
		emptyLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPersonList(0);
				
			}
		});
		emptyText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getPersonList(0);
				
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		//返回
		case R.id.com_bt_left:
			//承载跳转页面
			if(position!=-1){
				setResultPerson(null);
				return ;
			}
			finish();
			break;
		//添加联系人
			case R.id.com_bt_right:
				Intent intent = new Intent();
				intent.setClass(this, AddContactsActivity.class);
				// The same request code as edit, so a successful add reloads the list.
				startActivityForResult(intent, ADD_PRESON_CODE);
				break;
		}
	}
	
	private void getPersonList(final int offset){
		// Without network only a toast is shown, and no progress dialog is opened.
		if(!ManyUtils.checkNetwork(this)){
			Constants.showLongToast(this, this.getString(R.string.vbuy_network_error_toast));
		}else{
			base.showProgressDialog(this);
			TReceivingQuery receivingQuery = new TReceivingQuery() ;
			// The page size comes from the shared constants; the offset selects which page to
			// fetch.
			receivingQuery.setLimit(VbuyContants.getInstance().GOODS_PRESON_LIST_LIMIT);
			receivingQuery.setOffset(offset);
			String url = "oReceivingService?_m=getPersonByUser";
			Map<String, Object> params = new HashMap<String, Object>();
			params.put("query", receivingQuery);
			postService(url, params, new AjaxCallBack<Object>(){
				
				@Override
				public void onSuccess(Object t, String url,
						String opCode, String error, String opRet, String exception) {
					super.onSuccess(t, url, opCode, error, opRet, exception);
					try {
						// Success needs opCode "0" and a non-empty opRet; otherwise the progress
						// dialog is closed, the empty layout is shown and the service's exception
						// text is toasted.
						if(opCode.equals("0") && ManyUtils.isNotEmpty(opRet)){
							Gson gson = new Gson();
							TPersonPage tPersonPage = gson.fromJson(opRet, TPersonPage.class);
							// A missing page or a null item list shows the empty layout, while an
							// empty list still goes through fillView.
							if(tPersonPage!=null&&tPersonPage.getItems()!=null){
								fillView(tPersonPage.getItems(), offset);
								visibleEmptyView(false);
							}else{
								visibleEmptyView(true);
							}
							base.dismissProgressDialog();
						}else{
							base.dismissProgressDialog();
							visibleEmptyView(true);
							Constants.showShortToast(PresonListActivity.this, exception);
						}
					} catch (Exception e) {
						// Exceptions from parsing or from view updates are only printed.
						e.printStackTrace();
					}
				}	
			});
		}
	}
	
	/**
	 * 跳转
	 * */
	public void setResultPerson(TReceivingPerson person){
		// Returns the caller's position and the chosen person (which may be null) with RESULT_OK,
		// then closes this screen.
		Intent intent = new Intent();
		intent.putExtra("position", position);
		intent.putExtra("person", person);
		setResult(Activity.RESULT_OK, intent);
		finish();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only RESULT_OK from an add or edit triggers a reload from the first page.
		if(requestCode ==ADD_PRESON_CODE){
			if(resultCode ==Activity.RESULT_OK){
				getPersonList(0);
			}
		}
	}
	
	/**
	 * Builds the operation dialog each time it opens, keeping the edit, delete and cancel buttons
	 * and hiding button3 to button7 and the close button; currentIndex is captured for the edit
	 * and delete actions.
	 */
	private void showOperationDialog(final int currentIndex){
		commonDialog = new CommonDialog(this);
		commonDialog.show();
		commonDialog.closedBtn.setVisibility(View.INVISIBLE);
		commonDialog.closedBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
		commonDialog.button1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
				updatePreson(currentIndex);
			}
		});
		commonDialog.button2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
				//显示确定删除
				VbuyFinishActivityDialog.getInstance().getVbuyFinishActivityDialog(PresonListActivity.this, "温馨提示", "你确定要删除吗？", new VbuyFinishActivityDialog.IVbuyFinishDialog() {
					@Override
					public void doPositive() {
						deletePreson(currentIndex);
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
		commonDialog.button8.setTextColor(Color.BLACK);
		commonDialog.button8.setBackgroundResource(R.drawable.com_bt_tip);
		commonDialog.button8.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				commonDialog.dismiss();
			}
		});
	}
	
	private void updatePreson(int currentIndex){
		Intent intent = new Intent();
		intent.setClass(this, AddContactsActivity.class);
		// The selected person is passed as an extra, so AddContactsActivity opens it for editing,
		// and its result comes back through ADD_PRESON_CODE.
		intent.putExtra(VbuyContants.getInstance().DELIVERY_PERSON_ENTITY,contactsAdapter.getReceivingPerson(currentIndex));
		startActivityForResult(intent, ADD_PRESON_CODE);
	}
	
	private void deletePreson(int currentIndex){
		if(!ManyUtils.checkNetwork(this)){
			Constants.showLongToast(this, this.getString(R.string.vbuy_network_error_toast));
		}else{
			String url = "oReceivingService?_m=deletePerson";
			Map<String, Object> params = new HashMap<String, Object>();
			// The id is read from the adapter row at the index captured when the dialog opened.
			params.put("personId", contactsAdapter.getReceivingPerson(currentIndex).getId());
			postService(url, params, new AjaxCallBack<Object>(){
				@Override
				public void onSuccess(Object t, String url,
						String opCode, String error, String opRet, String exception) {
					super.onSuccess(t, url, opCode, error, opRet, exception);
					try {
						// After a successful delete the whole list is fetched again from offset 0,
						// instead of the row being removed locally.
						if(opCode.equals("0")){
							getPersonList(0);
							Constants.showShortToast(PresonListActivity.this, "删除成功");
						}else{
							Constants.showShortToast(PresonListActivity.this, exception);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}	
			});
		}
	}

	/**
	 * These lifecycle overrides only call through to the superclass.
	 */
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
	 * true hides the list and shows the empty/retry layout; false does the reverse.
	 */
	private void visibleEmptyView(boolean execuate){
		if(execuate){
			listview.setVisibility(View.GONE);
			emptyLayout.setVisibility(View.VISIBLE);
		}else{
			listview.setVisibility(View.VISIBLE);
			emptyLayout.setVisibility(View.GONE);
		}
	}
}
