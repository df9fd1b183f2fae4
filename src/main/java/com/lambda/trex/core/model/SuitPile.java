package com.lambda.trex.core.model;

import android.widget.ImageView;

import com.lambda.trex.cards.Suit;

import java.util.Vector;

/**
 * One suit's Trix pile: it opens with the jack, then grows upwards (queen, king, ace) on its high
 * side and downwards (ten to two) on its low side.
 */
public class SuitPile {
	private final Suit suit;
	private Card firstCard;
	private Card secondCard;
	private ImageView firstView;
	private ImageView secondView;

	public SuitPile(Suit suit) {
		this.suit = suit;
	}

	/**
	 * The cards of the given ones that fit this pile: the jack while it is empty, else the card
	 * one above the high end and the card one below the low end.
	 */
	public Vector<Card> playableCards(Vector<Card> cards) {
		Vector<Card> playable = new Vector<Card>();
		for (Card card : cards) {
			if (card.getSuit() != suit) {
				continue;
			}
			if (firstCard == null) {
				if (card.getValue() == 11) {
					playable.add(card);
				}
			} else if (card.getValue() == firstCard.getValue() + 1
					|| card.getValue() == (secondCard == null ? 11 : secondCard.getValue()) - 1) {
				playable.add(card);
			}
		}
		return playable;
	}

	public boolean hasPlayable(Vector<Card> cards) {
		return !playableCards(cards).isEmpty();
	}

	public void addHigher(Card card) {
		firstCard = card;
	}

	public void addLower(Card card) {
		secondCard = card;
	}

	public Card getFirstCard() {
		return firstCard;
	}

	public Card getSecondCard() {
		return secondCard;
	}

	public ImageView getFirstView() {
		return firstView;
	}

	public void setFirstView(ImageView firstView) {
		this.firstView = firstView;
	}

	public ImageView getSecondView() {
		return secondView;
	}

	public void setSecondView(ImageView secondView) {
		this.secondView = secondView;
	}
}
