/*
 * Shows the gallery's thumbnail URLs in a grid and reports back which one was tapped. A tap
 * returns result code 2 with the 0-based position as index. The return button or the back key
 * returns code 3, which tells the gallery to close too, but only when the entryfalg extra was
 * true. The title shows the picture count in fullwidth parentheses.
 */
package com.belnevia.smcp.common.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;
import com.belnevia.smcp.R;

import java.util.ArrayList;

public class GridViewActivity extends UMActivity {

	private ImageView mReturnButton;
	private TextView mTitle;
	private ArrayList<String> mLThumbPicGallerys;
	private GridView mGridView;
	private int mTubCount;
	/**
	 * Set from entryfalg; it decides whether leaving without a pick sends result 3.
	 */
	private boolean mEntryGridViewFlag = false;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_gridview);
		initView();
	}

	/**
	 * Extras are read inside a try, so a failure leaves the defaults. A missing gallery_sub list
	 * gives null, which ImageAdapter counts as zero items.
	 */
	private void initView() {
		mLThumbPicGallerys = new ArrayList<String>();
		Intent intent = this.getIntent();
		try {
			mLThumbPicGallerys = intent.getStringArrayListExtra("gallery_sub");
			mTubCount = intent.getIntExtra("gallery_count", 0);
			mEntryGridViewFlag = intent.getBooleanExtra("entryfalg", false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		mGridView = (GridView) findViewById(R.id.activity_grid_view);
		mGridView
				.setAdapter(new ImageAdapter(GridViewActivity.this,
						mLThumbPicGallerys));
		mReturnButton = (ImageView) findViewById(R.id.title_return);
		mTitle = (TextView) findViewById(R.id.title_center);
		mTitle.setText(getString(R.string.gallery_title) + '\uFF08' + mTubCount
				+ '\uFF09');

		InitClickEvent();
	}

	private void InitClickEvent() {
		mReturnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mEntryGridViewFlag) {
					setResult(3);
				}
				GridViewActivity.this.finish();
			}
		});
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent();
				intent.putExtra("index", position);
				setResult(2, intent);
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Works like the return button: result 3 is set only in entry mode, then normal back
		// handling finishes the activity.
		if (keyCode == KeyEvent.KEYCODE_BACK && mEntryGridViewFlag) {
			setResult(3);
		}
		return super.onKeyDown(keyCode, event);
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds thumbnail URLs to grid cells and reuses cells through the ViewHolder stored in each
	 * cell's tag.
	 */
	public class ImageAdapter extends BaseAdapter {
		private Context mContext;
		private ArrayList<String> tnburl = new ArrayList<String>();

		public ImageAdapter(Context c, ArrayList<String> ae) {
			mContext = c;
			tnburl = ae;
		}

		public int getCount() {
			return (tnburl != null) ? tnburl.size() : 0;
		}

		public Object getItem(int position) {
			return tnburl.get(position);
		}

		public long getItemId(int position) {
			// Every item reports id 0; the click handler uses position, not id.
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if (convertView == null) {
				convertView = View.inflate(mContext,
						R.layout.widget_gridview_item, null);
				holder = new ViewHolder();
				holder.image = (ImageView) convertView
						.findViewById(R.id.galleryImage);
				holder.progress = (ProgressBar) convertView
						.findViewById(R.id.loading);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final ProgressBar progressBar = holder.progress;
			// Each spinner is hidden on completion, failure or cancellation, so it shows only
			// while a load is in progress.
			imageLoader.displayImage(tnburl.get(position), holder.image, -1,
					new SimpleImageLoadingListener() {
						@Override
						public void onLoadingStarted(String imageUri, View view) {
							progressBar.setVisibility(View.VISIBLE);
						}
						@Override
						public void onLoadingFailed(String imageUri, View view,
								FailReason failReason) {
							progressBar.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingComplete(String imageUri,
								View view, Bitmap loadedImage) {
							progressBar.setVisibility(View.GONE);
						}
						@Override
						public void onLoadingCancelled(String imageUri, View view) {
							progressBar.setVisibility(View.GONE);
						}
					});
			return convertView;
		}
	}

	static class ViewHolder {
		ImageView image;
		ProgressBar progress;
	}

}
