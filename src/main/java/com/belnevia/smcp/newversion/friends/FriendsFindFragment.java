/*
 * Shows a find-friends screen with three lists: a FindFriendsAdapter list shown at start, a
 * type-ahead list of followed names filtered as the user types, and a paged list of person-search
 * results. onCreateView inflates the layout and attaches the listeners. onActivityCreated then
 * fills the starting list and requests the followed-names list. Every HTTP reply comes back
 * through onHttpRequestSuccess, which routes it by URL. The followed-names reply feeds the
 * type-ahead filter, and search replies, whether the first page or a moreUrl page, create or
 * extend the result list. mHandler ends pull-to-refresh animations and clears the search box
 * through messages.
 */
package com.belnevia.smcp.newversion.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.slidingmenu.lib.SlidingMenu;
import com.wisedu.service.util.config.IConfig;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.activity.friends.FriendSearchActivity;
import com.belnevia.smcp.activity.friends.FriendsUtils;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.newversion.MainActivity;
import com.belnevia.smcp.newversion.friends.adapter.CAdapter;
import com.belnevia.smcp.newversion.friends.adapter.FindFriendsAdapter;
import com.belnevia.smcp.newversion.friends.adapter.LAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 朋友界面
 *
 */
public class FriendsFindFragment extends UMFragment {
	private ListView actionListView,actentionListView;
	//朋友列表
	private PullToRefreshListView friendList;
    /**
     * Relative path of the followed-names request; onHttpRequestSuccess compares reply URLs
     * against this same field, so the request and the routing stay in step.
     */
    private String getAttentionNameListUrl = "/sid/userCenterService/vid/getAttentionNameList";
    private Button searchBtn;
    private EditText searchEdit;
    public Button leftBtn, rightBtn;
    public TextView middleText;
    /**
     * Keyboard service, taken from the search box's context in findView and used to hide the soft
     * keyboard before opening a profile or searching.
     */
    private InputMethodManager im = null;
    //更多链接
    private String moreUrl;
    //搜索条件
	private String key;
	/**
	 * Adapter of the type-ahead list; it is rebuilt on each non-empty text change and read by the
	 * item-click handler to find the tapped user.
	 */
	private CAdapter cAdapter;
	/**
	 * Matches for the current prefix; cleared and refilled in place and handed to each new
	 * CAdapter, so the adapter and this list share the same entries.
	 */
	private List<SearchFriendEntity> friendNameArr = new ArrayList<SearchFriendEntity>();
	/**
	 * friendNameResult holds the followed names once their reply arrives and is null until then;
	 * friendResult holds the latest search page and starts non-null so the search button can clear
	 * it.
	 */
	private SearchFriendResultEntity friendNameResult, friendResult = new SearchFriendResultEntity();
	/**
	 * Result-list adapter; null tells getSearchList to build a fresh adapter instead of appending,
	 * which is how the search button starts a new search.
	 */
	private LAdapter lAdapter;
    private BaseApplication base;
    //new tips
    private ImageView mNewTip;
    
	/**
	 * fillView and getAttentionList run here rather than in onCreateView because both need
	 * getActivity(), and the views they touch already exist by now.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		fillView();
	    getAttentionList();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.friends_find, null);
        base = (BaseApplication) getActivity().getApplication();
        // findView must run before setListener, which attaches listeners to the views it looks up.
        findView(v);
        setListener();
        return v;
    }
	
	private void findView(View v) {
        leftBtn = (Button) v.findViewById(R.id.LeftButton);
        rightBtn = (Button) v.findViewById(R.id.RightButton);
        middleText = (TextView) v.findViewById(R.id.MiddleText);
        middleText.setText(getString(R.string.find2));
        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_option);
        leftBtn.setVisibility(View.INVISIBLE);
        rightBtn.setVisibility(View.INVISIBLE);
        searchEdit = (EditText) v.findViewById(R.id.friend_search_edt);
        searchBtn = (Button)v.findViewById(R.id.friend_search_btn);
        searchBtn.setBackgroundResource(R.drawable.circle_bt_search);
        // The search button starts hidden, but its click listener is still attached in
        // setListener.
        searchBtn.setVisibility(View.GONE);
        actionListView = (ListView)v.findViewById(R.id.friend_frobid);
        actentionListView = (ListView)v.findViewById(R.id.friend_choose);
        friendList = (PullToRefreshListView)v.findViewById(R.id.attentionlinghList);
        searchEdit.setHint(getResources().getString(R.string.search_select));//搜索输入框
        searchEdit.setHintTextColor(getResources().getColor(R.color.color_8c8c8c));
        im = (InputMethodManager) searchEdit.getContext().getSystemService(
				Context.INPUT_METHOD_SERVICE);
        
        mNewTip = (ImageView) v.findViewById(R.id.right_button_tip);
        // Because the box is not focusable, a tap fires its click listener and opens
        // FriendSearchActivity instead of raising the keyboard.
        searchEdit.setFocusable(false);
	}
	
	/**填充值*/
	private void fillView(){
		// Starting state: only the FindFriendsAdapter list is visible, and the type-ahead and
		// result lists stay hidden until used.
		FindFriendsAdapter fAdapter = new FindFriendsAdapter(getActivity());
		actionListView.setAdapter(fAdapter);
		actionListView.setVisibility(View.VISIBLE);
		actentionListView.setVisibility(View.GONE);
		friendList.setVisibility(View.GONE);
	}
	
	/**事件触发**/
	private void setListener() {
		leftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Returns quietly when the fragment is detached; otherwise the host is cast to
				// MainActivity to reach its sliding menu.
				if (getActivity() != null) {
					SlidingMenu mSlidingMenu = ((MainActivity) getActivity())
							.getSlidingMenuInstance();
					if (null != mSlidingMenu) {
						mSlidingMenu.toggle();
					}
				}
			}
		});
		// 搜索框
		searchEdit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getActivity(), FriendSearchActivity.class);
				intent.putExtra("isMain", true);
				getActivity().startActivity(intent);
			}
		});
		// 相关联的名字列表点击事件
		actentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int arg2, long arg3) {
                // Suggestions whose user code is "-10000" do nothing when tapped.
                if (cAdapter.lsfe.get(arg2).getCodeUser().equals("-10000")) {
                    return;
                }
				im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				DynamicUtil.startActivity(getActivity(), cAdapter.lsfe.get(arg2).getCodeUser());
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			// 按搜索键后将之前结果清除
				if (null != friendResult && null != friendResult.getLsfe()) {
					// Clears the previous page's entries before the new search is posted.
					friendResult.getLsfe().clear();
				}
				im.hideSoftInputFromWindow(searchEdit.getWindowToken(), 0);
				// Dropping the adapter makes the next getSearchList build a new one rather than
				// appending to the old results.
				lAdapter = null;
				actentionListView.setVisibility(View.GONE);
				// key is read by searchFriends, so it is also sent with each later moreUrl page
				// request.
				key = searchEdit.getText().toString();
				searchFriends("/sid/findPersonService/vid/findPerson");
			}
		});
        // 同事姓名搜索
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                // isClick is set when the box becomes empty, and message 10 then calls
                // setText(""), which runs this watcher again. For example, deleting the last
                // letter sets isClick and sends 10. setText("") then re-enters here with isClick
                // true, so the call only clears the flag and hides the suggestions.
                if (isClick) {
                    isClick = false;
                    actentionListView.setVisibility(View.GONE);
                } else {
                    String userName = searchEdit.getText().toString().trim();
                    if (ManyUtils.isNotEmpty(userName)) {
                        if (null != friendNameResult
                                && null != friendNameResult.getLsfe()) {
                            friendNameArr.clear();
                            for (SearchFriendEntity sfe : friendNameResult.getLsfe()) {
                                // A case-sensitive prefix match on the trimmed input: "Li" keeps
                                // "Lin" but not "Ali". If friendNameResult is still null, the
                                // previous matches stay in friendNameArr.
                                if (sfe.getNameUser().startsWith(userName)) {
                                    friendNameArr.add(sfe);
                                }
                            }
                        }
                        cAdapter = new CAdapter(getActivity(),
                                friendNameArr);
                        actentionListView.setAdapter(cAdapter);
                        actentionListView.setVisibility(View.VISIBLE);
                    } else {
                        isClick = true;
                        Message msg = new Message();
                        msg.what = 10;
                        mHandler.sendMessage(msg);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        friendList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                try {
                    DynamicUtil.startActivity(getActivity(), ((SearchFriendEntity)lAdapter.getItem(arg2)).getCodeUser());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        friendList.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (null != getActivity()) {
                    refreshView
                            .setLastUpdatedLabel(Time
                                    .getUptateTime(getActivity()));
                    // Pull-down does not reload any data; it only ends the refresh animation one
                    // second later through message 9.
                    mHandler.sendEmptyMessageDelayed(9, 1000);
                }
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase<ListView> refreshView) {
                if (null != getActivity()) {
                    refreshView.setLastUpdatedLabel("");
                    // A non-empty moreUrl fetches the next page; an empty one means there is no
                    // further page, so the refresh just ends after a second.
                    if (moreUrl.length() > 0) {
                        searchFriends(moreUrl);
                    } else {
                        mHandler.sendEmptyMessageDelayed(9, 1000);
                    }
                    Time.setUptateTime(getActivity());
                }
            }
        });
	}
	
	/**获取关注列表*/
	private void getAttentionList(){
		get(getAttentionNameListUrl);
	}
	 /**
	  * Posts a person search to path, adding key only when it is non-empty. The progress dialog
	  * shown here is dismissed by getSearchList on each of its branches.
	  */
	 private void searchFriends(String path){
        base.showProgressDialog(getActivity());
		AjaxParams params1 = new AjaxParams();
		if(ManyUtils.isNotEmpty(key)){
			params1.put("key",key);
		}
		post(path, params1);
	 }
	 
	 /**
		 * 页面通信请求后处理
		 *
		 * @param object
		 *            传递的参数
		 * @param url
		 *            请求的url
		 * @param state
		 *            是否成功
		 * @param status
		 *            状态号
		 * @param data
		 *            返回数据
		 * @param message
		 *            消息
		 */
		@Override
		protected void onHttpRequestSuccess(Object object, String url,
				String state, String status, String data, String message) {
			// Replies that arrive after the fragment is detached are ignored, since the handlers
			// need getActivity() and resources.
			if (null != getActivity()) {
				super.onHttpRequestSuccess(object, url, state, status, data, message);
				if (url.equals(getAttentionNameListUrl))//获取关注
				{
					getAttentionNameList(state, data);
				} else if (url.equals("/sid/findPersonService/vid/findPerson")) {//搜索个人
					getSearchList( state,  message,  data);
				} else if(url.equals(moreUrl)){//搜索个人后加载
					getSearchList( state,  message,  data);
				}
			}
		}
	 
	 /**
		 * 关注列表
		 * 
		 * @param state
		 * @param data
		 */
		private void getAttentionNameList(String state, String data) {
			LogUtil.getLogger().d("request back");
			// A state of "1" means success; any other state leaves friendNameResult unchanged, so
			// the type-ahead has nothing to filter.
			if ("1".equals(state)) {
				try {
					JSONObject json = new JSONObject(data);
					 // The same resolveFriendResult arguments are used for search results in
					 // getSearchList.
					 friendNameResult = FriendsUtils.resolveFriendResult(json,
								4, null, getResources().getString(
										R.string.search_enypt));
					 LogUtil.getLogger().d("friendNameResult=="+friendNameResult.getLsfe().size());
				} catch (Exception e) {
					e.printStackTrace();
				}
			} 
		}
		
		/**获取搜索后的列表
		 * 
		 * */
		private void getSearchList(String state, String message, String data){
			// On success the result list replaces the starting list on screen.
			if ("1".equals(state)) {
				try {
                    friendList.setVisibility(View.VISIBLE);
					actionListView.setVisibility(View.GONE);
					JSONObject json = new JSONObject(data);
					friendResult = FriendsUtils.resolveFriendResult(json, 4, null,
							getResources().getString(R.string.search_enypt));
					//更多url
					moreUrl = friendResult.getMoreUrl();
					
					LogUtil.getLogger().d(" friendResult.getLsfe()=="+ friendResult.getLsfe().size());
					// A null adapter marks a new search, which builds a fresh LAdapter; otherwise
					// this page is added to the existing entries.
					if (null == lAdapter) {
						lAdapter = new LAdapter(getActivity(), friendResult.getLsfe(),false);
						friendList.setAdapter(lAdapter);
					} else {
						lAdapter.addMore(friendResult.getLsfe());
						lAdapter.notifyDataSetChanged();
					}
					base.dismissProgressDialog();
					friendList.onRefreshComplete();
					// An empty page shows the server message as a toast.
					if(null == friendResult || null == friendResult.getLsfe() || friendResult.getLsfe().size() == 0) {
						Constants.showShortToast(getActivity(), message);
					}
				} catch (Exception e) {
					// On a parse failure the dialog is dismissed, the list is reset to an LAdapter
					// over null and the refresh animation ends.
					base.dismissProgressDialog();
					lAdapter = new LAdapter(getActivity(), null,false);
					friendList.setAdapter(lAdapter);
					friendList.onRefreshComplete();
					e.printStackTrace();
				}
			} else {
				base.dismissProgressDialog();
				// A non-success state gets the same reset as a parse failure.
				lAdapter = new LAdapter(getActivity(), null,false);
				friendList.setAdapter(lAdapter);
				friendList.onRefreshComplete();
			}
		}
		
        /** 清空搜索框时跳过下一次文字变化的处理 */
        private boolean isClick = false;
        private Handler mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {

                super.handleMessage(msg);
                switch (msg.what) {
                    // Sent delayed by both refresh callbacks to end the pull-to-refresh animation.
                    case 9:
                        friendList.onRefreshComplete();
                        break;
                    // Sent by the text watcher once the box is empty; the setText call re-enters
                    // the watcher, where isClick absorbs it.
                    case 10:
                        searchEdit.setText("");
                        actentionListView.setVisibility(View.GONE);
                        break;
                }
            }
        };
        
		/**显示 新朋友*/
	public void showNew() {
		// Skipped while detached, since the tip may be toggled from outside the fragment.
		if (null != getActivity())
			mNewTip.setVisibility(View.VISIBLE);
    	}
    
    	/** 隐藏 新朋友*/
    	public void hideNew() {
    		if (null != getActivity())
				mNewTip.setVisibility(View.GONE);
    	}
    	    	
    	@Override
    	public void onMessageReceivedNotify(int num)
    	{
    		LogUtil.getLogger().d("------num-------" + num);
    		// A positive count shows the tip and zero hides it. A negative count falls back to the
    		// stored NEW_FLAG preference, which defaults to false.
    		if (num > 0) {
    			showNew();
    		} else if (num == 0) {
    			hideNew();
    		} else {
    			IConfig config = BaseApplication.getInstance()
    					.getPreferenceConfig();
    			boolean isNew = config.getBoolean("NEW_FLAG", false);
    			LogUtil.getLogger().d("------isNew-------" + isNew);
    			if (isNew) {
    				showNew();
    			} else {
    				hideNew();
    			}
    		}
    	}
}
