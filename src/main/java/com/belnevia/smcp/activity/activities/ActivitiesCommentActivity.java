/*
 * Builds and posts a comment made of text, emoticons, one photo, one recorded audio clip and
 * @-mentions. On publish, the photo and the audio are each uploaded first through postObj, and
 * onHttpRequestSuccess routes every response by its URL. sendFile stores each returned file id and
 * sets isSendPhoto or isSendAudio back to true. When both flags are true, message 120 builds the
 * AjaxParams and posts them to the requestUrl taken from the intent. Recording and playback follow
 * audioState (0 ready, 1 recording, 2 recorded, 3 playing), and two Timers post per-second tick
 * messages to mHandler, which updates the views on the main thread.
 */
package com.belnevia.smcp.activity.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;

import com.belnevia.smcp.R;
import com.belnevia.smcp.activity.entity.AtListEntity;
import com.belnevia.smcp.activity.entity.PhotoList;
import com.belnevia.smcp.activity.movement.MovementDetailActivity;
import com.belnevia.smcp.activity.selected.SelectedTopicActivity;
import com.belnevia.smcp.common.activity.GalleryActivity;
import com.belnevia.smcp.common.activity.ImageUploadActivity;
import com.belnevia.smcp.common.media.EnvironmentShare;
import com.belnevia.smcp.common.widget.ExpressionAdapter;
import com.belnevia.smcp.util.BaseApplication;
import com.belnevia.smcp.util.Constants;
import com.belnevia.smcp.util.ExpressionUtil;
import com.belnevia.smcp.util.LogUtil;
import com.belnevia.smcp.util.ManyUtils;
import com.belnevia.smcp.util.PreferencesUtil;
import com.belnevia.smcp.util.ScreenUtil;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Pattern;

import net.tsz.afinal.http.AjaxParams;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends ImageUploadActivity and relies on inherited members it calls but does not define here:
 * decodeBitmap, imageLoader, getDialog, get, post, postObj, configTimeout and the
 * onReturnImageUri, onReturnBitmap and onHttpRequestSuccess callbacks.
 */
public class ActivitiesCommentActivity extends ImageUploadActivity {
	// 标题栏按钮
	private Button leftBtn, rightBtn;
	private TextView middleText;
	// 输入区域
	private Button expressionBtn, photoBtn, audioBtn, delContent,imageAudio,
			delAudioBtn, atBtn,delImgBtn;
	// 内容区域
	private EditText commentContent;
	// 表情区域
	private RelativeLayout photoLayout, expressionLayout, shareLayout,
			audioLayout;
	private ViewPager viewPager;
 
	public LinearLayout commendExprossionPageSelect;
	// 图片
	private ImageView imageView;
	// 录音文字
	private TextView photoNumText, audioTimeText, audioInstructionsText;
	// 记录录音文件ID
	private String audioId = "";
	// 应用上下文
	private BaseApplication base;
	// 录音文件
	private File audioFile;
	// 是否同步分享
	private CheckBox isShareBox;

	/** 传递过来的参数开始 */
	private String imageId = "", idPost = "", idActivity = "";
	/**
	 * Cursor position in commentContent, captured when the @ panel opens; the chosen mention is
	 * later inserted at this offset.
	 */
	private int focusIndex = 0;
	private String idSubject = "";
	private String idComment = "";
	/**
	 * The extras in this group are optional. Only idSubject is always posted; idComments,
	 * idActComment and idComment are added to the request only when they are non-empty.
	 */
	private String idComments = "";
	private String idActComment = "";
	/**
	 * strImgPath is the local path of the chosen photo, and an empty string means there is no
	 * photo. idName is the request parameter name under which idPost is sent, and it stays
	 * "idPost" unless the intent overrides it.
	 */
	private String strImgPath = "", idName = "idPost";
	/**
	 * Comment endpoint taken from the intent, also used in onHttpRequestSuccess to recognise the
	 * response to the post.
	 */
	private String requestUrl = "";
	/**
	 * curPage is the visible emoticon page and PageCount is the number of 24-item pages.
	 * timeSecond counts recorded seconds starting at 1, mTimeSecond counts playback seconds, and
	 * audioTime is the recording limit (30 unless recordInfo supplies one).
	 */
	private int curPage = 0, PageCount = 0, timeSecond = 1, mTimeSecond = 0,
			audioTime = 30;
	private ExprossionAdapter expressionAdapter;
	private GridView expressionGrid;
	/**
	 * Default shared preferences, used for the login check before posting and to store
	 * last_share_is_true after a successful post.
	 */
	private SharedPreferences shre;
	/**
	 * isExpression is true only while the emoticon panel is open, and the emoticon button uses it
	 * as a toggle. isOK is false while recording or playback ticks run, and the publish button
	 * does nothing while it is false.
	 */
	private boolean isExpression = false, isOK = true;
	// 是否可以发布
	private boolean isSendPhoto = true, isSendAudio = true;
	// 录音状态():开始录音 1：（结束录音+完成录音）2：开始播放录音 3：关闭录音
	private int audioState = 0;
	/**
	 * A single recorder is created with the activity and reused for every recording. It is reset
	 * after a failed start and released in onDestroy.
	 */
	private MediaRecorder mediaRecorder = new MediaRecorder();
	/**
	 * A new player is created for each playback tap in state 2.
	 */
	private MediaPlayer mediaPlayer = null;
	// 定时器
	private Timer timer, t;
	// 定时器任务s
	private TimerTask timeTask, tk;
	/**
	 * Flat list of every emoticon; the entry for a grid cell is found at curPage * 24 + position.
	 */
	private List<Map<String, Object>> expressionList;
	private ExpressionUtil eu;

	/**
	 * Always sent as "1" in the comment request; nothing in this class changes it.
	 */
	private String isPubLocation = "1";

	// 图片个数
	private int photoNum = 0;
	private InputMethodManager im;
	/**
	 * Static flag that this class only reads and clears: when onRestart finds it true, the photo
	 * is discarded.
	 */
	public static boolean isRemovePhoto = false;
	/**
	 * "1" forces the share checkbox off in findView; any other value keeps the checkbox's layout
	 * default.
	 */
	private String isComment = "0";
	private RelativeLayout atLayout, wholeLayout;
	private EditText atInput;
	private ListView atListView;
	private TextView search;
	private AtListAdapter atAdapter;
	/**
	 * Cached mention candidates. While empty, opening the @ panel fetches them through message
	 * 118, and getAtFindList replaces the list with the server result.
	 */
	private List<AtListEntity> atList = new ArrayList<AtListEntity>();
    /**
     * key is the search term appended to atFindUrl and is reset to "" after a search result
     * returns. atFindUrl is kept so that its response can be matched by URL.
     */
    private String key = "", atFindUrl = "";
    
	/** 传递过来的参数结束 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Called before super.onCreate so the inherited global gesture handling is switched off
		// before the base setup runs.
		disableGestureDetector();// 关闭全局手势识别
		super.onCreate(savedInstanceState);
		setContentView(R.layout.comment);
		// 取消输入键盘自动弹出
		this.acceptCommentShowDisable();
		// Application object whose progress dialog is shown while uploading or posting, and
		// dismissed on failure or on the final result.
		base = (BaseApplication) getApplication();
		shre = PreferenceManager.getDefaultSharedPreferences(this);

		// Every missing extra becomes "". isComment defaults to "0", and idName keeps "idPost" when
		// it is absent.
		try {
			idPost = getIntent().getStringExtra("idPost") == null ? "" : this
					.getIntent().getStringExtra("idPost");
			idActivity = getIntent().getStringExtra("idActivity") == null ? ""
					: this.getIntent().getStringExtra("idActivity");
			requestUrl = getIntent().getStringExtra("requestUrl") == null ? ""
					: this.getIntent().getStringExtra("requestUrl");
			idName = getIntent().getStringExtra("idName") == null ? idName
					: this.getIntent().getStringExtra("idName");
            
			idComments = getIntent().getStringExtra("idComments") == null ? ""
					: this.getIntent().getStringExtra("idComments");
			idActComment = getIntent().getStringExtra("idActComment") == null ? ""
					: this.getIntent().getStringExtra("idActComment");
			idSubject = getIntent().getStringExtra("idSubject") == null ? ""
					: this.getIntent().getStringExtra("idSubject");
			idComment = getIntent().getStringExtra("idComment") == null ? ""
					: this.getIntent().getStringExtra("idComment");
			isComment = getIntent().getStringExtra("isComment") == null ? "0"
					: this.getIntent().getStringExtra("isComment");
		 } catch (Exception e) {
			// Only idComments is reset here; fields already read before the exception keep their
			// values.
			idComments = "";
			e.printStackTrace();
		}
		// findView must run first, because the InputMethodManager lookup, the emoticon pager and
		// every listener use the views it binds.
		findView();
		im = (InputMethodManager) commentContent.getContext()
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		addExprossionView();
		setListener();
		// 初始化录音设置
		if (PreferencesUtil.recordInfo != null) {
			// Server-supplied record settings replace the 30-second default. A non-empty prompt
			// replaces the limit text in its own colour, and the instructions line is hidden when
			// recordInfo has none.
			audioTime = PreferencesUtil.recordInfo.getSeconds();
			if (ManyUtils.isNotEmpty(PreferencesUtil.recordInfo.getPrompt())) {
				audioTimeText.setText(PreferencesUtil.recordInfo.getPrompt());
				audioTimeText.setTextColor(getResources().getColor(
						R.color.record_aac_color2));
			}
			if (ManyUtils.isNotEmpty(PreferencesUtil.recordInfo
					.getInstructions())) {
				audioInstructionsText.setText(PreferencesUtil.recordInfo
						.getInstructions());
			} else {
				audioInstructionsText.setVisibility(View.GONE);
			}
		} else {
			// Default limit text is built from two string resources around audioTime, for example
			// the max-time prefix, then 30, then the unit.
			audioTimeText.setText(getResources().getString(
					R.string.recordMaxTimeStr2)
					+ String.valueOf(audioTime)
					+ getResources().getString(R.string.recordTimeUnitStr));
			audioInstructionsText.setVisibility(View.GONE);
		}

	}

	/**
	 * Binds every view, sets up the title bar, starts the character counter at 500, and hides the
	 * photo and audio delete buttons until there is something to delete.
	 */
	private void findView() {
		audioInstructionsText = (TextView) findViewById(R.id.audioInstructionsText);
		leftBtn = (Button) findViewById(R.id.leftBtn);
		rightBtn = (Button) findViewById(R.id.rightBtn);
		middleText = (TextView) findViewById(R.id.middleText);
		atLayout = (RelativeLayout) this.findViewById(R.id.at_bg);
		atListView = (ListView) this.findViewById(R.id.at_list_view);
		atInput = (EditText) this.findViewById(R.id.at_list_name);
		search = (TextView) this.findViewById(R.id.at_list_search);
		wholeLayout = (RelativeLayout) this.findViewById(R.id.whole_bg);
		atBtn = (Button) findViewById(R.id.atBtn);
		commentContent = (EditText) findViewById(R.id.commentContent);
		delContent = (Button) findViewById(R.id.delContent);
		expressionBtn = (Button) findViewById(R.id.expressionBtn);
		imageView = (ImageView) findViewById(R.id.imageView);
		delImgBtn = (Button) findViewById(R.id.delImgBtn);
		imageAudio = (Button) findViewById(R.id.imageAudio);
		delAudioBtn = (Button) findViewById(R.id.delAudioBtn);

		leftBtn.setBackgroundResource(R.drawable.com_bt_ttb_back);
		rightBtn.setBackgroundResource(R.drawable.com_bt_ttb_release);
		middleText.setText(getResources().getString(R.string.comment_text));
		// 500 is the character limit, also used by the tw counter and by the publish check.
		delContent.setText(String.valueOf(500));
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		// 表情分页页面
		commendExprossionPageSelect = (LinearLayout) findViewById(R.id.commendExprossionPageSelect);

		isShareBox = (CheckBox) findViewById(R.id.isShareBox);

		imageAudio.setBackgroundResource(R.drawable.com_bt_record);
		delAudioBtn.setVisibility(View.INVISIBLE);

		delImgBtn.setVisibility(View.INVISIBLE);
		shareLayout = (RelativeLayout) findViewById(R.id.shareLayout);
		expressionBtn = (Button) findViewById(R.id.expressionBtn);
		photoBtn = (Button) findViewById(R.id.photoBtn);
		audioBtn = (Button) findViewById(R.id.audioBtn);
		expressionLayout = (RelativeLayout) findViewById(R.id.expressionLayout);
		audioLayout = (RelativeLayout) findViewById(R.id.audioLayout);
		photoLayout = (RelativeLayout) findViewById(R.id.photoLayout);
		audioTimeText = (TextView) findViewById(R.id.audioTimeText);
		photoNumText = (TextView) findViewById(R.id.photoNumText);
		LogUtil.getLogger().d("---------isComment--------" + isComment);
		// Both setSelected and setChecked are cleared so that the checkbox shows and reports
		// unchecked.
		if (isComment.equals("1")) {
			isShareBox.setSelected(false);
			isShareBox.setChecked(false);
		}

	}

	/**
	 * 当屏幕方向变化时，保存CommentActivity的属性
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);

		// Only text, paths, ids, flags and audioState are saved. The recorder, player and timers
		// are not saved, so no recording or playback carries over into the new instance.
		outState.putCharSequence("commentContent", commentContent.getText());
		outState.putString("strImgPath", strImgPath);
		outState.putString("imageId", imageId);
		outState.putBoolean("isSendPhoto", isSendPhoto);
		outState.putBoolean("isSendAudio", isSendAudio);
		outState.putBoolean("isOK", isOK);
		outState.putInt("audioState", audioState);
		outState.putString("audioId", audioId);

		// The audio file is saved as a path only when it exists; onRestoreInstanceState rebuilds
		// the File from that path.
		if (audioFile != null) {
			outState.putString("audioFile", audioFile.getPath());
		}
		// The delete button's visibility constant is saved so that the restored screen shows it in
		// the same state.
		outState.putInt("delImgBtn", delImgBtn.getVisibility());
	}

	/**
	 * 当屏幕方向变化时，重新设置CommentActivity的属性
	 */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		commentContent.setText(savedInstanceState
				.getCharSequence("commentContent"));
		strImgPath = savedInstanceState.getString("strImgPath");
		imageId = savedInstanceState.getString("imageId");
		isSendPhoto = savedInstanceState.getBoolean("isSendPhoto");
		isSendAudio = savedInstanceState.getBoolean("isSendAudio");
		isOK = savedInstanceState.getBoolean("isOK");
		audioState = savedInstanceState.getInt("audioState");
		audioId = savedInstanceState.getString("audioId");

		String audioPath = savedInstanceState.getString("audioFile");
		if (!TextUtils.isEmpty(audioPath)) {
			audioFile = new File(audioPath);
		}
		delImgBtn.setVisibility(savedInstanceState.getInt("delImgBtn"));

		try {
			// 在onSaveInstanceState中只保存了图片路径，在onRestoreInstanceState中重新设置到ImageView上
			if (!TextUtils.isEmpty(strImgPath)) {
				imageLoader.displayImage("file://" + strImgPath, imageView);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		// Passes 30000 to the inherited timeout setting while the screen is started; onStop puts
		// back the default.
		this.configTimeout(30000);
	}

	@Override
	protected void onStop() {
		super.onStop();
		this.configTimeoutDefault();
	}

	private void setListener() {
		leftBtn.setOnClickListener(leftBtnClick);
		rightBtn.setOnClickListener(rightBtnClick);
		commentContent.addTextChangedListener(tw);
		delContent.setOnClickListener(btnClick);
		expressionBtn.setOnClickListener(expressionClick);

		// 表情按钮
		expressionBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!isExpression) {
					layoutOperation(1);
				} else {
					if (commentContent.isFocused()) {
						layoutOperation(5);
					} else {
						layoutOperation(6);
					}
				}
			}
		});

		// 照片按钮
		photoBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 2 hides the keyboard and shows only the photo panel.
				layoutOperation(2);
			}
		});

		// 音频按钮
		audioBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Code 3 hides the keyboard and shows only the audio panel.
				layoutOperation(3);
			}
		});

		// 图片点击
		imageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// With a photo, opens GalleryActivity on a one-item list whose URLs all point at
				// the local file. Without one, it shows the inherited dialog 1, relabelling its
				// top button as add photo.
				if (strImgPath.length() > 0) {
					Intent intent = new Intent(ActivitiesCommentActivity.this,
							GalleryActivity.class);
					List<PhotoList> lpl = new ArrayList<PhotoList>();
					PhotoList pl = new PhotoList();
					pl.setLargePhotoUrl("file://" + strImgPath);
					pl.setPhotoUrl("file://" + strImgPath);
					pl.setPhotoId("file://" + strImgPath);
					lpl.add(pl);
					intent.putExtra("photoList", (Serializable) lpl);
					startActivity(intent);
					overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
				} else {
					Dialog dialog = getDialog(1);
					Button b = (Button) dialog.findViewById(R.id.id_dialog_button_top);
					b.setText(R.string.addphoto_btn);
					dialog.show();
				}
			}
		});

		// 图片删除
		delImgBtn.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// Clears the path and restores the placeholder; upPhotoNum then hides the photo
				// count.
				if (strImgPath.length() > 0) {
					imageView.setImageResource(R.drawable.com_addpicture_normal);
					strImgPath = "";
					delImgBtn.setVisibility(View.INVISIBLE);
				}
				upPhotoNum();
			}
		});

		// 录音框点击
		delAudioBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Discards the recording and returns to state 0, with timeSecond back at 1 and
				// audioFile null. The file already written on disk is not deleted here.
				audioInstructionsText.setVisibility(View.VISIBLE);
				timeSecond = 1;
				audioFile = null;
				audioState = 0;
				imageAudio.setBackgroundResource(R.drawable.com_bt_record);
				imageAudio.setText(getResources().getString(
						R.string.recordBtnStartStr));
				imageAudio.setTextColor(getResources().getColor(
						R.color.record_aac_color3));
				delAudioBtn.setVisibility(View.INVISIBLE);
				// With recordInfo, the limit is reloaded and its prompt shown. The prompt colour
				// is changed only when the prompt is non-empty, in the block below.
				if (PreferencesUtil.recordInfo != null) {
					audioTime = PreferencesUtil.recordInfo.getSeconds();
					audioTimeText.setText(PreferencesUtil.recordInfo
							.getPrompt());
				} else {
					audioTimeText.setText(getResources().getString(
							R.string.recordMaxTimeStr2)
							+ String.valueOf(audioTime)
							+ getResources().getString(
									R.string.recordTimeUnitStr));
				}
				if (PreferencesUtil.recordInfo != null
						&& ManyUtils.isNotEmpty(PreferencesUtil.recordInfo.getPrompt())) {
					audioTimeText.setText(PreferencesUtil.recordInfo
							.getPrompt());
					audioTimeText.setTextColor(getResources().getColor(
							R.color.record_aac_color2));
				}
			}
		});

		// 录音按钮
		imageAudio.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
					audioTimeText.setTextColor(getResources().getColor(
							R.color.record_aac_color1));
					// Each tap advances the audio state machine: 0 starts recording, 1 stops it, 2
					// plays the clip and 3 stops playback.
					switch (audioState) {
					case 0:
						// 开始录音
						isOK = false;
						if (!EnvironmentShare.haveSdCard()) {
							Constants.showLongToast(
									ActivitiesCommentActivity.this,
									getResources().getString(
											R.string.record_message_nosdcard));
							break;
						}
						audioState = 1;
						imageAudio.setBackgroundResource(R.drawable.com_bt_recording);
						imageAudio.setText(getResources().getString(
								R.string.recordBtnEndStr));
						imageAudio.setTextColor(getResources().getColor(
								R.color.blog_error_text));
						imageAudio.setSelected(true);
						// MediaRecorder requires this order: source, format, encoder, output file,
						// prepare, start. A call out of order throws, and the catch below then
						// resets the recorder.
						mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
						mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
						mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
						// createTempFile adds a unique part to the name, giving a file named
						// record_<unique>.amr in the record directory.
						audioFile = File.createTempFile("record_", ".amr",
								EnvironmentShare.getAudioRecordDir());
						LogUtil.getLogger().d(
								"Record==>" + String.valueOf(audioFile));
						mediaRecorder.setOutputFile(audioFile.getAbsolutePath());
						mediaRecorder.prepare();
						mediaRecorder.start();

						// 录制声音计时
						timeTask = null;
						timer = new Timer();
						timeTask = new TimerTask() {

							@Override
							public void run() {
								// The task runs on the Timer thread, so it only posts messages and
								// mHandler updates the views. With audioTime 30, timeSecond rises
								// from 1 to 30 over 29 ticks, each sending 133; the 30th tick
								// sends 121, which stops recording after about 30 seconds.
								if (timeSecond >= audioTime) {
									Message message = new Message();
									message.what = 121;
									mHandler.sendMessage(message);
								} else {
									timeSecond++;
									Message message = new Message();
									message.what = 133;
									mHandler.sendMessage(message);
								}
							}
						};
						// The first tick comes one second after start, then one tick per second.
						timer.schedule(timeTask, 1000, 1000);
						// Shows the remaining time straight away, audioTime - timeSecond, for
						// example 30 - 1 = 29.
						audioTimeText
								.setText(getResources().getString(
										R.string.recordMaxTimeStr1)
										+ (audioTime - timeSecond)
										+ getResources().getString(
												R.string.recordTimeUnitStr));
						break;
					case 1:
						// 录音结束
						audioInstructionsText.setVisibility(View.GONE);
						isOK = true;
						imageAudio.setBackgroundResource(R.drawable.com_bt_play);
						imageAudio.setText(getResources().getString(
								R.string.recordBtnPlayStr));
						imageAudio.setTextColor(getResources().getColor(
								R.color.blue));
						if (audioFile != null) {
							Message message = new Message();
							message.what = 121;
							mHandler.sendMessage(message);
						}
						break;
					case 2:
						// 录音完成，开始播放
						delAudioBtn.setVisibility(View.INVISIBLE);
						audioInstructionsText.setVisibility(View.GONE);
						isOK = false;
						if (audioFile != null) {
							mTimeSecond = 0;
							imageAudio
									.setBackgroundResource(R.drawable.com_bt_stop);
							imageAudio.setText(getResources().getString(
									R.string.recordBtnStopStr));
							imageAudio.setTextColor(getResources().getColor(
									R.color.blog_error_text));
							audioState = 3;
							mediaPlayer = new MediaPlayer();

							t = new Timer();
							tk = new TimerTask() {

								@Override
								public void run() {
									// With timeSecond 12, ticks 1 to 12 send 134 showing 11 down
									// to 0, and tick 13 sends 135, which cancels this timer.
									if (mTimeSecond >= timeSecond) {
										Message message = new Message();
										message.what = 135;
										mHandler.sendMessage(message);
									} else {
										mTimeSecond++;
										Message message = new Message();
										message.what = 134;
										mHandler.sendMessage(message);
									}
								}
							};
							t.schedule(tk, 1000, 1000);
							mediaPlayer.setDataSource(audioFile
									.getAbsolutePath());
							mediaPlayer
									.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

										// At the end of playback the state returns to 2 so that
										// the next tap replays. The tick timer is not cancelled
										// here; it ends itself through 135.
										@Override
										public void onCompletion(MediaPlayer mp) {
											delAudioBtn
													.setVisibility(View.VISIBLE);
											audioTimeText
													.setText(timeSecond
															+ getResources()
																	.getString(
																			R.string.recordTimeUnitStr));
											audioState = 2;
											mediaPlayer.stop();
											imageAudio
													.setBackgroundResource(R.drawable.com_bt_play);
											imageAudio
													.setText(getResources()
															.getString(
																	R.string.recordBtnPlayStr));
											imageAudio
													.setTextColor(getResources()
															.getColor(
																	R.color.blue));
										}
									});
							// prepare runs synchronously after setDataSource and before start, as
							// MediaPlayer requires.
							mediaPlayer.prepare();
							mediaPlayer.start();
						}
						break;
					case 3:
						// 停止播放
						delAudioBtn.setVisibility(View.VISIBLE);
						audioInstructionsText.setVisibility(View.GONE);
						isOK = true;
						if (mediaPlayer != null) {
							Message message = new Message();
							message.what = 135;

							mHandler.sendMessage(message);

							imageAudio
									.setBackgroundResource(R.drawable.com_bt_play);
							imageAudio.setText(getResources().getString(
									R.string.recordBtnPlayStr));
							imageAudio.setTextColor(getResources().getColor(
									R.color.blue));
							audioState = 2;
							audioTimeText.setText(timeSecond
									+ getResources().getString(
											R.string.recordTimeUnitStr));
							mediaPlayer.stop();
						}
						break;
					}
				} catch (Exception e) {
					e.printStackTrace();
					// A recording that failed to start goes back to the ready state.
					if (audioState == 1) {
						// reset returns the recorder to its idle state so that the next tap can
						// configure it again from the start.
						mediaRecorder.reset();
						audioFile = null;
						audioState = 0;
						isOK = true;
						imageAudio.setBackgroundResource(R.drawable.com_bt_record);
						imageAudio.setText(getResources().getString(
								R.string.recordBtnStartStr));
						imageAudio.setTextColor(getResources().getColor(
								R.color.record_aac_color3));
						imageAudio.setSelected(false);
					}
				}
			}

		});

		// Returns false so that the EditText still handles the touch itself, placing the cursor
		// and taking focus.
		commentContent.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// 文本框获取焦点时隐藏工具条
				layoutOperation(5);
				return false;
			}
		});

		atBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Code 0 hides the keyboard and every panel, matching no case in layoutOperation.
				layoutOperation(0);
				// The cursor position is captured now, before the text area is hidden behind the @
				// panel.
				focusIndex = commentContent.getSelectionStart();
				atInput.setText("");
				// Fills the field with the at_input resource and selects characters 1 to 6, which
				// needs that text to be at least six characters long or setSelection throws.
				atInput.append(getResources().getString(R.string.at_input));
				atInput.setSelection(6);
				atInput.setSelection(1, 6);
				
				atInput.setHighlightColor(getResources().getColor(
						R.color.blog_input_text_corlor_Focus));
				atLayout.setVisibility(View.VISIBLE);
				wholeLayout.setVisibility(View.GONE);
				// Reuses the cached list when it has entries; otherwise message 118 requests it
				// and getAtFindList fills the adapter when the response arrives.
				if (atList != null && atList.size() != 0) {
					atAdapter = new AtListAdapter(
							ActivitiesCommentActivity.this, atList);
					atListView.setAdapter(atAdapter);
				} else {
					Message msg = new Message();
                    msg.what = 118;
                    mHandler.sendMessage(msg);
                 }
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.showSoftInput(atInput, 0);
			}
		});
		// 获取焦点后，去掉提示框
		atInput.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Inserts the typed mention plus a space at focusIndex, then closes the panel. For
				// example, "hi there" with focusIndex 3 and "@abc" becomes "hi @abc there".
				String atInputStr = atInput.getText().toString();
				// The text may have become shorter since focusIndex was captured; falling back to
				// the current selection keeps substring from throwing.
				if (focusIndex > commentContent.getText().toString().length()) {
					focusIndex = commentContent.getSelectionStart();
				}
				String contentText = commentContent.getText().toString()
						.substring(0, focusIndex)
						+ atInputStr
						+ " "
						+ commentContent
								.getText()
								.toString()
								.substring(focusIndex);
				// setText with a fresh SpannableString drops the old spans, so emoticon images are
				// reapplied over the whole text, matching bracketed tags of one to four CJK
				// characters, letters or digits.
				SpannableString spannable = new SpannableString(contentText);
				spannable = ExpressionUtil.decorateFaceInStr(spannable,
						ExpressionUtil.getStartAndEndIndex(contentText,
								Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
						getResources());
				commentContent.setText(spannable);
				atLayout.setVisibility(View.GONE);
				wholeLayout.setVisibility(View.VISIBLE);
				commentContent.setFocusable(true);
				if (commentContent.getText().toString().length() > 0) {
					commentContent.setSelection(commentContent.getText()
							.toString().length());
				}
			}
		});

		search.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Strips every @ and trims before searching. The result comes back as request 120
				// in onActivityResult.
				String key = atInput.getText().toString().replace("@", "")
						.trim();
				Intent intent = new Intent(ActivitiesCommentActivity.this,
						AtSearchActivity.class);
				intent.putExtra("key", key);
				startActivityForResult(intent, 120);
				overridePendingTransition(R.anim.zoom_in, R.anim.zoom_out);
			}
		});
		// 点击列表后，去掉提示框
		atListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// Takes the name at the tapped row from the current, possibly filtered adapter,
				// then inserts it the same way as a direct click.
				atInput.setText("@" + atAdapter.getAtName(arg2));
				String atInputStr = atInput.getText().toString();
				if (focusIndex > commentContent.getText().toString().length()) {
					focusIndex = commentContent.getSelectionStart();
				}
				String contentText = commentContent.getText().toString()
						.substring(0, focusIndex)
						+ atInputStr
						+ " "
						+ commentContent
								.getText()
								.toString()
								.substring(focusIndex);
				SpannableString spannable = new SpannableString(contentText);
				spannable = ExpressionUtil.decorateFaceInStr(spannable,
						ExpressionUtil.getStartAndEndIndex(contentText,
								Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
						getResources());
				commentContent.setText(spannable);
				atLayout.setVisibility(View.GONE);
				wholeLayout.setVisibility(View.VISIBLE);
				commentContent.setFocusable(true);
				if (commentContent.getText().toString().length() > 0) {
					commentContent.setSelection(commentContent.getText()
							.toString().length());
				}
			}
		});
		atInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps only entries whose getNameUser contains the term, a case-sensitive
				// substring match. The search button appears only while a term is present, and an
				// empty term restores the full cached list.
				String atSearch = atInput.getText().toString().replace("@", "")
						.trim();
				if (atSearch.length() != 0) {
					List<AtListEntity> searchAt = new ArrayList<AtListEntity>();
					int size = atList.size();
					for (int i = 0; i < size; i++) {
						if (atList.get(i).getNameUser().contains(atSearch)) {
							searchAt.add(atList.get(i));
						}
					}
					atListView.setAdapter(null);
					atAdapter = new AtListAdapter(
							ActivitiesCommentActivity.this, searchAt);
					search.setVisibility(View.VISIBLE);
				} else {
					atListView.setAdapter(null);
					atAdapter = new AtListAdapter(
							ActivitiesCommentActivity.this, atList);
					search.setVisibility(View.GONE);
				}
				atListView.setAdapter(atAdapter);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Clearing the field completely closes the panel without inserting anything.
				if (atInput.getText().toString().length() == 0) {
					atLayout.setVisibility(View.GONE);
					wholeLayout.setVisibility(View.VISIBLE);
					commentContent.setFocusable(true);
					if (commentContent.getText().toString().length() > 0) {
						commentContent.setSelection(commentContent.getText()
								.toString().length());
					}
				}
			}

		});
		atInput.setOnEditorActionListener(new OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// Only IME_ACTION_DONE inserts the mention, but true is returned for every action,
				// so each editor action is consumed.
				switch (actionId) {
				case EditorInfo.IME_ACTION_DONE:
					String atInputStr = atInput.getText().toString();
					if (focusIndex > commentContent.getText().toString()
							.length()) {
						focusIndex = commentContent.getSelectionStart();
					}
					String contentText = commentContent.getText().toString()
							.substring(0, focusIndex)
							+ atInputStr
							+ " "
							+ commentContent
									.getText()
									.toString()
									.substring(focusIndex);
					SpannableString spannable = new SpannableString(contentText);
					spannable = ExpressionUtil
							.decorateFaceInStr(
									spannable,
									ExpressionUtil
											.getStartAndEndIndex(
													contentText,
													Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
									getResources());
					commentContent.setText(spannable);
					atLayout.setVisibility(View.GONE);
					wholeLayout.setVisibility(View.VISIBLE);
					commentContent.setFocusable(true);
					if (commentContent.getText().toString().length() > 0) {
						commentContent.setSelection(commentContent.getText()
								.toString().length());
					}
					break;
				}
				return true;
			}
		});
	}

	/**
	 * Ids passed to showDialog: 0 asks before clearing the text, and 5 asks before leaving with
	 * unsent content.
	 */
	final protected static int DIALOG_CLEAR_EDITTEXT = 0;
	final protected static int DIALOG_E = 5;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {

		case DIALOG_CLEAR_EDITTEXT:
			dialog = new AlertDialog.Builder(ActivitiesCommentActivity.this)
					.setMessage(getString(R.string.DIALOG_CLEAR_EDITTEXT))
					.setPositiveButton(
							getString(R.string.DIALOG_CLEAR_EDITTEXT_SURE),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Clears only the text; any photo and recording are kept.
									commentContent.setText("");
								}
							})
					.setNegativeButton(
							getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();

			break;
		case DIALOG_E:
			dialog = new AlertDialog.Builder(ActivitiesCommentActivity.this)
					.setMessage(
							getString(R.string.act_cancel_add_comment_alert))
					.setPositiveButton(
							getString(R.string.DIALOG_CLEAR_EDITTEXT_SURE),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									// Confirms leaving without posting and returns
									// movementCommentResult "0", the same result as leaving an
									// empty screen.
									im.hideSoftInputFromWindow(
											commentContent.getWindowToken(), 0);
									Intent intent = new Intent();
									intent.putExtra("movementCommentResult",
											"0");
									setResult(Activity.RESULT_OK, intent);
									finish();
								}
							})
					.setNegativeButton(
							getString(com.wisedu.service.R.string.cancel),
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
								}
							}).create();

			break;

		default:
			// Any other id falls through to the superclass.
			dialog = super.onCreateDialog(id);
		}
		return dialog;
	}

	private OnClickListener rightBtnClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			// 取消键盘
			im.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
			// Publishing is ignored while recording or playback ticks keep isOK false.
			if (isOK) {
				// State 1 with isOK true happens between the stop tap and the handling of message
				// 121.
				if (audioState == 1) {
					Constants.showShortToast(ActivitiesCommentActivity.this,
							getResources()
									.getString(R.string.recordMessageOKStr));
					return;
				}

				if (ManyUtils.count(commentContent.getText().toString()) > 500) {
					Constants.showShortToast(ActivitiesCommentActivity.this,
							getResources().getString(R.string.linkTextStr));
				} else {

					// Requires at least one of text, photo or audio.
					if (!ManyUtils.isNotEmpty(strImgPath)
							&& !ManyUtils.isNotEmpty(commentContent.getText()
									.toString())
							&& (audioFile == null || audioFile.getPath()
									.length() <= 0)) {
						Constants.showLongToast(
								ActivitiesCommentActivity.this,
								getResources().getString(
										R.string.comment_alert1));
						return;
					} else {

						// The flags start true. Each upload started here clears its own flag, so
						// message 120 is sent here only when nothing needs uploading. For a photo
						// only, isSendPhoto turns false, and sendFile later restores it and sends
						// 120.
						if (strImgPath.length() > 0) {
							base.showProgressDialog(ActivitiesCommentActivity.this);
							// 发布图片
							isSendPhoto = false;
							Message msg = new Message();
							msg.what = 123;
							mHandler.sendMessage(msg);
						}
						if (audioFile != null && audioFile.getPath().length() > 0) {
							base.showProgressDialog(ActivitiesCommentActivity.this);
							// 发布音频
							isSendAudio = false;
							Message msg = new Message();
							msg.what = 122;
							mHandler.sendMessage(msg);
						}
						// 直接发布评论
						if (isSendPhoto && isSendAudio) {
							base.showProgressDialog(ActivitiesCommentActivity.this);
							Message msg = new Message();
							msg.what = 120;
							mHandler.sendMessage(msg);
						}
					}
				}
			}
		}
	};

	// 消息处理
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
                // 关闭录音
			case 121:
				isOK = true;

				// Cancels the recording timer; the recorder is stopped only when an output file
				// was created.
				if (timer != null) {
					timer.cancel();
				}

				if (audioFile != null) {
					if (mediaRecorder != null) {
						// 停止计时且停止录音
						mediaRecorder.stop();
					}
				}

				imageAudio.setBackgroundResource(R.drawable.com_bt_play);
				imageAudio.setText(getResources().getString(
						R.string.recordBtnPlayStr));
				imageAudio.setTextColor(getResources().getColor(R.color.blue));

				// Keeps the shown length at most audioTime.
				if (timeSecond > audioTime) {
					timeSecond = audioTime;
				}
				audioTimeText.setText(timeSecond
						+ getResources().getString(R.string.recordTimeUnitStr));
				audioState = 2;
				delAudioBtn.setVisibility(View.VISIBLE);
				audioInstructionsText.setVisibility(View.INVISIBLE);
				break;
			// 获取@别人的联系人列表
			case 118:
                // The URL is kept in atFindUrl so that onHttpRequestSuccess can match this
                // response.
                atFindUrl = "/sid/atService/vid/atFind?key=" + key;
				get(atFindUrl);
				break;
			// 发布图片
			case 123:
				sendPhoto();

				break;
			// 发布音频文件
			case 122:
				sendAudio();
				break;
			// 停止定时器
			case 135:
				// Ends playback ticking and shows the total recorded length again.
				isOK = true;
				if (t != null) {
					t.cancel();
				}
				audioTimeText.setText(timeSecond
						+ getResources().getString(R.string.recordTimeUnitStr));
				break;
            // 发布评论
			case 120:
				// Message 120 comes from the publish button when there is nothing to upload, or
				// from sendFile once every pending upload (photo and/or audio) has returned its
				// file id, so the comment is posted once.
				if (isSendPhoto && isSendAudio) {
					AjaxParams params = new AjaxParams();

					LogUtil.getLogger().d(
							"idPost : " + idPost + " idActivity : "
									+ idActivity + "idSubject" + idSubject
									+ " commentContent: "
									+ commentContent.getText().toString());

					// idPost is sent under the name held in idName, "idPost" unless the intent
					// supplied another name.
					params.put(idName, idPost);
					params.put("idActivity", idActivity);
					params.put("idSubject", idSubject);
					if (commentContent.getText().toString().length() > 0) {
						params.put("comments", commentContent.getText()
								.toString());
					}
					if (imageId.length() > 0) {
						params.put("poster", imageId);
					}
					if (audioId.length() > 0) {
						params.put("audio", audioId);
					}
					if (idComments != null && idComments.length() > 0) {
						params.put("idComments", idComments);
					}

					if (idActComment != null && idActComment.length() > 0) {
						params.put("idActComment", idActComment);
					}

					if (idComment != null && idComment.length() > 0) {
						params.put("idComment", idComment);
					}
					params.put("isPubLocation", isPubLocation);
					// Location values come from static fields on Constants.
					params.put("nameLocation", Constants.NOW_ADDRESS);
					params.put("longitude", String.valueOf(Constants.LONGITUDE));
					params.put("latitude", String.valueOf(Constants.LATITUDE));
					if (isShareBox.isChecked()) {
						params.put("isShareToFeed", "1");
					} else {
						params.put("isShareToFeed", "0");
					}

					// When not logged in, the prepared params, URL and this activity's HTTP
					// callback go to ManyUtils.toLoginActivity instead of being posted.
					if (ManyUtils.isLogin(shre)) {
						ActivitiesCommentActivity.this.post(requestUrl, params);
					} else {
						ManyUtils.toLoginActivity(params,
								ActivitiesCommentActivity.this, ActivitiesCommentActivity.class, true, requestUrl, getHttpCallback());
					}
				}
				break;
            // 录音倒计时
			case 133:
				// Recording countdown: with audioTime 30 and timeSecond 10 it shows 20.
				isOK = false;
				audioTimeText
						.setText(getResources().getString(
								R.string.recordMaxTimeStr1)
								+ (audioTime - timeSecond)
								+ getResources().getString(
										R.string.recordTimeUnitStr));
				;
				break;
            // 播放计时
			case 134:
				// Playback countdown: recorded length minus the seconds already played.
				isOK = false;
				audioTimeText
						.setText(getResources().getString(
								R.string.recordPlayTimeStr)
								+ (timeSecond - mTimeSecond)
								+ getResources().getString(
										R.string.recordTimeUnitStr));
				break;
			default:
				break;
			}
		}
	};

	// 输入框监听事件
	TextWatcher tw = new TextWatcher() {

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			// Remaining characters as 500 minus ManyUtils.count, not clamped, so the counter goes
			// negative past the limit; for example, 120 gives 380.
			delContent.setText(String.valueOf(500
					- ManyUtils.count(commentContent.getText().toString())));
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {

		}

	};

	// 清空输入框
	OnClickListener btnClick = new OnClickListener() {
		public void onClick(View v) {
			ActivitiesCommentActivity.this.showDialog(DIALOG_CLEAR_EDITTEXT);
		}
	};

	// 退出评论界面
	OnClickListener leftBtnClick = new OnClickListener() {
		public void onClick(View v) {
			// Uses the same emptiness test as publishing: an empty screen closes at once with
			// result "0", and anything else asks for confirmation through DIALOG_E.
			if (!ManyUtils.isNotEmpty(strImgPath)
					&& !ManyUtils.isNotEmpty(commentContent.getText()
							.toString())
					&& (audioFile == null || audioFile.getPath().length() <= 0)) {
				im.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
				Intent intent = new Intent();
				intent.putExtra("movementCommentResult", "0");
				setResult(Activity.RESULT_OK, intent);
				finish();
			} else {
				showDialog(DIALOG_E);
			}
		}
	};

	// 隐藏软键盘
	OnClickListener expressionClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			InputMethodManager im = (InputMethodManager) commentContent
					.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			im.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
		}
	};
	// 隐藏表情分页
	OnClickListener imageClick = new OnClickListener() {

		@Override
		public void onClick(View v) {
			viewPager.setVisibility(View.GONE);
		}
	};

	/** 处理表情选择和@联系人搜索的返回结果 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 119:
			if (resultCode == RESULT_OK) {
				// RESULT_OK is assumed to come with data holding an "express" extra. The emoticon
				// is appended at the end of the text, not at the cursor.
				String expres = data.getStringExtra("express");
				String contentText = commentContent.getText().toString()
						+ expres;
				SpannableString spannable = new SpannableString(contentText);
				spannable = ExpressionUtil.decorateFaceInStr(
						spannable,
						ExpressionUtil.getStartAndEndIndex(contentText,
								Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
						getResources(), ActivitiesCommentActivity.this);
				commentContent.setText(spannable);
				if (spannable.length() > 0) {
					commentContent.setSelection(spannable.length());
				}
			}
			break;
		case 120:
			// Search results are appended at the end of the text, not at focusIndex.
			key = "";
			if (data != null) {
				String s = data.getStringExtra("atName");
				if (s == null) {
					s = "";
				}
				// A missing or empty name leaves the @ panel open.
				if (s.length() > 0) {
					commentContent.append("@" + s + " ");
					atLayout.setVisibility(View.GONE);
					wholeLayout.setVisibility(View.VISIBLE);
					commentContent.setFocusable(true);
				}

			}
			break;
		}
	}

	/**
	 * 获得图片路径
	 * 
	 * @param imageUri
	 */
	@Override
	public void onReturnImageUri(String imageUri) {
		// The inherited decodeBitmap processes the image and reports back through onReturnBitmap.
		decodeBitmap(ActivitiesCommentActivity.this, imageUri, imageView);
	}

	/**
	 * 图片处理完成后记录图片路径
	 * 
	 * @param bitmap
	 */
	@Override
	public void onReturnBitmap(String strUri, ImageView imageView,
			Bitmap bitmap, File file) {
		// The path is recorded only for the main image view and only when a file came back;
		// otherwise the previous path stays.
		switch (imageView.getId()) {
		case R.id.imageView:
			if (file != null) {
				delImgBtn.setVisibility(View.VISIBLE);
				strImgPath = file.getPath();
			}
			break;
		default:
			break;
		}
		// 计算图片个数
		upPhotoNum();

	}

	// 添加表情
	public void addExprossionView() {
		ArrayList<View> mViews = new ArrayList<View>();
		eu = new ExpressionUtil();
		expressionList = eu.buildExpressionsList(ActivitiesCommentActivity.this);
		// Ceiling division by 24. For example, 50 emoticons give 50 % 24 = 2, so PageCount = 50 /
		// 24 + 1 = 3.
		if (expressionList.size() % 24 == 0) {
			PageCount = expressionList.size() / 24;
		} else {
			PageCount = expressionList.size()
					/ 24 + 1;
		}
		// Page dots are drawn only when there is more than one page.
		if (PageCount > 1) {
			this.setCurPage(0);
		}
		for (int i = 0; i < PageCount; i++) {
			expressionGrid = new GridView(this);
			// Each grid gets the full list plus its page index i and shows 8 columns.
			expressionAdapter = new ExprossionAdapter( this, expressionList,
					i);
			expressionGrid.setAdapter(expressionAdapter);
			expressionGrid.setPadding(0,
					ScreenUtil.dip2px(this, 17), 0, 0);
			expressionGrid.setNumColumns(8);
			expressionGrid.setHorizontalSpacing(ScreenUtil.dip2px(this, 4));
			expressionGrid.setVerticalSpacing(ScreenUtil.dip2px(this, 10));
			expressionGrid.setOnItemClickListener(exprossionClick);
			mViews.add(expressionGrid);
		}
		ExpressionAdapter mAdapter = new ExpressionAdapter(mViews);
		viewPager.setAdapter(mAdapter);
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// curPage lets exprossionClick turn a grid position back into a list index.
				curPage = arg0;
				ActivitiesCommentActivity.this.setCurPage(curPage);
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
	}

	public void setCurPage(int page) {
		// Rebuilds every dot on each page change, using the view id i to mark the dot for the
		// selected page.
		commendExprossionPageSelect.removeAllViews();

		ImageView imgCur = null;
		for (int i = 0; i < PageCount; i++) {
			imgCur = new ImageView(this);
			imgCur.setMaxHeight(ScreenUtil.dip2px(this, 6));
			imgCur.setMaxWidth(ScreenUtil.dip2px(this, 6));
			imgCur.setImageResource(R.drawable.expression_dot_normal);
			imgCur.setPadding(ScreenUtil.dip2px(this, 6), 0, ScreenUtil.dip2px(this, 6), 0);
			imgCur.setId(i);
			if (imgCur.getId() == page) {
				imgCur.setImageResource(R.drawable.expression_dot_select);
			}
			commendExprossionPageSelect.addView(imgCur);
		}
	}

	// 选择表情
	AdapterView.OnItemClickListener exprossionClick = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
			// For example, page 1 position 5 reads entry 29. The drawable id is mapped to its face
			// name, wrapped in brackets and inserted at the cursor, and the cursor then moves to
			// the end of the text.
			String drawableId = (String) expressionList.get(
					curPage * 24 + position).get("drawableId");
			String expressionStr = ExpressionUtil.drawableIdToFaceName
					.get(drawableId);
			expressionStr = "[" + expressionStr + "]";
			String contentText = commentContent.getText().toString()
					.substring(0, commentContent.getSelectionStart())
					+ expressionStr
					+ commentContent.getText().toString()
							.substring(commentContent.getSelectionStart());
			SpannableString spannable = new SpannableString(contentText);
			spannable = ExpressionUtil.decorateFaceInStr(spannable,
					ExpressionUtil.getStartAndEndIndex(contentText,
							Pattern.compile("\\[[一-龥a-zA-Z0-9]{1,4}\\]")),
					getResources());
			commentContent.setText(spannable);
			if (spannable.length() > 0) {
				commentContent.setSelection(spannable.length());
			}
		}
	};

	/**
	 * 上传图片
	 */
	public void sendPhoto() {
		// Forces a .jpg ending, for example "/x/a.png" becomes "/x/a.png.jpg". The changed
		// strImgPath is also the tag passed to postObj, which onHttpRequestSuccess compares
		// against strImgPath to tell the image reply from the audio reply.
		if (!strImgPath.endsWith(".jpg")) {
			strImgPath += ".jpg";
		}
		if (strImgPath.endsWith(".jpg.jpg")) {
			strImgPath = strImgPath.replaceAll(".jpg.jpg", ".jpg");
		}
		try {
			AjaxParams params = new AjaxParams();
			params.put("img", new File(strImgPath));
			// The path passed as the first argument is returned as obj in onHttpRequestSuccess.
			postObj(strImgPath, ManyUtils.getUploadFileUrl("post"),
					params);

		} catch (Exception e) {
			e.printStackTrace();
			// When the upload cannot be started, the photo flag and the progress dialog are reset.
			isSendPhoto = true;
			base.dismissProgressDialog();
		}

	}

	/**
	 * 上传音频
	 */
	public void sendAudio() {
		try {
			AjaxParams params = new AjaxParams();
			// Audio goes to the same upload URL under the same "img" field. Its tag is the audio
			// path, which differs from strImgPath, so the reply is handled as audio.
			params.put("img", audioFile);
			postObj(audioFile.getPath(), ManyUtils.getUploadFileUrl("post"),
					params);
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * 如果进入评论编辑界面输入了文字、录音、图片，返回时提示用户是否确认退出
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// The back key applies the same leave-or-confirm rule as the left title button.
			if (!ManyUtils.isNotEmpty(strImgPath)
					&& !ManyUtils.isNotEmpty(commentContent.getText()
							.toString())
					&& (audioFile == null || audioFile.getPath().length() <= 0)) {
				Intent in = new Intent();
				in.putExtra("movementCommentResult", "0");
				setResult(RESULT_OK, in);
				finish();
			} else {
				showDialog(DIALOG_E);
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * 从其他界面返回时，如图片已被移除则重置图片区域
	 */
	@Override
	protected void onRestart() {
		super.onRestart();

		// The static flag is cleared before acting, so the photo is dropped only once.
		if (isRemovePhoto) {
			isRemovePhoto = false;
			strImgPath = "";
			imageView.setImageResource(R.drawable.com_addpicture_normal);
			delImgBtn.setVisibility(View.INVISIBLE);
			upPhotoNum();
		}

	}

	private void layoutOperation(int i) {
		// Codes below 5 hide the keyboard. Every code first deselects the three buttons and hides
		// the three panels: 1, 2 and 3 reopen one panel, 5 asks for the keyboard, and 0 or 6 leave
		// everything closed.
		if (i < 5) {
			im.hideSoftInputFromWindow(commentContent.getWindowToken(), 0);
		}
		expressionBtn.setSelected(false);
		photoBtn.setSelected(false);
		audioBtn.setSelected(false);
		expressionLayout.setVisibility(View.GONE);
		audioLayout.setVisibility(View.GONE);
		photoLayout.setVisibility(View.GONE);
		isExpression = false;
		switch (i) {
		case 1:
			isExpression = true;
			expressionBtn.setSelected(true);
			expressionLayout.setVisibility(View.VISIBLE);
			break;
		case 2:
			photoBtn.setSelected(true);
			photoLayout.setVisibility(View.VISIBLE);
			break;
		case 3:
			audioBtn.setSelected(true);
			audioLayout.setVisibility(View.VISIBLE);
			break;
		case 5:
			im.showSoftInputFromInputMethod(commentContent.getWindowToken(), 1);
		}
	}

	/**
	 * 重新计算图片数量
	 */
	private void upPhotoNum() {
		// The count is 0 or 1, since at most one photo is held.
		photoNum = 0;

		if (strImgPath.length() > 0)
			photoNum += 1;

		if (photoNum > 0) {
			photoNumText.setVisibility(View.VISIBLE);
			photoNumText.setText(String.valueOf(photoNum));
		} else {
			photoNumText.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 回收录音资源
	 */
	@Override
	protected void onDestroy() {

		try {

			// reset then release frees the recorder. Exceptions are swallowed so that
			// super.onDestroy still runs.
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;

		} catch (Exception e) {
			e.printStackTrace();
		}

		super.onDestroy();
	}
    @Override
    protected void onHttpRequestSuccess(Object obj, String url, String state, String status, String data, String msg) {
        super.onHttpRequestSuccess(obj, url, state, status, data, msg);
        // Responses are told apart by URL. For the upload URL, obj is the tag passed to postObj
        // and decides between image and audio.
        if (url.equals(atFindUrl)) {
            getAtFindList(state, data);
        } else if (url.equals(requestUrl)) {
            commendResult(msg, state);
        } else if (url.equals(ManyUtils.getUploadFileUrl("post"))) {
            String path = obj.toString();
            if (path.equals(strImgPath)) {
                sendFile(state, msg, "image", data);
            } else {
                sendFile(state, msg, "audio", data);
            }
        }
    };
	private void sendFile(String state, String msg, Object obj, String data){
		// State "1" means success. data is a JSON array whose first object holds the fileId, and a
		// null fileId is stored as "".
		if ("1".equals(state)) {
			try {
				JSONArray jsonArray = new JSONArray(data);
				JSONObject dataObject = jsonArray.getJSONObject(0);
				String type = obj.toString();
				LogUtil.getLogger().d(
						"--------sendFile---------type==" + type);
				if (type.equals("image")) {
					isSendPhoto = true;
					imageId = (dataObject.isNull("fileId")) ? "" : dataObject
							.getString("fileId");
				} else if (type.equals("audio")) {
					audioId = (dataObject.isNull("fileId")) ? "" : dataObject
							.getString("fileId");
					isSendAudio = true;
				}
				// Message 120 is sent only after the last pending upload has returned.
				if (isSendPhoto && isSendAudio) {
					Message msgs = new Message();
					msgs.what = 120;
					mHandler.sendMessage(msgs);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		} else {
			base.dismissProgressDialog();
		}
	}
	private void commendResult(String msg, String state){
        LogUtil.getLogger().d("msg : "+msg);
		// The progress dialog is dismissed for every result. On failure the screen stays open with
		// its content.
		base.dismissProgressDialog();
		if ("1".equals(state)) {
			Constants.showShortToast(ActivitiesCommentActivity.this, msg);
			// On success this increments the comment counter, remembers the share choice, flags
			// three other screens to refresh, and returns "1" for both result extras.
			Constants.COMMENT_NO = Constants.COMMENT_NO + 1;
			Editor edit = shre.edit();
			if (isShareBox.isChecked()) {
				edit.putString("last_share_is_true", "1");
			} else {
				edit.putString("last_share_is_true", "0");
			}
			edit.commit();
			DynamicDetailsForListActivity.isRequestAgain = true;
			SelectedTopicActivity.isRefreshAgain = true;
			MovementDetailActivity.isRefreshAgain = true;
			Intent in = new Intent();
			in.putExtra("movementCommentResult", "1");
			in.putExtra("selectedCommentResult", "1");
			setResult(RESULT_OK, in);
			finish();

		} 
	}
	private void getAtFindList(String state, String data){
		try {
			if ("1".equals(state)) {
				// The candidate list is read from the "list" key of a JSON object and replaces the
				// cache, so later @ panels reuse it.
				atList = AtListEntity.getAllAtList(new JSONObject(data), "list");
				atAdapter = new AtListAdapter(ActivitiesCommentActivity.this,
                        atList);
				atListView.setAdapter(atAdapter);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
