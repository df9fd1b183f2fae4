package com.lambda.trex.core.game;

import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Player;

import java.util.Vector;

/**
 * The two interfaces a game stands on: how it scores tricks, and whom it tells about play.
 */
public interface GameEvents {

	/**
	 * Scoring rules of one game; the computer players search with them.
	 */
	interface Evaluator {
		/** The player who takes the trick. */
		Player findHighestPile(Hand hand);

		/** Points the trick costs its taker. */
		int handPenalty(Hand hand);

		/** The share of doubled cards' points that falls on the player. */
		int countPenalty(Player player, Hand hand, Vector<Hand> previousHands);

		/** Points one card costs. */
		int cardPenalty(Card card);
	}

	/**
	 * Told by a game as it is played.
	 */
	interface GameListener {
		void addScore(Player player, int score);

		/** The player to play next, or null for the next seat. */
		void onPlayerTurn(Player player);

		void onRoundEnd(Player player);
	}
}
