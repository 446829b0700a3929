package com.galberia.services;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

/**
 * Plays the short sounds of the check-in and redeem screens.
 */
public class SoundPlayer {

	private final Context mContext;
	private final SoundPool mSoundPool;

	public SoundPlayer(Context context) {
		mContext = context;
		mSoundPool = new SoundPool(2, AudioManager.STREAM_MUSIC, 0);
	}

	/**
	 * Loads a raw resource and gives the id to play it with.
	 */
	public int loadSoundFile(int rawResId) {
		return mSoundPool.load(mContext, rawResId, 1);
	}

	public void playSound(int soundId) {
		mSoundPool.play(soundId, 1f, 1f, 1, 0, 1f);
	}
}
