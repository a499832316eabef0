/*
 * Detects a shake from sensor events and calls the registered OnShakeListener. A reading counts
 * when the absolute change in x+y+z since the last counted reading exceeds 9. Three counted
 * readings, each less than 200 ms after the previous one and all within 300 ms of the first, fire
 * onShake and reset the state. A gap of 200 ms or more between strong readings also resets it.
 */
package com.taltalor;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;

public class ShakeEventListener implements SensorEventListener {

	private static final int			MIN_DIRECTION_CHANGE			= 3;
	private static final int			MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE	= 200;
	private static final int			MAX_TOTAL_DURATION_OF_SHAKE		= 300;
	private static final int			MIN_FORCE						= 9;

	private long						mFirstDirectionChangeTime		= 0;
	private int							mDirectionChangeCount			= 0;
	private long						mLastDirectionChangeTime;

	private float						lastX							= 0;
	private float						lastY							= 0;
	private float						lastZ							= 0;

	public interface OnShakeListener {

		public void onShake( );
	}

	private OnShakeListener	mShakeListener;

	public ShakeEventListener( ) {
	}

	public void setOnShakeListener( OnShakeListener listener ) {
		this.mShakeListener = listener;
	}

	public void onSensorChanged( SensorEvent se ) {
		// get sensor data
		float x = se.values[0];
		float y = se.values[1];
		float z = se.values[2];
		// Only the sums are compared, not each axis, and after a reset the baseline is zero; a
		// resting reading of (0, 0, 9.8) then gives 9.8, which already exceeds 9.
		float mAccel = Math.abs( x + y + z - lastX - lastY - lastZ );

		if ( mAccel > MIN_FORCE ) {
			long now = System.currentTimeMillis( );

			// store first occurrence
			if ( mFirstDirectionChangeTime == 0 ) {
				// The first strong reading sets both times to now, so its gap is 0 and it counts
				// as the first change.
				mFirstDirectionChangeTime = now;
				mLastDirectionChangeTime = now;
			}

			// check if the last vibration was within the allowed max pause
			long lastChangeWasAgo = now - mLastDirectionChangeTime;
			if ( lastChangeWasAgo < MAX_PAUSE_BETHWEEN_DIRECTION_CHANGE ) {

				mLastDirectionChangeTime = now;
				mDirectionChangeCount++;

				lastX = x;
				lastY = y;
				lastZ = z;

				// check if the minimum number of vibrations is reached
				if ( mDirectionChangeCount >= MIN_DIRECTION_CHANGE ) {

					// check if the vibrations are within the allowed duration
					long totalDuration = now - mFirstDirectionChangeTime;
					if ( totalDuration < MAX_TOTAL_DURATION_OF_SHAKE ) {
						// The listener is not null-checked, so setOnShakeListener must be called
						// before events arrive.
						mShakeListener.onShake( );
						resetShakeParameters( );
					}
				}

			} else {
				// The reading that arrived too late is not counted or stored, so the next strong
				// reading starts a new sequence from a zero baseline.
				resetShakeParameters( );

			}
		}
	}

	private void resetShakeParameters( ) {
		mFirstDirectionChangeTime = 0;
		mDirectionChangeCount = 0;
		mLastDirectionChangeTime = 0;
		lastX = 0;
		lastY = 0;
		lastZ = 0;
	}

	@Override
	public void onAccuracyChanged( Sensor sensor, int accuracy ) {
	}

}
