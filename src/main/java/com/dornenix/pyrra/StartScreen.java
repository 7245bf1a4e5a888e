/*
 * Menu screen whose buttons launch the game, settings, help and about activities. Start and resume
 * both open MainScreen and differ only in the isNewGame extra; the game, settings and help
 * launches also set an enter transition on Honeycomb or later, while about opens without one.
 */
package com.dornenix.pyrra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class StartScreen extends Activity implements View.OnClickListener {
	private Button startButton, resumeButton, settingsButton, helpButton, aboutButton;

	/**
	 * isNewGame is passed on as the extra of that name: true for start, false for resume.
	 */
	private void startGame(boolean isNewGame) {
		Intent startGameIntent = new Intent(this.getBaseContext(),
				MainScreen.class);
		startGameIntent.putExtra("com.android.pyrra.isNewGame", isNewGame);
		// overridePendingTransition has to follow startActivity to apply to this launch.
		startActivity(startGameIntent);
		if (SettingsStore.honeycombOrLater) {
			overridePendingTransition(R.anim.rotate, 0);
		}
	}

	@Override
	public void onClick(View v) {
		
		// Clicks from any other view fall to the default case and are ignored.
		switch (v.getId()) {
		default:
			break;
		case R.id.button_start:
			startGame(true);
			break;
		case R.id.button_resume:
			startGame(false);
			break;
		case R.id.button_settings:
			Intent settingsIntent = new Intent(this.getBaseContext(),
					SettingsActivity.class);
			startActivity(settingsIntent);
			if (SettingsStore.honeycombOrLater) {
				overridePendingTransition(R.anim.from_left, R.anim.to_right);
			}
			break;
		case R.id.button_help:
			Intent helpIntent = new Intent(this, HelpActivity.class);
			startActivity(helpIntent);
			if (SettingsStore.honeycombOrLater) {
				overridePendingTransition(R.anim.from_bottom, R.anim.to_top);
			}
			break;
		case R.id.button_about:
			Intent aboutIntent = new Intent(this.getBaseContext(),
					AboutActivity.class);
			startActivity(aboutIntent);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Each button gets this activity as its listener, so all clicks route through onClick by
		// view id.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start_screen);
		startButton = (Button) findViewById(R.id.button_start);
		resumeButton = (Button) findViewById(R.id.button_resume);
		settingsButton = (Button) findViewById(R.id.button_settings);
		helpButton = (Button) findViewById(R.id.button_help);
		aboutButton = (Button) findViewById(R.id.button_about);
		startButton.setOnClickListener(this);
		resumeButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);
		aboutButton.setOnClickListener(this);
	}

}
