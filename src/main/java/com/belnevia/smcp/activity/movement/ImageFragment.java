/*
 * Shows one carousel poster as a full-width image whose height comes from the application's poster
 * scale height, and reports taps on it. The poster must be handed in through setPoster before
 * onActivityCreated runs, because initData reads it only there; nothing is drawn if it is null or
 * has no image address. A tap posts the poster id with a fixed type to the hit endpoint and then,
 * if the poster has a link, passes that link to UriMatcherAssist for routing.
 */
package com.belnevia.smcp.activity.movement;

import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.UMFragment;
import com.belnevia.smcp.home.entity.Poster;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.UriMatcherAssist;

import net.tsz.afinal.http.AjaxParams;

public class ImageFragment extends UMFragment {

    private ImageView imageView;
    private Poster poster;
    private String posterType = "2";
    private String url = "/sid/seuHomeService/vid/hitPoster";

    /**
     * The same default drawable stands in while the image loads and after a failed load; images
     * are cached both in memory and on disc.
     */
    private DisplayImageOptions options = new DisplayImageOptions.Builder().showStubImage(R.drawable.choiceness_ic_defaultposetr_homepage).
            showImageOnFail(R.drawable.choiceness_ic_defaultposetr_homepage).
            cacheInMemory(true).
            cacheOnDisc(true).build();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.item_favorite_page, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The view must be looked up first because initData sets its size, image and click
        // listener.
        findView();
        initData();
        super.onActivityCreated(savedInstanceState);
    }

    private void findView() {
        imageView = (ImageView) getView().findViewById(R.id.item_favori);
    }

    private void initData() {
        // The poster lives only in a field set by setPoster and is not saved, so a fragment
        // recreated by the system comes back with a null poster and stays blank.
        if (poster != null && poster.getFileUrl() != null) {
            int mheight = ((BaseApplication) getActivity().getApplication()).getPosterScaleHeight();
            FrameLayout.LayoutParams linearParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, mheight);
            imageView.setLayoutParams(linearParams);
            ImageLoader.getInstance().displayImage(poster.getFileUrl(), imageView, options);
            imageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Log.d("home", "onItemClick");
                    // The hit is reported before any navigation, so it is sent even when the
                    // poster has no link.
                    sendClickMsg(poster.getId());
                    String posterUri = poster.getUrl();
                    // Uri.parse throws on a null link, so a poster with an image but no link only
                    // reports the tap.
                    if (posterUri != null) {
                        UriMatcherAssist.toMatcher(getActivity(), Uri.parse(posterUri));
                    }
                }
            });
        }
    }

    public void setPoster(Poster poster) {
        this.poster = poster;
    }

    private void sendClickMsg(long id) {
        AjaxParams ajaxParams = new AjaxParams();
        ajaxParams.put("id", String.valueOf(id));
        ajaxParams.put("type", posterType);
        post(url, ajaxParams);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Puts one fixed entry into the saved state before the superclass adds its own.
        outState.putString("WORKAROUND_FOR_BUG_19917_KEY", "WORKAROUND_FOR_BUG_19917_VALUE");
        super.onSaveInstanceState(outState);
    }

}
