package com.belnevia.smcp.newversion.circle;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.CircleReadState;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.group.GroupTypeActivity;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.newversion.circle.adapter.MyCircleAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleMyCircleFragment extends UMFragment implements
		DataTransmit {

	private PullToRefreshListView mPullToRefreshListView;
	private ListView mListView;
	private MyCircleAdapter myCircleAdapter;
	private TextView emptyTextView;
	private ViewGroup progressLayout;
	public static boolean isRefresh = false;
	private String GET_HOMEPAGE_NEWFEED = "/sid/circleService/vid/getCircleFlagNewFeed";
	private String getMyCircleUrl = "/sid/circleService/vid/newIndex";
	private GroupHomeEntity jsonData = new GroupHomeEntity();
	private List<GroupHomeEntity> gridViewDataNewFeed = new ArrayList<GroupHomeEntity>();
	private List<GroupHomeEntity> gridViewData = new ArrayList<GroupHomeEntity>();

	private View emptyView;
	private View mFootView;
	private Button findMoreBtn;

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		emptyView = inflater.inflate(R.layout.empty_view, null);
		progressLayout = (ViewGroup) emptyView
				.findViewById(R.id.wrapper_progress3);
		emptyTextView = (TextView) emptyView.findViewById(R.id.empty_view);
		emptyTextView.setText(getActivity().getResources().getString(
				R.string.content_loading));

		View rootView = inflater.inflate(R.layout.my_circle_fragment, null);

		mFootView = footView();
        mFootView.setVisibility(View.INVISIBLE);
        
		findView(rootView);
		setListener();

		return rootView;
	}

	private void init() {
	    if(getActivity() != null) {
    		if (ManyUtils.hasNetWork(getActivity())) {
    			LocalDataManager.getInstance(getActivity()).getSaveData()
    					.execData(317, this);
    			getData(false);
    		} else {
    			LocalDataManager.getInstance(getActivity()).getSaveData()
    					.execData(316, this);
    			CustomToast.ShowToast(getActivity(), getString(R.string.no_net),
    					Gravity.BOTTOM, 0, 50);
    		}
	    }
	}

	private void findView(View rootView) {
		mPullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.circle_list_fragment);
		mListView = mPullToRefreshListView.getRefreshableView();
		mListView.addFooterView(mFootView);
		mFootView.setVisibility(View.INVISIBLE);
        
		mPullToRefreshListView.setEmptyView(emptyView);
		mPullToRefreshListView.setMode(PullToRefreshBase.Mode.PULL_DOWN_TO_REFRESH);
		findMoreBtn = (Button) rootView.findViewById(R.id.my_create_circle);
		findMoreBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("btn", "click");
                Intent intent = new Intent(getActivity(), GroupTypeActivity.class);
                startActivity(intent);
            }
        });
	}

	private void setListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// the pull-to-refresh header shifts item positions by one
				Intent intent = new Intent(getActivity(),
						GroupDetailActivity.class);
				intent.putExtra(
						"idCircle",
						myCircleAdapter
								.getIdCircle(position - 1));
				
				intent.putExtra(
                        "flagNoRead",
                        myCircleAdapter
                                .getFlagNoRead(position - 1));
				startActivity(intent);
				
				Message msg = new Message();
                msg.what = 0;
                msg.arg1 = position - 1;
				mHandler.sendMessageDelayed(msg, 1500);
			}
		});

		mPullToRefreshListView
				.setOnRefreshListener(new OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(false);

					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						getData(false);
					}
				});
	}

	public void getData(boolean isShow) {
	    if (getActivity() == null) {
            LogUtil.getLogger().d(
                    "---------getData()----getActivity() == null-------");
            return;
        }
	    
	    if (isShow) {
	        BaseApplication.getInstance().showProgressDialog(getActivity());
        }
	    
		get(getMyCircleUrl);
	}
	
	private void getNewFeed() {
        get(GET_HOMEPAGE_NEWFEED);
    }
	
	
	@Override
	public void onPause() {
		super.onPause();
		getActivity().unregisterReceiver(receiver);
	}

	@Override
	public void onStop() {
		super.onStop();
		LocalDataManager.getInstance(getActivity()).getSaveData()
	        .execData(315, this, (Serializable) gridViewData);
	}

	@Override
	protected void onHttpRequestSuccess(Object object, String url,
			String state, String resultCode, String resultStr, String returnStr) {
	    if(getActivity() != null) {
    		super.onHttpRequestSuccess(object, url, state, resultCode, resultStr,
    				returnStr);
    		if (url.equals(getMyCircleUrl)) {
    			BaseApplication.getInstance().dismissProgressDialog();
    			resolveData(resultStr, resultCode, object);
    		} else if (url.equals(GET_HOMEPAGE_NEWFEED)) {
                try {
                    if (resultCode.equals("1")) {
                        JSONObject json = new JSONObject(resultStr);
                        
                        gridViewDataNewFeed = jsonData.getHomePageData(json, "flagNewFeedList");
                        if (gridViewDataNewFeed != null && gridViewDataNewFeed.size() > 0) {
                            int length = gridViewDataNewFeed.size();
                            int i;
                            for (int k = 0; k < length; k++) {
                                Log.v("ddd", "gridViewDataNewFeed:" + gridViewDataNewFeed.get(k).getFlagNewFeed() + " k:" + k + " " 
                                        + gridViewDataNewFeed.get(k).getIdCircle());
                                int size = gridViewData.size();
                                for(i = 0; i < size; i++) {
                                    if(gridViewDataNewFeed.get(k).getIdCircle().equals(gridViewData.get(i).getIdCircle())) {
                                        if("0".equals(gridViewDataNewFeed.get(k).getFlagNewFeed())) {
                                            gridViewData.get(i).setFlagNewFeed("0");
                                        } else {
                                            gridViewData.get(i).setFlagNewFeed("1");
                                        }
                                    }
                                }
                            }
                            
                            if (myCircleAdapter != null) {
                                myCircleAdapter.refreshData(gridViewData);
                                myCircleAdapter.notifyDataSetChanged();
                            } else {
                                myCircleAdapter = new MyCircleAdapter(
                                        getActivity(), gridViewData);
                                mListView.setAdapter(myCircleAdapter);
                                if (mListView.getFooterViewsCount() <= 1) {
                                    mListView.addFooterView(footView());
                                }
                            }
                            
                        }
                    }
                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
    	}
	}

	private void resolveData(String response, String resultCode, Object object) {
		try {
			if (resultCode.equals("1")) {
				JSONObject json = new JSONObject(response);
				gridViewData = jsonData.getHomePageData("circleList", json);
				myCircleAdapter = new MyCircleAdapter(
						getActivity(), gridViewData);
				
				LogUtil.getLogger().d(
				        "mListView.gridViewData():"
						+ gridViewData.size());
				
				mListView.setAdapter(myCircleAdapter);
				
				// begin load flag
		        for (GroupHomeEntity item : gridViewData) {
		            CircleReadState state = FinalDb.create(
		                    BaseApplication.getInstance().getDaoConfig()).findById(
		                    item.getIdCircle(), CircleReadState.class);
		            if (state != null) {
		                Log.v("ddd", "state:" + state.getCircleId() + " " + state.getReadflag());
		                item.setFlagNoRead(state.getReadflag());
		            }
                }
		        Log.v("ddd", "end flag load");
		        
		        getNewFeed();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		if (myCircleAdapter != null && myCircleAdapter.getCount() > 0) {
			emptyTextView.setVisibility(View.INVISIBLE);
			findMoreBtn.setVisibility(View.GONE);
			mFootView.setVisibility(View.VISIBLE);
		} else {
			emptyTextView.setVisibility(View.VISIBLE);
			findMoreBtn.setVisibility(View.VISIBLE);
			mFootView.setVisibility(View.GONE);
		}
		
		progressLayout.setVisibility(View.GONE);
		mPullToRefreshListView.onRefreshComplete();
	}

	private View footView() {
		View view = LayoutInflater.from(getActivity()).inflate(
				R.layout.my_circle_bg_footer, null);
		Button btn = (Button) view.findViewById(R.id.button_create_circle);
		btn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(
						getActivity(), GroupTypeActivity.class);
				startActivity(intent);
			}
		});
		return view;

	}

	@Override
	public void DataTransmitResponse(Serializable data, int requestID) {
		if (requestID == 316) {
			List<GroupHomeEntity> entitys = (List<GroupHomeEntity>) data;

			if (entitys != null) {
				LogUtil.getLogger().d(
				        "DataTransmitResponse entitys.size:" + entitys.size());
				myCircleAdapter = new MyCircleAdapter(getActivity(),
						entitys);
				mListView.setAdapter(myCircleAdapter);
			}
			if (myCircleAdapter != null && myCircleAdapter.getCount() > 0) {
				findMoreBtn.setVisibility(View.GONE);
				mFootView.setVisibility(View.VISIBLE);
			} else {
				findMoreBtn.setVisibility(View.VISIBLE);
				mFootView.setVisibility(View.GONE);
			}
		}
	}
	
	public void setGTalkFlag(String idCircle, boolean noReadMiss) {
        try {
            Log.d("ddd", "idCircle=" + idCircle + " noReadMiss:" + noReadMiss + " myCircleAdapter:" + myCircleAdapter);
            if (myCircleAdapter != null) {
                myCircleAdapter.setFlag(idCircle, noReadMiss);
                myCircleAdapter.notifyDataSetChanged();
            }
        } catch (Exception e) {

            e.printStackTrace();
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		LogUtil.getLogger().d(
		        "-----CircleMyCircleFragment------onResume------------------onResume:"
				+ isRefresh);
		if (isRefresh) {
			isRefresh = false;
			getData(false);
		}
		
		getActivity().registerReceiver(receiver, new IntentFilter("smcporgaction_refresh_my_circle"));
	}
	
	
	private void updateSingleRow(String circleId) {
        if (mListView != null && myCircleAdapter != null) {
            int j = myCircleAdapter.getCount();
            for (int i = 0; i < j; i++) {
                if (circleId.equals(myCircleAdapter.getItem(i).getIdCircle())) {
                    if (myCircleAdapter.getItem(i).getFlagNoRead().equals("0")) {
                        Log.d("circle", "has set falg, postion = " + i);
                        return;
                    } else {
                        myCircleAdapter.getItem(i).setFlagNoRead("0");
                    }
                    Log.d("circle", "circle getView position : " + i);
                    // list positions are offset by one for the header view
                    int start = mListView.getFirstVisiblePosition();
                    int end = mListView.getLastVisiblePosition();
                    if(i+1 >= start && i+1 <= end){
                        View view = mListView.getChildAt(i+1-start);
                        myCircleAdapter.getView(i, view, mListView);
                    }
                    break;
                }
            }
        }
    }
	
	private RefreshDataBroadcastReceiver receiver = new RefreshDataBroadcastReceiver();
	
	class RefreshDataBroadcastReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String circleId  = intent.getStringExtra("circleId");
            Log.d("circle", "receive circleId = " + circleId);
            if (circleId != null) {
                updateSingleRow(circleId);
            }
            
        }
        
    }
	
	 @SuppressLint("HandlerLeak")
	    Handler mHandler = new Handler() {
	        public void handleMessage(Message msg) {
	            super.handleMessage(msg);
	            switch (msg.what) {
	            case 0:
	                myCircleAdapter.setInvisible(msg.arg1);
                    myCircleAdapter.notifyDataSetChanged();
                    break;
	            }
	        }
	    };
}
