/*
 * Shows one activity loaded from the server by the idActivity extra. A ViewPager holds intro,
 * description and comment pages between two placeholder pages that bounce back, and a bottom bar
 * joins or quits, writes comments, flips comment order and opens collect and share actions.
 * Requests go out through the inherited get, getObj and post helpers. onHttpRequestSuccess routes
 * each reply by matching its url against the static string last built for that request. The parsed
 * MovementEntity me is shared by the pages, the join button and the comment adapter, while static
 * flags and Constants fields carry join, tab and count state to other screens.
 */
package com.belnevia.smcp.activity.movement;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.ClipboardManager;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;
import com.wisedu.service.utils.MediaPolicy;
import com.belnevia.share.ShareManager;
import com.belnevia.share.dialog.ShareDialog;
import com.belnevia.share.listener.OnShareListener;
import com.belnevia.share.thirdparty.ThirdParty;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.ActivitiesCommentActivity;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.activities.ShareDynamicActivity;
import com.belnevia.smcp.activity.entity.CommentEntity;
import com.belnevia.smcp.activity.entity.MovementEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnLoginListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareListener;
import com.belnevia.smcp.activity.registerAndlogin.ThirdPartyOnShareSelectedListener;
import com.belnevia.smcp.activity.usercenter.UserCollectMovementActivity;
import com.belnevia.smcp.activity.usercenter.UserMovementActivity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.common.widget.CommonDialog;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.MovementCommentTopView;
import com.belnevia.smcp.common.widget.MovementDetailView;
import com.belnevia.smcp.common.widget.MovementInterduceView;
import com.belnevia.smcp.common.widget.PopuDialog;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * 活动详情
 */
public class MovementDetailActivity extends UMActivity implements
		RadioGroup.OnCheckedChangeListener
{
	/**
	 * Read from the "idActivity" extra in getMovementDetail and appended to every request URL;
	 * stays empty until the first detail request is built.
	 */
	private String	idActivity				= "";
	/**
	 * Holds "1" or "0" from the entity or from the collect replies; showMoreDialog acts only on
	 * these two values.
	 */
	private String	isMyFavorite			= "";	//是否已经收藏
	public String	type					= "";
	/**
	 * Parsed detail entity, null until the first detail reply parses; its comment list is the
	 * index space for point and the data behind the pages, the join handler and the comment
	 * adapter.
	 */
	private MovementEntity	me;
	/**
	 * Timestamp of the first loaded comment, sent as the cursor for pageType=pre; set by
	 * HeaderRefreshTask.
	 */
	private String	timestampUpdate			= "";
	/**
	 * Timestamp of the last loaded comment, sent as the cursor for pageType=more; set by
	 * FooterRefreshTask and empty when there are no comments, in which case no request is sent.
	 */
	private String	timestampMore			= "";
	/**
	 * Either "more" or "pre", set by the refresh task that last finished and read again when the
	 * comment reply arrives, so it decides whether the fetched page is appended or prepended.
	 */
	private String	action					= "";
	/* request */
	private static String	GET_MOVEMENT_DETAIL				= "";
	/**
	 * Each URL field is rebuilt right before its request and compared with the reply url in
	 * onHttpRequestSuccess, so a field is the only key for its reply; being static, they are
	 * shared by every instance of this screen.
	 */
	private static String	GET_MOVEMENT_QUIT				= "";           //退出活动
	private static String	GET_MOVEMENT_COLLECTION			= "";           //收藏活动
	private static String	GET_MOVEMENT_COLLECTION_CANCEL	= "";          //取消活动收藏
	private static String 	GET_MOVEMENT_COMMENT_MORE 		= "";			//刷新评论
	private static String 	MOVEMENT_COMMENT_REFRESH 		= "";			//查看最新评论
	private static String	JOIN_MOVEMENT					= "";           //参加活动
	private static String	DELETE_COMMENT					= "";           //删除评论
	/**
	 * Public static join flag, "1" joined and "0" not; copied from the entity in fillBottom,
	 * changed by the join and quit replies, and read again in onRestart to restyle the button.
	 */
	public static String 	isJoin 							= "";
	/**
	 * Public static; cleared in onCreate, and when true at onRestart it triggers one reload of the
	 * detail and is cleared again.
	 */
	public static boolean	isRefreshAgain					= false;
	/*****weibo******/
	boolean isSinaAuth = false;
	private BaseApplication base;
	private ClipboardManager clipBoard;
	
	private RadioGroup mRadioGroup;
	private ViewPager mViewPager;
	/**
	 * Pages in pager order: placeholder, intro, detail, comments, placeholder. MyPagerAdapter
	 * serves them by index, so this order fixes which page each tab and Constants.movementType
	 * value maps to.
	 */
	private ArrayList<View> mViews; 
	/**
	 * Underline buttons under the tabs; only their selected state changes, exactly one at a time,
	 * in step with the chosen tab.
	 */
	private Button mImageView1,mImageView2,mImageView3;
	private MyPagerAdapter myAdapter;
	private RelativeLayout movementHeader;
	private LinearLayout movementBottom;
	
	private Button titleLeft;
	private Button titleRight;
	private TextView title;
	private Button movementOrder;
	private Button movementJoin;
	private Button movementComm;
	private Button movementMore;
	/**
	 * Made visible when the detail reply has state "0"; tapping it repeats the detail request.
	 */
	private Button noData;
	private RadioButton movementInterduce;
	private RadioButton movementDetail;
	private RadioButton movementComment;
	
	/**
	 * Image options with a 5-pixel rounded displayer, cached in memory and on disk; passed on for
	 * comment avatars.
	 */
	private DisplayImageOptions round;
	
	private SharedPreferences prefs;
	
	/**description*/
	private MovementInterduceView interduce;
	private MovementDetailView detail;
	/** comment */
	private MovementCommentView commentView;
	/**
	 * Header shown as the comment list's first row; assigned in MovementCommentView.fillView, and
	 * its count and empty-state views are rewritten after deletes and order refreshes.
	 */
	private MovementCommentTopView commentTopView;
	private CommonDialog commonMoreDialog;
	
	/* 分享  */
    boolean isBoundSina = false;
    /**
     * Platform binding flags, set to true from the boundList reply when the matching field is "1".
     */
    boolean isBoundTencent = false;
    boolean isBoundRenren = false;
    /**
     * Set when login returns with request code 7; the next boundList reply clears it and opens the
     * share dialog.
     */
    private boolean hasShareRequest = false;
    
      
    /**
     * index of the long-pressed comment
     */
    private int point = 0;
    /**
     * Comment id for the delete URL; set from the confirm dialog just before deleteComment runs.
     */
    private String idActcomment = "";
    /** accuse */
	private int accuseType = 1;//投诉类型:1违法信息,2恶意广告,3涉及色情,4其他
	/**
	 * Built once by createAccuseDialog and reused for every later report.
	 */
	private Dialog accuseDialog = null;
	/**
	 * Id of the comment being reported, sent as the "id" parameter.
	 */
	private String accuseIdPost = "";
	private String item = "4";//投诉动态:1帖子 2评论 3活动 4活动评论
	/**
	 * Flipped by the order button before the refresh request and flipped back if the server
	 * refuses the new order.
	 */
	private String mOrder = "0";//评论排序方式,作为modeView传给服务端
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		// The flag is static, so a pending reload left by an earlier instance is cleared before
		// this one loads.
		isRefreshAgain = false;
		setContentView(R.layout.movement_detail);
		base = (BaseApplication) getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(this);
		findView();
		round = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
				.displayer(new RoundedBitmapDisplayer(5)).build();
		// Requests the bound list only when logged in; onResume calls it again, so a fresh launch
		// asks twice.
		getShareBandList();
		// Starts with order "0"; pages, bottom bar and listeners are built only when this reply
		// arrives.
		getMovementDetail(mOrder);
		//share
	    ThirdPartyOnShareListener shareListener = new ThirdPartyOnShareListener();
        // Third-party login during sharing goes through ThirdPartyOnLoginListener with the share
        // listener; only a completed share gives feedback, while errors and cancels are silent.
        ShareManager.getInstance(this)
                .setOnLoginListener(new ThirdPartyOnLoginListener(this, null, shareListener, true));

        ShareManager.getInstance(this).setOnShareListener(new OnShareListener() {
            @Override
            public void onError(ThirdParty thirdPartyte, String msg) {

            }

            @Override
            public void onComplete(ThirdParty thirdPartyte, Object response) {
                Toast.makeText(getApplicationContext(), "分享成功", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onCancel(ThirdParty thirdPartyte) {
            }
        });
	}
	/**
	 * get the moment detail
	 */
	private void getMovementDetail(String mOrder) {
		// The progress dialog shown here is dismissed in the detail reply branch.
		base.showProgressDialog(this);
		Intent in = getIntent();
		// Extras are read again on every call, so the retry button reuses the same ids; a missing
		// extra becomes "", e.g. no "source" yields "&source=&idObject=...".
		idActivity = in.getStringExtra("idActivity") == null ? "" : in.getStringExtra("idActivity");
		String source = in.getStringExtra("source") == null ? "" : in.getStringExtra("source");
		String idObject = in.getStringExtra("idObject") == null ? "" : in.getStringExtra("idObject");
		// The full URL is stored in the static field so the reply can be recognised by string
		// equality; mOrder is sent as modeView.
		GET_MOVEMENT_DETAIL = "/sid/activityService/vid/getActivityInfo" + "?modeView=" + mOrder + "&idActivity=" + idActivity + "&source=" + source + "&idObject=" + idObject + "&forwardFlag=1";
		get(GET_MOVEMENT_DETAIL);
	}
	private void joinMovement(){
		// The dialog is shown before the login check, so it appears on both paths.
		base.showProgressDialog(this);
		// The URL is built first because, when logged out, it is handed to the login helper with
		// this screen's HTTP callback instead of being requested.
		JOIN_MOVEMENT = "/sid/activityService/vid/postJoinActivity" + "?idActivity=" + idActivity;
		if(ManyUtils.isLogin(prefs)){
			get(JOIN_MOVEMENT);
		}else{
			ManyUtils.toLoginActivity(null, this, MovementDetailActivity.class, true,JOIN_MOVEMENT,getHttpCallback());
		}
	}
	private void exitMovement() {
		base.showProgressDialog(this);
		GET_MOVEMENT_QUIT = "/sid/activityService/vid/postQuitActivity" + "?idActivity=" + idActivity;
		get(GET_MOVEMENT_QUIT);
	}
	private void collectMovement() {
		// Same pattern as joinMovement, except the progress dialog is shown only on the logged-in
		// path.
		GET_MOVEMENT_COLLECTION = "/sid/activityService/vid/setFavorite" + "?idActivity=" + idActivity;
		if(ManyUtils.isLogin(prefs)){
			base.showProgressDialog(this);
			get(GET_MOVEMENT_COLLECTION);
		}else{
			ManyUtils.toLoginActivity(null, this, MovementDetailActivity.class, true,GET_MOVEMENT_COLLECTION,getHttpCallback());
		}
	}
	private void cancelMovement() {
		base.showProgressDialog(this);
		GET_MOVEMENT_COLLECTION_CANCEL = "/sid/activityService/vid/cancelFavorite" + "?idActivity=" + idActivity;
		if(ManyUtils.isLogin(prefs)){
			get(GET_MOVEMENT_COLLECTION_CANCEL);
		}else{
			ManyUtils.toLoginActivity(null, this, MovementDetailActivity.class, true,GET_MOVEMENT_COLLECTION_CANCEL,getHttpCallback());
		}
	}
	private void getMovementComment(String mOrder) {
		// Only "more" and "pre" send a request and any other action does nothing; both reuse
		// GET_MOVEMENT_COMMENT_MORE, so one reply branch handles both and action decides the
		// merge.
		if("more".equals(action)){
			GET_MOVEMENT_COMMENT_MORE = "/sid/activityService/vid/getActivityCommentList" + "?pageType=more" + "&modeView=" + mOrder + "&idActivity=" + idActivity + "&timestamp="+ timestampMore;
			get(GET_MOVEMENT_COMMENT_MORE);
		}else if("pre".equals(action)){
			GET_MOVEMENT_COMMENT_MORE = "/sid/activityService/vid/getActivityCommentList" + "?pageType=pre" + "&modeView=" + mOrder + "&idActivity=" + idActivity + "&timestamp="+ timestampUpdate;
			get(GET_MOVEMENT_COMMENT_MORE);
		}
	}
	/**
	 * @param isOrder 是否改变排序方式
	 * @param order
	 */
	private void movementCommentRefresh(boolean isOrder, String order) {
		// An empty timestamp asks for the first page in the given order; this reply replaces the
		// whole list rather than merging.
		MOVEMENT_COMMENT_REFRESH = "/sid/activityService/vid/getActivityCommentList" + "?pageType=pre" + "&modeView=" + order +"&idActivity=" + idActivity + "&timestamp="+ "";
		// getObj carries isOrder along with the request; the reply branch checks it as obj to undo
		// an order flip that the server refused.
		getObj(isOrder, MOVEMENT_COMMENT_REFRESH);
	}
	/**
	 * get the bind share platform
	 */
	private void getShareBandList(){
		if (ManyUtils.isLogin(prefs)) {
			base.showProgressDialog(this);
			get("/sid/postService/vid/boundList");
        }
	}
	/**
	 * 发送投诉
	 */
	private void sendAccuse(){
		// Reports the comment held in accuseIdPost with the type picked in the accuse dialog.
		AjaxParams params = new AjaxParams();
		params.put("id", accuseIdPost);
		params.put("item", item);
		params.put("type", String.valueOf(accuseType));
		if(ManyUtils.isLogin(prefs)){
			post("/sid/accuseService/vid/postAccuse", params);
		}else{
			// When logged out, the params and URL go to the login helper with
			// DynamicDetailsForListActivity as the target class.
			ManyUtils.toLoginActivity(params, this, DynamicDetailsForListActivity.class, true,"/sid/accuseService/vid/postAccuse",getHttpCallback());
		}
	}
	private void deleteComment(){
		// idActcomment must be set first, and point must still refer to the same comment, because
		// the delete reply removes me's comment at point.
		DELETE_COMMENT = "/sid/activityService/vid/delComment" + "?idActcomment=" + idActcomment;
		get(DELETE_COMMENT);
	}
	/**
	 * find the related views
	 */
	private void findView() {
		titleLeft = (Button) findViewById(R.id.title_left_btn);
		titleRight = (Button) findViewById(R.id.title_right_btn);
		title = (TextView) findViewById(R.id.title_name);
		
		movementInterduce = (RadioButton) findViewById(R.id.movement_interduce_rb);
		movementDetail = (RadioButton) findViewById(R.id.movement_detail_rb);
		movementComment = (RadioButton) findViewById(R.id.movemcent_comment_rb);
		
		mImageView1 = (Button) findViewById(R.id.movement_button1);
        mImageView2 = (Button) findViewById(R.id.movement_button2);
        mImageView3 = (Button) findViewById(R.id.movement_button3);
        /* init ViewPager */
        mViewPager = (ViewPager) findViewById(R.id.viewpager);
        /* init RadioGroup */
        mRadioGroup = (RadioGroup) findViewById(R.id.tab_rg_menu);
        
        movementJoin = (Button) findViewById(R.id.movement_join_btn);
        movementComm = (Button) findViewById(R.id.movement_comment_btn);
        movementOrder = (Button) findViewById(R.id.movement_order_btn);
        movementMore = (Button) findViewById(R.id.movement_more_btn);
        
        mImageView1.setSelected(true);//默认选中第1个RadioButton
        mImageView2.setSelected(false);
        mImageView3.setSelected(false);
        
        movementHeader = (RelativeLayout) findViewById(R.id.movement_header_rl);
        movementBottom = (LinearLayout) findViewById(R.id.movement_bottom_ll);
        title.setText(this.getResources().getString(R.string.public_movement_detail));
        
        noData = (Button) findViewById(R.id.movement_no_data_btn);
        titleLeft.setBackgroundResource(R.drawable.com_bt_ttb_back);
		// The title bar's right button is not used on this screen.
		titleRight.setVisibility(View.GONE);
		
        // Back resets the shared tab index to 1 so the next detail screen opens on the intro page;
        // iniListener installs the same handler again later.
        titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.movementType = 1;
				finish();
			}
		});
        // Retry reloads the detail with the current comment order.
        noData.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getMovementDetail(mOrder);
			}
        });
	}
	/**
	 * fill all of data and show the related view
	 */
	private void initGroups() {
		// Header and bottom bar are made visible here, only after a successful detail reply.
		movementHeader.setVisibility(View.VISIBLE);
		movementBottom.setVisibility(View.VISIBLE);
		// A new page list is built on every call, so after a pull-down refresh all pages,
		// including intro and detail, are recreated and the pager rebuilds them through
		// POSITION_NONE.
		mViews = new ArrayList<View>();
		// Favorite state is reset from the entity on each rebuild.
		isMyFavorite = me.getIsMyFavorite(); 
		mViews.add(getLayoutInflater().inflate(R.layout.movement_item1, null));//为了再iniListener中切换页面
		interduce = new MovementInterduceView(this,null, me,imageLoader,options);
		mViews.add(interduce);
		detail = new MovementDetailView(this,null, me.getDescUrl());
		mViews.add(detail);
		// Adds the comment page at index 3, between the detail page and the trailing placeholder.
		addCommentView();
		mViews.add(getLayoutInflater().inflate(R.layout.movement_item1, null));//为了再iniListener中切换页面
		myAdapter = new MyPagerAdapter(); 
		mViewPager.setAdapter(myAdapter);
		
		// Constants.movementType picks the start page: 1 intro, 2 detail, 3 comments; any other
		// value leaves the pager on its default item.
		if(Constants.movementType==1){
			mViewPager.setCurrentItem(1);//必须放在设置了适配器之后
		}else if(Constants.movementType==2){
			mViewPager.setCurrentItem(2);
		}else if(Constants.movementType==3){
			mViewPager.setCurrentItem(3);
		}
	}
	private void addCommentView() {
		// The comment view builds its own top view and adapter from me at construction time.
		commentView = new MovementCommentView(this,null, me, idActivity,imageLoader,options,round);
		// Only the pull-from-end gesture is enabled, which runs FooterRefreshTask; the pull-down
		// handler is registered too, but this mode does not offer it.
		commentView.mPullToRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_END); 
		commentView.mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				commentView.mPullToRefreshView.setLastUpdatedLabel(Time.getUptateTime(MovementDetailActivity.this));
				new HeaderRefreshTask().execute();
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				new FooterRefreshTask().execute();
			}
		});
		/************长按评论*********/
		commentView.mPullToRefreshView.getRefreshableView().setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			@Override
			public boolean onItemLongClick(AdapterView<?> arg0,final View arg1, int position, long arg3) {
				// Positions 0 and 1 are not comments and position 2 maps to comment 0, e.g. a long
				// press at position 5 selects index 3 of me.getComments().
				if(position>1){
					point = position - 2;
					final String commentCreate = me.getComments().get(point).getCodeUser();
					final String idPost = me.getComments().get(point).getIdPost();
					final String idComment = me.getComments().get(point).getIdComment();
					final String idComments = me.getComments().get(point).getIdComments();
					LogUtil.getLogger().d("-----commentCreate------->" + commentCreate);
					LogUtil.getLogger().d("-----idPost------->" + idPost);
					LogUtil.getLogger().d("-----idComment------->" + idComment);
					LogUtil.getLogger().d("-----idComments------->" + idComments);
					LogUtil.getLogger().d("-----point------->" + point);
					// The index is stored in point as well as passed on, since the delete reply
					// reads point later.
					createLongClickDialog(commentCreate,idPost,idComment, idComments,point);
				}
				// Returning false leaves the long-click event unconsumed.
				return false;
			}
		});
		mViews.add(commentView);
	}
	
	/**
	 * 长按评论弹出对话框
	 */
	public void createLongClickDialog(String commentCreate, final String idPost,final String idComment,final String idComments,final int index){
		// The creator's code is compared with the user token to decide whether the fourth item
		// deletes or reports.
		final String idCreate = commentCreate;
		prefs = PreferenceManager.getDefaultSharedPreferences(MovementDetailActivity.this);
		
		// Items are set up after show(): item1 replies, item2 copies the comment text, item3 is
		// hidden.
		final PopuDialog dialog = new PopuDialog(this);
		dialog.show();
		dialog.item1.setText(getString(R.string.public_dynamic_reply));
		dialog.item1.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				replyComment(idPost, idComment, idComments);
			}
		});
		dialog.item2.setText(getString(R.string.public_copy_text));
		dialog.item2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				// index picks the text from me at tap time, so it must still match the list when
				// the item is tapped.
				clipBoard = (ClipboardManager)getSystemService(CLIPBOARD_SERVICE);
				clipBoard.setText(me.getComments().get(index).getCommContent());
				CustomToast.ShowToast(MovementDetailActivity.this, getString(R.string.public_copy), Gravity.BOTTOM, 0, 62);
			}
		});
		dialog.item3.setVisibility(View.GONE);
		// Own comments get a delete label and others a report label; listener makes the same
		// comparison to pick the action.
		if(idCreate.equals(base.getUserToken())){
			dialog.item4.setText(getString(R.string.dpe_delete));
		}else{
			dialog.item4.setText(getString(R.string.public_report));
		}
		dialog.item4.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog.dismiss();
				listener(idComments,idCreate);
			}
		});
	}
	/**
	 * reply the comment
	 */
	public void replyComment(String idPost, String idComment,String idComments){
		// The comment's idPost is sent both as idPost and as idActivity, and idComments both as
		// idComments and idActComment; requestUrl keeps a trailing "?".
		Intent intent = new Intent();
		intent.putExtra("idPost", idPost);
		intent.putExtra("idActivity", idPost);
		intent.putExtra("idComments", idComments);
		intent.putExtra("idActComment", idComments);
		intent.putExtra("requestUrl", "/sid/activityService/vid/postActivityComment" + "?");
		intent.putExtra("idName", "idActivity");
		// Request code 1 routes the result to onActivityResult, which refreshes the list after a
		// successful comment.
		if(ManyUtils.isLogin(prefs)){
			intent.setClass(this, ActivitiesCommentActivity.class);
			startActivityForResult(intent, 1);
			overridePendingTransition(R.anim.activity_up, R.anim.activity_none);
		}else{
			ManyUtils.toLoginActivity(intent, this, ActivitiesCommentActivity.class);
		}
	}
	/**
	 * delete the own comment, otherwise report it
	 */
	private void listener(final String commentId,final String commentToken) {
		// The delete path asks for confirmation; only on confirm are idActcomment set and the
		// request sent.
		if(commentToken.equals(base.getUserToken())){
		CustomDialog.Builder myd = new CustomDialog.Builder(this);
		myd.setTitle(getString(R.string.dialog_sure_delete));
		myd.setMessage(getString(R.string.dialog_sure_delete_comment));
		myd.setPositiveButton(getResources().getString(R.string.dialog_sure),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
						idActcomment = commentId;
						deleteComment();
					}
				});
		myd.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					}
				});
		myd.create().show();
		}else{
			// The report path stores the comment id before the shared dialog is shown, so
			// whichever type button is pressed reports this comment.
			accuseIdPost = commentId;
			createAccuseDialog().show();
		}
	}

	/**
	 * 违规创建投诉对话框
	 * @return
	 */
	public Dialog createAccuseDialog(){
		// Built on first use and cached; its buttons read accuseIdPost when clicked, so the cached
		// dialog reports whichever comment was set last.
		if(accuseDialog == null){
			prefs = PreferenceManager.getDefaultSharedPreferences(MovementDetailActivity.this);
			
			accuseDialog = new Dialog(MovementDetailActivity.this, R.style.bottom_action_dialog_theme);
			
			View view = LayoutInflater.from(MovementDetailActivity.this).inflate(R.layout.accuse_dialog, null);
			
			// Each type button stores its code in accuseType, sends the report, then dismisses.
			Button violateLawBtn = (Button)view.findViewById(R.id.accuse_button1);
			violateLawBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 1;
					sendAccuse();
					accuseDialog.dismiss();
				}
			});
			
			Button wantonADBtn = (Button)view.findViewById(R.id.accuse_button2);
			wantonADBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 2;
					sendAccuse();
					accuseDialog.dismiss();
				}
			});
			
			Button wantonPhotoBtn = (Button)view.findViewById(R.id.accuse_button3);
			wantonPhotoBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 3;
					sendAccuse();
					accuseDialog.dismiss();
				}
			});
			
			Button othertBtn = (Button)view.findViewById(R.id.accuse_button4);
			othertBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseType = 4;
					sendAccuse();
					accuseDialog.dismiss();
				}
			});
			
			// Cancel only dismisses, leaving accuseType at its last value.
			Button canceltBtn = (Button)view.findViewById(R.id.accuse_button5);
			canceltBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					accuseDialog.dismiss();
				}
			});
			
			accuseDialog.setContentView(view);
		}
		return accuseDialog;
	}
	/**
	 * fill the bottom view and regulate the join button text and state
	 */
	private void fillBottom() {
		// state "1" means joining is open; isJoin is copied into the static field that the button
		// handler and onRestart read.
		String state = me.getState();
		isJoin = me.getIsJoin();
		
		if ("0".equals(isJoin)) {
			movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_join, 0, 0);
			movementJoin.setText(getResources().getString(R.string.movement_join));
			// Not joined and state other than "1": the button keeps the join text but gets the
			// greyed icon and setClickable(false).
			if (!"1".equals(state)) {
				movementJoin.setClickable(false);
				movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_join_no, 0, 0);
			}
		} else if ("1".equals(isJoin)) {
			// isJoin "1" switches the button to quit; any other value leaves it as it was.
			movementJoin.setText(getResources().getString(R.string.movement_quit));
			movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_quit, 0, 0);
		}
	}
	
	/**
	 * 去报名确认界面
	 */
	private void goToJoinSure(){
		// The freshly built PersonalData is replaced by me.getPerson() at once; its fields prefill
		// the confirmation screen, and the cost travels under the key "coast".
		Intent intent = new Intent(this,MovementJoinSureActivity.class);
		//获取活动个人信息
		PersonalData personData = new PersonalData();
		personData = me.getPerson();
		//封装intent
		intent.putExtra("idActivity", idActivity);
		intent.putExtra("realName", personData.getRealName());
		intent.putExtra("tel", personData.getTel());
		intent.putExtra("address", personData.getAddress());
		intent.putExtra("coast", me.getCost());
		intent.putExtra("qq", personData.getQq());
		intent.putExtra("email", personData.getEmail());
		
		// When logged out, the same intent goes to the login helper with MovementJoinSureActivity
		// as target; the transition runs in both cases.
		if(ManyUtils.isLogin(prefs)){
			startActivity(intent);
		}else{
			ManyUtils.toLoginActivity(intent,MovementDetailActivity.this,MovementJoinSureActivity.class);
		}
		overridePendingTransition(R.anim.activity_up, R.anim.activity_none);
	}
	/**
	 * Runs after every successful detail reply, replacing the listeners set before; the titleLeft
	 * handler repeats the one from findView.
	 */
	private void iniListener() {
		mRadioGroup.setOnCheckedChangeListener(this);
        //添加页面切换监听 ，必须添加
        mViewPager.setOnPageChangeListener(new MyPagerOnPageChangeListener()); 

        titleLeft.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Constants.movementType = 1;
				finish();
			}
		});
		
		movementJoin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Until the detail has parsed, me is null and the tap does nothing.
				LogUtil.getLogger().d("------me==null" + (me == null));
				if(me != null){
					String state = me.getState();
					String stateActivity = me.getStatActivity();
					String joinMethod = me.getMethodJoin();
					
					LogUtil.getLogger().d("----state=" + state + "--------stateActivity="+ stateActivity + "------joinMethod=" + joinMethod);
					
					// stateActivity "1": a joined user may still quit through dialog 0, while
					// others only get a toast.
					if ("1".equals(stateActivity)) {
						if("1".equals(isJoin)){
							showDialog(0);
						}else{
							String msg = MovementDetailActivity.this.getResources().getString(R.string.movement_state_join);
							CustomToast.ShowToast(MovementDetailActivity.this, msg,Gravity.BOTTOM, 0, 50);
						}
					}else if("0".equals(stateActivity)){
						if("1".equals(isJoin)){//已经参加了活动
							// Paid activities get dialog 2 instead of the quit confirmation: cost
							// "15" parses to 15 > 0 and shows dialog 2, while "" or "0" shows
							// dialog 0.
							if(me.getCost().length()>0 && Float.valueOf(me.getCost())>0){//如果活动收费了
								showDialog(2);
							}else{
								showDialog(0);
							}
						}else if("0".equals(isJoin)){//没有参加活动
							// Joining needs state "1": joinMethod "1" joins at once, "2" opens the
							// confirmation screen, and other values do nothing.
							if("1".equals(state)){
								if("1".equals(joinMethod)){//直接参加
									joinMovement();
								}else if("2".equals(joinMethod)){//先进入报名确认界面
									goToJoinSure();
								}
							}
						}
					}
				}
			}
		});
		
		movementComm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opens the comment composer for the activity itself; unlike replyComment,
				// requestUrl has no trailing "?" and isComment is passed.
				Intent intent = new Intent();
				intent.putExtra("idActivity", idActivity);
				intent.putExtra("idName", "idActivity");
				intent.putExtra("isComment", me.getIsComment());
				intent.putExtra("requestUrl", "/sid/activityService/vid/postActivityComment");
				
				if(ManyUtils.isLogin(prefs)){
					intent.setClass(MovementDetailActivity.this, ActivitiesCommentActivity.class);
					// Request code 1 makes onActivityResult refresh the comments after success.
					startActivityForResult(intent, 1);
				}else{
					ManyUtils.toLoginActivity(intent, MovementDetailActivity.this, ActivitiesCommentActivity.class);
				}
				overridePendingTransition(R.anim.activity_up, R.anim.activity_none);
			}
		});
		movementOrder.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Flips between "0" and "1" before the request; the reply keeps the new value on
				// success, flips it back on a refusal and sets the button label.
				if("0".equals(mOrder)){
					mOrder = "1";
				}else{
					mOrder = "0";
				}
				movementCommentRefresh(true,mOrder);
			}
		});
		movementMore.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showMoreDialog();
			}
		});
	}
	@Override
	public void onCheckedChanged(RadioGroup arg0, int checkedId) {
		// Each tab maps to pages 1 to 3; setCurrentItem fires onPageSelected when the page
		// changes, which calls performClick on the already checked button, so the cycle stops
		// there.
		if (checkedId == R.id.movement_interduce_rb) {
 			mImageView1.setSelected(true);
			mImageView2.setSelected(false);
			mImageView3.setSelected(false);
			mViewPager.setCurrentItem(1);
		} else if (checkedId == R.id.movement_detail_rb) {
			mImageView1.setSelected(false);
			mImageView2.setSelected(true);
			mImageView3.setSelected(false);
			mViewPager.setCurrentItem(2);
		} else if (checkedId == R.id.movemcent_comment_rb) {
			mImageView1.setSelected(false);
			mImageView2.setSelected(false);
			mImageView3.setSelected(true);
			mViewPager.setCurrentItem(3);
		}
	}
	@Override
	public Dialog onCreateDialog(int id) {
		// Ids arrive through showDialog: 0 confirms quitting and calls exitMovement, while the
		// buttons of 1 and 2 only dismiss.
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(this);
			mydl.setTitle(getResources().getString(R.string.remind));	
			mydl.setMessage(getResources().getString(R.string.movement_quit_content));
			mydl.setPositiveButton(getResources().getString(R.string.public_ok),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(0);
							// Dismisses first, then sends the quit request; the reply restyles the
							// button.
							exitMovement();
						}
					});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(0);
						}
					});
			return mydl.create();
		case 1:
			CustomDialog.Builder myd2 = new CustomDialog.Builder(this);
			myd2.setTitle(getResources().getString(R.string.movement_notjoin_title));	
			myd2.setMessage(getResources().getString(R.string.movement_notjoin_content));
			myd2.setPositiveButton(getResources().getString(R.string.movement_notjoin_say),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(1);
						}
					});
			myd2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(1);
						}
					});
			return myd2.create();
		case 2:
			CustomDialog.Builder myd3 = new CustomDialog.Builder(this);
			myd3.setTitle(getResources().getString(R.string.remind));	
			myd3.setMessage(getResources().getString(R.string.movement_quit_content_pay));
			myd3.setPositiveButton(getResources().getString(R.string.public_ok),
					R.drawable.com_ic_service,	new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(2);
						}
					});
			myd3.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int whichButton) {
							dismissDialog(2);
						}
					});
			return myd3.create();
			default:
				return null;
		}
	}
	private void createShareDialog(){
        // Needs me to be loaded; the poster URL, title and id are handed to
        // ThirdPartyOnShareSelectedListener together with the constant 2.
        String imageUrl = me.getBigImagePoster();
		ShareDialog shareDialog = new ShareDialog(this, R.style.share_dialog_theme);
		shareDialog.setOwnerActivity(this);
		shareDialog.setOnShareSelectedListener(new ThirdPartyOnShareSelectedListener(this, me.getTitleActivity(), null, idActivity, 2, imageUrl));
		shareDialog.show();
	}
    /**
     * 
     * @param mType 分享平台类型
     */
    public void sendShareMsg(int mType){
    	// Called with type 3 after request code 13 returns OK; idPost is left empty since
    	// shareType is "activity".
    	Intent intent = new Intent();
    	intent.putExtra("idPost", "");
    	intent.putExtra("idActivity", idActivity);
    	intent.putExtra("shareType", "activity");
    	intent.putExtra("type", mType);
    	// FLAG_ACTIVITY_CLEAR_TOP reuses an ShareDynamicActivity already in the task and closes
    	// the activities above it.
    	intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    	intent.setClass(this, ShareDynamicActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.activity_up, R.anim.activity_none);
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back resets the remembered tab like the title button does, then default handling goes
		// on.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Constants.movementType = 1;
		}
		return super.onKeyDown(keyCode, event);
	}
    @Override
    protected void onRestart() {
    	super.onRestart();
    	// Restyles the join button from the static isJoin, which may have changed while this
    	// screen was stopped.
    	if("0".equals(isJoin)){
			movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_join, 0, 0);
			movementJoin.setText(getResources().getString(R.string.movement_join));
		}else if("1".equals(isJoin)){
			movementJoin.setText(getResources().getString(R.string.movement_quit));
			movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_quit, 0, 0);
		}
		// State other than "1" overrides with the greyed icon and setClickable(false).
		if(me!=null){
			if (!"1".equals(me.getState())) {
				movementJoin.setClickable(false);
				movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_join_no, 0, 0);
			}
		}
    	// isSinaAuth resets the app's auth state and reads the bound list again once.
    	if(isSinaAuth){
    		base.setAuthState(false);
    		isSinaAuth = false;
    		getShareBandList();
    	}
    	if(isRefreshAgain){
    		isRefreshAgain = false;
    		// The reload keeps the current comment order.
    		getMovementDetail(mOrder);
    	}
    }
    @Override
    protected void onResume() {
    	super.onResume();
        // Every resume refreshes the bound platforms when logged in.
        getShareBandList();
    }
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the shared MediaPolicy player when the screen is destroyed.
		MediaPolicy.getInstance(this).stop();
	}
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

    	// 交给分享管理器处理分享/登录的回调
        ShareManager.getInstance(this).onActivityResult(requestCode, resultCode, data);
        
    	switch (requestCode) {
    	case 1:{
    		String movementCommentResult = data.getStringExtra("movementCommentResult");//获取评论成功的标志
        	if("1".equals(movementCommentResult)){//评论成功
        		
        		/**评论成功后重新刷新评论列表*/
        		if(me.getComments().size()<10){
        			movementCommentRefresh(false,mOrder);
        		}
        		me.setIsComment("1");
        	}
    	}break;
    	case 7:{
    		if(resultCode==RESULT_OK){
    			// Case 7 comes from the share login in showMoreDialog; the flag makes the next
    			// boundList reply open the share dialog.
    			hasShareRequest = true;
    			getShareBandList();
    		}
    	}break;
    	// Case 12 only reads the bindings again; case 13 also starts a share with type 3.
    	case 12:
    		if (resultCode == RESULT_OK) {
    			getShareBandList();
    		}
    		break;
    	case 13:
    		if (resultCode == RESULT_OK) {
    			getShareBandList();
    			sendShareMsg(3);
    		}
    		break;
    	default:
    		break;
    	}
    }
	@Override
	protected void onHttpRequestSuccess(Object obj, String url, String state,String status, String data, String msg) {
		super.onHttpRequestSuccess(obj,url,state, status, data, msg);
		
		// Detail reply: a parse error is printed and still falls through to the state check.
		if (url.equals(GET_MOVEMENT_DETAIL)) {
			try {
				JSONObject json = new JSONObject(data);
	       		me = MovementEntity.setAll(json, idActivity);
			} catch (Exception e) {
				base.dismissProgressDialog();
				e.printStackTrace();
			}
			// state "0" shows the retry button; "1" hides it and builds the pager, bottom bar and
			// listeners; any other state only dismisses the progress dialog.
			if ("0".equals(state)) {
				noData.setVisibility(View.VISIBLE);
			} else if ("1".equals(state)) {   
				noData.setVisibility(View.GONE);
				initGroups();
				fillBottom();
				iniListener();
			}
			base.dismissProgressDialog();
		} else if (url.equals(GET_MOVEMENT_QUIT)) {
			base.dismissProgressDialog();
			// Quit reply: state "1" with a message updates isJoin, the button, the global joined
			// count and UserMovementActivity.quit; a "1" with an empty message changes nothing.
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state) && msg.length() > 0) {
				CustomToast.ShowToast(MovementDetailActivity.this, msg,Gravity.BOTTOM, 0, 50);
				isJoin = "0";
				movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_join, 0, 0);
				movementJoin.setText(getResources().getString(R.string.movement_join));
				Constants.MOVEMENT_NO--;
				LogUtil.getLogger().d("moveNum="+Constants.MOVEMENT_NO);
				UserMovementActivity.quit=true;
			}
		}else if (url.equals(GET_MOVEMENT_COLLECTION)) {
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				CustomToast.ShowToast(MovementDetailActivity.this, msg,Gravity.BOTTOM, 0, 50);
				isMyFavorite = "1";
				Constants.COLLECT_NO++;
				LogUtil.getLogger().d("moveNum="+Constants.MOVEMENT_NO);
				UserCollectMovementActivity.cancelCollect=true;
			}
		}else if (url.equals(GET_MOVEMENT_COLLECTION_CANCEL)) {
			base.dismissProgressDialog();
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {
				CustomToast.ShowToast(MovementDetailActivity.this, msg,Gravity.BOTTOM, 0, 50);
				isMyFavorite = "0";
				Constants.COLLECT_NO--;
				UserCollectMovementActivity.cancelCollect=true;
			}
		}else if (url.equals(GET_MOVEMENT_COMMENT_MORE)) {
			MovementEntity more = new MovementEntity();
			try {
				JSONObject json = new JSONObject(data);
		       	more = MovementEntity.setAll(json, idActivity);
			} catch (Exception e) {
				commentView.mPullToRefreshView.onRefreshComplete();
				e.printStackTrace();
			}
			if ("0".equals(state) && msg.length() > 0) {
			} else if ("1".equals(state)) {   
				// more: appends the page to me's list and takes the new total, and the adapter
				// adopts me's list by reference.
				if("more".equals(action)){//获取更多
					me.getComments().addAll(more.getComments());
					me.setCommentSize(more.getTotalCount());
					commentView.adapter.addMoreItem(me);
		       		commentView.adapter.notifyDataSetChanged();
				}else if("pre".equals(action)){//往上拉刷新
					more.getComments().addAll(me.getComments());
					me.setComments(more.getComments());
					commentView.adapter.addNewItem(more);
					commentView.adapter.notifyDataSetChanged();
					initGroups();
					myAdapter.notifyDataSetChanged();
				}
			}
			// Ends the pull indicator whatever the state.
			commentView.mPullToRefreshView.onRefreshComplete();
		}else if(url.equals("/sid/postService/vid/boundList")){//获取绑定分享接口
  			 base.dismissProgressDialog();
  			 try{
  				 JSONObject json = new JSONObject(data);		  				  
  				 // A missing or null field counts as "0"; only "1" sets a flag, and none is
  				 // cleared here.
  				 String sinaState = json.isNull("sina") ? "0" : json.getString("sina");
  				 if("1".equals(sinaState)){//sina weibo
  					 isBoundSina = true;
  				 }
  				 String tencentState = json.isNull("tencent") ? "0" : json.getString("tencent");
  				 if("1".equals(tencentState)){//tencent weibo
  					 isBoundTencent = true;
  				 }
				 String renrenState = json.isNull("renren") ? "0" : json.getString("renren");
  				 if("1".equals(renrenState)){//renren
  					 isBoundRenren = true;
  				 }
  			 }catch(Exception e){
  				 e.printStackTrace();
  			 }
  			 // Runs even when parsing failed, so a pending share still opens its dialog.
  			 if(hasShareRequest){
  				 hasShareRequest = false;
  				 createShareDialog();
  			 }
		}else if (url.equals(JOIN_MOVEMENT)) {
			base.dismissProgressDialog();
			// Join reply: a refusal with a message keeps isJoin "0"; success switches the button
			// to quit, raises MOVEMENT_NO and sets UserMovementActivity.quit.
			if ("0".equals(state) && msg.length() > 0) {
				isJoin = "0";
			} else if ("1".equals(state)) {
				CustomToast.ShowToast(MovementDetailActivity.this, msg,Gravity.BOTTOM, 0, 100);
				isJoin = "1";
				movementJoin.setText(getResources().getString(R.string.movement_quit));
				movementJoin.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_quit, 0, 0);
				Constants.MOVEMENT_NO++;
				UserMovementActivity.quit=true;
			}
		}else if(url.equals(DELETE_COMMENT)){
			// Delete reply: removes me's comment at point, then removeItem lowers the count by
			// one, e.g. "12" becomes "11", before the header text is redrawn from it.
			if("1".equals(state)){
				me.getComments().remove(point);
				commentView.adapter.removeItem(me);
				commentView.adapter.notifyDataSetChanged();
				
				Spanned commentSize = Html.fromHtml(String.format(getString(R.string.activity_detail_comment_num),me.getCommentSize()));//评论数
				commentTopView.commentNum.setText(commentSize);
				// An empty list shows the no-comment text in the header.
				if(me.getComments()==null || me.getComments().size()==0){
					commentTopView.commentNoData.setVisibility(View.VISIBLE);
					commentTopView.commentNoData.setText(getResources().getString(R.string.no_activity_comment));
				}
				CustomToast.ShowToast(MovementDetailActivity.this, msg,Gravity.BOTTOM, 0, 100);
			}
		}else if(url.equals("/sid/accuseService/vid/postAccuse")){
        	// Accuse reply: the server message is shown whatever the state.
        	CustomToast.ShowToast(MovementDetailActivity.this,msg, Gravity.BOTTOM, 0, 100);
        }else if (url.equals(MOVEMENT_COMMENT_REFRESH)) {
        	MovementEntity refresh = new MovementEntity();
			try {
				JSONObject json = new JSONObject(data);
		       	refresh = MovementEntity.setAll(json, idActivity);
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Order refresh refused: when the request carried true (an order change), mOrder is
			// flipped back so it matches the list still on screen.
			if ("0".equals(state) && msg.length() > 0) {
				if(null != obj && obj instanceof Boolean){
					boolean isOrder = Boolean.valueOf(obj.toString());
					if(isOrder){
						mOrder = "0".equals(mOrder) ? "1" : "0";
					}
				}
			} else if ("1".equals(state)) {
				// Success replaces the adapter's list and me's comments and count with the first
				// page.
				commentView.adapter.refreshItem(refresh);
				commentView.adapter.notifyDataSetChanged();
				me.setCommentSize(refresh.getTotalCount());
				me.setComments(refresh.getComments());
				Spanned commentSize = Html.fromHtml(String.format(getString(R.string.activity_detail_comment_num),me.getCommentSize()));//评论数
				commentTopView.commentNum.setText(commentSize);
				if(me.getComments()==null || me.getComments().size()==0){
					commentTopView.commentNoData.setVisibility(View.VISIBLE);
					commentTopView.commentNoData.setText(getResources().getString(R.string.no_activity_comment));
				}
				
				// The button shows the current order: "0" gets the positive label and icon, "1"
				// the inverted ones.
				if("0".equals(mOrder)){
					movementOrder.setText(R.string.public_movement_comment_order);
	        		movementOrder.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_positive, 0, 0);
	        	}else{
	        		movementOrder.setText(R.string.public_movement_comment_invert);
	        		movementOrder.setCompoundDrawablesWithIntrinsicBounds(0,R.drawable.com_bt_tab_inverted, 0, 0);
	        	}
			}
        }
	}
	//显示更多按钮
    private void showMoreDialog(){ 	
    	// A new dialog is created on each tap; only button1 (collect) and button8 (share) stay
    	// visible.
    	commonMoreDialog = new CommonDialog(this, R.style.bottom_action_dialog_theme);
        commonMoreDialog.show();
        
   	    // A favorite shows the cancel text joined to the collection text; anything else shows the
   	    // collection text alone.
   	    if("1".equals(isMyFavorite)){
   	    	commonMoreDialog.button1.setText(getString(com.wisedu.service.R.string.cancel) + getString(R.string.public_collection));
   	    }else{	
   	    	commonMoreDialog.button1.setText(getString(R.string.public_collection));
        }
             
   	    commonMoreDialog.button1.setOnClickListener(new View.OnClickListener() {
  		  	   public void onClick(View v) {  			   
   	                // Decides from isMyFavorite at tap time; only "1" and "0" send requests.
   	                if("1".equals(isMyFavorite)){//如果已经收藏取消收藏
   	                	cancelMovement();
   	                }else if("0".equals(isMyFavorite)){//如果没有收藏
   	                	collectMovement();
   	                }
   	                commonMoreDialog.dismiss();
           	   }
    	});      
    	commonMoreDialog.button8.setText(R.string.public_share);
    	commonMoreDialog.button8.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			// When logged out, login is started for request code 7 so onActivityResult can
    			// resume the share.
    			if(ManyUtils.isLogin(prefs)){
					createShareDialog();
    			}else{
    				Intent intent = new Intent();
					ManyUtils.toLoginActivityForReslut(intent, MovementDetailActivity.this, MovementDetailActivity.class,7);
    			}
    			commonMoreDialog.dismiss();
    		}
    	});
    	commonMoreDialog.button2.setVisibility(View.GONE);
    	commonMoreDialog.button3.setVisibility(View.GONE);
    	commonMoreDialog.button4.setVisibility(View.GONE);
    	commonMoreDialog.button5.setVisibility(View.GONE);
    	commonMoreDialog.button6.setVisibility(View.GONE);
    	commonMoreDialog.button7.setVisibility(View.GONE);
    }
	/**
	 * Position 0 is the comment header view and positions 1..n are comments, so getCount is the
	 * comment count plus one and row p shows dpe[p-1]. It reads prefs and starts activities
	 * through the enclosing activity.
	 */
	public class PublicCommentAdapter extends BaseAdapter {
		/**
		 * Starts as a copy of the entity's comments; the update methods below may replace it with
		 * the entity's own list.
		 */
		private List<CommentEntity> dpe = new ArrayList<CommentEntity>();
		private MovementEntity me = null;
		private LayoutInflater mInflater = null;
		
		private Context context;
		private MovementCommentTopView commentView;
		
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private DisplayImageOptions roundOptions;
		public PublicCommentAdapter(Context context, MovementEntity detail,MovementCommentTopView commentView, String idActivity,
				ImageLoader imageLoader, DisplayImageOptions options,DisplayImageOptions roundOptions) {
			mInflater = LayoutInflater.from(context);
			this.context = context;
			// Assigns the enclosing activity's base field; the adapter has none of its own.
			base = (BaseApplication) context.getApplicationContext();

			int size = detail.getComments().size();
			for (int i = 0; i < size; i++) {
				dpe.add(detail.getComments().get(i));
			}
			this.commentView = commentView;
			this.imageLoader = imageLoader;
			this.options = options;
			this.roundOptions = roundOptions;
			me = detail;
		}
		/**
		 * Adopts the merged list by reference; the caller has already appended the new page to it.
		 */
		public void addMoreItem(MovementEntity mes) {
			mes.getComments();
			dpe = mes.getComments();
		}
		/**
		 * Lowers the stored count by one, e.g. "7" becomes "6", and skips the update when the
		 * count is empty; then adopts the entity's list by reference.
		 */
		public void removeItem(MovementEntity mes) {
			if (!TextUtils.isEmpty(mes.getCommentSize())) {
				me.setCommentSize(String.valueOf(Integer.parseInt(mes.getCommentSize()) - 1));
			}
			dpe = mes.getComments();
		}
		/**
		 * Clears the current list before adopting the new one; because the other update methods
		 * may share the entity's list by reference, clear() acts on whatever list dpe currently
		 * holds.
		 */
		public void refreshItem(MovementEntity mes) {
			me.setCommentSize(mes.getTotalCount());
			if(dpe != null){
				dpe.clear();
			}
			dpe = mes.getComments();
		}
		/**
		 * Clears the current list and copies the new page into it element by element; a null or
		 * empty page leaves it empty.
		 */
		public void addNewItem(MovementEntity mes) {
			List<CommentEntity> newItem = mes.getComments();
			me.setCommentSize(mes.getTotalCount());
			if(dpe != null){
				dpe.clear();
			}
			if (newItem != null && newItem.size() > 0) {
				int size = newItem.size();
				for (int i = 0; i < size; i++) {
					dpe.add(newItem.get(i));
				}
			}
			return;
		}
		@Override
		public int getCount() {
			// The extra row is the header at position 0, so with no comments the list still shows
			// the header.
			return dpe.size()+1;
		}
		@Override
		public Object getItem(int position) {
			return dpe.get(position);
		}
		@Override
		public long getItemId(int position) {
			return position;
		}
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			
			final MyView holder;
			// Holder pattern: views are looked up once per inflated row and kept in the row's tag.
			if (convertView == null) {
				holder = new MyView();
				convertView = mInflater.inflate(R.layout.dpe_item1, null);
				holder.commentTopLayout = (LinearLayout) convertView.findViewById(R.id.comment_top_ll);
				holder.commentLayout = (RelativeLayout) convertView.findViewById(R.id.dpe_rl);
				holder.userHeadImage = (ImageView) convertView.findViewById(R.id.user_headportrait_iv);
				holder.userV = (ImageView) convertView.findViewById(R.id.userv_iv);
				holder.userNameText = (TextView) convertView.findViewById(R.id.user_name_tv);
				holder.userSchoolText = (TextView) convertView.findViewById(R.id.user_school_tv);
				holder.joinTimeText = (TextView) convertView.findViewById(R.id.comment_time_tv);
				holder.messageContentText = (TextView) convertView.findViewById(R.id.message_content_tv);
				holder.grade = (TextView) convertView.findViewById(R.id.user_grade_tv);
				holder.splitlineDown = (TextView) convertView.findViewById(R.id.splitline_down);
				holder.splitlineTop = (TextView) convertView.findViewById(R.id.splitline_top);
				holder.messagePhotoImage = (ImageView) convertView.findViewById(R.id.message_photo_iv);
				holder.progressBar = (ProgressBar) convertView.findViewById(R.id.comment_photo_progressbar);
				holder.photoCountText = (TextView) convertView.findViewById(R.id.message_photo_count_tv);
				holder.photoCountText.setVisibility(View.GONE);
				holder.commendBtn = (Button) convertView.findViewById(R.id.comment_btn);
				holder.commentFloor = (TextView) convertView.findViewById(R.id.comment_floor);
				holder.audioLayout = (LinearLayout) convertView.findViewById(R.id.audio_ll);
				holder.audioLayout.setVisibility(View.GONE);
				
				convertView.setTag(holder);
			} else {
				holder = (MyView) convertView.getTag();
			}
			// Header row: the single MovementCommentTopView is first removed from any earlier
			// parent, since a view can have only one parent, then added to this row.
			if (position == 0) {
				holder.commentLayout.setVisibility(View.GONE);
				holder.commentTopLayout.setVisibility(View.VISIBLE);
				if(commentView.getParent() != null){
					((ViewGroup)commentView.getParent()).removeView(commentView);
				}
				holder.commentTopLayout.addView(commentView);
			}else {
				holder.commentLayout.setVisibility(View.VISIBLE);
				holder.commentTopLayout.setVisibility(View.GONE);
				// Row 1 is comment 0, whose top split line is hidden.
				final int point = position -1;
				if(point == 0){
					holder.splitlineTop.setVisibility(View.GONE);
				}else{
					holder.splitlineTop.setVisibility(View.VISIBLE);
				}
				// codeSex "2" picks the girl default avatar and anything else the boy one; the
				// default is shown directly when the icon URL is empty and passed to the loader
				// with the URL otherwise.
				if (dpe.get(point).getCodeSex().equals("2")) {//女
					if(dpe.get(point).getIconUser().length()>0){
						imageLoader.displayImage(dpe.get(point).getIconUser(),
								holder.userHeadImage,R.drawable.com_ic_defaultavatar_girl, roundOptions);
					}else{
						holder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_girl);
					}
				}else{ 
					if(dpe.get(point).getIconUser().length()>0){
						imageLoader.displayImage(dpe.get(point).getIconUser(),
								holder.userHeadImage,R.drawable.com_ic_defaultavatar_boy, roundOptions);
					}else{
						holder.userHeadImage.setImageResource(R.drawable.com_ic_defaultavatar_boy);
					}
				}
				// INVISIBLE rather than GONE keeps the badge's space in the layout.
				if (dpe.get(point).getUserCertifyUrl().length() > 0) {
					holder.userV.setVisibility(View.VISIBLE);
					imageLoader.displayImage(dpe.get(point).getUserCertifyUrl(), holder.userV, -1,options);
				}else{
					holder.userV.setVisibility(View.INVISIBLE);
				}
				if(dpe.get(point).getNameDepartment().length() >0){
					holder.userSchoolText.setText(dpe.get(point).getNameDepartment());
					holder.userSchoolText.setVisibility(View.VISIBLE);
				}else{
					holder.userSchoolText.setVisibility(View.GONE);
				}
				// Floor number shown with an "L" suffix, e.g. 3 becomes "3L".
				holder.commentFloor.setText(dpe.get(point).getFloor() + "L");
				holder.grade.setText(dpe.get(point).getGrade());
				
				holder.userNameText.setText(dpe.get(point).getNameUser());
				holder.joinTimeText.setText(Time.compareTime(dpe.get(point).getTimestamp()));
				// A reply is prefixed with the reply label, the replied user's name and " : ",
				// then mentions are highlighted and linked through ListViewTool; a plain comment
				// gets the same without the prefix, and no text hides the view.
				if (dpe.get(point).getReplyNameUser().length() > 0) {
					String idCommentStr = "";
					if(dpe.get(point).getReplyNameUser()!=null && dpe.get(point).getReplyNameUser().length()>0){
						idCommentStr = MovementDetailActivity.this.getString(R.string.message_reply) + dpe.get(point).getReplyNameUser()  + " : ";
					}
					
					holder.messageContentText.setText(ListViewTool.getJustHighLightLinks(context,
							idCommentStr + dpe.get(point).getCommContent(), dpe.get(point).getAtList(), true));
					ListViewTool.addLinks(context, holder.messageContentText, dpe.get(point).getAtList(), true);
					holder.messageContentText.setVisibility(View.VISIBLE);
				} else if (dpe.get(point).getCommContent().length() > 0) {
					holder.messageContentText.setText(ListViewTool.getJustHighLightLinks(context,
							dpe.get(point).getCommContent(), dpe.get(point).getAtList(), true));
					ListViewTool.addLinks(context, holder.messageContentText, dpe.get(point).getAtList(), true);
					holder.messageContentText.setVisibility(View.VISIBLE);
				} else {
					holder.messageContentText.setVisibility(View.GONE);
				}
				
				// The small poster loads with a progress bar that is hidden again on completion,
				// failure or cancel.
				if (dpe.get(point).getMinPoster().length() > 0) {
					final ProgressBar progress = holder.progressBar;
					imageLoader.displayImage(dpe.get(point).getMinPoster(), holder.messagePhotoImage, -1, options, new SimpleImageLoadingListener(){
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progress.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progress.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progress.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progress.setVisibility(View.GONE);
						}
					});
					holder.messagePhotoImage.setVisibility(View.VISIBLE);
				} else {
					holder.messagePhotoImage.setVisibility(View.GONE);
				}
				// Recycled rows may still hold an old AudioView, so the layout is emptied before
				// the new one is added.
				if (dpe.get(point).getCommAudio() != null && dpe.get(point).getCommAudio().length() > 0) {
					holder.audioLayout.removeAllViews();
					AudioView audioView = new AudioView(context,null, dpe.get(point).getCommAudio(),dpe.get(point).getCommAudioTime(),"","","",true);
					holder.audioLayout.addView(audioView);
					holder.audioLayout.setVisibility(View.VISIBLE);
				} else {
					holder.audioLayout.setVisibility(View.GONE);
				}
				// The reply button mirrors replyComment, adds isComment, and uses request code 1.
				holder.commendBtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent();
						intent.putExtra("idPost", dpe.get(point).getIdPost());
						intent.putExtra("idActivity", dpe.get(point).getIdPost());
						intent.putExtra("idComments", dpe.get(point).getIdComments());
						intent.putExtra("isComment", me.getIsComment());
						intent.putExtra("idActComment", dpe.get(point).getIdComments());
						intent.putExtra("requestUrl", "/sid/activityService/vid/postActivityComment" + "?");
						intent.putExtra("idName", "idActivity");
						if(ManyUtils.isLogin(prefs)){
							intent.setClass(context, ActivitiesCommentActivity.class);
							startActivityForResult(intent, 1);
							overridePendingTransition(R.anim.activity_up, R.anim.activity_none);
						}else{
							ManyUtils.toLoginActivity(intent, context, ActivitiesCommentActivity.class);
						}
					}
				});
				holder.userHeadImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The avatar opens the commenter's page through DynamicUtil using
						// codeUser.
						DynamicUtil.startActivity(context, dpe.get(point).getCodeUser());
					}
				});
				holder.messagePhotoImage.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The gallery receives one PhotoList with the large and small poster URLs;
						// the small URL also serves as the photo id.
						Intent intent = new Intent(context, GalleryActivity.class);
						List<PhotoList> lpl = new ArrayList<PhotoList>();
						PhotoList pl = new PhotoList();
						pl.setLargePhotoUrl(dpe.get(point).getMaxPoster());
						pl.setPhotoUrl(dpe.get(point).getMinPoster());
						pl.setPhotoId(dpe.get(point).getMinPoster());
						lpl.add(pl);
						intent.putExtra("photoList", (Serializable) lpl);
						context.startActivity(intent);
						overridePendingTransition(R.anim.activity_up, R.anim.activity_none);
					}
				});
				holder.commentLayout.setOnLongClickListener(new View.OnLongClickListener() {
					@Override
					public boolean onLongClick(View v) {
						return false;
					}
				});
			}
			return convertView;
		}

		/**
		 * View holder stored as each row's tag.
		 */
		public class MyView {
			private LinearLayout commentTopLayout;
			private RelativeLayout commentLayout;
			private ImageView userHeadImage;
			private ImageView userV;
			private TextView userNameText;
			private TextView userSchoolText;
			private TextView joinTimeText;
			private TextView messageContentText;
			private TextView grade;
			private TextView splitlineDown;
			private TextView splitlineTop;
			private ImageView messagePhotoImage;
			private ProgressBar progressBar;
			private TextView photoCountText;
			private Button commendBtn;
			private TextView commentFloor;
			private LinearLayout audioLayout;
			private int flag = -1; //播放标志
		}
	}
	/**
	 * Serves mViews by index and uses each view as its own key; POSITION_NONE marks every page as
	 * changed, so notifyDataSetChanged after initGroups rebuilds all pages from the new list.
	 */
	private class MyPagerAdapter extends PagerAdapter {
			    @Override
			    public void destroyItem(View v, int position, Object obj) {
			    	((ViewPager) v).removeView(mViews.get(position));
			    }
			    @Override
			    public void finishUpdate(View arg0) {
			    }
			    @Override
			    public int getCount() {
			    	return mViews.size();
			    }
			    /**
			     * Adds the view at this index to the pager and returns that view as the key, which
			     * isViewFromObject matches by identity.
			     */
			    @Override
			    public Object instantiateItem(View v, int position) {
			    	((ViewPager) v).addView(mViews.get(position));
			    	return mViews.get(position);
			    }
			    @Override
			    public boolean isViewFromObject(View arg0, Object arg1) {
			    	return arg0 == arg1;
			    }
			    @Override  
			    public int getItemPosition(Object object) { 
			        return POSITION_NONE; 
			    }
			    @Override
			    public void restoreState(Parcelable arg0, ClassLoader arg1) {
			    }
			    @Override
			    public Parcelable saveState() {
			    	return null;
			    }
			    @Override
			    public void startUpdate(View arg0) {
			    }
			    
		}
	   /**
	    * Keeps the tab, the order button and Constants.movementType in step with the page; the
	    * order button is enabled only on the comment page, and the placeholders jump to their
	    * neighbour, so swiping past either end lands on intro or comments.
	    */
	   private class MyPagerOnPageChangeListener implements ViewPager.OnPageChangeListener {
				    @Override
				    public void onPageScrollStateChanged(int arg0) {
				    }
				
				    @Override
				    public void onPageScrolled(int arg0, float arg1, int arg2) {
				    }
				
				    @Override
				    public void onPageSelected(int position) {
				        if(position == 0){//第一个是占位的空View，滑到这里时直接显示第二个页面
				        	mViewPager.setCurrentItem(1);
				        	movementOrder.setEnabled(false);
				        	Constants.movementType = 1;
				        }else if(position == 1){
				        	 // performClick checks the radio button, and onCheckedChanged then
				        	 // syncs the underline buttons.
				        	 movementInterduce.performClick();//设置当前RadioButton被选中
				        	 movementInterduce.setSelected(true);
				        	 movementDetail.setSelected(false);
				        	 movementComment.setSelected(false);
				        	 movementOrder.setEnabled(false);
				        	 Constants.movementType = 1;
				        }else if(position == 2){
					         movementDetail.performClick();
					         movementDetail.setSelected(true);
					         movementComment.setSelected(false);
					         movementInterduce.setSelected(false);
					         movementOrder.setEnabled(false);
					         Constants.movementType = 2;
				        }else if(position == 3){
				        	movementComment.performClick();
				        	movementComment.setSelected(true);
				        	movementInterduce.setSelected(false);
				        	movementDetail.setSelected(false);
				        	movementOrder.setEnabled(true);
				        	Constants.movementType = 3;
				        }else if(position == 4){//第五个是占位的空View，滑到这里时直接显示第四个页面
				            mViewPager.setCurrentItem(3);
				            movementOrder.setEnabled(true);
				            Constants.movementType = 3;
				        }
				    }
	   }
	   
	/**
	 * loads more comments after pulling up the list
	 */
	private class FooterRefreshTask extends AsyncTask<Void, Void, String[]> {

		/**
		 * The background step only waits 2 seconds; the real work happens in onPostExecute on the
		 * UI thread.
		 */
		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Set before the request so the reply appends.
			action = "more";
			try {
				// The cursor is the last comment's timestamp; no comments, or me still null,
				// throws here and yields an empty cursor.
				timestampMore = me.getComments().get(me.getComments().size() - 1).getTimestamp();
			} catch (Exception e) {
				e.printStackTrace();
				timestampMore = "";
			}
			// Without a cursor no request is sent, so the indicator is ended here; otherwise the
			// reply ends it.
			if(timestampMore.length()>0){
				getMovementComment(mOrder);
			}else{
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						commentView.mPullToRefreshView.onRefreshComplete();
					}
				});
			}
			super.onPostExecute(result);
		}
	}
	/***
	 * loads newer comments after pulling down the list
	 */
	private class HeaderRefreshTask extends AsyncTask<Void, Void, String[]> {

		@Override
		protected String[] doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(2000);
			} catch (InterruptedException e) {
			}
			return null;
		}

		@Override
		protected void onPostExecute(String[] result) {
			// Set before the request so the reply prepends.
			action = "pre";
			try {
				// The cursor is the first comment's timestamp.
				timestampUpdate = me.getComments().get(0).getTimestamp();
			} catch (Exception e) {
				e.printStackTrace();
				timestampUpdate = "";
			}
			if(timestampUpdate.length()>0){
				getMovementComment(mOrder);
			}
			// Unlike the footer task, the indicator is ended right away, before any reply arrives.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					commentView.mPullToRefreshView.onRefreshComplete();
				}
			});
			Time.setUptateTime(MovementDetailActivity.this);
			super.onPostExecute(result);
		}
	}
	/**
	 * Built in code rather than inflated, so the constructor calls onFinishInflate itself to
	 * inflate movement_comment into this layout, find the pull-to-refresh list and attach a new
	 * adapter.
	 */
	public class MovementCommentView extends LinearLayout{
		public PullToRefreshListView mPullToRefreshView;
		public  ListView listView;
		public Context context;
		public PublicCommentAdapter adapter;
		MovementEntity me;
		private String idActivity = "";
		
		private ImageLoader imageLoader;
		private DisplayImageOptions options;
		private DisplayImageOptions roundOptions;

		@Override
		protected void onFinishInflate() {
			super.onFinishInflate();
			LayoutInflater.from(getContext()).inflate(R.layout.movement_comment, this);
			findView();
			fillView();
		}
		public MovementCommentView(Context context, AttributeSet attrs, MovementEntity me,String idActivity,
				ImageLoader imageLoader, DisplayImageOptions options,DisplayImageOptions roundOptions) {
			super(context, attrs);
			this.context = context;
			this.me = me;
			this.idActivity = idActivity;
			this.imageLoader = imageLoader;
			this.options = options;
			this.roundOptions = roundOptions;
			// Must come after the fields are set, since fillView passes them to the top view and
			// the adapter.
			onFinishInflate();
		}
		private void findView() {
			mPullToRefreshView = (PullToRefreshListView) findViewById(R.id.comment_list);
			listView = mPullToRefreshView.getRefreshableView();
		}
		private void fillView() {
			// Writes the enclosing activity's commentTopView, which the delete and refresh replies
			// update.
			commentTopView = new MovementCommentTopView(context,null,me,imageLoader,options);
			adapter = new PublicCommentAdapter(MovementDetailActivity.this,me,commentTopView,idActivity, imageLoader, options,roundOptions);
			listView.setAdapter(adapter);
		}
	}

}
