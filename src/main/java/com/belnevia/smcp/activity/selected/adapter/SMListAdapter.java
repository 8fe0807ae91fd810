/*
 * Builds the rows of a curated list, where each row is a horizontal strip of cells described by
 * one SelectedBest and its SelectedBestItem entries. getView reuses a row view, clears it and asks
 * initItemLayout to inflate one cell per entry. A cell is a text layout filled by
 * setItemLayoutTextView when the item has no image URL; otherwise it is an image layout loaded
 * through the shared ImageLoader. Cell widths and the row height are scaled from the screen width
 * read in the constructor, and each cell's click goes to startActivity, which picks a detail
 * screen from the item type. The context must be an Activity, since both the constructor and
 * startActivity cast it.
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
import com.belnevia.smcp.activity.entity.SelectedBestItem;
import com.belnevia.smcp.activity.group.GroupDetailActivity;
import com.belnevia.smcp.activity.live.LiveDetailActivity;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedAlbumActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.activity.selected.domain.SelectedBest;
import com.belnevia.smcp.common.activity.WebViewActivity;
import com.belnevia.smcp.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 描述:精品列表的Adapter
 * 类名: SMListAdapter.java
 */
public class SMListAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    private ArrayList<SelectedBest> bestList;
    private Context context;
    private DisplayImageOptions options;
    private ImageLoader imageLoader;
    private HashMap<Integer,View> viewMap = new HashMap<Integer,View>();
    /**
     * Screen width in pixels, replaced in the constructor; the start value of 320 is the baseline
     * the row height is scaled against.
     */
    private int displayWidth = 320;
    /**
     * Row height in pixels, starting as the height for a 320-pixel-wide screen and rescaled in the
     * constructor.
     */
    private int layoutHeight = 66;

    /**
     * 默认的构造函数
     * @param context          上下文:Activity
     * @param smList           精品列表中需要显示的数据信息
     * @param imageLoader      Imageloader:显示Iamge
     * @param options          显示图片的格式设置
     */
    public SMListAdapter(Context context, ArrayList<SelectedBest> smList, ImageLoader imageLoader, DisplayImageOptions options){
        this.context = context;
        this.bestList = smList;
        this.imageLoader = imageLoader;
        this.options = options;
        inflater = LayoutInflater.from(context);
        // Casts the context to Activity to read the display, so passing any other Context fails
        // here with a ClassCastException.
        Display display = ((Activity)context).getWindowManager().getDefaultDisplay();
        displayWidth = display.getWidth();
        // Scale factor against the 320-pixel baseline; for a 720-pixel screen des is 2.25, so the
        // row height becomes (int)(66 * 2.25) = 148.
        float des = displayWidth/320F;
        layoutHeight = (int)(layoutHeight * des);
    }

    public int getCount() {
        // A null list is treated as empty, so the list shows no rows.
        return bestList != null ? bestList.size() : 0;
    }

    public Object getItem(int position) {
        return bestList != null ? bestList.get(position) : null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {
        final SelectedBest bestMsg = bestList.get(position);

        // Reuses the recycled row view when one is passed in; only its content container is
        // rebuilt below.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.choiceness_layout_item_list,null);
        }
        LinearLayout viewLayout = (LinearLayout)convertView.findViewById(R.id.smlist_view);
        // Fixes every row to the scaled height, whatever its cells contain.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,layoutHeight);
        viewLayout.setLayoutParams(lp);
        // Drops the cells a recycled row held for an earlier position, so the row shows only the
        // cells added in this call.
        viewLayout.removeAllViews();

        int itemNumber = 0;
        String itemSize =  bestMsg.getItemSize();

        // A missing or empty count leaves the row empty but still sized to layoutHeight.
        if(itemSize == null || "".equals(itemSize)){
            return convertView;
        }
        // itemSize must be a decimal integer, and the item list must hold at least that many
        // entries, since initItemLayout reads entry i for each index.
        itemNumber = Integer.parseInt(itemSize);

        RelativeLayout[] arrItemLayout = new RelativeLayout[itemNumber];
        // Cells are added left to right in list order; initItemLayout fills arrItemLayout[i]
        // before it is attached here.
        for(int i=0;i<itemNumber;i++){
            initItemLayout(i,viewLayout,arrItemLayout,bestMsg.getItemList());
            viewLayout.addView(arrItemLayout[i]);
        }

        return convertView;
    }


    /**
     * Inflates the cell for entry i of itemList, stores it in arrItemLayout[i], wires its click to
     * startActivity and sets its width and padding; the caller then adds it to viewLayout.
     */
    private void initItemLayout(final int i, LinearLayout viewLayout, RelativeLayout[] arrItemLayout, ArrayList<SelectedBestItem> itemList) {
        final SelectedBestItem itemMessage = itemList.get(i);
        final String url = itemMessage.getItemUrl();
        final String itemType = itemMessage.getItemType();
        final String imageURL = itemMessage.getItemImage();
        final String idObject = itemMessage.getIdItem();
        String wide = itemMessage.getItemWide();
        int w = 0;

        // With no image URL the text cell is used, and setItemLayoutTextView fills its title and
        // footer; otherwise the image cell is used.
        if(imageURL == null || "".equals(imageURL)) {
            arrItemLayout[i] = (RelativeLayout)inflater.inflate(R.layout.choiceness_layout_item_text,null);
            LinearLayout contentLayout = (LinearLayout)arrItemLayout[i].findViewById(R.id.smlist_item_content_layout);
            LinearLayout highBgLayout = (LinearLayout)arrItemLayout[i].findViewById(R.id.smlist_item_highlight_bg_layout);
            highBgLayout.setBackgroundResource(R.drawable.selected_list_item_text);
            highBgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The click captures the type, URL and id read above, so it targets the item
                    // this cell was built for.
                    startActivity(itemType,url,idObject);
                }
            });
            setItemLayoutTextView(itemMessage,contentLayout);

        }else {
            arrItemLayout[i] = (RelativeLayout)inflater.inflate(R.layout.choiceness_layout_item_image,null);
            LinearLayout highBgLayout = (LinearLayout)arrItemLayout[i].findViewById(R.id.smlist_image_item_highlight_bg_layout);
            highBgLayout.setBackgroundResource(R.drawable.selected_list_item_text);
            highBgLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(itemType,url,idObject);
                }
            });
            final ImageView imgView = (ImageView)arrItemLayout[i].findViewById(R.id.smlist_image_item_image);
            final ProgressBar progressBar = (ProgressBar)arrItemLayout[i].findViewById(R.id.smlist_image_item_progressbar);
            // The listener keeps the progress bar and the image in step: while loading only the
            // bar shows, on failure both are hidden, and on completion or cancellation the image
            // shows and the bar is hidden.
            imageLoader.displayImage(imageURL, imgView, -1, options, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    imgView.setVisibility(View.GONE);
                    progressBar.setVisibility(View.VISIBLE);
                }
                @Override
                public void onLoadingFailed(String imageUri,
                        View view, FailReason failReason) {
                	imgView.setVisibility(View.GONE);
                	progressBar.setVisibility(View.GONE);
                }
                @Override
                public void onLoadingComplete(String imageUri,
                        View view, Bitmap loadedImage) {
                	imgView.setVisibility(View.VISIBLE);
                	progressBar.setVisibility(View.GONE);
                }

				@Override
				public void onLoadingCancelled(String imageUri, View view) {
					imgView.setVisibility(View.VISIBLE);
	                progressBar.setVisibility(View.GONE);
				}

            });
        }

        //设置每一条item的大小所占的位置
        w = (displayWidth-6)/2;//封装的布局里面其中一个布局需要设置位置宽度,需要边界(4pixes + margin)
        // The unit width is half of half the screen, less margins: for a 720-pixel screen,
        // (720-6)/2 = 357, then (357-2)/2 = 177 pixels.
        w = (w-2)/2;
            // wide is the number of units the cell spans, with 2 pixels added for each gap between
            // units. For wide "2" on that screen, w = 177*2 + 2 = 356, and any cell after the
            // first gets 2 more, making 358. With no wide value the cell keeps one unit.
            if(wide != null && wide.length() > 0){
                int r  = 0;
                try{
                    r  = Integer.parseInt(wide);
                }catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                w = w*r+(r-1)*2;
                if(i != 0){
                    w = w+2;
                }
            }
        LogUtil.getLogger().d(w);
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w,LinearLayout.LayoutParams.MATCH_PARENT);
            arrItemLayout[i].setLayoutParams(lp);
        // Cells after the first get a 4-pixel left gap, and all cells get 5 pixels of top padding.
        arrItemLayout[i].setPadding(i == 0 ? 0:4,5,0,0);
    }

    /**
     * Fills a text cell's title and, depending on the item type, one of two footer layouts. A
     * footer that is not chosen keeps its inflated visibility, because initItemLayout inflates
     * each cell fresh.
     */
    private void setItemLayoutTextView(SelectedBestItem itemMessage, LinearLayout textLayout) {

        String nameCircle = itemMessage.getNameCircle();
        String bgColor    = "ffffff";
        String time       = itemMessage.getItemTime();
        String title      = itemMessage.getItemTitle();
        String desc       = itemMessage.getItemDesc();
        String type       = itemMessage.getItemType();
        String url        = itemMessage.getItemUrl();

        TextView titleTV = (TextView)textLayout.findViewById(R.id.item_text_title);

        titleTV.setText(title);
        // A wide value of "1" centres the title; any other value, including null, left-aligns it.
        if("1".equals(itemMessage.getItemWide())){
        	titleTV.setGravity(Gravity.CENTER_HORIZONTAL);
        }else{
        	titleTV.setGravity(Gravity.LEFT);
        }
        titleTV.setTextSize(14);
        LinearLayout bottomLayout = null;
        RelativeLayout bottomLayout1 = null;
        // Type "1" uses the relative footer, which holds a green group line and the time.
        if("1".equals(type)){//说说
            bottomLayout1 = (RelativeLayout)textLayout.findViewById(R.id.item_text_bottom_layout);
            TextView groupTV = (TextView)textLayout.findViewById(R.id.item_text_from_group_or_desc);
            TextView dateTV  = (TextView)textLayout.findViewById(R.id.item_text_time);
            groupTV.setTextColor(Color.parseColor("#6fa629"));
            // The circle name and its icon are shown only in cells wider than one unit, and only
            // when the name is non-empty.
            if(!"1".equals(itemMessage.getItemWide())){
            	if(nameCircle != null && nameCircle.length() > 0){
            		groupTV.setText(""+nameCircle);
            		groupTV.setCompoundDrawablesWithIntrinsicBounds(R.drawable.choiceness_ic_circle, 0, 0, 0);
            	}
            }
            // The time is shown for every type "1" item, whatever the cell width.
            dateTV.setText(""+time);
        }else if("2".equals(type)){//活动
            bottomLayout = (LinearLayout)textLayout.findViewById(R.id.item_text_bottom);
            TextView dateTV  = (TextView)textLayout.findViewById(R.id.item_text_time);
            if("1".equals(itemMessage.getItemWide())){
            	// Narrow cells stack the bottom row vertically, while wider ones lay it out
            	// horizontally.
            	bottomLayout.setOrientation(LinearLayout.VERTICAL);
            	bottomLayout.setGravity(Gravity.CENTER_HORIZONTAL);
            }else{
            	bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
            	bottomLayout.setGravity(Gravity.LEFT);
            }
            dateTV.setText(""+time);
        }else if("3".equals(type) || "9".equals(type)){//专题
            bottomLayout1 = (RelativeLayout)textLayout.findViewById(R.id.item_text_bottom_layout);
            TextView descTV  = (TextView)textLayout.findViewById(R.id.item_text_from_group_or_desc);
            if("3".equals(type)){
            	descTV.setTextColor(Color.parseColor("#7abfeb"));
            }
            if(desc != null)
            descTV.setText(""+desc);
        }else if("4".equals(type) || "5".equals(type)){
           bottomLayout = (LinearLayout)textLayout.findViewById(R.id.item_text_bottom);
           TextView descTV  = (TextView)textLayout.findViewById(R.id.item_text_desc1);
           if(desc != null)
           descTV.setText(""+desc);
        }

        // Only the footer that the type selected is made visible.
        if(bottomLayout != null)
            bottomLayout.setVisibility(View.VISIBLE);
        if(bottomLayout1 != null)
            bottomLayout1.setVisibility(View.VISIBLE);


        // bgColor is the fixed value "ffffff", so this condition holds and every text cell gets
        // the blackboard background.
        if(bgColor != null && !"".equals(bgColor)){
            bgColor = "#"+bgColor;
            textLayout.setBackgroundResource(R.drawable.circle_blackboard_bg);
        }
    }

    /**
     * Opens the detail screen for a clicked cell. itemType picks the target, url carries that
     * target's id under an extra named for the type, and idObject and a source code go along with
     * it. Any type other than 1 to 7 or 9 opens nothing.
     */
    private void startActivity(String itemType, String url, String idObject) {
        Intent intent = new Intent();
        LogUtil.getLogger().d("itemType  : " + itemType);
        if("1".equals(itemType)){
            intent.putExtra("idObject", idObject);
            // Most branches send source "2"; the live-detail branch below sends "3".
            intent.putExtra("source", "2");
            intent.setClass(context,DynamicDetailsForListActivity.class);
            intent.putExtra("idName", "idPost");
            intent.putExtra("idPost", url);
            intent.putExtra("isCricle", true);
            // Each branch starts its screen and then slides it in with the same right-side
            // animation pair.
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        }else if("2".equals(itemType)) {
        	intent.putExtra("idObject", idObject);
        	intent.putExtra("source", "2");
            intent.setClass(context, MovementDetailActivity.class);
            intent.putExtra("idActivity", url);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        }else if("3".equals(itemType)) {
        	intent.putExtra("idObject", idObject);
        	intent.putExtra("source", "2");
        	intent.putExtra("idSubject", url);
        	intent.setClass(context,SelectedTopicActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        }
        else if("4".equals(itemType)) {
        	intent.putExtra("idObject", idObject);
        	intent.putExtra("source", "2");
            intent.putExtra("idAlbum", url);
            intent.setClass(context,SelectedAlbumActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        }else if("5".equals(itemType)) {
        	intent.putExtra("idObject", idObject);
        	intent.putExtra("source", "2");
        	intent.putExtra("idCircle", url);
            intent.setClass(context,GroupDetailActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        }else if("6".equals(itemType)){
        	// Type "6" is handed to DynamicUtil with source "2", and this method applies no
        	// transition for it.
        	DynamicUtil.startActivity(context, url, "2",idObject);
        }else if("7".equals(itemType)){
            intent.putExtra("idObject", idObject);
            // The live branch is the only one here that sends source "3".
            intent.putExtra("source", "3");
            intent.putExtra("idLive", url);
            intent.setClass(context,LiveDetailActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        }else if("9".equals(itemType)){//URL Page
            intent.putExtra("idObject", idObject);
            intent.putExtra("source", "2");
            intent.putExtra("url", url);
            intent.setClass(context,WebViewActivity.class);
            context.startActivity(intent);
            ((Activity)context).overridePendingTransition(R.anim.pull_right_in,R.anim.pull_right_out);
        }
    }
}
