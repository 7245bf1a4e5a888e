/*
 * Shows the score sheet from values passed in the launching Intent and reports the user's choice
 * back through the activity result. onCreate marks the side that took each category, copies the
 * category totals, expands two hex-digit score strings into a grand total, numbered rows and a
 * main total, and disables resume once a winner is set. A disabled resume button then makes Back
 * and New game return RESULT_FIRST_USER, while resume returns RESULT_OK.
 */
package com.dornenix.pyrra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class ScoreBoard extends Activity implements View.OnClickListener {

	private TableLayout scoreTable;
	private TextView cardsPlayerPoints, cardsPlayerTotal,
			cardsAndroidPoints, cardsAndroidTotal, clubsPlayerPoints,
			clubsPlayerTotal, clubsAndroidPoints, clubsAndroidTotal,
			twoClubsPlayer, twoClubsAndroid, tenDiamondsPlayer,
			tenDiamondsAndroid, mainTotalPlayer, mainTotalAndroid,
			grandTotalPlayer, grandTotalAndroid;
	private Button resumeButton, newGameButton, exitButton;
	private CharSequence playerWinsTitle, androidWinsTitle, noWinnerTitle;

	private static void setScoreText(Intent intent, String key, TextView tv) {
		tv.setText(intent.getCharSequenceExtra(key));
	}

	/**
	 * The extra holds the winning side: -1 or absent hides both markers, 0 shows the player's, 1
	 * the android's; any other value leaves visibility as the layout set it.
	 */
	private static void setWinnerHighlight(Intent intent, String key, TextView player, TextView android) {
		switch (intent.getIntExtra(key, -1)) {
		case -1:
			player.setVisibility(View.INVISIBLE);
			android.setVisibility(View.INVISIBLE);
			break;
		case 0:
			player.setVisibility(View.VISIBLE);
			android.setVisibility(View.INVISIBLE);
			break;
		case 1:
			player.setVisibility(View.INVISIBLE);
			android.setVisibility(View.VISIBLE);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Back gives the same result as the buttons would: RESULT_OK while play can resume,
	 * RESULT_FIRST_USER once a winner has disabled resume.
	 */
	@Override
	public void onBackPressed() {
		if (resumeButton.isEnabled()) {
			setResult(RESULT_OK);
		} else {
			setResult(RESULT_FIRST_USER);
		}
		finish();
	}

	@Override
	public void onClick(View v) {
		AlertDialog.Builder alertBuilder;

		switch (v.getId()) {
		default:
			break;
		case R.id.bResume:
			setResult(RESULT_OK);
			finish();
			break;
		case R.id.bNewGame:
			// An enabled resume button means the game is still open, so starting over asks first;
			// yes goes to ConfirmClickListener, no just closes the dialog.
			if (resumeButton.isEnabled()) {
				// Confirm New game
				alertBuilder = new AlertDialog.Builder(this);
				alertBuilder
						.setTitle(getString(R.string.new_game_dialog_title))
						.setMessage(getString(R.string.new_game_dialog_text))
						.setPositiveButton(getString(R.string.string_yes),
								new ConfirmClickListener(this))
						.setNegativeButton(getString(R.string.string_no),
								new CancelDialogListener(this))
						.show();
			} else {
				// A finished game needs no confirmation; this is the same result Back returns.
				setResult(RESULT_FIRST_USER);
				finish();
			}
			break;
		case R.id.bExit:
			// Confirm Exit
			alertBuilder = new AlertDialog.Builder(this);
			// Exit always asks first, finished game or not.
			alertBuilder
					.setTitle(getString(R.string.exit_desk_dialog_title))
					.setMessage(getString(R.string.exit_desk_dialog_text))
					.setPositiveButton(getString(R.string.string_yes),
							new CancelClickListener(this))
					.setNegativeButton(getString(R.string.string_no),
							new CancelDialogListener(this)).show();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_score_board);

		playerWinsTitle = getResources().getString(R.string.playerWins);
		androidWinsTitle = getResources().getString(R.string.androidWins);
		noWinnerTitle = getResources().getString(R.string.noWinnerYet);

		scoreTable = (TableLayout) findViewById(R.id.tableScore);
		cardsPlayerPoints = (TextView) findViewById(R.id.tCardsPlayer);
		cardsPlayerTotal = (TextView) findViewById(R.id.tCardsPlayerAll);
		cardsAndroidPoints = (TextView) findViewById(R.id.tCardsAndroid);
		cardsAndroidTotal = (TextView) findViewById(R.id.tCardsAndroidAll);
		clubsPlayerPoints = (TextView) findViewById(R.id.tClubsPlayer);
		clubsPlayerTotal = (TextView) findViewById(R.id.tClubsPlayerAll);
		clubsAndroidPoints = (TextView) findViewById(R.id.tClubsAndroid);
		clubsAndroidTotal = (TextView) findViewById(R.id.tClubsAndroidAll);
		twoClubsPlayer = (TextView) findViewById(R.id.t2CPlayer);
		twoClubsAndroid = (TextView) findViewById(R.id.t2CAndroid);
		tenDiamondsPlayer = (TextView) findViewById(R.id.t10DPlayer);
		tenDiamondsAndroid = (TextView) findViewById(R.id.t10DAndroid);
		mainTotalPlayer = (TextView) findViewById(R.id.tMTotalPlayer);
		mainTotalAndroid = (TextView) findViewById(R.id.tMtotalAndroid);
		grandTotalPlayer = (TextView) findViewById(R.id.tGTotalPlayer);
		grandTotalAndroid = (TextView) findViewById(R.id.tGTotalAndroid);
		resumeButton = (Button) findViewById(R.id.bResume);
		newGameButton = (Button) findViewById(R.id.bNewGame);
		exitButton = (Button) findViewById(R.id.bExit);

		resumeButton.setOnClickListener(this);
		newGameButton.setOnClickListener(this);
		exitButton.setOnClickListener(this);

		Intent intent = getIntent();

		// Winners & Scores
		setWinnerHighlight(intent, "com.android.pyrra.pointCards", cardsPlayerPoints, cardsAndroidPoints);
		setScoreText(intent, "com.android.pyrra.cardsPlayer", cardsPlayerTotal);
		setScoreText(intent, "com.android.pyrra.cardsAndroid", cardsAndroidTotal);
		setWinnerHighlight(intent, "com.android.pyrra.pointClubs", clubsPlayerPoints, clubsAndroidPoints);
		setScoreText(intent, "com.android.pyrra.clubsPlayer", clubsPlayerTotal);
		setScoreText(intent, "com.android.pyrra.clubsAndroid", clubsAndroidTotal);
		// The two single-card categories show only a winner marker, with no total text.
		setWinnerHighlight(intent, "com.android.pyrra.point2C", twoClubsPlayer, twoClubsAndroid);
		setWinnerHighlight(intent, "com.android.pyrra.point10D", tenDiamondsPlayer, tenDiamondsAndroid);
		// Both strings are read at the same index, so scoreA must be at least as long as scoreP; a
		// missing playerScore extra makes length() throw.
		String scoreP = intent.getStringExtra("com.android.pyrra.playerScore");
		String scoreA = intent.getStringExtra("com.android.pyrra.androidScore");
		int count = scoreP.length();
		int playerPoints = 0;
		int androidPoints = 0;
		for (int i = 0; i < count; i++) {
			// Each score is a single hex digit
			playerPoints = Integer.parseInt(
					String.valueOf(scoreP.charAt(i)), 16);
			androidPoints = Integer.parseInt(
					String.valueOf(scoreA.charAt(i)), 16);
			// Digit 0 is the grand total and later digits become numbered rows. Example: "532"
			// gives a grand total of 5, row 1 showing 3 and row 2 showing 2, and that last 2 also
			// fills the main total; a digit such as f reads as 15.
			if (i == 0) {
				// Grand total
				grandTotalPlayer.setText(String.valueOf(playerPoints));
				grandTotalAndroid.setText(String.valueOf(androidPoints));
			} else {
				// Individual round player scores
				TableRow row = new TableRow(this);
				// Cells get width 0 and a weight, so the weight sum of 10 divides the row width
				// among them as 35%, 27% and 33%.
				row.setWeightSum(10);
				TextView r = new TextView(this);
				r.setGravity(Gravity.CENTER_HORIZONTAL);
				r.setTextAppearance(this, android.R.style.TextAppearance_Large);
				r.setLayoutParams(new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 3.5f));
				r.setText(String.valueOf(i));
				TextView p = new TextView(this);
				p.setGravity(Gravity.CENTER_HORIZONTAL);
				p.setTextAppearance(this, android.R.style.TextAppearance_Large);
				p.setTypeface(null, Typeface.BOLD);
				p.setLayoutParams(new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 2.7f));
				p.setText(String.valueOf(playerPoints));
				TextView a = new TextView(this);
				a.setGravity(Gravity.CENTER_HORIZONTAL);
				a.setTextAppearance(this, android.R.style.TextAppearance_Large);
				a.setTypeface(null, Typeface.BOLD);
				a.setLayoutParams(new TableRow.LayoutParams(
						0, LayoutParams.WRAP_CONTENT, 3.3f));
				a.setText(String.valueOf(androidPoints));

				row.addView(r);
				row.addView(p);
				row.addView(a);
				scoreTable.addView(row, new TableLayout.LayoutParams(
						LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

				// Total of the last round
				if (i == (count - 1)) {
					mainTotalPlayer.setText(String.valueOf(playerPoints));
					mainTotalAndroid.setText(String.valueOf(androidPoints));
				}
			}
		}

		// Winner
		switch (intent.getIntExtra("com.android.pyrra.winner", -1)) {
		case -1:
			setTitle(noWinnerTitle);
			break;
		case 0:
			setTitle(playerWinsTitle);
			// Disabling resume here is what onBackPressed and the New game button read as the game
			// being over.
			resumeButton.setEnabled(false);
			break;
		case 1:
			setTitle(androidWinsTitle);
			resumeButton.setEnabled(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Sets the exit animation on Honeycomb or later before the pause completes.
	 */
	@Override
	protected void onPause() {
		if (SettingsStore.honeycombOrLater) {
			overridePendingTransition(R.anim.from_left, R.anim.to_right);
		}
		super.onPause();
	}

}
