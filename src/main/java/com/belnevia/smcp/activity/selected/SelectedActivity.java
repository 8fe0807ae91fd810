/*
 * Shows a pull-to-refresh list of selected "best" items from the best service, scoped by the
 * source and idObject intent extras. getData requests the first page and getDataMore requests the
 * stored nextPageURL. onHttpRequestSuccess tells the two apart by comparing the response URL with
 * GET_LISTVIEW_DATA and GET_MORE_DATA, rebuilding the list for a first page and appending for a
 * next page. Each pull gesture runs an AsyncTask that sleeps two seconds in the background and
 * then sends the request from onPostExecute. DataTransmitResponse offers a second way to fill the
 * list, from a SelectedEntity delivered with request id 216.
 */
package com.belnevia.smcp.activity.selected;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.selected.adapter.SMListAdapter;
import com.belnevia.smcp.activity.selected.domain.SelectedBest;
import com.belnevia.smcp.activity.selected.domain.SelectedEntity;
import com.belnevia.smcp.activity.selected.json.SelectedJson;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;

public class SelectedActivity extends UMActivity implements DataTransmit {
    private BaseApplication base;
    private Button titleLeft, titleRight;
    private TextView title;
    SharedPreferences prefs;
    private ArrayList<SelectedBest> bestList;
    private PullToRefreshListView mPullToRefreshListView;
    private SMListAdapter listViewAdapter;
    private String idObject = "", source = "";
    /**
     * Being static, these are shared by all instances of the activity, so whichever instance sent
     * the latest request sets them.
     */
    private static String GET_MORE_DATA="";
    private static String GET_LISTVIEW_DATA="";
    /**
     * Empty means no further page, so a pull-up only ends the refresh animation.
     */
    private String nextPageURL = "";    //加载更多的地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_smcp);
        base = (BaseApplication) getApplication();
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        findView();
        // Missing extras become "", so the request URL never contains the text "null".
        source = getIntent().getStringExtra("source") ==null? "" : getIntent().getStringExtra("source");
        idObject = getIntent().getStringExtra("idObject") ==null? "" : getIntent().getStringExtra("idObject");
        // Dismissed only in the first-page branch of onHttpRequestSuccess.
        base.showProgressDialog(this);
        getData();
    }

    // *****************************以下为获取数据**************************//
    private void getData() {
        // For example, source "a" and an empty idObject give
        // "/sid/bestService/vid/indexAuto?source=a&idObject=".
        GET_LISTVIEW_DATA = "/sid/bestService/vid/indexAuto?source=" + source + "&idObject=" + idObject;
        get(GET_LISTVIEW_DATA);
    }

    private void getDataMore() {
        // The server's next-page value is sent verbatim as the request path and stored so that its
        // response can be recognised.
        GET_MORE_DATA = nextPageURL;
        get(GET_MORE_DATA);
    }

    @Override
    public void DataTransmitResponse(Serializable data, int requestID) {
        switch (requestID) {
            // 216 replaces the page data and list; 215 is only logged.
            case 216:
                LogUtil.getLogger().d("REQUEST_MSG__SELECTED_QUERY_DATA");
                SelectedEntity selectedEntity = (SelectedEntity) data;
                if (selectedEntity != null) {
                    nextPageURL = selectedEntity.getNextPage();
                    bestList = selectedEntity.getBestList();
                    // initListView touches views, so it is posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            initListView();
                        }
                    });
                }
                break;

            case 215:
                LogUtil.getLogger().d("REQUEST_MSG__SELECTED_INSERT_DATA");
                break;

            default:
                break;
        }
    }

    // ****************************findView**************************//
    private void findView() {
        titleLeft = (Button) findViewById(R.id.btn_left);
        titleRight = (Button) findViewById(R.id.btn_right);
        title = (TextView) findViewById(R.id.title);

        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
        title.setText(getString(R.string.intergrative_good));
        titleRight.setVisibility(View.GONE);
        mPullToRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        titleLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void initListView() {
        // The first call creates the adapter and registers the pull listener; later calls only
        // notify it of changes.
        if(listViewAdapter == null) {
            listViewAdapter = new SMListAdapter(this, bestList, imageLoader, options);
            mPullToRefreshListView.setAdapter(listViewAdapter);
            mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>(){
                @Override
                public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                    // The label shows the previously stored update time, and the current time is
                    // then stored for the next pull.
                    refreshView.setLastUpdatedLabel(Time.getUptateTime(SelectedActivity.this));
                    new HeaderRefreshTask().execute();
                    Time.setUptateTime(SelectedActivity.this);
                }

                @Override
                public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                    new FooterRefreshTask().execute();
                }
            });
        } else {
           listViewAdapter.notifyDataSetChanged();   //数据有更新时，该方法重新加载数据
        }
    }

    /**
     * Appends a next page to bestList and refreshes. It needs bestList and listViewAdapter already
     * set by a first-page load; a null page is only logged.
     */
    private void initListView(ArrayList<SelectedBest> _bestList) {
        if(_bestList!=null){
            int iLen = _bestList.size();
            for(int i=0; i<iLen; i++) {
                bestList.add(_bestList.get(i));
            }
            listViewAdapter.notifyDataSetChanged();
        } else {
            LogUtil.getLogger().d( " more-->  _bestList = null ");
        }
    }

    @Override
    public Dialog onCreateDialog(int id) {

        Dialog dialog = null;
        switch (id) {
            // Id 9 is the quit confirmation that onKeyDown shows when the "isExit" extra is true.
            case 9:
                CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
                myd2.setTitle(getResources().getString(R.string.quit_title));
                myd2.setMessage(getResources().getString(R.string.quit_content));
                myd2.setPositiveButton(getResources().getString(R.string.quit_yes),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismissDialog(9);
                                // Confirming closes the dialog and hands off to
                                // ManyUtils.exitIbuluo; cancelling only closes it.
                                ManyUtils.exitIbuluo(SelectedActivity.this);
                            }
                        });
                myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int whichButton) {
                                dismissDialog(9);
                            }
                        });
                dialog = myd2.create();
                break;

            default:
                break;
        }
        return dialog;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The "isExit" extra chooses between asking to quit and finishing directly;
            // super.onKeyDown still runs afterwards for every key.
            if (getIntent().getBooleanExtra("isExit", false)) {
                showDialog(9);
            } else {
                finish();
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onHttpRequestSuccess(Object t, String strUrl, String state, String status, String dataJson, String msg) {
        super.onHttpRequestSuccess(t, strUrl, state, status, dataJson, msg);
        if(strUrl.equals(GET_LISTVIEW_DATA)) {
            base.dismissProgressDialog();
            if ("1".equals(state)) {
                SelectedJson selectedJson = new SelectedJson();
                SelectedEntity selectedEntity = selectedJson.parseJson(dataJson);

                nextPageURL = selectedEntity.getNextPage();
                bestList = selectedEntity.getBestList();
                // Clearing the adapter makes initListView build a new one around the fresh
                // bestList, so a pull-down replaces the rows instead of merging them.
                listViewAdapter = null;
                initListView();

            } else if ("0".equals(state)) {
                msg.length();

            }
            // Runs for any state in this branch, so the pull-down animation always ends when the
            // first-page response arrives.
            mPullToRefreshListView.onRefreshComplete();

        } else if(strUrl.equals(GET_MORE_DATA)) {
            if ("1".equals(state)) {
                SelectedJson selectedJson = new SelectedJson();
                SelectedEntity selectedEntity = selectedJson.parseJson(dataJson);

                nextPageURL = selectedEntity.getNextPage();
                // Only the new page is passed on and appended, while nextPageURL moves forward to
                // the following page.
                initListView(selectedEntity.getBestList());
            }
            mPullToRefreshListView.onRefreshComplete();
        }
    }

    // *****************************以下为下拉刷新类**************************//
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                // The two-second pause runs off the UI thread; an interruption is swallowed and
                // onPostExecute still runs.
                Thread.sleep(2000);    //停留两秒
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // Runs on the UI thread after the pause and asks for the next page only when a
            // next-page address is stored.
            if (nextPageURL.length()>0){
                getDataMore();
            } else {
                mPullToRefreshListView.onRefreshComplete();
            }
            super.onPostExecute(result);
        }
    }

    // 下拉刷新
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {
        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(2000);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            // A pull-down requests the first page again; the response rebuilds the list and ends
            // the animation.
            getData();
             super.onPostExecute(result);
        }
    }
    // *****************************以上为下拉刷新类**************************//
}
