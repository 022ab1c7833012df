/*
 * Fills the shared splashImages list each time the service is started, then stops; the list is
 * synchronized because it is read outside this service.
 */
package com.fenvitra.manghuangji.splash;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.fenvitra.manghuangji.util.DJLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Reads the splash images the app ships (assets folder splash/, sorted by name).
 */
public class ReadSplashService extends Service {
	public static final String SPLASH_FOLDER = "splash";
	public static final List<String> splashImages = Collections.synchronizedList(new ArrayList<String>());

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			String[] names = getAssets().list(SPLASH_FOLDER);
			// list() promises no order, so sorting gives name order, e.g. "1.png" before "2.png".
			Arrays.sort(names);
			// The list is cleared only after listing succeeds, so an IOException leaves the
			// previous list in place.
			splashImages.clear();
			for (String name : names) {
				splashImages.add(SPLASH_FOLDER + "/" + name);
			}
		} catch (IOException e) {
			DJLog.e("ReadSplashService", "read splash images", e);
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
