/*
 * Checks how GameState scores a finished deal under the three game modes, which the running totals
 * in pointHistory's first row select, and which cards the opening table refuses.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameStateTest {

	@Test
	public void dealPointsFollowTheGameMode() {
		// The player's pile: 28 cards, 7 clubs with the 2 of clubs; Android's holds the 10 of diamonds
		char[] deck = Games.deck('3');
		for (int rank = 0; rank < 13; rank++) {
			Games.put(deck, '2', new int[] {rank, 3});
			if (rank < 8) Games.put(deck, '2', new int[] {rank, 1});
			if (rank >= 1 && rank <= 7) Games.put(deck, '2', new int[] {rank, 0});
		}
		int[][] totals = {{0, 0}, {9, 9}, {10, 10}};
		// All points; at 9:9 the cards only; at a tie over 9 the clubs only
		int[][] points = {{4, 1}, {2, 0}, {1, 0}};
		for (int mode = 0; mode < totals.length; mode++) {
			GameState game = Games.state(deck);
			// Row 0 holds the totals that pick the mode; the deal's points land in row 1.
			game.pointHistory.set(0, totals[mode]);
			game.updateStatus();
			game.updateStatus();
			assertArrayEquals(points[mode], game.pointHistory.get(1));
		}
	}

	@Test
	public void openingTableRefusesHighRanksAndPointCards() {
		// Ranks 10 to 12 and the two point cards, {1,0} and {9,2}, are refused; cards next to them
		// by rank or suit are not.
		for (int[] card : new int[][] {{10, 0}, {12, 3}, {1, 0}, {9, 2}}) {
			assertTrue(GameState.isExcludedFromTable(card));
		}
		for (int[] card : new int[][] {{0, 0}, {1, 2}, {9, 0}, {8, 2}}) {
			assertFalse(GameState.isExcludedFromTable(card));
		}
	}
}
