/*
 * Builds the scrolling shop page. Row 0 is a header view for the shop, and each later row shows
 * one category of the shop index, with its products in a nested list. getCount stores the category
 * count in endSize. getView reads endSize to choose the header's empty state and the row that
 * shows the "more" buttons, so those checks rely on getCount having run first. Every row builds a
 * new view instead of reusing the recycled one. Taps open the shop info, more-products or
 * product-detail screens, with shop, category or product ids passed as extras.
 */
package com.belnevia.vbuy.chapman.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belnevia.scc.api.center.open.ecom.product.TProduct;
import com.belnevia.scc.api.center.open.ecom.shopIndex.TShopIndex;
import com.belnevia.scc.api.center.open.ecom.shopIndex.TShopIndexCategory;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.vbuy.chapman.ChapmanInfoActivity;
import com.belnevia.vbuy.chapman.MoreChapmanActivity;
import com.belnevia.vbuy.chapman.view.ChapmanHeadView;
import com.belnevia.vbuy.goods.GoodsDetailsActivity;
import com.belnevia.vbuy.goods.view.TodayRecomGoodsView;
import com.belnevia.vbuy.utils.VbuyContants;

import java.util.List;

import net.tsz.afinal.utils.ScreenUtil;

public class ChapmanAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Category count, written only by getCount. It stays 0 until getCount runs with a non-null
	 * list.
	 */
	private int endSize = 0;
	private TShopIndex shopIndex;
	private List<TShopIndexCategory> categoryList;

	public ChapmanAdapter(Context c, TShopIndex shopIndex) {
		this.mContext = c;
		this.shopIndex = shopIndex;
		// May be null. getCount then returns 0, so the list shows no rows at all, not even the
		// header.
		this.categoryList = shopIndex.getCategorys();
	}

	@Override
	public int getCount() {
		int count = 0;
		if (categoryList != null) {
			endSize = categoryList.size();
			// One extra row for the header. For example, 3 categories give 4 rows, and positions 1
			// to 3 map to categories 0 to 2.
			count = categoryList.size() + 1;
		}
		return count;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View converView, ViewGroup parent) {
		View convertView = converView;

		if (position == 0) {
			convertView = new ChapmanHeadView(mContext, shopIndex.getShop());

			((ChapmanHeadView) convertView)
					.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(mContext, ChapmanInfoActivity.class);
							intent.putExtra(VbuyContants.getInstance()
									.CHAPMAN_NAME, shopIndex.getShop()
									.getName());
							intent.putExtra(VbuyContants.getInstance()
									.CHAPMAN_ID, shopIndex.getShop()
									.getShopId());
							mContext.startActivity(intent);
						}
					});

			// Empty state when there are no categories, or exactly one category whose product list
			// is null or empty. Two categories that are both empty still take the else branch.
			if (endSize == 0
					|| (endSize == 1 && (categoryList.get(0).getProducts() == null || categoryList
							.get(0).getProducts().size() == 0))) {
				((ChapmanHeadView) convertView).noData
						.setVisibility(View.VISIBLE);
				// The empty message fills the application's imageHeight minus 230 dp, converted to
				// pixels.
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						BaseApplication.getInstance().imageHeight
								- ScreenUtil.dip2px(mContext, 230));
				((ChapmanHeadView) convertView).noData.setBackgroundColor(mContext.getResources().getColor(R.color.gray));
				((ChapmanHeadView) convertView).noData.setGravity(Gravity.CENTER);
				((ChapmanHeadView) convertView).noData.setLayoutParams(params);

			} else {
				// With content, the header is held at a fixed 190 dp inside the list.
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(
						AbsListView.LayoutParams.MATCH_PARENT,
						ScreenUtil.dip2px(mContext, 190));
				convertView.setLayoutParams(lp);
				((ChapmanHeadView) convertView).noData
						.setVisibility(View.GONE);
			}

		} else {
			ViewHolder holder = new ViewHolder();
			int titleHeight = ScreenUtil.dip2px(mContext, 100);
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.common_listview_item, null);
			holder.itemName = (TextView) convertView
					.findViewById(R.id.item_name);
			holder.itemMore = (TextView) convertView
					.findViewById(R.id.item_more);
			holder.itemMoreBtn = (Button) convertView
					.findViewById(R.id.item_more_but);
			holder.itemMoreBtnBottom = (Button) convertView
					.findViewById(R.id.item_more_but_bottom);
			holder.itemListView = (ListView) convertView
					.findViewById(R.id.item_lv);
			holder.titleLayout = (LinearLayout) convertView
					.findViewById(R.id.common_itme_title_bar);

			// A category name is shown through the formatted string only when it is non-empty and
			// not the literal text "null". Otherwise the row shows the fixed all label and hides
			// the per-category link.
			if (ManyUtils.isNotEmpty(categoryList.get(position - 1).getName())
					&& !"null".equals(categoryList.get(position - 1).getName())) {
				holder.itemName.setText(mContext.getResources().getString(
						R.string.chapman_more_categary,
						categoryList.get(position - 1).getName()));
				holder.itemMore.setVisibility(View.VISIBLE);
			} else {
				holder.itemName.setText("-全部-");
				holder.itemMore.setVisibility(View.GONE);
			}
			// 添加下划线
			holder.itemMore.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); // 下划线
			ChapmanItemAdapter itemAdapter = new ChapmanItemAdapter(
					(categoryList.get(position - 1)).getProducts(), mContext);
			holder.itemListView.setAdapter(itemAdapter);
			// The inner list's height is set to 100 dp per product, so 3 products give dip2px(300)
			// pixels. No products gives a height of 0.
			int listHeight = ScreenUtil.dip2px(mContext,
					itemAdapter.getCount() * 100);
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT, listHeight);
			if (itemAdapter.getCount() > 0) {
				// When there are products, the title bar is shown and the list sits 36 dp (54 -
				// 18) below the top. With no products the title bar is hidden.
				params.topMargin = ScreenUtil.dip2px(mContext, 54 - 18);
				holder.titleLayout.setVisibility(View.VISIBLE);
			} else {
				holder.titleLayout.setVisibility(View.GONE);
			}
			holder.itemListView.setLayoutParams(params);
			// A final copy of the position for the click listener below, which maps it back to the
			// category with index - 1.
			final int index = position;

			// Opens the more-products screen for the whole shop. It passes the shop id and the
			// fixed label "全部" and no category id.
			holder.itemMoreBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, MoreChapmanActivity.class);
					intent.putExtra(VbuyContants.getInstance().CHAPMAN_ID,
							shopIndex.getShop().getShopId());
					intent.putExtra(
							VbuyContants.getInstance().SHOP_CLASSIFY_NAME, "全部");
					mContext.startActivity(intent);
				}
			});

			// Opens the same screen for this row's category only, passing its category id and
			// name.
			holder.itemMore.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(mContext, MoreChapmanActivity.class);
					intent.putExtra(VbuyContants.getInstance()
							.CHAPMAN_CATEGORY_ID, categoryList.get(index - 1)
							.getCategoryId());
					intent.putExtra(
							VbuyContants.getInstance().SHOP_CLASSIFY_NAME,
							categoryList.get(index - 1).getName());
					mContext.startActivity(intent);
				}

			});

			// Only the last row, where position equals the category count (row 3 for 3
			// categories), can show the buttons, and only if that row has products.
			if (endSize == position) {
				if (itemAdapter.getCount() > 0) {
					holder.itemMoreBtn.setVisibility(View.VISIBLE);
					holder.itemMoreBtnBottom.setVisibility(View.VISIBLE);
				} else {
					holder.itemMoreBtn.setVisibility(View.GONE);
					holder.itemMoreBtnBottom.setVisibility(View.GONE);
				}
			} else {
				holder.itemMoreBtn.setVisibility(View.GONE);
				holder.itemMoreBtnBottom.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

	class ViewHolder {
		private TextView itemName;
		private TextView itemMore;
		private Button itemMoreBtn;
		private Button itemMoreBtnBottom;
		private ListView itemListView;
		private LinearLayout titleLayout;
	}

	/**
	 * Nested adapter with one product view per entry. A null product list gives zero rows.
	 */
	class ChapmanItemAdapter extends BaseAdapter {
		private List<TProduct> productList;
		private Context mContext;

		public ChapmanItemAdapter(List<TProduct> productList, Context c) {
			this.productList = productList;
			this.mContext = c;
		}

		@Override
		public int getCount() {
			return productList != null ? productList.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View converView, ViewGroup parent) {
			View convertView = converView;
			convertView = new TodayRecomGoodsView(mContext,
					productList.get(position), false);
			// The id is read here so the listener keeps this product's id.
			final long productId = productList.get(position).getId();
			convertView.setBackgroundResource(R.drawable.com_bg_list);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.putExtra(VbuyContants.getInstance().GOODS_ID,
							productId);
					intent.setClass(mContext, GoodsDetailsActivity.class);
					mContext.startActivity(intent);
				}
			});
			return convertView;
		}

	}
}
