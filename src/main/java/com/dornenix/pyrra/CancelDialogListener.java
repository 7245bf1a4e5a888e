/*
 * Dialog button listener with an empty click handler, so its button just lets the dialog close
 * with no other effect.
 */
package com.dornenix.pyrra;

import android.app.Activity;
import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final Activity screen;

	CancelDialogListener(final Activity view) {
		screen = view;
	}

	/** Do nothing; the dialog just closes */
	@Override
	public final void onClick(final DialogInterface dialog, final int which) {}
}
