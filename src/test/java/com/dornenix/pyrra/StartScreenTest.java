/*
 * Presses each start-screen button and checks the screen it launches; the first two both open
 * MainScreen and differ only in isNewGame.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartScreenTest {

	@Test
	public void eachButtonOpensItsScreen() {
		StartScreen screen = Robolectric.buildActivity(StartScreen.class).setup().get();
		int[] buttons = {R.id.button_start, R.id.button_resume, R.id.button_settings, R.id.button_help, R.id.button_about};
		Class<?>[] screens = {MainScreen.class, MainScreen.class, SettingsActivity.class, HelpActivity.class, AboutActivity.class};
		boolean[] newGame = {true, false};
		for (int i = 0; i < buttons.length; i++) {
			screen.findViewById(buttons[i]).performClick();
			// getNextStartedActivity consumes each started intent, so every press is checked
			// against its own intent.
			Intent started = shadowOf(screen).getNextStartedActivity();
			assertEquals(screens[i].getName(), started.getComponent().getClassName());
			if (i < newGame.length) {
				// The default passed is the opposite value, so a missing extra fails rather than
				// passing by chance.
				assertEquals(newGame[i], started.getBooleanExtra("com.android.pyrra.isNewGame", !newGame[i]));
			}
		}
	}
}
