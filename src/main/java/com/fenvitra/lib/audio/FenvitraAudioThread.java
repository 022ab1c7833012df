/*
 * Runs music and sound requests as jobs on this thread, in the order they are posted, and reports
 * music starts and failures as Messages to CrazySpriteActivity.handler. The constructor builds the
 * FenvitraMusicManager and the SoundPool and stores itself in sme, which the static playMusic and
 * playSound use, so it must run before either of them, and start() must follow for queued jobs to
 * run. Each sound loads once and is cached by file name, and names that failed are remembered
 * until ResetPreloadData. SetInterrupt(true) ends the loop, and both players are then released.
 */
package com.fenvitra.lib.audio;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Message;
import android.util.Log;

import org.cs.lib.CrazySpriteActivity;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Plays the engine's music and sounds, from the Media folder, on a thread of its own.
 */
public class FenvitraAudioThread extends Thread {
	private static final String TAG = "FenvitraAudio";
	public static final int MUSIC_PLAY_SUCC = 1001;
	public static final int MUSIC_PLAY_FAIL = 1002;
	public static final int SOUND_PLAY_FAIL = 1003;

	public static FenvitraAudioThread sme = null;
	public static FenvitraMusicManager dhmusicmg = null;

	private final String mRootPath;
	/**
	 * Only the run loop takes from this queue, so the maps that jobs touch are changed on one
	 * thread.
	 */
	private final LinkedBlockingQueue<Runnable> mJobs = new LinkedBlockingQueue<Runnable>();
	private volatile boolean mInterrupt = false;

	SoundPool mSoundPool;
	private final Map<String, Integer> mSoundIds = new HashMap<String, Integer>();
	/**
	 * Names that were absent or failed to load; later requests for them fail at once, without
	 * checking the disk.
	 */
	private final Set<String> mMissingSounds = new HashSet<String>();
	/** Sounds asked for while they load; played once loaded. */
	private final Set<Integer> mPendingSounds = Collections.synchronizedSet(new HashSet<Integer>());
	/**
	 * The reverse of mSoundIds, so load and play failures can report the file name; it is
	 * synchronized because the load listener reads it outside the job thread.
	 */
	private final Map<Integer, String> mSoundFiles = Collections.synchronizedMap(new HashMap<Integer, String>());

	public FenvitraAudioThread(Context context, String rootPath) {
		mRootPath = rootPath;
		dhmusicmg = new FenvitraMusicManager(context);
		mSoundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
		mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
			public void onLoadComplete(SoundPool pool, int soundId, int status) {
				// A nonzero status is a failed load. A successful load plays only if a request is
				// still waiting for it, so the pending set that ResetPreloadData clears stops a
				// stale play.
				if (status != 0) {
					send(SOUND_PLAY_FAIL, mSoundFiles.get(soundId));
				} else if (mPendingSounds.remove(soundId)) {
					playLoaded(soundId);
				}
			}
		});
		sme = this;
	}

	@Override
	public void run() {
		// take() blocks while the queue is empty; SetInterrupt sets the flag and interrupts the
		// thread, so the blocked take throws and the loop tests the flag again.
		while (!mInterrupt) {
			try {
				mJobs.take().run();
			} catch (InterruptedException e) {
				// SetInterrupt wakes the thread so that it can end.
			}
		}
		dhmusicmg.release();
		mSoundPool.release();
	}

	private void post(Runnable job) {
		mJobs.add(job);
	}

	/**
	 * If no handler exists yet, the report is dropped.
	 */
	private static void send(int what, String file) {
		Message msg = new Message();
		msg.what = what;
		msg.obj = file;
		if (CrazySpriteActivity.handler != null) {
			CrazySpriteActivity.handler.sendMessage(msg);
		}
	}

	public static void playMusic(final String file, final boolean loop) {
		sme.post(new Runnable() {
			public void run() {
				try {
					// The path is the root folder plus the given name; a missing or unreadable
					// file makes prepare throw, and that becomes MUSIC_PLAY_FAIL.
					dhmusicmg.play(sme.mRootPath + File.separator + file, loop);
					send(MUSIC_PLAY_SUCC, file);
				} catch (Exception e) {
					send(MUSIC_PLAY_FAIL, file);
				}
			}
		});
	}

	public static void playSound(final String file) {
		sme.post(new Runnable() {
			public void run() {
				sme.doPlaySound(file);
			}
		});
	}

	/**
	 * Example: the first request for "hit.ogg" with no file adds it to mMissingSounds and reports
	 * a failure. Writing the file later changes nothing until ResetPreloadData clears the set; the
	 * next request then loads it, and it plays when the load completes.
	 */
	private void doPlaySound(String file) {
		Integer soundId = mSoundIds.get(file);
		if (soundId != null) {
			playLoaded(soundId);
			return;
		}
		String path = mRootPath + File.separator + file;
		if (mMissingSounds.contains(file) || !new File(path).isFile()) {
			mMissingSounds.add(file);
			send(SOUND_PLAY_FAIL, file);
			return;
		}
		// Preloaded once; it plays when the load completes.
		soundId = mSoundPool.load(path, 1);
		// A zero id is taken as a load the pool could not start.
		if (soundId == 0) {
			mMissingSounds.add(file);
			send(SOUND_PLAY_FAIL, file);
			return;
		}
		mSoundIds.put(file, soundId);
		mSoundFiles.put(soundId, file);
		mPendingSounds.add(soundId);
	}

	private void playLoaded(int soundId) {
		// Full volume on both sides, priority 1, no loop, normal rate; play returns 0 when no
		// stream starts.
		if (mSoundPool.play(soundId, 1.0f, 1.0f, 1, 0, 1.0f) == 0) {
			send(SOUND_PLAY_FAIL, mSoundFiles.get(soundId));
		}
	}

	/** Forgets the preloaded and the missing sounds, so that newly written files load afresh. */
	public void ResetPreloadData() {
		post(new Runnable() {
			public void run() {
				// Unloading frees the pool's memory, and clearing the pending set keeps the
				// listener from playing a sound whose load completes after the reset.
				for (int soundId : mSoundIds.values()) {
					mSoundPool.unload(soundId);
				}
				mSoundIds.clear();
				mSoundFiles.clear();
				mPendingSounds.clear();
				mMissingSounds.clear();
			}
		});
	}

	/**
	 * Called directly rather than through the job queue, so it takes effect at once; autoPause
	 * pauses every active sound stream.
	 */
	public void onPause() {
		dhmusicmg.pause();
		mSoundPool.autoPause();
	}

	public void onResume() {
		dhmusicmg.resume();
		mSoundPool.autoResume();
	}

	/**
	 * Passing false only clears the flag; a thread that has already ended stays ended.
	 */
	public static void SetInterrupt(boolean interrupt) {
		sme.mInterrupt = interrupt;
		if (interrupt) {
			sme.interrupt();
		}
	}

	public static void log(String text) {
		Log.i(TAG, text);
	}
}
