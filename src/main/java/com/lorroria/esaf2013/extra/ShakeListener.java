/*
 * Accelerometer listener that counts strong jolts and calls onShake when three of them fall within
 * one second. It registers in the constructor and stays registered until pause; there is no
 * resume, so a new instance is needed to listen again. onSensorChanged keeps the jolt count, the
 * time of the first jolt in the current window and the time of the last shake.
 */
package com.lorroria.esaf2013.extra;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.SystemClock;

/**
 * Listens to the accelerometer from its construction until pause and reports a shake: three
 * jolts above the threshold within a second. After a shake the next second is ignored, so one
 * shake is not reported twice.
 */
public class ShakeListener implements SensorEventListener {

	public interface OnShakeListener {
		public void onShake();
	}

	// acceleration in g (gravity alone is 1) that counts as a jolt.
	private static final float SHAKE_THRESHOLD_GRAVITY = 2.0f;
	/**
	 * Number of jolts needed within the window to count as one shake.
	 */
	private static final int SHAKE_JOLTS = 3;
	private static final int SHAKE_WINDOW_MILLI_SECONDS = 1000;
	private static final int SHAKE_QUIET_MILLI_SECONDS = 1000;

	private SensorManager mSensorManager;
	private OnShakeListener mShakeListener = null;
	private int mJolts = 0;
	private long mFirstJoltTime = 0;
	/**
	 * Starts one quiet period before zero, so even an early first jolt is never inside the quiet
	 * period.
	 */
	private long mLastShakeTime = -SHAKE_QUIET_MILLI_SECONDS;

	public ShakeListener(Context context) {
		mSensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		// A device without accelerometer simply never shakes.
		if (accelerometer != null) {
			// SENSOR_DELAY_GAME delivers frequent samples, so quick jolts are not missed between
			// readings.
			mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void setOnShakeListener(OnShakeListener listener) {
		mShakeListener = listener;
	}

	/*
	 * Stops listening to the accelerometer
	 */
	public void pause() {
		mSensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// Dividing by Earth's gravity gives the value in g, so a device at rest reads about 1 and
		// a jolt must reach at least 2.
		float gX = event.values[0] / SensorManager.GRAVITY_EARTH;
		float gY = event.values[1] / SensorManager.GRAVITY_EARTH;
		float gZ = event.values[2] / SensorManager.GRAVITY_EARTH;
		// The magnitude does not depend on orientation, e.g. 1.2 g on each axis gives about 2.08 g
		// and counts as a jolt.
		double gForce = Math.sqrt(gX * gX + gY * gY + gZ * gZ);
		
		if (gForce < SHAKE_THRESHOLD_GRAVITY) {
			return;
		}
		
		long now = SystemClock.uptimeMillis();
		// Jolts in the second after a shake are dropped, not counted toward the next shake.
		if (now - mLastShakeTime < SHAKE_QUIET_MILLI_SECONDS) {
			return;
		}
		// A new window starts on the first jolt or once the current window is more than a second
		// old. E.g. jolts at 0, 400 and 900 ms make a shake, while jolts at 0, 400 and 1200 ms
		// restart the count at 1200 with one jolt.
		if (mJolts == 0 || now - mFirstJoltTime > SHAKE_WINDOW_MILLI_SECONDS) {
			mJolts = 0;
			mFirstJoltTime = now;
		}
		// Every sample above the threshold counts, so one long hard movement spread over several
		// samples can make a shake on its own.
		mJolts++;
		
		if (mJolts >= SHAKE_JOLTS) {
			// Resets the count, so the next shake needs three fresh jolts.
			mJolts = 0;
			mLastShakeTime = now;
			if (mShakeListener != null) {
				mShakeListener.onShake();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
