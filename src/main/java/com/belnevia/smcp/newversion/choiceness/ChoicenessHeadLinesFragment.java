/*
 * Shows a paged headline list in a pull-to-refresh list, filled either from the network or from
 * locally stored headlines. The adapter is static, so a recreated fragment reuses the list it
 * already loaded and only asks for it again after refresh() was called. Network results pass
 * through onHttpRequestSuccess, which routes by URL to resolveData for the first page or
 * resolveMoreData for later pages, and each parsed page is handed to the local data manager with
 * request 304. Request 305 reads stored headlines back through DataTransmitResponse, and
 * ChoicenessFragment.headlinesRequestTime, shared with other classes, throttles first-page
 * requests.
 */
package com.belnevia.smcp.newversion.choiceness;

import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.newversion.choiceness.adapter.HeadLinesAdapter;
import com.belnevia.smcp.newversion.choiceness.entity.HeadLinesEntity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.List;

public class ChoicenessHeadLinesFragment extends UMFragment implements DataTransmit {
    private PullToRefreshListView mPullToRefreshListView;
    private RelativeLayout emptyLayout;
    private TextView emptyText;

    /**
     * Relative path of the first page; onHttpRequestSuccess also compares response URLs against it
     * to tell a first-page response from a next-page one.
     */
    private String headLinesUrl = "/sid/bestService/vid/headline?isNewImg=1";

    /**
     * Static, so the loaded list outlives a single fragment instance; init reuses it, and its
     * moreUrl holds the address of the next page.
     */
    public static HeadLinesAdapter headLinesAdapter;
    /**
     * One hour in milliseconds; getData divides elapsed time by it, so MAX_INTERVAL_TIME counts
     * whole hours.
     */
    private long REQUEST_INTERVAL_TIME = 1000*60*60;
    private long MAX_INTERVAL_TIME = 1;

    /**
     * Set by getDataForAction and cleared when a response is handled in onHttpRequestSuccess; the
     * scroll listener skips auto paging while it is true.
     */
    private boolean isLoading;
    /**
     * Copy of the adapter's next page URL taken just before requesting it, so the matching
     * response can be recognised by its URL.
     */
    String moreUrl = "";
    /**
     * Set by refresh(); once set, every later init that finds an existing adapter reloads the
     * first page with a progress dialog.
     */
    private boolean mRefresh = false;
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // init needs the views found in onCreateView, which runs before this callback.
        init();
        MobclickAgent.onEventBegin(getActivity(), "headline2postdetail");
        MobclickAgent.onEventBegin(getActivity(), "headline2hotcircle");
        MobclickAgent.onEventBegin(getActivity(), "headline2draparound");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.choiceness_pull_to_refresh_listview,null);
        // findView must run before setListener because it assigns listView, which setListener
        // attaches its touch and scroll listeners to.
        findView(view);
        setListener();
        return view;
    }

    private void findView(View view){
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.pull_refresh_list);
        emptyLayout = (RelativeLayout) view.findViewById(R.id.empty_list);
        emptyText = (TextView) view.findViewById(R.id.loading_text);
        // The list stays hidden behind the loading layout until some data, from the network or
        // from storage, has been applied.
        mPullToRefreshListView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        listView = mPullToRefreshListView.getRefreshableView();
    }

    public void refresh() {
        mRefresh = true;
    }

    /**
     * Picks the data source: an existing static adapter is shown at once, otherwise a connected
     * device gets a throttled network load and a disconnected one reads stored headlines with
     * request 305 and sees a toast.
     */
    private void init(){
        Log.v("ddd","-----------------init---------------headLinesAdapter:"+headLinesAdapter);
        if(null!=headLinesAdapter){
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            mPullToRefreshListView.setAdapter(headLinesAdapter);

            if (mRefresh) {
                BaseApplication.getInstance().showProgressDialog(getActivity());
                getDataForAction(headLinesUrl);
            }

        } else if(null!=getActivity()){
            if(ManyUtils.hasNetWork(getActivity())){
                // Any response to request 306 reaches DataTransmitResponse, which acts only on
                // 305, so it does not change the list.
                LocalDataManager.getInstance(getActivity()).getSaveData().execData(306, this);
                getData(headLinesUrl);
            }else{
                LocalDataManager.getInstance(getActivity()).getSaveData().execData(305, this);
                CustomToast.ShowToast(getActivity(), getString(R.string.no_network), Gravity.BOTTOM, 0, 50);
            }
        }
    }

    private void getData(String url){
        // Because the division is integer, a gap just under two hours still counts as recent: 90
        // minutes gives 5,400,000 / 3,600,000 = 1, which is <= 1, while 120 minutes gives 2 and
        // calls get. A stored time of zero always goes to the network.
        long nowTime = Time.getTimeForLong();
        Log.v("ddd", "ChoicenessFragment.headlinesRequestTime:"+ChoicenessFragment.headlinesRequestTime);
        // A recent request exists: load the locally stored headlines instead of requesting again
        if(0!=ChoicenessFragment.headlinesRequestTime &&(nowTime-ChoicenessFragment.headlinesRequestTime)/REQUEST_INTERVAL_TIME<=MAX_INTERVAL_TIME){
            if(null!=getActivity()){
                LogUtil.getLogger().d("headlines no network!");
                LocalDataManager.getInstance(getActivity()).getSaveData().execData(305, this);
            }
        }else{
            get(url);
        }
    }

    /**
     * Used for user-driven loads and paging, so it bypasses the throttle in getData; an empty url
     * falls back to the first page with a progress dialog.
     */
    public void getDataForAction(String url){
        if(null!=getActivity()){
            // Set before the request so the scroll listener does not start a second page load
            // while this one is outstanding.
            isLoading=true;
            if(ManyUtils.isNotEmpty(url)){
                    Log.v("ddd","-----------------get---------------");
                    get(url);
            }else{
                BaseApplication.getInstance().showProgressDialog(getActivity());
                get(headLinesUrl);
            }
        }
    }

    private ListView listView;
    private int mScrollPosition;
    int startY = 0;
    int endY = 0;
    private void setListener(){

        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                if(null!=getActivity()){
                    // The label shows the previous update time, read before setUptateTime records
                    // the current one.
                    refreshView.setLastUpdatedLabel(Time.getUptateTime(getActivity()));
                    Time.setUptateTime(getActivity());
                    BaseApplication.getInstance().showProgressDialog(getActivity());
                    getDataForAction(headLinesUrl);
                }
            }
            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The static adapter is null until data has loaded, which counts as no next page.
                moreUrl = null != headLinesAdapter ? headLinesAdapter.moreUrl : "";
                if(ManyUtils.isNotEmpty(moreUrl)){
                    getDataForAction(moreUrl);
                }else{
                    mPullToRefreshListView.onRefreshComplete();
                }
            }
        });

        // On finger lift the list snaps so an item lines up with the top: forward to the next item
        // if the offset grew since the touch scroll began, otherwise back to the current first
        // item. Returning false leaves normal touch handling to the list.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction() == MotionEvent.ACTION_DOWN){
                    Log.d("circle", "ACTION_DOWN:"+startY);
                }  else if(event.getAction() == MotionEvent.ACTION_UP){
                    Log.d("circle", "ACTION_UP:"+endY);
                    View c = listView.getChildAt(0);

                    int scrollPosition;
                    if (c == null) {
                        scrollPosition = 0;
                    } else {
                        // The offset assumes every row has the first visible child's height; with
                        // height 300, first visible position 2 and top -120 it is 120 + 600 = 720,
                        // and if mScrollPosition was 600 the difference 120 is positive, so
                        // position 3 is scrolled to.
                        scrollPosition = -c.getTop() + listView.getFirstVisiblePosition()*c.getHeight();
                    }

                    Log.d("circle", "scrollPosition:"+scrollPosition);

                    if (scrollPosition-mScrollPosition>0){
                        // smoothScrollToPositionFromTop exists only from API level 11, so older
                        // devices get no snapping.
                        if(Build.VERSION.SDK_INT >= 11){
                            listView.smoothScrollToPositionFromTop(listView.getFirstVisiblePosition()+1, 0,400);
                        }
                    }else{
                        if(Build.VERSION.SDK_INT >= 11){
                            listView.smoothScrollToPositionFromTop(listView.getFirstVisiblePosition(), 0,400);
                        }
                    }
                }
                return false;
            }
        });

        listView.setOnScrollListener(new AbsListView.OnScrollListener() {

            // Updated on every onScroll so the idle state can tell whether the end of the list was
            // reached.
            boolean lastItemVisible = false;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                Log.d("circle", "scrollState:"+scrollState);
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    Log.d("circle", "lastItemVisible:"+lastItemVisible+ " isLoading:"+isLoading +
                            " headLinesAdapter.moreUrl:"+headLinesAdapter.moreUrl);
                    // Auto paging happens only when scrolling stops near the end, no load is
                    // running and the next page URL is not empty.
                    if(lastItemVisible && !isLoading){
                        moreUrl=headLinesAdapter.moreUrl;
                        if(ManyUtils.isNotEmpty(moreUrl)){
                            getDataForAction(moreUrl);
                        }
                    }
                }else if(scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL){
                    View c = view.getChildAt(0);

                    if (c == null) {
                        mScrollPosition = 0;
                    } else {
                        // Offset at the start of a touch scroll, compared against on ACTION_UP by
                        // the touch listener.
                        mScrollPosition = -c.getTop() + view.getFirstVisiblePosition()*c.getHeight();
                    }
                    Log.d("circle", "mScrollPosition:"+mScrollPosition);
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Near the end means the last row or the one before it is on screen: total 10,
                // first 6, visible 3 gives 9 >= 9, so true.
                lastItemVisible = (totalItemCount > 0)
                        && (firstVisibleItem + visibleItemCount >= totalItemCount - 1);
            }
        });
    }

	@Override
	protected void onHttpRequestSuccess(Object object, String url,
			String state, String status, String data,
			String msg) {
		// Responses arriving after the fragment has left its activity are dropped entirely, base
		// handling included.
		if(null!=getActivity()){
			super.onHttpRequestSuccess(object, url, state, status, data,
					msg);
			if(url.equals(headLinesUrl)){
                BaseApplication.getInstance().dismissProgressDialog();
                // Records the success time in the shared field that getData throttles against.
                ChoicenessFragment.headlinesRequestTime=Time.getTimeForLong();
                resolveData(state,data);
				// After the first page, the next page is requested at once if the parsed page
				// named one, so two pages load on open.
				if(null!=headLinesAdapter){
					moreUrl=headLinesAdapter.moreUrl;
					if(ManyUtils.isNotEmpty(moreUrl)){
						getDataForAction(moreUrl);
					}
				}
			}else if(url.equals(moreUrl)){
                ChoicenessFragment.headlinesRequestTime=Time.getTimeForLong();
                resolveMoreData(state,data);
			}

            // Cleared whichever URL matched, once the response has been applied.
            isLoading=false;
		}
	}

	private void resolveData(String state,String data){
		// State "1" marks a usable response; any other state, or a parse exception, keeps the
		// previous adapter but still reveals the list and ends the refresh animation.
		if (state.equals("1")) {
			try {
				HeadLinesEntity entity = ChoicenessUtils.resolveHeadLines(data);
				// Replaces rather than extends the static adapter, so a pull-down refresh drops
				// the pages loaded before it.
				headLinesAdapter = new HeadLinesAdapter(getActivity(), entity, entity.getNextPage());
				mPullToRefreshListView.setAdapter(headLinesAdapter);
				LocalDataManager.getInstance(getActivity()).getSaveData().execData(304, this, entity);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
        mPullToRefreshListView.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        mPullToRefreshListView.onRefreshComplete();
	}

	private void resolveMoreData(String state,String data){
        Log.d("time", "resolveMoreData");
		if (state.equals("1")) {
			try {
				HeadLinesEntity entity = ChoicenessUtils.resolveHeadLines(data);
                LocalDataManager.getInstance(getActivity()).getSaveData().execData(304, this, entity);

				// A null adapter makes this page the whole list; otherwise the page is appended
				// and the adapter's next page URL moves on to the one this page names.
				if (headLinesAdapter == null) {
                    Log.d("time", "headLinesAdapter is null");
					headLinesAdapter = new HeadLinesAdapter(getActivity(), entity, entity.getNextPage());
                    mPullToRefreshListView.setAdapter(headLinesAdapter);
				} else {
                    Log.d("time", "headLinesAdapter addmore");
                    headLinesAdapter.addMore(entity);
					headLinesAdapter.moreUrl=entity.getNextPage();
                    headLinesAdapter.notifyDataSetChanged();
				}
                mPullToRefreshListView.setVisibility(View.VISIBLE);
                emptyLayout.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mPullToRefreshListView.onRefreshComplete();
	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		// Only request 305 is handled; the first stored entity is shown with an empty next page
		// URL, so stored data never pages further. A null or empty list keeps the current static
		// adapter, which may itself be null.
		if(null!=getActivity() && requestID == 305){
			List<HeadLinesEntity> entitys = (List<HeadLinesEntity>) data;
			if(null!=entitys && 0!=entitys.size()){
				LogUtil.getLogger().d("-------------entitys---------------");
				headLinesAdapter = new HeadLinesAdapter(getActivity(), entitys.get(0), "");
			}
            mPullToRefreshListView.setAdapter(headLinesAdapter);
            mPullToRefreshListView.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
            mPullToRefreshListView.onRefreshComplete();
		}
	}

}
