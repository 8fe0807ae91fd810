/*
 * Shows a list of top circles in a pull-to-refresh list, loaded from the network or from local
 * storage, and opens a circle's detail screen on tap. The adapter is static and reused by init
 * when the fragment is recreated; otherwise getData asks the network unless
 * ChoicenessFragment.hotcircleRequestTime, shared with other classes, shows a recent request, in
 * which case stored data is read with request 308. Network results pass through
 * onHttpRequestSuccess to resolveData, which keeps the parsed entity so onStop can hand it over
 * with request 307. Pulling down always requests again; pulling up does nothing.
 */
package com.belnevia.smcp.newversion.choiceness;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.newversion.choiceness.adapter.HotCircleAdapter;
import com.belnevia.smcp.newversion.choiceness.entity.HotCircleEntitiy;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;

public class ChoicenessHotCircleFragment extends UMFragment implements DataTransmit {
    private PullToRefreshListView mPullToRefreshListView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;
    /**
     * Set only from a parsed network response, so onStop hands over nothing when the list came
     * from local storage.
     */
    private HotCircleEntitiy mHotCircleEntity;

    private String topCircleUrl="/sid/circleService/vid/topCircle";

    /**
     * Static, so a recreated fragment shows the earlier list without a request; item clicks read
     * circles from it.
     */
    public static HotCircleAdapter hotCircleAdapter;
    /**
     * One hour in milliseconds; whole hours since the last success are compared with
     * MAX_INTERVAL_TIME.
     */
    private long REQUEST_INTERVAL_TIME = 1000*60*60;
    private long MAX_INTERVAL_TIME = 1;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        init();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choiceness_hotcircle_pull_to_refresh_listview,null);
        findView(view);
        setListener();
        return view;
    }

    private void findView(View view){
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_list);
        mPullToRefreshListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyText = (TextView) view.findViewById(R.id.loading_text);
    }

    /**
     * Runs only with an attached activity; an existing adapter wins over both network and storage.
     */
    private void init(){
        if(null!=getActivity()){
            LogUtil.getLogger().d("getActivity()=="+(null==getActivity()));
            if(null!=hotCircleAdapter){
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
                mPullToRefreshListView.setAdapter(hotCircleAdapter);
            } else if(ManyUtils.hasNetWork(getActivity())){
                getData();
            }else{
                LogUtil.getLogger().d("hot circle no network!");
                LocalDataManager.getInstance(getActivity()).getSaveData().execData(308, this);
                CustomToast.ShowToast(getActivity(), getString(R.string.no_network), Gravity.BOTTOM, 0, 50);
            }
        }
    }

    @Override
    public void onPause(){
        super.onPause();
    }

    @Override
    public void onStop(){
        super.onStop();
        // Handing the last network result over on stop gives offline starts and throttled loads,
        // which read request 308, something to show.
        if(null!=mHotCircleEntity){
            LocalDataManager.getInstance(getActivity()).getSaveData().execData(307, this, mHotCircleEntity);
        }
    }

    public void getData() {
        // Integer division means anything under two hours counts as recent: 100 minutes gives
        // 6,000,000 / 3,600,000 = 1, which is <= 1. A stored time of zero always goes to the
        // network.
        long nowTime = Time.getTimeForLong();
        LogUtil.getLogger().d("getActivity()=="+(null==getActivity()));
        // A recent request exists: load the locally stored circles instead of requesting again
        if(0!=ChoicenessFragment.hotcircleRequestTime && (nowTime-ChoicenessFragment.hotcircleRequestTime)/ REQUEST_INTERVAL_TIME <=MAX_INTERVAL_TIME){
            LogUtil.getLogger().d("hotcircle no network!");
            LocalDataManager.getInstance(getActivity()).getSaveData().execData(308, this);
        }else{
            get(topCircleUrl);
        }
    }

    /**
     * Pull-down path: always requests, skipping the throttle in getData, and shows a progress
     * dialog that onHttpRequestSuccess dismisses.
     */
    public void getDataForAction(){
        if(null!=getActivity()){
            BaseApplication.getInstance().showProgressDialog(getActivity());
            get(topCircleUrl);
        }
    }

    private void setListener(){
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(null!=getActivity()){
                    refreshView.setLastUpdatedLabel(Time.getUptateTime(getActivity()));
                    Time.setUptateTime(getActivity());
                    getDataForAction();
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {

            }
        });

        mPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if(null!=getActivity()){
                    MobclickAgent.onEvent(getActivity(), "hotcircle2circledetail");

                    // Positions 0 and 1 open nothing; position 2 maps to index 0 of the recommend
                    // list, so position 5 opens the circle at index 3.
                    if (position > 1) {
                        Intent topcircle_detail = new Intent(getActivity(),GroupDetailActivity.class);
                        // Both extras come from the same recommend list entry, cast to
                        // GroupHomeEntity.
                        topcircle_detail.putExtra("idCircle", ((GroupHomeEntity)hotCircleAdapter.getRecommendList().get(position - 2)).getIdCircle());
                        topcircle_detail.putExtra("flagNoRead", ((GroupHomeEntity)hotCircleAdapter.getRecommendList().get(position - 2)).getFlagNoRead());
                        getActivity().startActivity(topcircle_detail);
                    }
                }
            }
        });

    }

    @Override
    protected void onHttpRequestSuccess(Object object, String url,
                                         String state, String status, String data,
                                         String msg) {
        // Dropped while detached; only the top circle URL is handled.
        if(null!=getActivity()){
            super.onHttpRequestSuccess(object, url, state, status, data,
                    msg);
            if(url.equals(topCircleUrl)){
                BaseApplication.getInstance().dismissProgressDialog();
                // Marks a successful load for the throttle in getData.
                ChoicenessFragment.hotcircleRequestTime=Time.getTimeForLong();
                resolveData(state,data);
            }
        }
    }

    private void resolveData(String state,String data){
        // Any state other than "1", or a parse failure, keeps the previous adapter but still
        // reveals the list and stops the refresh indicator.
        if (state.equals("1")) {
            try {
                LogUtil.getLogger().d("getActivity()=="+(null==getActivity()));
                mHotCircleEntity = ChoicenessUtils.resolveHotCircle(data);
                hotCircleAdapter = new HotCircleAdapter(getActivity(),mHotCircleEntity);
                mPullToRefreshListView.setAdapter(hotCircleAdapter);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        mPullToRefreshListView.onRefreshComplete();
    }

    @Override
    public void DataTransmitResponse(Serializable data, int requestID) {
        // Only request 308 is handled; the stored entity is shown as it is, and mHotCircleEntity
        // is not set, so onStop does not hand it over again.
        if(null!=getActivity() && requestID == 308){
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            HotCircleEntitiy entity = (HotCircleEntitiy)data;
            hotCircleAdapter = new HotCircleAdapter(getActivity(), entity);
            mPullToRefreshListView.setAdapter(hotCircleAdapter);
            mPullToRefreshListView.onRefreshComplete();
        }
    }

}
