package com.dradario.util;

/**
 * Keys and values of the pay page's card capture.
 */
public class Constants {
	public static final int CAPTURE_CARD_REQUEST_CODE = 1001;
	/**
	 * The key's spelling must stay as it is: changing the value changes the key that readers look
	 * for.
	 */
	public static final String INDENTICATE_ID = "indenticate_id";
	public static final String ERROR_CODE = "error_code";
	public static final String ERROR_MSG = "error_msg";
	public static final String PREFIX = "pay.";
	public static final String CAPTURE_CARD_ACTION = "captureCard";
}
