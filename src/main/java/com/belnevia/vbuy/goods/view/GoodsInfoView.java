/*
 * Shows one shop's header from a TShop: name, feature line, open status with color, delivery-rule
 * text, star rating, comment count and logo. The code constructor stores the shop and runs
 * onFinishInflate itself, which inflates the layout, finds the views and binds the data. Inflated
 * from XML, the view has no shop until initData is called, and initData can be called again to
 * rebind another shop.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyUtils;

/**
 * @info 商家的详细信息;
 * 
 */
public class GoodsInfoView extends RelativeLayout {
	private ImageView goodsImg;// 商家图片
	private ImageView goodsGenreImg;// 商家种类
	private TextView goodsName;// 商家名字；
	private TextView goodsInfo;// 商家特色；
	private TextView openStatus;// 商家当前状态；
	private TextView goodsRatingInfo;
	private TextView ratingCount;// 星级评论总数；
	private RatingBar goodsRating;
	private TShop tShop;

	public GoodsInfoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * The shop is stored before onFinishInflate so initData inside it has data to bind.
	 */
	public GoodsInfoView(Context context, TShop tShop) {
		super(context);
		this.tShop = tShop;
		onFinishInflate();
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.vbuy_goods_info_view, this);
		init();

		// On the XML path tShop is null and initData throws at the first getter; the exception is
		// caught and the views stay empty until initData is called.
		try {
			initData(tShop);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void init() {
		goodsImg = (ImageView) findViewById(R.id.goods_img);
		goodsGenreImg = (ImageView) findViewById(R.id.goods_genre_img);
		goodsName = (TextView) findViewById(R.id.details_goods_name);
		goodsInfo = (TextView) findViewById(R.id.details_goods_info);
		openStatus = (TextView) findViewById(R.id.details_goods_status);
		goodsRatingInfo = (TextView) findViewById(R.id.details_goods_rating_info);
		ratingCount = (TextView) findViewById(R.id.details_goods_rating_counts);
		goodsRating = (RatingBar) findViewById(R.id.details_goods_rating_bar);
	}

	private void fillView(String nums, String minM, String time) {
		// The string resource is formatted with the minimum delivery amount and delivery time,
		// then parsed as HTML so markup in the resource is rendered.
		goodsRatingInfo.setText(Html.fromHtml(getResources().getString(
				R.string.details_goods_rating_info, minM, time)));
	}

	public void initData(TShop tShop) {
		this.tShop = tShop;
		goodsName.setText(tShop.getName());
		goodsInfo.setSingleLine(true);
		// The prefix is added only when the feature is non-empty; otherwise the value is set as it
		// is.
		if (ManyUtils.isNotEmpty(tShop.getFeature())) {
			goodsInfo.setText("特色：" + tShop.getFeature());
		} else {
			goodsInfo.setText(tShop.getFeature());
		}
		// Any status other than the three listed clears the text but keeps the previous text
		// color.
		switch (tShop.getStatus()) {
		case OPEN:
			openStatus.setText(getResources().getString(
					R.string.details_goods_statu_Open));
			openStatus.setTextColor(getContext().getResources().getColor(
					R.color.green));
			break;
		case CLOSE:
			openStatus.setText(getResources().getString(
					R.string.shop_status_close));
			openStatus.setTextColor(getContext().getResources().getColor(
					R.color.menpai_name_color));
			break;
		case STOP:
			openStatus.setText(getResources()
					.getString(R.string.shop_status_tmp));
			openStatus.setTextColor(getContext().getResources().getColor(
					R.color.menpai_name_color));
			break;
		default:
			openStatus.setText("");
			break;
		}
		fillView(String.valueOf(tShop.getStar()),
				VbuyUtils.getNumFormat(tShop.getDeliveryFloorAmount()),
				String.valueOf(tShop.getDeliveryTimeconsuming()));

		goodsRating.setRating(tShop.getStar().floatValue());
		// The count is shown in parentheses only when positive, e.g. 12 becomes "(12)"; zero
		// clears the text.
		if (tShop.getCommentCount().intValue() > 0) {
			ratingCount.setText("(" + tShop.getCommentCount() + ")");
		} else {
			ratingCount.setText("");
		}
		// 加载商家的图片；
		ImageLoader.getInstance().displayImage(
				UrlConfig.getShopIconUrl(tShop.getLogoId()),
				goodsImg, R.drawable.com_bg_default, Define.options);
	}
}
