/*
 * Feeds a product comment list in two groups: featured ("daren") comments first, then common
 * comments, with a header label on the first row of each group. getCount caches both group sizes,
 * which getView uses to tell the groups apart. The level badge is shown on every featured row, and
 * on a common row only when its author also wrote a featured comment. addMore appends common
 * comments in place, and getLastTime returns the time of the last common comment.
 */
package com.belnevia.vbuy.goods.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.scc.api.center.open.ecom.product.TProductAssessing;
import com.belnevia.scc.api.center.open.ecom.product.TProductAssessingPage;
import com.belnevia.smcp.R;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;
import com.belnevia.vbuy.utils.UrlConfig;

import java.util.ArrayList;
import java.util.List;

public class GoodsCommentsAdapter extends BaseAdapter {
	private Context mContext;

	private TProductAssessingPage productAssPage;
	int darenItemSize = 0;
	int commonItemSize = 0;

	/**
	 * Filled only in the constructor from the featured items; addMore adds common items only, so
	 * this set never changes later.
	 */
	List<Long> userIdList = new ArrayList<Long>(); 
	
	public GoodsCommentsAdapter(Context c,
			TProductAssessingPage productAssPage) {
		mContext = c;
		this.productAssPage = productAssPage;
		
		// With a null page or no featured items the list stays empty, which hides the level badge
		// on every common row.
		if(productAssPage!=null&&
			   productAssPage.getDarenItems()!=null&&
			   productAssPage.getDarenItems().size()>0){
				
			for(TProductAssessing t :productAssPage.getDarenItems()){
				userIdList.add(t.getUser().getId());
			}
		
		}

	}

	@Override
	public int getCount() {
		try {
			// Also stores the two group sizes that getView uses to split positions, so getView
			// relies on this having run first; a null daren list counts as empty, and if the
			// common list is null the count is 0.
			darenItemSize = productAssPage.getDarenItems() == null ? 0
					: productAssPage.getDarenItems().size();
			return darenItemSize
					+ (commonItemSize = productAssPage.getCommonItems().size());
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	/**
	 * Reads the list directly rather than the cached size; it returns 0 if anything throws, for
	 * example on a null page.
	 */
	public int getCommonItemSize() {
		try {
			return productAssPage.getCommonItems().size();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Only the new page's common items are used; its featured items are ignored and the existing
	 * page's list is changed in place.
	 */
	public void addMore(TProductAssessingPage productAssPage) {
		if (productAssPage != null && productAssPage.getCommonItems() != null
				&& productAssPage.getCommonItems().size() > 0) {
			for (TProductAssessing assessing : productAssPage.getCommonItems()) {
				this.productAssPage.getCommonItems().add(assessing);
			}

		}

	}

	/**
	 * An empty list makes get(-1) throw, so the result is 0, the same as for a null page.
	 */
	public long getLastTime() {
		try {
			return productAssPage
					.getCommonItems()
					.get(productAssPage.getCommonItems().size() - 1)
					.getCommentTime();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.vs_goods_comments_item, null);

			holder.commentItemLabel = (TextView) convertView
					.findViewById(R.id.vs_comment_item_label);
			holder.commenterName = (TextView) convertView
					.findViewById(R.id.vs_commenter_name);
			holder.commenterLevel = (TextView) convertView
					.findViewById(R.id.vs_commenter_level);

			holder.commenterLabel = (TextView) convertView
					.findViewById(R.id.vs_commenter_label);
			holder.commenterTime = (TextView) convertView
					.findViewById(R.id.vs_commenter_time);
			holder.commenterMsg = (TextView) convertView
					.findViewById(R.id.vs_commenter_msg);
			holder.commenterHead = (ImageView) convertView
					.findViewById(R.id.vs_commenter_head);
			holder.commenterRating = (RatingBar) convertView
					.findViewById(R.id.vs_commenter_rating);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		TProductAssessing productAss = null;
		// With 2 featured and 5 common items, positions 0 and 1 are featured and positions 2 to 6
		// map to common items 0 to 4; position 0 gets the recommend header and position 2 gets the
		// new header.
		if (position < darenItemSize) {
			productAss = productAssPage.getDarenItems().get(position);
			if (position == 0) {
				holder.commentItemLabel
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.com_ic_recommend, 0, 0, 0);
				holder.commentItemLabel.setText(mContext.getResources()
								.getString(R.string.good_detail_good_recommend));
				holder.commentItemLabel.setVisibility(View.VISIBLE);
			} else {
				// Every branch sets the label's visibility, so a recycled row does not keep a
				// header it showed before.
				holder.commentItemLabel.setVisibility(View.GONE);
			}

			holder.commenterLevel.setVisibility(View.VISIBLE);
		} else {
			productAss = productAssPage.getCommonItems().get(
					position - darenItemSize);
			if (position == darenItemSize) {
				holder.commentItemLabel
						.setCompoundDrawablesWithIntrinsicBounds(
								R.drawable.com_ic_new, 0, 0, 0);
				holder.commentItemLabel.setText(mContext.getResources()
						.getString(R.string.good_detail_good_new));
				holder.commentItemLabel.setVisibility(View.VISIBLE);
			} else {
				holder.commentItemLabel.setVisibility(View.GONE);
			}
			
			// An author id found among the featured authors shows the badge; every other common
			// row hides it.
			if (userIdList.size() == 0) {
				holder.commenterLevel.setVisibility(View.GONE);
			} else if(userIdList.contains(productAss.getUser().getId())){
				holder.commenterLevel.setVisibility(View.VISIBLE);
			}else {
				holder.commenterLevel.setVisibility(View.GONE);
			}
		}
		
		productAss.getUser().getId();
		// Shows the default head image until the avatar from the user's URL is loaded.
		ImageLoader.getInstance().displayImage(
				UrlConfig.getUserAvatarUrl(productAss.getUser().getAvatar()),
				holder.commenterHead,
				R.drawable.com_bg__touxiang_normal, Define.options);

		holder.commenterName.setText(productAss.getUser().getNickname());
		// The department label is hidden when the name is empty, so recycled rows do not show an
		// old name.
		if (ManyUtils.isNotEmpty(productAss.getUser().getDepartmentName())) {
			holder.commenterLabel.setText(productAss.getUser()
					.getDepartmentName());
			holder.commenterLabel.setVisibility(View.VISIBLE);
		} else {
			holder.commenterLabel.setVisibility(View.GONE);
		}
		holder.commenterTime.setText(Time.compareTime(productAss
				.getCommentTime()));
		holder.commenterMsg.setText(productAss.getComment());
		// Score is a boxed number turned into the float the rating bar takes.
		holder.commenterRating.setRating(productAss.getScore().floatValue());
		return convertView;
	}

	class ViewHolder {
		private TextView commentItemLabel;
		private TextView commenterName;
		private TextView commenterLevel;
		private TextView commenterLabel;
		private TextView commenterTime;
		private TextView commenterMsg;
		private ImageView commenterHead;
		private RatingBar commenterRating;
	}
}
