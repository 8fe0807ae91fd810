/*
 * Binds a list of LiveCellEntity rows to list items that show rank, vote count, title, source, a
 * poster and a vote button. getView reads the row fields by position. A vote button tap does not
 * send a request here: it sends the handler a message carrying the position and cell id.
 * setIsPullById and addPullNum change the backing list in place, so the next bind of that row
 * shows the new state. When isExpire is set, the rows are read-only and only show the voted badge.
 */
package com.belnevia.smcp.activity.live;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.util.List;

public class LiveVoteAdapter extends BaseAdapter {
    Context mContext;
    /**
     * Held by reference and read again on every getView, so changes made through the methods below
     * show up on the next redraw.
     */
    List<LiveCellEntity> lle;
    Handler mHandler;
    private DisplayImageOptions options;
    private com.nostra13.universalimageloader.core.ImageLoader imageLoader;
    /**
     * One LayoutParams object is shared by every row image. Its height is 0.668 times the screen
     * width; on a 1080-pixel screen that is 721 after truncation.
     */
    RelativeLayout.LayoutParams mImageViewLayoutParams;

    public LiveVoteAdapter(Context c, ImageLoader imageLoader,
            DisplayImageOptions options, List<LiveCellEntity> lle,
            boolean isExipre, Handler mHandler) {
        this.mContext = c;
        this.imageLoader = imageLoader;
        this.options = options;
        this.lle = lle;
        this.isExpire = isExipre;
        this.mHandler = mHandler;
        // The context must be an Activity, because it is cast to reach the window manager.
        int width = ((Activity) mContext).getWindowManager()
                .getDefaultDisplay().getWidth();
        int height = (int) (width * 0.668);
        mImageViewLayoutParams = new RelativeLayout.LayoutParams(width, height);
    }

    /**
     * Set only by the constructor, so the expired mode stays fixed for this adapter's life.
     */
    boolean isExpire = false;// 是否过期,默认没过期

    public int getCount() {
        return lle != null ? lle.size() : 0;
    }

    /**
     * The old list object is cleared before the field is swapped, so any other holder of that
     * object sees it empty. The list view redraws only when the caller notifies it.
     */
    public void refreshData(List<LiveCellEntity> mlle) {
        lle.clear();
        lle = mlle;
        LogUtil.getLogger().d("------lle.size()=" + lle.size() + "-------mlle.size()=" + mlle.size());
    }

    public Object getItem(int position) {

        return null;
    }

    public long getItemId(int position) {

        return 0;
    }

    /**
     * 根据位置更改投票状态
     */
    public void setIsPullById(int position) {
        // Out-of-range positions are ignored; "2" is the voted state that getView turns into the
        // voted badge.
        if (position >= 0 && position < lle.size()) {
            lle.get(position).setIsPull("2");
        }

    }

    /**
     * The count is stored as the given string. A bad position throws inside the try, and the stack
     * trace is printed with the list left unchanged.
     */
    public void addPullNum(int position, String numPull) {
        try {
            lle.get(position).setNumPull(numPull);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public View getView(final int position, View convertView,
            final ViewGroup parent) {
        final int index = position;
        ViewHolder holder;

        // Inflates a row only when no recycled view is given, and keeps its child views in a
        // ViewHolder tag so recycled rows skip the lookups.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(
                    R.layout.livevote_list_item, null);
            holder.voteLevelTxt = (TextView) convertView
                    .findViewById(R.id.live_vote_list_level_txt);
            holder.voteNumberTxt = (TextView) convertView
                    .findViewById(R.id.live_vote_list_number_txt);
            holder.voteContentImg = (ImageView) convertView
                    .findViewById(R.id.live_vote_list_content_img);
            holder.voteTitleTxt = (TextView) convertView
                    .findViewById(R.id.live_vote_list_title_txt);
            holder.voteContentTxt = (TextView) convertView
                    .findViewById(R.id.live_vote_list_content_txt);
            holder.voteBtn = (Button) convertView
                    .findViewById(R.id.live_vote_list_item_btn);
            holder.loadingBar = (ProgressBar) convertView
                    .findViewById(R.id.main_channel_loading_bar);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Applied on every bind, because recycled rows are reused across positions.
        holder.voteContentImg.setLayoutParams(mImageViewLayoutParams);
        // The first three rows get a red badge; the rest get the grey colour.
        if (position < 3) {
            holder.voteLevelTxt.setBackgroundColor(Color.RED);
        } else {
            holder.voteLevelTxt.setBackgroundColor(mContext.getResources().getColor(  R.color.greycc ));
        }
        holder.voteLevelTxt.setText(lle.get(position).getRank());
        holder.voteNumberTxt.setText(mContext.getString(
                R.string.live_vote_num, lle.get(position).getNumPull()));
        holder.voteTitleTxt.setText(lle.get(position).getNameLiveCell());
        holder.voteContentTxt.setText(lle.get(position).getSource());
        LogUtil.getLogger().d("----lle.get(position).getPosterLiveCell()---"+lle.get(position).getPosterLiveCell());
        // With a poster, the image loads over a placeholder while the progress bar shows; each
        // loader callback (failed, complete, cancelled) hides the bar again.
        if (ManyUtils.isNotEmpty(lle.get(position).getPosterLiveCell())) {
            holder.voteContentImg.setVisibility(View.VISIBLE);
            // A final copy of the holder, so the anonymous listener can reach its progress bar.
            final ViewHolder holder1 = holder;
            imageLoader.displayImage(lle.get(position).getPosterLiveCell(),
                    holder.voteContentImg,
                    R.drawable.choiceness_ic_defaultposetr_homepage, options,
                    new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            holder1.loadingBar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri,
                                View view, FailReason failReason) {
                            holder1.loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                View view, Bitmap loadedImage) {
                            holder1.loadingBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                View view) {
                            holder1.loadingBar.setVisibility(View.GONE);
                        }
                    });
        } else {
            // Without a poster, both the image and the bar are hidden, so a recycled row keeps no
            // old picture or spinner.
            holder.voteContentImg.setVisibility(View.GONE);
            holder.loadingBar.setVisibility(View.GONE);
        }

        if (isExpire) {
            // An expired row shows only the voted badge; every other state hides the button but
            // keeps its space (INVISIBLE).
            if (lle.get(index).getIsPull().equals("2")) {
                holder.voteBtn.setVisibility(View.VISIBLE);
                holder.voteBtn.setText(mContext.getResources().getString(
                        R.string.live_vote_voted));
                holder.voteBtn.setBackgroundResource(R.drawable.com_bt_a3);
            } else {
                holder.voteBtn.setVisibility(View.INVISIBLE);
            }
        } else {
            if (lle.get(index).getIsPull().equals("2")) {
                holder.voteBtn.setVisibility(View.VISIBLE);
                holder.voteBtn.setText(mContext.getResources().getString(
                        R.string.live_vote_voted));
                holder.voteBtn.setBackgroundResource(R.drawable.com_bt_a3);
            } else if (lle.get(index).getIsPull().equals("0")) {
                holder.voteBtn.setVisibility(View.INVISIBLE);
            } else if (lle.get(index).getIsPull().equals("1")) {
                holder.voteBtn.setVisibility(View.VISIBLE);
                holder.voteBtn.setBackgroundResource(R.drawable.com_bt_a1);
                holder.voteBtn.setText(mContext.getResources().getString(
                        R.string.live_vote_vote));
            }
            holder.voteBtn.setOnClickListener(new Button.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // isPull is checked at tap time, not bind time, so a row marked "2" since it
                    // was drawn shows the "is over" toast instead of sending a second vote
                    // message.
                    if (lle.get(index).getIsPull().equals("1")) {

                        // what = 1 with the row position and idLiveCell lets the handler's owner
                        // send the vote and then update this row through setIsPullById and
                        // addPullNum.
                        Message msg = new Message();
                        msg.what = 1;
                        Bundle bundle = new Bundle();
                        bundle.putInt("position", index);
                        bundle.putString("idLiveCell",
                                lle.get(index).getIdLiveCell());
                        LogUtil.getLogger().d("-----------lle.get(index).getIdLiveCell()==="+lle.get(index).getIdLiveCell());
                        msg.setData(bundle);
                        mHandler.sendMessage(msg);
                    } else {
                        Constants.showShortToast(mContext,
                                mContext.getString(R.string.live_vote_isover));
                    }
                }
            });
        }

        // A tap on the whole row passes the row's typeJump and url to ManyUtils.toActivity,
        // whether or not the row is expired.
        convertView.setOnClickListener(new Button.OnClickListener() {
            @Override
            public void onClick(View v) {
                ManyUtils.toActivity(lle.get(index).getTypeJump(), mContext, "", lle.get(index).getUrl(), "");
            }
        });
        return convertView;
    }

    class ViewHolder {
        TextView voteLevelTxt;
        TextView voteNumberTxt;
        ImageView voteContentImg;
        TextView voteTitleTxt;
        TextView voteContentTxt;
        Button voteBtn;
        ProgressBar loadingBar;
    }

}
