/*
 * Keeps at most one MediaPlayer and a paused flag, both guarded by the object's lock because the
 * audio thread plays while the activity pauses and resumes. The volume calls go straight to the
 * device's music stream.
 */
package com.fenvitra.lib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

/**
 * Plays the game's music and sets the device's music volume.
 */
public class FenvitraMusicManager {
	private final AudioManager mAudioManager;
	MediaPlayer mPlayer;
	private boolean mPaused = false;

	public FenvitraMusicManager(Context context) {
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * The previous player is released first, and prepare runs synchronously and throws IOException
	 * for a bad path. While paused, the track is prepared but not started, so a later resume
	 * starts it.
	 */
	public synchronized void play(String path, boolean loop) throws IOException {
		release();
		mPlayer = new MediaPlayer();
		mPlayer.setDataSource(path);
		mPlayer.setLooping(loop);
		mPlayer.prepare();
		if (!mPaused) {
			mPlayer.start();
		}
	}

	public synchronized void pause() {
		mPaused = true;
		if (mPlayer != null && mPlayer.isPlaying()) {
			mPlayer.pause();
		}
	}

	public synchronized void resume() {
		mPaused = false;
		if (mPlayer != null && !mPlayer.isPlaying()) {
			mPlayer.start();
		}
	}

	public synchronized void release() {
		if (mPlayer != null) {
			mPlayer.release();
			mPlayer = null;
		}
	}

	public int getMusicVol() {
		return mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	}

	public int getMusicMaxVol() {
		return mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
	}

	public void setMusicVol(int vol) {
		// Flags 0, so no volume UI is shown.
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, vol, 0);
	}
}
