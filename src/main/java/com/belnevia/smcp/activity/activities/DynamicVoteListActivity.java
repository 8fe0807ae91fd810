/*
 * Edits the options of a vote: VoteEntity items and a vote type come in through the Intent, each
 * item gets one input row in voteItemLayout, and the edited set goes back to the caller with
 * result code 60. The list lve drives the rows: adding or deleting changes lve first and then the
 * views, and addView rebuilds every row from it. Finishing returns only options with text; the
 * back key and back button go through dialog 9, whose confirm returns an empty list.
 */
package com.belnevia.smcp.activity.activities;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.widget.CustomDialog;
import com.belnevia.smcp.common.widget.SearchEdittext;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DynamicVoteListActivity extends UMActivity {
	private TextView titleText;
	private Button leftBtn;
	private Button rightBtn;
	private Button singleBtn;
	private Button singleBtnText;
	private Button doubleBtn;
	private Button doubleBtnText;
	private Button addVoteBtn;
	private LinearLayout voteItemLayout;
	private ScrollView scrollView;
	/**
	 * 1 pairs with singleBtn and 2 with doubleBtn; it is returned to the caller as a string.
	 */
	int voteType = 1;
	List<VoteEntity> lve=new ArrayList<VoteEntity>();
	/**
	 * Message 0 comes from selectBottom 200 ms after a row is added, which gives the new row time
	 * to be laid out before addVoteBtn.getBottom() is read for the scroll.
	 */
	Handler mHandler=new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				scrollView.scrollTo(0, addVoteBtn.getBottom());
				scrollView.scrollBy(0, addVoteBtn.getBottom());
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dynamic_vote_list);
		
		//获取数据
		lve=(List<VoteEntity>) getIntent().getSerializableExtra("voteItem");
		// A missing voteType defaults to 1, and a non-numeric one makes parseInt throw, which also
		// falls back to 1.
		try {
			voteType=getIntent().getStringExtra("voteType")==null?1:Integer.parseInt(getIntent().getStringExtra("voteType")); 
		} catch (Exception e) {
			e.printStackTrace();
			voteType=1;
		}
		if(lve==null){
			lve=new ArrayList<VoteEntity>();
		}
		
		// findView needs voteType for the button state, and setValue must pad lve before addView
		// draws one row per entry.
		findView();
		setValue();
		setListener();
		addView();
		
	}
	
	private void findView() {
		//标题栏
		titleText = (TextView) findViewById(R.id.com_tv_ttb_title_name);
		leftBtn = (Button) findViewById(R.id.com_btn_ttb_back);
		rightBtn = (Button) findViewById(R.id.com_btn_ttb_right);
		
		singleBtn = (Button) findViewById(R.id.vote_type_single);
		singleBtnText = (Button) findViewById(R.id.vote_type_single_text);
		doubleBtn = (Button) findViewById(R.id.vote_type_double);
		doubleBtnText = (Button) findViewById(R.id.vote_type_double_text);
			
		addVoteBtn=(Button) findViewById(R.id.vote_add);
		voteItemLayout=(LinearLayout) findViewById(R.id.vote_item_layout);
		
		scrollView = (ScrollView) findViewById(R.id.vote_scrollview);
		
		//设置按钮背景
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_finish);
		titleText.setText(getString(R.string.smcporg_vote));
		
		if(voteType==1){
			singleBtn.setSelected(true);
			doubleBtn.setSelected(false);
		}else if(voteType==2){
			singleBtn.setSelected(false);
			doubleBtn.setSelected(true);
		}
	}

	private void selectBottom(){
		mHandler.sendEmptyMessageDelayed(0, 200);
	}
	
	/**
	 * Falls through from case 0 into case 1 so the list has at least two options: an empty list
	 * gets two new entries, a one-entry list gets one more, and two or more are left untouched.
	 */
	private void setValue() {
		switch (lve.size()) {
		case 0:
			VoteEntity voteEntity=new VoteEntity();
			lve.add(voteEntity);
		case 1:
			voteEntity=new VoteEntity();
			lve.add(voteEntity);
			break;
		}
	}
	
	/**
	 * Blank options are dropped: with three rows and the second left empty, two items are
	 * returned.
	 */
	private void finishActivity(){
		Intent intent=new Intent();
		List<VoteEntity> mlve=new ArrayList<VoteEntity>();
		for (int i = 0; i < lve.size(); i++) {
			if(ManyUtils.isNotEmpty(lve.get(i).getVoteItem())){
				mlve.add(lve.get(i));
			}
		}
		intent.putExtra("voteItem", (Serializable)mlve);
		intent.putExtra("voteType", String.valueOf(voteType));
		setResult(60,intent);
		finish();
	}
	
	private void setListener() {
		
		//左上按钮
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				showDialog(9);
			}
		});
		
		//右上按钮
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finishActivity();
			}
		});
		
		//添加
		addVoteBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Appending first makes lve.size() the new row's 1-based number, and since the
				// list then holds at least three items, its delete button starts visible.
				VoteEntity ve=new VoteEntity();
				lve.add(ve);
				addItem(ve, lve.size());
				selectBottom();
				// The first two rows may have been drawn while lve had at most two items, with
				// hidden delete buttons; this shows them now that a third exists.
				setDelVisible(true);
				// Twenty options is the limit; only addView shows the button again, once lve is
				// below 20.
				if(lve.size()==20){
					addVoteBtn.setVisibility(View.GONE);
				}
			}
		});
		
		// Each button and its text label set voteType and select one of the pair while deselecting
		// the other.
		singleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voteType=1;
				singleBtn.setSelected(true);
				doubleBtn.setSelected(false);
			}
		});
		singleBtnText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voteType=1;
				singleBtn.setSelected(true);
				doubleBtn.setSelected(false);
			}
		});
		
		doubleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voteType=2;
				singleBtn.setSelected(false);
				doubleBtn.setSelected(true);
			}
		});
		doubleBtnText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				voteType=2;
				singleBtn.setSelected(false);
				doubleBtn.setSelected(true);
			}
		});
		
	}
	
	/**
	 * With b true and more than two items the first two rows' delete buttons show; otherwise they
	 * become INVISIBLE and keep their space. Fewer than two rows makes getChildAt return null, and
	 * the resulting exception is only logged.
	 */
	private void setDelVisible(boolean b){
		try {
			//切换前两项删除按钮（第三个子控件）的可见性
			RelativeLayout rl2=(RelativeLayout)voteItemLayout.getChildAt(0);
			RelativeLayout rl3=(RelativeLayout)voteItemLayout.getChildAt(1);
			if(b&&lve.size()>2){
				rl2.getChildAt(2).setVisibility(View.VISIBLE);
				rl3.getChildAt(2).setVisibility(View.VISIBLE);
			}else{
				rl2.getChildAt(2).setVisibility(View.INVISIBLE);
				rl3.getChildAt(2).setVisibility(View.INVISIBLE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void addItem(VoteEntity ve,final int index){
		View voteItemView=LayoutInflater.from(this).inflate(R.layout.vote_text_item, null);
		voteItemView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtil.dip2px(50)));
		
		TextView titleText = (TextView) voteItemView.findViewById(R.id.vote_item_title);
		TextView delBtn = (TextView) voteItemView.findViewById(R.id.vote_item_del);
		
		SearchEdittext contentEdit = (SearchEdittext) voteItemView.findViewById(R.id.vote_item_content);
		contentEdit.setIsPassword(false);
		contentEdit.setVoteEntity(ve);
		contentEdit.setBackgroud();
		contentEdit.setHint(getString(R.string.smcporg_input_vote_list));
		// Single-digit numbers get two non-breaking spaces after them, so row 3 shows the label,
		// "3" and two spaces, while row 12 shows none.
		if(index<10){
			titleText.setText(Html.fromHtml(getString(R.string.smcporg_vote_list)+String.valueOf(index)+"&#160;&#160;"));
		}else{
			titleText.setText(getString(R.string.smcporg_vote_list)+String.valueOf(index));
		}
		
		if(ve!=null){
			contentEdit.setText(ve.getVoteItem());
		}
		
		// Decided from the list size at build time, which is why setDelVisible later updates the
		// first two rows.
		if(lve.size()<=2){
			delBtn.setVisibility(View.INVISIBLE);
		}else{
			delBtn.setVisibility(View.VISIBLE);
		}
		
		delBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// index was captured when this row was built, so after removing position index-1
				// everything is redrawn to renumber rows and refresh each captured index; deleting
				// row 2 of 4 makes the old row 3 the new row 2.
				voteItemLayout.removeViewAt(index-1);
				lve.remove(index-1);
				addView();
			}
		});
		
	
		voteItemView.setPadding(0, 15, 0, 0);
		
		voteItemLayout.addView(voteItemView);
	}
	
	private void addView(){
		voteItemLayout.removeAllViews();
		if(lve!=null){
			int size=lve.size();
			for (int i = 0; i < size; i++) {
				addItem(lve.get(i),i+1);
			}
			if(lve.size()<20){
				addVoteBtn.setVisibility(View.VISIBLE);
			}
		}
	}
	


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key only opens the abandon dialog; the dialog's buttons decide whether to leave.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			showDialog(9);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		// Confirming abandons the vote: an empty list and voteType "0" go back under result code
		// 60; cancel only dismisses.
		case 9:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
			builder.setTitle(getResources().getString(R.string.com_information));
			builder.setMessage(getResources().getString(
					R.string.activity_group_abandon_vote));
			builder.setPositiveButton(
					getResources().getString(R.string.sure),
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog,
								int whichButton) {

							dismissDialog(9);
							Intent intent=new Intent();
							intent.putExtra("voteItem", (Serializable)new ArrayList<VoteEntity>());
							intent.putExtra("voteType", String.valueOf(0));
							setResult(60,intent);
							finish();

						}
					});
			builder.setNegativeButton(
					getResources().getString(com.wisedu.service.R.string.cancel),
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							dismissDialog(9);
						}
					});
			dialog = builder.create();
			break;

		default:
			break;
		}
		return dialog;

	}
	
}
