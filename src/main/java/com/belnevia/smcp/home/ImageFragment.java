/*
 * Shows one carousel poster. HomeActivity creates the fragment and calls setPoster before adding
 * it to the pager. Once the activity exists, the image view is sized to the shared poster height
 * and filled by ImageLoader, with a placeholder while loading and on failure. A tap reports the
 * hit to the server with the poster id and then opens the poster's link through UriMatcherAssist.
 * The poster lives only in a field, so an instance built without setPoster skips all of this and
 * shows the bare layout.
 */
package com.belnevia.smcp.home;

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
	/**
	 * Sent as the "type" parameter with every poster hit report.
	 */
	private String posterType="1";
	private String url = "/sid/seuHomeService/vid/hitPoster";
	/**
	 * The same drawable covers both loading and failure, and loaded images are cached in memory
	 * and on disc.
	 */
	private DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showStubImage(R.drawable.choiceness_ic_defaultposetr_homepage)
			.showImageOnFail(R.drawable.choiceness_ic_defaultposetr_homepage)
			.cacheInMemory(true).cacheOnDisc(true).build();

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_page_main, container,
				false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {

		// findView must come first, because initData uses imageView. getView is non-null here,
		// since onCreateView has already returned the inflated layout.
		findView();
		initData();
		super.onActivityCreated(savedInstanceState);
	}

	private void findView() {
		imageView = (ImageView) getView().findViewById(R.id.home_iv_image);
	}

	private void initData() {
		// Without a poster or an image link, no listener is attached either, so a tap does
		// nothing.
		if (poster != null && poster.getFileUrl() != null) {

			BaseApplication application = (BaseApplication) getActivity()
					.getApplication();
			// Same height HomeActivity gives the pager, so the image fills its page.
			int scaleHeight = application.getPosterScaleHeight();
			FrameLayout.LayoutParams imgParams = new FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, 
					scaleHeight);
			imageView.setLayoutParams(imgParams);

			ImageLoader.getInstance().displayImage(poster.getFileUrl(),
					imageView, options);

			imageView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					
					// Reported before navigating; Uri.parse throws on a null link, so a poster with no
					// link only reports the tap.
					sendClickMsg(poster.getId());
					String url = poster.getUrl();
					Log.d("home", "onItemClick URl:" + url);
					if (url != null) {
						UriMatcherAssist.toMatcher(getActivity(), Uri.parse(url));
					}
				}
			});
		}
	}

	public void setPoster(Poster poster) {
		this.poster = poster;
	}

	/**
	 * The long id is sent as a string, along with posterType.
	 */
	private void sendClickMsg(long id) {

		Log.d("home", "sendClickMsg : " + id);
		AjaxParams ajaxParams = new AjaxParams();
		ajaxParams.put("id", String.valueOf(id));
		ajaxParams.put("type", posterType);
		post(url, ajaxParams);
	}
}
