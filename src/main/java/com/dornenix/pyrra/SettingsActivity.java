/*
 * Edits the game settings held in SettingsStore's static fields and persists them. onCreate binds
 * the preferences file to SettingsStore, loads it and copies the values into the controls; each
 * click writes its control's value straight back into SettingsStore, and onPause saves them. The
 * delay moves in steps of 100 between 100 and 3000, and refreshDelayControls disables the arrow at
 * whichever limit is reached.
 */
package com.dornenix.pyrra;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

public class SettingsActivity extends Activity implements View.OnClickListener {
	
	CheckBox autoMoveCheck;
	TextView delayText;
	ImageButton downButton;
	ImageButton upButton;
	CheckBox smartSelectCheck;
	CheckBox lastCardCheck;

	/**
	 * Runs after every delay change so label and arrows agree: at 100 the down arrow is greyed and
	 * disabled, at 3000 the up arrow, and any other value enables both.
	 */
	private void refreshDelayControls() {
		delayText.setText(String.valueOf(SettingsStore.delayTime));
		if (SettingsStore.delayTime == 100) {
			downButton.setImageResource(R.drawable.down_disabled);
			downButton.setEnabled(false);
		} else {
			downButton.setImageResource(R.drawable.down);
			downButton.setEnabled(true);
		}
		if (SettingsStore.delayTime == 3000) {
			upButton.setImageResource(R.drawable.up_disabled);
			upButton.setEnabled(false);
		} else {
			upButton.setImageResource(R.drawable.up);
			upButton.setEnabled(true);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_down:
			// The guard keeps the value from dropping below 100; from 200 one press gives 100, and
			// the down button is then disabled.
			if (SettingsStore.delayTime > 100) {
				SettingsStore.delayTime -= 100;
			}
			refreshDelayControls();
			break;
		case R.id.cb_android_auto_move:
			SettingsStore.autoMove = autoMoveCheck.isChecked();
			break;
		case R.id.ib_up:
			if (SettingsStore.delayTime < 3000) {
				SettingsStore.delayTime += 100;
			}
			refreshDelayControls();
			break;
		case R.id.cb_smart_select:
			SettingsStore.smartSelect = smartSelectCheck.isChecked();
			break;
		case R.id.cb_last_card_select:
			SettingsStore.lastSelect = lastCardCheck.isChecked();
			break;
		}
		
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		
		autoMoveCheck = (CheckBox) findViewById(R.id.cb_android_auto_move);
		delayText = (TextView) findViewById(R.id.t_delay_time);
		downButton = (ImageButton) findViewById(R.id.ib_down);
		upButton = (ImageButton) findViewById(R.id.ib_up);
		smartSelectCheck = (CheckBox) findViewById(R.id.cb_smart_select);
		lastCardCheck = (CheckBox) findViewById(R.id.cb_last_card_select);

		autoMoveCheck.setOnClickListener(this);
		downButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		smartSelectCheck.setOnClickListener(this);
		lastCardCheck.setOnClickListener(this);
		
		// prefs must be set before load, and load must finish before the controls are filled, or
		// they would show whatever the static fields held before.
		SettingsStore.prefs = getSharedPreferences("pyrra_settings", Context.MODE_PRIVATE);
		SettingsStore.load();
		autoMoveCheck.setChecked(SettingsStore.autoMove);
		refreshDelayControls();
		smartSelectCheck.setChecked(SettingsStore.smartSelect);
		lastCardCheck.setChecked(SettingsStore.lastSelect);
	}
	
	@Override
	protected void onPause() {
		SettingsStore.save();
		if (SettingsStore.honeycombOrLater) {
			overridePendingTransition(R.anim.from_right, R.anim.to_left);
		}
		super.onPause();
	}
}
