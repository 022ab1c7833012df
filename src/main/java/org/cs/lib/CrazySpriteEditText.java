package org.cs.lib;

import android.content.Context;
import android.widget.EditText;

/**
 * The text field laid under the GL view, so that the keyboard can be used.
 */
public class CrazySpriteEditText extends EditText {
	/**
	 * Only the context constructor, so the field is made in code; inflating it from layout XML
	 * needs an AttributeSet constructor.
	 */
	public CrazySpriteEditText(Context context) {
		super(context);
	}
}
