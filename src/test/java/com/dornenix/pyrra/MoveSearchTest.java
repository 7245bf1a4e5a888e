/*
 * Checks MoveSearch's choice of take for one played card and its tie-break across several. The
 * search runs on a Games position; resetBest is called before any tryPlacement, and each
 * tryPlacement, tagged with candidateIndex, may become the best, leaving the taken cards in
 * savedMoveList and its source in bestIndex.
 */
package com.dornenix.pyrra;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MoveSearchTest {

	private static int[][] bestTake(char[] deck, int[] played) {
		MoveSearch search = new MoveSearch(Games.state(deck));
		search.resetBest();
		search.candidateIndex = 0;
		search.tryPlacement(played);
		return search.savedMoveList.toArray(new int[0][]);
	}

	@Test
	public void takesTableCardsWhoseValuesAddUpAndPrefersClubs() {
		// A rank 7 (value 8) takes ranks 2 and 4 (values 3 + 5), never the ace or the king beside them
		char[] deck = Games.deck('4');
		Games.put(deck, '5', new int[] {0, 1}, new int[] {2, 1}, new int[] {4, 1}, new int[] {12, 3});
		assertArrayEquals(new int[][] {{2, 1}, {4, 1}}, bestTake(deck, new int[] {7, 1}));

		// Two rank 3 cards (4 + 4) make 8 too, and with a club among them that pattern wins
		Games.put(deck, '4', new int[] {0, 1});
		Games.put(deck, '5', new int[] {3, 0}, new int[] {3, 2});
		assertArrayEquals(new int[][] {{3, 0}, {3, 2}}, bestTake(deck, new int[] {7, 1}));
	}

	@Test
	public void onAFullTieKeepsTheFirstHandCardThatTakesAClubFromTheTable() {
		// Each hand card takes one table card of its own rank: 4c takes 4h, 5h takes 5c, 6h takes 6c.
		// All tie on points, clubs and cards; 5h and 6h take a club from the table, and 5h comes first.
		char[] deck = Games.deck('4');
		Games.put(deck, '1', new int[] {3, 0}, new int[] {4, 1}, new int[] {5, 1});
		Games.put(deck, '5', new int[] {3, 1}, new int[] {4, 0}, new int[] {5, 0});
		GameState game = Games.state(deck);
		MoveSearch search = new MoveSearch(game);
		search.resetBest();
		for (int source = 0; source < game.locationCards[1].size(); source++) {
			search.candidateIndex = source;
			search.tryPlacement(game.locationCards[1].get(source));
		}
		// Index 1 is {4,1}, the 5h of the comment above, so the first card that takes a club beats
		// the later 6h.
		assertEquals(1, search.bestIndex);
		assertArrayEquals(new int[][] {{4, 0}}, search.savedMoveList.toArray(new int[0][]));
	}
}
