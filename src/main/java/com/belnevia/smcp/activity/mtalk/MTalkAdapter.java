/*
 * Binds a chat conversation to a list: each MTalkMsgEntity becomes a row drawn on the left for
 * other members or on the right when getIsUser() is 1, shown as text, image or audio by its type
 * code. The adapter keeps its own list, which addMore, addHead1, addHead2, removeOneMsg,
 * updateShutupState and setSendSucces change; only removeOneMsg and setSendSucces refresh the view
 * themselves. Row actions are not handled here but sent to the Handler as a what code with a
 * Bundle: 21 with copyText, 25 with codeUser and flagShutup, 18 with againSendIndex, and 26 with a
 * row index in arg1. Image loading is gated by the application's visit mode and by each entity's
 * load flag.
 */
package com.belnevia.smcp.activity.mtalk;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.entity.MTalkMsgEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.widget.AudioView;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.ListViewTool;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.ScreenUtil;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MTalkAdapter extends BaseAdapter {
    /**
     * Receives every row action as a Message; the what codes and Bundle keys set in getView and
     * setSendSucces must match what the receiver reads.
     */
    Handler mHandler;
    Context mContext;
    LayoutInflater mInflater;
    ImageLoader imageLoader;
    DisplayImageOptions options, roundOptions;
    /**
     * The constructor copies into this list, and addHead1 and addHead2 replace it with a new one,
     * so later changes to a caller's list never reach the adapter, though the entities themselves
     * are shared.
     */
    List<MTalkMsgEntity> talkMsgList = new ArrayList<MTalkMsgEntity>();
    /**
     * The signed-in user's entity; right-side rows take their avatar, sex and certify badge from
     * it instead of from the message.
     */
    MTalkMsgEntity userFtle;
    /**
     * Compared with "1" and "5" in the left avatar long-press rule; equals is called on it, so it
     * must be non-null.
     */
    String memberState = "";
    BaseApplication base;
    /**
     * Static, so each new adapter overwrites it for all instances; it is the name text on every
     * right-side row.
     */
    private static String RIGHT_NAME;

    /**
     * Copies talkMsgs one element at a time; a null list leaves the adapter empty. The context
     * must be the hosting MTalkForListActivity, because locaBitmap casts it.
     */
    public MTalkAdapter(List<MTalkMsgEntity> talkMsgs, Context context, ImageLoader imageLoader,
            DisplayImageOptions options, MTalkMsgEntity user, DisplayImageOptions roundOptions,
            BaseApplication base, Handler myHandler, String memberState) {
        this.mContext = context;
        this.imageLoader = imageLoader;
        this.options = options;
        this.roundOptions = roundOptions;
        this.userFtle = user;
        this.base = base;
        this.mHandler = myHandler;
        this.memberState = memberState;
        RIGHT_NAME = mContext.getResources().getString(R.string.member_info_title);
        if (talkMsgs != null) {
            int chatMsgLength = talkMsgs.size();
            for (int i = 0; i < chatMsgLength; i++) {
                this.talkMsgList.add(talkMsgs.get(i));
            }
        }
        mInflater = LayoutInflater.from(mContext);
    }

    /**
     * Holds both halves of a row; every row has left and right layouts, and getView shows one and
     * hides the other.
     */
    class ViewHolder {
        public RelativeLayout leftLayout, rightLayout;

        public TextView talkMsgLeft, talkMsgRight;
        public TextView talkNameLeft, talkNameRight;
        public TextView talkTimeLeft, talkTimeRight;
        public ImageView talkPhotoLeft, talkPhotoRight;
        public ImageView headImageLeft, headImageRight;
        public ImageView talkVLeft, talkVRight;
        public Button sendAgainRightBtn;
        public LinearLayout audioLayoutLeft, audioLayoutRight;

        public ProgressBar leftLoadingBar, rightLoadingBar;
        public ProgressBar msgSendingBar;

    }

    @Override
    public int getCount() {
        return talkMsgList != null ? talkMsgList.size() : 0;
    }

    /**
     * Returns the first entry's time string, or an empty string when the list is empty.
     */
    public String getTime() {
        if (talkMsgList != null && talkMsgList.size() > 0) {
            return talkMsgList.get(0).getTime();
        }
        return "";

    }

    @Override
    public Object getItem(int position) {
        return talkMsgList.get(position);
    }

    /**
     * Same as getItem but typed as MTalkMsgEntity; a bad position throws
     * IndexOutOfBoundsException.
     */
    public MTalkMsgEntity getOneEntity(int position) {
        return talkMsgList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, so ids shift whenever entries are put at the head or removed.
        return position;
    }

    /**
     * Appends one entry at the tail. The add sits in finally, so it runs whatever the block above
     * does, and no notifyDataSetChanged is made here.
     */
    public void addMore(MTalkMsgEntity talkMsgEntity) {
        try {
            if (talkMsgList.size() > 99) {
                int size = talkMsgList.size();
                for (int i = 0; size == 99; i++) {
                    LogUtil.getLogger().d("size=" + size + "-i=" + i);
                    talkMsgList.remove(i);
                    size--;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            this.talkMsgList.add(talkMsgEntity);
        }

    }

    /**
     * Builds a new list starting with every entry of aList. Each current entry is then appended if
     * aList is empty or at least one entry in aList differs from it in time or message. The result replaces
     * talkMsgList without notifying the view. A null time or message on a current entry throws,
     * and the catch leaves the old list in place.
     */
    public void addHead1(List<MTalkMsgEntity> aList) {
        try {
            List<MTalkMsgEntity> aLists = new ArrayList<MTalkMsgEntity>();
            int aListLength = aList.size();
            for (int i = 0; i < aListLength; i++) {
                aLists.add(aList.get(i));
            }
            int length = talkMsgList.size();
            for (int i = 0; i < length; i++) {
                MTalkMsgEntity ggEntity = talkMsgList.get(i);
                int count1 = aList.size();
                if (count1 == 0) {
                    aLists.add(ggEntity);
                }
                for (int j = 0; j < count1; j++) {
                    MTalkMsgEntity msgEntity = aList.get(j);
                    if (!ggEntity.getTime().equals(msgEntity.getTime())
                            || !ggEntity.getMessage().equals(msgEntity.getMessage())) {
                        aLists.add(ggEntity);
                        break;
                    }
                }

            }
            this.talkMsgList = aLists;
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Puts all of aList ahead of the current entries with no duplicate check, e.g. aList [a, b]
     * and current [c] give [a, b, c]. The new list is swapped in without notifying the view, and a
     * null aList throws inside the try, leaving the old list.
     */
    public void addHead2(List<MTalkMsgEntity> aList) {
        try {
            List<MTalkMsgEntity> aLists = new ArrayList<MTalkMsgEntity>();
            int aListLength = aList.size();
            for (int i = 0; i < aListLength; i++) {
                aLists.add(aList.get(i));
            }
            int length = talkMsgList.size();
            for (int i = 0; i < length; i++) {
                aLists.add(talkMsgList.get(i));
            }
            this.talkMsgList = aLists;
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Removes by position and refreshes; an index out of range throws inside the try, so nothing
     * changes and no refresh happens.
     */
    public void removeOneMsg(int aIndex) {
        try {
            talkMsgList.remove(aIndex);
            this.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Sets the shut-up flag on every entry whose talk code matches, so all messages of one member
     * change together. It does not refresh the view, and equals is called on each entry's talk
     * code.
     */
    public void updateShutupState(String codeUser, String state) {
        int length = talkMsgList.size();
        for (int i = 0; i < length; i++) {
            if (talkMsgList.get(i).getTalkCode().equals(codeUser)) {
                talkMsgList.get(i).setFlagShutup(state);
            }
        }
    }

    /**
     * Finds the first entry whose time equals timestamp and records the outcome: status 0 on
     * success, 2 when not sent but isOk, else 3. For example isSendSucces false with isOk true
     * gives status 2, so getView keeps the spinner on that row. An empty timestamp changes nothing
     * and skips the refresh.
     */
    public void setSendSucces(String timestamp, boolean isSendSucces, String path, String fileId,
            boolean isOk) {
        LogUtil.getLogger().d("----------setSendSucces--timestamp=" + timestamp);
        LogUtil.getLogger().d("----------setSendSucces--fileId=" + fileId);
        LogUtil.getLogger().d("----------setSendSucces--filePath=" + path);
        LogUtil.getLogger().d("-----setSendSucces--b---" + isSendSucces);
        LogUtil.getLogger().d("-----setSendSucces--isOk---" + isOk);
        try {

            if (ManyUtils.isNotEmpty(timestamp)) {
                int length = talkMsgList.size();
                for (int i = 0; i < length; i++) {
                    if (timestamp.equals(talkMsgList.get(i).getTime())) {
                        talkMsgList.get(i).setSendsuccessflag(isSendSucces);
                        if (isSendSucces) {
                            talkMsgList.get(i).setMsgSendStatus(0);
                        } else if (isOk) {

                            talkMsgList.get(i).setMsgSendStatus(2);
                        } else {
                            talkMsgList.get(i).setMsgSendStatus(3);
                        }
                        // Only when both path and file id are given does the message text become
                        // the path; the updated entity is then broadcast as the chat_send_data
                        // extra.
                        if (ManyUtils.isNotEmpty(path) && ManyUtils.isNotEmpty(fileId)) {
                            talkMsgList.get(i).setMessage(path);
                            talkMsgList.get(i).setIdFile(fileId);

                            Intent intent = new Intent("smcporgchat_receiver");
                            intent.putExtra("chat_send_data", talkMsgList.get(i));
                            intent.putExtra("smcporgchat_service", "smcporg_mtalk_chating");
                            mContext.sendBroadcast(intent);
                        }

                        // Posts what 26 with the matched index in arg1 after 400 ms; the break
                        // stops at the first match, so a later entry with the same time is left
                        // alone.
                        Message msg = new Message();
                        msg.what = 26;
                        msg.arg1 = i;
                        mHandler.sendMessageDelayed(msg, 400);
                        break;
                    }
                }
                // Runs whether or not a row matched, so every non-empty timestamp redraws the
                // list.
                this.notifyDataSetChanged();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Fills the row for index. Listeners and loader callbacks are anonymous classes that capture
     * index and holder, so they read talkMsgList when the event fires, not when the row is bound.
     * A callback from an earlier bind can still toggle the loading bar of whatever row now owns
     * this holder.
     */
    public View getView(final int index, View convertView, ViewGroup parent) {
        final ViewHolder holder;
        // A ViewStub can inflate only once, so the stub is set up and inflated only for a newly
        // built row, never for a recycled one.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.item_mtalk_chating, null);
            ViewStub itemStub = (ViewStub) convertView.findViewById(R.id.view_stub_not_right);
            itemStub.setLayoutResource(R.layout.item_mtalk_not_right);
            itemStub.inflate();
            holder.talkMsgLeft = (TextView) convertView.findViewById(R.id.item_talk_msg_left);
            holder.talkPhotoLeft = (ImageView) convertView.findViewById(R.id.item_talk_photo_left);
            holder.talkVLeft = (ImageView) convertView.findViewById(R.id.iv_chat_person_left_v);
            holder.headImageLeft = (ImageView) convertView.findViewById(R.id.iv_chat_head_left);
            holder.talkNameLeft = (TextView) convertView.findViewById(R.id.tv_talk_username_left);
            holder.talkTimeLeft = (TextView) convertView.findViewById(R.id.tv_chat_time_left);
            holder.audioLayoutLeft = (LinearLayout) convertView.findViewById(R.id.item_chat_audio_left);

            holder.leftLoadingBar = (ProgressBar) convertView.findViewById(R.id.item_left_loading);
            holder.rightLoadingBar = (ProgressBar) convertView.findViewById(R.id.item_right_loading);

            // right
            holder.talkMsgRight = (TextView) convertView.findViewById(R.id.item_talk_msg_right);
            holder.talkPhotoRight =
                    (ImageView) convertView.findViewById(R.id.item_talk_photo_right);
            holder.talkVRight = (ImageView) convertView.findViewById(R.id.iv_chat_person_right_v);
            holder.headImageRight = (ImageView) convertView.findViewById(R.id.iv_chat_head_right);
            holder.talkNameRight = (TextView) convertView.findViewById(R.id.tv_talk_username_right);
            holder.talkTimeRight = (TextView) convertView.findViewById(R.id.tv_chat_time_right);
            holder.audioLayoutRight = (LinearLayout) convertView.findViewById(R.id.item_chat_audio_right);

            holder.sendAgainRightBtn = (Button) convertView.findViewById(R.id.item_have_not_send_again);
            holder.msgSendingBar = (ProgressBar) convertView.findViewById(R.id.item_msg_sending);


            holder.leftLayout = (RelativeLayout) convertView.findViewById(R.id.chat_left_layout);
            holder.rightLayout = (RelativeLayout) convertView.findViewById(R.id.chat_right_layout);
        } else {
            // Recycled rows reuse the holder tagged at the end of this method, which is why each
            // branch below resets visibility and listeners.
            holder = (ViewHolder) convertView.getTag();
        }

        // Any getIsUser value other than 1 counts as another member and is drawn on the left.
        if (talkMsgList.get(index).getIsUser() != 1) {
            holder.leftLayout.setVisibility(View.VISIBLE);
            holder.rightLayout.setVisibility(View.GONE);
            // Type 0 makes setHeadImage use this entry's sex together with the icon and certify
            // URL passed here.
            setHeadImage(holder.headImageLeft, holder.talkVLeft, 0, talkMsgList.get(index),
                    talkMsgList.get(index).getTalkIcon(), talkMsgList.get(index)
                            .getUserCertifyUrl());
            holder.talkNameLeft.setText(talkMsgList.get(index).getTalkName());
            holder.talkTimeLeft.setText(Time.compareFriendTime(talkMsgList.get(index).getTimestamp()));
            // Owner wins over manager: an entry flagged as both is orange, and one with neither
            // flag is dark blue. Both flags must be non-null, since equals is called on them.
            if (talkMsgList.get(index).getIsCircleOwner().equals("1")) {
                holder.talkNameLeft.setTextColor(mContext.getResources().getColor(
                        R.color.font_color_orange));
            } else if (talkMsgList.get(index).getIsCircleManager().equals("1")) {
                holder.talkNameLeft.setTextColor(mContext.getResources().getColor(
                        R.color.font_color_yellow));

            } else {
                holder.talkNameLeft.setTextColor(mContext.getResources().getColor(
                        R.color.font_color_darkblue));

            }

            // Type "1" is text, "2" image and "3" audio; for any other type the content views keep
            // the visibility the recycled row had.
            if (talkMsgList.get(index).getType().equals("1")) {
                holder.leftLoadingBar.setVisibility(View.GONE);
                holder.talkMsgLeft.setText(ListViewTool.getJustHighLightLinks(mContext, talkMsgList
                        .get(index).getMessage(), null, true));
                ListViewTool.addLinks(mContext, holder.talkMsgLeft, null, true);
                holder.talkMsgLeft.setVisibility(View.VISIBLE);
                holder.talkPhotoLeft.setVisibility(View.GONE);
                holder.audioLayoutLeft.setVisibility(View.GONE);
                // Long press sends what 21 with the message under copyText and returns true, so
                // the press counts as consumed.
                holder.talkMsgLeft.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        Message msg = new Message();
                        msg.what = 21;
                        Bundle b = new Bundle();// 存放数据
                        b.putString("copyText", talkMsgList.get(index).getMessage());
                        msg.setData(b);
                        mHandler.sendMessage(msg);

                        return true;
                    }
                });

            } else if (talkMsgList.get(index).getType().equals("2")) {
                holder.talkMsgLeft.setVisibility(View.GONE);
                holder.talkPhotoLeft.setVisibility(View.VISIBLE);
                holder.audioLayoutLeft.setVisibility(View.GONE);

                // Images load at once in WIFI visit mode or once the entity's load flag is set;
                // otherwise the click-picture stub is shown and the flag is cleared, so the image
                // waits for a tap.
                if (base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadImg()) {
                    talkMsgList.get(index).setLoadImg(true);
                    // A local path comes first: the bitmap is read through the hosting activity at
                    // 100 dp width, and only a null result falls through to the network.
                    if (talkMsgList.get(index).getLocaPath() != null
                            && talkMsgList.get(index).getLocaPath().length() > 0) {
                        Bitmap bp = locaBitmap(talkMsgList.get(index).getLocaPath());
                        if (bp != null) {
                            holder.talkPhotoLeft.setImageBitmap(bp);

                        } else {
                            // With no usable local bitmap, a sent image loads from the message URL
                            // with no size parameters, while an unsent one shows the crack
                            // drawable as background.
                            if (talkMsgList.get(index).isSendsuccessflag()) {
                                imageLoader.displayImage(talkMsgList.get(index).getMessage(),
                                        holder.talkPhotoLeft, R.drawable.com_addpicture_big,
                                        options, new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                // Each callback sets the load flag, so once a
                                                // download starts the row stays on the load path on
                                                // later binds, even outside WIFI mode.
                                                talkMsgList.get(index).setLoadImg(true);
                                                holder.leftLoadingBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                                                talkMsgList.get(index).setLoadImg(true);
                                                holder.leftLoadingBar.setVisibility(View.GONE);

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                    View view, Bitmap loadedImage) {
                                                talkMsgList.get(index).setLoadImg(true);
                                                holder.leftLoadingBar.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri,
                                                    View view) {

                                                holder.leftLoadingBar.setVisibility(View.GONE);
                                                talkMsgList.get(index).setLoadImg(true);

                                            }
                                        });
                            } else {

                                holder.talkPhotoLeft.setBackgroundResource(R.drawable.friends_ic_crack);

                            }
                        }
                    } else {

                        // Without a local path the message is the URL, with &w= and &h= added from
                        // 100 and 120 dp converted by ScreenUtil.dip2px, so the request asks for a
                        // thumbnail size.
                        imageLoader.displayImage(talkMsgList.get(index).getMessage() + "&w="
                                + ScreenUtil.dip2px(mContext, 100) + "&h="
                                + ScreenUtil.dip2px(mContext, 120), holder.talkPhotoLeft,
                                R.drawable.com_addpicture_big, options,
                                new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {
                                        talkMsgList.get(index).setLoadImg(true);
                                        holder.leftLoadingBar.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view,
                                            FailReason failReason) {
                                        talkMsgList.get(index).setLoadImg(true);
                                        holder.leftLoadingBar.setVisibility(View.GONE);

                                    }

                                    @Override
                                    public void onLoadingComplete(String imageUri, View view,
                                            Bitmap loadedImage) {
                                        talkMsgList.get(index).setLoadImg(true);
                                        holder.leftLoadingBar.setVisibility(View.GONE);
                                    }

                                    public void onLoadingCancelled(String imageUri, View view) {
                                        talkMsgList.get(index).setLoadImg(true);
                                        holder.leftLoadingBar.setVisibility(View.GONE);

                                    }
                                });
                    }
                } else {
                    // An empty URI with the click-picture stub shows the tap-to-load placeholder
                    // instead of downloading.
                    imageLoader.displayImage("", holder.talkPhotoLeft,
                            R.drawable.com_clickpicture, options);
                    talkMsgList.get(index).setLoadImg(false);
                }

                // Tapping opens the gallery when images are allowed or already requested;
                // otherwise it sets the load flag and starts the sized download in place, so the
                // next tap opens the gallery.
                holder.talkPhotoLeft.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadImg()) {
                            showBigPhoto(talkMsgList.get(index));

                        } else {
                            talkMsgList.get(index).setLoadImg(true);
                            imageLoader.displayImage(talkMsgList.get(index).getMessage() + "&w="
                                    + ScreenUtil.dip2px(mContext, 100) + "&h="
                                    + ScreenUtil.dip2px(mContext, 120), holder.talkPhotoLeft,
                                    R.drawable.com_addpicture_big, options,
                                    new SimpleImageLoadingListener() {
                                        // These callbacks only toggle the spinner, because the
                                        // load flag was already set before displayImage was
                                        // called.
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                            holder.leftLoadingBar.setVisibility(View.VISIBLE);
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {

                                            holder.leftLoadingBar.setVisibility(View.GONE);

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                Bitmap loadedImage) {

                                            holder.leftLoadingBar.setVisibility(View.GONE);
                                        }

                                        public void onLoadingCancelled(String imageUri, View view) {

                                            holder.leftLoadingBar.setVisibility(View.GONE);

                                        }
                                    });
                        }
                    }
                });
            } else if (talkMsgList.get(index).getType().equals("3")) {
                // A new AudioView is built on every bind; removeAllViews first keeps a recycled
                // row from stacking earlier audio views.
                holder.leftLoadingBar.setVisibility(View.GONE);
                AudioView mIAudioView =
                        new AudioView(mContext, null, talkMsgList.get(index).getMessage(),
                                talkMsgList.get(index).getAudioTime(), "", "", "", true);
                holder.audioLayoutLeft.removeAllViews();
                holder.audioLayoutLeft.addView(mIAudioView);
                holder.talkMsgLeft.setVisibility(View.GONE);
                holder.talkPhotoLeft.setVisibility(View.GONE);
                holder.audioLayoutLeft.setVisibility(View.VISIBLE);
            }

            // Captured as final for the listener; "100" and "101" are the same codes that
            // setHeadImage gives fixed icons, and tapping their avatars opens nothing.
            final String mUserCode = talkMsgList.get(index).getTalkCode();

            holder.headImageLeft.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (mUserCode != null && !mUserCode.equals("100")
                            && !mUserCode.equals("101")) {
                        DynamicUtil.startActivity(mContext, mUserCode);
                    }
                }
            });

            holder.headImageLeft.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    // && binds tighter than ||, so memberState "1" always sends, while "5" sends
                    // only when the author is neither owner nor manager. The message is what 25
                    // with the author's code and shut-up flag, and the press is consumed in every
                    // case.
                    if (memberState.equals("1") || memberState.equals("5")
                            && !talkMsgList.get(index).getIsCircleOwner().equals("1")
                            && !talkMsgList.get(index).getIsCircleManager().equals("1")) {
                        Message msg = new Message();
                        msg.what = 25;
                        Bundle b = new Bundle();// 存放数据
                        b.putString("codeUser", talkMsgList.get(index).getTalkCode());
                        b.putString("flagShutup", talkMsgList.get(index).getFlagShutup());
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                    }
                    return true;
                }
            });

        } else {

            holder.leftLayout.setVisibility(View.GONE);
            holder.rightLayout.setVisibility(View.VISIBLE);
            // The resend tap sends what 18 with this row's position as againSendIndex; the
            // receiver maps it back to an entry in its own list.
            holder.sendAgainRightBtn.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Message msg = new Message();
                    msg.what = 18;
                    Bundle b = new Bundle();// 存放数据
                    b.putInt("againSendIndex", index);
                    msg.setData(b);
                    mHandler.sendMessage(msg);

                }
            });
            // Passes type 1, so setHeadImage reads userFtle and ignores the two URL arguments
            // given here.
            setHeadImage(holder.headImageRight, holder.talkVRight, 1, talkMsgList.get(index),
                    userFtle.getTalkIcon(), userFtle.getUserCertifyUrl());
            holder.talkNameRight.setText(RIGHT_NAME);
            holder.talkTimeRight.setText(Time.compareFriendTime(talkMsgList.get(index)
                    .getTimestamp()));
            holder.headImageRight.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Own avatars open DynamicUtil with the user token instead of the message's
                    // talk code.
                    DynamicUtil.startActivity(mContext, base.getUserToken());
                }
            });

            // Consumes the long press and does nothing, so own avatars never send what 25.
            holder.headImageRight.setOnLongClickListener(new OnLongClickListener() {

                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
            if (talkMsgList.get(index).getType().equals("1")) {
                holder.rightLoadingBar.setVisibility(View.GONE);
                holder.talkMsgRight.setText(ListViewTool.getJustHighLightLinks(mContext,
                        talkMsgList.get(index).getMessage(), null, true));
                ListViewTool.addLinks(mContext, holder.talkMsgRight, null, true);
                holder.talkMsgRight.setVisibility(View.VISIBLE);
                holder.talkPhotoRight.setVisibility(View.GONE);
                holder.audioLayoutRight.setVisibility(View.GONE);
                // Returns false, unlike the left side, so the long press is not reported as
                // consumed after sending what 21.
                holder.talkMsgRight.setOnLongClickListener(new OnLongClickListener() {

                    @Override
                    public boolean onLongClick(View v) {
                        Message msg = new Message();
                        msg.what = 21;
                        Bundle b = new Bundle();// 存放数据
                        b.putString("copyText", talkMsgList.get(index).getMessage());
                        msg.setData(b);
                        mHandler.sendMessage(msg);
                        return false;
                    }
                });
                holder.talkMsgRight.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        System.out
                                .println("-------------holder.talkMsgRight.setOnClickListene-----------");

                    }
                });

            } else if (talkMsgList.get(index).getType().equals("2")) {
                holder.talkMsgRight.setVisibility(View.GONE);
                holder.talkPhotoRight.setVisibility(View.VISIBLE);
                holder.audioLayoutRight.setVisibility(View.GONE);
                // Own images try the local file first; when it decodes, the load flag is set so a
                // later tap opens the gallery.
                if (talkMsgList.get(index).getLocaPath() != null
                        && talkMsgList.get(index).getLocaPath().length() > 0) {
                    Bitmap bp = locaBitmap(talkMsgList.get(index).getLocaPath());
                    if (bp != null) {
                        talkMsgList.get(index).setLoadImg(true);
                        holder.talkPhotoRight.setImageBitmap(bp);
                    } else {

                        if (base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadImg()) {
                            talkMsgList.get(index).setLoadImg(true);
                            if (talkMsgList.get(index).isSendsuccessflag()) {
                                // Sent own images always load the sized URL, even when a local
                                // path was present but failed to decode.
                                imageLoader.displayImage(talkMsgList.get(index).getMessage()
                                        + "&w=" + ScreenUtil.dip2px(mContext, 100) + "&h="
                                        + ScreenUtil.dip2px(mContext, 120), holder.talkPhotoRight,
                                        R.drawable.com_addpicture_big, options,
                                        new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                talkMsgList.get(index).setLoadImg(true);
                                                holder.rightLoadingBar.setVisibility(View.VISIBLE);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                                                talkMsgList.get(index).setLoadImg(true);

                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri,
                                                    View view, Bitmap loadedImage) {

                                                talkMsgList.get(index).setLoadImg(true);
                                            }

                                            public void onLoadingCancelled(String imageUri,
                                                    View view) {
                                                talkMsgList.get(index).setLoadImg(true);
                                            }
                                        });
                            } else {
                                // An unconfirmed send shows the crack drawable and is marked sent,
                                // which makes the status block below hide both the resend button
                                // and the spinner for this row.
                                getOneEntity(index).setSendsuccessflag(true);
                                holder.talkPhotoRight.setBackgroundResource(R.drawable.friends_ic_crack);
                            }
                        } else {
                            imageLoader.displayImage("", holder.talkPhotoRight,
                                    R.drawable.com_clickpicture, options);
                            talkMsgList.get(index).setLoadImg(false);

                        }

                    }

                } else {
                    // No local path: the same gate applies, with the sized URL for a sent image
                    // and the crack drawable otherwise.
                    if (base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadImg()) {
                        talkMsgList.get(index).setLoadImg(true);
                        if (talkMsgList.get(index).isSendsuccessflag()) {
                            imageLoader.displayImage(talkMsgList.get(index).getMessage() + "&w="
                                    + ScreenUtil.dip2px(mContext, 100) + "&h="
                                    + ScreenUtil.dip2px(mContext, 120), holder.talkPhotoRight,
                                    R.drawable.com_addpicture_big, options,
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                            talkMsgList.get(index).setLoadImg(true);

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view,
                                                FailReason failReason) {
                                            talkMsgList.get(index).setLoadImg(true);

                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view,
                                                Bitmap loadedImage) {
                                            talkMsgList.get(index).setLoadImg(true);

                                        }

                                        public void onLoadingCancelled(String imageUri, View view) {
                                            talkMsgList.get(index).setLoadImg(true);

                                        }
                                    });
                        } else {
                            getOneEntity(index).setSendsuccessflag(true);
                            holder.talkPhotoRight.setBackgroundResource(R.drawable.friends_ic_crack);
                        }
                    } else {
                        imageLoader.displayImage("", holder.talkPhotoRight,
                                R.drawable.com_clickpicture, options);
                        talkMsgList.get(index).setLoadImg(false);

                    }

                }


                // When not yet loaded, a tap only sets the flag and shows the add-picture stub
                // under an empty URI; the real download starts on the row's next bind, when the
                // flag lets the gated branch run.
                holder.talkPhotoRight.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        if (base.getVisitMode().equals("WIFI") || talkMsgList.get(index).isLoadImg()) {
                            showBigPhoto(talkMsgList.get(index));

                        } else {

                            talkMsgList.get(index).setLoadImg(true);
                            imageLoader.displayImage("", holder.talkPhotoRight,
                                    R.drawable.com_addpicture_big, options);

                        }
                    }
                });

            } else if (talkMsgList.get(index).getType().equals("3")) {

                holder.rightLoadingBar.setVisibility(View.GONE);
                AudioView mIAudioView =
                        new AudioView(mContext, null, talkMsgList.get(index).getMessage(),
                                talkMsgList.get(index).getAudioTime(), "", "", "", true);
                holder.audioLayoutRight.removeAllViews();
                holder.audioLayoutRight.addView(mIAudioView);
                holder.talkMsgRight.setVisibility(View.GONE);
                holder.talkPhotoRight.setVisibility(View.GONE);
                holder.audioLayoutRight.setVisibility(View.VISIBLE);
            }

            // The success flag hides both controls; otherwise status 1 or 2 shows the spinner, and
            // status 3 or any other value, 0 included, shows the resend button.
            if (talkMsgList.get(index).isSendsuccessflag()) {
                holder.sendAgainRightBtn.setVisibility(View.GONE);
                holder.msgSendingBar.setVisibility(View.GONE);
            } else {
                if (talkMsgList.get(index).getMsgSendStatus() == 1
                        || talkMsgList.get(index).getMsgSendStatus() == 2) {
                    holder.sendAgainRightBtn.setVisibility(View.GONE);
                    holder.msgSendingBar.setVisibility(View.VISIBLE);
                } else if (talkMsgList.get(index).getMsgSendStatus() == 3) {
                    holder.sendAgainRightBtn.setVisibility(View.VISIBLE);
                    holder.msgSendingBar.setVisibility(View.GONE);

                } else {
                    holder.sendAgainRightBtn.setVisibility(View.VISIBLE);
                    holder.msgSendingBar.setVisibility(View.GONE);
                }
            }

        }
        // Set on every bind, though only new rows need it, so getTag on a recycled row always
        // returns its holder.
        convertView.setTag(holder);

        return convertView;
    }

    /**
     * Opens the gallery with a one-item list whose large URL, normal URL and id are all the
     * message text; the list is an ArrayList, which is Serializable, so the cast for the extra
     * holds.
     */
    public void showBigPhoto(MTalkMsgEntity i) {
        Intent intent = new Intent(mContext, GalleryActivity.class);
        List<PhotoList> mPhotoList = new ArrayList<PhotoList>();
        PhotoList photo = new PhotoList();
        photo.setLargePhotoUrl(i.getMessage());
        photo.setPhotoUrl(i.getMessage());
        photo.setPhotoId(i.getMessage());
        mPhotoList.add(photo);
        intent.putExtra("photoList", (Serializable) mPhotoList);
        mContext.startActivity(intent);

    }

    /**
     * Draws the avatar and certify badge. Codes "101" and "100" get fixed icons and leave the
     * badge untouched. Type 0 uses the given URLs and the message's sex; any other type uses
     * userFtle's icon, sex and certify URL. Sex "2" picks the girl default and anything else the
     * boy default, used as the loader stub and when the URL is empty.
     */
    public void setHeadImage(ImageView imageHead, ImageView imageBao, int type,
            MTalkMsgEntity mTal, String userUrl, String userVUrl) {
        if (mTal.getTalkCode().equals("101")) {

            imageHead.setImageResource(R.drawable.friends_ic_feedback);

        } else if (mTal.getTalkCode().equals("100")) {
            imageHead.setImageResource(R.drawable.friends_ic_systemmessages);

        } else {
            if (type == 0) {
                if (mTal.getTalkSex() != null && mTal.getTalkSex().equals("2")) {
                    if (userUrl != null && userUrl.length() > 0) {
                        imageLoader.displayImage(userUrl, imageHead,
                                R.drawable.com_ic_defaultavatar_girl, roundOptions);
                    } else {
                        imageHead.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                    }


                } else {
                    if (userUrl != null && userUrl.length() > 0) {
                        imageLoader.displayImage(userUrl, imageHead,
                                R.drawable.com_ic_defaultavatar_boy, roundOptions);
                    } else {
                        imageHead.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                    }
                }
                // The badge shows only for a non-empty certify URL, loaded with -1 as the stub;
                // otherwise it is INVISIBLE, which keeps its space in the layout.
                if (ManyUtils.isNotEmpty(userVUrl)) {
                    LogUtil.getLogger().d(userVUrl);
                    if (userVUrl.length() > 0) {
                        imageBao.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(userVUrl, imageBao, -1, options);
                    } else {
                        imageBao.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imageBao.setVisibility(View.INVISIBLE);
                }
            } else {
                LogUtil.getLogger().d("-------------talkMsg.getTalkSex(=" + userFtle.getTalkSex());
                if (userFtle.getTalkSex() != null && userFtle.getTalkSex().equals("2")) {
                    if (userFtle.getTalkIcon() != null && userFtle.getTalkIcon().length() > 0) {
                        imageLoader.displayImage(userFtle.getTalkIcon(), imageHead,
                                R.drawable.com_ic_defaultavatar_girl, roundOptions);
                    } else {
                        imageHead.setImageResource(R.drawable.com_ic_defaultavatar_girl);
                    }


                } else {
                    if (userFtle.getTalkIcon() != null && userFtle.getTalkIcon().length() > 0) {
                        imageLoader.displayImage(userFtle.getTalkIcon(), imageHead,
                                R.drawable.com_ic_defaultavatar_boy, roundOptions);
                    } else {
                        imageHead.setImageResource(R.drawable.com_ic_defaultavatar_boy);
                    }
                }
                if (ManyUtils.isNotEmpty(userFtle.getUserCertifyUrl())) {
                    LogUtil.getLogger().d(userFtle.getUserCertifyUrl());
                    if (userFtle.getUserCertifyUrl().length() > 0) {
                        imageBao.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(userFtle.getUserCertifyUrl(), imageBao, -1, options);
                    } else {
                        imageBao.setVisibility(View.INVISIBLE);
                    }
                } else {
                    imageBao.setVisibility(View.INVISIBLE);
                }
            }
        }
    }

    /**
     * Casts the context to MTalkForListActivity, so any other context throws ClassCastException
     * here; the requested width is 100 dp converted to pixels.
     */
    private Bitmap locaBitmap(String path) {
        MTalkForListActivity mF = (MTalkForListActivity) mContext;
        return mF.GetLocalOrNetBitmap(path, ScreenUtil.dip2px(mContext, 100));
    }
}
