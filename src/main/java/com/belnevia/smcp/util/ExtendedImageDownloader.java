package com.belnevia.smcp.util;

import android.content.Context;

import com.nostra13.universalimageloader.core.download.BaseImageDownloader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.io.IOException;
import java.io.InputStream;

public class ExtendedImageDownloader extends BaseImageDownloader {

	public ExtendedImageDownloader(Context context) {
		super(context);
	}

	/**
	 * 
	 * 在这里对 assets 和 drawable 两种类型进行处理，其他类型交给父类处理
	 * 
	 * @see com.nostra13.universalimageloader.core.download.BaseImageDownloader#getStreamFromOtherSource(java.lang.String, java.lang.Object)
	 */
	@Override
	protected InputStream getStreamFromOtherSource(String imageUri,
			Object extra) throws IOException {
		// ofUri picks the scheme from the URI prefix; an unrecognised prefix gives UNKNOWN and
		// falls through to super.
		ImageDownloader.Scheme scheme = ImageDownloader.Scheme.ofUri(imageUri);
		if (scheme == ImageDownloader.Scheme.ASSETS) {
			return getStreamFromAssets(imageUri, extra);
		}else if(scheme == ImageDownloader.Scheme.DRAWABLE){
			return getStreamFromDrawable(imageUri, extra);
		} else {
			return super.getStreamFromOtherSource(imageUri, extra);
		}
	}

}
