/*
 * Activity for adding or editing a receiving address that is tied to a school and campus of a
 * shop. onCreate reads an optional address and a shop id from the intent, binds the views, then
 * loads that shop's schools. The parsed list is kept in schoolPage, and schoolIndex and
 * schoolAreaIndex point into it: setValue sets them first, and the two list dialogs change them
 * later. Submitting checks the typed address, builds a TReceivingAddress from the selected indices
 * and posts it, finishing with RESULT_OK on success. Leaving while any field has text asks for
 * confirmation first.
 */
package com.belnevia.vbuy.buy;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.belnevia.scc.api.center.open.ecom.domain.TCampus;
import com.belnevia.scc.api.center.open.ecom.domain.TSchool;
import com.belnevia.scc.api.center.open.ecom.domain.TSchoolPage;
import com.belnevia.scc.api.center.open.ecom.domain.TSchoolQuery;
import com.belnevia.scc.api.center.open.ecom.receiving.TReceivingAddress;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.buy.dialog.CommonListDialog;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog;
import com.belnevia.vbuy.buy.dialog.VbuyFinishActivityDialog.IVbuyFinishDialog;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

public class AddAddressActivity extends VbuyBaseActivity implements OnClickListener {
    
    /**
     * Address passed in for editing, or null in add mode. It decides the title in init, whether
     * createAddress reuses an id, and whether setValue looks for a matching school and campus.
     */
    private TReceivingAddress receivingAddress;
    /**
     * Shop whose schools are queried; it is -1 when the intent has no CHAPMAN_ID extra.
     */
    private long shopId = -1;
    
    private BaseApplication base;
    private TextView schoolEdit;
    private TextView schoolAreaEdit;
    private EditText addressEdit;
    private Button createAddressBtn;
    private TextView titleText;
    private Button leftBtn;
    private Button rightBtn;
    private Button rightBtn2;
    /**
     * Parsed school query result. It stays null until getSchoolArea succeeds, so the click
     * handlers and createAddress check it before indexing.
     */
    private TSchoolPage schoolPage;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbuy_add_address_activity);
        
        base = (BaseApplication)getApplication();
        // Yields null when the extra is absent, and that null puts the screen in add mode.
        receivingAddress = getIntent().getSerializableExtra(VbuyContants.getInstance().DELIVERY_ADDRESS_ENTITY) == null ? null : (TReceivingAddress)getIntent().getSerializableExtra(VbuyContants.getInstance().DELIVERY_ADDRESS_ENTITY);
        shopId = getIntent().getLongExtra(VbuyContants.getInstance().CHAPMAN_ID, -1);
        // init runs before setListener because the listeners attach to the views it looks up, and
        // getSchoolArea runs last because its callback writes into those views.
        init();
        setListener();
        
        getSchoolArea();
    }
    
    private void init() {
        addressEdit = (EditText)findViewById(R.id.vbuy_create_delivery_address);
        schoolEdit = (TextView)findViewById(R.id.vbuy_delivery_address_school);
        schoolAreaEdit = (TextView)findViewById(R.id.vbuy_delivery_address_school_area);
        createAddressBtn = (Button)findViewById(R.id.vbuy_create_delivery_address_btn);
        
        titleText = (TextView)findViewById(R.id.vbuy_create_orders_title);
        leftBtn = (Button)findViewById(R.id.com_back_btn);
        rightBtn = (Button)findViewById(R.id.com_add_btn);
        rightBtn2 = (Button)findViewById(R.id.com_delect_btn);
        
        // In edit mode only the free-text address is filled here; the school and campus texts wait
        // until setValue runs after the query returns.
        if (receivingAddress == null) {
            titleText.setText(getString(R.string.address_add_title));
        } else {
            titleText.setText(getString(R.string.address_edit_title));
            fillView();
        }
        // The shared header gets a back icon, and both right-hand buttons are hidden since this
        // screen does not use them.
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
        rightBtn.setVisibility(View.INVISIBLE);
        rightBtn2.setVisibility(View.INVISIBLE);
    }
    
    private void fillView() {
        addressEdit.setText(receivingAddress.getAddress());
    }
    
    private void setListener() {
        schoolEdit.setOnClickListener(this);
        schoolAreaEdit.setOnClickListener(this);
        createAddressBtn.setOnClickListener(this);
        leftBtn.setOnClickListener(this);
    }
    
    @Override
    public void onClick(View v) {
        // Both picker fields do nothing until the list has loaded with at least one school. The
        // campus picker then indexes with schoolIndex, which setValue or the school dialog has
        // set.
        switch (v.getId()) {
        case R.id.vbuy_delivery_address_school:
            if (schoolPage == null)
                return;
            if (schoolPage.getItems() != null && schoolPage.getItems().size() > 0)
                showSchool();
            break;
        case R.id.vbuy_delivery_address_school_area:
            if (schoolPage == null)
                return;
            if (schoolPage.getItems() == null || schoolPage.getItems().size() <= 0)
                return;
            showSchoolArea();
            break;
        case R.id.vbuy_create_delivery_address_btn:
            createAddress();
            break;
        case R.id.com_back_btn:
            finishActivity();
            break;
        }
    }
    
    @Override
    public void onBackPressed() {
        finishActivity();
    }
    
    private void createAddress() {
        // Validation runs in order: network first, then non-empty text, then length. Each failure
        // shows a toast and sends nothing.
        if (!ManyUtils.checkNetwork(this)) {
            Constants.showLongToast(this, getString(R.string.vbuy_network_error_toast));
        } else {
            if (!ManyUtils.isNotEmpty(addressEdit.getText().toString())) {
                Constants.showShortToast(this, "请输入收货地点");
            } else if (ManyUtils.count(addressEdit.getText().toString(), 120) > 120) {
                Constants.showShortToast(this, "收货地点不超过120个字符");
            } else {
                base.showProgressDialog(this);
                TReceivingAddress address = new TReceivingAddress();
                // Copying the existing id makes the save update the edited address; a new address
                // is sent without an id.
                if (receivingAddress != null)
                    address.setId(receivingAddress.getId());
                // The save is posted only once the school list has loaded. Otherwise the progress
                // dialog just shown is dismissed and nothing is sent.
                if (schoolPage != null) {
                    if (schoolPage.getItems() != null && schoolPage.getItems().size() > 0) {
                        // A campus id is set only when the selected school has campuses, and
                        // schoolAreaIndex chooses which one. The school id is set whenever the
                        // list has schools.
                        if (schoolPage.getItems().get(schoolIndex).getCampus() != null && schoolPage.getItems().get(schoolIndex).getCampus().size() > 0)
                            address.setCampusId(schoolPage.getItems().get(schoolIndex).getCampus().get(schoolAreaIndex).getCampusId());
                        address.setSchoolId(schoolPage.getItems().get(schoolIndex).getSchoolId());
                    }
                    address.setAddress(addressEdit.getText().toString());
                    String url = "oReceivingService?_m=saveAddress";
                    Map<String, Object> params = new HashMap<String, Object>();
                    params.put("address", address);
                    postService(url, params, new AjaxCallBack<Object>() {
                        
                        @Override
                        public void onSuccess(Object obj, String url, String state, String status, String data, String msg) {
                            super.onSuccess(obj, url, state, status, data, msg);
                            base.dismissProgressDialog();
                            try {
                                if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
                                    Constants.showShortToast(AddAddressActivity.this, "创建成功");
                                    finishActivity(true);
                                } else
                                    Constants.showShortToast(AddAddressActivity.this, msg);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                } else
                    base.dismissProgressDialog();
            }
        }
    }
    
    private void getSchoolArea() {
        if (!ManyUtils.checkNetwork(this)) {
            Constants.showLongToast(this, getString(R.string.vbuy_network_error_toast));
        } else {
            base.showProgressDialog(this);
            String url = "oDomainService?_m=querySchool";
            // Limit Integer.MAX_VALUE with offset 0 asks for every school of the shop in one page,
            // so no paging is handled.
            TSchoolQuery schoolQuery = new TSchoolQuery();
            schoolQuery.setLimit(Integer.MAX_VALUE);
            schoolQuery.setOffset(0);
            schoolQuery.setShopId(shopId);
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("query", schoolQuery);
            postService(url, params, new AjaxCallBack<Object>() {
                
                @Override
                public void onSuccess(Object obj, String url, String state, String status, String data, String msg) {
                    super.onSuccess(obj, url, state, status, data, msg);
                    try {
                        // On success the data string is parsed by Gson into a TSchoolPage, and
                        // setValue fills the fields from it.
                        if (state.equals("0") && ManyUtils.isNotEmpty(data)) {
                            Gson gson = new Gson();
                            schoolPage = gson.fromJson(data, TSchoolPage.class);
                            setValue();
                        } else {
                            Constants.showShortToast(AddAddressActivity.this, msg);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // Sits outside the try, so the progress dialog also closes when parsing or
                    // setValue throws, or when the server reports failure.
                    base.dismissProgressDialog();
                }
            });
        }
    }
    
    /**
     * Defaults the selection to the first school and its first campus. In edit mode it then scans
     * for the address's school and campus ids. For example, with schools [A id 5, B id 9] and a
     * saved schoolId of 9, schoolIndex ends at 1 and B's name is shown. If no school matches, the
     * first one stays selected.
     */
    private void setValue() {
        if (schoolPage != null && schoolPage.getItems() != null && schoolPage.getItems().size() > 0) {
            schoolEdit.setText(schoolPage.getItems().get(0).getName() == null ? "" : schoolPage.getItems().get(0).getName());
            schoolIndex = 0;
            if (schoolPage.getItems().get(0).getCampus() != null && schoolPage.getItems().get(0).getCampus().size() > 0) {
                schoolAreaEdit.setText(schoolPage.getItems().get(0).getCampus().get(0).getName() == null ? "" : schoolPage.getItems().get(0).getCampus().get(0).getName());
                schoolAreaIndex = 0;
            }
            if (receivingAddress != null) {
                int size = schoolPage.getItems().size();
                for (int i = 0; i < size; i++) {
                    if (schoolPage.getItems().get(i).getSchoolId() == receivingAddress.getSchoolId()) {
                        schoolIndex = i;
                        schoolEdit.setText(schoolPage.getItems().get(i).getName());
                        List<TCampus> campusList = schoolPage.getItems().get(i).getCampus();
                        // Resetting to the first campus before the inner scan keeps
                        // schoolAreaIndex inside this school's list even when the saved campus id
                        // is not found. The field is left blank when the school has no campuses.
                        schoolAreaIndex = 0;
                        schoolAreaEdit.setText(campusList != null && campusList.size() > 0 ? campusList.get(0).getName() : "");
                        int len = campusList == null ? 0 : campusList.size();
                        for (int k = 0; k < len; k++) {
                            if (schoolPage.getItems().get(i).getCampus().get(k).getCampusId() == receivingAddress.getCampusId()) {
                                schoolAreaIndex = k;
                                schoolAreaEdit.setText(schoolPage.getItems().get(i).getCampus().get(k).getName());
                            }
                        }
                    }
                }
            }
        }
    }
    
    /**
     * Selected positions in schoolPage's items and in the selected school's campus list. Both are
     * -1 until setValue or a dialog selection sets them.
     */
    private int schoolIndex = -1;
    private CommonListDialog schoolListDialog;
    private CommonListDialog schoolAreaListDialog;
    private int schoolAreaIndex = -1;
    
    /**
     * Builds a new dialog on each click. It lists every school plus a trailing cancel row, and
     * picking a school updates both the school and campus fields.
     */
    private void showSchool() {
        schoolListDialog = new CommonListDialog(this);
        schoolListDialog.show();
        schoolListDialog.titleHint.setText("请选择学校");
        // The dialog's own close button is hidden, so the appended cancel row is the way to close
        // it without choosing.
        schoolListDialog.closedBtn.setVisibility(View.INVISIBLE);
        schoolListDialog.closedBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                schoolListDialog.dismiss();
            }
        });
        
        final SchoolAdapter schoolAdapter = new SchoolAdapter(this, schoolPage.getItems());
        schoolListDialog.listView.setAdapter(schoolAdapter);
        schoolListDialog.listView.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // The position equal to endSize is the cancel row the adapter appends. With 3
                // schools, rows 0 to 2 are schools and row 3 only closes the dialog.
                if (position == schoolAdapter.endSize)
                    schoolListDialog.dismiss();
                else {
                    schoolIndex = position;
                    // Choosing a school resets the campus to its first entry, so schoolAreaIndex
                    // always points into the newly chosen school's list.
                    schoolAreaIndex = 0;
                    schoolEdit.setText(schoolAdapter.schoolList.get(position).getName());
                    List<TCampus> campusList = schoolPage.getItems().get(position).getCampus();
                    schoolAreaEdit.setText(campusList != null && campusList.size() > 0 ? campusList.get(0).getName() : "");
                    schoolListDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Same dialog pattern as showSchool, listing the campuses of the school at schoolIndex.
     */
    private void showSchoolArea() {
        schoolAreaListDialog = new CommonListDialog(this);
        schoolAreaListDialog.show();
        schoolAreaListDialog.titleHint.setText("请选择校区");
        schoolAreaListDialog.closedBtn.setVisibility(View.INVISIBLE);
        schoolAreaListDialog.closedBtn.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                schoolAreaListDialog.dismiss();
            }
        });
        
        // When the selected school's campus list is null, the adapter reports zero rows.
        final SchoolAreaAdapter schoolAreaAdapter = new SchoolAreaAdapter(this, schoolPage.getItems().get(schoolIndex).getCampus());
        
        schoolAreaListDialog.listView.setAdapter(schoolAreaAdapter);
        schoolAreaListDialog.listView.setOnItemClickListener(new OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
                // As in the school dialog, the row at endSize is cancel and leaves schoolAreaIndex
                // unchanged.
                if (schoolAreaAdapter.endSize == position)
                    schoolAreaListDialog.dismiss();
                else {
                    schoolAreaIndex = position;
                    schoolAreaEdit.setText(schoolAreaAdapter.campusList.get(position).getName());
                    schoolAreaListDialog.dismiss();
                }
            }
        });
    }
    
    /**
     * Lists schools by name and appends one extra cancel row. endSize, recorded in getCount, marks
     * that row's position for both getView and the click handler.
     */
    class SchoolAdapter extends BaseAdapter {
        
        private Context context;
        public List<TSchool> schoolList;
        int endSize = 0;
        
        public SchoolAdapter(Context context, List<TSchool> schoolList) {
            this.context = context;
            this.schoolList = schoolList;
        }
        
        @Override
        public int getCount() {
            // A null list gives zero rows and no cancel row; endSize then stays 0.
            int i = 0;
            if (schoolList != null) {
                endSize = schoolList.size();
                i = schoolList.size() + 1;
            }
            return i;
        }
        
        @Override
        public Object getItem(int position) {
            // The click handlers read schoolList directly by position, so getItem and getItemId
            // return placeholders.
            return null;
        }
        
        @Override
        public long getItemId(int position) {
            return 0;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Reuses a recycled row's ViewHolder from its tag and inflates a new row only when
            // none is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.vbuy_common_list_item_view, null);
                holder.name = (TextView)convertView.findViewById(R.id.vbuy_common_list_item_view_type_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder)convertView.getTag();
            // Rows before endSize show a school name in the address text color. The last row shows
            // the cancel label in black, so it reads as different from the choices.
            if (position < endSize) {
                holder.name.setText(schoolList.get(position).getName());
                holder.name.setTextColor(context.getResources().getColor(R.color.address_school_name_text));
            } else {
                holder.name.setText("取消");
                holder.name.setTextColor(Color.BLACK);
            }
            return convertView;
        }
        
        class ViewHolder {
            private TextView name;
        }
    }
    
    /**
     * Same layout and trailing cancel row as SchoolAdapter, but over a school's campus list.
     */
    class SchoolAreaAdapter extends BaseAdapter {
        
        private Context context;
        private List<TCampus> campusList;
        private int endSize = 0;
        public SchoolAreaAdapter(Context context, List<TCampus> campusList) {
            this.context = context;
            this.campusList = campusList;
        }
        
        @Override
        public int getCount() {
            int i = 0;
            if (campusList != null) {
                // endSize is updated on every getCount call, so it always matches the current
                // campus list size.
                endSize = campusList.size();
                i = campusList.size() + 1;
            }
            return i;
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
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = LayoutInflater.from(context).inflate(R.layout.vbuy_common_list_item_view, null);
                holder.name = (TextView)convertView.findViewById(R.id.vbuy_common_list_item_view_type_name);
                convertView.setTag(holder);
            } else
                holder = (ViewHolder)convertView.getTag();
            // Campus rows use the shared name color, and the row at endSize becomes the black
            // cancel label.
            if (position < endSize) {
                holder.name.setText(campusList.get(position).getName());
                holder.name.setTextColor(context.getResources().getColor(R.color.address_school_name_text));
            } else {
                holder.name.setText("取消");
                holder.name.setTextColor(Color.BLACK);
            }
            return convertView;
        }
        
        class ViewHolder {
            private TextView name;
        }
    }
    
    /**
     * Asks for confirmation when any of the school, campus or address texts is non-empty. After
     * setValue has filled a named school, this applies to nearly every exit.
     */
    private void finishActivity() {
        if (ManyUtils.isNotEmpty(schoolEdit.getText().toString()) || ManyUtils.isNotEmpty(schoolAreaEdit.getText().toString()) || ManyUtils.isNotEmpty(addressEdit.getText().toString())) {
            VbuyFinishActivityDialog.getInstance().getVbuyFinishActivityDialog(AddAddressActivity.this, "温馨提示", "您确定放弃已填写的信息吗？", new IVbuyFinishDialog() {
                
                @Override
                public void doPositive() {
                    // Confirming leaves with RESULT_CANCELED; the negative choice does nothing, so
                    // the user stays on the screen.
                    finishActivity(false);
                }
                
                @Override
                public void doNegative() {
                    
                }
            }).show();
        } else
            finishActivity(false);
    }
    
    /**
     * Sets the caller's result code before finishing. RESULT_OK is set only after a successful
     * save in createAddress.
     */
    private void finishActivity(boolean isOk) {
        if (isOk)
            setResult(Activity.RESULT_OK);
        else
            setResult(Activity.RESULT_CANCELED);
        finish();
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
}
