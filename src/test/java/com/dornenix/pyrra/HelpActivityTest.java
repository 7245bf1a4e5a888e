/*
 * Opens the help screen and checks that its text holds the rules with five inline images.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpActivityTest {

	@Test
	public void showsTheRulesWithTheirImages() {
		HelpActivity screen = Robolectric.buildActivity(HelpActivity.class).setup().get();
		Spanned help = (Spanned) ((TextView) screen.findViewById(R.id.t_help)).getText();
		assertTrue(help.toString().contains("Taking cards"));
		ImageSpan[] images = help.getSpans(0, help.length(), ImageSpan.class);
		assertEquals(5, images.length);
		for (ImageSpan image : images) {
			// A zero width would mean the image's drawable was never sized and would not show.
			assertTrue(image.getDrawable().getBounds().width() > 0);
		}
	}
}
