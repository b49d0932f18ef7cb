/*
 * Pulses the device vibrator for 30 ms when vibration is on, fetching the system Vibrator on the
 * first such call and keeping it in a static field.
 */
package kr.nordedor.android.omok;

import android.content.Context;
import android.os.Vibrator;

public class Vibration {
	private static final int VIBRATION_TIME_MS = 30;
	private static Vibrator mVibrator = null;
	
	public static void vibrate(Context context, boolean isVibrationOn) {
		if (isVibrationOn == true) {
			if (mVibrator == null) {
				mVibrator = (Vibrator)context.getSystemService(Context.VIBRATOR_SERVICE);
			}
			mVibrator.vibrate(VIBRATION_TIME_MS);
		}
	}
}
