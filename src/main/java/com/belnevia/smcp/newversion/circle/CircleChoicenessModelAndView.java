/*
 * Binds a header view made of one poster image and five headline item views. initViewById must run
 * first, because showData does nothing while the context is still null. showData loads the poster
 * image, with a default drawable while it loads, and makes a tap open the poster's target through
 * ManyUtils.toActivity. It fills the five item views only when the headline list has exactly five
 * entries. The one-argument showData reuses the poster stored earlier by setPoster.
 */
package com.belnevia.smcp.newversion.circle;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.newversion.choiceness.entity.HeadLinesEntity;
import com.belnevia.smcp.newversion.choiceness.widget.HeadLinesItemView;
import com.belnevia.smcp.util.ManyUtils;

/**
 * 圈子精选的海报布局
 */
public class CircleChoicenessModelAndView {
	private Context context;
	private HeadLinesEntity entity;
	private SelectedPoster poster;
	
	private boolean hasShown;
	
	private ImageView posterImageView;
	private HeadLinesItemView itemView1;
	private HeadLinesItemView itemView2;
	private HeadLinesItemView itemView3;
	private HeadLinesItemView itemView4;
	private HeadLinesItemView itemView5;
	
	public void initViewById(Context c, View headView) {
		this.context = c;
		posterImageView = (ImageView) headView.findViewById(R.id.circle_posterimg);
		itemView1 = (HeadLinesItemView) headView.findViewById(R.id.circle_post1);
		itemView2 = (HeadLinesItemView) headView.findViewById(R.id.circle_post2);
		itemView3 = (HeadLinesItemView) headView.findViewById(R.id.circle_post3);
		itemView4 = (HeadLinesItemView) headView.findViewById(R.id.circle_post4);
		itemView5 = (HeadLinesItemView) headView.findViewById(R.id.circle_post5);
		hasShown = false;
	}

	/**
	 * The click listener captures this poster argument, not the field, so a later setPoster call
	 * does not change where an already bound image leads.
	 */
	public void showData(HeadLinesEntity entity, final SelectedPoster poster) {
		if(context != null) {
			hasShown = true;
			this.entity = entity;
			ImageLoader.getInstance().displayImage(poster.getPosterImgUrl(), 
	        		posterImageView, R.drawable.choiceness_ic_defaultposetr_homepage,Define.options);
	        posterImageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ManyUtils.toActivity(
							poster.getPosterType(), context,
							poster.getIdPoster(), poster.getUrl(), "1");
				}
			});
			// Any other size skips all five item views, so they keep what they showed before. For
			// example, a list of four updates none of them.
			if(entity.getBestItemList().size() == 5) {
				// The third argument is the item's position, 0 to 4, and matches the list index.
				itemView1.initData(entity.getBestItemList().get(0),context,0);
				itemView2.initData(entity.getBestItemList().get(1),context,1);
		        itemView3.initData(entity.getBestItemList().get(2),context,2);
		        itemView4.initData(entity.getBestItemList().get(3),context,3);
		        itemView5.initData(entity.getBestItemList().get(4),context,4);
			}
		}
	}
	
	public void showData(HeadLinesEntity entity) {
		// setPoster must have been called first, since this passes the stored poster field through
		// unchanged.
		showData(entity,poster);
	}
	
	public void setEntity(HeadLinesEntity entity) {
		this.entity = entity;
	}
	
	public void setPoster(SelectedPoster poster) {
		this.poster = poster;
	}
}
