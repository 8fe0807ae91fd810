/*
 * A fragment that shows dynamic entries in a pull-to-refresh list. getData records an action code
 * and builds a request URL from scope, action and an anchor entry, then sends it with the
 * inherited get. The reply comes back through onHttpRequestSuccess. It is accepted only if its URL
 * equals the last request URL, then parsed by dynamicList and merged by addView according to
 * action. Action 0 (first load) and 3 (refresh) replace the list, 1 appends older items, 2
 * prepends newer ones, and 4 marks a restore. The loaded list is saved in instance state and shown
 * again on recreation without a network call.
 */
package com.belnevia.smcp.newversion.dynamic;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicListAdapter;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.DynamicParentEntity;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.List;

import org.json.JSONObject;

public class DynamicFriendFragment extends UMFragment {

	
    /**
     * These are static, so all instances share them. addView reads action when a reply arrives, so
     * it reflects the most recent getData call.
     */
    public static int scope = 1;
    public static int action = 0;

    private PullToRefreshListView mPullToRefreshListView;

    private String getDynamicListUrl;


    private List<DynamicParentEntity> mDynamicParentEntityList = null;
    private DynamicListAdapter dAdapter;

    private View mEmptyView;
    private TextView mTvHint;
    private ViewGroup mVgProgressBar;
	/**
	 * This is the anchor sent with the request. It is the first entry for pull-down, the last
	 * entry for pull-up, and null after refreshData.
	 */
	private DynamicParentEntity mDynamicParentEntity = null;


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		  // mPullToRefreshListView and mEmptyView were created in onCreateView, which runs before
		  // this callback.
		  mPullToRefreshListView.setEmptyView(mEmptyView);
	        //restore the saved list, or load it anew
        if (savedInstanceState != null) {
            mDynamicParentEntityList = (List<DynamicParentEntity>) savedInstanceState.getSerializable("mDynamicParentEntityList");
            if (null == mDynamicParentEntityList || mDynamicParentEntityList.size() == 0) {
                init();
            } else {
                // Action 4 matches none of the merge branches in addView. An existing adapter is
                // only reattached or notified, while a new adapter takes the restored list
                // directly.
                action = 4;
                addView(mDynamicParentEntityList);
            }
        } else {
            init();
        }
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		// The list is null until the first response is added. A null restore leads to a fresh
		// load.
		savedInstanceState.putSerializable("mDynamicParentEntityList", (Serializable) mDynamicParentEntityList);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	    View view = inflater.inflate(R.layout.new_fragment_dynamicfriend, null);

        mEmptyView = inflater.inflate(R.layout.empty_view, null);
        mTvHint = (TextView) mEmptyView.findViewById(R.id.tv_hint);
        mVgProgressBar = (ViewGroup) mEmptyView.findViewById(R.id.vg_loading);
        findView(view);
        setListener();
	    return view;
	}


    private void init() {
        getData(0);
    }
    private void findView(View view) {
        mPullToRefreshListView = (PullToRefreshListView) view.findViewById(R.id.lv_dynamic);
    }

    private void setListener() {
        mPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (getActivity() != null) {

                    // The Handler posts to the thread that created it, and the request is sent one
                    // second after the pull.
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            // The label shows the previous update time before the stored time is
                            // replaced with now.
                            refreshView.setLastUpdatedLabel(Time.getUptateTime(getActivity()));
                            Time.setUptateTime(getActivity());

                            if (dAdapter != null && dAdapter.getCount() > 0) {
                                // The newest shown entry becomes the anchor so that getData(2)
                                // fetches items above it.
                                mDynamicParentEntity = dAdapter.ldpe.get(0);
                            }

                            getData(2);

                            super.handleMessage(msg);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);

                }
            }

            @Override
            public void onPullUpToRefresh(final PullToRefreshBase<ListView> refreshView) {
                if (getActivity() != null) {
                    new Handler() {
                        @Override
                        public void handleMessage(Message msg) {
                            Time.setUptateTime(getActivity());

                            if (dAdapter != null && dAdapter.getCount() > 0) {
                                // The oldest entry becomes the anchor. With 20 items that is index
                                // 19, and getData(1) appends items after it.
                                mDynamicParentEntity = dAdapter.ldpe.get(dAdapter.getCount() - 1);
                            }

                            getData(1);

                            super.handleMessage(msg);
                        }
                    }.sendEmptyMessageDelayed(0, 1000);
                }
            }
        });
    }

	

    private void dynamicList(String state, String msg, String data) {
        LogUtil.getLogger().d(("request back"));
        // Only state "1" adds rows. Parse errors are printed and dropped, and either way the
        // refresh indicator below is stopped.
        if ("1".equals(state)) {
            try {
                LogUtil.getLogger().d("data = " + data);
                    List<DynamicParentEntity> ldpe = DynamicUtil.resolveDynamicList(new JSONObject(data), "list", false);
                addView(ldpe);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        mPullToRefreshListView.onRefreshComplete();
    }
	
    /**
     * Without an attached activity nothing is sent and action keeps its previous value.
     */
    private void getData(int mAction) {
    	if(getActivity() != null){
	        action = mAction;
	
			getDynamicListUrl = (DynamicUtil
					.appendRequestUrl(scope, action, mDynamicParentEntity));
			get(getDynamicListUrl);
    	}
    }
    
    
    private void addView(List<DynamicParentEntity> ldpe) {
		if (getActivity() != null) {
			if (dAdapter == null) {
				// The first batch always creates the adapter, whatever the action code.
				dAdapter = new DynamicListAdapter(getActivity(), ldpe,
						ImageLoader.getInstance(), Define.roundOptions, Define.circularOptions, Define.options, null);
				Log.v("ddd", "ldpe:"+ldpe.size());
				mPullToRefreshListView.setAdapter(dAdapter);
			} else {

				if (action == 1) {
					dAdapter.addMore(ldpe);
				} else if (action == 2) {
					dAdapter.addHead(ldpe);
				} else if (action == 3
						|| action == 0) {
					dAdapter.replaceData(ldpe);
				}
				// If the list view has no adapter, for example after its view was rebuilt, it is
				// reattached. Otherwise the existing list is notified of the change.
				if (mPullToRefreshListView.getRefreshableView().getAdapter() == null) {
					mPullToRefreshListView.setAdapter(dAdapter);
				} else {

					dAdapter.notifyDataSetChanged();
				}

			}
			// The adapter's list is kept so onSaveInstanceState stores what is currently
			// displayed.
			mDynamicParentEntityList = dAdapter.getList();
		}

	}

	/**
	 * Shows a progress dialog and clears the anchor. Action 3 then makes the reply replace the
	 * whole list.
	 */
	public void refreshData() {
        LogUtil.getLogger().d("-------DynamicFriendFragment-------");
        if (getActivity() != null) {
        	BaseApplication app = BaseApplication.getInstance();
        	app.showProgressDialog(getActivity());
        	
        	mDynamicParentEntity = null;
            getData(3);
        }
    }
	

	@Override
	protected void onHttpRequestSuccess(Object object, String url,
			String state, String status, String data, String msg) {
		if(getActivity() != null){
        super.onHttpRequestSuccess(object, url, state, status, data, msg);
        // Only a reply to the latest list URL is parsed. Replies for other URLs still reach the
        // dialog dismissal and the empty check below.
        if (url.equals(getDynamicListUrl)) {
        	BaseApplication.getInstance().dismissProgressDialog();
            dynamicList(state, msg, data);
        }
        BaseApplication.getInstance().dismissProgressDialog();
		
		
		  // When no items are loaded, the empty view's loading spinner is replaced with a "no
		  // results" hint.
		  if (dAdapter == null || dAdapter.getCount() == 0) {
	            LogUtil.getLogger().d("-------no dAdapter-------");
	            mTvHint.setVisibility(View.VISIBLE);
	            mVgProgressBar.setVisibility(View.GONE);
	            mTvHint.setText(R.string.no_queries);
	      }
		}
    }

}
