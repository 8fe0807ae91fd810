/*
 * Header for a shop page. It shows the banner and logo images, the minimum delivery amount, the
 * delivery time, the star rating with comment count, and an open or stopped status tag. The code
 * constructor stores the shop and calls onFinishInflate itself. That call inflates the layout,
 * binds the child views, and fills them only when a shop is present. noData is public and starts
 * hidden, so the list adapter can show and size an empty-content message inside this header.
 */
package com.belnevia.vbuy.chapman.view;

import android.content.Context;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.shop.TShop;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.vbuy.utils.UrlConfig;
import com.belnevia.vbuy.utils.VbuyUtils;

@SuppressWarnings("deprecation")
public class ChapmanHeadView extends LinearLayout {
	private TextView commercialAPrice;
	private TextView commercialATime;
	private RatingBar commercialRating;
	private TextView ratingCount;
	private Button commercialOpenStatus;
	private ImageView commercialHead;
	private ImageView posterImg;
	/**
	 * Hidden in init. Its visibility, size and color are set by the list adapter that owns this
	 * header.
	 */
	public TextView noData;
	
	private TShop tShop;
	public ChapmanHeadView(Context context, TShop tShop) {
		super(context);
		this.tShop = tShop;
		onFinishInflate();
	}

	/**
	 * The XML path leaves the shop null, so the onFinishInflate call from the framework
	 * skips initData.
	 */
	public ChapmanHeadView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.common_aty_chapman_item, this);
		init();
		if (tShop != null) {
			initData();
		}
	}

	private void init() {
		posterImg = (ImageView)findViewById(R.id.commercial_poster_img);
		commercialHead = (ImageView) findViewById(R.id.commercial_photo_img);
		commercialOpenStatus = (Button) findViewById(R.id.commercial_open_status_but);
		commercialRating = (RatingBar) findViewById(R.id.commercial_star);
		ratingCount = (TextView) findViewById(R.id.rating_count);
		commercialAPrice = (TextView) findViewById(R.id.commercial_aprice_info);
		commercialATime = (TextView) findViewById(R.id.commercial_atime_info);
		noData = (TextView)findViewById(R.id.content_no_data);
		// Starts hidden so the header shows no empty message unless the adapter asks for one.
		noData.setVisibility(View.GONE);
	}
	
	private void initData() {
		// Values are formatted into string resources and then parsed as HTML so their markup is
		// shown as styled text. The single-argument Html.fromHtml is deprecated, and the
		// class-level annotation silences that warning.
		commercialAPrice.setText(Html.fromHtml(getResources().getString(R.string.chapman_aprice_info,
				VbuyUtils.getNumFormat(tShop.getDeliveryFloorAmount()))));
		commercialATime.setText(Html.fromHtml(getResources().getString(R.string.chapman_atime_info, tShop.getDeliveryTimeconsuming())));
		commercialRating.setRating(tShop.getStar().floatValue());
		// The comment count is shown in parentheses after two spaces, so 12 becomes "  (12)".
		ratingCount.setText("  (" + tShop.getCommentCount() + ")");
		// Banner and logo URLs are built from the shop's image ids. The default images show until
		// loading finishes.
		ImageLoader.getInstance().displayImage(UrlConfig.getShopBgUrl(tShop.getBgId()), posterImg, 
				R.drawable.com_bg_default_benner, Define.options);
		ImageLoader.getInstance().displayImage(UrlConfig.getShopIconUrl(tShop.getLogoId()), commercialHead, 
				R.drawable.com_bg_default, Define.options);
		// Only OPEN gets the business tag. CLOSE, STOP and any other status all get the stopped
		// tag.
		switch (tShop.getStatus()) {
		case OPEN:
			commercialOpenStatus.setBackgroundResource(R.drawable.com_tag_business);
			break;
		case CLOSE:
			commercialOpenStatus.setBackgroundResource(R.drawable.com_tag_business_stop);
			break;
		case STOP:
			commercialOpenStatus.setBackgroundResource(R.drawable.com_tag_business_stop);
			break;
		default:
			commercialOpenStatus.setBackgroundResource(R.drawable.com_tag_business_stop);
			break;
		}
	}
}
