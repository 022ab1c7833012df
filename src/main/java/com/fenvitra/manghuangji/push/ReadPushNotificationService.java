/*
 * Each time it is started, the service reads the file once, posts one notification per non-empty
 * line and stops itself; nothing is posted when the file is absent.
 */
package com.fenvitra.manghuangji.push;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.fenvitra.manghuangji.util.DJLog;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;

/**
 * Posts the push notifications the engine saved in the game's Media folder: one a line, the
 * title and the text split by a tab.
 */
public class ReadPushNotificationService extends Service {
	public static final String PUSH_FILE = "_pushnotification.txt";
	private static final String CHANNEL_ID = "push";

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The file sits under external storage at Android/data/<package>/CrazySprite/Media.
		File file = new File(Environment.getExternalStorageDirectory(), "Android" + File.separator + "data"
				+ File.separator + getPackageName() + File.separator + "CrazySprite" + File.separator + "Media"
				+ File.separator + PUSH_FILE);
		if (file.exists()) {
			NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
			// The channel must exist for a Notification.Builder that names CHANNEL_ID.
			nm.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "push", NotificationManager.IMPORTANCE_DEFAULT));
			try {
				BufferedReader reader = new BufferedReader(new FileReader(file));
				String line;
				int id = 0;
				while ((line = reader.readLine()) != null) {
					if (line.length() == 0) {
						continue;
					}
					// The limit of 2 keeps later tabs in the text: "Sale\tToday\tonly" gives the
					// title "Sale" and the text "Today\tonly". A line with no tab gets an empty
					// text.
					String[] parts = line.split("\t", 2);
					Notification notification = new Notification.Builder(this, CHANNEL_ID)
							.setSmallIcon(getApplicationInfo().icon)
							.setContentTitle(parts[0])
							.setContentText(parts.length > 1 ? parts[1] : "")
							.setAutoCancel(true)
							.build();
					// Ids count from 1 in each run, so a later run replaces the earlier run's
					// notifications that have the same ids instead of adding to them.
					nm.notify(++id, notification);
				}
				reader.close();
			} catch (IOException e) {
				DJLog.e("ReadPushNotificationService", "read push notifications", e);
			}
		}
		// The service stops after each start, and START_NOT_STICKY means the system does not
		// restart it after killing it.
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
