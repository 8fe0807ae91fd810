/*
 * Lists the locally stored paper planes. onCreate and onRestart ask LocalDataManager for them with
 * request id 136, and the result arrives in DataTransmitResponse, which builds or refreshes the
 * adapter on the UI thread. Tapping a row opens ArrivePaperPlaneActivity. If the row was unread,
 * the tap marks it read and broadcasts a no-read update. A long press records the row in index and
 * shows dialog 1. Confirming that dialog deletes the plane from storage and from the list, and if
 * it was unread it lowers the shared new count and sends the broadcast that PaperOptionActivity
 * listens to.
 */
package com.belnevia.smcp.activity.friends.paperplane;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PaperFlyEntity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.data.localstorage.DataTransmit;
import com.belnevia.smcp.common.data.localstorage.LocalDataEntity;
import com.belnevia.smcp.common.data.localstorage.LocalDataManager;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class PaperPlaneHistoryActivity extends UMActivity implements DataTransmit{
	private Button leftBtn;
	private Button rightBtn;
	private TextView middleText;
	private ListView msgList;
	PullToRefreshListView pullToRefreshListView;
	private LAdapter lAdapter;
	BaseApplication base;
	private LinearLayout optionLayout;
	/**
	 * Holds the adapter position chosen by the last long press, and is read by the dialog
	 * callbacks; -1 means no row has been chosen yet.
	 */
	int index = -1;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.msg_list);
		base=(BaseApplication)getApplication();
		PAPERFLY_ARRIED = false;
		findView();
		setListener();
		// The query returns asynchronously through DataTransmitResponse. Nothing is shown until
		// that call arrives.
		LocalDataManager.getInstance(this).getPaperFly().QueryPaperFlyData(136);
		Intent intent = new Intent("smcporgandroid.intent.action.ACTION_DISMISS_ARRIVE_FLY");
		sendBroadcast(intent);
	}
	
	private void findView(){

		leftBtn=(Button)findViewById(R.id.com_back_btn);
		rightBtn=(Button)findViewById(R.id.com_option_btn);
		middleText=(TextView)findViewById(R.id.com_middle_text);

		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_home);
		middleText.setText(getResources().getString(R.string.paperplane_history));

		pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.msg_list);
		msgList = pullToRefreshListView.getRefreshableView();
		msgList.setCacheColorHint(0);
		optionLayout = (LinearLayout) findViewById(R.id.chat_option_layout);
		optionLayout.setVisibility(View.GONE);

	}
	
	private void setListener(){
		leftBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				finish();
				
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				ManyUtils.toHome();
			}
		});
		msgList.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			public void onItemClick(AdapterView<?> arg0, View arg1, int postion,
					long arg3) {
				// Adapter positions are taken as one ahead of the list entries, so row 1 maps to
				// entry 0. This local index is separate from the field used by the delete dialog.
				int index = postion-1;
				Intent intents = new Intent();
				intents.putExtra("pfe", lAdapter.lfe.get(index));
				intents.setClass(PaperPlaneHistoryActivity.this, ArrivePaperPlaneActivity.class);
				intents.putExtra("SHOW_ANIM", false);
				startActivity(intents);
				PaperPlaneHistoryActivity.this.overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
				// The read state changes only for "noread" rows, so tapping an already read plane
				// sends no broadcast.
				if (lAdapter.lfe.get(index).getReadflag().equals("noread")){
					lAdapter.isRead(index);
					lAdapter.notifyDataSetChanged();
					Intent mintent = new Intent("smcporgandroid.intent.action.ACTION_FRIEND_MAIN_NO_READ");
					mintent.putExtra("key_result", "0");
					mintent.putExtra("isMyself", false);
					mintent.putExtra("noRead", 0);
					sendBroadcast(mintent);
				} 
			}
		});
		msgList.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener(){
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The same offset as in the click handler is applied before the position is stored
				// for onCreateDialog.
				index = arg2-1;
				// showDialog reuses a dialog it created earlier for the same id, so removing it
				// first makes onCreateDialog build a new one whose title names the newly pressed
				// plane.
				removeDialog(1);
				showDialog(1);
				// Returning true consumes the long press so no click follows it.
				return true;
			} 
		});		
	}
	
	 public void DataTransmitResponse(Serializable result, int RequestId) {
		 
		 // Only request 136 is handled, and any other id is ignored. A failed cast or any other
		 // exception is caught and printed, which leaves the list unchanged.
		 if (RequestId == 136){
			 try{
				 LocalDataEntity mLocalDataEntity = (LocalDataEntity)result;
				 final List<PaperFlyEntity> paperList = mLocalDataEntity.getlistPaperFlyEntity();
			     if (paperList != null && paperList.size() >= 0){
					// The adapter and the list view are updated on the UI thread, because Android
					// list views may only be changed there.
					runOnUiThread(new Runnable(){
						public void run() {
							// The first result builds the adapter, which copies the entries. Later
							// results swap the adapter's list for the given one.
							if(lAdapter != null){
								lAdapter.changeDate(paperList);
							    lAdapter.notifyDataSetChanged();
							}else{
								 lAdapter=new LAdapter(PaperPlaneHistoryActivity.this,paperList);					 
								 msgList.setAdapter(lAdapter);
							}					
						}
					});
					
			      }
				}catch(Exception e){
				 e.printStackTrace();
			} 
		}
	 }
	 @Override
		protected void onRestart() {
		  super.onRestart();
		  // Re-querying on return picks up changes made elsewhere while the screen was stopped.
		  LocalDataManager.getInstance(this).getPaperFly().QueryPaperFlyData(136);
		}
	 
	 @Override
		@Deprecated
		protected Dialog onCreateDialog(int id) {
			switch (id) {
			//长按 
			case 1:
				// A stale or missing selection falls back to the base implementation instead of
				// building the delete dialog.
				if (index < 0 || index >= lAdapter.getCount())
				{
					return super.onCreateDialog(id);
				}
				CustomDialog.Builder Mydl3=new CustomDialog.Builder(this);
				Mydl3.setTitle(getResources().getString(R.string.have_arrive)+lAdapter.lfe.get(index).getNameUser() + getResources().getString(R.string.fly_to));
				Mydl3.setMessage(getResources().getString(R.string.whether_delete_arrive));
				Mydl3.setPositiveButton(getResources().getString(R.string.ok),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								// The unread check comes before removal, because after removeMsg
								// the same index points at a different entry.
								if (lAdapter.lfe.get(index).getReadflag().equals("noread")){
									base.DecreaseNewPaperFlyCount();
									Intent broastintent = new Intent("smcporgandroid.intent.action.REQUEST_PUBLIC_PAPERFLY_RESULT_ACTION");
									sendBroadcast(broastintent);
							    }
								// The entity is taken from the list for the storage delete before
								// removeMsg takes it out of the list.
								LocalDataManager.getInstance(PaperPlaneHistoryActivity.this).getPaperFly().DeletePaperFlyData(lAdapter.lfe.get(index),137);
								lAdapter.removeMsg(index);
								lAdapter.notifyDataSetChanged();
								removeDialog(1);

							}
						});
				Mydl3.setNegativeButton(getResources().getString(com.wisedu.service.R.string.cancel),
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int whichButton) {
								removeDialog(1);
							}
						});
				return Mydl3.create();
			default:
				return super.onCreateDialog(id);
			}
		}	
		
		/**
		 * Backs the list with lfe. The click, long-press and dialog code read lfe directly by
		 * index, so its order must match the rows shown.
		 */
		private class LAdapter extends BaseAdapter {
			List<PaperFlyEntity> lfe = new ArrayList<PaperFlyEntity>();
			LayoutInflater mInflater;
			Context mContext;
			/**
			 * The given entries are copied into the adapter's own list. When the input is empty,
			 * the list stays empty.
			 */
			public LAdapter(Context c, List<PaperFlyEntity> lfte) {
				mContext = c;
				mInflater = LayoutInflater.from(mContext);	
				LogUtil.getLogger().d("lfte.size()="+lfte.size());
				if(lfte==null||lfte.size()<=0)
				{
				}else
				{
					int a=lfte.size();
					for(int i=0;i<a;i++)
					{
						lfe.add(lfte.get(i));
					}
				}
							
			}

			/**
			 * Returns 0 when lfe is null, for example after changeDate is given null.
			 */
			public int getCount() {
				return lfe!=null?lfe.size():0;
			}

			/**
			 * Returns the position itself, not the entity. Callers in this class read entries from
			 * lfe directly.
			 */
			public Object getItem(int arg0) {
				return arg0;
			}
			
			/**
			 * Stores the given list itself without copying it, so later changes to it are seen by
			 * the adapter.
			 */
			public void changeDate(List<PaperFlyEntity> lfey){
				lfe=null;
		        lfe=lfey;        
		}
		
			public long getItemId(int arg0) {
				return arg0;
			}
			
			public void isRead(int position){
				lfe.get(position).setReadflag("read");
			}
			
			/**
			 * An out-of-range position is caught and printed, and the list is left as it was.
			 */
			public void removeMsg(int position){
				try {
					lfe.remove(position);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			
			/**
			 * Fills a row from lfe at the given position. Any exception while binding is caught,
			 * and the partly filled row is still returned.
			 */
			public View getView(int arg0, View arg1, ViewGroup arg2) {
				PaperPlaneHistoryActivity.ViewHolder holder = null;
				if (arg1 != null){
					holder = (PaperPlaneHistoryActivity.ViewHolder) arg1.getTag();
				    // A recycled row is reused only if its holder was last bound to this same
				    // position. Otherwise a fresh row is inflated, so most rows that come back for
				    // a different position get a new view.
				    if (holder.flag == arg0){
					    holder = (PaperPlaneHistoryActivity.ViewHolder) arg1.getTag();
				    }else{
					    holder = new PaperPlaneHistoryActivity.ViewHolder();
					    arg1 = mInflater.inflate(R.layout.recent_chat_list_item, null);
					    holder.flag = arg0;			
					    holder.headIamge = (ImageView) arg1.findViewById(R.id.head_image);
					    holder.nickText = (TextView) arg1.findViewById(R.id.nick_name);
					    holder.lastTalkText = (TextView) arg1.findViewById(R.id.last_talk);
					    holder.talkTimeText = (TextView) arg1.findViewById(R.id.talk_time);
					    holder.talkCountText = (TextView) arg1.findViewById(R.id.talk_count);
					    arg1.setTag(holder);				
				   }
				}else{
					holder = new PaperPlaneHistoryActivity.ViewHolder();
					arg1 = mInflater.inflate(R.layout.recent_chat_list_item, null);
					holder.flag = arg0;
					holder.headIamge = (ImageView) arg1.findViewById(R.id.head_image);
				    holder.nickText = (TextView) arg1.findViewById(R.id.nick_name);
				    holder.lastTalkText = (TextView) arg1.findViewById(R.id.last_talk);
				    holder.talkTimeText = (TextView) arg1.findViewById(R.id.talk_time);
				    holder.talkCountText = (TextView) arg1.findViewById(R.id.talk_count);
				    arg1.setTag(holder);
				}
				holder.flag = arg0;
				try {
					holder.nickText.setText(lfe.get(arg0).getNameUser());
					holder.lastTalkText.setText(lfe.get(arg0).getMessage());
					// A missing or empty sort time shows an empty time instead of calling
					// Time.compareFriendTime.
					if (lfe.get(arg0).getSortTime()!=null&&lfe.get(arg0).getSortTime().length()>0){
						holder.talkTimeText.setText(Time.compareFriendTime(lfe.get(arg0).getSortTime()));
					}else{
						holder.talkTimeText.setText("");
					}
					// Unread planes show the label "new". Read planes hide it with INVISIBLE, so
					// the row layout keeps its space.
					if (lfe.get(arg0).getReadflag().equals("noread")){
						holder.talkCountText.setText("new");
						holder.talkCountText.setVisibility(View.VISIBLE);
					}else{
						holder.talkCountText.setVisibility(View.INVISIBLE);
					}
					// codeSex "2" picks the girl default avatar and any other value the boy one.
					// The default is shown directly when iconUser is empty, and otherwise it is
					// passed to imageLoader along with the icon.
					if (lfe.get(arg0).getCodeSex().equals("2")){
						if (lfe.get(arg0).getIconUser().length()>0){
						      PaperPlaneHistoryActivity.this.imageLoader.displayImage(lfe.get(arg0).getIconUser(),holder.headIamge,R.drawable.com_ic_defaultavatar_girl,roundOptions);
						}else{
						      holder.headIamge.setImageResource(R.drawable.com_ic_defaultavatar_girl);
						}
					}else {
						 if (lfe.get(arg0).getIconUser().length()>0){
						      PaperPlaneHistoryActivity.this.imageLoader.displayImage(lfe.get(arg0).getIconUser(),holder.headIamge,R.drawable.com_ic_defaultavatar_boy,roundOptions);
						}else{
							 holder.headIamge.setImageResource(R.drawable.com_ic_defaultavatar_boy);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The first row gets the top background and the last row the bottom one. With 3
				// rows, positions 0, 1 and 2 get top, middle and bottom. With a single row,
				// position 0 takes the top background.
				if(arg0==0)
					arg1.setBackgroundResource(R.drawable.friends_item_top_btn);
				else if(arg0==lfe.size()-1)
					arg1.setBackgroundResource(R.drawable.friends_item_bottom_btn);
				else
					arg1.setBackgroundResource(R.drawable.friends_item_middle_btn);
				return arg1;
			}

		}
	 /**
	  * Caches a row's child views. flag records the position the row was last bound to, and starts
	  * at -1 so that a holder is never matched before it is bound.
	  */
	 static class ViewHolder {
		private ImageView headIamge;
		private TextView nickText;
		private TextView lastTalkText;
		private TextView talkTimeText;
		private TextView talkCountText;
		private  int flag = -1;
	}
	
}
