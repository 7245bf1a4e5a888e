/*
 * Holds the four user settings as static fields. load() fills them from prefs with defaults of
 * true, 1000 ms, true and true, and save() writes them back under the same keys. The capture table
 * is built once, when the class loads, by a recursive search that counts card ranks.
 */
package com.dornenix.pyrra;

import android.content.SharedPreferences;
import android.os.Build;

import java.util.ArrayList;

/**
 * Settings shared by the screens, the drawable names of the cards and the capture patterns of the
 * low ranks.
 */
final class SettingsStore {
	static final boolean honeycombOrLater = Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB;

	static boolean autoMove;
	/** Android's move delay in milliseconds, 100 to 3000 in steps of 100 */
	static int delayTime;
	static boolean smartSelect;
	static boolean lastSelect;

	/** Must be set before load() and save() */
	static SharedPreferences prefs;

	/**
	 * Indexed by the rank of a low-rank card (0 to 9): every set of table cards whose values
	 * (rank+1 each) add up to the card's rank+1, as the number of cards needed of each rank.
	 */
	static final int[][][] capturePatterns = new int[10][][];

	static {
		for (int rank = 0; rank < capturePatterns.length; rank++) {
			final ArrayList<int[]> patterns = new ArrayList<int[]>();
			// Value rank+1 with maxRank rank lets the card's own rank count as a pattern: rank 1
			// gives {0,1}, one card of rank 1, and {2,0}, two aces.
			addPatterns(patterns, new int[rank + 1], rank + 1, rank);
			capturePatterns[rank] = patterns.toArray(new int[0][]);
		}
	}

	/** Adds each pattern that makes up value from cards of rank maxRank or lower */
	private static void addPatterns(final ArrayList<int[]> patterns, final int[] counts, final int value, final int maxRank) {
		if (value == 0) {
			// Cloned because counts is the one working array that the loop keeps changing.
			patterns.add(counts.clone());
			return;
		}
		// Ranks only go down the recursion, so each multiset is found once; value-1 caps the rank
		// so no card is worth more than what is left.
		for (int rank = Math.min(maxRank, value - 1); rank >= 0; rank--) {
			counts[rank]++;
			addPatterns(patterns, counts, value - (rank + 1), rank);
			counts[rank]--;
		}
	}

	/** The drawable name of the card {rank, suit} */
	static String toLabel(final int[] card) {
		return "card_" + card[0] + "_" + card[1];
	}

	static void load() {
		autoMove = prefs.getBoolean("autoMove", true);
		delayTime = prefs.getInt("delayTime", 1000);
		smartSelect = prefs.getBoolean("smartSelect", true);
		lastSelect = prefs.getBoolean("lastSelect", true);
	}

	static void save() {
		prefs.edit().putBoolean("autoMove", autoMove).putInt("delayTime", delayTime)
				.putBoolean("smartSelect", smartSelect).putBoolean("lastSelect", lastSelect).commit();
	}
}
