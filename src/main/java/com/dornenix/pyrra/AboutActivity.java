/*
 * Shows the about screen, filling its text view with the about string parsed as HTML so the
 * resource's markup appears formatted.
 */
package com.dornenix.pyrra;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		TextView tv = (TextView) findViewById(R.id.t_about);
		tv.setText(Html.fromHtml(getString(R.string.s_about)));
	}

}
