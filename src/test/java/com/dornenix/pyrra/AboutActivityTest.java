/*
 * Starts the about screen through its full lifecycle under Robolectric and checks that its about
 * text begins with the app's name line.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void showsTheAboutText() {
		AboutActivity screen = Robolectric.buildActivity(AboutActivity.class).setup().get();
		assertTrue(((TextView) screen.findViewById(R.id.t_about)).getText().toString().startsWith("Pyrra 1.0"));
	}
}
