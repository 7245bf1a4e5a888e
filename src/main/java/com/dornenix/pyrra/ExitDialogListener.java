/*
 * On confirmation, cancels MainScreen's pending move tasks, finishes the screen and, on Honeycomb
 * or later, plays the rotate-back exit transition.
 */
package com.dornenix.pyrra;

import android.content.DialogInterface;

final class ExitDialogListener implements DialogInterface.OnClickListener {
	final MainScreen screen;

	ExitDialogListener(final MainScreen view) {
		screen = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		MainScreen.cancelMoveTasks();
		screen.finish();
		if (SettingsStore.honeycombOrLater) {
			screen.overridePendingTransition(0, R.anim.rotate_back);
		}
	}
}
