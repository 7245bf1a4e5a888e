/*
 * Drives MainScreen under Robolectric through dealing, taking, Android's move, refilling hands,
 * the last round, the score board's results, saving, resuming and leaving. Location 0 is the
 * player's hand, 1 Android's hand, 2 and 3 their piles, 4 the stock and 5 the table, as the counts
 * checked here show.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	private static void click(Activity screen, String id) {
		// Views are found by resource name, so slot numbers can be built into names such as
		// i_cell2.
		screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).performClick();
	}

	private static boolean shown(Activity screen, String id) {
		return screen.findViewById(screen.getResources().getIdentifier(id, "id", screen.getPackageName())).getVisibility() == View.VISIBLE;
	}

	private static void waitForAndroid() {
		// Advances the main looper by the move delay, long enough for Android's delayed move to
		// run.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(SettingsStore.delayTime));
	}

	@Test
	public void newGameDealsHandsTableAndHeader() {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		GameState game = Games.state(screen);
		assertEquals(4, game.locationCards[0].size());
		assertEquals(4, game.locationCards[1].size());
		assertEquals(4, game.locationCards[5].size());
		// Four cards each to both hands and the table leave 52-12=40 in the stock.
		assertEquals(40, game.locationCards[4].size());
		for (int slot = 0; slot < 4; slot++) {
			assertTrue(shown(screen, "i_player_card" + slot) && shown(screen, "i_android_card" + slot) && shown(screen, "i_cell" + slot));
		}
		assertFalse(shown(screen, "i_cell4"));
		assertTrue(shown(screen, "i_pack"));
		assertEquals("0:0", ((TextView) screen.findViewById(R.id.t_total_score)).getText().toString());
		assertEquals("Game: all points", screen.getTitle().toString());
	}

	@Test
	public void playerCapturesOnlyALegalSet() {
		char[] deck = Games.deck('4');
		Games.put(deck, '0', new int[] {0, 3}, new int[] {1, 3}, new int[] {3, 3}, new int[] {7, 1});
		Games.put(deck, '1', new int[] {10, 0}, new int[] {10, 2}, new int[] {11, 0}, new int[] {11, 2});
		// Table cells 0 to 3 hold ranks 0, 2, 4 and 12 in that order, as the clicks below rely on.
		Games.put(deck, '5', new int[] {0, 1}, new int[] {2, 1}, new int[] {4, 1}, new int[] {12, 3});
		MainScreen screen = Games.resume(deck, -1);
		GameState game = Games.state(screen);

		click(screen, "i_player_card3"); // the 8 (rank 7)
		// A hand card alone can be laid on the table, so Move is enabled.
		assertTrue(screen.moveButton.isEnabled());
		click(screen, "i_cell3"); // the king
		assertFalse(screen.moveButton.isEnabled());
		click(screen, "i_cell1"); // rank 2: smart select drops the king
		assertFalse(shown(screen, "i_sel3"));
		assertFalse(screen.moveButton.isEnabled());
		click(screen, "i_cell2"); // rank 4: 3 + 5 = 8
		// Values 3 and 5 make the card's value 8, one of capturePatterns[7]'s entries.
		assertTrue(screen.moveButton.isEnabled());
		click(screen, "i_cell0"); // the ace makes 9
		assertFalse(screen.moveButton.isEnabled());
		click(screen, "i_cell0");
		assertTrue(screen.moveButton.isEnabled());

		screen.moveButton.performClick();
		// The played card and the two taken go to the player's pile; the ace and the king stay on
		// the table.
		assertEquals(3, game.locationCards[2].size());
		assertEquals(2, game.locationCards[5].size());
		assertEquals(2, game.cardLocation[7][1]);
		assertEquals(2, game.cardLocation[2][1]);
		assertEquals(2, game.cardLocation[4][1]);
	}

	@Test
	public void androidMoveIsShownThenPlayedAutomaticallyOrOnMove() {
		for (boolean autoMove : new boolean[] {true, false}) {
			// Written before resume so that the new screen loads it; each pass starts a fresh
			// screen.
			Games.setAutoMove(autoMove);
			char[] deck = Games.deck('4');
			Games.put(deck, '0', new int[] {0, 3}, new int[] {1, 3}, new int[] {2, 3}, new int[] {5, 3});
			Games.put(deck, '1', new int[] {7, 0}, new int[] {10, 3}, new int[] {11, 3}, new int[] {12, 3});
			Games.put(deck, '5', new int[] {2, 1}, new int[] {4, 1});
			MainScreen screen = Games.resume(deck, -1);
			GameState game = Games.state(screen);

			click(screen, "i_player_card0");
			// With no table card selected the ace is laid, giving the table three cards.
			screen.moveButton.performClick(); // the ace is laid on the table
			assertEquals(3, game.locationCards[5].size());
			// Android's choice is shown before it is played: cells 1 and 2, ranks 2 and 4, are
			// marked for its rank 7 card, and its hand still holds four.
			assertTrue(shown(screen, "i_sel1") && shown(screen, "i_sel2") && !shown(screen, "i_sel0"));
			ImageView chosen = screen.findViewById(R.id.i_android_card0);
			assertEquals(R.drawable.card_7_0, shadowOf(chosen.getDrawable()).getCreatedFromResId());
			assertEquals(4, game.locationCards[1].size());

			if (autoMove) {
				// With auto-move on, Move stays disabled and the looper must run the delayed move;
				// otherwise Move plays it.
				assertFalse(screen.moveButton.isEnabled());
				waitForAndroid();
			} else {
				assertTrue(screen.moveButton.isEnabled());
				screen.moveButton.performClick();
			}
			// Android's card and the two it took make three in its pile, and only the ace is left
			// on the table.
			assertEquals(3, game.locationCards[1].size());
			assertEquals(3, game.locationCards[3].size());
			assertEquals(1, game.locationCards[5].size());
		}
	}

	@Test
	public void emptyHandsAreDealtAgainFromTheStock() {
		// Every card not placed is in the player's pile, each hand has one card, and the stock
		// holds eight, just enough to refill both hands.
		char[] deck = Games.deck('2');
		Games.put(deck, '0', new int[] {0, 3});
		Games.put(deck, '1', new int[] {12, 1});
		Games.put(deck, '5', new int[] {2, 1}, new int[] {4, 1});
		for (int rank = 1; rank <= 8; rank++) {
			Games.put(deck, '4', new int[] {rank, 3});
		}
		MainScreen screen = Games.resume(deck, -1);
		GameState game = Games.state(screen);

		screen.moveButton.performClick(); // the last card in hand is selected already
		// Once Android plays too, both hands are empty, so four are dealt to each, the stock runs
		// out and the pack is hidden.
		waitForAndroid();
		assertEquals(4, game.locationCards[0].size());
		assertEquals(4, game.locationCards[1].size());
		assertEquals(0, game.locationCards[4].size());
		assertTrue(shown(screen, "i_player_card3"));
		assertFalse(shown(screen, "i_pack"));
	}

	/** The last round: the table's clubs 2 to 8 and the 10 of diamonds go to the player, who took last */
	private static MainScreen playLastRound() {
		// The player's pile gets all of suit 3 and ranks 0 to 7 of suit 1: 20 cards once the rank
		// 6 card of suit 3 goes to the hand; everything else is Android's.
		char[] deck = Games.deck('3');
		for (int rank = 0; rank < 13; rank++) {
			Games.put(deck, '2', new int[] {rank, 3});
			if (rank < 8) Games.put(deck, '2', new int[] {rank, 1});
			if (rank >= 1 && rank <= 7) Games.put(deck, '5', new int[] {rank, 0});
		}
		Games.put(deck, '5', new int[] {9, 2});
		Games.put(deck, '0', new int[] {6, 3});
		Games.put(deck, '1', new int[] {12, 1});
		MainScreen screen = Games.resume(deck, 0);
		// No table card is selected, so the player's card is laid; Android lays its king, and the
		// ten table cards go to the player.
		screen.moveButton.performClick();
		waitForAndroid();
		return screen;
	}

	@Test
	public void lastCardsGoToTheLastTakerAndTheScoreBoardOpens() {
		MainScreen screen = playLastRound();
		// The player's pile reaches 20+10=30 cards with 7 clubs, so every point goes to the
		// player: 5:0.
		assertEquals("You: the last 10 cards", ShadowToast.getTextOfLatestToast());
		assertEquals("5:0", ((TextView) screen.findViewById(R.id.t_total_score)).getText().toString());

		Intent board = shadowOf(screen).getNextStartedActivityForResult().intent;
		assertEquals(ScoreBoard.class.getName(), board.getComponent().getClassName());
		// Each score string is the total followed by each deal's points, here 5 and 5; 0 in a
		// point extra names the player, and winner -1 means nobody has won the game yet.
		assertEquals("55", board.getStringExtra("com.android.pyrra.playerScore"));
		assertEquals("00", board.getStringExtra("com.android.pyrra.androidScore"));
		assertEquals("(30)", board.getStringExtra("com.android.pyrra.cardsPlayer"));
		assertEquals("(7)", board.getStringExtra("com.android.pyrra.clubsPlayer"));
		for (String point : new String[] {"pointCards", "pointClubs", "point2C", "point10D"}) {
			assertEquals(0, board.getIntExtra("com.android.pyrra." + point, -1));
		}
		assertEquals(-1, board.getIntExtra("com.android.pyrra.winner", 0));
	}

	@Test
	public void scoreBoardResultsStartTheNextDealStartOverOrClose() {
		int[] results = {Activity.RESULT_OK, Activity.RESULT_FIRST_USER, Activity.RESULT_CANCELED};
		for (int result : results) {
			MainScreen screen = playLastRound();
			GameState game = Games.state(screen);
			Intent board = shadowOf(screen).getNextStartedActivityForResult().intent;
			shadowOf(screen).receiveResult(board, result, null);
			if (result == Activity.RESULT_OK) {
				// OK starts the next deal: the history grows to three rows with the 5:0 totals in
				// row 0, and the player holds four new cards.
				assertEquals(3, game.pointHistory.size());
				assertArrayEquals(new int[] {5, 0}, game.pointHistory.get(0));
				assertEquals(4, game.locationCards[0].size());
			} else if (result == Activity.RESULT_FIRST_USER) {
				// Result 1 clears the history back to two rows and the header to 0:0.
				assertEquals(2, game.pointHistory.size());
				assertEquals("0:0", ((TextView) screen.findViewById(R.id.t_total_score)).getText().toString());
			} else {
				assertTrue(screen.isFinishing());
			}
		}
	}

	@Test
	public void resumeRestoresTheSavedGameOrStartsANewOne() {
		StartScreen start = Robolectric.buildActivity(StartScreen.class).setup().get();
		start.findViewById(R.id.button_resume).performClick();
		Intent resume = shadowOf(start).getNextStartedActivity();

		ActivityController<MainScreen> first = Robolectric.buildActivity(MainScreen.class, resume).setup();
		// With nothing saved, the screen says so and deals a new game.
		assertEquals(start.getString(R.string.game_no_data), ShadowToast.getTextOfLatestToast());
		GameState saved = Games.state(first.get());
		assertEquals(4, saved.locationCards[0].size());
		// Pause, stop and destroy let the screen save the game that the second resume reads back.
		first.pause().stop().destroy();

		GameState restored = Games.state(Robolectric.buildActivity(MainScreen.class, resume).setup().get());
		assertArrayEquals(saved.cardLocation, restored.cardLocation);
		assertArrayEquals(saved.pointHistory.toArray(), restored.pointHistory.toArray());
		assertEquals(saved.currentTurn, restored.currentTurn);
	}

	@Test
	public void backAsksAndYesClosesWithoutAndroidsMove() {
		MainScreen screen = Robolectric.buildActivity(MainScreen.class).setup().get();
		GameState game = Games.state(screen);
		click(screen, "ib_help");
		assertEquals(HelpActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
		click(screen, "ib_settings");
		assertEquals(SettingsActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

		click(screen, "i_player_card0");
		screen.moveButton.performClick(); // Android's move is now pending

		screen.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(screen.isFinishing());

		screen.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(screen.isFinishing());
		// After the delay Android's hand still holds four cards, so closing dropped the pending
		// move.
		waitForAndroid();
		assertEquals(4, game.locationCards[1].size());
	}
}
