/*
 * Shows a shop's details and its reviews on two tabs, using the shop id and name passed by the
 * launching intent. On creation it fetches the shop with base and detail options. fillView then
 * writes the address, business hours, HTML description, waiter names and tappable phone numbers.
 * Reviews are fetched only when the review tab is first opened, then paged with pull-down (restart
 * from offset 0) and pull-up (continue from the current row count). onClick switches tabs by
 * toggling which panel is visible and which header is selected. Tapping the address opens a map
 * screen with the shop's coordinates, name and first phone number.
 */
package com.belnevia.vbuy.chapman;

import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDataOptions;
import com.belnevia.scc.api.center.open.ecom.shop.TShopDetail;
import com.belnevia.scc.api.center.open.ecom.shopIndex.TShopAssessingPage;
import com.belnevia.scc.api.center.open.ecom.shopIndex.TShopAssessingQuery;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.VbuyBaseActivity;
import com.belnevia.vbuy.chapman.adapter.ChapmanCommentAdapter;
import com.belnevia.vbuy.goods.LocationOverlay;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.utils.ScreenUtil;

/**
 * 商家信息详情 --- 商家信息 + 商家评论
 */
public class ChapmanInfoActivity extends VbuyBaseActivity implements OnClickListener
{
    /**
     * 标题栏控件
     */
    private Button leftBtn, rightBtn, rightBtn2;

    /**
     * 控件
     */
    private Button infoBtn, commentBtn;
    /**
     * Tab headers. Their selected state marks the active tab.
     */
    private RelativeLayout infoLayout, commentLayout;
    /**
     * lineText is shown on the info tab and hidden on the review tab.
     */
    private TextView lineText, addressText, timestampText, commentCountText, titleText;
    private WebView infoWebview;
    /**
     * 评论列表
     */
    private PullToRefreshListView listview;
    /**
     * Null until the first review reply arrives. onClick uses that null to decide whether opening
     * the review tab must fetch.
     */
    private ChapmanCommentAdapter commentAdapter;
    /**
     * 联系信息相关
     */
    private LinearLayout phoneContentLayout, imContentLayout;
    /**
     * 商家详细信息
     */
    private LinearLayout infoMsgLayout;

    /**
     * -1 when the intent has no id extra, and that value is sent in both requests unchanged.
     */
    private long chapmanId = 0l;
    /**
     * Empty rather than null when the extra is missing, so the title and the map intent always get
     * a string.
     */
    private String chapmanName = "";

    /**
     * Path for review pages. The shop info path is built locally in requestChapmanInfo.
     */
    String commentUrl = "oShopIndexService?_m=queryShopAssessing";

    /**
     * 数据相关
     */
    private BaseApplication base;
    /**
     * Null until the shop request succeeds. fillView and the address tap handler read it.
     */
    private TShopDetail detail;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.vbuy_chapman_info_activity);
        base = (BaseApplication) getApplication();

        Intent intent = getIntent();
        chapmanName = (intent.getStringExtra(VbuyContants.getInstance().CHAPMAN_NAME) == null ? "" : intent
                .getStringExtra(VbuyContants.getInstance().CHAPMAN_NAME));
        chapmanId = intent.getLongExtra(VbuyContants.getInstance().CHAPMAN_ID, -1l);

        init();
        setListener();
        // Only the shop info is requested here; reviews wait for the review tab.
        requestChapmanInfo();
    }

    private void init()
    {
        titleText = (TextView) findViewById(R.id.com_tv_title);
        leftBtn = (Button) findViewById(R.id.com_btn_left);
        rightBtn = (Button) findViewById(R.id.com_btn_right);
        rightBtn2 = (Button) findViewById(R.id.com_btn_right2);

        infoBtn = (Button) findViewById(R.id.com_chapman_info_btn);
        commentBtn = (Button) findViewById(R.id.com_chapman_comment_btn);
        infoLayout = (RelativeLayout) findViewById(R.id.vbuy_chapman_info_layout);
        commentLayout = (RelativeLayout) findViewById(R.id.vbuy_chapman_comment_layout);
        lineText = (TextView) findViewById(R.id.com_chapman_line_text);
        addressText = (TextView) findViewById(R.id.com_chapman_info_address_text);
        timestampText = (TextView) findViewById(R.id.com_chapman_info_timestamp_text);
        commentCountText = (TextView) findViewById(R.id.home_content_footer_count);
        infoWebview = (WebView) findViewById(R.id.com_chapman_info_webview);
        infoMsgLayout = (LinearLayout) findViewById(R.id.com_chapman_info_layout);

        phoneContentLayout = (LinearLayout) findViewById(R.id.com_chapman_info_phone_content_layout);
        imContentLayout = (LinearLayout) findViewById(R.id.com_chapman_info_im_content_layout);

        listview = (PullToRefreshListView) findViewById(R.id.com_chapman_info_commentlist_listview);
        // Both pulls are enabled. Pull-down reloads from offset 0 and pull-up loads the next page.
        listview.setMode(Mode.BOTH);

        titleText.setText(chapmanName);
        leftBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_back, 0, 0, 0);
        rightBtn.setVisibility(View.INVISIBLE);
        rightBtn2.setVisibility(View.INVISIBLE);
        listview.setVisibility(View.GONE);

        // The screen starts on the info tab: info header selected, review list hidden, info panel
        // shown.
        infoLayout.setSelected(true);
        commentLayout.setSelected(false);
        listview.setVisibility(View.GONE);
        infoMsgLayout.setVisibility(View.VISIBLE);

        // JavaScript is off and the WebView is told not to use its cache when loading.
        infoWebview.getSettings().setJavaScriptEnabled(false);
        infoWebview.getSettings().setDefaultTextEncodingName("utf-8");
        infoWebview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
    }

    /**
     * Fills the info panel from detail after each successful shop request. The annotation covers
     * Resources.getColor(int), which is deprecated on newer API levels.
     */
    @SuppressWarnings("deprecation")
    private void fillView()
    {
        // 填充商家信息
        addressText.setText(detail.getAddress());
        timestampText.setText(detail.getBusinessTime());

        // The description is passed to the WebView as HTML in UTF-8.
        infoWebview.loadData(detail.getDescription(), "text/html;charset=utf-8", "utf-8");
        // Underlined because tapping the address opens the map screen.
        addressText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);

        if (detail.getWaiters() != null && detail.getWaiters().size() > 0)
        {
            // The waiter list is cleared before names are added, so it shows only this reply's
            // waiters.
            imContentLayout.removeAllViews();
            for (int i = 0, size = detail.getWaiters().size(); i < size; i++)
            {
                TextView tv = new TextView(this);
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_ic_orange, 0, 0, 0);
                tv.setText(detail.getWaiters().get(i).getName());
                tv.setTextSize(14);
                tv.setTextColor(this.getResources().getColor(R.color.chapman_waiter_name_text));
                tv.setPadding(0, 10, 0, 0);
                tv.setCompoundDrawablePadding(10);
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                imContentLayout.addView(tv);
            }
        }

        // The telephone field can hold several numbers separated by commas. For example, "123,456"
        // yields two rows, each dialing its own number.
        if (ManyUtils.isNotEmpty(detail.getTelephone()))
        {
            String[] phoneArr = detail.getTelephone().split(",");
            for (int i = 0, len = phoneArr.length; i < len; i++)
            {
                // Copied into a final local so that each row's listener keeps its own number.
                final String phoneNo = phoneArr[i];
                TextView tv = new TextView(this);
                tv.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_ic_phone, 0, 0, 0);
                tv.setText(phoneNo);
                tv.setTextSize(14);
                tv.setPadding(0, 10, 5, 0);
                tv.setCompoundDrawablePadding(10);
                tv.setTextColor(this.getResources().getColor(R.color.chapman_waiter_name_text));
                tv.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
                tv.setOnClickListener(new OnClickListener()
                {

                    @Override
                    public void onClick(View v)
                    {
                        try
                        {
                            // ACTION_CALL places the call directly rather than opening the dialer.
                            // Any exception from starting it is only printed.
                            Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phoneNo));
                            startActivity(intent);
                        }
                        catch (Exception e)
                        {
                            e.printStackTrace();
                        }

                    }
                });
                phoneContentLayout.addView(tv);
            }
        }

    }

    /**
     * Replaces or extends the review list. A new adapter is built when none exists, when it is
     * empty, or when startOffset is 0 (a pull-down); otherwise the page is appended. For example,
     * with 20 rows shown a pull-up requests offset 20, and its items are added after those rows.
     */
    private void fillCommentView(TShopAssessingPage query, long startOffset)
    {
        if (commentAdapter == null || commentAdapter.getCount() == 0 || startOffset == 0)
        {
            commentAdapter = new ChapmanCommentAdapter(this, query.getItems());
            listview.setAdapter(commentAdapter);
        }
        else
        {
            commentAdapter.addMore(query.getItems());
            commentAdapter.notifyDataSetChanged();
        }
        // 没有评论
        if (commentAdapter == null || commentAdapter.getCount() == 0)
        {
            // Builds a centered placeholder as the list's empty view, as wide as the screen and
            // padded 30 dp from the top. It is built and set again each time an empty result
            // arrives.
            TextView tv = new TextView(this);
            tv.setText("商户刚开业，还没有同学点评她哦！");
            tv.setWidth(getWindowManager().getDefaultDisplay().getWidth());
            tv.setGravity(Gravity.CENTER_HORIZONTAL);
            tv.setPadding(0, ScreenUtil.dip2px(this, 30), 0, 0);
            listview.setEmptyView(tv);

            // With no reviews the count line is hidden.
            commentCountText.setVisibility(View.GONE);
        }
        else
        {
            commentCountText.setVisibility(View.VISIBLE);
            // The count shows query.getTotal(), the server's total, which can be larger than the
            // number of rows loaded so far.
            commentCountText.setText(getResources().getString(R.string.chapman_comment_count_format,
                    String.valueOf(query.getTotal())));
        }
    }

    private void setListener()
    {
        leftBtn.setOnClickListener(this);
        commentBtn.setOnClickListener(this);
        infoBtn.setOnClickListener(this);
        infoLayout.setOnClickListener(this);
        commentLayout.setOnClickListener(this);

        addressText.setOnClickListener(new OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // 地理位置
                Intent intent = new Intent();
                intent.setClass(ChapmanInfoActivity.this, LocationOverlay.class);
                // 商家经纬度
                intent.putExtra("lat", String.valueOf(detail.getLatitude()));
                intent.putExtra("lon", String.valueOf(detail.getLongtitude()));
                // 商家名称
                intent.putExtra("title", chapmanName);
                if (ManyUtils.isNotEmpty(detail.getTelephone()))
                {
                    // Only the first comma-separated number goes to the map screen. An empty
                    // string is passed when there is none.
                    intent.putExtra("phoneNum", detail.getTelephone().split(",")[0]);
                }
                else
                {
                    intent.putExtra("phoneNum", "");
                }
                startActivity(intent);
            }
        });
        listview.setOnRefreshListener(new OnRefreshListener2()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase refreshView)
            {
                if (!ManyUtils.checkNetwork(ChapmanInfoActivity.this))
                {
                    Constants.showLongToast(ChapmanInfoActivity.this,
                            getResources().getString(R.string.vbuy_network_error_toast));
                    // The spinner is stopped here because requestChapmanComment returns without a
                    // network before any callback could stop it.
                    listview.onRefreshComplete();
                }
                else
                {
                    requestChapmanComment(0);
                }
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase refreshView)
            {
                if (!ManyUtils.checkNetwork(ChapmanInfoActivity.this))
                {
                    Constants.showLongToast(ChapmanInfoActivity.this,
                            getResources().getString(R.string.vbuy_network_error_toast));
                    listview.onRefreshComplete();
                }
                else
                {
                    // The next offset is the number of rows already loaded; for example, with 20
                    // rows it asks from offset 20. With no rows it starts from 0, which also makes
                    // fillCommentView build a new adapter.
                    if (commentAdapter != null && commentAdapter.getCount() > 0)
                    {
                        requestChapmanComment(commentAdapter.getCount());
                    }
                    else
                    {
                        requestChapmanComment(0);
                    }
                }

            }
        });

    }

    @Override
    public void onClick(View v)
    {
        // The tab buttons and their surrounding layouts both switch tabs, so either can be tapped.
        switch (v.getId())
        {
        case R.id.com_btn_left:
            finish();
            break;
        case R.id.com_chapman_info_btn:
        case R.id.vbuy_chapman_info_layout:
            infoLayout.setSelected(true);
            commentLayout.setSelected(false);
            listview.setVisibility(View.GONE);
            // The count line is hidden on the info tab. It is shown on the review tab even before
            // reviews load, and fillCommentView hides it again if there are none.
            commentCountText.setVisibility(View.GONE);
            infoMsgLayout.setVisibility(View.VISIBLE);
            lineText.setVisibility(View.VISIBLE);
            break;
        case R.id.com_chapman_comment_btn:
        case R.id.vbuy_chapman_comment_layout:
            infoLayout.setSelected(false);
            commentLayout.setSelected(true);
            listview.setVisibility(View.VISIBLE);
            commentCountText.setVisibility(View.VISIBLE);
            infoMsgLayout.setVisibility(View.GONE);
            lineText.setVisibility(View.GONE);
            // 商家评论数为空，进入标签会请求数据
            if (commentAdapter == null)
            {
                // Only the first visit fetches. Later visits keep the pages already loaded.
                requestChapmanComment(0);
            }
            break;
        }
    }

    /**
     * 请求商家信息
     */
    private void requestChapmanInfo()
    {
        if (!ManyUtils.checkNetwork(this))
        {
            Constants.showLongToast(this, getString(R.string.vbuy_network_error_toast));
        }
        else
        {
            base.showProgressDialog(this);

            // Only base and detail shop data are requested, unlike the all option the shop page
            // uses.
            TShopDataOptions shopOptions = new TShopDataOptions();
            shopOptions.setBase(true);
            shopOptions.setDetail(true);

            String url = "oShopService?_m=getShop";
            Map<String, Object> params = new HashMap<String, Object>();
            params.put("shopDataOptions", shopOptions);
            params.put("shopId", chapmanId);
            postService(url, params, new AjaxCallBack<Object>()
            {

                @Override
                public void onSuccess(Object obj, String url, String state, String status, String data, String msg)
                {
                    super.onSuccess(obj, url, state, status, data, msg);

                    try
                    {
                        // Success means state "0" and non-empty data. The reply is a TShop, and
                        // only its detail is kept.
                        if (state.equals("0") && ManyUtils.isNotEmpty(data))
                        {
                            TShop shop = new Gson().fromJson(data, TShop.class);
                            detail = shop.getDetail();
                            fillView();
                            base.dismissProgressDialog();
                        }
                        else
                        {
                            base.dismissProgressDialog();
                            // Other states show the server message and leave the info panel
                            // unfilled.
                            Constants.showShortToast(ChapmanInfoActivity.this, msg);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Requests one page of reviews starting at startNum, with the page size taken from
     * CHAPMAN_COMMENT_PAGE_LIMIT. startNum is final because the callback passes it on to
     * fillCommentView, which uses it to choose between replacing and appending.
     */
    private void requestChapmanComment(final long startNum)
    {
        if (!ManyUtils.checkNetwork(this))
        {
            Constants.showLongToast(this, getString(R.string.vbuy_network_error_toast));
        }
        else
        {
            base.showProgressDialog(this);

            TShopAssessingQuery assQuery = new TShopAssessingQuery();
            assQuery.setLimit(VbuyContants.getInstance().CHAPMAN_COMMENT_PAGE_LIMIT);
            assQuery.setOffset(startNum);
            assQuery.setShopId(chapmanId);

            Map<String, Object> params = new HashMap<String, Object>();
            params.put("query", assQuery);
            postService(commentUrl, params, new AjaxCallBack<Object>()
            {

                @Override
                public void onSuccess(Object obj, String url, String state, String status, String data, String msg)
                {
                    super.onSuccess(obj, url, state, status, data, msg);
                    try
                    {
                        // Any other state is ignored without a message, and the list stays as it
                        // was.
                        if (state.equals("0") && ManyUtils.isNotEmpty(data))
                        {
                            Gson gson = new Gson();
                            TShopAssessingPage assessingPage = gson.fromJson(data, TShopAssessingPage.class);
                            fillCommentView(assessingPage, startNum);
                        }
                    }
                    catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    // The dialog and the refresh spinner are closed after the try on every reply,
                    // including error states and parse errors.
                    base.dismissProgressDialog();
                    listview.onRefreshComplete();
                }
            });
        }
    }

    /**
     * These lifecycle overrides only call the base class.
     */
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

}
