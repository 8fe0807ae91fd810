/*
 * A FrameLayout that downloads headline data from a URL and passes it to a
 * CircleChoicenessModelAndView for display, switching between a progress bar and a content area.
 * Calling setUrl starts an HTTP GET through FinalHttp. A successful response body is parsed in a
 * Task. The Task's onComplete then sets the first poster, shows the data, notifies the listener
 * and reveals the content. A failed request only reveals the content. The view must finish
 * inflating before setUrl is called, because the callbacks use the progress bar and content layout
 * found in onFinishInflate.
 */
package com.belnevia.smcp.newversion.circle.choiceness;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.wisedu.service.utils.Exec;
import com.wisedu.service.utils.Task;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.SelectedPoster;
import com.belnevia.smcp.newversion.choiceness.ChoicenessUtils;
import com.belnevia.smcp.newversion.choiceness.entity.HeadLinesEntity;
import com.belnevia.smcp.newversion.circle.CircleChoicenessModelAndView;
import com.belnevia.smcp.util.BaseApplication;

import java.util.List;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class CircleChoicenessView extends FrameLayout {


    private OnGetDataListener onGetDataListener;
    private ProgressBar progressBar;
    private View contentLayout;
    private String url;
    private CircleChoicenessModelAndView modelAndView;
    int position = 0;
    public CircleChoicenessView(Context context) {
        super(context);
        initData();
    }

    public CircleChoicenessView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initData();
    }

    public CircleChoicenessView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initData();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViewById();
        initComponent();
    }

    /**
     * Every constructor runs this, so modelAndView exists before onFinishInflate calls
     * initViewById on it.
     */
    private void initData(){
        modelAndView = new CircleChoicenessModelAndView();
    }

    /**
     * This runs only after the XML children are inflated, so the lookups can find them. Passing
     * this lets the model-and-view look up its own child views inside this layout.
     */
    private void initViewById() {
        progressBar = (ProgressBar) findViewById(R.id.progressbar);
        contentLayout = findViewById(R.id.content_layout);
        modelAndView.initViewById(getContext(), this);
    }

    private void initComponent() {
    }



    /**
     * The progress bar and content layout always get opposite visibility: true shows the content,
     * false shows the spinner.
     */
    private void showContentLayout(boolean isShow) {
        if (isShow) {
            progressBar.setVisibility(View.GONE);
            contentLayout.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.GONE);
        }
    }

    private void getData(){
        Log.d("CircleChoicenessView", "getData"+url);
        // A new client is built for each request from the application's shared HTTP configuration.
        FinalHttp fh = FinalHttp.create(BaseApplication.getInstance().getHttpConfig());
        fh.get(url, new AjaxCallBack<String>() {
            @Override
            public void onSuccess(Object t, String url, String state, String status, String data, String msg) {
                // The body is handed to handleData before the base callback runs.
                handleData(data);
                super.onSuccess(t, url, state, status, data, msg);
            }

            @Override
            public void onFailure(Object t, String url, Throwable throwable, int errorNo, String strMsg) {
                Log.d("CircleChoicenessView", "onFailure"+(errorNo));
                // On failure the spinner is still replaced by the content layout, which keeps
                // whatever modelAndView last displayed.
                showContentLayout(true);
                super.onFailure(t, url, throwable, errorNo, strMsg);
            }
        });
    }


    private void handleData(final String data){
        Exec.exe(new Task<HeadLinesEntity>() {

            @Override
            public HeadLinesEntity call() throws Exception {
                return ChoicenessUtils.resolveHeadLines(data);
            }

            @Override
            public void onComplete(HeadLinesEntity entity) {
                // A null parse result changes nothing, so the progress bar keeps whatever
                // visibility it had.
                if (entity != null) {
                    long time1 = System.currentTimeMillis();
                    // Only the first poster is applied. With three posters, element 0 is set and
                    // the whole list still goes to the listener.
                    if (entity.getPosterList().size()>0){
                        modelAndView.setPoster(entity.getPosterList().get(0));
                    }

                    modelAndView.showData(entity);
                    if (onGetDataListener != null) {
                        // The listener receives the next-page URL from the entity, the full poster
                        // list and the entity itself.
                        onGetDataListener.onSuccess(entity.getNextPage(), entity.getPosterList(), entity);

                    }
                    showContentLayout(true);
                    long time2 = System.currentTimeMillis();
                    Log.d("time", "initData : " + String.valueOf(time2 - time1));
                }
                super.onComplete(entity);
            }
        });
    }
    /**
     * 用于填充数据
     * 
     * @param url
     */
    public void setUrl(String url) {
        // The URL is stored before each fetch, so the failure log and any later reads use the
        // latest value. Each call starts a new request.
        this.url = url;
        getData();
    }

    /**
     * set headlinesentity category poster
     *
     * @param selectedPoster
     */
    public void setPoster(SelectedPoster selectedPoster) {
        modelAndView.setPoster(selectedPoster);
    }
    /**
     * set headlinesentity data
     *
     * @param entity
     */
    public void setEntity(HeadLinesEntity entity) {
        modelAndView.setEntity(entity);
    }

    /**
     * 设置回调
     * 
     * @param onGetDataListener
     */
    public void setOnGetDataListener(OnGetDataListener onGetDataListener) {
        this.onGetDataListener = onGetDataListener;
    }


    public void setPosition(int p){
        position = p;
    }
    /**
     * Called from onComplete after modelAndView.showData and before the content layout is
     * revealed.
     */
    public interface OnGetDataListener {
        /**
         * 获取数据成功的回调
         * 
         * @param newUrl 向服务器拿数据的url
         * @param categoryList
         * @param entity
         */
        void onSuccess(String newUrl, List<SelectedPoster> categoryList, HeadLinesEntity entity);
    }
}
