/*
 * A RelativeLayout card that inflates view_peek into itself and shows one post. bindPeek fills the
 * title, the link-highlighted content and an essence badge, and stores the post id as the view's
 * tag. Clicking the card reads that tag back and opens DynamicDetailsForListActivity for the post.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.newversion.PeekEntity;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ListViewTool;

public class PeekView extends RelativeLayout implements View.OnClickListener {

    private Context mContext;
    private TextView mTvTitle;
    private TextView mTvContent;
    private ImageView mIvPeek;
    private ImageView mIvBest;

    public PeekView(final Context context, final AttributeSet attrs,
                    final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    public PeekView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PeekView(final Context context) {
        super(context);
        init(context, null);
    }

    private void init(final Context context, final AttributeSet attrs) {
        mContext = context;

        final LayoutInflater mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mInflater.inflate(R.layout.view_peek, this);

        mTvTitle = (TextView) findViewById(R.id.view_content_tv_title);
        mTvContent = (TextView) findViewById(R.id.view_content_tv_content);
        mIvPeek = (ImageView) findViewById(R.id.view_peek_iv_bg);
        mIvBest = (ImageView) findViewById(R.id.view_peek_iv_best);

        // The card is its own click listener, so onClick receives this view and reads the tag set
        // by bindPeek.
        setOnClickListener(this);
    }

    public void bindPeek(final PeekEntity peekEntity) {
        final String title = peekEntity.getTitlePost();
        final String content = peekEntity.getContentPost();

        // An empty or null title sets the title view to GONE, so it takes no space.
        if (!TextUtils.isEmpty(title)) {
            mTvTitle.setText(title);
            mTvTitle.setVisibility(View.VISIBLE);
        } else {
            mTvTitle.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(content)) {
            mTvContent.setText(ListViewTool.getJustHighLightLinks(mContext,
                    content, null, true));
            ListViewTool.addLinks(mContext, mTvContent, null, true);

        }
        mIvPeek.setVisibility(View.VISIBLE);
        // Only an essence value of exactly 1 shows the badge. Any other value uses INVISIBLE,
        // which keeps the badge's space in the layout.
        mIvBest.setVisibility(peekEntity.getIsEssence() == 1 ? View.VISIBLE
                : View.INVISIBLE);

        // The id is kept on the view so onClick can recover it without holding the entity.
        setTag(peekEntity.getIdPost());
    }

    @Override
    public void onClick(final View v) {
        // If bindPeek has not run, the tag is null and String.valueOf gives the text "null".
        final String id = String.valueOf(v.getTag());

        final Intent intent = new Intent();
        intent.setClass(mContext, DynamicDetailsForListActivity.class);
        // idName tells the details screen which extra holds the id, here idPost itself.
        intent.putExtra("idName", "idPost");
        intent.putExtra("idPost", id);
        intent.putExtra("isCricle", true);
        intent.putExtra("postType", Constants.postType);
        mContext.startActivity(intent);
    }
}
