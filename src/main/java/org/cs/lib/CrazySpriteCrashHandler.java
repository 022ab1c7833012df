/*
 * One shared instance. init installs it as the process's default handler and keeps the handler it
 * replaces, and setLogCatPath names the file. Each uncaught exception is appended there with the
 * time, app version and thread name before the previous handler runs.
 */
package org.cs.lib;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes an uncaught exception to the game's log file, then hands it on to the handler that was
 * there before.
 */
public class CrazySpriteCrashHandler implements Thread.UncaughtExceptionHandler {
	private static final CrazySpriteCrashHandler INSTANCE = new CrazySpriteCrashHandler();
	private static String mLogDir = null;
	private static String mLogFile = null;

	private Thread.UncaughtExceptionHandler mDefaultHandler;
	private Context mContext;

	public static CrazySpriteCrashHandler getInstance() {
		return INSTANCE;
	}

	public void init(Context context) {
		mContext = context;
		Thread.UncaughtExceptionHandler current = Thread.getDefaultUncaughtExceptionHandler();
		// The check stops a second init from storing this handler as the previous one, which would
		// pass every exception back to itself without end.
		if (current != this) {
			mDefaultHandler = current;
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	/**
	 * dir and file are joined with no separator, so dir must end in one; until this is called,
	 * nothing is written.
	 */
	public static void setLogCatPath(String dir, String file) {
		mLogDir = dir;
		mLogFile = file;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		if (mLogDir != null && mLogFile != null) {
			try {
				// Opened in append mode, so each crash adds to the file.
				PrintWriter writer = new PrintWriter(new FileWriter(mLogDir + mLogFile, true));
				writer.println(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
						+ " version " + getVersionName() + " thread " + thread.getName());
				ex.printStackTrace(writer);
				writer.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Runs even if writing failed, so the previous handler still gets every exception.
		if (mDefaultHandler != null) {
			mDefaultHandler.uncaughtException(thread, ex);
		}
	}

	private String getVersionName() {
		try {
			PackageInfo pi = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			// E.g. name "1.2" and code 12 give "1.2(12)"; any failure, such as init not having
			// run, gives "unknown".
			return pi.versionName + "(" + pi.versionCode + ")";
		} catch (Exception e) {
			return "unknown";
		}
	}
}
