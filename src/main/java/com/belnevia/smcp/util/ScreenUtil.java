/*
 * Converts dp to pixels with the display density, and scales bitmaps to a target width while
 * cropping their height to fit a target height, either from the top or around the middle.
 */
package com.belnevia.smcp.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class ScreenUtil {

	public static int dip2px(Context context, float dipValue){
     	 float scale = context.getResources().getDisplayMetrics().density; 
     	 // Adding 0.5 before the int cast rounds to nearest for non-negative values: 9dp at
     	 // density 1.5 gives 13.5 + 0.5 = 14.
     	 return (int)(dipValue * scale + 0.5f); 
	}
		
	/** 
	 * 根据手机的分辨率从 dp 的单位 转成为 px(像素) 
	 */  
	public static int dip2px(int dipValue){ 
		float reSize = BaseApplication.getInstance().getResources().getDisplayMetrics().density;
		return (int) ((dipValue * reSize) + 0.5);  
	}
	
	/**
	 * 宽度优先的图片缩放
	 * @param context
	 * @param bitmap
	 * @param screenWidth	需要的宽度
	 * @param screenHeight	需要的高度
	 * @return
	 */
	public static Bitmap getScreenBitmap(Context context, Bitmap bitmap, int screenWidth, int screenHeight) {  
        if(bitmap == null){  
            return null;  
        }  
        int w = bitmap.getWidth();  
        int h = bitmap.getHeight();  
        float scaleWidth = 0;    
        int needH = 0;
        try {  
        	scaleWidth = ((float)screenWidth) / bitmap.getWidth();  
        	// needH is the target height in source pixels: a 400x1000 bitmap fitted to 800x1200
        	// has scale 2 and needH 600, so rows 0 to 599 are kept and scaled to 800x1200.
        	needH = (int) (screenHeight / scaleWidth);
        	Matrix matrix = new Matrix();    
        	matrix.postScale(scaleWidth, scaleWidth);  
        	bitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h > needH ? needH : h, matrix, true);
        }catch (OutOfMemoryError e) {    
            if(bitmap != null) {    
            	bitmap.recycle();    
                bitmap = null;    
            }    
        }   
        return bitmap;  
	}
	
	/**
	 * 竖屏的相对居中的图片缩放
	 * @param context
	 * @param bitmap
	 * @param screenHeight	需要的高度
	 * @return
	 */
	public static Bitmap getPosterBitmap(Context context, Bitmap bitmap, int screenHeight) {  
        if(bitmap == null){  
            return null;  
        }  
        int w = bitmap.getWidth();  
        int h = bitmap.getHeight();  
        float scaleWidth = 0;    
        int needH = 0;
        try {  
        	DisplayMetrics mDisplayMetrics = context.getResources().getDisplayMetrics();
        	// The target width is the display's pixel width, not a parameter.
        	scaleWidth = ((float)mDisplayMetrics.widthPixels) / bitmap.getWidth();  
        	needH = (int) (screenHeight / scaleWidth);
        	Matrix matrix = new Matrix();    
        	matrix.postScale(scaleWidth, scaleWidth);  
        	int startY = 0; 
        	if(h > needH) {
        		// Centers the crop, then shifts up one row: h 1000 and needH 600 give startY 199;
        		// a difference of 1 gives -1, which the clamp sets to 0.
        		startY = (h - needH) / 2 - 1;
        		if(startY < 0) {
        			startY = 0;
        		}
        	}
        	bitmap = Bitmap.createBitmap(bitmap, 0, startY, w, h > needH ? needH : h, matrix, true);
        }catch (OutOfMemoryError e) {    
            if(bitmap != null) {    
            	bitmap.recycle();    
                bitmap = null;    
            }    
        }   
        return bitmap;  
	}
}
