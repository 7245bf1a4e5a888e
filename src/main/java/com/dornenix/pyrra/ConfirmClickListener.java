/*
 * Dialog-button handler that sets the held score board's result to RESULT_FIRST_USER and then
 * finishes it; the dialog and the button index are ignored, so any button wired to it confirms.
 */
package com.dornenix.pyrra;

import android.content.DialogInterface;

/**
 * Positive-button handler of the score board's New game: the board returns result 1, on which the
 * game screen clears the history and starts over.
 */
final class ConfirmClickListener implements DialogInterface.OnClickListener {
	final ScoreBoard screen;

	ConfirmClickListener(final ScoreBoard view) {
		screen = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		screen.setResult(ScoreBoard.RESULT_FIRST_USER);
		screen.finish();
	}
}
