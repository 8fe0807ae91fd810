/*
 * Shows the books borrowed by the current account as a table with one row of three text cells per
 * entry. onCreate inflates the layout, makes the back button finish the activity and asks Model
 * for the account; GetData runs only when that callback delivers it. GetData posts the account to
 * the book.aspx page through BGTask. The reply is parsed into BookTableEntity objects, and each
 * one becomes a TableRow plus a one-pixel black divider, both added at the end of mTable.
 */
package uapp;

import adapter.ICallback;
import adapter.Model;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import config.UCACommon;

import entity.BookTableEntity;

import gcw.uapp.R;

import java.util.LinkedList;

import util.BGTask;
import util.Gson2Object;

public class BookTable extends Activity {

	private Button mBack;
	private TableLayout mTable;
	/**
	 * Page name appended to UCACommon.phonehost to build the request URL in GetData.
	 */
	private String mTag="book.aspx";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.book_table_activity);
		mTable=(TableLayout)findViewById(R.id.booklist);
		mBack=(Button)findViewById(R.id.btn_back);
		mBack.setOnClickListener(mBtnBack);
		
		// Nothing is requested until Model supplies the account through this callback.
		Model.getModel().getAccount(this, new ICallback() {
			
			@Override
			public void onAccount(String account) {
				GetData(account);
			}
		});
	}
	//back button
	private OnClickListener mBtnBack=new OnClickListener() {
		
		@Override
		public void onClick(View v) {
			finish();
		}
	};
	private void GetData(String Account)
	{
		String mUrl=UCACommon.phonehost+mTag;
		//request the borrowed books for the account
		new BGTask(this, "getbooktable") {
			
			@Override
			public void callBack(String re) {
				try{
					LinkedList<BookTableEntity> mEntityList=Gson2Object.GetBookTabelEntity(re);
					
					for (BookTableEntity bookTableEntity : mEntityList) {
						//add a row per entry
						TableRow mTableRow=new TableRow(mContext);
						TextView txt_name=new TextView(mContext);
						txt_name.setTextColor(Color.BLACK);
						txt_name.setText(bookTableEntity.getName());
						txt_name.setGravity(Gravity.CENTER_HORIZONTAL);
						// The name column gets the width left after two date columns of
						// mTable.getWidth()/3 each. The division is integer, so a width of 1000
						// gives 333 per date and 1000-666=334 for the name, and the three cells
						// add up to the full width.
						txt_name.setWidth(mTable.getWidth()-(int)(Math.ceil(mTable.getWidth()/3))*2);
						TextView txt_bdate=new TextView(mContext);
						txt_bdate.setTextColor(Color.BLACK);
						txt_bdate.setText(bookTableEntity.getBDate());
						txt_bdate.setGravity(Gravity.CENTER_HORIZONTAL);
						txt_bdate.setWidth((int)Math.ceil(mTable.getWidth()/3));
						TextView txt_rdate=new TextView(mContext);
						txt_rdate.setTextColor(Color.BLACK);
						txt_rdate.setText(bookTableEntity.getRDate());
						txt_rdate.setGravity(Gravity.CENTER_HORIZONTAL);
						txt_rdate.setWidth((int)Math.ceil(mTable.getWidth()/3));
						mTableRow.addView(txt_name);
						mTableRow.addView(txt_bdate);
						mTableRow.addView(txt_rdate);
						mTable.addView(mTableRow);
						//divider line
						View mLine=new View(mContext);
					    mLine.setBackgroundColor(Color.BLACK);
					    LinearLayout.LayoutParams mParam= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,1);
					    mLine.setLayoutParams(mParam);
					    mTable.addView(mLine);
					}
				}catch(Exception e)
				{
					// Any exception while parsing or building rows shows a long toast. Rows added
					// before the failure stay in the table.
					Toast.makeText(mContext, "\u6570\u636e\u9519\u8bef", Toast.LENGTH_LONG).show();
				}
				
				
			}
		}.execute(mUrl,"Account",Account);
	}

}
