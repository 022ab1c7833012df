/*
 * Built from an EditBoxMessage: the title, starting text, length limit and keyboard type come from
 * it. The confirm button passes the field's text to the activity's setEditBoxResult, and the
 * cancel button just closes the dialog.
 */
package org.cs.lib;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.InputFilter;
import android.text.InputType;
import android.widget.EditText;

/**
 * The text entry dialog the engine opens; the confirmed text goes back to the engine.
 */
public class CrazySpriteEditBoxDialog extends AlertDialog {
	// The engine's input modes.
	public static final int INPUT_MODE_EMAIL = 1;
	public static final int INPUT_MODE_NUMERIC = 2;
	public static final int INPUT_MODE_PHONE = 3;
	public static final int INPUT_MODE_URL = 4;
	public static final int INPUT_MODE_DECIMAL = 5;
	// The engine's input flags.
	public static final int INPUT_FLAG_PASSWORD = 0;
	public static final int INPUT_FLAG_SENSITIVE = 1;

	private final EditText mInput;

	public CrazySpriteEditBoxDialog(final CrazySpriteActivity activity, EditBoxMessage msg) {
		super(activity);
		setTitle(msg.title);
		mInput = new EditText(activity);
		// A zero or negative length means no limit.
		if (msg.maxLength > 0) {
			mInput.setFilters(new InputFilter[] { new InputFilter.LengthFilter(msg.maxLength) });
		}
		mInput.setInputType(getInputType(msg.inputMode, msg.inputFlag));
		mInput.setText(msg.content);
		setView(mInput);
		setButton(BUTTON_POSITIVE, "确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.setEditBoxResult(mInput.getText().toString());
			}
		});
		// A null listener leaves only the default dismiss.
		setButton(BUTTON_NEGATIVE, "取消", (DialogInterface.OnClickListener) null);
	}

	/**
	 * Maps the engine's mode to a keyboard class and variation, then applies the flag. Unknown
	 * modes, including 0, give plain text, and the numeric and decimal modes allow a sign.
	 */
	static int getInputType(int inputMode, int inputFlag) {
		int type;
		switch (inputMode) {
		case INPUT_MODE_EMAIL:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS;
			break;
		case INPUT_MODE_NUMERIC:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		case INPUT_MODE_PHONE:
			type = InputType.TYPE_CLASS_PHONE;
			break;
		case INPUT_MODE_URL:
			type = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_URI;
			break;
		case INPUT_MODE_DECIMAL:
			type = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL | InputType.TYPE_NUMBER_FLAG_SIGNED;
			break;
		default:
			type = InputType.TYPE_CLASS_TEXT;
			break;
		}
		// The password flag replaces the whole type: number classes become a numeric password, and
		// every other class, including phone, e-mail and URL, becomes a text password; e.g. phone
		// mode with the password flag gives a text password. The sensitive flag only adds
		// no-suggestions, and other flag values leave the type unchanged.
		if (inputFlag == INPUT_FLAG_PASSWORD) {
			type = (type & InputType.TYPE_MASK_CLASS) == InputType.TYPE_CLASS_NUMBER
					? InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD
					: InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
		} else if (inputFlag == INPUT_FLAG_SENSITIVE) {
			type |= InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
		}
		return type;
	}
}
