/*
 * Binds a list of SearchFriendEntity users to ranked rows, one row per list element. getView
 * reuses recycled rows through a DarenHolder kept as the view tag, so each bind resets every field
 * a row shows: rank badge, nickname, sex icon and fallback avatar, certification icon, school,
 * certification text or introduction, influence score, trend arrow and row background. Images are
 * fetched asynchronously through the shared ImageLoader. Tapping a row logs an analytics event and
 * opens that user's detail screen by user code.
 */
package com.belnevia.smcp.newversion.choiceness.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.SearchFriendEntity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.List;

/**
 * 精选-达人Adapter
 */
public class DarenAdapter extends BaseAdapter {
    /**
     * Used to inflate layouts, read resources and start activities; stays null when the
     * constructor got a null context.
     */
    private Context mContext;
    private List<SearchFriendEntity> lsfe;

    /**
     * With a null context neither field is set, so lsfe stays null and getCount reports 0, which
     * keeps getView from running and dereferencing mContext.
     */
    public DarenAdapter(Context context, List<SearchFriendEntity> mlsfe) {
        if (context != null) {
            mContext = context;
            lsfe = mlsfe;
        } else
            LogUtil.getLogger().d("-------DarenAdapter---context == null---");
    }

    @Override
    public int getCount() {
        if (lsfe != null)
            return lsfe.size();
        return 0;
    }

    @Override
    public Object getItem(int position) {
        // Rows read lsfe directly by position, so neither getItem nor getItemId supplies data for
        // them.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Final copy of the position, captured by the click listener set at the end of this
        // method.
        final int index = position;
        DarenHolder holder;

        // A new row is inflated and its child views are looked up once; recycled rows take them
        // from the tag instead.
        if (convertView == null) {
            holder = new DarenHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.daren_adapter_layout, null);
            holder.darenHeadImg = (ImageView) convertView
                    .findViewById(R.id.daren_head_img);
            holder.darenRankImg = (ImageView) convertView
                    .findViewById(R.id.daren_rank_img);
            holder.darenSexImg = (ImageView) convertView
                    .findViewById(R.id.daren_sex_img);
            holder.darenVIPImg = (ImageView) convertView
                    .findViewById(R.id.daren_vip_img);
            holder.darentrendImg = (ImageView) convertView
                    .findViewById(R.id.daren_trend_img);

            holder.darenNickText = (TextView) convertView
                    .findViewById(R.id.daren_nick_text);
            holder.darenSchoolText = (TextView) convertView
                    .findViewById(R.id.daren_school_text);
            holder.darenPointText = (TextView) convertView
                    .findViewById(R.id.daren_point_text);
            holder.darenAuthenText = (TextView) convertView
                    .findViewById(R.id.daren_authen_text);
            convertView.setTag(holder);

        } else {
            holder = (DarenHolder) convertView.getTag();
        }
        // Only the first three positions carry a medal badge. Other rows hide it with INVISIBLE,
        // which keeps its layout space, and this also clears a badge left on a recycled row.
        switch (position) {
            case 0:
                holder.darenRankImg.setVisibility(View.VISIBLE);
                holder.darenRankImg
                        .setBackgroundResource(R.drawable.choiceness_ic_top1);
                break;
            case 1:
                holder.darenRankImg.setVisibility(View.VISIBLE);
                holder.darenRankImg
                        .setBackgroundResource(R.drawable.choiceness_ic_top2);
                break;
            case 2:
                holder.darenRankImg.setVisibility(View.VISIBLE);
                holder.darenRankImg
                        .setBackgroundResource(R.drawable.choiceness_ic_top3);
                break;

            default:
                holder.darenRankImg.setVisibility(View.INVISIBLE);
                break;
        }

        // 1、设置姓名
        holder.darenNickText.setText(lsfe.get(position).getNameUser());

        // 2、设置性别及默认头像
        int headDefaultImage = R.drawable.com_ic_defaultavatar_boy;

        // Sex code "2" selects the girl icon and the girl fallback avatar; any other code keeps
        // the boy defaults.
        if (lsfe.get(position).getCodeSex().equals("2")) {
            headDefaultImage = R.drawable.com_ic_defaultavatar_girl;;
            holder.darenSexImg
                    .setBackgroundResource(R.drawable.circle_ic_girl);
        } else {
            holder.darenSexImg
                    .setBackgroundResource(R.drawable.circle_ic_boy);
        }

        // 3、设置用户VIP图标
        ImageLoader.getInstance().displayImage(
                lsfe.get(position).getUserCertifyUrl(), holder.darenVIPImg,
                Define.options);

        // 4、加载头像
        ImageLoader.getInstance()
                .displayImage(lsfe.get(position).getIconUser(), holder.darenHeadImg,
                        headDefaultImage, Define.roundOptions, null);

        // 5、设置学校
        holder.darenSchoolText.setText(lsfe.get(position)
                .getNameDepartment());

        // 6、设置认证信息，没有认证时显示个人简介
        if (ManyUtils.isNotEmpty(lsfe.get(position).getDescUserCertify())) {
            // Certification text takes priority and is shown in the grayblue color, while the
            // introduction fallback uses v1_common_orgone. The color is set in both branches so a
            // recycled row never keeps the other color.
            holder.darenAuthenText.setText(lsfe.get(position).getDescUserCertify());
            holder.darenAuthenText.setTextColor(mContext.getResources().getColor(R.color.v1_common_grayblue));
        } else if (ManyUtils.isNotEmpty(lsfe.get(position).getIntroduction())) {
            // If both are empty, the text is cleared below so a recycled row shows nothing.
            holder.darenAuthenText.setText(lsfe.get(position).getIntroduction());
            holder.darenAuthenText.setTextColor(mContext.getResources().getColor(R.color.v1_common_orgone));
        } else {
            holder.darenAuthenText.setText("");
        }

        // 7、设置影响力
        LogUtil.getLogger().d(
                "lsfe.get(position).getTopIndex():"
                        + lsfe.get(position).getTopIndex());
        // The top index is formatted into the daren_point_text string resource. For example, a top
        // index of 86 fills that template's placeholder.
        holder.darenPointText.setText(mContext.getResources().getString(R.string.daren_point_text, lsfe.get(position).getTopIndex()));

        // 8、设置影响力趋势
        if (lsfe.get(position).getTopTrend().equals("1")) {
            // Trend "1" shows an up arrow, "0" a level arrow, and any other value a down arrow.
            holder.darentrendImg
                    .setBackgroundResource(R.drawable.choiceness_ic_arrows_up);
        } else if (lsfe.get(position).getTopTrend().equals("0")) {
            holder.darentrendImg
                    .setBackgroundResource(R.drawable.choiceness_ic_arrows_stay);
        } else {
            holder.darentrendImg
                    .setBackgroundResource(R.drawable.choiceness_ic_arrows_down);
        }
        // 9、设置背景图片
        if (position == 0) {
            // Position 0 gets the top background and the last position gets the bottom one. In a
            // one-row list, position 0 is also the last, but it takes the top background because
            // that check comes first.
            convertView
                    .setBackgroundResource(R.drawable.friends_item_top_btn);
        } else if (position == lsfe.size() - 1) {
            convertView
                    .setBackgroundResource(R.drawable.friends_item_bottom_btn);
        } else {
            convertView
                    .setBackgroundResource(R.drawable.friends_item_middle_btn);
        }

        // 10、监听相应
        convertView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The listener is replaced on every bind so that it captures this row's index. A
                // tap records the biggun2userdetail event, then opens the detail screen for the
                // user at that index.
                MobclickAgent.onEvent(mContext, "biggun2userdetail");
                DynamicUtil.startActivity(mContext,
                        lsfe.get(index).getCodeUser());
            }
        });
        return convertView;
    }

    /**
     * Caches a row's child views so that recycled rows skip findViewById.
     */
    class DarenHolder {
        private ImageView darenHeadImg, darenRankImg, darenSexImg, darenVIPImg,
                darentrendImg;
        private TextView darenNickText, darenSchoolText, darenPointText,
                darenAuthenText;
    }

}
