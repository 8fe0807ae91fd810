/*
 * Builds a topic page from one SelectedTopicEntity. The constructor inflates the layout, looks up
 * its child views and fills them in one pass, so the entity, image loader and options must be set
 * before that call. Main content items become WebViews for HTML and tappable thumbnails for
 * images. Every image with a large URL is registered in a shared photo list and index map, which
 * the gallery launch reads. Extra content stays behind a button until it is tapped, and the
 * related-topics list is added only after that tap, or at once when there is no extra content.
 * Several steps cast the context to Activity, so it must be one.
 */
package com.belnevia.smcp.activity.selected;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.entity.UserEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicContent;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicEntity;
import com.belnevia.smcp.activity.selected.domain.SelectedTopicWonderful;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.activity.WebViewActivity;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.common.widget.PeopleContainer;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.UriMatcherAssist;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * A custom layout that renders one topic and is built in code from its data.
 */
public class SelectedTopicView extends RelativeLayout {

    private Context context;
    private LinearLayout posterLayout;
    private ImageView posterIV;
    private LinearLayout contentLayout;
    private LinearLayout contentLayout2;
    public LinearLayout moreContentLayout;
    private TextView moreContentBtn;
    public LinearLayout commentLayout;

    private SelectedTopicEntity selectedTopicEntity;
    private ArrayList<SelectedTopicContent> contentList = new ArrayList<SelectedTopicContent>();
    /**
     * Gallery data for every image that has a large URL, in the order the images were added,
     * shared by the main and the extra content.
     */
    private List<PhotoList>    contentPhotoList;
    /**
     * Maps a large image URL to its 1-based position in contentPhotoList, and the gallery receives
     * that position as its start index.
     */
    private HashMap<String, Integer> photoIndexMap;
    public TextView commentNumberTV;

    private TextView mSubjectTitle;
    private ViewGroup mAnthodContainer;
    private PeopleContainer mPeopleContainer;

    protected ImageLoader imageLoader;
    protected DisplayImageOptions options;

    public SelectedTopicView(Context context, AttributeSet attrs,
            SelectedTopicEntity selectedTopicEntity, ImageLoader imageLoader, DisplayImageOptions options) {
        super(context, attrs);
        this.context = context;
        this.selectedTopicEntity = selectedTopicEntity;
        this.imageLoader = imageLoader;
        this.options = options;
        // Calls onFinishInflate directly because the view is created in code, which triggers
        // inflation and filling here, after the fields above are set.
        onFinishInflate();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflates into this view, so the findViewById calls in findView search the inflated
        // children.
        LayoutInflater.from(getContext()).inflate(R.layout.com_selected_topic_mainlayout, this);
        findView();
        fillView();
        addListener();
    }

    private void findView() {
        posterLayout = (LinearLayout) findViewById(R.id.poster_layout);
        posterIV = (ImageView) findViewById(R.id.selected_topic_poster_IV);
        contentLayout = (LinearLayout) findViewById(R.id.selected_topic_content_Layout);
        contentLayout2 = (LinearLayout) findViewById(R.id.selected_topic_content2_Layout);
        moreContentLayout = (LinearLayout) findViewById(R.id.selected_topic_more_content_Layout);
        moreContentBtn = (TextView) findViewById(R.id.selected_topic_more_content_TV);
        commentLayout = (LinearLayout) findViewById(R.id.selected_topic_comment_Layout);
        commentNumberTV = (TextView) findViewById(R.id.selected_topic_number_TV);
        mSubjectTitle = (TextView) findViewById(R.id.subject_title);
        mAnthodContainer = (ViewGroup) findViewById(R.id.subject_anthor_container);
        mPeopleContainer = (PeopleContainer) findViewById(R.id.people_container);

    }

    private void fillView(){
        // A null or empty title hides the title row instead of showing blank text.
        if (!TextUtils.isEmpty(selectedTopicEntity.getSubjectTitle())) {
            mSubjectTitle.setText(selectedTopicEntity.getSubjectTitle());
            mSubjectTitle.setVisibility(View.VISIBLE);
            
        } else {
            mSubjectTitle.setVisibility(View.GONE);
        }
        List<UserEntity> entitys = selectedTopicEntity.getAuthorList();
        // The author block appears only when there is at least one author; a null or empty list
        // hides it.
        if (entitys == null || entitys.size() == 0) {
            mAnthodContainer.setVisibility(View.GONE);
        }else{
            mPeopleContainer.setUserEntities(entitys);
            mAnthodContainer.setVisibility(View.VISIBLE);
        }
        
        
        String posterURL = selectedTopicEntity.getSubjectPoster();
        // With no poster URL, the poster block keeps whatever visibility the layout gives it.
        if(posterURL != null && !posterURL.equals("")){
            posterLayout.setVisibility(View.VISIBLE);
            imageLoader.displayImage(posterURL, posterIV, -1,
                    options);
        }

        // Main content must be filled before the extra content, because both append to
        // contentLayout and to the photo list, and the gallery indexes follow that order.
        fillContentLayout();
        fillMoreContentLayout();

        // The comment area shows only when the entity carries at least one comment, but the count
        // text below is set in every case.
        if(selectedTopicEntity.getCommentList() != null && selectedTopicEntity.getCommentList().size() > 0){
            commentLayout.setVisibility(View.VISIBLE);

        }else{
            commentLayout.setVisibility(View.GONE);
        }
        // The count is inserted into the string resource with String.format and the result is
        // parsed as HTML, so markup in the resource is rendered.
        Spanned comment = Html.fromHtml(String.format(getResources().getString(R.string.com_selected_comment), selectedTopicEntity.getNumComment()));
        commentNumberTV.setText(comment);
    }

    /**
     * Rebuilds the main content from scratch. The photo list and index map are reused and cleared
     * rather than replaced, so both always describe the same images. With a null content list
     * nothing is cleared and the photo collections are created when the first gallery image is added.
     */
    private void fillContentLayout()
    {
        // Replaces the field with the entity's list, dropping the empty list the field starts
        // with.
        contentList = selectedTopicEntity.getContentList();
        if(null != contentList)
        {
            if(null == contentPhotoList)
            {
                contentPhotoList = new ArrayList<PhotoList>();
                photoIndexMap    = new HashMap<String, Integer>();
            }
            else
            {
                contentPhotoList.clear();
                photoIndexMap.clear();
            }
            
            // Both containers are emptied, so a rebuild also removes a related-topics block
            // already added to contentLayout2.
            contentLayout.removeAllViews();
            contentLayout2.removeAllViews();
            int iLen = contentList.size();
            for(int i = 0; i < iLen; i++){
                setContentValue(contentList.get(i),i);
            }
        }


    }

    private void fillMoreContentLayout(){
        // Final so the click listener below can read the same list when the button is tapped.
        final ArrayList<SelectedTopicContent> moreContentList = selectedTopicEntity.getMoreContentList();
        if(moreContentList != null && moreContentList.size() > 0){
            moreContentLayout.setVisibility(View.VISIBLE);
            moreContentBtn.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Hiding the button on the first tap keeps the extra items and the
                    // related-topics list from being added twice.
                    moreContentLayout.setVisibility(View.GONE);
                    setMoreContentLayout(moreContentList);
                    showWonderfulLayout();
                }
            });
        }else{
            moreContentLayout.setVisibility(View.GONE);
            // Without extra content the related topics appear right away; otherwise they appear
            // only after the tap above.
            showWonderfulLayout();
        }
    }

    /**
     * Turns one content item into a view in contentLayout: type "1" is HTML, type "2" is an image,
     * and any other type is only logged.
     */
    private void setContentValue(final SelectedTopicContent content,int i){
        String type = content.getContentType();
        String value = content.getContentValue();
        final String maxURL = content.getMaxImgUrl();
        if("1".equals(type)){
            WebView webView = new WebView(context);
            webView.setPadding(-20, 0, -20, 0);
            // The HTML is loaded with a null base URL, so relative links in it have no base to
            // resolve against.
            webView.loadDataWithBaseURL(null, value, "text/html", "utf-8", null);
            webView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView arg0, String url) {
                    LogUtil.getLogger().d("WebViewModel topic url = "+url);
                    try
                    {
                        if (url.startsWith("sns"))
                        {
                            UriMatcherAssist.toMatcher(context, Uri.parse(url));
                        }
                        else
                        {
                            Intent intent = new Intent(context, WebViewActivity.class);
                            intent.putExtra("url", url);
                            context.startActivity(intent);
                        }
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                    return true;// true表示链接由应用自行处理
                }

                @Override
                public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                    return super.shouldOverrideKeyEvent(view, event);
                }

                @Override
                public void doUpdateVisitedHistory(WebView view, String url, boolean isReload) {
                    super.doUpdateVisitedHistory(view, url, isReload);
                }

                @Override
                public void onPageStarted(final WebView view, final String url,
                        final Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                }


                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                }

                @Override
                public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error)
                {
                    // Cancels the request on any certificate error, so content that needs that
                    // connection does not load.
                    handler.cancel();
                }
            });
            contentLayout.addView(webView);

        }else if("2".equals(type)){
            Log.v("ddd", "value---------------------:"+value+" maxURL:"+maxURL);
            // A type "2" item with a null or empty value adds nothing, not even a thumbnail.
            if(value != null && !value.equals("")){
                // Only images with a large URL join the gallery; the others still get a thumbnail
                // below, but tapping one shows a toast instead.
                if(null != maxURL && maxURL.length() > 0)
                {
                    // Needed when fillContentLayout skipped creating the collections because the
                    // main content list was null and this image comes from the extra content.
                    if(null == contentPhotoList)
                    {
                        contentPhotoList = new ArrayList<PhotoList>();
                        photoIndexMap    = new HashMap<String, Integer>();
                    }
                    PhotoList photo = new PhotoList();
                    photo.setLargePhotoUrl(maxURL);
                    photo.setPhotoId("");
                    photo.setPhotoUrl(value);
                    contentPhotoList.add(photo);
                    // The index is the map size plus one, so it is 1-based: with distinct large
                    // URLs the first image stored gets 1 and the second gets 2, matching each
                    // one's position in contentPhotoList counted from one.
                    photoIndexMap.put(maxURL, photoIndexMap.size()+1);
                }


                View view = LayoutInflater.from(getContext()).inflate(R.layout.sns_album_image_items,null);
                ImageView image = (ImageView)view.findViewById(R.id.image_like);
                TextView text = (TextView)view.findViewById(R.id.typeText);
                imageLoader.displayImage(value, image, R.drawable.com_addpicture_big,options);
                // An object type marks the image as a link, which shows the type label and a
                // framed background; plain images get neither.
                if (!TextUtils.isEmpty(content.getTypeObject()))
                {
                    text.setVisibility(View.VISIBLE);
                    view.setBackgroundResource(R.drawable.com_bg_pics);
                }else
                {
                    text.setVisibility(View.GONE);
                    view.setBackgroundDrawable(null);
                }
                contentLayout.addView(view);
                view.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View arg0)
                    {
                        // Linked images open their target through ManyUtils.toActivity using the
                        // object type and id, and never open the gallery.
                        if (!TextUtils.isEmpty(content.getTypeObject()))
                        {
                            ManyUtils.toActivity(content.getTypeObject(), context, null, content.getIdObject(), null);
                        }else
                        {
                            if(null != maxURL && maxURL.length() > 0)
                            {
                                Intent intent = new Intent();
                                intent.setClass(context, GalleryActivity.class);
                                intent.putExtra("module", "post");
                                // The start position is looked up by large URL at tap time, so it
                                // reflects the map after all content, including any extra items,
                                // has been added.
                                intent.putExtra("index", (Serializable) photoIndexMap.get(maxURL));
                                Bundle bd = new Bundle();
                                // The whole shared list is passed, so the gallery receives every
                                // image registered so far, not just this one.
                                bd.putSerializable("photoList", (Serializable) contentPhotoList);
                                intent.putExtras(bd);
                                context.startActivity(intent);
                                ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                            } else
                            {
                                // Reached for an unlinked image without a large URL, which was
                                // never added to the gallery.
                                CustomToast.ShowToast(context, getResources().getString(R.string.com_pic_disappeared), Gravity.BOTTOM, 0, 100);
                            }
                        }
                    }
                });

            }
        }else{
            Log.v("ddd", "value222222222222222:"+value+" type:"+type);
        }
    }

    /**
     * Builds the related-topics block and appends it to contentLayout2; a null or empty list adds
     * nothing.
     */
    private void showWonderfulLayout(){
        final ArrayList<SelectedTopicWonderful> wonderfulList = selectedTopicEntity.getWonderfulList();
        if(wonderfulList != null && wonderfulList.size() > 0){
            LinearLayout wonderfulLayout =  (LinearLayout) ((Activity)context).getLayoutInflater().inflate(R.layout.com_selected_topic_wonderful_layout, null);
            LinearLayout wonderfulContentLayout = (LinearLayout) wonderfulLayout.findViewById(R.id.selected_topic_wonderful_content_Layout);
            int iLen = wonderfulList.size();
            for(int i = 0; i < iLen; i++){
                // Final so each click listener keeps its own item's subject id.
                final SelectedTopicWonderful wonderful = wonderfulList.get(i);
                LinearLayout itemLayout =  (LinearLayout)((Activity)context).getLayoutInflater().inflate(R.layout.com_selected_topic_wonderful_item_layout, null);
                TextView itemTV = (TextView) itemLayout.findViewById(R.id.selected_topic_wonderful_TV);
                itemTV.setText(wonderful.getTitleSubject());
                itemLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent();
                        // Opens another SelectedTopicActivity for the tapped subject, identified
                        // by the "idSubject" extra.
                        intent.putExtra("idSubject", wonderful.getIdSubject());
                        intent.setClass(context, SelectedTopicActivity.class);
                        context.startActivity(intent);
                        ((Activity)context).overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_left);
                    }
                });
                wonderfulContentLayout.addView(itemLayout);
            }
            contentLayout2.addView(wonderfulLayout);
        }
    }

    /**
     * Extra items go through the same path as the main content, so they are appended after it in
     * contentLayout and extend the same photo list and index map.
     */
    private void setMoreContentLayout(ArrayList<SelectedTopicContent> moreContentList){
        int iLen = moreContentList.size();
        for(int i = 0; i < iLen; i++){
            setContentValue(moreContentList.get(i),i);
        }
    }

    private void addListener(){
    }



}
