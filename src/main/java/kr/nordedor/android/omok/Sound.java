/*
 * Loads three short effects into one SoundPool on the music stream and plays each one once at full
 * volume when sound is enabled. Each effect keeps the stream id of its last play and stops that
 * stream before playing again, so a repeat restarts the effect instead of layering it. release
 * stops, unloads and frees everything.
 */
package kr.nordedor.android.omok;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

public class Sound {
	
	private SoundPool mSoundPool = null;
	private int mTickSound = 0;
	private int mWinSound = 0;
	private int mWarningSound = 0;
	// Stream ids of the last plays, which stop takes
	private int mTickStream = 0;
	private int mWinStream = 0;
	private int mWarningStream = 0;

	public Sound(Context context) {
		// Allows three simultaneous streams, one per effect; load runs asynchronously, so a play
		// issued before loading finishes may stay silent.
		mSoundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 0);
		mTickSound = mSoundPool.load(context, R.raw.tock, 1);
		mWinSound = mSoundPool.load(context, R.raw.win, 1);
		mWarningSound = mSoundPool.load(context, R.raw.warning, 1);
	}
	
	public void release() {
		if (mSoundPool != null) {
			mSoundPool.stop(mTickStream);
			mSoundPool.stop(mWinStream);
			mSoundPool.stop(mWarningStream);
			mSoundPool.unload(mTickSound);
			mSoundPool.unload(mWinSound);
			mSoundPool.unload(mWarningSound);
			mSoundPool.release();
		}
	}
	
	public void playTickSound(boolean isSoundOn) {
		if (isSoundOn) {
			mSoundPool.stop(mTickStream);
            mTickStream = mSoundPool.play(mTickSound, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public void playResultSound(boolean isSoundOn) {
		if (isSoundOn) {
			mSoundPool.stop(mWinStream);
            mWinStream = mSoundPool.play(mWinSound, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
	
	public void playWarningSound(boolean isSoundOn) {
		if (isSoundOn) {
			mSoundPool.stop(mWarningStream);
            mWarningStream = mSoundPool.play(mWarningSound, 1.0f, 1.0f, 0, 0, 1.0f);
		}
	}
}
