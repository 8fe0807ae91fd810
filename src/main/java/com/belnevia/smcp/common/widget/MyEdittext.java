/*
 * Wraps an EditText and a clear button in one layout. The button is visible only while the field
 * has text, and it is hidden whenever the field loses focus. When a VoteEntity is attached, every
 * text change is copied into its vote item, so the entity always holds the field's current text.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.VoteEntity;

public class MyEdittext extends LinearLayout{
	private EditText mEditText;
	private Button mImageView;
	
	private VoteEntity ve = null;

	/**
	 * The inner views exist only after onFinishInflate, which the framework calls once this view
	 * is inflated from XML. The setters below rely on it having run.
	 */
	public MyEdittext(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(R.layout.widget_my_edittext, this);
		findView();
		setListener();
	}
	
	private void findView(){
		mEditText = (EditText) findViewById(R.id.di_edittext);
		mImageView = (Button) findViewById(R.id.di_edittext_clear);
	}
	
	private void setListener(){
		mImageView.setOnClickListener(imageListener);
		mEditText.setOnFocusChangeListener(fcl);
		mEditText.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
				// Any non-empty text shows the clear button, and empty text hides it while keeping
				// its space in the layout.
				if (mEditText.getText().toString().length() > 0) {
					mImageView.setVisibility(View.VISIBLE);
				}else{
					mImageView.setVisibility(View.INVISIBLE);
				}
				
				// Every change is copied into the attached entity, so clearing the field stores
				// "".
				if (ve != null) {
					ve.setVoteItem(mEditText.getText().toString());
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	OnFocusChangeListener fcl = new OnFocusChangeListener() {

		public void onFocusChange(View v, boolean hasFocus) {
			// Losing focus hides the button whatever the text. Regaining focus shows it again only
			// if there is text.
			if (!hasFocus) {
				mImageView.setVisibility(View.INVISIBLE);
			}else{
				if (MyEdittext.this.getText().length() > 0) {
					mImageView.setVisibility(View.VISIBLE);
				}else{
					mImageView.setVisibility(View.INVISIBLE);
				}
			}
		}
	};
	
	public String getText(){
		return mEditText.getText().toString();
	}
	
	public void setHint(String hint){
		mEditText.setHint(hint);
	}
	
	public void setText(String text){
		mEditText.setText(text);
	}
	
	public void setLength(int length){
		// This replaces any filters already set. A length of 20 stops input at 20 characters.
		mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
	}
	
	public void setIsPassword(boolean password){
		if (password) {
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			// false selects the visible-password variation, so the text is shown as typed rather
			// than masked.
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
		}
	}
	
	OnClickListener imageListener = new OnClickListener() {
		
		public void onClick(View v) {
			// Setting "" fires the text watcher, which hides this button and empties the vote
			// item.
			mEditText.setText("");
		}
	};
	
	public void setVoteEntity(VoteEntity voteEntity) {
		this.ve = voteEntity;
	}
}
