package com.dradario.util;

import android.app.Activity;

/**
 * What the pay page needs from the game.
 */
public class DradarioUtils {
	/** The pay page's base address. */
	public static String POST_URL = "http://www.gamepay.example/version0/";
	/** The game's activity that opens the pay page; set by the game at start. */
	public static Activity Browser = null;
}
