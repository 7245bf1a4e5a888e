/*
 * Scores capture patterns for played cards against location 5 and keeps the best one. tryPlacement
 * tries each pattern for the card's rank, collects the matched location-5 cards into moveList
 * while counting points, cards, clubs and clubs taken from location 5, and hands each valid tally
 * to comparePlacement, which calls saveBest when it wins. resetBest zeroes the saved tallies and
 * sets bestIndex to -1, so it belongs before each new search.
 */
package com.dornenix.pyrra;

import java.util.ArrayList;

public final class MoveSearch {

	int savedPointCount;
	int savedCardCount;
	int savedClubCount;
	int savedClubsOnly;

	int pointCount;
	int cardCount;
	int clubCount;
	int clubsOnlyCount;

	ArrayList<int[]> moveList = new ArrayList<int[]>();

	int bestIndex;
	int candidateIndex;
	
	ArrayList<int[]> savedMoveList = new ArrayList<int[]>();
	final GameState game;

	MoveSearch(final GameState game) {
		this.game = game;
	}

	@SuppressWarnings("unchecked")
	private void saveBest() {
		savedCardCount = cardCount;
		savedClubCount = clubCount;
		savedPointCount = pointCount;
		savedClubsOnly = clubsOnlyCount;
		bestIndex = candidateIndex;
		savedMoveList.clear();
		// Cloned because clearCounts empties moveList for every pattern; the copy is shallow, so
		// the saved entries are the same int pairs.
		savedMoveList = (ArrayList<int[]>) moveList.clone();
	}
	
	final void resetBest() {
		savedClubsOnly = savedPointCount = savedClubCount = savedCardCount = 0;
		candidateIndex = bestIndex = -1;
		savedMoveList.clear();
	}

	final void tryPlacement(final int[] playerMove) {
		// capturePatterns is indexed by the played card's rank; each pattern gives the number of
		// cards needed per rank.
		for (int patternIndex = 0; patternIndex < SettingsStore.capturePatterns[playerMove[0]].length; patternIndex++) {
			clearCounts();
			final int[] needed = SettingsStore.capturePatterns[playerMove[0]][patternIndex];
			boolean isValid = true;
			for (int rank = 0; rank < needed.length; rank++) {
				if (needed[rank] == 0) {
					// Rank not used by this pattern
					continue;
				}
				if (needed[rank] > game.rankCounts[rank][5]) {
					// Not enough cards of this rank at location 5
					isValid = false;
					break;
				}
				int remaining = needed[rank];
				boolean tenDiamondsTaken = false;
				// Example: needed[9] = 2 with the 10 of diamonds and the 10 of clubs both at
				// location 5 takes diamonds first (one card, one point), then clubs (second card,
				// one club), reaches zero and skips the suit loop.
				if (rank == 9 && game.cardLocation[9][2] == 5) {
					// The 10 of diamonds is taken first
					cardCount++;
					pointCount++;
					moveList.add(new int[] {9, 2});
					if (--remaining == 0) {
						continue;
					}
					tenDiamondsTaken = true;
				}
				if (game.cardLocation[rank][0] == 5) {
					// Then the club of this rank
					cardCount++;
					clubCount++;
					clubsOnlyCount++;
					if (rank == 1) {
						pointCount++;
					}
					moveList.add(new int[] {rank, 0});
					if (--remaining == 0) {
						continue;
					}
				}
				for (int suit = 1; suit <= 3; suit++) {
					// Skips diamonds when that card was already taken above.
					if ((suit != 2 || !tenDiamondsTaken)
							&& game.cardLocation[rank][suit] == 5) {
						cardCount++;
						moveList.add(new int[] {rank, suit});
						if (--remaining == 0)
							break;
					}
				}
			}
			if (isValid) {
				// The played card counts as one more card, and as a club or point if it is one; it
				// is not put in moveList.
				cardCount++;
				if (playerMove[1] == 0) {
					clubCount++;
				}
				if (GameState.isPointCard(playerMove)) {
					pointCount++;
				}
				comparePlacement();
			}
		}
	}

	final void clearCounts() {
		clubsOnlyCount = 0;
		pointCount = 0;
		clubCount = 0;
		cardCount = 0;
		moveList.clear();
	}

	/** Location 1 holds more than one card with exactly one J/Q/K among them, the stock is empty,
	 * and either dealerSide is 1 or location 5 still holds a J/Q/K */
	final boolean canEndTurn() {
		return game.locationCards[1].size() != 1
				&& game.rankCounts[10][1] + game.rankCounts[11][1] + game.rankCounts[12][1] == 1
				&& game.locationCards[4].size() == 0
				&& (game.dealerSide == 1
						|| game.rankCounts[10][5] + game.rankCounts[11][5] + game.rankCounts[12][5] > 0);
	}

	/**
	 * Compares the tally with the saved best in priority order: points, clubs, cards, then clubs
	 * from location 5, each stage deciding only on a strict difference and skipped once endState
	 * or a recorded winner rules its category out. Example: points 1 against saved 1 tie, clubs 2
	 * against saved 3 lose, so nothing changes. A full tie saves only when nothing has been saved
	 * yet.
	 */
	final void comparePlacement() {
		final int state = game.endState();
		if (state == 0) {
			if (pointCount < savedPointCount) {
				return;
			} else if (pointCount > savedPointCount) {
				saveBest();
				return;
			}
		}
		if (state != 1
				&& game.clubsWinner == -1) {
			if (clubCount < savedClubCount) {
				return;
			} else if (clubCount > savedClubCount) {
				saveBest();
				return;
			}
		}
		if (state != 2
				&& game.cardsWinner == -1) {
			if (cardCount < savedCardCount) {
				return;
			} else if (cardCount > savedCardCount) {
				saveBest();
				return;
			}
		}
		if (state != 1
				&& game.clubsWinner == -1) {
			if (clubsOnlyCount < savedClubsOnly) {
				return;
			} else if (clubsOnlyCount > savedClubsOnly) {
				saveBest();
				return;
			}
		}
		if (bestIndex == -1) {
			saveBest();
		}
	}
}
