/*
 * A LinearLayout wrapping an EditText and a clear button, both inflated from layout_my_edittext in
 * onFinishInflate. A delete drawable appears at the right of the field while it has text, and the
 * button clears the field. Every text change is also copied into a VoteEntity when one is set. The
 * remaining public methods pass hints, text, length limits and input type straight to the inner
 * EditText.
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

public class SearchEdittext extends LinearLayout {
    private EditText mEditText;
    private Button mImageView;
    /**
     * Optional; while this is null, text changes update only the drawable.
     */
    private VoteEntity ve = null;
    OnFocusChangeListener focusChangeListener = new OnFocusChangeListener() {

        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Losing focus always removes the drawable. Gaining focus shows it only when there is
            // text, e.g. "ab" shows it and "" does not.
            if (!hasFocus) {
                mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            } else {
                if (getText().length() > 0) {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.delete_button, 0);
                } else {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
            }

        }
    };
    OnClickListener imageListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // Setting empty text fires the watcher, which removes the drawable and passes "" to
            // any VoteEntity.
            mEditText.setText("");
        }
    };

    /**
     * Only the XML constructor exists, and the children are created in onFinishInflate. The
     * setters below therefore work only on an instance inflated from XML, after inflation
     * finishes.
     */
    public SearchEdittext(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        LayoutInflater.from(getContext()).inflate(R.layout.layout_my_edittext, this);
        findView();
        setListener();
    }

    private void findView() {
        mEditText = (EditText) findViewById(R.id.my_edittext);
        mImageView = (Button) findViewById(R.id.my_edittext_imageview);
    }

    private void setListener() {
        mImageView.setOnClickListener(imageListener);
        mEditText.setOnFocusChangeListener(focusChangeListener);
        mEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Unlike the focus listener, this shows the drawable whenever there is text,
                // whether or not the field is focused.
                if (mEditText.getText().toString().length() > 0) {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0,
                            R.drawable.delete_button, 0);
                } else {
                    mEditText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                }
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

    public String getText() {
        return mEditText.getText().toString();
    }

    /**
     * 设置显示内容提示
     */
    public void setHint(String text) {
        mEditText.setHint(text);
    }

    /**
     * 设置内容
     */
    public void setText(String text) {
        // This goes through the text watcher too, so the drawable and any VoteEntity follow the
        // new text.
        mEditText.setText(text);
    }

    /**
     * 设置输入字符的长度
     */
    public void setLength(int length) {
        // Replaces every filter already on the field with a single length cap; e.g. 20 keeps at
        // most 20 characters.
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
    }

    /**
     * 是否是密码类型
     */
    public void setIsPassword(boolean isPassword) {
        if (isPassword) {
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        } else {
            // The visible-password variation shows the text as typed while keeping the text input
            // class.
            mEditText.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
        }
    }

    public void setVoteEntity(VoteEntity v) {
        this.ve = v;
    }

    public void setBackgroud() {
    }

}
