/*
 * Shows the users who joined a post in a pull-up-to-load grid. The first page comes from the
 * "requestUrl" intent extra, and later pages come from a next-page address returned in each
 * response. Control runs through mHandler: onCreate posts 118 to start the first request, a
 * pull-up posts 20 to fetch moreUrl or 12 when none remains, and 12 ends the refresh animation.
 * Responses arrive in onHttpRequestSuccess, are matched on the request id, and are parsed by
 * getEntrantList, which builds GAdapter on the first page and appends to it afterwards. The fields
 * moreUrl and isMore carry paging state between these steps, and tapping a cell opens that user
 * through DynamicUtil with the user's code.
 */
package com.belnevia.smcp.activity.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;

import java.util.List;

import org.json.JSONObject;

/**
 * @description 一波参加者界面
 */

public class DynamicEntrantActivity extends UMActivity {
    private Button leftBtn, rightBtn;
    private GridView mGridView;
    private GAdapter gAdapter;
    /**
     * Caches a grid cell's child views so a recycled cell skips the findViewById lookups; getView
     * stores it as the cell's tag.
     */
    static class ViewHolder {
        TextView userNameText;// 用户名
        ImageView userHeadImage;// 头像
        ImageView userV;// 用户v
        CheckBox checkBox;// 单选框
    }
    private BaseApplication base;
    private String requestUrl = "";
    /**
     * Both title-bar buttons use this listener, so back and home each just close this screen.
     */
    View.OnClickListener leftListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
    AdapterView.OnItemClickListener gridItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // Cells exist only after the first page has set gAdapter on the grid, so gAdapter is
            // non-null whenever this runs.
            DynamicUtil.startActivity(DynamicEntrantActivity.this, gAdapter.getCodeUser(position));
        }
    };
    /**
     * An empty value means no further page; only the "moreJoin" value of a parsed response
     * replaces it, and a null key is mapped to "".
     */
    private String moreUrl = "";// 更多的url
    /**
     * This is set true on the first pull-up that has a next page and is never cleared, so every
     * later parsed response is appended rather than rebuilding the grid.
     */
    private boolean isMore = false;// 是否为更多
    private PullToRefreshGridView mPullDownToRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_entrant);
        base = (BaseApplication) getApplication();
        requestUrl = getIntent().getStringExtra("requestUrl");
        Message msg = new Message();
        msg.what = 118;
        // The message is queued on the main thread's looper and handled only after onCreate
        // returns, so findView and setListener have already bound the views that the request
        // handling touches.
        mHandler.sendMessage(msg);

        findView();
        setListener();
    }

    private TextView middleText;

    private void findView() {
        leftBtn = (Button) findViewById(R.id.left_btn);
        rightBtn = (Button) findViewById(R.id.right_btn);
        middleText = (TextView) findViewById(R.id.middle_text);
        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
        rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
        // Falls back to the none_value string when the title extra is missing or empty;
        // getEntrantList later appends the count to whichever text is shown.
        if (getIntent().getStringExtra("title") != null
                && getIntent().getStringExtra("title").length() > 0) {
            middleText.setText(getIntent().getStringExtra("title"));
        } else {
            middleText.setText(getResources().getString(R.string.none_value));
        }
        mPullDownToRefreshView = (PullToRefreshGridView) findViewById(R.id.gridview);
        // Only a pull from the bottom triggers onRefresh, and it is used purely to load the next
        // page.
        mPullDownToRefreshView.setMode(PullToRefreshBase.Mode.PULL_UP_TO_REFRESH);
        mGridView = mPullDownToRefreshView.getRefreshableView();
    }

    private void setListener() {
        leftBtn.setOnClickListener(leftListener);
        rightBtn.setOnClickListener(leftListener);
        mGridView.setOnItemClickListener(gridItemClick);
        mPullDownToRefreshView
                .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<GridView>() {
                    @Override
                    public void onRefresh(PullToRefreshBase<GridView> pulltorefreshgridview) {
                        // When a next-page address exists, isMore is set before the fetch so that
                        // the response is appended; otherwise only the refresh indicator is
                        // closed.
                        if (moreUrl.length() > 0) {
                            isMore = true;
                            Message msg = new Message();
                            msg.what = 20;
                            mHandler.sendMessage(msg);
                        } else {
                            Message msg = new Message();
                            msg.what = 12;
                            mHandler.sendMessage(msg);
                            // 设置更新时间
                            mPullDownToRefreshView.setLastUpdatedLabel("");

                        }
                    }
                });
    }

    @Override
    protected void onHttpRequestSuccess(Object result, String requestId, String isCache,
            String relCode, String relStr, String execTime) {
        super.onHttpRequestSuccess(result, requestId, isCache, relCode, relStr, execTime);
        // 获取请求地址
        if (requestId.equals(requestUrl)) {
            // First-page and next-page responses go to the same parser, and isMore, not the
            // matched id, decides which path it takes.
            getEntrantList(isCache, execTime, relStr);
        } else if (requestId.equals(moreUrl)) {
            getEntrantList(isCache, execTime, relStr);
        }
    }

    /*
     * 解析
     */
    private void getEntrantList(String isCache, String relCode, String relStr) {
        // Parsing happens only when isCache is "1"; for any other value the list is left alone,
        // but the dialog is still dismissed and the refresh ended below.
        LogUtil.getLogger().d("request back");
        if ("1".equals(isCache)) {
            try {
                if (isMore) {
                    JSONObject json = new JSONObject(relStr);
                    // This is the next-page path: new users are appended and moreUrl is advanced,
                    // and a response without moreJoin leaves it empty, which stops further
                    // fetches.
                    moreUrl = json.isNull("moreJoin") ? "" : json.getString("moreJoin");
                    List<UserEntity> lue = DynamicUtil.resolveAllUser(json);
                    gAdapter.addMore(lue);
                } else {
                    JSONObject json = new JSONObject(relStr);
                    String count = "";
                    count = json.isNull("count") ? "" : json.getString("count");
                    moreUrl = json.isNull("moreJoin") ? "" : json.getString("moreJoin");
                    // Appends the count to the current title; for example, title "Joined" with
                    // count "12" becomes "Joined(12)", and a missing count gives "Joined()".
                    middleText.setText(middleText.getText() + "(" + count + ")");
                    List<UserEntity> lue = DynamicUtil.resolveAllUser(json);
                    // On the first page the adapter wraps the parsed list directly, and later
                    // addMore calls append into that same list.
                    gAdapter = new GAdapter(this, lue);
                    mGridView.setAdapter(gAdapter);
                }
            } catch (Exception e) {
                // On any parse error the stack trace is printed and the refresh indicator is
                // closed, and the grid keeps what it already had.
                e.printStackTrace();
                Message msg = new Message();
                msg.what = 12;
                mHandler.sendMessage(msg);
            }
        }
        // This runs on every path, including the non-"1" case, so the dialog opened by message 118
        // or 20 is always closed.
        base.dismissProgressDialog();
        Message msg = new Message();
        msg.what = 12;
        mHandler.sendMessage(msg);
    }

    class GAdapter extends BaseAdapter {
        Context mContext;
        List<UserEntity> mlue;
        LayoutInflater mInflater;

        public GAdapter(Context context, List<UserEntity> lce) {
            this.mContext = context;
            this.mlue = lce;
            this.mInflater = LayoutInflater.from(mContext);
        }

        @Override
        public int getCount() {
            // The count is the backing list's size; getItem and getItemId below return
            // placeholders, so clicks read the user code through getCodeUser instead.
            return mlue.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public String getCodeUser(int position) {
            return mlue.get(position).getCodeUser();
        }

        /**
         * Appends the new users in order and then notifies the grid so that the new cells are
         * drawn after the existing ones.
         */
        public void addMore(List<UserEntity> olue) {
            int length = olue.size();
            for (int i = 0; i < length; i++) {
                mlue.add(olue.get(i));
            }
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder vHolder;
            if (convertView == null) {
                vHolder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.dynamic_item_entrant, null);
                vHolder.userNameText = (TextView) convertView
                        .findViewById(R.id.dynamic_entrant_item_name);
                vHolder.userHeadImage = (ImageView) convertView
                        .findViewById(R.id.dynamic_entrant_item_pic);
                vHolder.userV = (ImageView) convertView.findViewById(R.id.dynamic_entrant_item_vip);
                vHolder.checkBox = (CheckBox) convertView
                        .findViewById(R.id.dynamic_entrant_item_choice);

            } else {
                vHolder = (ViewHolder) convertView.getTag();
            }
            // 设置是否显示单选框
            vHolder.checkBox.setVisibility(View.GONE);
            // The check box is hidden in every cell, so the grid shows only the name, avatar and
            // badge.
            vHolder.userNameText.setText(mlue.get(position).getNameUser());
            vHolder.userHeadImage.setTag(mlue.get(position).getIconUser());

            // Sex code "2" selects the female default avatar and any other value selects the male
            // one; that default shows while the image loads or when the avatar URL is empty.
            if ("2".equals(mlue.get(position).getCodeSex())) {
                if (mlue.get(position).getIconUser().length() > 0) {
                    imageLoader.displayImage(mlue.get(position).getIconUser(),
                            vHolder.userHeadImage, R.drawable.com_ic_defaultavatar_girl, options);
                } else {
                    vHolder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                }
            } else {
                // 设置默认头像
                if (mlue.get(position).getIconUser().length() > 0) {
                    imageLoader.displayImage(mlue.get(position).getIconUser(),
                            vHolder.userHeadImage, R.drawable.com_ic_defaultavatar_boy, options);
                } else {
                    vHolder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                }
            }

            // 设置是否v认证及显示不显示
            if (mlue.get(position).getUserCertifyUrl().length() > 0) {
                // The badge shows only for a non-empty certification URL; otherwise INVISIBLE
                // rather than GONE keeps its layout space in the cell.
                imageLoader.displayImage(mlue.get(position).getUserCertifyUrl(), vHolder.userV, -1,
                        options);
                vHolder.userV.setVisibility(View.VISIBLE);
            } else {
                vHolder.userV.setVisibility(View.INVISIBLE);
            }
            // Setting the tag on every bind, not just after inflation, is what lets the else
            // branch above recover the holder when the view is reused.
            convertView.setTag(vHolder);
            return convertView;
        }

    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // 118 starts the first-page request and 20 the next-page request, each behind a
            // progress dialog; 12 only closes the pull-up indicator.
            switch (msg.what) {
                case 118:
                    base.showProgressDialog(DynamicEntrantActivity.this);
                    get(requestUrl);
                    break;
                case 20:
                    base.showProgressDialog(DynamicEntrantActivity.this);
                    get(moreUrl);
                    break;
                case 12:
                    mPullDownToRefreshView.onRefreshComplete();
                    break;
            }

        }

    };
}
