package com.wisedu.service.crop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.wisedu.service.R;
import com.wisedu.service.utils.L;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops a picture. Extras read: "image-path" (uri or path of the picture), "output" (uri the
 * crop is written to), "aspectX"/"aspectY" (frame ratio; free when absent), "outputX"/"outputY"
 * with "scale" (size of the written image), "outputFormat" (Bitmap.CompressFormat name, JPEG by
 * default), "return-data" (also put the cropped bitmap in the result as "data", when it is small
 * enough to travel in the result; a larger one is read from the output uri). Ends with
 * RESULT_OK and the output uri as the result's data once the crop is written, else
 * RESULT_CANCELED.
 */
public class CropImage extends Activity implements View.OnClickListener {
	private static final int MAX_SIDE = 1024;
	/** A result travels between processes in a transaction of about 1 MB at most, shared with the rest of it. */
	private static final int MAX_RETURNED_BYTES = 512 * 1024;

	private CropImageView mCropView;
	private Bitmap mBitmap;
	private Uri mOutput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.crop_image);
		mCropView = (CropImageView) findViewById(R.id.crop_image_view);
		findViewById(R.id.crop_image_save).setOnClickListener(this);
		findViewById(R.id.crop_image_cancel).setOnClickListener(this);

		Intent intent = getIntent();
		String output = intent.getStringExtra("output");
		mOutput = output == null ? null : Uri.parse(output);
		mBitmap = decode(intent.getStringExtra("image-path"));
		if (mBitmap == null || mOutput == null) {
			L.e("CropImage", "nothing to crop: " + intent.getStringExtra("image-path"));
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		mCropView.setImage(mBitmap, intent.getIntExtra("aspectX", 0), intent.getIntExtra("aspectY", 0));
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.crop_image_save) {
			save();
		} else {
			setResult(RESULT_CANCELED);
			finish();
		}
	}

	private void save() {
		Intent intent = getIntent();
		Rect r = mCropView.getCropRect();
		Bitmap cropped = Bitmap.createBitmap(mBitmap, r.left, r.top, r.width(), r.height());
		int outX = intent.getIntExtra("outputX", 0), outY = intent.getIntExtra("outputY", 0);
		if (intent.getBooleanExtra("scale", false) && outX > 0 && outY > 0) {
			cropped = Bitmap.createScaledBitmap(cropped, outX, outY, true);
		}
		Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
		String formatName = intent.getStringExtra("outputFormat");
		if (formatName != null) {
			try {
				format = Bitmap.CompressFormat.valueOf(formatName);
			} catch (IllegalArgumentException e) {
				L.e("CropImage", "unknown outputFormat " + formatName);
			}
		}
		OutputStream out = null;
		try {
			if ("file".equals(mOutput.getScheme())) {
				File parent = new File(mOutput.getPath()).getParentFile();
				if (parent != null) {
					parent.mkdirs();
				}
			}
			out = getContentResolver().openOutputStream(mOutput);
			cropped.compress(format, 90, out);
		} catch (Exception e) {
			L.e("CropImage", "can't write " + mOutput + ": " + e);
			setResult(RESULT_CANCELED);
			finish();
			return;
		} finally {
			close(out);
		}
		Intent result = new Intent();
		result.setData(mOutput);
		if (intent.getBooleanExtra("return-data", false) && cropped.getByteCount() <= MAX_RETURNED_BYTES) {
			result.putExtra("data", cropped);
		}
		setResult(RESULT_OK, result);
		finish();
	}

	/** Decodes the picture at a uri (content:, file:) or a plain path, at most MAX_SIDE pixels wide and high. */
	private Bitmap decode(String source) {
		if (source == null) {
			return null;
		}
		Uri uri = Uri.parse(source);
		if (uri.getScheme() == null) {
			uri = Uri.fromFile(new File(source));
		}
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		InputStream in = null;
		try {
			in = getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(in, null, options);
			close(in);
			int sample = 1;
			while (options.outWidth / sample > MAX_SIDE || options.outHeight / sample > MAX_SIDE) {
				sample *= 2;
			}
			options.inJustDecodeBounds = false;
			options.inSampleSize = sample;
			in = getContentResolver().openInputStream(uri);
			return BitmapFactory.decodeStream(in, null, options);
		} catch (Exception e) {
			L.e("CropImage", "can't read " + source + ": " + e);
			return null;
		} finally {
			close(in);
		}
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (Exception e) {
				// nothing to do
			}
		}
	}
}
