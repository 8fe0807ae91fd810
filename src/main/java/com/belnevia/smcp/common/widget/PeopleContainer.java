/*
 * A FlowLayout that lists users as text: a leading label followed by one TextView per user. Users
 * with a user code appear as underlined, link-coloured @name entries, and clicking one passes that
 * code to DynamicUtil.startActivity. Users without a code appear as plain black names.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.wisedu.service.view.FlowLayout;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.List;

public class PeopleContainer extends FlowLayout implements View.OnClickListener {
    private Context mContext;

    private List<UserEntity> userEntities;

    public PeopleContainer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public PeopleContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public PeopleContainer(Context context) {
        this(context, null);
    }

    private void init(Context context) {
        mContext = context;
    }

    public List<UserEntity> getUserEntities() {
        return userEntities;
    }

    /**
     * The list must not be null, since its size is read straight away. An empty list hides the
     * whole container.
     */
    public void setUserEntities(List<UserEntity> userEntities) {
        this.userEntities = userEntities;
        LogUtil.getLogger().d("--setUserEntities--:" + userEntities.size());
        if (userEntities.size() == 0) {
            this.setVisibility(GONE);
        } else {
            this.setVisibility(VISIBLE);
            // Views are added after any existing children, and this method removes none, so each
            // call appends a new label and set of names.
            TextView tv = new TextView(mContext);
            tv.setTextColor(mContext.getResources().getColor(
                    R.color.sys_black_normal_color));
            tv.setTextSize(14);
            tv.setText(mContext.getString(R.string.string_resend));
            addView(tv);
            for (UserEntity u : userEntities) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(14);
                // The code is stored as the tag so the shared onClick can read it. Only these
                // views get the listener.
                if (ManyUtils.isNotEmpty(u.getCodeUser())) {
                    textView.getPaint().setFlags(
                            Paint.UNDERLINE_TEXT_FLAG); // 下划线
                    textView.setTag(u.getCodeUser());
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.sys_aid_hyperlink_color));
                    textView.setText("@" + u.getNameUser());
                    textView.setOnClickListener(this);
                } else {
                    textView.setTextColor(mContext.getResources().getColor(
                            R.color.sys_black_normal_color));
                    textView.setText(u.getNameUser());
                }
                // Padding is in pixels, five on each side, to separate names in the flow.
                textView.setPadding(5, 0, 5, 0);
                addView(textView);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // v is always one of the tagged name views, since only those register this listener.
        DynamicUtil.startActivity(mContext, String.valueOf(v.getTag()));
    }

}
