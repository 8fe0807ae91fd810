/*
 * Shows the members of one circle in a pull-to-refresh list with a search box, and lets the viewer
 * act on other members from an expandable toolbar under each row. Data comes in through
 * getMemberList (the first page) or memberSearch (search results). Each hands its list to
 * fillView, which builds a new adapter over that same list object; pulling the list runs
 * FooterRefreshTask, which appends the next page through getMemberUpdateList. Row actions store
 * the target user, row index and request flag in fields, then call goToShutUp, goToBlack or
 * toManager, whose callbacks patch myAdapter.all at that index and redraw. The actions a row
 * offers depend on memberState and flagChat from the constructor and on the row's own
 * isCircleCreator and isShutup values.
 */
package com.belnevia.smcp.activity.group;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.usercenter.UserCenterActivity;
import com.belnevia.smcp.activity.userdetail.UserDetailActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.ExpandAnimation;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONObject;

/**
 * The lint suppression covers the constructor with parameters, which receives the host activity
 * and the shared image loader and display options directly.
 */
@SuppressLint("ValidFragment")
public final class GroupMemberFragment extends Fragment {
	
	private View view;
	private PullToRefreshListView mPullToRefreshView;	
	/**
	 * Holds the page most recently parsed by getMemberUpdateList; its contents are then appended
	 * to either members or searchMembers.
	 */
	private List<GroupMemberEntity> moreMembers= new ArrayList<GroupMemberEntity>();
	/**
	 * The full member list. It is written to the saved state bundle, and the adapter is rebuilt
	 * over it whenever the search box is emptied.
	 */
	private List<GroupMemberEntity> members = new ArrayList<GroupMemberEntity>();
	/**
	 * Results of the latest memberSearch, plus any further pages loaded while the search box still
	 * has text.
	 */
	private List<GroupMemberEntity> searchMembers = new ArrayList<GroupMemberEntity>();
	private String idCircle="";
	/**
	 * FooterRefreshTask copies one of the two cursors below into this field before paging. An
	 * empty string means there is no further page.
	 */
	private String nextPage="";
	private String memberNextPage="";
	private String searchNextPage="";
	/**
	 * These request parameters are written by the row click handlers just before the matching
	 * request method reads them, so each call must follow its assignments.
	 */
	private String typeMember="";
	private String memberState="";
	private String state="";
	private String codeUser="";
	private String flagChat="";
	private String key = "";
	private String flagShutup = "";
	private BaseApplication base;
	/**
	 * These static fields are shared by every instance of the fragment. Each request method
	 * rebuilds its path right before sending it, so only the latest value matters.
	 */
	private static String GET_CIRCLEMEMBER_LIST="";
	private static String GET_UPDATE_CIRCLEMEMBER_LIST="";
	private static String GO_TO_BLACK="";
	private static String GO_TO_SHUT_UP="";
	private static String GO_TO_MANAGER="";
	private static String MEMBER_SEARCH="";
	/**
	 * Index in myAdapter.all of the row the pending action targets. The request callbacks read it
	 * later to patch or remove that row, and because it is static it is shared across instances.
	 */
	private static int pos = 0;
	private Activity activity;
	private EditText edit;
	private Button search;
	private ImageLoader imageLoader;
	private DisplayImageOptions roundOptions;
	private DisplayImageOptions options;
	
	/**
	 * The application context is cast to BaseApplication, so the app must run with that
	 * Application class or construction throws ClassCastException. The image loader and both
	 * option sets are reused by every row the adapter binds.
	 */
	public GroupMemberFragment(Activity activity,String idCircle,String memberState,String flagChat,ImageLoader mimageLoader,DisplayImageOptions mroundOptions,DisplayImageOptions options){
		this.activity=activity;
		this.idCircle=idCircle;
		this.imageLoader=mimageLoader;
		this.roundOptions=mroundOptions;
		this.options=options;
		this.memberState=memberState;
		this.flagChat=flagChat;
		base=(BaseApplication) activity.getApplicationContext();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The key must match the one used in onSaveInstanceState, or the restored list is never
		// found.
		if (savedInstanceState != null && savedInstanceState.containsKey("TestFragment:MemberContent")){
            members = (List<GroupMemberEntity>) savedInstanceState.getSerializable("TestFragment:MemberContent");
        }		
		// A non-empty restored list is shown without a network call. A missing or empty list
		// triggers a fresh fetch of the first page.
		if(members!=null&&members.size()>0){
			fillView(members);
		}
		else{
			getMemberList();
		}
		// Listeners are attached here rather than in onCreateView, but onCreateView has already
		// assigned edit and search by the time this runs.
		addListener();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {		
		// Inflates from the constructor's activity with no parent, so the layout's root layout
		// parameters are not applied from a container.
		view = LayoutInflater.from(activity).inflate(R.layout.group_member_layout,null);
		edit=(EditText)view.findViewById(R.id.edit);
		search=(Button)view.findViewById(R.id.search);
		search.setBackgroundResource(R.drawable.circle_bt_search);
		mPullToRefreshView=(PullToRefreshListView)view.findViewById(R.id.pull_refresh_list);
		return view;
	}
	
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // The cast works only if the list object is Serializable, as ArrayList is; members is
        // otherwise whatever GroupMemberEntity.setAll returned.
        outState.putSerializable("TestFragment:MemberContent", (Serializable) members);
	}
	
	/**
	 * Reloads the first page, which replaces members and rebuilds the adapter when the response
	 * state is "1".
	 */
	public void refresh(){
		getMemberList();
	}
	
	/**
	 * Clearing the text also fires the text watcher, which already shows members for an empty box.
	 * The explicit fillView then shows the full list again, dropping any search results from view.
	 */
	public void setEditText(){
		edit.setText("");
		fillView(members);
	}
	
	/**
	 * Fetches the first page of members with shutup filtering fixed at "0". The progress dialog
	 * opened here is closed in the callback. If parsing throws, members keeps its earlier value,
	 * and a state of "1" still displays that value.
	 */
	private void getMemberList(){
		this.base.showProgressDialog(getActivity());
		GET_CIRCLEMEMBER_LIST="/sid/circleService"+"/vid/hostelCircleMemberList?"+"idCircle="+idCircle
							 +"&flagShutupFilter="+"0";
		FinalHttp fh=FinalHttp.create(this.base.getHttpConfig());	
		fh.get(GET_CIRCLEMEMBER_LIST,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj,String url, String state, String status, String data, String msg) {
				// If the fragment is no longer attached, getActivity is null and the response is
				// dropped, so no dialog or view work runs.
				if (getActivity() != null) {
				super.onSuccess(obj,url, state, status, data, msg);
				base.dismissProgressDialog();
				try{
					JSONObject json = new JSONObject(data);
					// A missing or JSON-null nextPage becomes "", which FooterRefreshTask reads as
					// the last page.
					memberNextPage=json.isNull("nextPage")?"":json.getString("nextPage");
					members=GroupMemberEntity.setAll(json,"list",true);
				}
				catch(Exception e){
					e.printStackTrace();
				}			
				if("0".equals(state)&&msg.length()>0){
					CustomToast.ShowToast(getActivity(),msg,80,0,100);
				}
				else if("1".equals(state)){
					fillView(members);
				}
				}
			}
		});
	}
		
	/**
	 * Loads the page at the stored nextPage path. It shows no progress dialog, because the
	 * pull-to-refresh indicator is already spinning.
	 */
	private void getMemberUpdateList(){
		GET_UPDATE_CIRCLEMEMBER_LIST=nextPage;
		FinalHttp fh=FinalHttp.create(this.base.getHttpConfig());	
		fh.get(GET_UPDATE_CIRCLEMEMBER_LIST,new AjaxCallBack<Object>() {
			@Override
			public void onSuccess(Object obj,String url, String state, String status, String data, String msg) {
				if (getActivity() != null) {
				super.onSuccess(obj,url,state,status, data, msg);
				try{
					JSONObject json = new JSONObject(data);
					// The search box is read when the response arrives, so the cursor and the page
					// go to whichever list matches the box at that moment.
					if(edit.getText().length()>0){
						searchNextPage=json.isNull("nextPage")?"":json.getString("nextPage");
					}
					else{
						memberNextPage=json.isNull("nextPage")?"":json.getString("nextPage");
					}
					// On a parse failure this assignment is skipped, and moreMembers keeps the
					// previous page's entries.
					moreMembers=GroupMemberEntity.setAll(json,"list",true);
				}
				catch(Exception e){
					mPullToRefreshView.onRefreshComplete();
					e.printStackTrace();
				}			
				if("0".equals(state)&&msg.length()>0){
					CustomToast.ShowToast(activity,msg,80,0);
				}
				else if("1".equals(state)){
					if(edit.getText().length()>0){
						searchMembers.addAll(moreMembers);
					}
					else{
						members.addAll(moreMembers);
					}
					// The redraw shows the new rows because fillView gave the adapter the same
					// list object that was just appended to.
					myAdapter.notifyDataSetChanged();
				}
				mPullToRefreshView.onRefreshComplete();
				}
			}
		});
	}
	
	/**
	 * Sends the member state change for codeUser, with state set to "1" by the row handlers. On
	 * state "1" it removes row pos from the adapter's list, which is the members or searchMembers
	 * object itself, and raises Constants.refreshBlack.
	 */
	private void goToBlack(){
		this.base.showProgressDialog(activity);
		GO_TO_BLACK="/sid/circleService"+"/vid/postCircleMemberState?"
				       +"state="+state+"&idCircle="+idCircle+"&codeUser="+codeUser;
		FinalHttp fh=FinalHttp.create(this.base.getHttpConfig());
		fh.get(GO_TO_BLACK,new AjaxCallBack<Object>() {	
			@Override
			public void onSuccess(Object obj,String url, String state,String status, String data, String msg){
				if (getActivity() != null) {
				super.onSuccess(obj,url,state,status,data,msg);
				base.dismissProgressDialog();
				if("0".equals(state)&&msg.length()>0){
					CustomToast.ShowToast(getActivity(), msg, 80, 0,100); 
				}
				else if("1".equals(state)){
					// Guards pos against a list that has shrunk since the row was tapped, for
					// example through another removal.
					if(pos<myAdapter.all.size()){
						myAdapter.all.remove(pos);
						myAdapter.notifyDataSetChanged();
						Constants.refreshBlack=true;
					}
				}
				}
			}
		});
	}
	
	/**
	 * Sends the shutup flag for codeUser. The flag is "1" after the confirmation dialog and "0"
	 * straight from the unshutup label. On state "1" it writes the same flag into the row's
	 * isShutup and raises Constants.refreshNoTalk.
	 */
	private void goToShutUp(){
		this.base.showProgressDialog(activity);
		GO_TO_SHUT_UP="/sid/circleService"+"/vid/postCircleMemShutup?"
					 +"flagShutup="+flagShutup+"&idCircle="+idCircle+"&codeUser="+codeUser;
		FinalHttp fh=FinalHttp.create(this.base.getHttpConfig());
		fh.get(GO_TO_SHUT_UP,new AjaxCallBack<Object>() {	
			@Override
			public void onSuccess(Object obj, String url, String state,String status, String data, String msg){
				if (getActivity() != null) {
				super.onSuccess(obj, url,state, status, data, msg);
				base.dismissProgressDialog();
				// The server message is shown for every response here, before the state is
				// checked, so the "0" branch below has nothing left to do.
				CustomToast.ShowToast(getActivity(), msg, 80, 0,100);
				if("0".equals(state)&&msg.length()>0){
				}
				else if("1".equals(state)){
					if(pos<myAdapter.all.size()){
						// Mirroring the flag into the entity changes the label on the next bind.
						// For example, after flagShutup "1" succeeds, isShutup becomes "1" and
						// getView shows the unshutup string, so the next tap sends "0".
						if("0".equals(flagShutup)){
							myAdapter.all.get(pos).setIsShutup("0");//没有禁言
						}
						else if("1".equals(flagShutup)){
							myAdapter.all.get(pos).setIsShutup("1");
						}
						myAdapter.notifyDataSetChanged();
						Constants.refreshNoTalk=true;
					}
				}
				}
			}
		});
	}
	
	/**
	 * Sends typeMember, "2" or "0" as chosen from the third action's label, for codeUser. On state
	 * "1" the row's isCircleCreator is set to that value, which swaps its badge and its third
	 * label on the next bind.
	 */
	private void toManager(){
		this.base.showProgressDialog(activity);
		GO_TO_MANAGER="/sid/circleService"+"/vid/postCircleMemManager?"
					+"typeMember="+typeMember+"&idCircle="+idCircle+"&codeUser="+codeUser;
		FinalHttp fh=FinalHttp.create(this.base.getHttpConfig());	
		fh.get(GO_TO_MANAGER,new AjaxCallBack<Object>() {	
			@Override
			public void onSuccess(Object obj,String url,String state, String status, String data,String msg){
				if (getActivity() != null) {
				super.onSuccess(obj,url,state,status,data,msg);
				base.dismissProgressDialog();
				if("0".equals(state)&&msg.length()>0){
					CustomToast.ShowToast(getActivity(), msg, 80, 0,100); 
				}
				else if("1".equals(state)){
					if(pos<myAdapter.all.size()){
						if("0".equals(typeMember)){
							myAdapter.all.get(pos).setIsCircleCreator("0");
						}
						else if("2".equals(typeMember)){
							myAdapter.all.get(pos).setIsCircleCreator("2");
						}
						LogUtil.getLogger().d(myAdapter.all.get(pos).getIsCircleCreator());
						myAdapter.notifyDataSetChanged();
					}
				}
				}
			}
		});
	}
	
	/**
	 * Posts idCircle and key as form parameters to the search path. On state "1" it replaces
	 * searchMembers and rebuilds the adapter over it, so later row actions and paging act on the
	 * search results.
	 */
	private void memberSearch(){
		this.base.showProgressDialog(activity);
		MEMBER_SEARCH="/sid/circleService"+"/vid/searchCircleMember?"+"scope="+"0";
		AjaxParams param= new AjaxParams();
		param.put("idCircle",idCircle);
		param.put("key",key);
		FinalHttp fh=FinalHttp.create(this.base.getHttpConfig());	
		fh.post(MEMBER_SEARCH,param,new AjaxCallBack<Object>() {	
			@Override
			public void onSuccess(Object obj,String url, String state,String status, String data, String msg){
				if (getActivity() != null) {
				super.onSuccess(obj, url,state,status,data,msg);
				base.dismissProgressDialog();
				try{
					JSONObject json = new JSONObject(data);
					searchNextPage=json.isNull("nextPage")?"":json.getString("nextPage");
					searchMembers=GroupMemberEntity.setAll(json,"list",true);
				}
				catch(Exception e){
					e.printStackTrace();
				}			
				// A failed search shows no message here, unlike the other requests.
				if("0".equals(state)&&msg.length()>0){
				}
				else if("1".equals(state)){
					CustomToast.ShowToast(getActivity(), msg, 80, 0,100); 
					fillView(searchMembers);
				}
				}
			}
		});
	}
	
	/**
	 * Replaced by every fillView call. The request callbacks reach through it to .all, so they
	 * always patch the list that is currently shown.
	 */
	private GroupMemberFragmentAdapter myAdapter;
	
	/**
	 * Binds one row per GroupMemberEntity, each with an avatar, badges, an arrow button and a
	 * collapsed toolbar holding up to three actions. Click handlers capture the row position and
	 * write it to pos along with the row's codeUser before a request is sent.
	 */
	public class GroupMemberFragmentAdapter extends BaseAdapter {
		private LayoutInflater mInflater = null;
		private List<GroupMemberEntity> all;
		private int type;
		public GroupMemberFragmentAdapter(List<GroupMemberEntity>all,int type) {
			mInflater = LayoutInflater.from(activity);
			this.all=all;
			this.type=type;
		}
		@Override
		public int getCount() {
			// Returns 0 instead of throwing when all is null.
			int size = 0;
			try {
				size = all.size();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return size;
		}
		
		@Override
		public Object getItem(int arg0){
			return all.get(arg0);
		}

		@Override
		public long getItemId(int arg0) {
			// Every row reports id 0.
			return 0;
		}
		
		public String  getCodeUser(int position){
			return all.get(position).getCodeUser();
		}
		
		public String  isCircleCreator(int position){
			return all.get(position).getIsCircleCreator();
		}
		
		@Override
		public View getView(int position, View convertView, final ViewGroup parent) {
			MyView holder;
			// View lookups happen once per inflated row and are cached in the tag; recycled rows
			// reuse the cached holder.
			if (convertView == null) {
				holder = new MyView();
				holder.flag=position;
				convertView = mInflater.inflate(R.layout.group_member_list,null);
				holder.bg=(RelativeLayout)convertView.findViewById(R.id.bg);
				holder.img = (ImageView)convertView.findViewById(R.id.img);
				holder.userAdmin = (ImageView)convertView.findViewById(R.id.userAdmin);
				holder.userSex =(ImageView)convertView.findViewById(R.id.userSex);
				holder.userV =(ImageView)convertView.findViewById(R.id.userV);
				holder.userName = (TextView)convertView.findViewById(R.id.userName);
				holder.userInfo = (TextView)convertView.findViewById(R.id.userInfo);
				holder.button = (Button)convertView.findViewById(R.id.btnDo);
				holder.sixin = (Button)convertView.findViewById(R.id.sixin);
				holder.doSometing1=(TextView)convertView.findViewById(R.id.doSomething1);
				holder.doSometing2=(TextView)convertView.findViewById(R.id.doSomething2);
				holder.doSometing3=(TextView)convertView.findViewById(R.id.doSomething3);
				holder.doSometing1Layout=(LinearLayout)convertView.findViewById(R.id.doSomething1Layout);
				holder.doSometing2Layout=(LinearLayout)convertView.findViewById(R.id.doSomething2Layout);
				holder.doSometing3Layout=(LinearLayout)convertView.findViewById(R.id.doSomething3Layout);
				holder.doSomething1Line=(TextView)convertView.findViewById(R.id.doSomething1Line);
				holder.doSomething2Line=(TextView)convertView.findViewById(R.id.doSomething2Line);
				convertView.setTag(holder);
			}
			else{
				holder = (MyView) convertView.getTag();
			}
			// Each bind puts the toolbar back in its collapsed state, so a row recycled from an
			// expanded one does not open with another member's actions showing.
			final View toolbar = convertView.findViewById(R.id.doSomething);			
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) toolbar.getLayoutParams();
			params.bottomMargin = -45;
			toolbar.setVisibility(View.GONE);			
			final int point=position;
			String userSex=all.get(point).getCodeSex();			
			// flagChat "0" hides the first action and its divider, and "1" shows them; any other
			// value leaves them as the recycled row had them.
			if("0".equals(flagChat)){
				holder.doSomething1Line.setVisibility(View.GONE);
				holder.doSometing1Layout.setVisibility(View.GONE);
			}
			else if("1".equals(flagChat)){
				holder.doSomething1Line.setVisibility(View.VISIBLE);
				holder.doSometing1Layout.setVisibility(View.VISIBLE);
			}
				// Sex codes "0" and "1" share the boy icon and default avatar, and "2" uses the
				// girl set. A non-empty avatar URL loads over the matching default.
				if("1".equals(userSex)||"0".equals(userSex)){
					holder.userSex.setImageResource(R.drawable.circle_ic_boy);
					if(all.get(point).getImageUser().length()>0){
						imageLoader.displayImage(all.get(point).getImageUser(),holder.img,R.drawable.com_ic_defaultavatar_boy,roundOptions);
					}
					else{
						holder.img.setImageResource(R.drawable.com_ic_defaultavatar_boy);
					}
				}
				else if("2".equals(userSex)){
					holder.userSex.setImageResource(R.drawable.circle_ic_girl);
					if(all.get(point).getImageUser().length()>0){
						imageLoader.displayImage(all.get(point).getImageUser(),holder.img,R.drawable.com_ic_defaultavatar_girl,roundOptions);
					}
					else{
						holder.img.setImageResource(R.drawable.com_ic_defaultavatar_girl);
					}
				}
				String isAuthen=all.get(point).getUserCertifyUrl();
				// A non-empty certification URL shows the badge. INVISIBLE keeps the badge's space
				// so the row layout does not shift.
				if(isAuthen.length()>0){
				holder.userAdmin.setVisibility(View.VISIBLE);
				imageLoader.displayImage(isAuthen, holder.userAdmin,-1,options);
				}
				else{
					holder.userAdmin.setVisibility(View.INVISIBLE);
				}
				holder.userName.setText(all.get(point).getNameUser());	
				holder.userInfo.setText(all.get(point).getNameDepartment());
				holder.sixin.setVisibility(View.VISIBLE);
				holder.button.setVisibility(View.GONE);
				all.get(point).getIsOnline();			
				String isShutup=all.get(point).getIsShutup();				
				// The first action's label doubles as its state. The click handlers compare this
				// text against the same strings to decide between muting with a dialog and
				// unmuting directly.
				if("0".equals(isShutup)){
					holder.doSometing1.setText(getString(R.string.usercenter_shutup));
				}
				else if("1".equals(isShutup)){
					holder.doSometing1.setText(getString(R.string.usercenterfragment_unshutup));
				}

				// For the viewer's own row the arrow is hidden and carries no icon. Only the role
				// badge is set, and only for memberState "1" or "5".
				if(base.getUserToken().equals(all.get(point).getCodeUser())){//查看自己的资料;
					holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					holder.sixin.setVisibility(View.INVISIBLE);
					if("1".equals(memberState)){
						if("1".equals(isCircleCreator(point))){
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
						}
						else if("2".equals(isCircleCreator(point))){
							holder.userV.setVisibility(View.VISIBLE);
							holder.userV.setImageResource(R.drawable.circle_ic_administrator);
						}
						else{
							holder.userV.setVisibility(View.INVISIBLE);
						}
					}
					else if("5".equals(memberState)){
						if("1".equals(isCircleCreator(point))){
							holder.userV.setVisibility(View.VISIBLE);
							holder.userV.setImageResource(R.drawable.circle_ic_master);
						}
						else if("2".equals(isCircleCreator(point))){
							holder.userV.setVisibility(View.VISIBLE);
							holder.userV.setImageResource(R.drawable.circle_ic_administrator);
						}
						else{
							holder.userV.setVisibility(View.INVISIBLE);
						}
					}
				}
				else if("1".equals(memberState)){
					if("1".equals(isCircleCreator(point))){
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
						holder.sixin.setVisibility(View.INVISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					else if("2".equals(isCircleCreator(point))){
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_administrator);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.doSometing3.setText(getString(R.string.group_memberfragementadapter_marknoinson));
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_open);
					}
					else {
						holder.userV.setVisibility(View.INVISIBLE);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.doSometing3.setText(getString(R.string.group_memberfragementadapter_setManager));
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_open);
					}
				}
				else if("5".equals(memberState)){
					if("1".equals(isCircleCreator(point))){
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_master);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					else if("2".equals(isCircleCreator(point))){
						holder.userV.setVisibility(View.VISIBLE);
						holder.userV.setImageResource(R.drawable.circle_ic_administrator);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
					}
					else{
						holder.userV.setVisibility(View.INVISIBLE);
						holder.sixin.setVisibility(View.VISIBLE);
						holder.doSomething2Line.setVisibility(View.GONE);
						holder.doSometing3Layout.setVisibility(View.GONE);
						holder.sixin.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_open);
					}
				}
				// Tapping the avatar opens the user centre for the viewer's own row, and otherwise
				// the detail screen with that row's codeUser as an extra.
				holder.img.setOnClickListener(new View.OnClickListener(){
					@Override
					public void onClick(View v) {
						String codeUser=getCodeUser(point);
						if(base.getUserToken().equals(all.get(point).getCodeUser())){
							Intent intent=new Intent(activity,UserCenterActivity.class);
							startActivity(intent);
							activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out); 
						}
						else{
							Intent intent=new Intent(activity,UserDetailActivity.class);
							intent.putExtra("codeUser", codeUser);
							startActivity(intent);
							activity.overridePendingTransition(R.anim.push_right_in,R.anim.push_right_out); 
						}
					}		
				});
			// Picks the rounded background by position. For example, with three rows, position 0
			// gets com_list_up, 1 gets com_list_middle and 2 gets com_list_down; a single row gets
			// com_list_single.
			if(getCount()==1){
				holder.bg.setBackgroundResource(R.drawable.com_list_single);
			}
			else if(position==0){
				holder.bg.setBackgroundResource(R.drawable.com_list_up);
			}
			else if(position==all.size()-1){
				holder.bg.setBackgroundResource(R.drawable.com_list_down);
			}
			else{
				holder.bg.setBackgroundResource(R.drawable.com_list_middle);
			}
			final Button arrow = holder.sixin;
			// The toolbar toggles only for other members' rows: with memberState "1" for
			// isCircleCreator "0" or "2", and with "5" for "0" alone. A tap is ignored while an
			// earlier ExpandAnimation on the toolbar has not ended. The arrow icon follows what
			// the new animation's isVisible reports.
			holder.bg.setOnClickListener(new View.OnClickListener(){
				@Override
				public void onClick(View v) {
					if(base.getUserToken().equals(all.get(point).getCodeUser())){//查看自己的資料;
					}
					else{
						if("1".equals(memberState)){
							if("0".equals(isCircleCreator(point))||"2".equals(isCircleCreator(point))){
								ExpandAnimation an=(ExpandAnimation )toolbar.getAnimation();
								if(an!=null&&(!an.isEnd())){
									LogUtil.getLogger().d("goon -- 1");  
								}
								else {
									ExpandAnimation eAni=new ExpandAnimation(toolbar, 500);
									toolbar.startAnimation(eAni);
									if(eAni.isVisible()){ 
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_open);
									}
									else{
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_close);
									}
								}
							}
						}
						else if("5".equals(memberState)){
							if("0".equals(isCircleCreator(point))){
								ExpandAnimation an=(ExpandAnimation )toolbar.getAnimation();
								if(an!=null&&(!an.isEnd())){
									LogUtil.getLogger().d("goon -- 2");  
								}
								else {
									ExpandAnimation eAni=new ExpandAnimation(toolbar, 500);
									toolbar.startAnimation(eAni);
									if(eAni.isVisible()){ 
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_open);
									}
									else{
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_close);
									}
								}
							}
						}
					}
				}		
			});	
			// The arrow button toggles the toolbar under the same gates as a tap on the row
			// itself.
			holder.sixin.setOnClickListener(new View.OnClickListener(){                   
				@Override
				public void onClick(View v) {
					if(base.getUserToken().equals(all.get(point).getCodeUser())){//查看自己的資料;
					}
					else{
						if("1".equals(memberState)){
							if("0".equals(isCircleCreator(point))||"2".equals(isCircleCreator(point))){
								ExpandAnimation an=(ExpandAnimation )toolbar.getAnimation();
								if(an!=null&&(!an.isEnd())){
									LogUtil.getLogger().d("goon -- 3");  
								}
								else {
									ExpandAnimation eAni=new ExpandAnimation(toolbar, 500);
									toolbar.startAnimation(eAni);
									if(eAni.isVisible()){ 
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_open);
									}
									else{
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_close);
									}
								}
							}
						}
						else if("5".equals(memberState)){
							if("0".equals(isCircleCreator(point))){
								ExpandAnimation an=(ExpandAnimation )toolbar.getAnimation();
								if(an!=null&&(!an.isEnd())){
									LogUtil.getLogger().d("goon -- 4");  
								}
								else {
									ExpandAnimation eAni=new ExpandAnimation(toolbar, 500);
									toolbar.startAnimation(eAni);
									if(eAni.isVisible()){ 
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_open);
									}
									else{
										arrow.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, R.drawable.circle_ic_down_close);
									}
								}
							}
						}
			        }
				}
			});		
			// The shutup label stores the target, sets flagShutup "1" and asks for confirmation
			// through dialog 1. The unshutup label sets "0" and sends at once. codeUser and pos
			// must be set before the request reads them.
			holder.doSometing1.setOnClickListener(new View.OnClickListener(){                   
				@Override
				public void onClick(View v) {
					if(((TextView) v).getText().equals(getResources().getString(R.string.usercenter_shutup))){
						codeUser=all.get(point).getCodeUser();
						pos=point;
						flagShutup="1";
						onCreateDialog(1).show();
					}
					else if(((TextView) v).getText().equals(getResources().getString(R.string.usercenterfragment_unshutup))){
						codeUser=all.get(point).getCodeUser();
						pos=point;
						flagShutup="0";
						goToShutUp();
					}
			    }
			});
			final TextView doSomething1=holder.doSometing1;
			// Tapping the surrounding layout acts like tapping the first action, reading the label
			// through the captured text view.
			holder.doSometing1Layout.setOnClickListener(new View.OnClickListener(){                   
				@Override
				public void onClick(View v) {
					if(doSomething1.getText().equals(getResources().getString(R.string.usercenter_shutup))){
										codeUser=all.get(point).getCodeUser();
										pos=point;
										flagShutup="1";
										onCreateDialog(1).show();
									}
									else if(doSomething1.getText().equals(getResources().getString(R.string.usercenterfragment_unshutup))){
										codeUser=all.get(point).getCodeUser();
										pos=point;
										flagShutup="0";
										goToShutUp();
									}
			    }
			});
			// Sets state "1" for the row's user and opens dialog 0, whose confirm button calls
			// goToBlack.
			holder.doSometing2.setOnClickListener(new View.OnClickListener(){                   	
				@Override
				public void onClick(View v) {
					codeUser=all.get(point).getCodeUser();
					pos=point;
					state="1";
					onCreateDialog(0).show();
				}        
			});
			holder.doSometing2Layout.setOnClickListener(new View.OnClickListener(){                   		
				@Override
				public void onClick(View v) {
					codeUser=all.get(point).getCodeUser();
					pos=point;
					state="1";
					onCreateDialog(0).show();
			    }
			});
			// The label picks typeMember: setManager gives "2" and marknoinson gives "0". The
			// request is sent without a confirmation dialog.
			holder.doSometing3.setOnClickListener(new View.OnClickListener(){                   		
				@Override
				public void onClick(View v) {
					if(((TextView) v).getText().equals(getResources().getString(R.string.group_memberfragementadapter_setManager))){
						typeMember="2";
					}
					else if(((TextView) v).getText().equals(getResources().getString(R.string.group_memberfragementadapter_marknoinson))){
						typeMember="0";
					}
					codeUser=all.get(point).getCodeUser();
					pos=point;
					toManager();
			    }
			});
			final TextView doSomething3=holder.doSometing3;
			holder.doSometing3Layout.setOnClickListener(new View.OnClickListener(){                   		
				@Override
				public void onClick(View v) {
					if(doSomething3.getText().equals(getResources().getString(R.string.group_memberfragementadapter_setManager))){
										typeMember="2";
									}
									else if(doSomething3.getText().equals(getResources().getString(R.string.group_memberfragementadapter_marknoinson))){
										typeMember="0";
									}
										codeUser=all.get(point).getCodeUser();
										pos=point;
										toManager();
			    }
			});
			final LinearLayout Layout1=holder.doSometing1Layout;
			// Shows the pressed background on the enclosing layout during a touch. Returning false
			// lets the click listener still receive the tap.
			holder.doSometing1.setOnTouchListener(new View.OnTouchListener() {
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			            if(event.getAction() == MotionEvent.ACTION_DOWN) {
			            	 Layout1.setBackgroundResource(R.drawable.com_list_function_pressed); 
			            }
			            else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
			            	 Layout1.setBackgroundResource(R.drawable.com_list_function_normal);
			            }
			            return false;
			        }
			 });
			final LinearLayout Layout2=holder.doSometing2Layout;
			holder.doSometing2.setOnTouchListener(new View.OnTouchListener() {
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			            if(event.getAction() == MotionEvent.ACTION_DOWN) {
			            	 Layout2.setBackgroundResource(R.drawable.com_list_function_pressed); 
			            }
			            else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
			            	Layout2.setBackgroundResource(R.drawable.com_list_function_normal);
			            }
			            return false;
			        }
			 });
			final LinearLayout Layout3=holder.doSometing3Layout;
			holder.doSometing3.setOnTouchListener(new View.OnTouchListener() {
			        @Override
			        public boolean onTouch(View v, MotionEvent event) {
			            if(event.getAction() == MotionEvent.ACTION_DOWN) {
			            	 Layout3.setBackgroundResource(R.drawable.com_list_function_pressed); 
			            }
			            else if(event.getAction() == MotionEvent.ACTION_UP||event.getAction() == MotionEvent.ACTION_CANCEL){
			            	 Layout3.setBackgroundResource(R.drawable.com_list_function_normal);
			            }
			            return false;
			        }
			 });
			return convertView;
		}		
		/**
		 * Cached child views for one row. flag records the position the row was first inflated for
		 * and is not updated on reuse.
		 */
		class MyView {
			 int flag=-1;
			 RelativeLayout bg;
			 ImageView img;
			 ImageView userAdmin;
			 ImageView userSex;
			 ImageView userV;
			 TextView userName;
			 TextView userInfo;
		     Button button;
		     Button sixin;
		     TextView doSometing1;
		     TextView doSometing2;
		     TextView doSometing3;
		     LinearLayout doSometing1Layout;
		     LinearLayout doSometing2Layout;
		     LinearLayout doSometing3Layout;
		     TextView doSomething1Line;
		     TextView doSomething2Line;
		}
	}
	
	private void addListener() {
		// Emptying the search box switches the list back to the full members list without a
		// network call.
		edit.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			public void afterTextChanged(Editable s) {
				if (edit.getText().length() == 0) {					
					fillView(members);
				}
			}
		});
		search.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty key does nothing, so a search request always carries some text.
				key = edit.getText().toString();
				if (key.length() > 0) {
					memberSearch();
				}
			}
		});
	}
	
	/**
	 * Each call builds a new adapter over the given list object, which shadows the field of the
	 * same name, and re-registers the pull listener. Appends made later to that object show up
	 * after notifyDataSetChanged.
	 */
	private void fillView(final List<GroupMemberEntity> members){
		myAdapter = new GroupMemberFragmentAdapter(members,1);
		mPullToRefreshView.setAdapter(myAdapter);
		mPullToRefreshView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>(){   							
			 @Override 
			 public void onRefresh(PullToRefreshBase<ListView> refreshView) {  
				new FooterRefreshTask().execute();			     
			 }
		});
	}
	
	/**
	 * Builds confirmation dialogs by id. Id 0 confirms the action that calls goToBlack; ids 1 to 4
	 * all build the same shutup confirmation that calls goToShutUp; any other id returns null.
	 * Only ids 0 and 1 are requested in this class.
	 */
	public Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			CustomDialog.Builder mydl = new CustomDialog.Builder(getActivity());
			mydl.setTitle(getResources().getString(R.string.usercenter_prompt));
			mydl.setMessage(getResources().getString(R.string.group_disrupt_confirm));
			mydl.setPositiveButton(getResources().getString(R.string.usercenter_enter),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					goToBlack();
				}
			});
			mydl.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			return mydl.create();
		case 1:
			CustomDialog.Builder mydl1 = new CustomDialog.Builder(getActivity());
			mydl1.setTitle(getResources().getString(R.string.usercenter_prompt));
			mydl1.setMessage(getResources().getString(R.string.usercenter_shutup_confirm));
			mydl1.setPositiveButton(getResources().getString(R.string.usercenter_shutup),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					goToShutUp();
				}
			});
			mydl1.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			return mydl1.create();
		case 2:
			CustomDialog.Builder mydl2 = new CustomDialog.Builder(getActivity());
			mydl2.setTitle(getResources().getString(R.string.usercenter_prompt));
			mydl2.setMessage(getResources().getString(R.string.usercenter_shutup_confirm));
			mydl2.setPositiveButton(getResources().getString(R.string.usercenter_shutup),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					goToShutUp();
				}
			});
			mydl2.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			return mydl2.create();
		case 3:
			CustomDialog.Builder mydl3 = new CustomDialog.Builder(getActivity());
			mydl3.setTitle(getResources().getString(R.string.usercenter_prompt));
			mydl3.setMessage(getResources().getString(R.string.usercenter_shutup_confirm));
			mydl3.setPositiveButton(getResources().getString(R.string.usercenter_shutup),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					goToShutUp();
				}
			});
			mydl3.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			return mydl3.create();
		case 4:
			CustomDialog.Builder mydl4 = new CustomDialog.Builder(getActivity());
			mydl4.setTitle(getResources().getString(R.string.usercenter_prompt));
			mydl4.setMessage(getResources().getString(R.string.usercenter_shutup_confirm));
			mydl4.setPositiveButton(getResources().getString(R.string.usercenter_shutup),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
					goToShutUp();
				}
			});
			mydl4.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					dialog.dismiss();
				}
			});
			return mydl4.create();
		}
		return null;
	}
	
	/**
	 * Waits 2000 ms on a background thread, then on the main thread picks the cursor for the list
	 * currently shown and either loads the next page or ends the pull indicator.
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
			// Text in the search box means search results are shown, so their cursor is used.
			// Otherwise the cursor of the full list is used.
			if(edit.getText().length()>0){
				nextPage=searchNextPage;
			}
			else{
				nextPage=memberNextPage;
			}
			if(nextPage.length()>0){ 
				getMemberUpdateList();	
			}
			else{
				// With no further page the indicator is ended right away, so the list stops
				// showing the refresh state.
				activity.runOnUiThread(new Runnable(){
					public void run() {
						mPullToRefreshView.onRefreshComplete();	
					} 
				});				
			}
			super.onPostExecute(result);
		}
	}
}
