/*
 * Shows one image from a URL in a matrix-driven ImageView, fits it to a given screen size, and
 * lets the caller pan and pinch-zoom it. setScreenSize must be called first: it stores the screen
 * size, shows the ll_load layout and starts loading, either from NetImageViewCache or through a
 * background download that decodes a downsampled bitmap and caches it. Once a bitmap arrives,
 * setMainImage builds the fitted matrix and sets mScaleFlag so zooming is allowed. Touch handlers
 * rebuild mCurrentMatrix from mBackMatrix, and reflashView recomputes the on-screen bounds that
 * drag and up read.
 */
package com.belnevia.smcp.common.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.FloatMath;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.LogUtil;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Timer;

public class ImageShowView extends ImageView {
	/**
	 * Read by up: a zoom-out that leaves the drawn width below half the fitted width snaps back to
	 * the fitted matrix.
	 */
	private static float MIN_SCALE = (float) 0.5; // 最小缩小倍数
	/**
	 * Read by up: it caps the drawn width at twice the bitmap's own pixel width, not twice the
	 * fitted width.
	 */
	private static float MAX_SCALE = (float) 2.0; // 最大放大倍数
	/**
	 * Activity used to find ll_load and to show the failure toast.
	 */
	private Activity mCo;
	private String mPicUrl;
	private LinearLayout mInflater;
	private Bitmap mBitmap = null;
	/**
	 * Holds the fitted scale after setMainImage, then the pinch ratio while zoom runs.
	 */
	private float mScale = 0.0f;
	private Matrix mInitMatrix;
	private Matrix mCurrentMatrix;
	private Matrix mBackMatrix;
	/**
	 * Set to small or enlarge by zoom, then read and reset to empty by up.
	 */
	private String mZoomMode = "";// 放大缩小标记
	private PointF mFirstPoint = new PointF();
	private float mFirstDist = 0; // 初始双点距离
	private float mDeviceWidth; // 移动设备的宽度
	private float mDeviceHeight;
	private float mBitmapWidth;
	private float mBitmapHeight;
	private boolean mScaleFlag = false; // 图片加载完成后才允许缩放
	/**
	 * Screen-space edges of the drawn bitmap, refreshed by reflashView and read by drag.
	 */
	private ImageCodinate mBitmapCordinate = new ImageCodinate();
	/**
	 * Scratch copy of the image matrix: index 0 is x scale, 2 is x translation, 5 is y
	 * translation.
	 */
	private float[] values = new float[9];
	/**
	 * Current drawn size; the two First fields below keep the fitted size from setMainImage.
	 */
	private float mBitmapCastWidth;
	private float mBitmapCastHeight;
	private float mBitmapFirseCastWidth;
	private float mBitmapFirseCastHeight;
	private Timer timer = new Timer();
	private Matrix mInitMaxMatrix;

	private class ImageCodinate {
		private int left;
		private int right;
		private int top;
		private int bottom;
	}

	public ImageShowView(Context context) {
		super(context);
	}

	public ImageShowView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Needs an activity whose layout holds an ll_load LinearLayout; width and height are the area
	 * the image is fitted into. This view stays hidden until a bitmap is applied.
	 */
	public void setScreenSize(Activity co, int width, int height, String picUrl) {
		mCo = co;
		mInflater = (LinearLayout) mCo.findViewById(R.id.ll_load);
		mInflater.setVisibility(View.VISIBLE);
		setVisibility(View.GONE);
		mDeviceWidth = width;
		mDeviceHeight = height;
		LogUtil.getLogger().d("mDeviceWidth:" + width);
		LogUtil.getLogger().d("mDeviceHeight:" + height);
		setImageUrl(picUrl);
	}

	private void setMainImage(Bitmap bitmap) {
		mCurrentMatrix = new Matrix();
		mInitMatrix = new Matrix();
		mBackMatrix = new Matrix();
		mInitMaxMatrix = new Matrix();
		if (null != mBitmap && !mBitmap.isRecycled()) {
			mBitmap = null;
		}
		mBitmap = bitmap;
		mBitmapWidth = mBitmap.getWidth();
		mBitmapHeight = mBitmap.getHeight();
		LogUtil.getLogger().d("mBitmapWidth:" + mBitmapWidth);
		LogUtil.getLogger().d("mBitmapHeight:" + mBitmapHeight);
		// Only shrinks, never enlarges. For a 2000x1000 bitmap on a 1080x1920 screen it is wider
		// than tall, so the scale is 1080/2000 = 0.54; for 1000x3000 it is 1920/3000 = 0.64, and
		// the 640 width fits, so that scale stays.
		if (mBitmapWidth > mDeviceWidth || mBitmapHeight > mDeviceHeight) {
			if (mBitmapWidth > mBitmapHeight) {

				mScale = mDeviceWidth / mBitmapWidth;
			} else {
				mScale = mDeviceHeight / mBitmapHeight;

				if (mBitmapWidth * mScale > mDeviceWidth) {
					mScale = mDeviceWidth / mBitmapWidth;
				}

			}
		} else {
			mScale = 1.0f; // 不需要缩放
		}
		LogUtil.getLogger().d("mScale:" + mScale);
		// Centering first and then scaling about the screen center keeps the image centered at any
		// scale.
		mCurrentMatrix.postTranslate((mDeviceWidth - mBitmapWidth) / 2,
				(mDeviceHeight - mBitmapHeight) / 2);
		mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth / 2,
				mDeviceHeight / 2);
		// mInitMatrix is what up restores to; mBackMatrix is the base the next gesture builds on.
		mInitMatrix.set(mCurrentMatrix); // 最小
		mBackMatrix.set(mCurrentMatrix);
		mInitMaxMatrix.set(mCurrentMatrix);
		mInitMaxMatrix.postTranslate((mDeviceWidth - mBitmapWidth) / 2,
				(mDeviceHeight - mBitmapHeight) / 2);
		mInitMaxMatrix.setScale(MAX_SCALE, MAX_SCALE, mDeviceWidth / 2,
				mDeviceHeight / 2);
		// Fitted size, used by up for the minimum-size check.
		mBitmapFirseCastWidth = mBitmapWidth * mScale;
		mBitmapFirseCastHeight = mBitmapHeight * mScale;
		reflashView();
	}

	/*
	 * 刷新图像
	 */

	public void reflashView() {
		// values[0] sizes both width and height because every scale applied here is uniform; edges
		// are truncated to int.
		setImageMatrix(mCurrentMatrix);
		getDrawable().getBounds();
		getImageMatrix().getValues(values);
		mBitmapCastWidth = mBitmapWidth * values[0];
		mBitmapCastHeight = mBitmapHeight * values[0];
		mBitmapCordinate.left = (int) values[2];
		mBitmapCordinate.top = (int) values[5];
		mBitmapCordinate.right = (int) (mBitmapCordinate.left + mBitmapCastWidth);
		mBitmapCordinate.bottom = (int) (mBitmapCordinate.top + mBitmapCastHeight);

	}

	/**
	 * 从缓存或网络获取图像
	 * 
	 */
	private void setImageUrl(String imageURL) {
		mPicUrl = imageURL;
		loadImage(imageURL);
	}

	/**
	 * A cache hit is applied at once on the calling thread; a miss starts an asynchronous
	 * download.
	 */
	private void loadImage(String url) {
		LogUtil.getLogger().d("loadImage url:" + url);
		if (NetImageViewCache.getInstance().isBitmapExit(url)) {
			LogUtil.getLogger().d("loadImage has cache");
			Bitmap cacheBitmap = NetImageViewCache.getInstance().get(url);
			LogUtil.getLogger().d("loadImage bitamap!!!");
			mInflater.setVisibility(View.GONE);
			setVisibility(View.VISIBLE);
			this.setImageBitmap(cacheBitmap);
			setMainImage(cacheBitmap);
			mScaleFlag = true;
		} else {
			new NetImageDownLoad().execute(mPicUrl);

		}
	}

	/**
	 * 获取下载下来的图片地址
	 */
	public Uri DownLoadUrl() {
		// Returns the local path the cache reports for the current URL.
		return NetImageViewCache.getInstance().DownLoadLocalPath(mPicUrl);
	}

	/**
	 * 从网络获取图片
	 */
	private class NetImageDownLoad extends AsyncTask<String, Void, Bitmap> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();

		}

		/**
		 * Runs off the main thread and opens the URL twice, once to read only the dimensions and
		 * once to decode. IO, bad-URL and out-of-memory failures are printed and leave null, which
		 * onPostExecute reports with a toast.
		 */
		@Override
		protected Bitmap doInBackground(String... params) {
			Bitmap bitmap = null;
			float Scale = 0f;
			float InvertedScale = 0f;
			int castBitmapWeight = 0;
			int castBitmapHeight = 0;
			URL myFileUrl = null;
			try {
				myFileUrl = new URL(params[0]);
				InputStream is = myFileUrl.openConnection().getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);
				BitmapFactory.Options opts = new BitmapFactory.Options();
				opts.inJustDecodeBounds = true;
				BitmapFactory.decodeStream(bis, null, opts);
				LogUtil.getLogger().d("opts.outWidth:" + opts.outWidth);
				LogUtil.getLogger().d(" opts.outHeight:" + opts.outHeight);

				// Same fit rule as setMainImage, applied to the reported dimensions.
				if (opts.outWidth > mDeviceWidth || opts.outHeight > mDeviceHeight) {
					if (opts.outWidth > opts.outHeight) {

						Scale = mDeviceWidth / opts.outWidth;
					} else {
						Scale = mDeviceHeight / opts.outHeight;

						if (opts.outWidth * Scale > mDeviceWidth) {
							Scale = mDeviceWidth / opts.outWidth;
						}
					}
				} else {
					Scale = 1.0f;
				}
				LogUtil.getLogger().d(" Scale:" + Scale);
				// The inverse becomes the sample size through an int cast: 4000 wide on 1080 gives
				// 0.27, inverse 3.7, sample size 3. An image that already fits gives 1 and is
				// decoded at full size.
				InvertedScale = 1 / Scale;
				castBitmapHeight = (int) (opts.outHeight * Scale);
				castBitmapWeight = (int) (opts.outWidth * Scale);
				LogUtil.getLogger().d("castBitmapHeight:" + castBitmapHeight);
				LogUtil.getLogger().d(" castBitmapWeight:" + castBitmapWeight);
				// 用第一次计算的压缩比作为采样率
				opts.inSampleSize = (int) InvertedScale;
				opts.inJustDecodeBounds = false;
				LogUtil.getLogger().d("opts.inSampleSize:" + opts.inSampleSize);
				// The bounds pass has consumed this stream, so a fresh connection is opened for
				// the real decode.
				is.close();
				bis.close();

				is = myFileUrl.openConnection().getInputStream();
				bis = new BufferedInputStream(is);
				bitmap = BitmapFactory.decodeStream(bis, null, opts);
				is.close();
				bis.close();

			} catch (OutOfMemoryError e) {

				e.printStackTrace();
			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} finally {

				LogUtil.getLogger().d("finally！！！！！！！！！！");
			}
			return bitmap;
		}

		/**
		 * Runs on the main thread with the result of doInBackground.
		 */
		@Override
		protected void onPostExecute(final Bitmap result) {
			if (result != null) {
				Runnable runable = new Runnable() {
					@Override
					public void run() {
						mInflater.setVisibility(View.GONE);
						setVisibility(View.VISIBLE);
						setImageBitmap(result);
						LogUtil.getLogger().d("put!!!!!mPicUrl:" + mPicUrl);

						setMainImage(result);

						mScaleFlag = true;
					}
				};
				// The view update runs after this method returns, so the put into the cache below
				// happens first.
				handler.postDelayed(runable, 0);
				NetImageViewCache.getInstance().put(mPicUrl, result, true);
				LogUtil.getLogger().d("onPostExecute done。。。。。。。。。。。。。。。。");
			} else {
				// On failure the loader is hidden but this view stays gone, and no zoom is
				// enabled.
				mInflater.setVisibility(View.GONE);
				CustomToast.ShowToast(mCo, mCo
						.getString(R.string.pic_shows_isnot_exit),
						Gravity.BOTTOM, 0, 100);

			}
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Void... values) {
			super.onProgressUpdate(values);
		}
	}

	/**
	 * Needs an event with at least two pointers. Under 10 pixels the baseline matrix is left as it
	 * was, while mFirstDist still becomes the divisor for zoom.
	 */
	public float setFirstDist(MotionEvent event) {
		mFirstDist = spacing(event);
		if (mFirstDist > 10f)
			mBackMatrix.set(mCurrentMatrix);
		return mFirstDist;
	}

	// 计算两点之间的距离
	private float spacing(MotionEvent event) {
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return FloatMath.sqrt((x * x + y * y));
	}

	// 滚动
	private float mLastEventX = 0;
	private float mLastEventY = 0.1f;

	/**
	 * Starts a one-finger gesture. Zeroing mLastEventX makes drag's first step count as a
	 * rightward move for any positive x.
	 */
	public void init(MotionEvent event) {
		mBackMatrix.set(mCurrentMatrix);
		mFirstPoint.set(event.getX(), event.getY());
		mLastEventX = 0;
		mLastEventY = 0;
	}

	/**
	 * The ratio is taken against the gesture's starting distance and applied to mBackMatrix, so
	 * moves do not compound. A spread from 200 to 300 pixels gives 1.5 about the screen center. At
	 * 10 pixels or less, or before loading ends, it only refreshes.
	 */
	public void zoom(MotionEvent event) {
		float dist = spacing(event); // 得到了当前的距离
		if (dist > 10f & mScaleFlag) {
			mCurrentMatrix.set(mBackMatrix);
			mScale = dist / mFirstDist;
			if (mScale < 1.0f) {
				mZoomMode = "small";
				mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth / 2,
						mDeviceHeight / 2);
			} else {
				mZoomMode = "enlarge";
				mCurrentMatrix.postScale(mScale, mScale, mDeviceWidth / 2,
						mDeviceHeight / 2);
			}
		}
		reflashView();
	}

	/**
	 * Each call restarts from mBackMatrix and applies the full offset from mFirstPoint, not the
	 * step since the last event.
	 */
	public void drag(MotionEvent event) {
		// 处理图片位移的矩阵变化,并根据位移距离刷新ｕｉ
		mCurrentMatrix.set(mBackMatrix);

		// 判断图片的边界情况
		if ((mBitmapCordinate.left >= 0 && mBitmapCordinate.right <= mDeviceWidth)
				|| (mBitmapCordinate.top >= 0 && mBitmapCordinate.bottom <= mDeviceHeight)) {
			// If the height fits, only horizontal movement is possible, and only when the width
			// overflows. Otherwise the width fits and the height overflows, so only vertical
			// movement follows the finger.
			if (mBitmapCordinate.top >= 0
					&& mBitmapCordinate.bottom <= mDeviceHeight) {

				if (mBitmapCordinate.left < 0 || mBitmapCordinate.right > mDeviceWidth) {
					LogUtil.getLogger().d("3");
					LogUtil.getLogger().d(
							"3+++:" + event.getX() + " mLastEventX:" + mLastEventX
									+ " mBitmapCordinate.lef:"
									+ mBitmapCordinate.left);
					// When only the width overflows, movement follows the finger only while it
					// moves right with the left edge off screen, or left with the right edge off screen.
					if ((event.getX() - mLastEventX > 0 && mBitmapCordinate.left < 0)
							|| (event.getX() - mLastEventX < 0 && mBitmapCordinate.right > mDeviceWidth)) {

						LogUtil.getLogger().d("==================");
						mCurrentMatrix.postTranslate(event.getX()
								- mFirstPoint.x, 0);
					}
				}
			} else {
				LogUtil.getLogger().d("mBitmapCordinate.top：" + mBitmapCordinate.top);
				LogUtil.getLogger().d(
						"mBitmapCordinate.bottom :" + mBitmapCordinate.bottom);
				LogUtil.getLogger().d("mDeviceHeight:" + mDeviceHeight);

				mCurrentMatrix.postTranslate(0, event.getY() - mFirstPoint.y);
			}

		} else { // 缩放情况下，进行移动
			// Both dimensions overflow, so the image follows the finger on both axes.
			LogUtil.getLogger().d("1");
			mCurrentMatrix.postTranslate(event.getX() - mFirstPoint.x, event.getY() - mFirstPoint.y);
		}
		reflashView();

		// Stored for the direction test on the next call.
		mLastEventX = event.getX();
		mLastEventY = event.getY();
	}

	/**
	 * Zoom-out example: fitted width 540, released at 250, which is below 270, so the fitted
	 * matrix is restored. Zoom-in example: bitmap 1000 wide drawn at 2500, over 2000, so it is
	 * rescaled by 0.8 about the center.
	 */
	public void up(MotionEvent event) {
		// 判断当前矩阵的位置的大小是否小于initmatrix的大小，是的话，取消操作。
		if ((mZoomMode.equals("small")) && (mBitmapCastWidth < (mBitmapFirseCastWidth * MIN_SCALE))) {
			mCurrentMatrix.set(mInitMatrix);
			LogUtil.getLogger().d(" 缩小后，松开!!!!");
		} else if ((mZoomMode.equals("enlarge")) && (mBitmapCastWidth > (mBitmapWidth * MAX_SCALE))) {
			LogUtil.getLogger().d("现在变化的宽度：" + mBitmapCastWidth);
			LogUtil.getLogger().d("限制的最大的宽度：" + (mBitmapWidth * MAX_SCALE));
			float tempScale = mBitmapWidth * MAX_SCALE / mBitmapCastWidth;
			mCurrentMatrix.postScale(tempScale, tempScale, mDeviceWidth / 2, mDeviceHeight / 2);
			LogUtil.getLogger().d(" 放大后，松开!!!!");
			
		}
		// Cleared so that a later release with no zoom leaves the matrix alone.
		mZoomMode = "";
		reflashView(); // reflash view，防止显示错误
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	/**
	 * Recycles the held bitmap and then clears the whole shared cache, not only this URL.
	 */
	public void recycleBitmap() {
		if (null != mBitmap && !mBitmap.isRecycled()) {
			LogUtil.getLogger().d("recycleBitmap!!!!!!!!!!!!!!!!!!!!!!!!!!!");
			mBitmap.recycle();
			mBitmap = null;
			
			
		}
		NetImageViewCache.getInstance().clear();
		
	}
}
