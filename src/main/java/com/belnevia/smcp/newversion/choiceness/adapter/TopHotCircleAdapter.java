/*
 * Binds a list of GroupHomeEntity circles to grid cells, each a square image with a name. The
 * constructor computes one square size from the screen width, which every cell shares. getView
 * reuses cells through a tag holder, starts an ImageLoader request for each cell and sets a click
 * that opens GroupDetailActivity with the circle's id and unread flag. The constructor keeps the
 * caller's list by reference, so changes to that list show up in later binds.
 */
package com.belnevia.smcp.newversion.choiceness.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.GroupHomeEntity;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.newversion.Define;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class TopHotCircleAdapter extends BaseAdapter {

    private LayoutInflater mInflater = null;

    private Context context;

    /**
     * Replaced by the constructor's list when a context is given. getCount treats a null list as
     * empty.
     */
    private List<GroupHomeEntity> data = new ArrayList<GroupHomeEntity>();

    /**
     * One params object shared by every cell's image, so all images get the same square size.
     */
    private RelativeLayout.LayoutParams mImageViewLayoutParams;

    /**
     * View holder stored in each cell's tag, so recycled cells skip the findViewById lookups.
     */
    class MyView2 {
        TextView groupName;
        ImageView groupImage;
        ProgressBar progress;
    }

    public TopHotCircleAdapter(Context c, List<GroupHomeEntity> list,
                               int mImageThumbSpacing) {
        if (c != null) {
            this.mInflater = LayoutInflater.from(c);
            this.context = c;
            this.data = list;

            // The cast requires the context to be an Activity; any other Context throws
            // ClassCastException here.
            int scrnWidth = ((Activity) c).getWindowManager().getDefaultDisplay()
                    .getWidth();
            // Three columns share the screen width minus a fixed dp margin. For example, on a
            // 1080-pixel screen where dip2px(33) returns 99, each side is (1080 - 99) / 3 = 327
            // px, with integer division dropping any remainder.
            int width = (scrnWidth - ScreenUtil.dip2px(33)) / 3;
            LogUtil.getLogger().d("width===========" + width);
            this.mImageViewLayoutParams = new RelativeLayout.LayoutParams(width, width);

        } else {
            LogUtil.getLogger().d("-------TopHotCircleAdapter---context == null---");
        }
    }

    @Override
    public int getCount() {
        return data != null ? data.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MyView2 holder;
        // A null convertView means there is no cell to recycle, so a new one is inflated and its
        // child views are cached in a holder.
        if (convertView == null) {
            holder = new MyView2();
            convertView = mInflater.inflate(R.layout.adapter_group_hot_layout,
                    null);
            holder.groupName = (TextView) convertView.findViewById(R.id.group_name);
            holder.groupImage = (ImageView) convertView.findViewById(R.id.group_image);
            holder.progress = (ProgressBar) convertView.findViewById(R.id.progress);
            // Set only on creation, because recycled cells already carry the shared square params.
            holder.groupImage.setLayoutParams(mImageViewLayoutParams);
            convertView.setTag(holder);
        } else {
            holder = (MyView2) convertView.getTag();
        }
        final ProgressBar progressBar = holder.progress;
        // Final copy of the position for the callbacks below, which run later and look the item up
        // again in data.
        final int point = position;
        String uri = data.get(position).getImageCircle();
        // The default avatar shows until loading ends. The progress bar appears at start only if
        // the item asks for it, and every end state (failed, complete, cancelled) hides it again.
        ImageLoader.getInstance().displayImage(uri, holder.groupImage, R.drawable.circle_ic_defaultavatar_140, Define.options, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                LogUtil.getLogger().d(data.get(point).isProgressShow());
                if (data.get(point).isProgressShow()) {
                    progressBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                progressBar.setVisibility(View.GONE);
            }
        });
        holder.groupName.setText(data.get(position).getNameCircle());
        // A fresh listener is set on every bind, so a recycled cell opens the item it shows now,
        // not the one it first held.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GroupDetailActivity.class);

                // Values are read from data when the click happens, so they reflect the list at
                // that moment.
                intent.putExtra("idCircle", data.get(point).getIdCircle());
                intent.putExtra("flagNoRead", data.get(point).getFlagNoRead());

                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
