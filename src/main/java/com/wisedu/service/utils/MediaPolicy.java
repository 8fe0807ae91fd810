/*
 * Keeps one MediaPlayer and the path it was loaded from. Every public call that takes a path acts
 * only when that path is the loaded one, so one clip's controls cannot pause or stop another.
 * Loading a clip releases the previous player first. Player callbacks and audio-focus changes
 * become codes for listeners; only a transient loss pauses playback here, and full loss and regain
 * are left to the listeners.
 */
package com.wisedu.service.utils;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.util.ArrayList;
import java.util.List;

/**
 * One MediaPlayer shared by the app, so only one audio clip plays at a time. Listeners hear about
 * the clip they play through codes: 1 error, 2 completion, 3 audio focus lost (stop), 5 audio
 * focus regained after a short loss (play again).
 */
public class MediaPolicy implements MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener,
		AudioManager.OnAudioFocusChangeListener {

	public interface PlayStateChangedListener {
		void onStateChanged(String path, int code);
	}

	/**
	 * Built from the application context, so the shared instance holds on to no activity.
	 */
	private static MediaPolicy sInstance;

	private final AudioManager mAudioManager;
	private final List<PlayStateChangedListener> mListeners = new ArrayList<PlayStateChangedListener>();
	private MediaPlayer mPlayer;
	private String mPath;
	/**
	 * Set only when a transient focus loss paused playback; it decides whether a later gain
	 * reports code 5.
	 */
	private boolean mPausedByFocus;

	private MediaPolicy(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static synchronized MediaPolicy getInstance(Context context) {
		if (sInstance == null) {
			sInstance = new MediaPolicy(context.getApplicationContext());
		}
		return sInstance;
	}

	public void addStateListener(PlayStateChangedListener listener) {
		// Adding the same listener twice has no effect.
		if (!mListeners.contains(listener)) {
			mListeners.add(listener);
		}
	}

	public void removeStateListener(PlayStateChangedListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Loads the clip at path; start() then plays it.
	 */
	public void setDataSource(String path) throws Exception {
		// The previous player is released first, so at most one player exists.
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setOnErrorListener(this);
		mPlayer.setOnCompletionListener(this);
		mPlayer.setDataSource(path);
		// prepare() blocks until the clip is ready. mPath is set only after it succeeds, so if it
		// throws, no path counts as loaded.
		mPlayer.prepare();
		mPath = path;
	}

	public void start() {
		if (mPlayer != null) {
			mPausedByFocus = false;
			// Focus is requested before each start; changes then arrive at onAudioFocusChange.
			mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
			mPlayer.start();
		}
	}

	/**
	 * Plays path: resumes it when it is the loaded clip, else loads it first.
	 */
	public void play(String path) throws Exception {
		// A different path, or no player, loads the clip; the same path resumes from where it is.
		if (mPlayer == null || !path.equals(mPath)) {
			setDataSource(path);
		}
		start();
	}

	public boolean isPlaying(String path) {
		return mPlayer != null && path != null && path.equals(mPath) && mPlayer.isPlaying();
	}

	public void pause(String path) {
		if (isPlaying(path)) {
			mPlayer.pause();
		}
	}

	/**
	 * Playback position of path in milliseconds, 0 when another clip is loaded.
	 */
	public int position(String path) {
		if (mPlayer != null && path != null && path.equals(mPath)) {
			return mPlayer.getCurrentPosition();
		}
		return 0;
	}

	public void stop(String path) {
		if (path != null && path.equals(mPath)) {
			stop();
		}
	}

	public void stop() {
		release();
		// Focus is given up after the player is released.
		mAudioManager.abandonAudioFocus(this);
	}

	private void release() {
		mPausedByFocus = false;
		if (mPlayer != null) {
			try {
				// stop() throws when the player is in a state it cannot stop from; catching that
				// lets release() still run.
				mPlayer.stop();
			} catch (IllegalStateException e) {
				// not started yet
			}
			mPlayer.release();
			mPlayer = null;
		}
		// Cleared even without a player, so afterwards no path matches.
		mPath = null;
	}

	private void notifyState(String path, int code) {
		// A copy is walked, so a listener may add or remove listeners during its callback.
		for (PlayStateChangedListener l : new ArrayList<PlayStateChangedListener>(mListeners)) {
			l.onStateChanged(path, code);
		}
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// The path is read before release() clears it, so listeners learn which clip failed.
		String path = mPath;
		release();
		notifyState(path, 1);
		// Returning true marks the error as handled, so MediaPlayer does not also report
		// completion.
		return true;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The player stays loaded after completion, so play() on the same path calls start()
		// again.
		notifyState(mPath, 2);
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		// Focus changes that come after release are ignored.
		if (mPlayer == null) {
			return;
		}
		switch (focusChange) {
		case AudioManager.AUDIOFOCUS_LOSS:
			// A full loss only notifies; stopping is up to the listeners.
			notifyState(mPath, 3);
			break;
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
		case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
				mPausedByFocus = true;
			}
			break;
		case AudioManager.AUDIOFOCUS_GAIN:
			// A gain reports 5 only when this class did the pausing, not after a user's pause.
			if (mPausedByFocus) {
				mPausedByFocus = false;
				notifyState(mPath, 5);
			}
			break;
		}
	}
}
