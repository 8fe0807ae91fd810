/*
 * Detects a shake from accelerometer samples kept in a 64-slot ring buffer of timestamps and
 * "accelerating" flags. start registers this object at the fastest sensor rate. Each
 * onSensorChanged adds one sample, trims the half-second window and counts the accelerating
 * samples in it. stop unregisters and empties the window. After a shake is reported the window is
 * emptied too, so the next report needs a fresh window of samples.
 */
package com.belnevia.smcp.common.widget;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

/**
 * Tells its Listener when the phone is shaken: over the last half second, at least three
 * quarters of the accelerometer samples were above 13 m/s^2 (beyond gravity alone).
 */
public class ShakeDetector implements SensorEventListener {

	public interface Listener {
		void hearShake();
	}

	/**
	 * Compared against the squared magnitude, so the real test is magnitude squared above 169,
	 * with no square root per sample.
	 */
	private static final int ACCELERATION_THRESHOLD = 13;
	private static final long WINDOW_NS = 500000000L;
	/**
	 * Besides the window limit, a shake needs the kept samples to span at least this long and to
	 * number at least MIN_SAMPLES.
	 */
	private static final long MIN_WINDOW_NS = 250000000L;
	private static final int MIN_SAMPLES = 4;

	private final Listener mListener;
	private SensorManager mSensorManager;
	private Sensor mAccelerometer;

	/** Samples of the current window: time (ns) and whether it was accelerating. */
	private final long[] mTimes = new long[64];
	private final boolean[] mAccelerating = new boolean[64];
	/**
	 * mHead is the slot the next sample goes to, and mCount is how many slots before it are live,
	 * so the oldest is (mHead - mCount + 64) % 64, where the +64 keeps the index non-negative.
	 */
	private int mHead = 0;
	private int mCount = 0;

	public ShakeDetector(Listener listener) {
		mListener = listener;
	}

	/** Starts listening; returns false when the phone has no accelerometer. */
	public boolean start(SensorManager sensorManager) {
		// Already running: the single registration is kept and a second one is not added.
		if (mAccelerometer != null) {
			return true;
		}
		mAccelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (mAccelerometer != null) {
			// Kept so that stop unregisters from the same manager this object registered with.
			mSensorManager = sensorManager;
			sensorManager.registerListener(this, mAccelerometer, SensorManager.SENSOR_DELAY_FASTEST);
		}
		return mAccelerometer != null;
	}

	public void stop() {
		if (mAccelerometer != null) {
			mSensorManager.unregisterListener(this, mAccelerometer);
			mSensorManager = null;
			mAccelerometer = null;
			// The window is emptied so that a later start does not judge stale samples.
			mCount = 0;
		}
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float ax = event.values[0];
		float ay = event.values[1];
		float az = event.values[2];
		double magnitudeSquared = ax * ax + ay * ay + az * az;
		boolean accelerating = magnitudeSquared > ACCELERATION_THRESHOLD * ACCELERATION_THRESHOLD;
		long now = event.timestamp;

		// Drop samples older than the window.
		while (mCount > 0 && now - mTimes[(mHead - mCount + 64) % 64] > WINDOW_NS) {
			mCount--;
		}
		// When all 64 slots are live, this write overwrites the oldest sample and mCount stays at
		// 64.
		mTimes[mHead] = now;
		mAccelerating[mHead] = accelerating;
		mHead = (mHead + 1) % 64;
		if (mCount < 64) {
			mCount++;
		}

		int oldest = (mHead - mCount + 64) % 64;
		int acceleratingCount = 0;
		for (int i = 0; i < mCount; i++) {
			if (mAccelerating[(oldest + i) % 64]) {
				acceleratingCount++;
			}
		}
		// The threshold (n>>1)+(n>>2) rounds each part down: 10 samples need 5+2 = 7 accelerating
		// ones, and 8 samples need 4+2 = 6.
		if (mCount >= MIN_SAMPLES && now - mTimes[oldest] >= MIN_WINDOW_NS
				&& acceleratingCount >= (mCount >> 1) + (mCount >> 2)) {
			// Cleared before the listener runs, so the same samples cannot report a second shake.
			mCount = 0;
			mListener.hearShake();
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
