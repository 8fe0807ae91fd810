/*
 * Inflates the review-entry layout into this RelativeLayout once XML inflation finishes, then
 * looks up the reviewer's name, level, label, time, message, avatar and rating views into fields.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.smcp.R;

/**
 * @info 外卖页面，商品详情评论信息
 * 
 */
public class GoodsDetailsCommentView extends RelativeLayout {
	private TextView commenterName;
	private TextView commenterLevel;// 是否高级客户；
	private TextView commenterTime;// 发送时间；
	private TextView commenterLabel;// 标签(VIP等)
	private TextView commenterMsg;// 消息；
	private ImageView commenterHead;// 头像；
	private RatingBar commenterRating;// 评分；

	/**
	 * Only the XML constructor exists, so child views come into being in onFinishInflate rather
	 * than here.
	 */
	public GoodsDetailsCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// Passing this as the root attaches the layout's children to this view; init must run
		// after it, or every findViewById lookup returns null.
		LayoutInflater.from(getContext()).inflate(
				R.layout.vbuy_goods_comment_details_view, this);
		init();
	}

	private void init() {
		commenterName = (TextView) findViewById(R.id.goods_commenter_name);
		commenterLevel = (TextView) findViewById(R.id.goods_commenter_level);
		commenterLabel = (TextView) findViewById(R.id.goods_commenter_label);
		commenterTime = (TextView) findViewById(R.id.goods_commenter_time);
		commenterMsg = (TextView) findViewById(R.id.goods_commenter_msg);
		commenterHead = (ImageView) findViewById(R.id.goods_commenter_head);
		commenterRating = (RatingBar) findViewById(R.id.vbuy_details_buynumber);
	}
}
