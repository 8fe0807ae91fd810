/*
 * Lets a subclass get an image from the camera or the gallery, optionally crop it, and receive the
 * result through overridable hooks. A bottom dialog offers the choices, and its buttons call
 * doCamera or doGallery. Those methods record the crop choice, flag and target file URI in mConfig
 * before launching another activity. onActivityResult reads these values back to decide whether to
 * start CropImage or pass the URI to onReturnImageUri, so each launch must store them before it
 * starts. Static helpers decode a file downsampled to a pixel budget, and decodeBitmap loads a URI
 * in the background.
 */
package com.belnevia.smcp.common.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.wisedu.service.R;
import com.wisedu.service.crop.CropImage;
import com.wisedu.service.util.config.IConfig;
import com.wisedu.service.utils.L;
import com.belnevia.smcp.common.gallery.BitmapUtils;
import com.belnevia.smcp.common.gallery.DownloadAsync;
import com.belnevia.smcp.common.widget.CustomToast;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;

import java.io.File;

public class ImageUploadActivity extends UMActivity {

    /**
     * Shared by getDialog and getWallPaperDialog. Each button handler dismisses it and sets it to
     * null, so the next getDialog call inflates a new dialog.
     */
    Dialog accuseDialog = null;

    /**
     * Holds the temp_flag, temp_crop and temp_filename values that carry state from a launch into
     * onActivityResult. It is set in onCreate, so no launch method may run before that.
     */
    private IConfig mConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final BaseApplication application = (BaseApplication) getApplication();
        mConfig = application.getPreferenceConfig();
    }

    /**
     * Reuses the photo dialog and then adjusts it. getDialog must run first because it hides the
     * collect button, which this method makes visible again as the restore-default choice.
     */
    public Dialog getWallPaperDialog(int flag, boolean canRestoreDefaultImage) {
        Dialog diaglog = getDialog(flag);
        Button takeBtn = (Button) diaglog.findViewById(R.id.id_dialog_button_top);
        // Overwrites the title that getDialog has just set.
        takeBtn.setText(R.string.wallpaper_dialog_title);

        if (canRestoreDefaultImage) {
            Button restoreDefaultedBtn = (Button) diaglog.findViewById(R.id.id_dialog_button_collect);
            restoreDefaultedBtn.setText(R.string.wallpaper_dialog_restore_default);
            restoreDefaultedBtn.setVisibility(View.VISIBLE);
            restoreDefaultedBtn.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    onReturnDefaultImage();
                    accuseDialog.dismiss();
                    accuseDialog = null;
                }
            });
        }

        return diaglog;
    }

    /**
     * Returns the cached dialog or inflates a new one, then rebinds the listeners of the middle,
     * bottom and quit buttons on every call, so they capture the current flag. The middle and
     * bottom buttons start the camera and gallery, quit only dismisses, and four other buttons are
     * hidden.
     */
    public Dialog getDialog(final int flag) {
        if (accuseDialog == null) {
            accuseDialog = new Dialog(this, R.style.bottom_action_dialog_theme);
            View view = LayoutInflater.from(this).inflate(R.layout.dialog_photo_choose, null);
            accuseDialog.setContentView(view);
        }

        Button accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_top);
        accusebtn.setText(R.string.photo_dialog_title);
        accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_middle);
        accusebtn.setText(getResources().getString(R.string.photo_dialog_take_photo));
        accusebtn.setTextColor(getResources().getColor(R.color.photo_dialog_button_text));
        accusebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doCamera(flag);
                accuseDialog.dismiss();
                accuseDialog = null;
            }
        });

        accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_bottom);
        accusebtn.setText(getResources().getString(R.string.photo_dialog_from_album));
        accusebtn.setTextColor(getResources().getColor(R.color.photo_dialog_button_text));
        accusebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doGallery(flag);
                accuseDialog.dismiss();
                accuseDialog = null;
            }
        });

        accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_collect);
        accusebtn.setTextColor(getResources().getColor(R.color.photo_dialog_button_text));
        accusebtn.setVisibility(View.GONE);
        accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_delete);
        accusebtn.setVisibility(View.GONE);
        accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_close);
        accusebtn.setVisibility(View.GONE);
        accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_forward);
        accusebtn.setVisibility(View.GONE);

        accusebtn = (Button) accuseDialog.findViewById(R.id.id_dialog_button_quit);
        accusebtn.setText(R.string.cancel);
        accusebtn.setTextColor(getResources().getColor(R.color.photo_dialog_button_text));
        accusebtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                accuseDialog.dismiss();
                accuseDialog = null;
            }
        });
        return accuseDialog;
    }

    public boolean checkSDCard() {
        // The camera writes its photo to a file URI from BitmapUtils, so it needs mounted external
        // storage.
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    public void doCamera(final int flag) {
        // Flag 1 turns cropping off. Any other flag is saved as temp_flag and turns cropping on,
        // and startPhotoCrop later reads that flag to choose the crop shape.
        if (flag == 1) {
            doCamera(false);
        } else {
            mConfig.setInt("temp_flag", flag);
            doCamera(true);
        }
    }

    public void doCamera(final boolean isCrop) {
        if (!checkSDCard()) {
            CustomToast.ShowToast(ImageUploadActivity.this, getString(R.string.photo_no_sdcard_toast), 0, 50);
        } else {
            Intent imageCaptureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The camera writes to this URI instead of returning image data, so the URI is saved
            // here and read back when the result arrives.
            final Uri uri = BitmapUtils.getImageFileUri(this);
            mConfig.setString("temp_filename", String.valueOf(uri));
            mConfig.setBoolean("temp_crop", isCrop);

            L.i("ImageUploadActivity", "doCamera uri:" + uri + " isCrop:" + isCrop);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            imageCaptureIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
            // This request code must match the first case in onActivityResult.
            startActivityForResult(imageCaptureIntent, 61713);
        }
    }

    public void doGallery(final int flag) {
        // Uses the same flag rule as doCamera(int): 1 skips cropping, and any other value is saved
        // and enables it.
        if (flag == 1) {
            doGallery(false);
        } else {
            mConfig.setInt("temp_flag", flag);
            doGallery(true);
        }
    }

    /**
     * No target file is chosen here. The picked URI comes back in the result Intent, and a crop
     * output file is created only at that point.
     */
    public void doGallery(final boolean isCrop) {
        mConfig.setBoolean("temp_crop", isCrop);
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 62259);
    }

    /**
     * Creates a new output file and records the flag and file name, so the crop-result case can
     * find the cropped image.
     */
    public void startPhotoCrop(final String uriString, final int flag) {
        final Uri uri = BitmapUtils.getImageFileUri(this);
        mConfig.setInt("temp_flag", flag);
        mConfig.setString("temp_filename", String.valueOf(uri));

        startPhotoCrop(this, uriString, String.valueOf(uri));
    }

    /**
     * The crop shape comes from the saved temp_flag, which defaults to 2. Flag 3 asks for a 2:1
     * crop scaled to 640 by 320, and any other flag asks for a 1:1 crop at 160 by 160. The result
     * is written to newUriString rather than returned in the Intent.
     */
    public void startPhotoCrop(final Context context, final String uriString, final String newUriString) {
        final int flag = mConfig.getInt("temp_flag", 2);
        L.i("ImageUploadActivity", "startPhotoCrop flag:" + flag);
        Intent intent = new Intent(context, CropImage.class);
        intent.putExtra("crop", "true");

        if (flag == 3) {
            intent.putExtra("aspectX", 2);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 640);
            intent.putExtra("outputY", 320);
        } else {
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 160);
            intent.putExtra("outputY", 160);
        }

        intent.putExtra("scale", true);
        intent.putExtra("image-path", uriString);
        intent.putExtra("output", newUriString);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection

        startActivityForResult(intent, 61986);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        L.i("ImageUploadActivity", "onActivityResult resultCode:" + resultCode + " requestCode:" + requestCode);
        String strUri;
        Boolean boolCrop;
        Uri uriImage;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 61713:
                    // Camera case: the photo is already at temp_filename, so a crop uses that URI
                    // as both input and output and overwrites the original photo.
                    strUri = mConfig.getString("temp_filename", "");
                    boolCrop = mConfig.getBoolean("temp_crop", false);
                    L.i("ImageUploadActivity", "onActivityResult uri:" + strUri + " boolCrop:" + boolCrop);
                    if (boolCrop) {
                        startPhotoCrop(this, strUri, strUri);
                    } else {
                        onReturnImageUri(strUri);
                    }
                    break;
                case 62259:
                    // Gallery case: the picked URI comes from the Intent, and a crop gets a fresh
                    // output file whose name is saved for the crop case.
                    uriImage = data.getData();
                    boolCrop = mConfig.getBoolean("temp_crop", false);
                    if (boolCrop) {
                        Uri uri = BitmapUtils.getImageFileUri(this);
                        mConfig.setString("temp_filename", String.valueOf(uri));
                        startPhotoCrop(this, uriImage.toString(), uri.toString());
                    } else {
                        onReturnImageUri(uriImage.toString());
                    }
                    break;
                case 61986:
                    // Crop case: the cropped image is at the name saved before the crop started,
                    // whether doCamera, startPhotoCrop or the gallery case saved it.
                    strUri = mConfig.getString("temp_filename", "");
                    L.i("ImageUploadActivity", "onActivityResult crop:" + strUri);
                    onReturnImageUri(strUri);
                    break;
            }
        }
    }

    public void onReturnDefaultImage() {
        // implements this method in child activity
    }

    /**
     * Receives a camera file URI, a picked gallery URI or a crop output URI, each as a string.
     */
    public void onReturnImageUri(final String uri) {
        // implements this method in child activity
    }

    public void onReturnBitmap(final String uri, final ImageView imageView, final Bitmap bitmap, final File bitmapFile) {
        // implements this method in child activity
    }

    /**
     * Loads the URI in a DownloadAsync task. When it finishes, a non-null bitmap is saved to a
     * file, and the hook gets the original string, the view, the bitmap and that file; both bitmap
     * and file are null when loading failed.
     */
    public void decodeBitmap(final Context context, final String uri, final ImageView imageView) {
        DownloadAsync task = new DownloadAsync(context, imageView, new DownloadAsync.FinishListener() {
            public void onFinish(final Uri inputUri, final Bitmap bitmap) {
                L.i("ImageUploadActivity", "loadAsync uri:" + inputUri + " bitmap:" + bitmap);
                File file = null;
                if (bitmap != null) {
					file = BitmapUtils.saveBitmap(context, bitmap);
				}
                onReturnBitmap(uri, imageView, bitmap, file);
            }
        });
        final Uri inputUri = Uri.parse(uri);
        task.execute(inputUri);
    }

    /**
     * Decodes a local file path into a bitmap whose pixel count stays near size squared. Returns
     * null when decoding fails or throws, including on OutOfMemoryError.
     */
    public static Bitmap GetLocalOrNetBitmap(String url, int size) {
        LogUtil.getLogger().d("-------GetLocalOrNetBitmap-method-------");
        Bitmap bmp = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        LogUtil.getLogger().d("url="+url+"================");
        // first pass only reads the image size
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(url, opts);
        // The bounds-only pass fills outWidth and outHeight, which the sample-size calculation
        // needs. A size of 0 makes the budget 0, so the division becomes infinite and casts to the
        // largest int.
        opts.inSampleSize = computeInitialSampleSize(opts, -1, size * size);
        opts.inJustDecodeBounds = false;
        try {
            bmp = BitmapFactory.decodeFile(url, opts);
        } catch (OutOfMemoryError err) {
            err.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.getLogger().d("bmp=null------"+(bmp == null?true:false));
        return bmp;
    }
    public static int computeInitialSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        LogUtil.getLogger().d("-----computeInitialSampleSize------method------");
        double w = options.outWidth;
        double h = options.outHeight;
        // Finds the smallest whole factor whose square brings the pixel count down to
        // maxNumOfPixels or below; -1 means no limit and gives 1. For example, 2000 by 1500 with a
        // budget of 250,000 gives sqrt(12), about 3.46, rounded up to 4, so the decoded image is
        // about 500 by 375.
        int lowerBound = (maxNumOfPixels == -1) ? 1 : (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        LogUtil.getLogger().d("---------lowerBound=="+lowerBound);
        return lowerBound;
    }
}
