/*
 * Lists activities of one type in a pull-to-refresh list whose header is a poster carousel. Loaded
 * lists and next-page addresses are cached in MovementListActivity's static map and nextPageMap,
 * so a recreated view refills from cache instead of fetching. Pull-down waits briefly, then
 * reloads page one and the posters; pull-up waits, then fetches the stored next-page address and
 * appends. Poster data returns through onHttpRequestSuccess, which builds one ImageFragment per
 * poster, while list requests use their own FinalHttp callbacks.
 */
package com.belnevia.smcp.activity.movement;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.viewpagerindicator.CirclePageIndicator;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.home.entity.Poster;
import com.belnevia.smcp.home.service.HomeService;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

public class MovementFragment extends UMFragment {

    /**
     * These addresses are static, so every instance shares them; each is rewritten right before it
     * is used, and the "more" address is taken from nextPageMap.
     */
    private static String GET_MOVEMENT_LIST = "";
    private static String GET_MOVEMENT_UPDATE_LIST = "";
    private static String GET_MOVEMENT_MORE_LIST = "";

    private PullToRefreshListView mPullToRefreshView;
    private MovementHotAdapter myAdapter;
    private BaseApplication base;
    private View view;
    private List<MovementEntity> movementCurrentList = new ArrayList<>();
    private String codeActivityType = "";
    /**
     * Last next-page address parsed from a response; empty when the server sent none.
     */
    private String nextPage = "";
    /**
     * Key into MovementListActivity.map for this type's list: the type with "1" appended, so type
     * "3" uses "31".
     */
    private String position = "";
    /**
     * Key into MovementListActivity.nextPageMap: the type with "2" appended, so type "3" uses
     * "32".
     */
    private String nextPagePoint = "";
    private View headerView;
    /**
     * Poster source, fetched through the inherited get and recognised by this address in
     * onHttpRequestSuccess.
     */
    private String posterUrl = "/sid/activityService/vid/seuActivityList";
    /**
     * View counter that item taps post to.
     */
    private String clickCountUrl = "/sid/activityService/vid/viewAct";
    private MovementPagerAdapter pagerAdapter;
    private ImageLoader imageLoader;
    private DisplayImageOptions roundOptions;

    /**
     * Sets the type and both cache keys up front, because onActivityCreated reads the keys to
     * choose between cache and network.
     */
    public MovementFragment(ImageLoader imageLoader, DisplayImageOptions options, String position) {
        this.codeActivityType = position;
        this.position = position + "1";
        this.nextPagePoint = position + "2";
        this.imageLoader = imageLoader;
        this.roundOptions = options;
    }

    /**
     * Only switches the type and keys; nothing reloads until refresh is called.
     */
    public void setNewType(String position) {
        this.codeActivityType = position;
        this.position = position + "1";
        this.nextPagePoint = position + "2";
    }

    /**
     * Runs getData after a 300 ms delay on the looper of the calling thread, since the Handler is
     * built without an explicit looper, so the caller needs a looper thread such as the main
     * thread. getData uses base, which is only set in onActivityCreated, so refresh must come
     * after it.
     */
    public void refresh() {

        Handler handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                getData();
                super.handleMessage(msg);
            }
        };
        handler.sendEmptyMessageDelayed(0, 300);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Inflated without a parent; the header is inflated here too so initPosterView can attach
        // it before the list is returned.
        view = inflater.inflate(R.layout.fragment_movement, null);
        mPullToRefreshView = (PullToRefreshListView) view.findViewById(R.id.mPullToRefreshView);
        headerView = inflater.inflate(R.layout.poster_view, null);
        initPosterView();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        base = (BaseApplication) getActivity().getApplication();
        // A stored list for this key is shown as it is, with no request; otherwise the first page
        // is fetched. Posters are refetched in both cases.
        if (MovementListActivity.map.get(position) != null) {
            movementCurrentList = MovementListActivity.map.get(String.valueOf(position));
            fillView(movementCurrentList);
            Log.d("movement", "onActvityCreated fillview");
        } else {
            getData();
            Log.d("movement", "getData");
        }
        refreshPosterData();
        addListener();
    }

    private void refreshPosterData() {
        get(posterUrl);
    }

    private ViewPager viewPager;
    private CirclePageIndicator indicator;

    private void initPosterView() {
        // ListView before Android 4.4 accepts header views only before an adapter is set; at this
        // point the list has none yet.
        mPullToRefreshView.getRefreshableView().addHeaderView(headerView);
        viewPager = (ViewPager) headerView.findViewById(R.id.viewPager);
        indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
        pagerAdapter = new MovementPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
        indicator.setViewPager(viewPager);
        // The indicator stays hidden until a non-empty poster list arrives.
        indicator.setVisibility(View.GONE);
        // Registers the pager with the host's sliding menu; addMenuIgnore casts the host to
        // MovementListActivity, so any other host throws a ClassCastException.
        addMenuIgnore(viewPager);
        // Same scaled height that ImageFragment gives each page, so the pager and its images
        // match.
        int mheight = ((BaseApplication) getActivity().getApplication()).getPosterScaleHeight();
        FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mheight);
        viewPager.setLayoutParams(linearParams);
    }

    private void addMenuIgnore(View view) {
        ((MovementListActivity) getActivity()).setSlidingmenuAddIgnoreView(view);
    }

    @Override
    protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
        Log.d("home", "url :" + url);
        // Only the poster response is handled here; any other address just falls through to the
        // superclass.
        if (url.equals(posterUrl)) {
            Log.d("home", "data :" + data);
            List<Poster> posterList = HomeService.getInstance().getPosters(data);
            // Each poster becomes a new ImageFragment and the adapter's whole list is replaced;
            // for example three posters give three pages and show the pager and indicator, while
            // zero posters hide both.
            if (posterList.size() > 0) {
                List<Fragment> newFragmentList = new ArrayList<Fragment>();
                for (Poster poster : posterList) {
                    ImageFragment pageFragment = new ImageFragment();
                    pageFragment.setPoster(poster);
                    newFragmentList.add(pageFragment);
                }
                Log.d("home", "posters size = " + posterList.size());
                pagerAdapter.setFragmentList(newFragmentList);
                pagerAdapter.notifyDataSetChanged();
                Log.d("home", "posters size = " + pagerAdapter.getCount());
                viewPager.setVisibility(View.VISIBLE);
                indicator.setVisibility(View.VISIBLE);
            } else {
                Log.d("home", "posters gone");
                viewPager.setVisibility(View.GONE);
                indicator.setVisibility(View.GONE);
            }
        }
        super.onHttpRequestSuccess(obj, url, state, status, data, msg);
    }

    private void getData() {
        base.showProgressDialog(getActivity());
        // The type goes in the query string, rebuilt on each call so a type set by setNewType
        // takes effect.
        GET_MOVEMENT_LIST = "/sid/activityService/vid/activityList?codeActivityType=" + codeActivityType;
        FinalHttp.create(base.getHttpConfig()).get(GET_MOVEMENT_LIST, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object obj, String url, String state, String status, String data, String msg) {
                super.onSuccess(obj, url, state, status, data, msg);
                List<MovementEntity> movementList = new ArrayList<MovementEntity>();
                try {
                    JSONObject json = new JSONObject(data);
                    movementList = MovementEntity.getMovementList(json, "activityList");
                    // JSONObject.isNull is true for a missing key as well as a null value, so both
                    // are stored as an empty string, which the footer task reads as the last page.
                    nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");

                } catch (Exception e) {
                    // If parsing fails, movementList stays the empty list, so a state of "1" then
                    // caches and shows an empty list.
                    base.dismissProgressDialog();
                    e.printStackTrace();
                }

                // State "0" with a message shows that message as a toast; state "1" replaces the
                // cached list and next-page address and rebuilds the adapter; any other state
                // changes nothing.
                if (("0").equals(state) && msg.length() > 0) {
                    try {
                        CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM, 0, 50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("1".equals(state)) {
                    MovementListActivity.map.put(String.valueOf(position), movementList);
                    MovementListActivity.nextPageMap.put(String.valueOf(nextPagePoint), nextPage);
                    movementCurrentList = movementList;
                    fillView(movementList);
                }
                // Dismissed here as well as in the catch, so the dialog closes whether parsing
                // failed or not.
                base.dismissProgressDialog();

            }
        });

    }

    /**
     * Pull-down reload: it parses the response the same way as getData, but sends the type as a
     * request parameter and ends the pull spinner rather than a dialog. The result replaces the
     * list, so appended pages are dropped and the next-page address restarts from the first page's
     * value.
     */
    private void getDataUpdate() {
        AjaxParams params = new AjaxParams();
        params.put("codeActivityType", codeActivityType);
        GET_MOVEMENT_UPDATE_LIST = "/sid/activityService/vid/activityList";
        FinalHttp.create(base.getHttpConfig()).get(GET_MOVEMENT_UPDATE_LIST, params, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object obj, String url, String state, String status, String data, String msg) {
                super.onSuccess(obj, url, state, status, data, msg);
                List<MovementEntity> movementList = new ArrayList<MovementEntity>();
                try {
                    JSONObject json = new JSONObject(data);
                    movementList = MovementEntity.getMovementList(json, "activityList");
                    nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");

                } catch (Exception e) {
                    mPullToRefreshView.onRefreshComplete();
                    e.printStackTrace();
                }

                if (("0").equals(state) && msg.length() > 0) {
                    try {
                        CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM, 0, 50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("1".equals(state)) {
                    MovementListActivity.map.put(String.valueOf(position), movementList);
                    MovementListActivity.nextPageMap.put(String.valueOf(nextPagePoint), nextPage);
                    movementCurrentList = movementList;
                    fillView(movementList);
                }
                mPullToRefreshView.onRefreshComplete();
            }
        });
    }

    private void getDataMore() {
        // The stored value is used as the whole request address, exactly as it came from the
        // previous response.
        GET_MOVEMENT_MORE_LIST = MovementListActivity.nextPageMap.get(nextPagePoint);
        FinalHttp.create(base.getHttpConfig()).get(GET_MOVEMENT_MORE_LIST, new AjaxCallBack<Object>() {

            @Override
            public void onSuccess(Object obj, String url, String state, String status, String data, String msg) {
                super.onSuccess(obj, url, state, status, data, msg);
                List<MovementEntity> movementListMore = new ArrayList<MovementEntity>();
                try {
                    JSONObject json = new JSONObject(data);
                    movementListMore = MovementEntity.getMovementList(json, "activityList");
                    nextPage = json.isNull("nextPage") ? "" : json.getString("nextPage");

                } catch (Exception e) {
                    mPullToRefreshView.onRefreshComplete();
                    e.printStackTrace();
                }

                if (("0").equals(state) && msg.length() > 0) {
                    try {
                        CustomToast.ShowToast(getActivity(), msg, Gravity.BOTTOM, 0, 50);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if ("1".equals(state)) {
                    // Appends to the current list in place, points the adapter at it and stores it
                    // again, so the cache holds the grown list; for example 10 cached rows plus 10
                    // more give 20.
                    MovementListActivity.nextPageMap.put(String.valueOf(nextPagePoint), nextPage);
                    movementCurrentList.addAll(movementListMore);
                    myAdapter.refreshData(movementCurrentList);
                    myAdapter.notifyDataSetChanged();
                    MovementListActivity.map.put(String.valueOf(position), movementCurrentList);
                }
                mPullToRefreshView.onRefreshComplete();
            }
        });
    }

    /**
     * A new adapter is built on every fill, and its item taps post a view count through
     * sendClickMsg. The list's adapter is cleared before the new one is set.
     */
    private void fillView(List<MovementEntity> movementList) {
        myAdapter = new MovementHotAdapter(getActivity(), movementList, imageLoader, roundOptions);
        myAdapter.setOnClickListener(new MovementHotAdapter.OnMovementItemClickListener() {

            @Override
            public void onClick(String movementId) {
                Log.d("movement click", "movement id = " + movementId);
                sendClickMsg(movementId);
            }
        });
        mPullToRefreshView.setAdapter(null);
        mPullToRefreshView.setAdapter(myAdapter);
    }

    private void addListener() {
        mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Pull-down restarts both the list and the posters; pull-up only loads further
                // pages.
                refreshView.setLastUpdatedLabel(Time.getUptateTime(getActivity()));
                new HeaderRefreshTask().execute();
                refreshPosterData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                refreshView.setLastUpdatedLabel("");
                new FooterRefreshTask().execute();
            }
        });
    }

    /**
     * Waits 500 ms on a background thread, then starts getDataUpdate from onPostExecute on the UI
     * thread; an interrupted sleep just ends the wait early.
     */
    private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

        @Override
        protected String[] doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            return null;
        }

        @Override
        protected void onPostExecute(String[] result) {
            getDataUpdate();
            super.onPostExecute(result);
        }
    }

    /**
     * Same pattern with a 2000 ms wait before checking whether a next page exists.
     */
    private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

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

            // An empty next-page address means no more pages, so only the spinner is closed. A
            // missing key is treated the same way.
            if (MovementListActivity.nextPageMap.get(nextPagePoint) != null && MovementListActivity.nextPageMap.get(nextPagePoint).length() > 0) {
                getDataMore();
            } else if (getActivity() != null) {
                getActivity().runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        mPullToRefreshView.onRefreshComplete();
                    }
                });
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Unlike the poster hit in ImageFragment, only the id is sent, with no type.
     */
    private void sendClickMsg(String id) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("id", id);
        post(clickCountUrl, ajaxParams);
    }

}
