/*
 * Carries one text-entry request from the engine. inputMode and inputFlag use
 * CrazySpriteEditBoxDialog's constants, and that dialog treats a maxLength of zero or less as no
 * limit.
 */
package org.cs.lib;

/**
 * A text entry the engine asks for.
 */
public class EditBoxMessage {
	public String title;
	public String content;
	public int inputMode;
	public int inputFlag;
	public int returnType;
	public int maxLength;

	public EditBoxMessage(String title, String content, int inputMode, int inputFlag, int returnType, int maxLength) {
		this.title = title;
		this.content = content;
		this.inputMode = inputMode;
		this.inputFlag = inputFlag;
		this.returnType = returnType;
		this.maxLength = maxLength;
	}
}
