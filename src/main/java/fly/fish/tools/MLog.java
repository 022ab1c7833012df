package fly.fish.tools;

import android.util.Log;

/**
 * Log lines of the channel SDK adapters.
 */
public class MLog {
	private static final String TAG = "fly.fish";

	public static void a(String message) {
		// Every adapter line logs at info level under the tag "fly.fish".
		Log.i(TAG, message);
	}
}
