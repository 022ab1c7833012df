/*
 * Declares the native engine's entry points. The library loads when this class is first
 * initialized, so it is present before any native method here runs, and a missing library fails
 * that initialization with UnsatisfiedLinkError.
 */
package org.cs.lib;

/**
 * JNI bridge to the native CrazySprite engine.
 */
public class CrazySpriteLib {
	static {
		System.loadLibrary("crazysprite");
	}

	public static native void nativeInit(int width, int height);
	public static native void nativeRender();
	public static native void nativeOnPause();
	public static native void nativeOnResume();
	public static native void nativeDone();

	/**
	 * Touch calls take the pointer id and the x and y in view pixels, as CrazySpriteView sends
	 * them.
	 */
	public static native void nativeTouchesBegin(int id, float x, float y);
	public static native void nativeTouchesMove(int id, float x, float y);
	public static native void nativeTouchesEnd(int id, float x, float y);

	public static native void nativeSetEditboxText(byte[] text);
	public static native int nativeGetPackFileAmount(int packId);
	public static native void nativeSetUnzipPackProgress(int packId, float progress);

	public static native void nativeSetUserPath(String path);
	public static native void nativeSetDefaultPath(String path);
	public static native void nativeSetDefaultAssetPath(String apkPath, String assetPath);
	public static native void nativeDumpConfig();

	/**
	 * An event name plus its text, which is JSON in the events that the activities here send.
	 */
	public static native void nativeSendGameEvent(String event, String text);
}
