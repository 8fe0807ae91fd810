/*
 * Builds the user agreement screen from two parallel string resources and shows every section at
 * once in a scrolling container. onCreate removes the title bar, inflates the layout, looks up the
 * views, and makes the exit button close the screen. It then inflates one title-and-content block
 * per title entry and appends the blocks in order.
 */
package com.belnevia.smcp.activity.registerAndlogin;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMActivity;

/**
 * 用户协议
 * 
 */
public class AgreementContentActivity extends UMActivity {
	public Button exitBtn;
	String[] titleArr;//标题数组
	String[] contentArr;//内容数组
	LinearLayout contentScrollView;//标题与内容放置
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title feature has to be requested before setContentView adds content, otherwise
		// the platform rejects the request.
		requestWindowFeature(Window.FEATURE_NO_TITLE);	// 去除标题Title
		setContentView(R.layout.agreement_content);
		findView();
		setListener();
		setValue();
	}

	/**
	 * 获取控件
	 */
	private void findView() {
		exitBtn = (Button)findViewById(R.id.agreement_content_exit_btn);
		contentScrollView = (LinearLayout)findViewById(R.id.agreement_content_scroll_view);
		
	}
	
	/**
	 * 控件监听
	 */
	private void setListener(){
		exitBtn.setOnClickListener(exitListener);
	}
	
	View.OnClickListener exitListener = new View.OnClickListener(){
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	
	/**
	 * 设置控件值
	 */
	private void setValue(){
		try{
			titleArr = getResources().getStringArray(R.array.smcpTitle);
			contentArr = getResources().getStringArray(R.array.smcpContent);
			// The loop count comes from the title array, so the content array needs at least as
			// many entries. A shorter one throws inside the try, and the remaining sections are
			// never added.
			int len = titleArr.length;
			for(int i = 0; i < len; i++){
				View titleScrollViewLayout = LayoutInflater.from(AgreementContentActivity.this).inflate(R.layout.agreement_content_view_layout, null);
				TextView titleStr = (TextView)titleScrollViewLayout.findViewById(R.id.agreement_content_title_text);
				TextView contentText = (TextView)titleScrollViewLayout.findViewById(R.id.agreement_content_content_text);
				titleStr.setText(titleArr[i]);
				// Only the first title is centred, so it reads as the heading above the numbered
				// sections.
				if(i == 0){
					titleStr.setGravity(Gravity.CENTER_HORIZONTAL);
				}
				contentText.setText(contentArr[i]);
				contentScrollView.addView(titleScrollViewLayout);
			}
		}catch(Exception e){
			e.printStackTrace();
		}
	}
}
