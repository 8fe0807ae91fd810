/*
 * Shows a set of large pictures in a swipeable pager, with zoomable still images and downloaded
 * GIFs, a "title (n/total)" counter, a thumbnail-grid shortcut and a save button. The URL lists
 * come either from a serialized PhotoList extra or from a getImageList request whose success
 * callback fills them. Both paths end in InitView, which builds the adapter. mPosition is the
 * shared 1-based page number: the page listener, the grid result and saved state all update it,
 * and the pager shows index mPosition - 1. GridViewActivity answers with result code 2 (a picked
 * index) or 3 (close the gallery too).
 */
package com.belnevia.smcp.common.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.cache.disc.DiscCacheAware;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.wisedu.service.common.BitmapUtils;
import com.wisedu.service.gallery.PhotoView;
import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.common.gallery.SaveBitmapAsync;
import com.belnevia.smcp.common.widget.GifView;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.io.File;
import java.util.ArrayList;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;
import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 使用ViewPager的手势缩放图片浏览控件
 */
public class GalleryActivity extends UMActivity implements View.OnClickListener {
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	/**
	 * Set in onStop and cleared in onStart; while it is set, dispatchTouchEvent swallows every
	 * touch.
	 */
	private boolean mPaused;

	private ViewPager mViewPager;
	private ImageView mDownLoadImage;
	private TextView mTitleNumbers;
	private ImageView mLeftButton;
	private ImageView mRightButton;

	private ImagePagerAdapter mPagerAdapter;
	private DisplayImageOptions mOptions;
	private DiscCacheAware mDiscCacheAware;

	private int mPosition;
	/**
	 * Total shown in the title counter, taken from the list size or the server's totalCount; it
	 * must be set before titlePicNumShow runs for the title to show the right total.
	 */
	private int mTotalPics = 0;

	/**
	 * True when the intent has a TieziFlag key, whatever its value; used only to mark the grid as
	 * an entry screen from the title button.
	 */
	private boolean mTieziFlag = false;

	/**
	 * True when the photoList extra comes with an EntryFlag key; the grid then opens first, and
	 * its back button closes this screen as well.
	 */
	private boolean mEntryFlag = false;
	/**
	 * Thumbnail URLs for the grid, kept index-aligned with mLBigPicGallerys, which feeds the
	 * pager.
	 */
	private ArrayList<String> mLThumbPicGallerys = new ArrayList<String>();
	private ArrayList<String> mLBigPicGallerys = new ArrayList<String>();
	private ArrayList<PhotoList> mLPhoto = new ArrayList<PhotoList>();
	private BaseApplication mBaseApplication;
	private BaseApplication base;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		disableGestureDetector();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fragment_gallery);

		base = (BaseApplication) getApplication();

		mBaseApplication = (BaseApplication) getApplication();
		mBaseApplication.showProgressDialog(GalleryActivity.this);
		mDiscCacheAware = mBaseApplication.getDiscCacheAware();
		// Disc caching must stay on because the save button reads the current picture back out of
		// mDiscCacheAware.
		mOptions = new DisplayImageOptions.Builder()
				.cacheOnDisc(true)
				.showImageForEmptyUri(R.drawable.ic_empty)
				.showImageOnFail(R.drawable.ic_error)
				.resetViewBeforeLoading(true)
				.imageScaleType(ImageScaleType.EXACTLY)
				.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new FadeInBitmapDisplayer(300)).build();
		mViewPager = (ViewPager) findViewById(R.id.pager);
		mDownLoadImage = (ImageView) findViewById(R.id.iv_downloadimg);
		mTitleNumbers = (TextView) findViewById(R.id.title_center);
		mLeftButton = (ImageView) findViewById(R.id.title_return);
		mRightButton = (ImageView) findViewById(R.id.title_right);

		mDownLoadImage.setOnClickListener(this);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		float density = getResources().getDisplayMetrics().density;
		// Converts 40dp to pixels, rounding to the nearest: density 2.0 gives 80.5, which is cast
		// to 80 px. The gap between pages is painted black.
		int margin = (int) (40 * density + 0.5f);
		mViewPager.setPageMargin(margin);
		mViewPager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
		// 解析页面传过来的数据。
		Bundle bundle = getIntent().getExtras();
		// index is 1-based, and a missing key defaults to the first page. A position saved before
		// the activity was recreated takes priority.
		mPosition = bundle.getInt("index", 1);
		if (savedInstanceState != null) {
			mPosition = savedInstanceState.getInt("STATE_POSITION");
		}

		if (bundle.containsKey("TieziFlag"))
			mTieziFlag = true;
		else
			mTieziFlag = false;
		if (bundle.containsKey("photoList")) {
			mLPhoto = (ArrayList<PhotoList>) bundle.getSerializable("photoList");
			if (bundle.containsKey("EntryFlag")) {
				mEntryFlag = true;
			} else {
				mEntryFlag = false;
			}

			parsePhotoList(mLPhoto);
		} else {
			// 没有传入图片列表时从服务端获取。
			AjaxParams params = new AjaxParams();
			// module and id identify the image set; the reply arrives in onHttpRequestSuccess,
			// which fills the lists and builds the pager.
			params.put("module", bundle.getString("module"));
			params.put("id", bundle.getString("id"));
			post("/sid/imageViewService/vid/getImageList?", params);
		}
		LogUtil.getLogger().d("imageUrls:" + mLPhoto + " pagerPosition:" + mPosition);

	}

	/**
	 * Last step of every load path. It hides the progress dialog shown in onCreate, binds the
	 * big-picture list and jumps without animation to the 1-based mPosition, so mPosition 3 opens
	 * page index 2.
	 */
	private void InitView() {
		mBaseApplication.dismissProgressDialog();
		mPagerAdapter = new ImagePagerAdapter(mLBigPicGallerys);
		mViewPager.setAdapter(mPagerAdapter);
		mViewPager.setOnPageChangeListener(mPageChangeListener);
		mViewPager.setCurrentItem(mPosition - 1, false);

	}

	/**
	 * Copies the large and thumbnail URLs of each PhotoList in order, so both lists share indices,
	 * then sets the total and the title before choosing between grid-first and pager.
	 */
	private void parsePhotoList(ArrayList<PhotoList> alist) {
		final int size = alist.size();
		for (int i = 0; i < size; i++) {
			mLBigPicGallerys.add(alist.get(i).getLargePhotoUrl());
			mLThumbPicGallerys.add(alist.get(i).getPhotoUrl());
		}

		mTotalPics = alist.size();
		mTitleNumbers.setText(titlePicNumShow(mPosition).toString());
		// When entered with EntryFlag, the thumbnail grid opens first; the pager is built in
		// onActivityResult once a picture is picked there.
		if (mEntryFlag) {
			test();
		} else {
			InitView();
		}

	}

	/**
	 * Builds gallery_title followed by "（3/12）" in fullwidth parentheses, where 3 is the 1-based
	 * ipos and 12 comes from mTotalPics.
	 */
	private String titlePicNumShow(int ipos) {
		StringBuilder builder = new StringBuilder();
		String strbegin = getString(R.string.gallery_title) + '\uFF08';
		String strmid = "/";
		String strlast = '\uFF09' + "";
		builder.append(strbegin).append(ipos).append(strmid)
				.append(mTotalPics).append(strlast);
		return builder.toString();
	}

	/**
	 * Opens the thumbnail grid for a result under request code 1 and passes the entry flag, so the
	 * grid's back button returns code 3 and closes this screen.
	 */
	private void test() {
		Intent i = new Intent(GalleryActivity.this, GridViewActivity.class);
		i.putStringArrayListExtra("gallery_sub", mLThumbPicGallerys);
		i.putExtra("gallery_count", mTotalPics);
		i.putExtra("entryfalg", mEntryFlag);
		startActivityForResult(i, 1);
		overridePendingTransition(R.anim.startgalleryactivity,
				R.anim.finishgalleryactivity);

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the 1-based page so onCreate can restore it after the activity is recreated.
		outState.putInt("STATE_POSITION", mPosition);
	}

	@Override
	public void onStart() {
		super.onStart();
		mPaused = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		mPaused = true;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent m) {
		// While the activity is stopped, every touch is consumed without being dispatched.
		return mPaused ? true : super.dispatchTouchEvent(m);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Builds one page per big-picture URL. Still images go through the image loader into a
	 * PhotoView; GIFs are downloaded to a file and played in a GifView. The spinner is stored as
	 * the PhotoView's tag so callbacks that only receive the view can hide it.
	 */
	private class ImagePagerAdapter extends PagerAdapter {

		private ArrayList<String> images;
		private LayoutInflater inflater;
		/**
		 * Created together with the adapter, so Display runs posted by Decode land on the thread
		 * that built the adapter.
		 */
		private Handler handler = new Handler();

		ImagePagerAdapter(ArrayList<String> images) {
			this.images = images;
			inflater = getLayoutInflater();
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			LogUtil.getLogger().d("---------------positionpositionposition-------------:" + position);
			container.removeView((View) object);
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return images.size();
		}

		@Override
		public Object instantiateItem(ViewGroup view, int position) {
			View imageLayout = inflater.inflate(R.layout.item_pager_image,
					view, false);
			final PhotoView imageView = (PhotoView) imageLayout
					.findViewById(R.id.image);
			final ProgressBar spinner = (ProgressBar) imageLayout
					.findViewById(R.id.loading);
			final GifView mGifView = (GifView) imageLayout
					.findViewById(R.id.iv_gif);
			// Display and onLoadingCancelled read the spinner back from this tag.
			imageView.setTag(spinner);

			// ManyUtils.isGif on the URL decides between the GIF path and the still-image path.
			if (!ManyUtils.isGif(images.get(position))) {
				imageView.setVisibility(View.VISIBLE);
				mGifView.setVisibility(View.GONE);
				mImageLoader.deocderImage(images.get(position), imageView,
						mOptions, new SimpleImageLoadingListener() {
							@Override
							public void onLoadingStarted(String imageUri,
									 View view) {
								spinner.setVisibility(View.VISIBLE);
								Log.v("dsd", "-------onLoadingStarted---------");
							}

							@Override
							public void onLoadingFailed(String imageUri,
									View view, FailReason failReason) {
								LogUtil.getLogger().d("==++++========1============:"
										+ failReason.getType());
								String message = null;
								switch (failReason.getType()) {
								case IO_ERROR:
									message = "Input/Output error";
									break;
								case DECODING_ERROR:
									message = "Image can't be decoded";
									break;
								case NETWORK_DENIED:
									message = "Downloads are denied";
									break;
								case OUT_OF_MEMORY:
									message = "Out Of Memory error";
									break;
								case UNKNOWN:
									message = "Unknown error";
									break;
								}
								spinner.setVisibility(View.GONE);
								Toast.makeText(GalleryActivity.this, message,
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void onLoadingCancelled(String imageUri,
									View view) {
								((ProgressBar) view.getTag())
										.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingComplete(String imageUri,
									View view, Bitmap loadedImage) {
								spinner.setVisibility(View.GONE);
							}

							@Override
							public void onLoadingRegionComplete(
									String imageUri, View view, Object object) {
								// Region decoding runs on a separate Decode thread, whose bitmaps
								// come back through the adapter's handler to Display.
								new Decode(view, object, handler).start();
							}

						});
			} else {
				// 展示Gif图片。
				imageView.setVisibility(View.GONE);
				mGifView.setVisibility(View.VISIBLE);
				downloadFile(images.get(position), spinner, mGifView);
			}

			((ViewPager) view).addView(imageLayout, 0);
			return imageLayout;

		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	/**
	 * Returns the big-picture URL of the page on screen, or null until InitView has created the
	 * adapter.
	 */
	private String getCurrentView() {
		return mPagerAdapter == null ? null : mLBigPicGallerys.get(mViewPager
				.getCurrentItem());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.title_return:
			finish();
			break;
		// Opens the grid only when there are thumbnails, and marks it as an entry screen if either
		// TieziFlag or EntryFlag was set.
		case R.id.title_right:
			if (null != mLThumbPicGallerys && mLThumbPicGallerys.size() > 0) {
				Intent i = new Intent(GalleryActivity.this, GridViewActivity.class);
				i.putStringArrayListExtra("gallery_sub", mLThumbPicGallerys);
				i.putExtra("gallery_count", mTotalPics);
				if (mTieziFlag) {
					i.putExtra("entryfalg", mTieziFlag);
				} else {
					i.putExtra("entryfalg", mEntryFlag);
				}
				startActivityForResult(i, 1);
				overridePendingTransition(R.anim.startgalleryactivity,
						R.anim.finishgalleryactivity);
			}
			break;
		// Looks up the current page's URL in the disc cache and hands that entry to
		// SaveBitmapAsync to store.
		case R.id.iv_downloadimg:
			// Gif图片不支持保存。
			String getCurrentView = getCurrentView();
			if (ManyUtils.isGif(getCurrentView)) {
				Constants.showShortToast(GalleryActivity.this,
						getString(R.string.toast_gif_no_download));
			} else {

				SaveBitmapAsync mSaveBitmapAsync = new SaveBitmapAsync(
						GalleryActivity.this);
				mSaveBitmapAsync
						.execute((mDiscCacheAware.get(getCurrentView)));
			}
			break;
		}

	}

	/**
	 * Result 2 carries the grid's 0-based index, converted to 1-based: index 4 becomes mPosition 5
	 * and page index 4. In grid-first mode the first pick builds the pager; after that a pick only
	 * moves it. Result 3 closes the gallery as well.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		LogUtil.getLogger().d("requestCode:" + requestCode);
		LogUtil.getLogger().d("resultCode:" + resultCode);
		if (2 == resultCode) {
			if(mEntryFlag){
				mLeftButton.setVisibility(View.INVISIBLE);
			}else {
				mLeftButton.setVisibility(View.VISIBLE);
			}
			mPosition = data.getExtras().getInt("index") + 1;
			mTitleNumbers.setText(titlePicNumShow(mPosition).toString());
			if (mPagerAdapter == null) {
				InitView();
			} else {
				mViewPager.setCurrentItem(mPosition - 1, false);
			}
		} else if (3 == resultCode) {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Worker thread that turns the loader's region object into bitmaps. It sets ARGB_8888 options,
	 * lets BitmapUtils pick a sample size for the object, decodes the pieces and posts them to
	 * Display through the handler.
	 */
	static class Decode extends Thread {

		private View view;
		private Object object;
		private Handler handler;

		public Decode(View view, Object object, Handler handler) {
			this.view = view;
			this.object = object;
			this.handler = handler;
		}

		@Override
		public void run() {
			BitmapFactory.Options config = new BitmapFactory.Options();
			BitmapUtils.configOptions(config, Bitmap.Config.ARGB_8888);
			BitmapUtils.sampleOptions(config, object);
			Bitmap[] mBitmaps = BitmapUtils.decodeBitmaps(object, config);
			handler.post(new Display(view, mBitmaps));
		}
	}

	/**
	 * Runs on the handler's thread: it gives the decoded pieces to the PhotoView, hides the
	 * spinner kept in its tag and shows the view.
	 */
	static class Display implements Runnable {
		private View view;
		private Bitmap[] bitmaps;

		public Display(View view, Bitmap[] bitmaps) {
			this.view = view;
			this.bitmaps = bitmaps;
		}

		@Override
		public void run() {
			PhotoView imageView = (PhotoView) view;
			ProgressBar spinner = (ProgressBar) imageView.getTag();
			imageView.setSplitedBitmaps(bitmaps);
			spinner.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Reacts only to the getImageList URL, which must match the string posted in onCreate, and a
	 * state other than "1" closes the screen. On success the title is updated first. Then
	 * totalCount entries are read from list, each adding maxUrl for the pager and thumbUrl for the
	 * grid. With a count of 0, or after a parse error that is printed, the pager is not built.
	 */
	@Override
	protected void onHttpRequestSuccess(Object obj, String url,
			String state, String status, String data,
			String msg) {
		super.onHttpRequestSuccess(obj, url, state, status,
				data, msg);
		final String IMAGE_URL = "/sid/imageViewService/vid/getImageList?";
		if (url.equals(IMAGE_URL)) {
			if ("1".equals(state)) {
				try {
					JSONObject jo = new JSONObject(data);

					int piccount = Integer.parseInt(jo.getString("totalCount")
							.toString());
					LogUtil.getLogger().d("piccount:" + piccount);
					mTotalPics = piccount;
					mTitleNumbers.setText(titlePicNumShow(mPosition).toString());
					if (piccount != 0) {
						JSONArray jsonArr = jo.getJSONArray("list");
						for (int i = 0; i < piccount; i++) {
							JSONObject js = jsonArr.getJSONObject(i);

							LogUtil.getLogger().d(
									"mLBigPicGallerys:"
											+ js.get("maxUrl").toString());
							LogUtil.getLogger().d(
									"mLThumbPicGallerys:"
											+ js.get("thumbUrl").toString());
							mLBigPicGallerys.add(js.get("maxUrl").toString());
							mLThumbPicGallerys
									.add(js.get("thumbUrl").toString());
						}

						InitView();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			} else {
				finish();
			}
		}

	}

	/**
	 * Maps a URL to a file named after the URL's hash plus ".gif" in a hostel folder on external
	 * storage, creating the folder if needed. The same URL always gives the same path.
	 */
	private String setFilePath(String url) {
		// 解析文件名 create sdcard dir
		String fileName = String.valueOf(url.hashCode()) + ".gif";
		LogUtil.getLogger().d("fileName=" + fileName);
		File directory = Environment.getExternalStorageDirectory();
		File filePath = new File(directory, "hostel");
		if (!filePath.exists()) {
			filePath.mkdirs();
		}
		LogUtil.getLogger().d(filePath + "/" + fileName);
		return filePath + "/" + fileName;
	}

	/**
	 * 下载文件
	 * 
	 * @param url
	 */
	private void downloadFile(String url, final ProgressBar spinner,
			final GifView gifView) {
		// Uses the app's shared HTTP config. During the download the GifView is hidden and its
		// previous GIF unloaded. On success the saved file is loaded and shown with the gif_show
		// animation, and the spinner is hidden; on failure only the spinner is hidden.
		FinalHttp fh = FinalHttp.create(base.getHttpConfig());
		fh.download(url, setFilePath(url), new AjaxCallBack<File>() {
			@Override
			public void onStart(Object obj, String url) {
				super.onStart(obj, url);
				LogUtil.getLogger().d("onStart");
				spinner.setVisibility(View.VISIBLE);
				gifView.setVisibility(View.GONE);
				gifView.unloadGif();

			}

			@Override
			public void onLoading(Object obj, String url, long count,
					long current) {
				super.onLoading(obj, url, count, current);
				LogUtil.getLogger().d("onLoading");
			}

			@Override
			public void onSuccess(Object obj, String url, File file) {
				super.onSuccess(obj, url, file);
				LogUtil.getLogger().d("onSuccess");
				gifView.loadGif(file.getAbsolutePath());
				gifView.setVisibility(View.VISIBLE);
				Animation anim = AnimationUtils.loadAnimation(
						GalleryActivity.this, R.anim.gif_show);
				gifView.startAnimation(anim);
				spinner.setVisibility(View.GONE);

			}

			@Override
			public void onFailure(Object obj, String url, Throwable t,
					int errorNo, String strMsg) {
				super.onFailure(obj, url, t, errorNo, strMsg);
				LogUtil.getLogger().d("onFailure");
				spinner.setVisibility(View.GONE);

			}

		});
	}

	/**
	 * Keeps mPosition and the title counter in step with swipes by turning the 0-based page into a
	 * 1-based number.
	 */
	ViewPager.OnPageChangeListener mPageChangeListener = new ViewPager.OnPageChangeListener() {
		@Override
		public void onPageScrollStateChanged(int arg0) {

		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {

		}

		@Override
		public void onPageSelected(int arg0) {
			LogUtil.getLogger().d("---------------position-------------:" + arg0);
			mPosition = arg0 + 1;
			mTitleNumbers.setText(titlePicNumShow(mPosition).toString());
		}

	};

}
