/*
 * A composite text field: an EditText with a clear button that shows only while the field holds
 * text. onFinishInflate adds the child views to this LinearLayout, so getText, setHint and the
 * other accessors work only after inflation. Each text change also copies the text into an
 * attached VoteEntity, if one is set.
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

public class EdittextDeleteAll extends LinearLayout {

	private EditText mEditText;
	private Button mImageView;
	/**
	 * Null means edits are not copied anywhere.
	 */
	private VoteEntity ve = null;

	/**
	 * Only the XML constructor exists, so the children are created in onFinishInflate, not here.
	 */
	public EdittextDeleteAll(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Passing this as root attaches the layout's views as children; findView must run after
		// this so the ids resolve.
		LayoutInflater.from(getContext()).inflate(R.layout.edittext_deleteall, this);
        findView();
        setListener();
	}
	
	private void findView() {  
        mEditText = (EditText) findViewById(R.id.edittext);
        mImageView = (Button) findViewById(R.id.image);
    }  
	
	private void setListener() {  
        // A click clears the text, which fires onTextChanged; that hides the button and writes ""
        // to any VoteEntity.
        mImageView.setOnClickListener(imageListener);;
        mEditText.setOnFocusChangeListener(fcl);
		mEditText.addTextChangedListener(new TextWatcher(){

			// Visibility follows the text alone, regardless of focus. The VoteEntity receives the
			// full current text on every change.
			public void onTextChanged(CharSequence s, int start, int before, int count){
				if(mEditText.getText().toString().length() > 0){
        			mImageView.setVisibility(View.VISIBLE);
        		}else {
        			// INVISIBLE keeps the button's space, so the field width does not shift.
        			mImageView.setVisibility(View.INVISIBLE);
        		}
				if(ve!=null){
					ve.setVoteItem(mEditText.getText().toString());
				}
			}
			
			public void beforeTextChanged(CharSequence s, int start, int count, int after){
			}
			
			public void afterTextChanged(Editable s){
			}
		});
    }  
	
	OnClickListener imageListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
        	mEditText.setText("");
        }
    };
	
	OnFocusChangeListener fcl = new OnFocusChangeListener() {

		@Override
		public void onFocusChange(View view, boolean hasFocus) {
			// Losing focus always hides the button; gaining focus shows it only if text exists.
			if (!hasFocus) {
				mImageView.setVisibility(View.INVISIBLE);
			} else {
        		if (EdittextDeleteAll.this.getText().length() > 0) {
        			mImageView.setVisibility(View.VISIBLE);
        		}else {
        			mImageView.setVisibility(View.INVISIBLE);
        		}
			}
		}
	};
	
	public String getText() {  
        return mEditText.getText().toString();  
    }

	public void setHint(String text) {
		mEditText.setHint(text);
	}
	
	public void setText(String text) {  
        mEditText.setText(text);  
    }
	
	/**
	 * Replaces every existing filter with a single length filter; for example, n = 10 rejects
	 * input past 10 characters.
	 */
	public void setLength(int n) {  
        mEditText.setFilters(new InputFilter[] { new InputFilter.LengthFilter(n) });
    }
	
	/**
	 * true masks the characters; false uses the visible-password variation, which shows them.
	 */
	public void setIsPassword(boolean isChecked) {  
		if(isChecked){
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT
	            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}else{
			mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
		}
    }
	
	public void setVoteEntity(VoteEntity ve){
		this.ve = ve;
	}
}
