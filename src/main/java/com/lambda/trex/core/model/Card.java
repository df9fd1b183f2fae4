package com.lambda.trex.core.model;

import android.graphics.Bitmap;

import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;

/**
 * One playing card. Cards are equal when suit and rank match, so a probe made with a null bitmap
 * finds the dealt card.
 */
public class Card {
	private final Suit suit;
	private final Rank rank;
	private final Bitmap bitmap;
	private boolean special;
	private boolean doubled;
	private int points;

	public Card(Suit suit, Rank rank, Bitmap bitmap) {
		this.suit = suit;
		this.rank = rank;
		this.bitmap = bitmap;
	}

	public Suit getSuit() {
		return suit;
	}

	public Rank getRank() {
		return rank;
	}

	/**
	 * TWO to KING give 2 to 13; the ace (ONE) is the highest card and gives 14.
	 */
	public int getValue() {
		return rank == Rank.ONE ? 14 : rank.ordinal() + 1;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * 0 to 51: suits in Suit order, each from the two up to the ace.
	 */
	public int getIndex() {
		return suit.ordinal() * 13 + getValue() - 2;
	}

	public boolean isSpecial() {
		return special;
	}

	public void setSpecial(boolean special) {
		this.special = special;
	}

	public int getPoints() {
		return points;
	}

	public void setPoints(int points) {
		this.points = points;
	}

	public boolean isDoubled() {
		return doubled;
	}

	public void setDoubled(boolean doubled) {
		this.doubled = doubled;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof Card)) {
			return false;
		}
		Card other = (Card) o;
		return suit == other.suit && rank == other.rank;
	}

	@Override
	public int hashCode() {
		return getIndex();
	}

	@Override
	public String toString() {
		return rank + "-" + suit;
	}
}
