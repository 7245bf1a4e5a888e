package com.dornenix.pyrra;

import android.util.Log;

import java.util.ArrayList;
import java.util.Random;

/**
 * Card positions and scoring for one game. Locations run from 0 to 5; 4 is the stock, and 2 and 3
 * score for side 0 and side 1.
 */
public final class GameState {

	public Random random;

	/** Side (0 or 1) that scored for the cards, the clubs, the 2 of clubs and the 10 of diamonds */
	int cardsWinner;
	int clubsWinner;
	int twoClubsWinner;
	int tenDiamondsWinner;

	/** Location of each card, by rank and suit */
	int[][] cardLocation = new int[13][4];
	/** Number of cards of each rank per location */
	int[][] rankCounts = new int[13][6];
	/** Number of cards of each suit per location */
	int[][] suitCounts = new int[4][6];

	/** Cards at each location, sorted by rank and suit */
	@SuppressWarnings("unchecked")
	ArrayList<int[]>[] locationCards = new ArrayList[6];
	
	ArrayList<Integer> pendingMoves = new ArrayList<Integer>();
	/** Points records of the deals */
	ArrayList<int[]> pointHistory = new ArrayList<int[]>();

	int[] lastPlay = {-1, -1};
	int currentTurn = -1;
	int lastOwner = -1;
	int dealerSide = -1;
	
	/** Index at which the value would be inserted into the ascending list */
	public static int insertionIndex(@SuppressWarnings("rawtypes") final ArrayList array, final int card) {
		for (int index = 0; index < array.size(); index++)
			if (card < (Integer) array.get(index))
				return index;
		return array.size();
	}
	
	/** True for the 2 of clubs and the 10 of diamonds */
	public static boolean isPointCard(int pair[]) {
		return (pair[0] == 9 && pair[1] == 2) || (pair[0] == 1 && pair[1] == 0);
	}
	
	public static boolean isHighRank(int rank) {
		return rank >= 10;
	}

	/** J, Q, K and the two point cards may not open on the table */
	public static boolean isExcludedFromTable(int[] card) {
		return isHighRank(card[0]) || isPointCard(card);
	}
	
	public void reset() {		
		// New seed on each reset, so deals differ between games.
		random = new Random(System.currentTimeMillis());
		clearHistory();
		for (int c = 0; c < locationCards.length; c++) {
			locationCards[c] = new ArrayList<int[]>();
		}
	}

	/** Move 4 random cards from the stock (location 4) to the given side */
	public void drawFromStock(final int toSide) {
		// The stock must hold at least 4 cards; with an empty stock nextInt(0) throws.
		for (int i = 0; i < 4; i++) {
			int index = random.nextInt(locationCards[4].size());
			moveCard(4, toSide, locationCards[4].get(index));
		}
	}
		
	/** Moving a card from some source location (fromSide) to the destination location (toSide) */
	public void moveCard(final int fromSide, final int toSide, final int[] pair) {
		rankCounts[pair[0]][fromSide]--;
		suitCounts[pair[1]][fromSide]--;
		// remove(Object) on an int[] matches by identity, so pair must be the same array that is
		// stored in the list.
		locationCards[fromSide].remove(pair);
		rankCounts[pair[0]][toSide]++;
		suitCounts[pair[1]][toSide]++;
		// Keep the destination sorted by rank, then suit
		int index = 0;
		while (index < locationCards[toSide].size()) {
			final int[] other = locationCards[toSide].get(index);
			// Key rank*10+suit with suit 0 to 3 is unique, e.g. rank 9 suit 2 gives 92.
			if (pair[0] * 10 + pair[1] < other[0] * 10 + other[1]) {
				break;
			}
			index++;
		}
		locationCards[toSide].add(index, pair);
		cardLocation[pair[0]][pair[1]] = toSide;
	}

	public void clearHistory() {
		/* Add an empty record for the points of the deal */
		final int[] newRecord = {0, 0};
		pointHistory.clear();
		pointHistory.add(newRecord);
	}
	
	public int endState() {
		// Reads the first record, while updateStatus writes the last one.
		final int[] playerScore = pointHistory.get(0);
		if (playerScore[0] == 9 && playerScore[1] == 9) {
			return 1;
		} else if (playerScore[0] == playerScore[1]) {
				if (playerScore[0] > 9) {
					return 2;
				}
		}
		return 0;
	}
	
	/** Award points to side 0 or 1 when needed,
	 * store them in the last record of the history */
	public void updateStatus() {
		int side, end;
		final int[] playerScore = pointHistory.get(pointHistory.size() - 1);
		final int[] cardTotals = new int[2];

		end = endState();
		// The single-card points are checked only when endState is 0.
		if (end == 0) {
			side = cardLocation[1][0];
			// Each bonus is awarded once, because its winner field is set here and checked before
			// awarding.
			if (twoClubsWinner == -1
					&& (side == 2 || side == 3)) {
				playerScore[side - 2] += 1;
				twoClubsWinner = side - 2;
			}
			
			side = cardLocation[9][2];
			if (tenDiamondsWinner == -1
					&& (side == 2 || side == 3)) {
				playerScore[side - 2] += 1;
				tenDiamondsWinner = side - 2;
			}
		}
		
		if (end != 1) {
			if (clubsWinner == -1) {			
				// More than 6 of the 13 clubs means at least 7, so only one side can take this
				// point.
				if (suitCounts[0][2] > 6) {
					playerScore[0] += 1;
					clubsWinner = 0;
				}
				if (suitCounts[0][3] > 6) {
					playerScore[1] += 1;
					clubsWinner = 1;
				}
			}
		}
		if (end != 2) {
			if (cardsWinner == -1) {
				cardTotals[0] = 0;
				cardTotals[1] = 0;
				for (int index = 0; index < 4; index++) {
					cardTotals[0] += suitCounts[index][2];
					cardTotals[1] += suitCounts[index][3];
				}
				// More than half of the 52 cards is worth 2 points.
				if (cardTotals[0] > 26) {
					playerScore[0] += 2;
					cardsWinner = 0;
				}
				if (cardTotals[1] > 26) {
					playerScore[1] += 2;
					cardsWinner = 1;
				}
			}
		}
		
		Log.d("Pyrra", "2c=" + twoClubsWinner + ",10d=" + tenDiamondsWinner + ",clubs=" + clubsWinner + ",cards=" + cardsWinner);
	}

}
