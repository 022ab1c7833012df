package com.dradario.util;

import android.app.Activity;
import android.content.Intent;

/**
 * The running game, as the pay page sees it.
 */
public class Game {
	/**
	 * Set in the game activity's onCreate; null until then.
	 */
	public static Game game = null;

	private final Activity mActivity;

	public Game(Activity activity) {
		mActivity = activity;
	}

	/** Whether the game is still running. */
	public boolean IsFront() {
		// A finishing activity counts as not running; the pay page's close button then leaves the
		// page shown.
		return !mActivity.isFinishing();
	}

	/** Hides the pay page by bringing the game to the front again. */
	public void Hide() {
		Intent intent = new Intent(mActivity, mActivity.getClass());
		// REORDER_TO_FRONT brings the running game activity forward instead of stacking a new one.
		intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
		mActivity.startActivity(intent);
	}

	public boolean moveTaskToBack(boolean nonRoot) {
		return mActivity.moveTaskToBack(nonRoot);
	}
}
