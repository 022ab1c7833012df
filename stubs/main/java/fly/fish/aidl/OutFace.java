package fly.fish.aidl;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the channel aggregator SDK's entry point (a sign-in and billing service that
 * can't be had here): it keeps the game's result listener, the role info and the session state.
 */
public class OutFace {
	public interface CallBackListener {
		void callback(Bundle result);
	}

	private static OutFace instance;

	CallBackListener listener;
	/** The role info the game last reported. */
	public String roleInfo;
	/** Whether the game has ended the aggregator session. */
	public boolean quitted;

	public static OutFace getInstance(Context context) {
		if (instance == null) {
			instance = new OutFace();
		}
		return instance;
	}

	public void callBack(CallBackListener listener) {
		this.listener = listener;
		quitted = false;
	}

	public void outInGame(String roleInfo) {
		this.roleInfo = roleInfo;
	}

	public void quit(Activity activity) {
		quitted = true;
	}
}
