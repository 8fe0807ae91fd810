/*
 * Shows one product review. It fills in the reviewer nickname, an optional department, the
 * relative comment time, the text, the star score and the avatar. It also shows the reviewed
 * product's name, which opens that product's detail screen when tapped. The review constructor
 * inflates the layout by calling onFinishInflate itself and then fills the view. Views created
 * from XML get their layout from the framework and their data from initData.
 */
package com.belnevia.vbuy.chapman.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.product.TProductAssessing;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyContants;

public class ChapmanCommentView extends RelativeLayout {
	private TextView commenterName;
	private TextView commenterLevel;
	private TextView commenterDepartment;
	private TextView commenterTime;
	private TextView commentMsg;
	/**
	 * Public so code outside this view can reach the product line.
	 */
	public TextView commentGoodsInfo;
	private ImageView commenterHead;
	private RatingBar commentRating;
	
	/**
	 * The review currently shown. The product link reads it at tap time, so initData also changes
	 * where that link leads.
	 */
	private TProductAssessing productAss;
	
	public ChapmanCommentView(Context context,TProductAssessing productAss) {
		super(context);
		this.productAss = productAss;
		// Called directly because no XML inflation happens on this path. Without it, the child
		// views would still be null when fillView runs.
		onFinishInflate();
		fillView();
	}

	/**
	 * The XML path: the framework calls onFinishInflate once the view is inflated, so the layout
	 * is added once. Data must then come through initData.
	 */
	public ChapmanCommentView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.cap_aty_comment_item, this);
		init();
	}

	private void init() {
		commenterName = (TextView) findViewById(R.id.commenter_name);
		commenterLevel = (TextView) findViewById(R.id.commenter_level);
		commenterDepartment = (TextView) findViewById(R.id.commenter_department);
		commenterTime = (TextView) findViewById(R.id.commenter_time);
		commentMsg = (TextView) findViewById(R.id.comment_msg);
		commentGoodsInfo = (TextView) findViewById(R.id.comment_goods_info);
		commenterHead = (ImageView) findViewById(R.id.commenter_head);
		commentRating = (RatingBar) findViewById(R.id.comment_rating);
		
	}

	private void fillView() {
		commenterName.setText(productAss.getUser().getNickname());
		// The level field is always hidden, whatever the review holds.
		commenterLevel.setVisibility(View.INVISIBLE);
		// The department line is shown only when the user has a non-empty department name.
		// Otherwise it is removed from the layout.
		if(ManyUtils.isNotEmpty(productAss.getUser().getDepartmentName())){
			commenterDepartment.setText(productAss.getUser().getDepartmentName());
			commenterDepartment.setVisibility(View.VISIBLE);
		}else {
			commenterDepartment.setVisibility(View.GONE);
		}
		// The comment time is shown as the text returned by Time.compareTime.
		commenterTime.setText(Time.compareTime(productAss.getCommentTime()));
		commentMsg.setText(productAss.getComment());
		commentGoodsInfo.setText(getResources().getString(R.string.chapman_comment_product_item,productAss.getProduct().getBase().getName()));
		commentRating.setRating(productAss.getScore().floatValue());

		// The avatar URL is built from the user's avatar value. The default head image shows until
		// the load completes.
		ImageLoader.getInstance().displayImage(
				UrlConfig.getUserAvatarUrl(productAss.getUser().getAvatar()),
				commenterHead, R.drawable.com_bg__touxiang_normal,
				Define.options);

		// The product-link listener is registered again on every fill.
		setListener();

	}

	/**
	 * Replaces the shown review and refills every field. This is how views built from XML get
	 * their content.
	 */
	public void initData(TProductAssessing productAss) {
		this.productAss = productAss;
		fillView();
	}

	private void setListener() {
		commentGoodsInfo.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setClass(getContext(), GoodsDetailsActivity.class);
				intent.putExtra(VbuyContants.getInstance().GOODS_ID, productAss.getProduct().getId());
				getContext().startActivity(intent);
			}
		});
	}
}
