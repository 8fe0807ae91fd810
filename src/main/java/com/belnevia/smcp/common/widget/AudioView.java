/*
 * Shows the voice, video and attachment entries of an item and plays the voice clip through the
 * shared MediaPolicy instance. Tapping the voice entry pauses, resumes, or downloads the clip to
 * external storage and starts it. While the clip plays, a Handler message re-runs
 * startPlayProgressUpdater each second, advancing the shown time until it equals audioTime. The
 * view receives playback state callbacks only while attached and ignores other paths. Because the
 * cache path depends only on the URL, checkMedia can pick up a clip another instance is already
 * playing.
 */
package com.belnevia.smcp.common.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.wisedu.service.utils.MediaPolicy;
import com.belnevia.smcp.R;
import com.belnevia.smcp.common.activity.WebViewActivity;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class AudioView extends LinearLayout implements MediaPolicy.PlayStateChangedListener{

	private ImageView audioPlay;
	private RelativeLayout musicLayout, videoLayout, attachmentLayout;
	private TextView music, video, attachment;
	private ProgressBar progress;
	/**
	 * isPause marks a clip paused from this view, so the next tap resumes it. isRestart lets one
	 * progress tick run even when isPlaying reports false, and that tick clears it.
	 */
	boolean isPause = false, isRestart = false;
	private MediaPolicy mMediaPolicy;
	private Context mContext;
	public String audioPath = "";
	private String TAG = "AudioView";
	public String audioTime = "00:00";
	private File dateFile;
	private String videoName = "", videoUrl = "", attachmentName = "";
	private AnimationDrawable animationDrawable = null;
	private boolean isDetail = false;

	/**
	 * Fields are assigned before the manual onFinishInflate call because findView reads audioPath,
	 * audioTime, the video fields and isDetail. mMediaPolicy is fetched afterwards, and
	 * checkMedia, which needs it, runs last.
	 */
	public AudioView(Context context, AttributeSet attrs, String mAudioPath,
			String audioTime, String videoName, String videoUrl,
			String attachmentName, boolean isDetail) {
		super(context, attrs);
		mContext = context;
		audioPath = mAudioPath;
		this.audioTime = audioTime;
		this.videoName = videoName;
		this.videoUrl = videoUrl;
		this.attachmentName = attachmentName;
		this.isDetail = isDetail;
		onFinishInflate();
		mMediaPolicy = MediaPolicy.getInstance(context);
		if (isDetail){
			checkMedia();
		}
	}

	@Override
	protected void onFinishInflate() {
		LayoutInflater.from(mContext).inflate(R.layout.audio_layout, this);
		findView();
		if (isDetail) {
			setListener();
		}
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// The listener is registered only while attached, so state callbacks reach only attached
		// views.
		mMediaPolicy.addStateListener(this);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		mMediaPolicy.removeStateListener(this);
	}

	private void findView() {
		audioPlay = (ImageView) findViewById(R.id.audio_play);
		musicLayout = (RelativeLayout) findViewById(R.id.musicLayout);
		videoLayout = (RelativeLayout) findViewById(R.id.videoLayout);
		attachmentLayout = (RelativeLayout) findViewById(R.id.attachmentLayout);
		progress = (ProgressBar) findViewById(R.id.audio_progress);
		music = (TextView) findViewById(R.id.music);
		video = (TextView) findViewById(R.id.video);
		attachment = (TextView) findViewById(R.id.attachment);

		// An entry shows only when its strings are non-null and non-empty, and video needs both a
		// name and a URL.
		if (isDetail) {
			if (audioPath != null && audioPath.length() > 0) {
				musicLayout.setVisibility(VISIBLE);
				music.setText(audioTime);
			} else {
				musicLayout.setVisibility(GONE);
			}
			if (videoName != null && videoName.length() > 0 && videoUrl != null
					&& videoUrl.length() > 0) {
				videoLayout.setVisibility(VISIBLE);
				video.setText(videoName);
			} else {
				videoLayout.setVisibility(GONE);
			}
		} else {
			// Outside detail mode no click listeners are set; the rows are made non-focusable and
			// get fixed icons.
			musicLayout.setFocusable(false);
			videoLayout.setFocusable(false);
			attachmentLayout.setFocusable(false);
			if (audioPath != null && audioPath.length() > 0) {
				musicLayout.setVisibility(VISIBLE);
				music.setText(audioTime);
				audioPlay.setBackgroundResource(R.drawable.com_bt_horn_1);
			} else {
				musicLayout.setVisibility(GONE);
			}
			if (videoName != null && videoName.length() > 0 && videoUrl != null
					&& videoUrl.length() > 0) {
				videoLayout.setVisibility(VISIBLE);
				video.setText(videoName);
				video.setCompoundDrawablesWithIntrinsicBounds(R.drawable.com_bt_video_1, 0, 0, 0);
			} else {
				videoLayout.setVisibility(GONE);
			}
		}
		if (attachmentName != null && attachmentName.length() > 0) {
			attachmentLayout.setVisibility(VISIBLE);
			attachment.setText(attachmentName);
		} else {
			attachmentLayout.setVisibility(GONE);
		}
	}

	private void setListener() {
		music.setOnClickListener(audioClick);
		audioPlay.setOnClickListener(audioClick);
		video.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (videoUrl.length() > 0) {
							LogUtil.getLogger().d("videoUrl=" + videoUrl);
							LogUtil.getLogger().d("videoName=" + videoName);
							// On API 14 and above the URL opens in WebViewActivity, both as the
							// "url" extra and as intent data. Older versions send it to whatever
							// handles ACTION_VIEW.
							if (Build.VERSION.SDK_INT >= 14) {
								Intent intent = new Intent(mContext,
										WebViewActivity.class);
								intent.putExtra("url", videoUrl);
								intent.putExtra("titleRightFlag", false);
								intent.setData(Uri.parse(videoUrl));
								mContext.startActivity(intent);
							} else {
								Uri uri = Uri.parse(videoUrl);
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								mContext.startActivity(it);
							}
						} else {
							CustomToast.ShowToast(mContext, mContext.getString(R.string.topic_text_no_media_video_address), Gravity.BOTTOM , 0 , 100);
						}
					}
				});
		attachment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				CustomToast.ShowToast(mContext, mContext.getString(R.string.topic_text_no_attachment), Gravity.BOTTOM, 0 , 100);
			}
		});
	};

	// -------------------------------------------------------------------------------

	/**
	 * @param b true 如果不只是设置时间 如果是设置00:00这种情况，控件自己就清空了
	 */
	public void startPlayProgressUpdater(boolean b, String from) {
		// While the cached file plays, b true advances the shown time from its current text, and b
		// false restarts it from "00:00". Either way message 1 is queued for one second later. The
		// handler calls back with b true, so the loop repeats each second until playback stops and
		// isRestart is false.
		if (dateFile != null
				&& mMediaPolicy.isPlaying(dateFile.getAbsolutePath())) {
			isRestart = false;
			LogUtil.getLogger().d("music.getText().toString()=" + music.getText().toString());
			if(b){
				music.setText(strToInt(music.getText().toString()));				
			}else{
				music.setText(strToInt("00:00"));		
			}
			handler.sendEmptyMessageDelayed(1, 1000);
		} else if (isRestart) {
			isRestart = false;
			music.setText(strToInt(music.getText().toString()));
			LogUtil.getLogger().d("music.getText().toString()=" + music.getText().toString());
			handler.sendEmptyMessageDelayed(1, 1000);
		}
	}

	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				startPlayProgressUpdater(true, "startPlayProgressUpdater");
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};

	/**
	 * These fields persist across calls. A two-part time keeps the last hours value, unused there.
	 * A time with neither two nor three parts leaves allSeconds unchanged.
	 */
	int hours = 0;
	int minutes = 0;
	int seconds = 0;
	int allSeconds = 0;

	/**
	 * Returns the text for the next second: "01:05" gives 65 seconds, then ManyUtils.talkTro(66).
	 * When the text already equals audioTime, it stops the animation and playback, resets the icon
	 * and returns audioTime, which ends the tick loop. Non-numeric parts make Integer.valueOf
	 * throw NumberFormatException.
	 */
	public String strToInt(String str) {
		if (str.equals(audioTime)) {
			if (animationDrawable != null) {
				animationDrawable.stop();
			}
			audioPlay.setBackgroundResource(R.drawable.com_bt_horn_2_3);
			isRestart = false;
			if (dateFile != null
					&& mMediaPolicy.isPlaying(dateFile.getAbsolutePath())) {
				mMediaPolicy.stop(dateFile.getAbsolutePath());
			}
			return audioTime;
		}
		LogUtil.getLogger().d("str = " + str);
		String[] temp = str.split(":");
		switch (temp.length) {

		case 2:
			minutes = Integer.valueOf(temp[0]).intValue();
			seconds = Integer.valueOf(temp[1]).intValue();
			allSeconds = minutes * 60 + seconds;
			break;
		case 3:
			hours = Integer.valueOf(temp[0]).intValue();
			minutes = Integer.valueOf(temp[1]).intValue();
			seconds = Integer.valueOf(temp[2]).intValue();
			allSeconds = hours * 60 * 60 + minutes * 60 + seconds;
			break;
		}
		LogUtil.getLogger().d(
				"minutes=" + minutes + "--" + "seconds=" + seconds + "---"
						+ "allSeconds=" + allSeconds);
		return ManyUtils.talkTro((allSeconds + 1));
	}

	/**
	 * Reattaches to a clip already playing from this audio's cache path. It takes that file as
	 * dateFile, starts the animation, shows the position in seconds and restarts the ticker; for
	 * example, 12000 ms gives talkTro(12). Exceptions are only printed.
	 */
	public void checkMedia() {
		String file = setFilePath(audioPath);
		try {
			Log.d("ddd", "checkMedia");
			if (mMediaPolicy.isPlaying(file)) {
				if (dateFile == null) {
					dateFile = new File(file);
				}
				audioPlay.setBackgroundResource(R.drawable.audio_play);
				animationDrawable = (AnimationDrawable) audioPlay
						.getBackground();
				animationDrawable.start();
				music.setText(ManyUtils.talkTro(mMediaPolicy.position(file)/1000));
				startPlayProgressUpdater(true, "onPostExecute");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static boolean hasSdcard() {// 判断sd卡是否存在
		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The cases are checked in order. If the clip is playing, it is paused, the animation stops
	 * and queued ticks are dropped. If this view paused it, playback resumes and the ticker
	 * restarts. Otherwise the clip is downloaded. Without mounted storage only a toast appears.
	 */
	View.OnClickListener audioClick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			if (hasSdcard()) {
				LogUtil.getLogger().d("------SD present------");
				if (dateFile != null
						&& mMediaPolicy.isPlaying(dateFile.getAbsolutePath())) {
					Log.d("ddd", "0000000000000000000000000");
					isPause = true;
					mMediaPolicy.pause(dateFile.getAbsolutePath());
					if (animationDrawable != null) {
						animationDrawable.stop();
					}
					handler.removeMessages(1);
					audioPlay.setBackgroundResource(R.drawable.com_bt_play_2);
				} else if (isPause) {
					Log.d("ddd", "1111111111111111111111111111");
					isRestart = true;
					isPause = false;
					try {
						LogUtil.getLogger().d(
								"Path=" + dateFile.getAbsolutePath());
						mMediaPolicy.start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					audioPlay.setBackgroundResource(R.drawable.audio_play);
					animationDrawable = (AnimationDrawable) audioPlay
							.getBackground();
					animationDrawable.start();
					startPlayProgressUpdater(true, "music.setOnClickListener");
				} else {
					Log.d("ddd", "1111111111111111111111111111000000000000000000000");
					LogUtil.getLogger().d("Audio Url " + audioPath);
					downloadFile(audioPath);
				}

			} else {
				CustomToast.ShowToast(mContext, mContext.getString(R.string.topic_text_no_media_nocard), Gravity.BOTTOM , 0 , 100);
			}
		}
	};

	// -------------------------------------------------------------------------------
	private String setFilePath(String url) {
		// The file name is the URL's hashCode plus ".jpg", inside a "hostel" folder on external
		// storage that is created if missing. One URL thus always maps to one path, which
		// checkMedia and onStateChanged compare against. A negative hash keeps its minus sign.
		String fileName = String.valueOf(url.hashCode()) + ".jpg";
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
	 * While downloading to the cache path, the progress bar replaces the play button. A failure
	 * only restores the button.
	 */
	private void downloadFile(String url) {
		FinalHttp.create(BaseApplication.getInstance().getHttpConfig())
		.download(url, setFilePath(url), new AjaxCallBack<File>() {

			@Override
			public void onStart(Object obj, String url) {
				super.onStart(obj, url);
				LogUtil.getLogger().d("onStart");
				progress.setVisibility(View.VISIBLE);
				audioPlay.setVisibility(View.GONE);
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
				progress.setVisibility(View.GONE);
				audioPlay.setVisibility(View.VISIBLE);
				try {
					// The downloaded file becomes dateFile before playback, so later clicks and
					// state callbacks match its path. The ticker starts from "00:00", and an
					// exception shows a toast.
					dateFile = file;
					mMediaPolicy.setDataSource(dateFile.getAbsolutePath());
					mMediaPolicy.start();
					Runnable start = new Runnable() {
						@Override
						public void run() {
							audioPlay.setBackgroundResource(R.drawable.audio_play);
							animationDrawable = (AnimationDrawable) audioPlay.getBackground();
							animationDrawable.start();
						}
					};
					handler.postDelayed(start, 0);
					startPlayProgressUpdater(false, "onPostExecute");
				} catch (Exception e) {
					CustomToast.ShowToast(mContext, mContext.getString(R.string.topic_text_no_media_lose), Gravity.BOTTOM , 0 , 100);
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(Object obj, String url, Throwable t,
					int errorNo, String strMsg) {
				super.onFailure(obj, url, t, errorNo, strMsg);
				LogUtil.getLogger().d("onFailure");
				progress.setVisibility(View.GONE);
				audioPlay.setVisibility(View.VISIBLE);
			}
		});
	}

	/**
	 * 做多媒体的状态监听
	 */
	@Override
	public void onStateChanged(String path, int code) {
		// Callbacks for other paths are ignored. Code 1 posts an icon reset. Code 2 posts a reset
		// of text, animation and icon. Code 3 stops playback and resets in place. Code 5 plays the
		// file again with isRestart set, so the ticker resumes.
		if (dateFile!= null && dateFile.getAbsolutePath().equals(path)) {
			switch (code) {
			case 1:
				Runnable onError = new Runnable() {
					@Override
					public void run() {
						audioPlay.setBackgroundResource(R.drawable.com_bt_horn_2_3);
					}
				};
				handler.postDelayed(onError, 0);
				break;
			case 2:
				Runnable completion = new Runnable() {
					@Override
					public void run() {
						music.setText(audioTime);
						isRestart = false;
						 if (animationDrawable != null) {
	                            animationDrawable.stop();
	                        }
	                        audioPlay.setBackgroundResource(R.drawable.com_bt_horn_2_3);
					}
				};
				handler.postDelayed(completion, 0);
				break;
			case 3:
				mMediaPolicy.stop(dateFile.getAbsolutePath());
				music.setText(audioTime);
				isPause = false;
				isRestart = false;
				if (animationDrawable != null) {
					animationDrawable.stop();
				}
				LogUtil.getLogger().d("-------com_bt_horn_2_3--------");
				audioPlay.setBackgroundResource(R.drawable.com_bt_horn_2_3);
				break;
			case 5:
				isRestart = true;
				isPause = false;
				try {
					mMediaPolicy.play(dateFile.getAbsolutePath());
				} catch (Exception e) {
					e.printStackTrace();
				}
				audioPlay.setBackgroundResource(R.drawable.audio_play);
				animationDrawable = (AnimationDrawable) audioPlay.getBackground();
				animationDrawable.start();
				startPlayProgressUpdater(true, "AudioManager.AUDIOFOCUS_GAIN");
				break;
			}

		}
	}
}
