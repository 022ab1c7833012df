package fly.fish.aidl;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Stand-in for the channel aggregator SDK's service (a sign-in and billing service that can't be
 * had here): it hands each result the adapters send (flag login, gamelogin, pay or
 * sec_confirmation, with their extras) to the game's listener.
 */
public class MyRemoteService extends Service {
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		OutFace out = OutFace.getInstance(this);
		if (intent != null && intent.getExtras() != null && out.listener != null) {
			out.listener.callback(intent.getExtras());
		}
		stopSelf(startId);
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
