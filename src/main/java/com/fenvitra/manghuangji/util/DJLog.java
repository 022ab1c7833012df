package com.fenvitra.manghuangji.util;

import android.util.Log;

/**
 * log控制类
 */
public class DJLog {
	/**
	 * 是否输出Log信息,最外层的开关
	 */
	public static final boolean isDebug = true;

	/**
	 * 错误信息
	 * 
	 * @param tag
	 * @param message
	 * @param e
	 */
	public static final void e(String tag, String message, Throwable e) {
		// isDebug is a compile-time constant, so setting it false lets the compiler drop every Log
		// call in this class.
		if (isDebug) {
			Log.e(tag, message, e);
		}
	}

	/**
	 * 错误信息
	 * 
	 * @param tag
	 * @param message
	 */
	public static final void e(String tag, String message) {
		if (isDebug) {
			Log.e(tag, message);
		}
	}

	/**
	 * 错误信息
	 * 
	 * @param message
	 */
	public static final void e(String message) {
		if (isDebug) {
			Log.e("", message);
		}
	}

	/**
	 * 错误信息
	 * 
	 * @param e
	 */
	public static final void e(Throwable e) {
		if (isDebug) {
			Log.e("", "", e);
		}
	}

	/**
	 * 调试信息
	 * 
	 * @param tag
	 * @param message
	 */
	public static final void d(String tag, String message) {
		if (isDebug) {
			Log.d(tag, message);
		}
	}

	/**
	 * 调试信息
	 * 
	 * @param message
	 */
	public static final void d(String message) {
		if (isDebug) {
			Log.d("", message);
		}
	}
	
	/**
	 * 调试信息
	 * 
	 * @param e
	 */
	public static final void d(Throwable e) {
		if (isDebug) {
			Log.d("", "", e);
		}
	}	
}
