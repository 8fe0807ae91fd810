/*
 * Downloads an update APK on a background thread while showing progress, then hands the file to
 * the system package installer. onCreate builds the view and starts the thread. downloadFile
 * reports start, progress, success and failure as what codes 0 to 3 through sendMessage, and the
 * Handler applies them on its own thread, updating the bar and percentage and calling the
 * IDialogClickCaller. The download thread and the UI share mFileSize, mHasDownloadSize and
 * mDownLoadControlFlag. The cancel button clears the flag, so the loop stops after its current
 * chunk.
 */
package com.belnevia.smcp.common.versionUpdate;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belnevia.smcp.R;
import com.belnevia.smcp.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Date;

public class CustomProcessDialog extends Dialog implements View.OnClickListener {

	private IDialogClickCaller mIDialogCaller;
	private Thread mThread;
	private int mDialogType = 0;

	private String mDownLoadurl = "";
	/**
	 * The name carries only the day, so two downloads on the same day write to the same path.
	 */
	static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Fixed when the dialog is constructed; it feeds both saveFileName, which installApk reads,
	 * and the file name built in downloadFile.
	 */
	private String mNowTime = getNowTime();
	private final String saveFileName = "/sdcard/update/" + mNowTime + "_updata.apk";
	private int mFileSize = 0;
	private int mHasDownloadSize = 0;
	private Button mBCancel;
	private TextView mTVDownLoadProcess;
	private ProgressBar mPProcessBar;
	private LinearLayout content;
	private Context mContext;

	public CustomProcessDialog(Context context, IDialogClickCaller caller,
			String url, int type) {
		super(context, R.style.dialog);
		mIDialogCaller = caller;
		mContext = context;
		mDialogType = type;
		mDownLoadurl = url;
	}

	private boolean mDownLoadControlFlag = true;
	/**
	 * Messages are handled on the thread that constructed the dialog. That is where the progress
	 * bar and the caller are touched, never from the download thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0x0000:
				// 下载APK开始
				LogUtil.getLogger().d("mPProcessBar.setMax(mFileSize):" + mFileSize);
				mPProcessBar.setMax(mFileSize);
				mPProcessBar.setProgress(0);
				break;
			case 0x0001:
				// 下载APK进度
				mPProcessBar.setProgress(mHasDownloadSize);
				// Multiplying before dividing keeps integer precision: 51200 of 204800 bytes gives
				// 5120000 / 204800 = 25%.
				int mt3 = (int) (mHasDownloadSize * 100 / mFileSize);
				mTVDownLoadProcess.setText(mt3 + "%");
				break;

			case 0x0002:
				// 下载APK成功
				mHasDownloadSize = 0;
				mFileSize = 0;
				mIDialogCaller.onOK(mDialogType);
				installApk();
				break;

			case 0x0003:
				// 错误
				mHasDownloadSize = 0;
				mFileSize = 0;
				mIDialogCaller.onError(mDialogType);
				break;

			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * Returns without action if no file exists at saveFileName. Otherwise it starts the installer
	 * in a new task and closes the dialog if it is still showing.
	 */
	private void installApk() {
		File apkfile = new File(saveFileName);
		if (!apkfile.exists()) {
			return;
		}
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		i.setDataAndType(Uri.fromFile(apkfile),
				"application/vnd.android.package-archive");
		mContext.startActivity(i);
		if (isShowing()) {
			dismiss();
		}
	}

	private void downloadFile() {
		try {
			String fileName = mNowTime + "_updata.apk";
			File tmpFile = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/update");
			if (!tmpFile.exists()) {
				tmpFile.mkdir();
			}

			File file = new File(Environment.getExternalStorageDirectory()
					.getPath() + "/update/" + fileName);

			URL u = new URL(mDownLoadurl);
			LogUtil.getLogger().d("url:" + u);
			URLConnection conn = u.openConnection();
			InputStream is = conn.getInputStream();
			LogUtil.getLogger().d("InputStream:" + is);
			mFileSize = conn.getContentLength();
			LogUtil.getLogger().d("mFileSize:" + mFileSize);
			// A missing or non-positive Content-Length counts as failure, because the progress
			// handler divides by mFileSize.
			if (mFileSize < 1 || is == null) {
				sendMessage(0x0003);
				return;
			}
			sendMessage(0x0000);

			FileOutputStream fos = new FileOutputStream(file);
			byte[] bytes = new byte[1024];
			while (true) {
				int len = is.read(bytes);
				if (len == -1) {
					// End of stream reports success before the streams are closed. A cancel breaks
					// out of the loop without sending 0x0002, so no success or error callback
					// follows.
					sendMessage(0x0002);
					break;
				}
				fos.write(bytes, 0, len);
				fos.flush();
				// Each chunk is at most 1024 bytes and posts one progress message.
				mHasDownloadSize += len;
				sendMessage(0x0001);
				// 用户取消下载
				if (!mDownLoadControlFlag) {
					break;
				}
			}
			is.close();
			fos.close();
		} catch (Exception e) {
			// Any exception, whether from connecting, reading or writing, posts 0x0003 so the
			// caller receives onError.
			sendMessage(0x0003);
			e.printStackTrace();
		}
	}

	private void initDownLoad() {
		mThread = new Thread(new Runnable() {
			@Override
			public void run() {
				downloadFile();
			}
		});
		mThread.start();
	}

	private void initView() {
		content = (LinearLayout) findViewById(R.id.linearlayout);
		content.setVisibility(View.GONE);
		mBCancel = (Button) findViewById(R.id.process);
		mBCancel.setOnClickListener(this);
		mTVDownLoadProcess = (TextView) findViewById(R.id.percent);
		mPProcessBar = (ProgressBar) findViewById(R.id.prossbar);
		mPProcessBar.setVisibility(View.VISIBLE);
		mPProcessBar.setIndeterminate(false);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.process:
			mIDialogCaller.onCancle(mDialogType);
			// The callback runs before the flag is cleared. The running thread sees the change
			// only after writing its current chunk.
			mDownLoadControlFlag = false;
			dismiss();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.processdialog);
		// Back cannot close the dialog, so the cancel button is the only way the user can stop the
		// download.
		setCancelable(false);
		mDownLoadControlFlag = true;
		initView();
		initDownLoad();
	}

	private void sendMessage(int what) {
		Message m = new Message();
		m.what = what;
		handler.sendMessage(m);
	}

	public static String getNowTime() {
		Date now = new Date();
		return dateFormat.format(now);
	}
}
