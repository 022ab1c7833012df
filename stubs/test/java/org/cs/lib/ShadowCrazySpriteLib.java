package org.cs.lib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stand-in for the native CrazySprite engine (a Robolectric shadow of CrazySpriteLib's natives):
 * it keeps what the game hands it, where a run can read and print it.
 */
@Implements(CrazySpriteLib.class)
public class ShadowCrazySpriteLib {
	public static final String[] PACKS = { "pack1.zip", "CrazySprite.zip" };

	public static volatile String userPath, defaultPath, apkPath, assetPath;
	public static volatile String editboxText;
	public static final float[] progress = new float[2];
	/** Each event as "NAME text". */
	public static final List<String> events = Collections.synchronizedList(new ArrayList<String>());
	/** Each touch as "begin|move|end id x y". */
	public static final List<String> touches = Collections.synchronizedList(new ArrayList<String>());
	public static volatile int width, height, frames;
	public static volatile boolean paused, done;

	public static void reset() {
		userPath = defaultPath = apkPath = assetPath = editboxText = null;
		progress[0] = progress[1] = 0;
		events.clear();
		touches.clear();
		width = height = frames = 0;
		paused = done = false;
	}

	/** The events the engine was sent with that name, as their texts. */
	public static List<String> eventTexts(String name) {
		List<String> texts = new ArrayList<String>();
		synchronized (events) {
			for (String event : events) {
				if (event.startsWith(name + " ")) {
					texts.add(event.substring(name.length() + 1));
				}
			}
		}
		return texts;
	}

	/**
	 * Robolectric runs this empty body in place of CrazySpriteLib's own static initializer, so
	 * none of that class's static setup runs while this shadow is active.
	 */
	@Implementation
	protected static void __staticInitializer__() {
	}

	@Implementation
	protected static void nativeInit(int w, int h) {
		width = w;
		height = h;
	}

	@Implementation
	protected static void nativeRender() {
		frames++;
	}

	@Implementation
	protected static void nativeOnPause() {
		paused = true;
	}

	@Implementation
	protected static void nativeOnResume() {
		paused = false;
	}

	@Implementation
	protected static void nativeDone() {
		done = true;
	}

	@Implementation
	protected static void nativeTouchesBegin(int id, float x, float y) {
		touches.add("begin " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void nativeTouchesMove(int id, float x, float y) {
		touches.add("move " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void nativeTouchesEnd(int id, float x, float y) {
		touches.add("end " + id + " " + x + " " + y);
	}

	@Implementation
	protected static void nativeSetEditboxText(byte[] text) {
		editboxText = new String(text, java.nio.charset.StandardCharsets.UTF_8);
	}

	@Implementation
	protected static int nativeGetPackFileAmount(int packId) {
		int files = 0;
		try {
			ZipInputStream zip = new ZipInputStream(RuntimeEnvironment.getApplication().getAssets().open(PACKS[packId]));
			for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
				if (!entry.isDirectory()) {
					files++;
				}
			}
			zip.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return files;
	}

	@Implementation
	protected static void nativeSetUnzipPackProgress(int packId, float value) {
		progress[packId] = value;
	}

	@Implementation
	protected static void nativeSetUserPath(String path) {
		userPath = path;
	}

	@Implementation
	protected static void nativeSetDefaultPath(String path) {
		defaultPath = path;
	}

	@Implementation
	protected static void nativeSetDefaultAssetPath(String apk, String asset) {
		apkPath = apk;
		assetPath = asset;
	}

	@Implementation
	protected static void nativeDumpConfig() {
		System.out.println("[engine] user path: " + userPath);
		System.out.println("[engine] default path: " + defaultPath);
		System.out.println("[engine] asset path: " + apkPath + " " + assetPath);
	}

	@Implementation
	protected static void nativeSendGameEvent(String event, String text) {
		events.add(event + " " + text);
	}
}
