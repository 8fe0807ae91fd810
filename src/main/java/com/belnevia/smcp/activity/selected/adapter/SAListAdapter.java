/*
 * Shows a list whose rows are each a grid of tappable blocks, with every block showing either text
 * or a remotely loaded image. getView builds each row once per position, picks one of three
 * inflated layouts by the row's type string, and keeps the result in viewMap. The constructor
 * scales the block heights to the screen width. initLayoutNRow gathers a layout's item slots and
 * progress bars and passes them to initRowItemMessage, which fills them from the row's items.
 * Tapping a block calls startActivity, which opens a detail screen chosen by the item's object
 * type. The context must be an Activity.
 */
package com.belnevia.smcp.activity.selected.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.belnevia.smcp.activity.activities.DynamicDetailsForListActivity;
import com.belnevia.smcp.activity.activities.DynamicUtil;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.activity.selected.domain.SelectedAlbumRow;
import com.belnevia.smcp.activity.selected.domain.SelectedAlbumRowItem;
import com.belnevia.smcp.common.activity.WebViewActivity;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

public class SAListAdapter extends  BaseAdapter{
    /**
     * Cache of built row views keyed only by list position; once a position is present, getView
     * returns the cached view unchanged, whatever albumRowList now holds there, until clearHashMap
     * empties the cache.
     */
    private HashMap<Integer, View> viewMap = new HashMap<Integer, View>();

    private Context context;
    private ArrayList<SelectedAlbumRow> albumRowList;
    private LayoutInflater inflater;
    private ImageLoader imageLoader;
    private DisplayImageOptions options;

    /**
     * Replaced in the constructor by the real display width in pixels; 320 is the reference width
     * that the base heights below are designed for.
     */
    private int displayWidth = 320;

    // base heights for a 320px wide display, scaled in the constructor
    private int layoutHeight1 = 92;
    private int layoutHeight2 = 190;

    /**
     * The context is cast to Activity here and again in startActivity, so passing any other
     * Context throws ClassCastException. Heights are scaled once here and not recomputed by this
     * class afterwards.
     */
    public SAListAdapter(Context _context, ArrayList<SelectedAlbumRow> _albumRowList, ImageLoader _imageLoader, DisplayImageOptions _options) {
        this.context = _context;
        this.albumRowList = _albumRowList;
        this.imageLoader = _imageLoader;
        this.options = _options;

        this.inflater = LayoutInflater.from(context);

        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        // Scale factor relative to the 320px base, e.g. width 720 gives 2.25, so layoutHeight1
        // becomes (int)(92*2.25)=207 and layoutHeight2 becomes (int)(190*2.25)=427, since the cast
        // truncates 427.5.
        float des=displayWidth/320f;
        layoutHeight1 = (int) (layoutHeight1*des);
        layoutHeight2 = (int) (layoutHeight2*des);
        LogUtil.getLogger().d("displayWidth="+displayWidth
                +"layoutHeight1" + " : " + layoutHeight1
                + " layoutHeight2 : " + layoutHeight2);
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return albumRowList != null ? albumRowList.size() : 0;
    }

    @Override
    public Object getItem(int i) {
        // Returns the SelectedAlbumRow for the position, or null when no list was given.
        return albumRowList != null ? albumRowList.get(i) : null;
    }

    @Override
    public long getItemId(int i) {
        // Every row reports id 0; no id is derived from the row data.
        return 0;
    }

    /**
     * Must be called when the rows behind albumRowList change, because the cache is keyed by
     * position only and would otherwise keep showing the old row views.
     */
    public void clearHashMap() {
        if(viewMap != null) {
            viewMap.clear();
        }
    }
    /**
     * Builds a row only on a cache miss. The incoming convertView is never reused; it is
     * overwritten by a fresh inflation, so each position keeps its own view for the life of the
     * cache. Inflating with a null parent means the block sizes come from the params set here
     * rather than from the item layout's root.
     */
    @Override
    public View getView(int i, View convertView, ViewGroup viewGroup) {
        if(!viewMap.containsKey(i)) {
            LogUtil.getLogger().d("position : " + i);
            final SelectedAlbumRow selectedAlbumRow = albumRowList.get(i);

            String rowType = selectedAlbumRow.getAlbumRowType();

            // Type "1" has four blocks of the short height, each with a 9px top margin; the single
            // params object is shared by all four blocks.
            if("1".equals(rowType)) {
                convertView = inflater.inflate(R.layout.item_select_album_1, null);

                LinearLayout layout1 = (LinearLayout)convertView.findViewById(R.id.select_album_1_block1);
                LinearLayout layout2 = (LinearLayout)convertView.findViewById(R.id.select_album_1_block2);
                LinearLayout layout3 = (LinearLayout)convertView.findViewById(R.id.select_album_1_block3);
                LinearLayout layout4 = (LinearLayout)convertView.findViewById(R.id.select_album_1_block4);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight1);
                params.setMargins(0, 9, 0, 0);
                layout1.setLayoutParams(params);
                layout2.setLayoutParams(params);
                layout3.setLayoutParams(params);
                layout4.setLayoutParams(params);

                // The view is cached before its slots are filled; initLayout1Row then adds
                // children to this same cached view.
                viewMap.put(i, convertView);

                initLayout1Row(convertView, selectedAlbumRow);
            } else if("2".equals(rowType)) {
                convertView = inflater.inflate(R.layout.item_select_album_2, null);

                LinearLayout layout1 = (LinearLayout)convertView.findViewById(R.id.select_album_2_block1);
                LinearLayout layout2 = (LinearLayout)convertView.findViewById(R.id.select_album_2_block2);

                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight2);
                params.setMargins(0, 9, 0, 0);
                layout1.setLayoutParams(params);
                layout2.setLayoutParams(params);

                viewMap.put(i, convertView);

                initLayout2Row(convertView, selectedAlbumRow);
            } else if("3".equals(rowType)) {
                convertView = inflater.inflate(R.layout.item_select_album_3, null);

                LinearLayout layout1 = (LinearLayout)convertView.findViewById(R.id.select_album_3_block1);
                LinearLayout layout2 = (LinearLayout)convertView.findViewById(R.id.select_album_3_block2);
                LinearLayout layout3 = (LinearLayout)convertView.findViewById(R.id.select_album_3_block3);

                LinearLayout.LayoutParams params1 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight1);
                LinearLayout.LayoutParams params2 =
                        new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, layoutHeight2);
                params1.setMargins(0, 9, 0, 0);
                params2.setMargins(0, 9, 0, 0);
                layout1.setLayoutParams(params1);
                layout2.setLayoutParams(params2);
                layout3.setLayoutParams(params1);

                viewMap.put(i, convertView);

                initLayout3Row(convertView, selectedAlbumRow);
            } else {
                viewMap.put(i, new View(context));
            }
        }
        // A row type other than "1", "2" or "3" puts an empty view in the map for that position.
        return viewMap.get(i);
    }

    /**
     * Collects the eight item slots of layout 1 and their progress bars in matching order; index k
     * of one array must correspond to index k of the other, because initRowItemMessage pairs them
     * by index.
     */
    private void initLayout1Row(View convertView, SelectedAlbumRow selectedAlbumRow) {
        RelativeLayout[] arrItemLayout = new RelativeLayout[8];
        arrItemLayout[0] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_1);
        arrItemLayout[1] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_2);
        arrItemLayout[2] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_3);
        arrItemLayout[3] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_4);
        arrItemLayout[4] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_5);
        arrItemLayout[5] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_6);
        arrItemLayout[6] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_7);
        arrItemLayout[7] = (RelativeLayout) convertView.findViewById(R.id.select_album_1_item_8);

        ProgressBar[] progressBar = new ProgressBar[8];
        progressBar[0] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_1);
        progressBar[1] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_2);
        progressBar[2] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_3);
        progressBar[3] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_4);
        progressBar[4] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_5);
        progressBar[5] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_6);
        progressBar[6] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_7);
        progressBar[7] = (ProgressBar) convertView.findViewById(R.id.select_album_1_progressbar_8);

        initRowItemMessage(arrItemLayout, progressBar, selectedAlbumRow);
    }

    /**
     * Same pairing as initLayout1Row for the six slots of layout 2.
     */
    private void initLayout2Row(View convertView, SelectedAlbumRow selectedAlbumRow) {
        RelativeLayout[] arrItemLayout = new RelativeLayout[6];
        arrItemLayout[0] = (RelativeLayout) convertView.findViewById(R.id.select_album_2_item_1);
        arrItemLayout[1] = (RelativeLayout) convertView.findViewById(R.id.select_album_2_item_2);
        arrItemLayout[2] = (RelativeLayout) convertView.findViewById(R.id.select_album_2_item_3);
        arrItemLayout[3] = (RelativeLayout) convertView.findViewById(R.id.select_album_2_item_4);
        arrItemLayout[4] = (RelativeLayout) convertView.findViewById(R.id.select_album_2_item_5);
        arrItemLayout[5] = (RelativeLayout) convertView.findViewById(R.id.select_album_2_item_6);

        ProgressBar[] progressBar = new ProgressBar[6];
        progressBar[0] = (ProgressBar) convertView.findViewById(R.id.select_album_2_progressbar_1);
        progressBar[1] = (ProgressBar) convertView.findViewById(R.id.select_album_2_progressbar_2);
        progressBar[2] = (ProgressBar) convertView.findViewById(R.id.select_album_2_progressbar_3);
        progressBar[3] = (ProgressBar) convertView.findViewById(R.id.select_album_2_progressbar_4);
        progressBar[4] = (ProgressBar) convertView.findViewById(R.id.select_album_2_progressbar_5);
        progressBar[5] = (ProgressBar) convertView.findViewById(R.id.select_album_2_progressbar_6);

        initRowItemMessage(arrItemLayout, progressBar, selectedAlbumRow);
    }

    /**
     * Same pairing as initLayout1Row for the seven slots of layout 3.
     */
    private void initLayout3Row(View convertView, SelectedAlbumRow selectedAlbumRow) {
        RelativeLayout[] arrItemLayout = new RelativeLayout[7];
        arrItemLayout[0] = (RelativeLayout) convertView.findViewById(R.id.select_album_3_item_1);
        arrItemLayout[1] = (RelativeLayout) convertView.findViewById(R.id.select_album_3_item_2);
        arrItemLayout[2] = (RelativeLayout) convertView.findViewById(R.id.select_album_3_item_3);
        arrItemLayout[3] = (RelativeLayout) convertView.findViewById(R.id.select_album_3_item_4);
        arrItemLayout[4] = (RelativeLayout) convertView.findViewById(R.id.select_album_3_item_5);
        arrItemLayout[5] = (RelativeLayout) convertView.findViewById(R.id.select_album_3_item_6);
        arrItemLayout[6] = (RelativeLayout) convertView.findViewById(R.id.select_album_3_item_7);

        ProgressBar[] progressBar = new ProgressBar[7];
        progressBar[0] = (ProgressBar) convertView.findViewById(R.id.select_album_3_progressbar_1);
        progressBar[1] = (ProgressBar) convertView.findViewById(R.id.select_album_3_progressbar_2);
        progressBar[2] = (ProgressBar) convertView.findViewById(R.id.select_album_3_progressbar_3);
        progressBar[3] = (ProgressBar) convertView.findViewById(R.id.select_album_3_progressbar_4);
        progressBar[4] = (ProgressBar) convertView.findViewById(R.id.select_album_3_progressbar_5);
        progressBar[5] = (ProgressBar) convertView.findViewById(R.id.select_album_3_progressbar_6);
        progressBar[6] = (ProgressBar) convertView.findViewById(R.id.select_album_3_progressbar_7);

        initRowItemMessage(arrItemLayout, progressBar, selectedAlbumRow);
    }

    /**
     * Fills slots in order from the row's items and stops at whichever runs out first. For
     * example, ten items in a type "1" row fill the eight slots and drop the last two, while three
     * items leave slots four to eight empty. A null item list leaves every slot empty.
     */
    private void initRowItemMessage(RelativeLayout[] arrItemLayout, final ProgressBar[] progressBars, SelectedAlbumRow selectedAlbumRow) {
        ArrayList<SelectedAlbumRowItem> rowItemList = selectedAlbumRow.getItemList();
        if(rowItemList != null) {
            int kLen = rowItemList.size();
            for (int k = 0; k < kLen && k < arrItemLayout.length; k ++) {
                SelectedAlbumRowItem rowItem = rowItemList.get(k);

                // itemObject is later passed to startActivity as the target's id or URL; these
                // locals are final so the click and image listeners can capture them.
                final String itemObject = rowItem.getItemObject();
                String itemValue = rowItem.getItemValue();
                String itemType = rowItem.getItemType();
                final String itemObjectType = rowItem.getItemObjectType();
                final String idObject = rowItem.getIdItem();
                // Captured so the image listener toggles the progress bar of this slot only.
                final ProgressBar progressBar = progressBars[k];

                // A text item stacks a text view and a clickable overlay with the same size in the
                // slot; the overlay is added second, so it sits on top, draws the highlight
                // background and receives the taps.
                if("1".equals(itemType)) { // text item
                    TextView textView = new TextView(context);

                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    params.setMargins(5, 5, 5, 5);
                    textView.setLayoutParams(params);
                    textView.setGravity(Gravity.LEFT | Gravity.TOP);

                    // Concatenating with "" turns a null itemValue into the text "null" rather
                    // than throwing.
                    textView.setText("" + itemValue);
                    textView.setTextColor(Color.WHITE);
                    // The single-argument setTextSize takes scaled pixels (sp), while the margins
                    // and padding here are raw pixels.
                    textView.setTextSize(12);
                    textView.setPadding(7, 8, 7, 8);

                    LinearLayout highBgLayout = new LinearLayout(context);
                    highBgLayout.setLayoutParams(params);
                    highBgLayout.setBackgroundResource(R.drawable.selected_list_item_text);
                    highBgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(itemObjectType, itemObject, idObject);
                        }
                    });

                    arrItemLayout[k].addView(textView);
                    arrItemLayout[k].addView(highBgLayout);
                } else if("2".equals(itemType)) { // image item
                    ImageView imgView = new ImageView(context);

                    LinearLayout.LayoutParams params =
                            new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    imgView.setLayoutParams(params);
                    // FIT_XY stretches the image to fill the slot exactly, ignoring its aspect
                    // ratio.
                    imgView.setScaleType(ImageView.ScaleType.FIT_XY);

                    LinearLayout highBgLayout = new LinearLayout(context);
                    highBgLayout.setLayoutParams(params);
                    highBgLayout.setBackgroundResource(R.drawable.selected_list_item_text);
                    highBgLayout.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            startActivity(itemObjectType, itemObject, idObject);
                        }
                    });

                    arrItemLayout[k].addView(imgView);
                    arrItemLayout[k].addView(highBgLayout);


                    // The listener shows the slot's progress bar when loading starts and hides it
                    // on failure, completion or cancellation, so the bar does not stay visible
                    // whichever way loading ends. Item types other than "1" and "2" add nothing to
                    // the slot and leave its progress bar as the layout defines it.
                    imageLoader.displayImage(itemValue, imgView, -1, options, new SimpleImageLoadingListener(){
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            progressBar.setVisibility(View.VISIBLE);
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
                }
            }
        }
    }

    /**
     * Opens the screen for a tapped block. The first parameter is the item's object type, and url
     * carries that object's id or web address. Every branch that starts a screen adds "idObject"
     * and source "3", then applies the slide-in transition, which requires the context to be an
     * Activity. Type "4" and any unlisted type do nothing on tap.
     */
    private void  startActivity(String itemType, String url, String idObject) {
        Intent intent = new Intent();
        LogUtil.getLogger().d("itemType  : " + itemType);
        if("1".equals(itemType)) { // 动态
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", "3");
            intent.setClass(context, DynamicDetailsForListActivity.class);
            // "idName" holds the string "idPost", the same key under which url is stored on the
            // next line.
            intent.putExtra("idName", "idPost");
            intent.putExtra("idPost", url);
            intent.putExtra("isCricle", true);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if("2".equals(itemType)) { // 活动
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", "3");
            intent.setClass(context, MovementDetailActivity.class);
            intent.putExtra("idActivity", url);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if("3".equals(itemType)) {  // 专题
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", "3");
            intent.putExtra("idSubject", url);
            intent.setClass(context, SelectedTopicActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if("4".equals(itemType)) {
            // no action for this type
        } else if("5".equals(itemType)) { // 圈子
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", "3");
            intent.putExtra("idCircle", url);
            intent.setClass(context, GroupDetailActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        } else if("6".equals(itemType)) {
            // Type "6" hands the url, source "3" and idObject to DynamicUtil, and no transition is
            // applied here.
            DynamicUtil.startActivity(context, url, "3", idObject);
        } else if("9".equals(itemType)) { //网页
            // Type "9" passes url unchanged to WebViewActivity under the "url" key.
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", "3");
            intent.putExtra("url", url);
            intent.setClass(context, WebViewActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.slide_right_in, R.anim.slide_left_out);
        }
    }
}
