/*
 * Adds nothing to Dialog: it passes the context and theme through, so the theme id given by the
 * caller sets the window's look.
 */
package com.braviria.widget.spinner;

import android.app.Dialog;
import android.content.Context;

/**
 * Plain dialog in which the custom spinners (UIBankSpinner, UIHouseSpinner,
 * UIHouseIconSpinner, UIKyeValueSpinner, UIKyeValue2Spinner) show their list of
 * choices; the spinner adds the list view with addContentView after show().
 */
public class SelectDialog extends Dialog {

	public SelectDialog(Context context, int theme) {
		super(context, theme);
	}
}
