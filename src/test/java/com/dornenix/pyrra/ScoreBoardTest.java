/*
 * Starts ScoreBoard with the intent MainScreen builds, then checks what it shows and which result
 * each button returns. Score strings hold the total followed by each deal's points; winner and the
 * point extras use 0 for the player, 1 for Android and -1 for nobody.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class ScoreBoardTest {

	/** A board as MainScreen starts it: totals 7:3 after deals of 5:1 and 2:2 */
	private static ScoreBoard board(int winner) {
		Intent intent = new Intent().putExtra("com.android.pyrra.playerScore", "752")
				.putExtra("com.android.pyrra.androidScore", "312").putExtra("com.android.pyrra.winner", winner)
				.putExtra("com.android.pyrra.pointCards", 1).putExtra("com.android.pyrra.cardsPlayer", "(20)")
				.putExtra("com.android.pyrra.cardsAndroid", "(32)").putExtra("com.android.pyrra.pointClubs", 0)
				.putExtra("com.android.pyrra.point2C", -1).putExtra("com.android.pyrra.point10D", 0);
		return Robolectric.buildActivity(ScoreBoard.class, intent).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void answer(int button) {
		// Idling lets the dialog's posted click handling run before the result is read.
		ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void showsTheDealsTotalsPointWinnersAndTitle() {
		ScoreBoard screen = board(-1);
		// With two deals in the history, the score table has three rows.
		assertEquals(3, ((TableLayout) screen.findViewById(R.id.tableScore)).getChildCount());
		// The totals are the first digits of 752 and 312; the player's latest deal shows 2, the
		// last digit.
		assertEquals("7", text(screen, R.id.tGTotalPlayer));
		assertEquals("3", text(screen, R.id.tGTotalAndroid));
		assertEquals("2", text(screen, R.id.tMTotalPlayer));
		assertEquals("(32)", text(screen, R.id.tCardsAndroidAll));
		// pointCards 1 marks Android's cards cell only; point2C -1 hides both 2C cells.
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tCardsAndroid).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.tCardsPlayer).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.t2CPlayer).getVisibility());
		assertEquals(View.INVISIBLE, screen.findViewById(R.id.t2CAndroid).getVisibility());
		// With winner -1 the title says nobody has won yet; with winner 1 it names Android and
		// Resume is disabled.
		assertEquals(screen.getString(R.string.noWinnerYet), screen.getTitle().toString());

		ScoreBoard won = board(1);
		assertEquals(won.getString(R.string.androidWins), won.getTitle().toString());
		assertFalse(won.findViewById(R.id.bResume).isEnabled());
	}

	@Test
	public void buttonsReturnTheirResults() {
		ScoreBoard screen = board(-1);
		screen.findViewById(R.id.bResume).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		screen = board(-1);
		screen.findViewById(R.id.bNewGame).performClick();
		// No leaves the board open, so New game must be pressed again to reach Yes.
		answer(AlertDialog.BUTTON_NEGATIVE);
		assertFalse(screen.isFinishing());
		screen.findViewById(R.id.bNewGame).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		screen = board(0);
		// Cleared so that a dialog left over from the earlier boards cannot pass for a new one.
		ShadowAlertDialog.reset();
		// Once someone has won, New game returns result 1 without asking.
		screen.findViewById(R.id.bNewGame).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());

		screen = board(-1);
		screen.findViewById(R.id.bExit).performClick();
		answer(AlertDialog.BUTTON_POSITIVE);
		assertEquals(Activity.RESULT_CANCELED, shadowOf(screen).getResultCode());
		assertTrue(screen.isFinishing());

		screen = board(0);
		// Back on a won game also returns result 1.
		screen.onBackPressed();
		assertEquals(Activity.RESULT_FIRST_USER, shadowOf(screen).getResultCode());
	}
}
