/*
 * Robolectric tests of the audio thread inside the launched game: music starting, pausing and
 * resuming with the activity, and failing for a missing file; a missing sound that keeps failing
 * until ResetPreloadData; and volume keys that keep the music volume between 0 and its maximum.
 * Results are checked through log lines under the FenvitraAudio tag and waited for with await,
 * because the jobs run on the audio thread.
 */
package com.fenvitra.lib.audio;

import static com.fenvitra.manghuangji.StartGame.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.KeyEvent;

import java.io.File;
import java.io.FileWriter;
import java.util.List;

import org.cs.lib.ShadowCrazySpriteLib;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class AudioTest {
	private ActivityController<? extends Activity> controller;
	private Activity game;
	private String media;

	@Before
	public void setUp() throws Exception {
		prepareDevice();
		controller = launch();
		game = controller.get();
		// Files are written to the engine's default path, and the tests expect audio names to
		// resolve there.
		media = ShadowCrazySpriteLib.defaultPath;
	}

	private static boolean logged(String text) {
		List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("FenvitraAudio");
		for (ShadowLog.LogItem item : logs) {
			// An exact match, so "sound play fail:hit.ogg" must be the whole message.
			if (item.msg.equals(text)) {
				return true;
			}
		}
		return false;
	}

	private File write(String name) throws Exception {
		File file = new File(media, name);
		// The bytes are not real audio: sounds only need the file to exist, and music also needs
		// the media info registered below.
		new FileWriter(file).append("audio").close();
		return file;
	}

	@Test
	public void musicPlaysPausesWithTheGameOrFailsWhenMissing() throws Exception {
		File bgm = write("bgm.mp3");
		// Registers the path with the media player shadow, 1000 ms long with no preparation delay,
		// so prepare succeeds.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(bgm.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
		FenvitraAudioThread.playMusic("bgm.mp3", true);
		await(() -> logged("music play succ:bgm.mp3"));
		controller.pause();
		assertFalse(FenvitraAudioThread.dhmusicmg.mPlayer.isPlaying());
		controller.resume();
		assertTrue(FenvitraAudioThread.dhmusicmg.mPlayer.isPlaying());
		FenvitraAudioThread.playMusic("none.mp3", false);
		await(() -> logged("music play fail:none.mp3"));
	}

	@Test
	public void missingSoundFailsUntilPreloadIsReset() throws Exception {
		FenvitraAudioThread.playSound("hit.ogg");
		await(() -> logged("sound play fail:hit.ogg"));
		File hit = write("hit.ogg");
		// Clears the first failure line, so the next await passes only on a new one.
		ShadowLog.reset();
		FenvitraAudioThread.playSound("hit.ogg");
		// Still fails: the name is remembered as missing even though the file now exists.
		await(() -> logged("sound play fail:hit.ogg"));
		FenvitraAudioThread.sme.ResetPreloadData();
		FenvitraAudioThread.playSound("hit.ogg");
		// Retries until the audio thread has asked the pool to load the path, then completes the
		// load, which triggers the play.
		await(() -> loaded(hit.getPath()));
		assertTrue(shadowOf(FenvitraAudioThread.sme.mSoundPool).wasPathPlayed(hit.getPath()));
	}

	/** The device finishes the sound's load, once the game has asked for it. */
	private static boolean loaded(String path) {
		try {
			shadowOf(FenvitraAudioThread.sme.mSoundPool).notifyPathLoaded(path, true);
			return true;
		} catch (IllegalArgumentException notYetLoading) {
			return false;
		}
	}

	@Test
	public void volumeKeysStepWithinZeroAndMax() throws Exception {
		FenvitraMusicManager music = FenvitraAudioThread.dhmusicmg;
		int max = music.getMusicMaxVol();
		// Three presses from one below the maximum must stop at the maximum, and three presses
		// from 1 must stop at 0.
		music.setMusicVol(max - 1);
		for (int i = 0; i < 3; i++) {
			game.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
		}
		assertEquals(max, music.getMusicVol());
		music.setMusicVol(1);
		for (int i = 0; i < 3; i++) {
			game.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		}
		assertEquals(0, music.getMusicVol());
	}
}
