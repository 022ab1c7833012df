package cn.cmgame.billing.api;

import android.app.Activity;

/**
 * Stand-in for the China Mobile game SDK (billing and sign-in), which can't be had here. It keeps
 * what the game hands it and answers as a player who has not signed in and has not paid; only a
 * test's own call sets a signed-in user or a paid result.
 */
public class GameInterface {
	/** Login result for a signed-in player; anything else means not signed in. */
	public static final int LOGIN_SUCCESS = 1;
	public static final int LOGIN_NOT_SIGNED_IN = 0;
	/** Billing result for a paid ware; anything else means unpaid. */
	public static final int BILLING_SUCCESS = 1;
	public static final int BILLING_FAILED = 2;

	/** The signed-in player's name, or null: not signed in. */
	public static String signedInUser = null;
	/** The answer of the next billings. */
	public static int billingResult = BILLING_FAILED;
	/** The SDK's music setting. */
	public static boolean musicEnabled = true;
	/** The callback of the exit screen that is open, for a run to confirm or cancel. */
	public static GameExitCallback exitCallback;

	public interface ILoginCallback {
		void onResult(int resultCode, String username, Object arg);
	}

	public interface IPayCallback {
		void onResult(int resultCode, String msg, Object arg);
	}

	public interface GameExitCallback {
		void onConfirmExit();

		void onCancelExit();
	}

	public static void initializeApp(Activity activity, String gameName, String company,
			String telephone, String extra, ILoginCallback callback) {
		if (signedInUser != null) {
			callback.onResult(LOGIN_SUCCESS, signedInUser, null);
		} else {
			callback.onResult(LOGIN_NOT_SIGNED_IN, null, null);
		}
	}

	public static boolean isMusicEnabled() {
		return musicEnabled;
	}

	public static void doBilling(Activity activity, boolean useSms, boolean repeated,
			String billingIndex, String cpParam, IPayCallback callback) {
		callback.onResult(billingResult, billingIndex, null);
	}

	public static void exit(Activity activity, GameExitCallback callback) {
		exitCallback = callback;
	}
}
