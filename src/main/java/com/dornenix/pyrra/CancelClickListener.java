/*
 * Dialog-button handler that sets the held score board's result to RESULT_CANCELED and then
 * finishes it; the result goes first because Android delivers only a result set before finish.
 */
package com.dornenix.pyrra;

import android.content.DialogInterface;

/**
 * Positive-button handler of the score board's Exit: the board returns RESULT_CANCELED, on which
 * the game screen closes too.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final ScoreBoard screen;

	CancelClickListener(final ScoreBoard view) {
		screen = view;
	}

	@Override
	public final void onClick(final DialogInterface dialog, final int which) {
		screen.setResult(ScoreBoard.RESULT_CANCELED);
		screen.finish();
	}
}
