/*
 * Feeds a list whose first row is a header holding a title and a grid of hot circles. Each
 * remaining row shows one recommended circle, so the count is the size of the recommended list
 * plus one. getView inflates a fresh view on every call instead of reusing convertView, and the
 * holder objects are only local helpers. The constructor works out the grid height from the screen
 * width, and list rows get a top, middle or bottom background by position.
 */
package com.belnevia.smcp.newversion.choiceness.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.newversion.choiceness.entity.HotCircleEntitiy;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.List;

/**
 * 精选-热门圈子Adapter
 * 
 */
@SuppressWarnings("deprecation")
public class HotCircleAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Supplies the header title, the hot circles for the grid and the recommended circles. It
	 * stays null if the constructor got a null context.
	 */
	private HotCircleEntitiy hotCircleEntity;
	private int endPosition = 0;
	/**
	 * Height of the grid container, computed once from the screen width in the constructor.
	 */
	private LinearLayout.LayoutParams gridLayoutParam ;

	public HotCircleAdapter(Context context, HotCircleEntitiy hce) {
		if (context != null) {
			mContext = context;
			hotCircleEntity = hce;
			// A third of the screen width after 33dp of spacing, plus 20dp. For example, a 1080 px
			// screen with 33dp as 99 px gives (1080-99)/3 = 327, then 20dp is added. The context
			// must be an Activity because of the cast.
			int viewHeight = (((Activity) mContext).getWindowManager().getDefaultDisplay().getWidth() - ScreenUtil.dip2px(33)) / 3 ;
			gridLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, viewHeight + ScreenUtil.dip2px(20));
		} else
			LogUtil.getLogger().d("-------HotCircleAdapter---context == null---");
	}

	@Override
	public int getCount() {
		// The header row is counted even when the recommended list is empty, so a non-null entity
		// gives at least 1. Any exception, such as one from a null list, yields 0.
		try {
			if (hotCircleEntity != null){
				endPosition =hotCircleEntity.getRecommendCircleList().size();
				return ((endPosition + 1));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}
	
	public List<GroupHomeEntity> getRecommendList(){
		// Returns the entity's own list and needs the adapter to have been built with a non-null
		// entity.
		return hotCircleEntity.getRecommendCircleList();
		
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;

		// Row 0 is always the header. Its grid gets a new adapter on every bind, and the no-data
		// hint replaces the grid when that adapter has no items.
		if (position == 0) {
			HotCircleHolderTop holdertop = new HotCircleHolderTop();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.hotcircle_gridview_layout, null);
			holdertop.hotCircleGridview = (GridView) view.findViewById(R.id.hotcircle_gridview);
			holdertop.recommendCircleText = (TextView) view
					.findViewById(R.id.recommend_circle_text);
			holdertop.noDataHint = (TextView) view.findViewById(R.id.no_data_hint);
			holdertop.gridViewLayout = (LinearLayout) view.findViewById(R.id.grid_view_layout);
			holdertop.gridViewLayout.setLayoutParams(gridLayoutParam);
			holdertop.recommendCircleText.setText(hotCircleEntity
					.getRecommendTitle());
			
			TopHotCircleAdapter adapter = new TopHotCircleAdapter(mContext, hotCircleEntity.getHotCircleList(), 5);
			holdertop.hotCircleGridview.setAdapter(adapter);
			if(adapter.getCount() == 0){
				holdertop.noDataHint.setVisibility(View.VISIBLE);
				holdertop.hotCircleGridview.setVisibility(View.GONE);
			}else {
				holdertop.noDataHint.setVisibility(View.GONE);
				holdertop.hotCircleGridview.setVisibility(View.VISIBLE);
			}
			
		} else {

			// List rows are shifted by one to make room for the header, so position 1 shows
			// recommended circle 0.
			GroupHomeEntity aviliableCircleEntity = hotCircleEntity
					.getRecommendCircleList().get(position - 1);
			HotCircleHolder holder = new HotCircleHolder();
			view = LayoutInflater.from(mContext).inflate(
					R.layout.hotcircle_adapter_layout, null);
			holder.circleLabelImg = (ImageView) view
					.findViewById(R.id.circle_label_img);
			holder.managerImg = (ImageView) view
					.findViewById(R.id.manager_img);
			holder.messageImg = (ImageView) view
					.findViewById(R.id.message_img);
			holder.circleNameTxt = (TextView) view
					.findViewById(R.id.circle_name_txt);
			holder.circleDescripTxt = (TextView) view
					.findViewById(R.id.circle_descrip_txt);
			holder.circlePostNumTxt = (TextView) view
					.findViewById(R.id.circle_post_num_txt);
			holder.circleEssenceTxt = (TextView) view
					.findViewById(R.id.circle_essence_txt);
			holder.circleMembersTxt = (TextView) view
					.findViewById(R.id.circle_members_txt);
			

			// The message and manager icons are hidden in these rows.
			holder.messageImg.setVisibility(View.INVISIBLE);
			holder.managerImg.setVisibility(View.GONE);
			// 1、加载微群头像
			ImageLoader.getInstance().displayImage(
					aviliableCircleEntity.getImageCircle(),
					holder.circleLabelImg, R.drawable.circle_ic_defaultavatar_140,
					Define.roundOptions);

			// 2、设置微群名称
			holder.circleNameTxt.setText(aviliableCircleEntity.getNameCircle());

			// 3、设置微群描述信息
			holder.circleDescripTxt.setText(aviliableCircleEntity
					.getDescCircle());

			// 4、设置微群贴子数
			holder.circlePostNumTxt.setText(mContext.getString(R.string.circle_post_num_text,aviliableCircleEntity
					.getCirclePostNum()));

			// 5、设置微群精华贴
			holder.circleEssenceTxt.setText(mContext.getString(R.string.circle_essence_num_text,aviliableCircleEntity
					.getCircleEssenceNum()));

			// 6、设置微群成员
			holder.circleMembersTxt.setText(mContext.getString(R.string.circle_members_num_text,aviliableCircleEntity
					.getCircleMemberNum()));

			// 7、设置背景图片
			if (position == 1) {
				// Position 1 gets the top background, and position getCount()-1, which equals the
				// size of the recommended list, gets the bottom one. With a single recommended
				// circle, position 1 is both and takes the top background.
				view.setBackgroundResource(R.drawable.friends_item_top_btn);
			} else if (position == getCount() - 1) {
				view.setBackgroundResource(R.drawable.friends_item_bottom_btn);
			} else {
				view.setBackgroundResource(R.drawable.friends_item_middle_btn);
			}
		}
		return view;
	}

	/**
	 * Holds the child views of one recommended row. It is not stored as a tag, since rows are not
	 * reused.
	 */
	class HotCircleHolder {
		private ImageView circleLabelImg, managerImg, messageImg;
		private TextView circleNameTxt, circleDescripTxt, circlePostNumTxt,
		circleEssenceTxt, circleMembersTxt;
	}

	class HotCircleHolderTop {
		private GridView hotCircleGridview;
		private TextView recommendCircleText, noDataHint;
		private LinearLayout gridViewLayout;
	}

}
