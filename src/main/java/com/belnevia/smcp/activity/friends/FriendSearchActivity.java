/*
 * Runs the friend search screen, which has two pull-to-refresh lists: one for server search
 * results and one for the user's paged followed list, which has a shortcut header row. A ListView
 * above them filters the loaded followed list by name prefix as the user types. Loads and searches
 * are queued as Handler messages, and each message builds a path and calls the inherited get or
 * post. onHttpRequestSuccess then routes each reply by comparing its path with the stored URL
 * fields. The response handlers either create the list's adapter or append to it, and they show
 * the list that was just filled while hiding the other one.
 */
package com.belnevia.smcp.activity.friends;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.activity.entity.SearchFriendResultEntity;
import com.belnevia.smcp.common.activity.UMActivity;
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
 * 搜索好友
 */
public class FriendSearchActivity extends UMActivity {

    public Button leftBtn;
    public Button rightBtn;
    public TextView middleText;
    private Button searchBtn;
    /**
     * Holds server search results; bound to lAdapter and paged through moreUrl.
     */
    PullToRefreshListView mPullToRefreshView;
    /**
     * Holds the followed list; bound to aAdapter, which adds the shortcut header row.
     */
    PullToRefreshListView mAPullToRefreshView;
    private BaseApplication base;
    /**
     * Path for the next page of search results, taken from the last search reply; an empty value
     * makes pull-up only end the refresh animation.
     */
    String moreUrl = "";
    /**
     * The first-page and next-page paths are kept in fields so onHttpRequestSuccess can tell which
     * reply is which by exact string comparison.
     */
    String getMyAttentionListUrl = "";
    String getMyAttentionListMoreUrl = "";
    String getAttentionNameListUrl = "";
    String moreAUrl = "";
    /**
     * Overlay list that shows local name-prefix matches while text is typed; hidden again whenever
     * a server search starts.
     */
    private ListView actentionListView;
    SearchFriendResultEntity friendResult = new SearchFriendResultEntity();
    SearchFriendResultEntity actentionResult = new SearchFriendResultEntity();
    /**
     * Read from the launching Intent; decides whether the home button goes home or only closes
     * this screen.
     */
    boolean isMain = false;
    /**
     * Null until the first search reply arrives; a null value makes getSearchList create a new
     * adapter instead of appending.
     */
    public LAdapter lAdapter = null;
    public LAdapter aAdapter = null;
    /**
     * Timestamp sent for the first page of the followed list; later pages use the timestamp of the
     * last loaded entry instead.
     */
    String timestamp = "0";
    private EditText searchEdit;
    /**
     * Filled by getAttentionNameList from the name-list reply.
     */
    SearchFriendResultEntity friendNameResult = new SearchFriendResultEntity();;
    /**
     * Reused buffer of prefix matches; it is cleared and refilled on each text change while
     * aAdapter has data.
     */
    List<SearchFriendEntity> friendNameArr = new ArrayList<SearchFriendEntity>();
    /**
     * Adapter for the overlay list, rebuilt on every text change; its item click indexes
     * cAdapter.lsfe directly because it has no header row.
     */
    LAdapter cAdapter;
    boolean isSearch = false;
    /**
     * Search text captured when the search button is pressed; paging requests (message 119) resend
     * this same key, not the current text.
     */
    String key ;
    /* 用于隐藏软键盘*/
    private InputMethodManager im = null;
    View.OnClickListener rightBtnClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			// Screens opened with isMain go to the home screen; other screens simply close.
			if(isMain){
				ManyUtils.toHome();
			}else{
				finish();
			}
		}
	};
    View.OnClickListener schoolmateClick = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 
			 // Opens FriendByNearActivity with findType 4 and the schoolmate title; towneeClick
			 // does the same with findType 5.
			 Intent intent=new Intent();
			 intent.putExtra("smcporgTITLE_KEY",getString(R.string.friend));
			 intent.putExtra("findType", 4);
			 intent.putExtra("title",getResources().getString(R.string.schoolMate));
			 intent.setClass(FriendSearchActivity.this, FriendByNearActivity.class);
			 startActivity(intent);
		}
	};
    View.OnClickListener towneeClick= new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			 Intent intent=new Intent();
			 intent.putExtra("smcporgTITLE_KEY",getString(R.string.friend));
			 intent.putExtra("findType", 5);
			 intent.putExtra("title",getResources().getString(R.string.towneeMate));
			 intent.setClass(FriendSearchActivity.this, FriendByNearActivity.class);
			 startActivity(intent);
		}
	};
	
	View.OnClickListener leftBtnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			
			// Hides the keyboard before closing so it does not stay open over the previous screen.
			im.hideSoftInputFromWindow(searchEdit.getWindowToken(),0) ;
			finish();
		}

	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_friend_main);
		base = (BaseApplication) getApplication();
	    // Read before the listeners are set, so the home button already knows its behaviour.
	    isMain = getIntent().getBooleanExtra("isMain", false);
		findView();
        // im is set before setListener, because the listeners attached there call it.
        im = (InputMethodManager) searchEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		setListener();
		// Both loads are only queued here and run in order on the main thread after onCreate
		// returns: first the name list (7), then the first page of followed users (6).
		mHandler.sendEmptyMessage(7);
        mHandler.sendEmptyMessage(6);
	}

	private void findView() {
		leftBtn = (Button) findViewById(R.id.leftBtn);
		rightBtn = (Button) findViewById(R.id.rightBtn);
        middleText = (TextView) findViewById(R.id.middleText);
        middleText.setText(getString(R.string.friend_search_title));
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);// 后退键
        rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);// 主页
        mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        mAPullToRefreshView = (PullToRefreshListView) findViewById(R.id.aPull_refresh_list);
        searchEdit = (EditText) findViewById(R.id.seach_friend_key_edit);
        searchBtn = (Button) findViewById(R.id.search_friend_btn);
        searchBtn.setBackgroundResource(R.drawable.circle_bt_search);
        actentionListView = (ListView) findViewById(R.id.friend_layout_ly);
        // The filter overlay stays hidden until the user types.
        actentionListView.setVisibility(View.GONE);
        leftBtn.setFocusable(true);
        searchEdit.setHint(getResources().getString(R.string.input_phone_or_name));
        searchEdit.setHintTextColor(getResources().getColor(R.color.black));

	}

	private void setListener() {
		leftBtn.setOnClickListener(leftBtnClick);
		rightBtn.setOnClickListener(rightBtnClick);
		//搜索我的好友
		actentionListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				 // Rows whose user code is "-10000" do not open a profile; other rows hide the
				 // keyboard and open the user's dynamic page.
				 if(!cAdapter.lsfe.get(arg2).getCodeUser().equals("-10000")){
        				im.hideSoftInputFromWindow(searchEdit.getWindowToken(),0) ;
        				DynamicUtil.startActivity(FriendSearchActivity.this, cAdapter.lsfe.get(arg2).getCodeUser());
        				}
			}
		});
		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empties the old result list and resets lAdapter, so the reply to this search
				// replaces the results instead of adding to them.
				if (friendResult != null && friendResult.getLsfe() != null) {
					friendResult.getLsfe().clear();
					if (lAdapter != null) {
						lAdapter.notifyDataSetChanged();
					}
				}
				im.hideSoftInputFromWindow(searchEdit.getWindowToken(),0) ;
				lAdapter = null;
		        actentionListView.setVisibility(View.GONE);
				// The key is captured before the message is sent, because handler case 118 reads
				// the field and not the EditText.
				key = searchEdit.getText().toString();
                Message msg = new Message();
                msg.what = 118;
				mHandler.sendMessage(msg);
			}

		});
		//搜索我的好友
		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start,
					int before, int count) {
				// Non-empty text, for example "Li", keeps only the followed users whose name
				// starts with "Li". The match is case-sensitive and has no header row.
				String userName = searchEdit.getText().toString().trim();
				if(ManyUtils.isNotEmpty(userName)){
					if(aAdapter!=null&&aAdapter.lsfe!=null){
							friendNameArr.clear();
							 for (SearchFriendEntity sfe: aAdapter.lsfe) {
							if(sfe.getNameUser().startsWith(userName))friendNameArr.add(sfe);
							}
						}
						cAdapter = new LAdapter(FriendSearchActivity.this,friendNameArr, false);
						actentionListView.setAdapter(cAdapter);
						actentionListView.setVisibility(View.VISIBLE);
				}else{
					// Clearing the text shows the whole loaded friend list again. The list is
					// passed by reference, so this adapter shares the same list object with
					// aAdapter.
					cAdapter = new LAdapter(FriendSearchActivity.this, aAdapter!=null?aAdapter.lsfe:null, false);
					actentionListView.setAdapter(cAdapter);
					actentionListView.setVisibility(View.VISIBLE);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
		
				
			}
		});

		//搜索查询列表
		mPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                try{
                	
                	LogUtil.getLogger().d("---------lAdapter.isShowTopLayout-----"+lAdapter.isShowTopLayout);
                	LogUtil.getLogger().d("------arg2===" + arg2);
                    // Goes through lAdapter.getItem, which applies the position offset; any
                    // exception is logged and the click is ignored.
                    DynamicUtil.startActivity(FriendSearchActivity.this, ((SearchFriendEntity) lAdapter.getItem(arg2)).getCodeUser());
					}catch(Exception e){
						e.printStackTrace();
					}
				
			}
		});
		//下拉刷新
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshView.setLastUpdatedLabel(Time.getUptateTime(FriendSearchActivity.this));
                        // Pull-down does not reload; it only ends the refresh animation one second
                        // later through message 9.
                        mHandler.sendEmptyMessageDelayed(9, 1000);
					}

					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                        refreshView.setLastUpdatedLabel("");
                        // A non-empty moreUrl means the server reported another page; without one,
                        // the pull-up just ends after one second.
                        if(moreUrl.length()>0){
                        Message msg = new Message();
                        msg.what = 119;
                        mHandler.sendMessage(msg);
                        }else{
                        mHandler.sendEmptyMessageDelayed(9, 1000);
                        }
                        // Saves the current time, which the next pull-down shows as its
                        // last-updated label.
                        Time.setUptateTime(FriendSearchActivity.this);
					}
				});
		
		//搜索我的通讯录 
		mAPullToRefreshView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
                try{
                	LogUtil.getLogger().d("---------aAdapter.isShowTopLayout-----"+aAdapter.isShowTopLayout);
                	LogUtil.getLogger().d("------arg2===" + arg2);
                	DynamicUtil.startActivity(FriendSearchActivity.this, ((SearchFriendEntity) aAdapter.getItem(arg2)).getCodeUser());
					}catch(Exception e){
						e.printStackTrace();
					}
			}
		});
		
		
		mAPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			
					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
                        refreshView.setLastUpdatedLabel(Time.getUptateTime(FriendSearchActivity.this));
                        mHandler.sendEmptyMessageDelayed(9, 1000);
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
                        refreshView.setLastUpdatedLabel("");
                        // With the header row the count is the friend count plus one, so a count
                        // above 1 means at least one friend is loaded. For example, 0 friends
                        // gives a count of 1, and the pull-up only ends the animation.
                        if(aAdapter!=null &&aAdapter.getCount() > 1){
                        Message msg = new Message();
                        msg.what = 8;
                        mHandler.sendMessage(msg);
                        }else{
                        mHandler.sendEmptyMessageDelayed(9, 1000);
                        }
                        Time.setUptateTime(FriendSearchActivity.this);
					}
				});

		
		
		searchEdit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
			
			}
		});
	}

    /**
     * Runs on the thread that created the activity, so each case can touch views and start
     * requests directly. The message codes are 9 (end refresh), 118/119 (search, next search
     * page), 6/8 (followed list, next page), 7 (name list) and 10 (clear filter).
     */
    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            super.handleMessage(msg);
            switch (msg.what) {
                case 9://下拉，上拉停止刷新时间

                    // Ends both lists' refresh animation, because the same message serves
                    // whichever list was pulled.
                    mPullToRefreshView.onRefreshComplete();
                    mAPullToRefreshView.onRefreshComplete();

                    break;

                case 119://查询更多好友
                    base.showProgressDialog(FriendSearchActivity.this);
                    AjaxParams params = new AjaxParams();
                        // An empty key is left out of the parameters rather than sent as an empty
                        // value.
                        if(ManyUtils.isNotEmpty(key)){
                        params.put("key", key);
                        }

                    FriendSearchActivity.this.post(moreUrl, params);
                    break;

                case 118: //查询好友
                    base.showProgressDialog(FriendSearchActivity.this);
                    AjaxParams ajaxParams = new AjaxParams();
                    if(ManyUtils.isNotEmpty(key))ajaxParams.put("key", key);
                    FriendSearchActivity.this.post("/sid/findPersonService/vid/findPerson", ajaxParams);
                    break;

                case 8:
                    

                    // The next page is keyed by the timestamp of the last loaded entry. For
                    // example, if the last friend has timestamp 1700, the path ends in
                    // "timestamp=1700". Nothing is sent while the list is empty.
                    if(aAdapter!=null && aAdapter.lsfe != null && aAdapter.lsfe.size() > 0){

                        base.showProgressDialog(FriendSearchActivity.this);
                        // This exact string is stored, because onHttpRequestSuccess matches the
                        // reply by comparing it with this path.
                        getMyAttentionListMoreUrl = "/sid/userCenterService/vid/getMyAttentionList?&timestamp=" + aAdapter.lsfe.get( aAdapter.lsfe.size() - 1).getTimestamp();
                        get(getMyAttentionListMoreUrl);
                    }

                    break;

                case 6://获取我的全部好友

               

                    base.showProgressDialog(FriendSearchActivity.this);

                    getMyAttentionListUrl = "/sid/userCenterService/vid/getMyAttentionList?&timestamp=" + timestamp;
                    get(getMyAttentionListUrl);
                    break;

                case 7:

                    base.showProgressDialog(FriendSearchActivity.this);

                    getAttentionNameListUrl = "/sid/userCenterService/vid/getAttentionNameList";
                    get(getAttentionNameListUrl);
                    break;
                case	 10:
                	// Clearing the text fires the TextWatcher first, which shows the full list;
                	// the next line then hides the overlay.
                	searchEdit.setText("");
                	 actentionListView.setVisibility(View.GONE);
                	break;
            }
        }

    };

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			// Back closes the screen and still passes the key to the superclass.
			case KeyEvent.KEYCODE_BACK :
				finish();
				break;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onHttpRequestSuccess(Object tag, String path, String status,
			String code, String json, String msg) {
		
		super.onHttpRequestSuccess(tag, path, status, code, json, msg);
		// The search branch is checked first, so a reply whose path equals moreUrl is treated as a
		// search page even if it also equals another field.
		if (path.equals("/sid/findPersonService/vid/findPerson")||path.equals(moreUrl)) {
			getSearchList(status, msg, json);
		} else if (path.equals(getMyAttentionListUrl)||path.equals(getMyAttentionListMoreUrl)) {
			getMyAttentionList(status,msg,json);
		} else if(path.equals(getAttentionNameListUrl)){
            getAttentionNameList(status,json);
		}
	}

	private void getSearchList(String status, String msg,String json){
		isSearch = true;
		// Only status "1" parses the reply; any other status or a parse exception swaps in an
		// empty adapter.
		if ("1".equals(status)) {
			try {

                mPullToRefreshView.setVisibility(View.VISIBLE);
                mAPullToRefreshView.setVisibility(View.GONE);

                JSONObject obj = new JSONObject(json);

                // Type 4 is passed for search results and type 5 for the followed list; the extra
                // string comes from the yaoyiyao resource.
                friendResult = FriendsUtils.resolveFriendResult(obj, 4,null,getResources().getString(R.string.yaoyiyao));

                // Replaced on every reply, so paging stops once the server returns an empty
                // more-URL.
                moreUrl = friendResult.getMoreUrl();

                if (lAdapter == null) {
                    lAdapter = new LAdapter(this, friendResult.getLsfe(), false);
                    mPullToRefreshView.setAdapter(lAdapter);
                } else {
                    lAdapter.addMore(friendResult.getLsfe());
                    lAdapter.notifyDataSetChanged();
                }
                base.dismissProgressDialog();
                mPullToRefreshView.onRefreshComplete();
                // A reply with no entries shows the server's msg as a toast; the list stays as it
                // was.
                if (friendResult==null||friendResult.getLsfe() == null
                        || friendResult.getLsfe().size() == 0) {
                    Constants.showShortToast(FriendSearchActivity.this, msg);
                }

            } catch (Exception e) {
                base.dismissProgressDialog();
                // The empty adapter has no header row, so the search list shows no rows at all.
                lAdapter = new LAdapter(this, null, false);
                mPullToRefreshView.setAdapter(lAdapter);
                mPullToRefreshView.onRefreshComplete();
                e.printStackTrace();
            }
        } else {
            base.dismissProgressDialog();

            lAdapter = new LAdapter(this, null, false);
            mPullToRefreshView.setAdapter(lAdapter);
            mPullToRefreshView.onRefreshComplete();
        }
    }


    private void getAttentionNameList(String status, String json) {

        LogUtil.getLogger().d("request back");
        if ("1".equals(status)) {
            try {
                JSONObject obj = new JSONObject(json);
                friendNameResult = FriendsUtils
                        .resolveFriendResult(obj, 4,null,getResources().getString(R.string.yaoyiyao));
                // Only logs the count of parsed entries; a parse failure leaves friendNameResult
                // as it was.
                LogUtil.getLogger().d("friendNameResult==" + friendNameResult.getLsfe().size());
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    private void getMyAttentionList(String status, String msg, String json) {


        if ("1".equals(status)) {
            try {
                // A successful followed-list reply switches the view back from search results to
                // the followed list.
                mAPullToRefreshView.setVisibility(View.VISIBLE);
                mPullToRefreshView.setVisibility(View.GONE);
                JSONObject obj = new JSONObject(json);
                actentionResult = FriendsUtils.resolveFriendResult(obj, 5,null,getResources().getString(R.string.yaoyiyao));
                moreAUrl = actentionResult.getMoreUrl();


                if(aAdapter==null){
                    // Created with the header flag on, so row 0 always holds the schoolmate and
                    // townee shortcuts.
                    aAdapter = new LAdapter(this,actentionResult.getLsfe(), true);
                    mAPullToRefreshView.setAdapter(aAdapter);
                }else{
                    // Later pages are appended in place. The text filter and the empty-text
                    // overlay read this same list, so they also see the new entries.
                    aAdapter.addMore(actentionResult.getLsfe());
                    aAdapter.notifyDataSetChanged();
                }

                base.dismissProgressDialog();

                mAPullToRefreshView.onRefreshComplete();

            } catch (Exception e) {

                // After a failure the adapter still has its header, so the list shows only the
                // shortcut row.
                aAdapter = new LAdapter(this, null, true);
                mAPullToRefreshView.setAdapter(aAdapter);
                base.dismissProgressDialog();

                mAPullToRefreshView.onRefreshComplete();
                e.printStackTrace();
            }
        } else {
            base.dismissProgressDialog();
            aAdapter = new LAdapter(this, null, true);
            mAPullToRefreshView.setAdapter(aAdapter);
            mAPullToRefreshView.onRefreshComplete();

        }

    }

	/**
	 * Adapter shared by all three lists. With isShowTopLayout, row 0 is the shortcut header and
	 * row n shows lsfe entry n-1; without it, rows map one to one.
	 */
	class LAdapter extends BaseAdapter {
		Context mContext;
		LayoutInflater mInflater;
		boolean isShowTopLayout = false;
		List<SearchFriendEntity> lsfe;
		
		public LAdapter(Context context, List<SearchFriendEntity> list,	boolean	isShowTopLayout) {
			mContext = context;
			mInflater = LayoutInflater.from(mContext);
			this.isShowTopLayout = isShowTopLayout;
			lsfe = list;
			// A null list becomes an empty one, so getCount, addMore and the filter never meet
			// null.
			if (list == null)
				lsfe = new ArrayList<SearchFriendEntity>();

		}

		public int getCount() {
			if (lsfe == null || lsfe.size() == 0)
				return isShowTopLayout?1:0;
			else
				return isShowTopLayout?lsfe.size() + 1:lsfe.size();

		}

		public Object getItem(int position) {
			try {
				// The list view passes click positions that are shifted. With the header, position
				// 2 maps to entry 0; without it, position 1 maps to entry 0. If the first lookup
				// throws, it retries with position-1, and an exception there reaches the caller.
				return isShowTopLayout?lsfe.get(position - 2):lsfe.get(position - 1);
			} catch (Exception e) {
				e.printStackTrace();
				return lsfe.get(position - 1);
			}
        }

		public long getItemId(int position) {
			return position;
		}
		/**
		 * Appends to this adapter's own list in order; callers must call notifyDataSetChanged
		 * afterwards.
		 */
		public void addMore(List<SearchFriendEntity> l) {
			for (int i = 0, size = l.size(); i < size; i++) {
				lsfe.add(l.get(i));
			}
		}
		public View getView(final int position, View convertView, ViewGroup parent) {
			View view;
			// The header is inflated for row 0 only when the flag is set. Its image, text and
			// surrounding layout all share one click listener, so a tap anywhere on a shortcut
			// opens it.
			if (position == 0&&isShowTopLayout) {
				view = mInflater.inflate(R.layout.lv_friend_topicon, null);
				ImageView schoolmateImg = (ImageView)view.findViewById(R.id.schoolmate_img);
				ImageView towneeImg = (ImageView)view.findViewById(R.id.townee_img);
				TextView schoolmateTxt = (TextView)view.findViewById(R.id.schoolmate_txt);
				TextView towneeTxt = (TextView)view.findViewById(R.id.townee_txt);
				RelativeLayout schoolmateLayout = (RelativeLayout)view.findViewById(R.id.topicon_schoolmate);
				RelativeLayout towneemateLayout = (RelativeLayout)view.findViewById(R.id.topicon_towneemate);
				schoolmateImg.setOnClickListener(schoolmateClick);
				schoolmateTxt.setOnClickListener(schoolmateClick);
				schoolmateLayout.setOnClickListener(schoolmateClick);
				towneemateLayout.setOnClickListener(towneeClick);
				towneeImg.setOnClickListener(towneeClick);
				towneeTxt.setOnClickListener(towneeClick);
				
				
			} else {
				// Shifts past the header. For example, row 1 with the header shows entry 0.
				int index = isShowTopLayout?position-1:position;
				ViewHolder holder=new ViewHolder();
				view = mInflater.inflate(R.layout.lv_friend_show_for_myfriend, null);
				holder.headImage   = (ImageView)view.findViewById(R.id.friendPhotoImageView);
                holder.userNameText = (TextView) view.findViewById(R.id.friend_user_name);
                holder.gradeTxt = (TextView) view.findViewById(R.id.friend_sex_grade_text);
                holder.userInterduceText = (TextView)view.findViewById(R.id.friend_user_interduce);
                holder.schoolFriendText = (TextView)view.findViewById(R.id.friend_user_schoolFriend);
                holder.sexImage  = (ImageView)view.findViewById(R.id.friend_sexImageView);
                holder.medalImage  = (ImageView)view.findViewById(R.id.userMedalImageView);
                holder.msgBtn = (Button)view.findViewById(R.id.send_msg);

                /*******根据性别不同显示不同的默认头像*******/
                if(lsfe.get(index).getCodeSex().equals("2")){
                    if(lsfe.get(index).getIconUser().length()>0){
                        imageLoader.displayImage(lsfe.get(index).getIconUser(), holder.headImage, R.drawable.com_ic_defaultavatar_girl, roundOptions);
                        }else{
                        holder.headImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                        }
                    holder.sexImage.setBackgroundResource(R.drawable.circle_ic_girl);
                }else{
                    try{
                        if(lsfe.get(index).getIconUser().length()>0){
                            LogUtil.getLogger().d("----imageLoader-------"+(imageLoader == null));
                            LogUtil.getLogger().d("------lsfe-----"+(lsfe == null));
                            LogUtil.getLogger().d("-----roundOptions------"+(roundOptions == null));
                            LogUtil.getLogger().d("------holder-----"+(holder == null));
                            LogUtil.getLogger().d("------holder.headImage-----"+(holder.headImage == null));
                        imageLoader.displayImage(lsfe.get(index).getIconUser(), holder.headImage, R.drawable.com_ic_defaultavatar_boy, roundOptions);
                        }else{
                        holder.headImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                        }
                        holder.sexImage.setBackgroundResource(R.drawable.circle_ic_boy);
                    }catch (Exception e){
                    e.printStackTrace();
                    }
                }

                /******显示名字********/
                holder.userNameText.setText(lsfe.get(index).getNameUser());

                /***有学校信息且有粉丝信息时，院系后附加显示粉丝信息
                 ****/
                if (lsfe.get(index).getSchool().length() > 0) {

                    if (lsfe.get(index).getFans().length() > 0) {
                        holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment() + "、" + lsfe.get(index).getFans());
                    }else{
                        holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment());
                    }
                }else{
                    holder.schoolFriendText.setText(lsfe.get(index).getNameDepartment());
                }

                // The certification medal is loaded only when a URL is present; otherwise it is
                // hidden but keeps its space.
                if(lsfe.get(index).getUserCertifyUrl().length()>0){
                    holder.medalImage.setVisibility(View.VISIBLE);
                    imageLoader.displayImage(lsfe.get(index).getUserCertifyUrl(), holder.medalImage, -1, options);
                }else{
                    holder.medalImage.setVisibility(View.INVISIBLE);
                }
                // Captured as final so the message button's listener keeps this row's entity.
                final SearchFriendEntity sfe =lsfe.get(index);

                // The message button is hidden on a row whose user code equals the application's
                // user token.
                if(sfe.getCodeUser().equals(base.getUserToken()))
                holder.msgBtn.setVisibility(View.INVISIBLE);
                else
                holder.msgBtn.setVisibility(View.VISIBLE);

                holder.msgBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        Intent intent = new Intent();
                        // Passes the chat partner's code, name, sex, icon and certification URL to
                        // the chat screen.
                        intent.setClass(mContext, FriendTalkForListActivity.class);
                        intent.putExtra("sex",sfe.getCodeSex());
                        intent.putExtra("talkCode", sfe.getCodeUser());
                        intent.putExtra("talkName", sfe.getNameUser());
                        intent.putExtra("talkIcon", sfe.getIconUser());
                        intent.putExtra("userCertifyUrl",sfe.getUserCertifyUrl());
                        mContext.startActivity(intent);
                        // Called on the enclosing activity, because LAdapter is an inner class.
                        overridePendingTransition(R.anim.push_left_in,
                                R.anim.push_left_out);
                    }
                });

                // Grade text is set only when it is non-empty; each row is freshly inflated, so no
                // stale grade text carries over.
                if(ManyUtils.isNotEmpty(lsfe.get(index).getGrade())){
                    holder.gradeTxt.setText(lsfe.get(index).getGrade());
                }
                view.setTag(holder);
			}

			return view;
		}
	}

    /***** 内部类，listview 展示项目*******/
    static class ViewHolder{
        private TextView gradeTxt;
        private ImageView headImage;
        private ImageView medalImage;
        private Button msgBtn;
        private TextView userNameText;
        private TextView schoolFriendText;
        private TextView userInterduceText;
        private ImageView sexImage;
    }
}
