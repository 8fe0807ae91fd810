/*
 * Feeds the photo-wall grid, showing at most the first four photos of the list it receives. Each
 * cell loads its thumbnail through the shared ImageLoader and shows a spinner until loading
 * starts, fails, finishes or is cancelled. Rows are recycled, and their child views are cached in
 * a ViewHolder stored as the row's tag.
 */
package com.belnevia.smcp.activity.userdetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PhotoList;

import java.util.ArrayList;
import java.util.List;

public class UserDetailPhotoWallAdapter extends BaseAdapter {
    private Context context;
    /**
     * Replaced by the constructor argument; a null list would fail on the first getCount call.
     */
    private List<PhotoList> photoList = new ArrayList<PhotoList>();
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private LayoutInflater mInflater;

    public UserDetailPhotoWallAdapter(Context context, List<PhotoList> photoList,
                                      ImageLoader imageLoader, DisplayImageOptions options) {
        this.context = context;
        this.photoList = photoList;
        this.options = options;
        this.imageLoader = imageLoader;
        mInflater = LayoutInflater.from(this.context);
    }

    @Override
    public int getCount() {
        // Caps the grid at four cells: a list of 7 photos shows 4, a list of 3 shows 3.
        return photoList.size() <= 4 ? photoList.size() : 4;
    }

    @Override
    public Object getItem(int position) {
        return photoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so callers go by position.
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated with no parent and its holder is stored in the tag; recycled rows
        // reuse that holder instead of looking up the views again.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.activity_photowall_gridview_item, null);
            holder.iv = (ImageView) convertView.findViewById(R.id.photowall_item_iv);
            holder.progressBar = (ProgressBar) convertView
                    .findViewById(R.id.progress_loading_capture);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // 显示图片的配置
        if (photoList.get(position).getPhotoUrl().length() > 0){
            // Reached only for a non-empty photo URL; for an empty URL the row is returned without
            // setting an image.
            holder.iv.setBackgroundResource(R.drawable.user_photowall);
            // Copied into a final local so the listener callbacks toggle the spinner of this row
            // only.
            final ProgressBar progress = holder.progressBar;
            imageLoader.displayImage(photoList.get(position).getPhotoUrl(), holder.iv,
                    -1, options, new SimpleImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progress.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view,
                                                      Bitmap loadedImage) {
                            progress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            progress.setVisibility(View.GONE);
                        }
                    });
        }
        return convertView;
    }

    class ViewHolder {
        private ImageView iv;
        private ProgressBar progressBar;
    }
}
