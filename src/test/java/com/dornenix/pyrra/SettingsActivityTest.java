/*
 * Checks the delay stepper and the two check boxes, and that a new screen reads back what the
 * first saved. The delay moves by 100 between 100 and 3000, so 40 clicks from the default of 1000
 * reach either end (20 up, 29 down) with room to spare.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.CheckBox;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

	@Test
	public void delayStopsAtItsLimitsAndChangesLastIntoANewScreen() {
		ActivityController<SettingsActivity> controller = Robolectric.buildActivity(SettingsActivity.class).setup();
		SettingsActivity screen = controller.get();
		for (int i = 0; i < 40; i++) {
			screen.upButton.performClick();
		}
		assertEquals("3000", screen.delayText.getText().toString());
		// Each limit disables its own button, and the other button comes back on.
		assertFalse(screen.upButton.isEnabled());
		for (int i = 0; i < 40; i++) {
			screen.downButton.performClick();
		}
		assertEquals("100", screen.delayText.getText().toString());
		assertFalse(screen.downButton.isEnabled());
		assertTrue(screen.upButton.isEnabled());
		boolean autoMove = screen.autoMoveCheck.isChecked();
		boolean smartSelect = screen.smartSelectCheck.isChecked();
		screen.autoMoveCheck.performClick();
		screen.smartSelectCheck.performClick();
		// Destroying the screen lets it save; the next screen and SettingsStore's static fields
		// then hold the flipped values.
		controller.pause().stop().destroy();

		SettingsActivity again = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		assertEquals("100", ((TextView) again.findViewById(R.id.t_delay_time)).getText().toString());
		assertFalse(again.downButton.isEnabled());
		assertEquals(!autoMove, ((CheckBox) again.findViewById(R.id.cb_android_auto_move)).isChecked());
		assertEquals(!smartSelect, again.smartSelectCheck.isChecked());
		assertEquals(!autoMove, SettingsStore.autoMove);
	}
}
