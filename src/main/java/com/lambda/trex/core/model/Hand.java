package com.lambda.trex.core.model;

import com.lambda.trex.cards.Suit;

import java.util.Vector;

/**
 * One trick: the moves in the order played, and once complete its winner and points.
 */
public class Hand implements Cloneable {
	private Vector<Move> moves = new Vector<Move>();
	private Player winner;
	private int points;

	public Vector<Move> getMoves() {
		return moves;
	}

	public void addMove(Move move) {
		moves.add(move);
	}

	public void removeMove(Move move) {
		moves.remove(move);
	}

	/**
	 * The suit of the first card, or null while the trick is empty.
	 */
	public Suit getLeadSuit() {
		return moves.isEmpty() ? null : moves.get(0).getCard().getSuit();
	}

	public Player getWinner() {
		return winner;
	}

	public void setWinner(Player winner) {
		this.winner = winner;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	/**
	 * The copy has its own move list, so trial moves on it leave this trick as it is.
	 */
	@Override
	public Hand clone() {
		try {
			Hand copy = (Hand) super.clone();
			copy.moves = new Vector<Move>(moves);
			return copy;
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}
}
