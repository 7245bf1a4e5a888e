package com.dornenix.pyrra;

/**
 * Simulates a press of moveButton, so it runs the same handler as a tap.
 */
final class ActionRunnable implements Runnable {
	final MainScreen screen;

	ActionRunnable(final MainScreen view) {
		screen = view;
	}

	/** Pass moveButton to the screen's click handler */
	@Override
	public final void run() {
		screen.onClick(screen.moveButton);
	}
}
