/*
 * Shows the help text as scrollable HTML; onCreate passes the activity as the image getter, so
 * each img source in the help string is resolved by name to a drawable resource through
 * getDrawable.
 */
package com.dornenix.pyrra;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.os.Bundle;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.widget.TextView;

public class HelpActivity extends Activity implements Html.ImageGetter {
	@Override
	public Drawable getDrawable(String source) {
		LevelListDrawable d = new LevelListDrawable();
		// An unknown name yields id 0, for which getDrawable throws.
		int resId = getResources().getIdentifier(source, "drawable", getPackageName());
		Drawable image = getResources().getDrawable(resId);
		d.addLevel(0, 0, image);
		// Without bounds the image would take no space in the text.
		d.setBounds(0, 0, image.getIntrinsicWidth(), image.getIntrinsicHeight());

		return d;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_help);
		TextView tv = (TextView) findViewById(R.id.t_help);
		tv.setMovementMethod(new ScrollingMovementMethod());
		tv.setText(Html.fromHtml(getString(R.string.html_help), this, null));
	}

	@Override
	protected void onPause() {
		if (SettingsStore.honeycombOrLater) {
			overridePendingTransition(R.anim.from_top, R.anim.to_bottom);
		}
		super.onPause();
	}
}
