/*
 * Shows one shop's page. It reads a shop id from the launching intent, posts it with all shop and
 * product data options to the shop index service, and parses the JSON reply with Gson into a
 * TShopIndex that ChapmanAdapter renders in a pull-to-refresh list. The same fetch runs on
 * creation, on pull-down, and on taps of the retry layout or its button, and each success builds a
 * new adapter. A reply with an error state, empty data or a parse error hides the list and shows
 * the retry layout instead. The info button passes the shop's name and id to ChapmanInfoActivity.
 */
package com.belnevia.vbuy.chapman;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.product.TProductDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.scc.api.center.open.ecom.shopIndex.TShopIndex;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.widget.CustomToastLong;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.chapman.adapter.ChapmanAdapter;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;

/**
 * 商家详情页
 */
public class ChapmanActivity extends VbuyBaseActivity
{

    private Button leftBtn, rightBtn, rightBtn2;

    private TextView titleText;
    private PullToRefreshListView listview;
    private ChapmanAdapter chapmanAdapter;
    private RelativeLayout emptyLayout;
    private Button emptyText;

    /**
     * Relative path handed to postService for every fetch on this screen.
     */
    private String requestUrl = "oShopIndexService?_m=index";

    private BaseApplication base;

    /**
     * Last parsed reply. It stays null until the first successful fetch and is replaced whole by
     * each later one.
     */
    private TShopIndex shopIndex;

    /**
     * Shop to show. It stays 0 when the intent has no id extra, and that 0 is still sent in the
     * request.
     */
    private long shopId = 0l;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Runs before the base class onCreate, unlike the layout and view setup that follow.
        setRegisterRectiver();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbuy_chapman_activity);
        base = (BaseApplication) getApplication();
        shopId = getIntent().getLongExtra(VbuyContants.getInstance().CHAPMAN_ID, 0l);
        init();
        setListener();
        // The first fetch runs only after init and setListener, because its callback writes into
        // the views and list that those methods set up.
        getChapmanDetails();
    }

    private void init()
    {
        titleText = (TextView) findViewById(R.id.com_tv_title);
        leftBtn = (Button) findViewById(R.id.com_btn_left);
        rightBtn = (Button) findViewById(R.id.com_btn_right);
        rightBtn2 = (Button) findViewById(R.id.com_btn_right2);
        listview = (PullToRefreshListView) findViewById(R.id.vbuy_pull_refresh_list);
        // Only pull-down is enabled, so the pull-up callback below just ends the refresh.
        listview.setMode(Mode.PULL_DOWN_TO_REFRESH);
        emptyLayout = (RelativeLayout) findViewById(R.id.vbuy_http_loading_layout);
        emptyText = (Button) findViewById(R.id.vbuy_http_loading_btn);

        titleText.setText(getString(R.string.chapman_list_title));
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
        rightBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_information, 0, 0, 0);
        // INVISIBLE rather than GONE, so the button still takes up its space in the title bar.
        rightBtn2.setVisibility(View.INVISIBLE);
    }

    private void fillView()
    {
        // If the reply parsed to null, nothing is touched and the list keeps its previous content.
        if (shopIndex != null)
        {
            // The shop name replaces the generic title set in init.
            titleText.setText(shopIndex.getShop().getName());
            // A new adapter is built on every load rather than updating the old one, so a
            // pull-down replaces the whole list.
            chapmanAdapter = new ChapmanAdapter(this, shopIndex);
            listview.setAdapter(chapmanAdapter);
            // Ends the pull-to-refresh indicator that a pull-down started.
            listview.onRefreshComplete();
        }
    }

    private void setListener()
    {
        titleText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Shows the current title text in a long toast at the top of the screen, 50 dp
                // down.
                CustomToastLong.ShowToast(ChapmanActivity.this, "标题:" + titleText.getText().toString(), Gravity.TOP, 0,
                        ScreenUtil.dip2px(50));
            }
        });
        // The retry layout and its button both re-run the fetch. The layout is visible only after
        // a failed load.
        emptyLayout.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getChapmanDetails();
            }
        });
        emptyText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                getChapmanDetails();
            }
        });
        listview.setOnRefreshListener(new OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // Without a network the spinner must be stopped here, because getChapmanDetails
                // would only show a toast and never reach fillView.
                if (!ManyUtils.checkNetwork(ChapmanActivity.this))
                {
                    Constants.showLongToast(ChapmanActivity.this,
                            getResources().getString(R.string.vbuy_network_error_toast));
                    listview.onRefreshComplete();
                }
                else
                {
                    getChapmanDetails();
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                listview.onRefreshComplete();
            }
        });
        leftBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        rightBtn.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // If no reply has loaded yet, shopIndex is null and the name lookup throws. The
                // catch only prints the trace, so no screen opens.
                try
                {
                    Intent intent = new Intent();
                    intent.setClass(ChapmanActivity.this, ChapmanInfoActivity.class);
                    intent.putExtra(VbuyContants.getInstance().CHAPMAN_NAME, shopIndex.getShop().getName());
                    // The info screen makes its own request with this id, not with the parsed
                    // shop.
                    intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID, shopId);
                    startActivity(intent);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        });

    }

    /**
     * Posts the shop id with every shop and product option set to all. On a reply with state "0"
     * and non-empty data, it parses the data and fills the list. Without a network it only shows a
     * toast and no dialog.
     */
    private void getChapmanDetails()
    {
        if (!ManyUtils.checkNetwork(this))
        {
            Constants.showLongToast(this, getString(R.string.vbuy_network_error_toast));
        }
        else
        {
            // The callback below dismisses the dialog on all three of its paths: success, error
            // state and exception.
            base.showProgressDialog(this);

            Map<String, Object> params = new HashMap<String, Object>();

            TShopDataOptions shopOptions = new TShopDataOptions();
            shopOptions.setAll(true);

            TProductDataOptions productDataOptions = new TProductDataOptions();
            productDataOptions.setAll(true);
            params.put("shopId", shopId);
            params.put("shopDataOptions", shopOptions);
            params.put("productDataOptions", productDataOptions);

            postService(requestUrl, params, new AjaxCallBack<Object>()
            {

                @Override
                public void onSuccess(Object obj, String url, String state, String status, String data, String msg)
                {
                    super.onSuccess(obj, url, state, status, data, msg);
                    try
                    {
                        // Only state "0" with data counts as success. Any other state shows the
                        // server message and the retry layout.
                        if (state.equals("0") && ManyUtils.isNotEmpty(data))
                        {
                            Gson gson = new Gson();
                            shopIndex = gson.fromJson(data, TShopIndex.class);
                            fillView();
                            visibleEmptyView(false);
                            base.dismissProgressDialog();
                        }
                        else
                        {
                            base.dismissProgressDialog();
                            visibleEmptyView(true);
                            Constants.showShortToast(ChapmanActivity.this, msg);
                        }
                    }
                    catch (Exception e)
                    {
                        // A parse or view error also falls back to the retry layout.
                        e.printStackTrace();
                        base.dismissProgressDialog();
                        visibleEmptyView(true);
                    }
                }
            });
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    protected void onRestart()
    {
        super.onRestart();
    }

    /**
     * Only delegates to the base class.
     */
    @Override
    public void updateCartCount(int cartCount)
    {
        super.updateCartCount(cartCount);
    }

    /**
     * true hides the list and shows the retry layout, false does the reverse, so exactly one of
     * the two is visible.
     */
    private void visibleEmptyView(boolean b)
    {
        if (b)
        {
            listview.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        else
        {
            listview.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }
    }

}
