/*
 * Shows campus posts in a pull-to-refresh list and loads them in pages from the weibo tools
 * service. A Handler turns four message codes into actions: the first load, pull-down for newer
 * posts keyed by the head item's timestamp, pull-up for older posts keyed by the tail item's
 * timestamp, and ending the refresh animation. Responses come back through onHttpRequestSuccess,
 * which matches the URL against the three stored request paths and passes the body to
 * getCampusWeibo. That method parses the "weiboList" array, builds the adapter on the first
 * success, and later prepends or appends depending on isMore. Each row shows HTML content in a
 * WebView and opens links and pictures in other activities.
 */
package com.belnevia.smcp.activity.selected;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.activity.UMActivity;
import com.belnevia.smcp.common.activity.WebViewActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.Time;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalHttp;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 校园微博
 */
public class CampusWeiboActivity extends UMActivity {
    /**
     * Message codes for mHandler, each handled by one switch case; GET_SCIENCE_LIST starts the
     * first load.
     */
    private final int GET_SCIENCE_LIST = 0x000;
    private final int DISMISS_REFRESH_DIALOG = 0x001;
    private final int GET_CAMPUS_WEIBO_PRE_LIST =0x002;
    private final int GET_CAMPUS_WEIBO_MORE_LIST=0x003;
    private Button leftBtn;
    private TextView middleText;
    private PullToRefreshListView pullToRefreshListView;
    private ListView campusWeiboListView;
    CAdapter cAdapter;
    /**
     * Set by the handler before each paged request and read when a response arrives, so it always
     * reflects the request sent last: true appends, false prepends.
     */
    boolean isMore=false;
    /**
     * Each of the three fields keeps the last path sent for its kind so responses can be
     * recognised by string equality; all start empty and so match nothing until a request is made.
     */
    private String getCampusWeiboUrl="";
    private String moreWeiboListUrl="";
    private String preWeiboListUrl="";
    /**
     * Built with no Looper argument, so it binds to the thread that creates the activity, and
     * every case runs on the UI thread where views may be touched.
     */
    private Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case GET_SCIENCE_LIST:
                    // getCampusWeibo dismisses this dialog on every outcome, whether the response
                    // succeeds, fails or fails to parse.
                    baseApplication.showProgressDialog(CampusWeiboActivity.this);
                    // The first load uses pageType=pre with timestamp 0, the same path a pull-down
                    // sends while no adapter exists.
                    getCampusWeiboUrl = "/sid/weiboToolsService/vid/getWeiboPost?codeSchool=10270&pageType=pre&timestamp=0";
                    get(getCampusWeiboUrl);
                    break;

                case DISMISS_REFRESH_DIALOG:
                    // Ends the pull-to-refresh animation; getCampusWeibo posts this after every
                    // response.
                    pullToRefreshListView.onRefreshComplete();
                    break;
                case GET_CAMPUS_WEIBO_PRE_LIST:
                    isMore=false;
                    // With an adapter, the newest item's timestamp bounds the query. For example,
                    // a head timestamp of 1380000000 yields
                    // "...pageType=pre&timestamp=1380000000". getFirstTime falls back to "0" on an
                    // empty list.
                    if(cAdapter!=null){
                        preWeiboListUrl = "/sid/weiboToolsService/vid/getWeiboPost?codeSchool=10270&pageType=pre&timestamp="+cAdapter.getFirstTime();
                    }else
                    preWeiboListUrl = "/sid/weiboToolsService/vid/getWeiboPost?codeSchool=10270&pageType=pre&timestamp=0";
                    get(preWeiboListUrl);

                    break;
                case GET_CAMPUS_WEIBO_MORE_LIST:
                    // True makes the matching response be appended after the existing rows.
                    isMore=true;
                    if(cAdapter!=null){
                     // The tail item's timestamp marks where the next older page starts; for
                     // example, a last item with 1379990000 yields
                     // "...pageType=more&timestamp=1379990000". On an empty list, getLastTime
                     // returns "0".
                     moreWeiboListUrl = "/sid/weiboToolsService/vid/getWeiboPost?codeSchool=10270&pageType=more&timestamp="+cAdapter.getLastTime();
                    }else
                    moreWeiboListUrl = "/sid/weiboToolsService/vid/getWeiboPost?codeSchool=10270&pageType=more&timestamp=0";
                    get(moreWeiboListUrl);
                    break;

                default:
                    break;
            }
        }

    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.campus_weibo_list_layout);
        findView();
        setListener();
        // Posted only after findView and setListener, because the handler and the response path
        // both use pullToRefreshListView and campusWeiboListView.
        mHandler.sendEmptyMessage(GET_SCIENCE_LIST);
    }

    @Override
    protected FinalHttp.HttpConfig onHttpConfig() {
        // baseApplication is assigned here as well as used in the handler, so its value comes from this
        // config hook, reached through the base class.
        baseApplication = (BaseApplication) getApplication();
        // Supplies the HTTP configuration held by the application object for this activity's
        // requests.
        return baseApplication.getToolHttpConfig();
    }

    private void findView() {
        leftBtn = (Button) findViewById(R.id.btn_left);
        middleText = (TextView) findViewById(R.id.title);
        pullToRefreshListView = (PullToRefreshListView) findViewById(R.id.campus_weibo_listview);
        campusWeiboListView = pullToRefreshListView.getRefreshableView();
        campusWeiboListView.setCacheColorHint(0);
        middleText.setText(getResources().getString(R.string.campus_weibo));
        leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
    }

    private void setListener() {
        leftBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // OnRefreshListener2 gives separate callbacks for pull-down and pull-up; each one only
        // posts a message, and the handler then builds the URL from the adapter's current ends.
        pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.sendEmptyMessage(GET_CAMPUS_WEIBO_PRE_LIST);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                mHandler.sendEmptyMessage(GET_CAMPUS_WEIBO_MORE_LIST);
            }
        });

    }
    @Override
    protected void onHttpRequestSuccess(Object t, String strUrl, String state, String status, String html_data, String msg) {
        super.onHttpRequestSuccess(t,strUrl, state, status, html_data, msg);
        // Only paths this activity stored are handled. The first-load path and the empty-adapter
        // pull-down path are the same string, so either field matches such a response.
        if (strUrl.equals(getCampusWeiboUrl)||strUrl.equals(preWeiboListUrl)||strUrl.equals(moreWeiboListUrl)) {
            getCampusWeibo(state, html_data, msg);
        }
    }

    /**
     * Parses only when state is "1". Every branch dismisses the progress dialog and posts
     * DISMISS_REFRESH_DIALOG, and after a JSONException both the catch block and the lines after
     * it run.
     */
    private void getCampusWeibo(String state, String html_data, String msg) {
        LogUtil.getLogger().d("request back");
        if ("1".equals(state)) {
            try {

                JSONObject rootObj = new JSONObject(html_data);
                // getJSONArray throws JSONException when "weiboList" is missing or not an array,
                // which lands in the catch below and leaves the list unchanged.
                JSONArray weiboList=(JSONArray)rootObj.getJSONArray("weiboList");
              List<CampusWeiboEntity> lwe= SelectedUtils.resolveWeiboList(weiboList);
                // The first successful parse becomes the adapter's backing list. Later parses are
                // merged into it at the head or the tail.
                if(cAdapter==null){
                    cAdapter=new CAdapter(this,lwe);
                    campusWeiboListView.setAdapter(cAdapter);
                }else {
                if(isMore){
                    cAdapter.addMore(lwe);
                    cAdapter.notifyDataSetChanged();
                }else{
                    cAdapter.addHead(lwe);
                    cAdapter.notifyDataSetChanged();
                }

                }

            } catch (JSONException e) {e.printStackTrace();
                baseApplication.dismissProgressDialog();
                mHandler.sendEmptyMessage(DISMISS_REFRESH_DIALOG);
            }
            baseApplication.dismissProgressDialog();
            mHandler.sendEmptyMessage(DISMISS_REFRESH_DIALOG);
        } else {
            baseApplication.dismissProgressDialog();
            mHandler.sendEmptyMessage(DISMISS_REFRESH_DIALOG);
        }
    }
    /**
     * Keeps the posts in lwe and renders them by position. getFirstTime and getLastTime read the
     * timestamps at the two ends of the list, which the handler sends for pre and more requests.
     */
    class CAdapter extends BaseAdapter {
        LayoutInflater mInflater;
        List<CampusWeiboEntity> lwe;
        public CAdapter(Context context,List<CampusWeiboEntity> lwes) {
            this.mInflater = LayoutInflater.from(context);
            this.lwe=lwes;
        }
        @Override
        public int getCount() {
            // A null or empty list gives zero rows.
            if(lwe!=null&&lwe.size()>0)
            return lwe.size();
            else
                return  0;
        }
     /**
      * Any exception, such as get(0) on an empty list, gives "0", so a pull-down then sends
      * timestamp=0.
      */
     public String getFirstTime(){
         String timestamp;
         try {
             timestamp=lwe.get(0).getTimestamp();
         } catch (Exception e) {
             e.printStackTrace();
             timestamp="0";
         }
         return timestamp;

     }
        /**
         * Appends the received items in their order after the existing ones, in the same list
         * instance.
         */
        public void addMore(List<CampusWeiboEntity> lwes){
            for (CampusWeiboEntity cwe:lwes){
               lwe.add(cwe);
            }
        }
        /**
         * Appends the old items to the end of the new list, then makes that list the backing list.
         * For example, old [C, D] and new [A, B] give [A, B, C, D]. The list passed in is modified
         * and kept.
         */
        public void addHead(List<CampusWeiboEntity> lwes){
            for (CampusWeiboEntity cwe:lwe){
                lwes.add(cwe);
            }
            lwe=lwes;
        }

        /**
         * On an empty list the index is -1, which throws, and the method returns "0".
         */
        public  String getLastTime(){
            String timestamp;
            try {

                timestamp=lwe.get(lwe.size()-1).getTimestamp();
            } catch (Exception e) {
                e.printStackTrace();
                timestamp="0";
            }
            return timestamp;
        }

        @Override
        public Object getItem(int position) {
            // getItem and getItemId give fixed values; getView reads lwe by position directly and
            // does not use them.
            return null;
        } @Override
        public long getItemId(int position) {
            return 0;
        }
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Every call inflates a new row instead of reusing convertView, so the holder and
            // WebView settings are rebuilt for each row shown.
            ViewHolder holder = new ViewHolder();
         convertView=mInflater.inflate(R.layout.com_list_item,null);
         holder.headImg = (ImageView) convertView.findViewById(R.id.headImg);
         holder.userNickText = (TextView) convertView.findViewById(R.id.userNickText);
         holder.createTimeText = (TextView) convertView.findViewById(R.id.createTimeText);
         holder.photoLayout = (RelativeLayout) convertView.findViewById(R.id.photo_layout);
         holder.weiboImage = (ImageView) convertView.findViewById(R.id.weibo_image);
         holder.progressBar=(ProgressBar)convertView.findViewById(R.id.weibo_progressbar);
         holder.weiboContentView = (WebView) convertView.findViewById(R.id.webview);
            // JavaScript is off for the post HTML; the remaining settings fix caching and viewport
            // behaviour for every row's WebView.
            holder.weiboContentView.getSettings().setJavaScriptEnabled(false);
            holder.weiboContentView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            holder.weiboContentView.getSettings().setSupportMultipleWindows(true);
            holder.weiboContentView.getSettings().setUseWideViewPort(false);
            holder.weiboContentView.getSettings().setLoadWithOverviewMode(false);
            convertView.setTag(holder);
            holder.userNickText.setText(lwe.get(position).getUserName());
            // Time.compareTime turns the raw timestamp string into the shown time text.
            holder.createTimeText.setText(Time.compareTime(lwe.get(position).getTimestamp()));
            //加载用户头像
            if(lwe.get(position).getUserIcon().length()>0){
                // A non-empty icon URL is loaded through imageLoader with the default avatar as
                // the placeholder; an empty one shows the default avatar directly.
                imageLoader.displayImage(lwe.get(position).getUserIcon(), holder.headImg, R.drawable.com_ic_defaultavatar_boy_2, circularOptions);
            }else{
                holder.headImg.setImageResource(R.drawable.com_ic_defaultavatar_boy_2);
            }
            //显示微博图片
            if(ManyUtils.isNotEmpty(lwe.get(position).getUrlThumbpic())){
                holder.photoLayout.setVisibility(View.VISIBLE);
                // The progress bar is shown when loading starts and hidden on failure, completion
                // or cancellation, so it never stays visible after the load ends.
                imageLoader.displayImage(lwe.get(position).getUrlThumbpic(), holder.weiboImage,-1, options,new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                    }
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
                // The original-size URL is captured for the click handler. The gallery gets a
                // one-item list that uses this URL as the large URL, the photo URL and the id.
                final String photoUrl=lwe.get(position).getUrlOriginalpic();
                holder.weiboImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(CampusWeiboActivity.this, GalleryActivity.class);
                        List<PhotoList> lpl=new ArrayList<PhotoList>();
                        PhotoList pl=new PhotoList();
                        pl.setLargePhotoUrl(photoUrl);
                        pl.setPhotoUrl(photoUrl);
                        pl.setPhotoId(photoUrl);
                        lpl.add(pl);
                        // The cast selects the Serializable overload of putExtra; ArrayList is
                        // serializable, and PhotoList must be too for the extra to be written.
                        intent.putExtra("photoList", (Serializable)lpl);
                        startActivity(intent);
                    }
                });
            }else{
                holder.photoLayout.setVisibility(View.GONE);
            }
            if(ManyUtils.isNotEmpty(lwe.get(position).getContent())){
                holder.weiboContentView.setVisibility(View.VISIBLE);
                // The HTML is loaded with no base URL as UTF-8 text.
                holder.weiboContentView.loadDataWithBaseURL(null, lwe.get(position).getContent(), "text/html", "utf-8", null);
                holder.weiboContentView.setWebViewClient(new WebViewClient() {
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        LogUtil.getLogger().d("weiboContentView url===="+url);
                        Intent intent = new Intent();
                        intent.putExtra("url", url);
                        intent.setClass(CampusWeiboActivity.this, WebViewActivity.class);
                        startActivity(intent);
                        return true;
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
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {

                        // Cancelling aborts the load whenever the certificate check fails.
                        handler.cancel();
                    }
                });
            }else{
                holder.weiboContentView.setVisibility(View.GONE);
            }
         return convertView;
        }
    }


    /**
     * Fields are filled in getView and read by the image-loading callbacks of the same row.
     */
    class ViewHolder {
        ImageView headImg;
        TextView userNickText,createTimeText;
        RelativeLayout photoLayout;
        ImageView weiboImage;
        ProgressBar progressBar;
        WebView weiboContentView;
    }

}
