/*
 * Runs a two-sided card game between the player (side 0) and Android (side 1) on one screen,
 * keeping the game in one GameState and drawing it into image views. Card lists are indexed by
 * location: 0 and 1 are the two hands, 2 and 3 their capture piles, 4 the stock and 5 the table. A
 * turn starts with a selection (onPlayerCardSelected and onTableCardSelected for the player,
 * runAndroidTurn for Android). The move button in onClick then moves the cards, flips currentTurn
 * and calls checkGameEnd, which deals, opens the score board or hands control back to
 * runAndroidTurn. onPause writes the game to shared preferences, and loadState reads it back in
 * onCreate.
 */
package com.dornenix.pyrra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class MainScreen extends Activity implements View.OnClickListener
{
	/**
	 * Static. It is set when opening help, settings or the score board, and it mutes the save and
	 * load toasts until this screen resumes.
	 */
	static boolean leavingScreen = false;
	ImageButton moveButton, settingsButton, helpButton;

	private CharSequence[] gameModeNames;
	private CharSequence gameModeTitle;
	private CharSequence[] playerNames;

	private ImageView cardsOnlyIcon, clubsOnlyIcon, twoCTenDIcon, packIcon;
	private TextView totalScoreText;

	/**
	 * Indexed [side][hand slot][0 card face, 1 selection overlay]; onCreate fills the overlay only
	 * for side 0, so [1][slot][1] stays null and must not be touched.
	 */
	private ImageView[][][] playerCardViews = new ImageView[2][4][2];
	/**
	 * Twelve table slots, each [0 card face, 1 selection overlay]; a slot number is an index into
	 * locationCards[5].
	 */
	private ImageView[][] tableCardViews = new ImageView[12][2];

	private GameState state = new GameState();

	private MoveSearch ai = new MoveSearch(state);
	/**
	 * Static so the static cancelMoveTasks can reach it; onCreate replaces it each time the screen
	 * is created.
	 */
	private static Handler handler;

	/**
	 * restoredFromBundle is true when onCreate got a saved Bundle and is cleared by the next move;
	 * while it is true, checkGameEnd won't open the score board. isNewGame comes from the
	 * launching Intent and defaults to true.
	 */
	private boolean restoredFromBundle, isNewGame;

	/** Cancels Android's move that runAndroidTurn posted, so nothing plays after the screen closes */
	static void cancelMoveTasks()
	{
		handler.removeCallbacksAndMessages(null);
	}

	/**
	 * Toggles a table slot in pendingMoves together with its overlay, then re-checks whether the
	 * move button may be enabled.
	 */
	private void onTableCardSelected(int slot)
	{
		if (state.pendingMoves.contains(slot))
		{
			state.pendingMoves.remove(Integer.valueOf(slot));
			tableCardViews[slot][1].setVisibility(ImageView.INVISIBLE);
		}
		else
		{
			// Smart selection keeps the choice in a shape canMakeMove can accept: picking a
			// high-rank card drops every other selection, and picking a low-rank card drops any
			// selected high-rank cards.
			if (SettingsStore.smartSelect)
			{
				int[] sampleCell = state.locationCards[5].get(slot);
				if (GameState.isHighRank(sampleCell[0]))
				{
					for (int pendingIndex : state.pendingMoves)
					{
						tableCardViews[pendingIndex][1].setVisibility(ImageView.INVISIBLE);
					}
					state.pendingMoves.clear();
				}
				else
				{
					// Runs backward so that remove(i) by index doesn't shift entries still to be
					// checked.
					for (int i = state.pendingMoves.size() - 1; i >= 0; --i)
					{
						int pendingIndex = state.pendingMoves.get(i);
						int[] candidateCell = state.locationCards[5].get(pendingIndex);
						if (GameState.isHighRank(candidateCell[0]))
						{
							tableCardViews[pendingIndex][1].setVisibility(ImageView.INVISIBLE);
							state.pendingMoves.remove(i);
						}
					}
				}
			}

			// The slot goes where GameState.insertionIndex places it, the same placement
			// runAndroidTurn uses when it marks Android's slots.
			int insertAt = GameState.insertionIndex(state.pendingMoves, slot);
			state.pendingMoves.add(insertAt, slot);
			tableCardViews[slot][1].setVisibility(ImageView.VISIBLE);
		}

		setMoveButtonEnabled(canMakeMove());
	}

	/**
	 * Switches taps on or off for the player's hand (faces and overlays) and for every table slot;
	 * a move turns them off, and the player's next turn turns them back on.
	 */
	private void setTableCardsClickable(boolean clickable)
	{
		for (ImageView[] slot : playerCardViews[0])
		{
			slot[0].setClickable(clickable);
			slot[1].setClickable(clickable);
		}
		for (ImageView[] slot : tableCardViews)
		{
			slot[0].setClickable(clickable);
			slot[1].setClickable(clickable);
		}
	}

	/**
	 * Writes each pointHistory entry as hex digits with no separator, player into out[0] and
	 * Android into out[1]. loadState reads back one character per entry, so only values 0–15
	 * survive the round trip. Example: entries {12,3} and {2,1} give "c2" and "31".
	 */
	private void appendScoreHex(StringBuilder[] out)
	{
		for (int[] score : state.pointHistory)
		{
			out[0].append(Integer.toHexString(score[0]));
			out[1].append(Integer.toHexString(score[1]));
		}
	}

	/**
	 * Clears the score history and starts a fresh game; startNewGame appends the entry for the new
	 * game.
	 */
	private void resetRound()
	{
		state.clearHistory();
		updateScoreHeader();
		setMoveButtonEnabled(false);
		startNewGame();
	}

	/**
	 * Keeps a single selected hand card in lastPlay[0]; tapping the selected card again leaves it
	 * selected rather than toggling it off.
	 */
	private void onPlayerCardSelected(int index)
	{
		if (index != state.lastPlay[0])
		{
			// A lastPlay[0] of -1 means nothing was selected, so there is no old overlay to hide.
			if (state.lastPlay[0] != -1)
			{
				playerCardViews[0][state.lastPlay[0]][1].setVisibility(ImageView.INVISIBLE);
			}
			playerCardViews[0][index][1].setVisibility(ImageView.VISIBLE);
			state.lastPlay[0] = index;
		}
		setMoveButtonEnabled(canMakeMove());
	}

	private void setMoveButtonEnabled(boolean enabled)
	{
		moveButton.setImageResource(enabled ? R.drawable.check_sel : R.drawable.check_disabled);
		moveButton.setEnabled(enabled);
	}

	/**
	 * Android's cards get a listener on the face only, because their overlay views are never
	 * looked up.
	 */
	private void setClickListeners()
	{
		moveButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);
		helpButton.setOnClickListener(this);

		for (int owner = 0; owner < 2; ++owner)
		{
			for (int card = 0; card < 4; ++card)
			{
				playerCardViews[owner][card][0].setOnClickListener(this);
				if (owner == 0) playerCardViews[owner][card][1].setOnClickListener(this);
			}
		}

		for (ImageView[] pair : tableCardViews)
		{
			for (ImageView view : pair) view.setOnClickListener(this);
		}
	}

	/**
	 * Entry 0 of pointHistory is the running total, shown as "player:android". endState() picks
	 * which of the three icons show and also indexes gameModeNames for the title; any value other
	 * than 0, 1 or 2 leaves the icons as they were.
	 */
	private void updateScoreHeader()
	{
		int[] sideCounts = state.pointHistory.get(0);
		int endState = state.endState();

		totalScoreText.setText(sideCounts[0] + ":" + sideCounts[1]);

		switch (endState)
		{
			case 2:
				cardsOnlyIcon.setVisibility(ImageView.INVISIBLE);
				clubsOnlyIcon.setVisibility(ImageView.VISIBLE);
				twoCTenDIcon.setVisibility(ImageView.INVISIBLE);
				break;
			case 1:
				cardsOnlyIcon.setVisibility(ImageView.VISIBLE);
				clubsOnlyIcon.setVisibility(ImageView.INVISIBLE);
				twoCTenDIcon.setVisibility(ImageView.INVISIBLE);
				break;
			case 0:
				cardsOnlyIcon.setVisibility(ImageView.VISIBLE);
				clubsOnlyIcon.setVisibility(ImageView.VISIBLE);
				twoCTenDIcon.setVisibility(ImageView.VISIBLE);
				break;
			default:
				break;
		}
		setTitle(gameModeTitle + ": " + gameModeNames[state.endState()]);
	}

	/**
	 * Table cards fill slots from 0 up to the table size in list order. Each face is the drawable
	 * named by SettingsStore.toLabel, and each overlay follows pendingMoves.
	 */
	private void refreshTableCards()
	{
		int tableSize = state.locationCards[5].size();
		for (int slot = 0; slot < 12; slot++)
		{
			if (slot < tableSize)
			{
				int[] sample = state.locationCards[5].get(slot);
				int resId = getResources().getIdentifier(SettingsStore.toLabel(sample), "drawable", getPackageName());
				tableCardViews[slot][0].setImageResource(resId);
				tableCardViews[slot][0].setVisibility(ImageView.VISIBLE);
				if (state.pendingMoves.contains(slot)) tableCardViews[slot][1].setVisibility(ImageView.VISIBLE);
				else tableCardViews[slot][1].setVisibility(ImageView.INVISIBLE);
			}
			else
			{
				tableCardViews[slot][0].setVisibility(ImageView.INVISIBLE);
				tableCardViews[slot][1].setVisibility(ImageView.INVISIBLE);
			}
		}
	}

	/**
	 * Android's cards are drawn face down; runAndroidTurn turns only its chosen card face up.
	 */
	private void refreshAndroidCards()
	{
		int androidHand = state.locationCards[1].size();
		for (int slot = 0; slot < 4; slot++)
		{
			if (slot < androidHand)
			{
				playerCardViews[1][slot][0].setImageResource(R.drawable.cover);
				playerCardViews[1][slot][0].setVisibility(ImageView.VISIBLE);
			}
			else
			{
				playerCardViews[1][slot][0].setVisibility(ImageView.INVISIBLE);
			}
		}
	}

	/**
	 * Draws the player's hand, then shows the overlay only on the slot held in lastPlay[0], so a
	 * value of -1 hides every overlay.
	 */
	private void refreshPlayerCards()
	{
		int playerHand = state.locationCards[0].size();
		for (int slot = 0; slot < 4; slot++)
		{
			if (slot < playerHand)
			{
				int[] sample = state.locationCards[0].get(slot);
				int resId = getResources().getIdentifier(SettingsStore.toLabel(sample), "drawable", getPackageName());
				playerCardViews[0][slot][0].setImageResource(resId);
				playerCardViews[0][slot][0].setVisibility(ImageView.VISIBLE);
			}
			else
			{
				playerCardViews[0][slot][0].setVisibility(ImageView.INVISIBLE);
			}
		}

		for (int slot = 0; slot < 4; slot++)
		{
			if (slot == state.lastPlay[0]) playerCardViews[0][slot][1].setVisibility(ImageView.VISIBLE);
			else playerCardViews[0][slot][1].setVisibility(ImageView.INVISIBLE);
		}
	}

	/**
	 * With exactly 8 cards in the stock the single-cover image is shown, with none the icon is
	 * hidden, and any other count shows the stacked image.
	 */
	private void refreshPack()
	{
		switch (state.locationCards[4].size())
		{
			case 8:
				packIcon.setImageResource(R.drawable.i_cover);
				packIcon.setVisibility(ImageView.VISIBLE);
				break;
			case 0:
				packIcon.setVisibility(ImageView.INVISIBLE);
				break;
			default:
				packIcon.setImageResource(R.drawable.i_covers);
				packIcon.setVisibility(ImageView.VISIBLE);
				break;
		}
	}

	/**
	 * Runs after each move and after a restore. When both hands are empty it deals again from the
	 * stock, or, if the stock is empty too, opens the score board and returns. Otherwise it passes
	 * to runAndroidTurn, which acts only on Android's turn.
	 */
	private void checkGameEnd()
	{
		if (state.locationCards[1].isEmpty() && state.locationCards[0].isEmpty())
		{
			if (state.locationCards[4].isEmpty())
			{
				// A game that was already over before a restore doesn't open the score board a
				// second time.
				if (restoredFromBundle) return;
				Intent scoreIntent = new Intent(this, ScoreBoard.class);
				scoreIntent.putExtra("com.android.pyrra.pointCards", state.cardsWinner);
				scoreIntent.putExtra("com.android.pyrra.cardsPlayer", "(" + state.locationCards[2].size() + ")");
				scoreIntent.putExtra("com.android.pyrra.cardsAndroid", "(" + state.locationCards[3].size() + ")");
				scoreIntent.putExtra("com.android.pyrra.pointClubs", state.clubsWinner);
				scoreIntent.putExtra("com.android.pyrra.clubsPlayer", "(" + state.suitCounts[0][2] + ")");
				scoreIntent.putExtra("com.android.pyrra.clubsAndroid", "(" + state.suitCounts[0][3] + ")");
				scoreIntent.putExtra("com.android.pyrra.point2C", state.twoClubsWinner);
				scoreIntent.putExtra("com.android.pyrra.point10D", state.tenDiamondsWinner);

				StringBuilder[] scoreBuilders = {new StringBuilder(), new StringBuilder()};
				// The per-game history is sent in the same hex form used for saving.
				appendScoreHex(scoreBuilders);
				scoreIntent.putExtra("com.android.pyrra.playerScore", scoreBuilders[0].toString());
				scoreIntent.putExtra("com.android.pyrra.androidScore", scoreBuilders[1].toString());

				int[] finalScore = state.pointHistory.get(0);
				// A winner is named only once a total passes 10. For example, 12:9 gives 0, 11:11
				// stays -1 as a tie, and 9:7 stays -1 because neither side passed 10.
				int winner = -1;
				if (finalScore[0] > 10 || finalScore[1] > 10)
				{
					if (finalScore[0] > finalScore[1]) winner = 0;
					else if (finalScore[0] < finalScore[1]) winner = 1;
				}

				scoreIntent.putExtra("com.android.pyrra.winner", winner);
				// Mutes the save toast from onPause as the score board opens.
				leavingScreen = true;
				startActivityForResult(scoreIntent, 0);
				if (SettingsStore.honeycombOrLater) overridePendingTransition(R.anim.from_right, R.anim.to_left);

				return;
			}
			else
			{
				dealHands();
			}
		}

		runAndroidTurn();
	}

	/**
	 * On Android's turn it picks the card to play into lastPlay[1] and marks the table cards it
	 * will take. It then either posts the move after delayTime or waits for the move button. On
	 * the player's turn it only enables taps.
	 */
	private void runAndroidTurn()
	{
		// currentTurn 1 is Android's turn, and anything else is the player's.
		if (state.currentTurn == 1)
		{
			// bestIndex stays -1 after this search when no capture was found.
			ai.resetBest();

			// Captures are searched only while the table has cards. A high-rank card can only take
			// a table card of its own rank, and a low-rank card goes through tryPlacement.
			if (!ai.game.locationCards[5].isEmpty())
			{
				// canEndTurn is asked once, before the loop; when it is true, no high-rank capture
				// is tried this turn.
				boolean endTurn = ai.canEndTurn();
				for (int source = 0; source < ai.game.locationCards[1].size(); source++)
				{
					ai.candidateIndex = source;
					int[] sourceCell = ai.game.locationCards[1].get(source);
					if (GameState.isHighRank(sourceCell[0]))
					{
						if (!endTurn)
						{
							int[] candidate = new int[2];
							ai.clearCounts();

							// rankCounts[rank][5] counts the cards of this rank lying on the
							// table.
							if (ai.game.rankCounts[sourceCell[0]][5] != 0)
							{
								// The club (suit 0) of the same rank is preferred as the target,
								// scored as two cards plus a club.
								if (ai.game.cardLocation[sourceCell[0]][0] == 5)
								{
									ai.cardCount += 2;
									ai.clubCount++;
									ai.clubsOnlyCount++;
									candidate[0] = sourceCell[0];
									candidate[1] = 0;
								}
								else
								{
									// find the suit of this rank lying on the table
									int suit = 0;
									// Starts at suit 1 because the club was ruled out above; the
									// loop relies on rankCounts agreeing with cardLocation that a
									// card of this rank is on the table.
									do
									{
										suit++;
									}
									while (ai.game.cardLocation[sourceCell[0]][suit] != 5);

									ai.cardCount += 2;
									// A club played from Android's own hand counts toward clubs
									// when it captures.
									if (sourceCell[1] == 0) ai.clubCount++;
									candidate[0] = sourceCell[0];
									candidate[1] = suit;
								}

								ai.moveList.add(candidate);
								ai.comparePlacement();
							}
						}
					}
					else
					{
						ai.tryPlacement(sourceCell);
					}
				}
			}

			// No capture was found, so the code falls back through several ways of choosing a card
			// to give away.
			if (ai.bestIndex == -1)
			{
				int sourceCount = ai.game.locationCards[1].size();
				if (sourceCount != 1)
				{
					ai.bestIndex = -1;
					ai.savedClubCount = 0;

					// First fallback: among pairs of same high-rank cards in hand, play the
					// non-club card of a pair that holds a club, keeping the club. For example,
					// with the club at index 0 and the same rank at index 2, index 2 is played.
					// Pairs without a club score 0 and are never chosen.
					for (int i = 0; i < sourceCount - 1; i++)
					{
						int[] left = ai.game.locationCards[1].get(i);
						if (GameState.isHighRank(left[0]))
						{
							for (int j = i + 1; j < sourceCount; j++)
							{
								int[] right = ai.game.locationCards[1].get(j);
								if (left[0] == right[0])
								{
									if (left[1] == 0)
									{
										ai.candidateIndex = j;
										ai.clubCount = 1;
									}
									else
									{
										ai.candidateIndex = i;
										ai.clubCount = right[1] == 0 ? 1 : 0;
									}
									if (ai.clubCount > ai.savedClubCount)
									{
										ai.bestIndex = ai.candidateIndex;
										ai.savedClubCount = ai.clubCount;
									}
								}
							}
						}
					}

					// Second fallback, over pairs of same low rank. clubCount flags a pair holding
					// a club, and pointCount flags a pair holding the rank 9, suit 2 card, which
					// loadState credits to tenDiamondsWinner. The first pair is taken, and a later
					// pair replaces it when either flag beats the saved one.
					if (ai.bestIndex == -1)
					{
						ai.savedPointCount = 0;
						for (int i = 0; i < sourceCount - 1; i++)
						{
							int[] left = ai.game.locationCards[1].get(i);
							if (!GameState.isHighRank(left[0]))
							{
								for (int j = i + 1; j < sourceCount; j++)
								{
									int[] right = ai.game.locationCards[1].get(j);
									if (left[0] == right[0])
									{
										ai.clubCount = (left[1] != 0 && right[1] != 0) ? 0 : 1;
										ai.pointCount = ((left[0] == 9 && left[1] == 2) || (right[0] == 9 && right[1] == 2)) ? 1 : 0;
										// Plays the right card only when the left one is the club
										// and the right one isn't the rank 9, suit 2 card;
										// otherwise the left card is played.
										ai.candidateIndex = (left[1] == 0 && !(right[0] == 9 && right[1] == 2)) ? j : i;

										if (ai.clubCount > ai.savedClubCount || ai.pointCount > ai.savedPointCount || ai.bestIndex == -1)
										{
											ai.bestIndex = ai.candidateIndex;
											ai.savedClubCount = ai.clubCount;
											ai.savedPointCount = ai.pointCount;
										}
									}
								}
							}
						}

						if (ai.bestIndex == -1)
						{
							// Third fallback, used only when canEndTurn is false: the first
							// high-rank card is taken, then replaced by each later non-club one.
							// For example, high cards at index 0 (a club) and index 2 (not a club)
							// give index 2.
							if (!ai.canEndTurn())
							{
								for (int i = 0; i < sourceCount; i++)
								{
									int[] cell = ai.game.locationCards[1].get(i);
									if (GameState.isHighRank(cell[0]) && (cell[1] != 0 || ai.bestIndex == -1))
									{
										ai.bestIndex = i;
									}
								}
							}

							if (ai.bestIndex == -1)
							{
								// Last fallback: each low card except the final one is put on the
								// table for a moment, to see whether the other low cards could
								// then capture. selected ends as the last source that opens a
								// capture.
								ai.resetBest();
								int selected = -1;
								for (int source = 0; source < sourceCount - 1; source++)
								{
									ai.bestIndex = -1;
									int[] sampleCell = ai.game.locationCards[1].get(source);
									if (!GameState.isHighRank(sampleCell[0]))
									{
										// try the card on the table temporarily
										ai.game.moveCard(1, 5, sampleCell);
										for (int i = source; i < sourceCount - 1; i++)
										{
											ai.candidateIndex = i;
											int[] candidate = ai.game.locationCards[1].get(i);
											if (!GameState.isHighRank(candidate[0]))
											{
												ai.tryPlacement(candidate);
											}
										}
										ai.game.moveCard(5, 1, sampleCell);
									}
									// bestIndex was reset at the top of each pass, so only this
									// source's trial counts.
									selected = ai.bestIndex != -1 ? source : selected;
								}

								if (selected == -1)
								{
									// No card opens a capture, so the first card is played.
									ai.bestIndex = 0;
								}
								else
								{
									ai.bestIndex = selected;
									// The saved capture belongs to the trial, not to the card
									// being played, so no table cards are marked.
									ai.savedMoveList.clear();
								}
							}
						}
					}
				}
				else
				{
					ai.bestIndex = 0;
				}
			}

			state.lastPlay[1] = ai.bestIndex;
			int[] chosen = state.locationCards[1].get(ai.bestIndex);
			int resId = getResources().getIdentifier(SettingsStore.toLabel(chosen), "drawable", getPackageName());
			playerCardViews[1][ai.bestIndex][0].setImageResource(resId);

			// Each saved move is a rank/suit pair; the matching card in locationCards[5] gives its
			// slot, which is marked like a player selection.
			for (int[] savedMove : ai.savedMoveList)
			{
				int tableSize = state.locationCards[5].size();
				for (int slot = 0; slot < tableSize; slot++)
				{
					int[] tableCell = state.locationCards[5].get(slot);
					if (savedMove[0] == tableCell[0] && savedMove[1] == tableCell[1])
					{
						int insertAt = GameState.insertionIndex(state.pendingMoves, slot);
						state.pendingMoves.add(insertAt, slot);
						tableCardViews[slot][1].setVisibility(ImageView.VISIBLE);
					}
				}
			}

			// With autoMove, ActionRunnable makes the move after delayTime, and cancelMoveTasks
			// removes it if the screen closes. Otherwise the player presses the move button to let
			// Android move.
			if (SettingsStore.autoMove) handler.postDelayed(new ActionRunnable(this), SettingsStore.delayTime);
			else setMoveButtonEnabled(true);
		}
		else
		{
			setTableCardsClickable(true);
			// With lastSelect on, a player holding one card gets it selected automatically.
			if (SettingsStore.lastSelect && state.locationCards[0].size() == 1)
			{
				onPlayerCardSelected(0);
			}
		}
	}

	/**
	 * Android draws before the player; then the stock and both hands are redrawn.
	 */
	private void dealHands()
	{
		state.drawFromStock(1);
		state.drawFromStock(0);
		refreshPack();
		refreshPlayerCards();
		refreshAndroidCards();
	}

	/**
	 * Starts a game within the current round. It adds a score entry, clears both capture piles and
	 * puts all 52 cards into the stock. It then switches the starting side, deals, and lays four
	 * table cards.
	 */
	private void startNewGame()
	{
		state.pointHistory.add(new int[2]);
		state.cardsWinner = -1;
		state.clubsWinner = -1;
		state.tenDiamondsWinner = -1;
		state.twoClubsWinner = -1;

		state.locationCards[2].clear();
		state.locationCards[3].clear();

		// Each of the 13×4 cards goes to location 4, with 4 per rank and 13 per suit counted
		// there.
		for (int rank = 0; rank < 13; rank++)
			for (int suit = 0; suit < 4; suit++)
			{
				state.cardLocation[rank][suit] = 4;
				int[] cardCell = {rank, suit};
				state.locationCards[4].add(cardCell);
			}

		for (int rank = 0; rank < 13; rank++)
			for (int location = 0; location < 6; location++)
				state.rankCounts[rank][location] = location == 4 ? 4 : 0;

		for (int suit = 0; suit < 4; suit++)
			for (int location = 0; location < 6; location++)
				state.suitCounts[suit][location] = location == 4 ? 13 : 0;

		// The starting side alternates every game, and dealerSide is always the other side.
		state.currentTurn = (state.currentTurn + 1) % 2;
		state.dealerSide = (state.currentTurn + 1) % 2;
		// lastOwner -1 means nobody has taken cards yet this game.
		state.lastOwner = -1;

		dealHands();

		// lay four random cards from the stock onto the table
		for (int i = 0; i < 4; i++)
		{
			int[] tableCell;
			do
			{
				// A card for which isExcludedFromTable is true is drawn again, so the stock must
				// keep at least one card it allows.
				int drawIndex = state.random.nextInt(state.locationCards[4].size());
				tableCell = state.locationCards[4].get(drawIndex);
			}
			while (GameState.isExcludedFromTable(tableCell));
			state.moveCard(4, 5, tableCell);
		}

		refreshTableCards();
		// Android moves first when the new currentTurn is 1.
		runAndroidTurn();
	}

	/**
	 * True when a hand card is selected and the table selection is either empty (the card is laid
	 * down) or matches it. For example, low ranks 2 and 4 give (2+1)+(4+1)=8, which matches a hand
	 * card of rank 7. A single high card of rank 11 gives -11 and needs a hand card of rank 11.
	 * Two high cards, or a high card mixed with low ones, give -1 and fail.
	 */
	private boolean canMakeMove()
	{
		if (state.lastPlay[0] == -1) return false;
		if (state.pendingMoves.isEmpty()) return true;
		// sum of selected ranks (each plus one), or the negated rank of a single high-rank card; -1 means invalid
		int selectionValue = 0;
		for (int slot : state.pendingMoves)
		{
			int[] cardCell = state.locationCards[5].get(slot);
			if (GameState.isHighRank(cardCell[0]))
			{
				if (selectionValue == 0)
				{
					selectionValue = -cardCell[0];
				}
				else
				{
					selectionValue = -1;
					break;
				}
			}
			else if (selectionValue >= -1)
			{
				// After a high card the value is below -1, so a low card then falls to the else
				// branch instead of being added.
				selectionValue = cardCell[0] + 1 + selectionValue;
			}
			else
			{
				selectionValue = -1;
				break;
			}
		}
		if (selectionValue != -1)
		{
			int[] hand = state.locationCards[0].get(state.lastPlay[0]);
			if (selectionValue < -1)
			{
				return hand[0] == -selectionValue;
			}
			else if (hand[0] + 1 == selectionValue)
			{
				return true;
			}
		}
		return false;
	}

	/**
	 * Rebuilds the whole GameState from the preferences written by onPause. It returns false, with
	 * a "no data" toast, when no score string was saved.
	 */
	private boolean loadState()
	{
		SharedPreferences prefs = getSharedPreferences("pyrra_state", MODE_PRIVATE);
		String playerScore = prefs.getString("pyrra_score_p", "");
		if (playerScore != "")
		{
			String androidScore = prefs.getString("pyrra_score_a", "");
			state.pointHistory.clear();

			// One hex character per history entry in each string, so both strings must be the same
			// length.
			int pointsCount = playerScore.length();
			for (int i = 0; i < pointsCount; i++)
			{
				int[] pointPair = {Integer.parseInt(String.valueOf(playerScore.charAt(i)), 16), Integer.parseInt(String.valueOf(androidScore.charAt(i)), 16)};
				state.pointHistory.add(pointPair);
			}

			// Lists, counts and selections are emptied so the deck string alone rebuilds them.
			for (ArrayList<int[]> cardList : state.locationCards)
				cardList.clear();

			for (int loc = 0; loc < 6; loc++)
			{
				for (int rank = 0; rank < 13; rank++)
				{
					state.rankCounts[rank][loc] = 0;
				}
				for (int suit = 0; suit < 4; suit++)
				{
					state.suitCounts[suit][loc] = 0;
				}
			}

			state.lastPlay[0] = -1;
			state.lastPlay[1] = -1;
			state.pendingMoves.clear();

			// one location digit per card, ordered by rank then suit
			String deck = prefs.getString("pyrra_deck", "");
			int[] clubsCount = new int[2];
			int[] cardsCount = new int[2];

			int index = 0;
			state.twoClubsWinner = -1;
			state.tenDiamondsWinner = -1;

			// Each digit is a location index 0–5, used directly as the list index. The award
			// winners are recomputed from which capture pile (2 for the player, 3 for Android)
			// holds each card.
			for (int rank = 0; rank < 13; rank++)
				for (int suit = 0; suit < 4; suit++)
				{
					int[] cell = new int[2];
					int location = Integer.parseInt(String.valueOf(deck.charAt(index)));
					state.cardLocation[rank][suit] = location;
					if (location == 2 || location == 3)
					{
						// location - 2 maps pile 2 or 3 to side 0 or 1.
						if (rank == 9 && suit == 2) state.tenDiamondsWinner = location - 2;
						if (suit == 0)
						{
							clubsCount[location - 2]++;
							if (rank == 1) state.twoClubsWinner = location - 2;
						}
						cardsCount[location - 2]++;
					}
					cell[0] = rank;
					cell[1] = suit;
					state.locationCards[location].add(cell);
					state.rankCounts[rank][location]++;
					state.suitCounts[suit][location]++;
					index++;
				}

			// More than 6 of the 13 clubs wins clubs, so a 6:7 split goes to the side with 7. More
			// than 26 of the 52 cards wins cards, so 26:26 gives -1.
			if (clubsCount[0] > 6) state.clubsWinner = 0;
			else if (clubsCount[1] > 6) state.clubsWinner = 1;
			else state.clubsWinner = -1;

			if (cardsCount[0] > 26) state.cardsWinner = 0;
			else if (cardsCount[1] > 26) state.cardsWinner = 1;
			else state.cardsWinner = -1;

			// The defaults apply when a key is missing from the saved data.
			state.currentTurn = prefs.getInt("pyrra_current_turn", 0);
			state.lastOwner = prefs.getInt("pyrra_last_taker", -1);
			state.dealerSide = prefs.getInt("pyrra_current_dealer", 1);

			if (!leavingScreen) Toast.makeText(getApplicationContext(), getResources().getString(R.string.game_loaded), Toast.LENGTH_SHORT).show();
		}
		else
		{
			Toast.makeText(getApplicationContext(), getResources().getString(R.string.game_no_data), Toast.LENGTH_SHORT).show();
			return false;
		}
		return true;
	}

	/**
	 * Request code 0 is the score board opened by checkGameEnd. RESULT_OK starts the next game,
	 * RESULT_CANCELED closes this screen, and RESULT_FIRST_USER starts a new round with the
	 * history cleared.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		if (requestCode == 0)
		{
			leavingScreen = true;
			switch (resultCode)
			{
				case Activity.RESULT_OK:
					startNewGame();
					break;
				case Activity.RESULT_CANCELED:
					finish();
					break;
				case Activity.RESULT_FIRST_USER:
					resetRound();
			}
		}
	}

	@Override
	public void onBackPressed()
	{
		// The listeners passed here handle the yes and no answers.
		new AlertDialog.Builder(this).setTitle(getString(R.string.exit_desk_dialog_title))
			.setMessage(getString(R.string.exit_desk_dialog_text))
			.setPositiveButton(getString(R.string.string_yes), new ExitDialogListener(this))
			.setNegativeButton(getString(R.string.string_no), new CancelDialogListener(this))
			.setCancelable(true).show();
	}

	@Override
	public void onClick(View v)
	{
		// Each table slot answers to a tap on either its face or its overlay, so a tap on a shown
		// overlay deselects the slot; hand cards work the same way.
		switch (v.getId())
		{
			case R.id.i_cell3:
			case R.id.i_sel3:
				onTableCardSelected(3);
				break;
			case R.id.i_cell2:
			case R.id.i_sel2:
				onTableCardSelected(2);
				break;
			case R.id.i_cell1:
			case R.id.i_sel1:
				onTableCardSelected(1);
				break;
			case R.id.i_cell0:
			case R.id.i_sel0:
				onTableCardSelected(0);
				break;
			case R.id.i_cell7:
			case R.id.i_sel7:
				onTableCardSelected(7);
				break;
			case R.id.i_cell6:
			case R.id.i_sel6:
				onTableCardSelected(6);
				break;
			case R.id.i_cell5:
			case R.id.i_sel5:
				onTableCardSelected(5);
				break;
			case R.id.i_cell4:
			case R.id.i_sel4:
				onTableCardSelected(4);
				break;
			case R.id.i_cell11:
			case R.id.i_sel11:
				onTableCardSelected(11);
				break;
			case R.id.i_cell10:
			case R.id.i_sel10:
				onTableCardSelected(10);
				break;
			case R.id.i_cell9:
			case R.id.i_sel9:
				onTableCardSelected(9);
				break;
			case R.id.i_cell8:
			case R.id.i_sel8:
				onTableCardSelected(8);
				break;
			case R.id.ib_help:
				leavingScreen = true;
				startActivity(new Intent(this, HelpActivity.class));
				if (SettingsStore.honeycombOrLater) overridePendingTransition(R.anim.from_bottom, R.anim.to_top);
				break;
			case R.id.ib_settings:
				leavingScreen = true;
				startActivity(new Intent(this, SettingsActivity.class));
				if (SettingsStore.honeycombOrLater) overridePendingTransition(R.anim.from_left, R.anim.to_right);
				break;
			case R.id.i_player_card3:
			case R.id.i_player_sel3:
				onPlayerCardSelected(3);
				break;
			case R.id.i_player_card2:
			case R.id.i_player_sel2:
				onPlayerCardSelected(2);
				break;
			case R.id.i_player_card1:
			case R.id.i_player_sel1:
				onPlayerCardSelected(1);
				break;
			case R.id.i_player_card0:
			case R.id.i_player_sel0:
				onPlayerCardSelected(0);
				break;
			// The move button plays for whichever side currentTurn names, so it also carries out
			// Android's pick when autoMove is off.
			case R.id.ib_move:
				// Input stays blocked until runAndroidTurn enables it again on the player's turn.
				setMoveButtonEnabled(false);
				setTableCardsClickable(false);
				// A real move was made, so a later game end may open the score board.
				restoredFromBundle = false;
				// currentTurn is the side to move (0 player, 1 Android), and lastPlay[side] is its
				// chosen hand index.
				int[] moveCard = state.locationCards[state.currentTurn].get(state.lastPlay[state.currentTurn]);
				// With no table selection the card is laid on the table. Otherwise it goes to the
				// mover's capture pile (currentTurn + 2), and that side becomes lastOwner.
				if (state.pendingMoves.isEmpty())
				{
					state.moveCard(state.currentTurn, 5, moveCard);
				}
				else
				{
					state.moveCard(state.currentTurn, state.currentTurn + 2, moveCard);
					state.lastOwner = state.currentTurn;
				}
				state.lastPlay[state.currentTurn] = -1;

				// The selected table cards follow into the same pile, taken from the last
				// pendingMoves entry backward, each looked up in the table as it stands after
				// earlier removals.
				for (int i = state.pendingMoves.size() - 1; i >= 0; --i)
				{
					int slot = state.pendingMoves.get(i);
					int[] targetCard = state.locationCards[5].get(slot);
					state.moveCard(5, state.currentTurn + 2, targetCard);
				}

				if (state.currentTurn == 0) refreshPlayerCards();
				else refreshAndroidCards();
				state.pendingMoves.clear();

				// Both hands and the stock being empty means this was the game's last move.
				if (state.locationCards[1].isEmpty() && state.locationCards[0].isEmpty() && state.locationCards[4].isEmpty())
				{
					// remaining table cards go to the last taker
					if (!state.locationCards[5].isEmpty())
					{
						Toast.makeText(getApplicationContext(), getResources().getQuantityString(R.plurals.lastCardsTaker,
							state.locationCards[5].size(), playerNames[state.lastOwner], state.locationCards[5].size()), Toast.LENGTH_SHORT)
							.show();

						// Walks from the end of the table list so the index stays valid as cards
						// leave it.
						for (int i = state.locationCards[5].size() - 1; i >= 0; --i)
						{
							int[] lastCardCell = state.locationCards[5].get(i);
							state.moveCard(5, state.lastOwner + 2, lastCardCell);
						}
					}
					state.updateStatus();
					// The last history entry is this game's, and it is added into the running
					// total in entry 0.
					int[] turnScore = state.pointHistory.get(state.pointHistory.size() - 1);
					int[] totalScore = state.pointHistory.get(0);
					totalScore[0] += turnScore[0];
					totalScore[1] += turnScore[1];
					updateScoreHeader();
				}
				else
				{
					state.updateStatus();
				}

				refreshTableCards();
				// The turn passes before checkGameEnd, so runAndroidTurn sees the side that moves
				// next.
				state.currentTurn = (state.currentTurn + 1) % 2;
				checkGameEnd();
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_screen);
		// Replaced on each create, so cancelMoveTasks clears the current screen's queue.
		handler = new Handler();

		moveButton = (ImageButton) findViewById(R.id.ib_move);
		settingsButton = (ImageButton) findViewById(R.id.ib_settings);
		helpButton = (ImageButton) findViewById(R.id.ib_help);

		for (int slot = 0; slot < 4; slot++)
		{
			playerCardViews[0][slot][0] = (ImageView) findViewById(getResources().getIdentifier("i_player_card" + slot, "id", getPackageName()));
			playerCardViews[0][slot][1] = (ImageView) findViewById(getResources().getIdentifier("i_player_sel" + slot, "id", getPackageName()));
			playerCardViews[1][slot][0] = (ImageView) findViewById(getResources().getIdentifier("i_android_card" + slot, "id", getPackageName()));
		}

		cardsOnlyIcon = (ImageView) findViewById(R.id.i_cards_only);
		clubsOnlyIcon = (ImageView) findViewById(R.id.i_clubs_only);
		twoCTenDIcon = (ImageView) findViewById(R.id.i_2C_10D);
		packIcon = (ImageView) findViewById(R.id.i_pack);
		totalScoreText = (TextView) findViewById(R.id.t_total_score);

		for (int slot = 0; slot < 12; slot++)
		{
			tableCardViews[slot][0] = (ImageView) findViewById(getResources().getIdentifier("i_cell" + slot, "id", getPackageName()));
			tableCardViews[slot][1] = (ImageView) findViewById(getResources().getIdentifier("i_sel" + slot, "id", getPackageName()));

			gameModeTitle = getResources().getString(R.string.gameModeString);
			gameModeNames = getResources().getStringArray(R.array.gameMode);
			playerNames = getResources().getStringArray(R.array.playerName);
		}

		setClickListeners();
		state.reset();

		// Settings must be loaded before resetRound or checkGameEnd, since runAndroidTurn reads
		// them.
		SettingsStore.prefs = getSharedPreferences("pyrra_settings", MODE_PRIVATE);
		SettingsStore.load();

		restoredFromBundle = savedInstanceState != null;
		isNewGame = getIntent().getBooleanExtra("com.android.pyrra.isNewGame", true);

		if (isNewGame && !restoredFromBundle)
		{
			resetRound();
		}
		else if (loadState())
		{
			refreshPlayerCards();
			refreshAndroidCards();
			refreshTableCards();
			refreshPack();
			updateScoreHeader();
			setMoveButtonEnabled(false);
			setTableCardsClickable(false);
			checkGameEnd();
		}
		else
		{
			resetRound();
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// Turns the save and load toasts back on once this screen is in front again.
		leavingScreen = false;
	}

	@Override
	protected void onPause()
	{
		SharedPreferences prefs = getSharedPreferences("pyrra_state", MODE_PRIVATE);
		SharedPreferences.Editor editor = prefs.edit();
		StringBuilder deckBuilder = new StringBuilder();
		for (int[] rank : state.cardLocation)
			for (int location : rank)
				deckBuilder.append(location);
		editor.putString("pyrra_deck", deckBuilder.toString());

		StringBuilder[] scoreBuilders = {new StringBuilder(), new StringBuilder()};
		appendScoreHex(scoreBuilders);

		editor.putString("pyrra_score_p", scoreBuilders[0].toString());
		editor.putString("pyrra_score_a", scoreBuilders[1].toString());

		editor.putInt("pyrra_current_turn", state.currentTurn);
		editor.putInt("pyrra_current_dealer", state.dealerSide);
		editor.putInt("pyrra_last_taker", state.lastOwner);
		editor.commit();

		if (!leavingScreen) Toast.makeText(getApplicationContext(), getResources().getString(R.string.game_saved), Toast.LENGTH_SHORT).show();

		super.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);
		outState.putBoolean("com.android.pyrra.isNewGame", false);
	}
}
