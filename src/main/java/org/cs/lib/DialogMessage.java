package org.cs.lib;

/**
 * A message dialog the engine asks for.
 */
public class DialogMessage {
	public String title;
	public String message;

	/**
	 * Plain holder: title and message stay as given, null included.
	 */
	public DialogMessage(String title, String message) {
		this.title = title;
		this.message = message;
	}
}
