/*
 * Builds game positions as a bare GameState or as a saved game that MainScreen resumes, and reads
 * the screen's state field and writes the auto-move setting. A deck array maps each card to a
 * location digit; state(char[]) spreads it over the GameState's four parallel indexes, and resume
 * writes it to the preferences MainScreen reads.
 */
package com.dornenix.pyrra;

import android.content.Context;
import android.content.Intent;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Positions for the tests: a deck is one location digit per card, rank-major, as MainScreen saves it. */
final class Games {

	static char[] deck(char fill) {
		char[] deck = new char[52];
		Arrays.fill(deck, fill);
		return deck;
	}

	/** Puts each card {rank, suit} at the location */
	static void put(char[] deck, char location, int[]... cards) {
		for (int[] card : cards) {
			// The index is rank*4+suit, so {7,1} sits at 29.
			deck[card[0] * 4 + card[1]] = location;
		}
	}

	/** A GameState in the middle of a deal, the player to move, with the cards where the deck says */
	static GameState state(char[] deck) {
		GameState game = new GameState();
		game.reset();
		game.pointHistory.add(new int[2]);
		game.cardsWinner = game.clubsWinner = game.twoClubsWinner = game.tenDiamondsWinner = -1;
		for (int index = 0; index < 52; index++) {
			int[] card = {index / 4, index % 4};
			int location = deck[index] - '0';
			game.cardLocation[card[0]][card[1]] = location;
			// All four indexes are filled from the same card so they agree; a card recorded in
			// only one would leave them out of step.
			game.rankCounts[card[0]][location]++;
			game.suitCounts[card[1]][location]++;
			game.locationCards[location].add(card);
		}
		game.currentTurn = 0;
		return game;
	}

	/** Saves the deck as a game with no points yet, the player to move, and resumes it */
	static MainScreen resume(char[] deck, int lastTaker) {
		RuntimeEnvironment.getApplication().getSharedPreferences("pyrra_state", Context.MODE_PRIVATE).edit()
				.putString("pyrra_deck", new String(deck)).putString("pyrra_score_p", "00").putString("pyrra_score_a", "00")
				.putInt("pyrra_current_turn", 0).putInt("pyrra_last_taker", lastTaker).putInt("pyrra_current_dealer", 1).commit();
		// isNewGame false makes MainScreen restore the saved game; setup() drives it to the
		// resumed state.
		return Robolectric.buildActivity(MainScreen.class, new Intent().putExtra("com.android.pyrra.isNewGame", false)).setup().get();
	}

	static GameState state(MainScreen screen) {
		try {
			Field field = MainScreen.class.getDeclaredField("state");
			// state is private, so reflection reads it; a renamed field shows up as an
			// AssertionError.
			field.setAccessible(true);
			return (GameState) field.get(screen);
		} catch (ReflectiveOperationException e) {
			throw new AssertionError(e);
		}
	}

	static void setAutoMove(boolean autoMove) {
		RuntimeEnvironment.getApplication().getSharedPreferences("pyrra_settings", Context.MODE_PRIVATE).edit()
				.putBoolean("autoMove", autoMove).commit();
	}
}
