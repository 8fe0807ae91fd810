/*
 * Shows one daily-recommend entry: a description text above an embedded TodayRecomGoodsView. The
 * constructor that takes a TProductListItem fills both after inflation. Its product is bound in
 * recommend mode, so the card's button opens the buy-now screen.
 */
package com.belnevia.vbuy.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.productList.TProductListItem;
import com.belnevia.smcp.R;

public class TodayRecommendView extends RelativeLayout {
	private TextView goodsExplainText;
	private TodayRecomGoodsView recomGoodsView;
	private TProductListItem productItem;

	public TodayRecommendView(Context context, TProductListItem productItem) {
		super(context);
		this.productItem = productItem;
		// Called directly because the framework invokes onFinishInflate only for XML inflation,
		// and productItem must already be set when init runs.
		onFinishInflate();
	}

	/**
	 * When inflated from XML, productItem is null, so init skips binding the item data.
	 */
	public TodayRecommendView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		LayoutInflater.from(getContext()).inflate(
				R.layout.vbuy_item_today_recommend_layout, this);
		init();
	}

	private void init() {
		goodsExplainText = (TextView) findViewById(R.id.goods_explain);
		// The layout must hold a TodayRecomGoodsView with this id, or the cast fails.
		recomGoodsView = (TodayRecomGoodsView) findViewById(R.id.recom_view);
		if (productItem != null) {
			goodsExplainText.setText(productItem.getDescription());
			recomGoodsView.initData(productItem.getProduct(), true);
		}
	}
}
