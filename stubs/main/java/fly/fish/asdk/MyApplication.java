package fly.fish.asdk;

import android.app.Application;
import android.content.Context;

/**
 * Stand-in for the channel aggregator SDK's application (a sign-in and billing service that
 * can't be had here): it keeps the application context for the SDK adapters.
 */
public class MyApplication extends Application {
	public static Context context;

	@Override
	public void onCreate() {
		super.onCreate();
		context = getApplicationContext();
	}

	public static Context getAppContext() {
		return context;
	}
}
