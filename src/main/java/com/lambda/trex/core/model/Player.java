/*
 * Holds one seat's fixed settings (level, name, computer flag, icon, score mode) alongside its
 * changing game state: held cards, direction, partner, running score and the strategies it has
 * chosen. The getters hand out the live card vector and strategy list, so callers that edit them
 * change this player directly. getCardCount and getSuitCounts derive their results from whatever
 * vector is current at the time of the call.
 */
package com.lambda.trex.core.model;

import android.graphics.Bitmap;

import com.lambda.trex.cards.Direction;
import com.lambda.trex.cards.ScoreMode;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.game.AbstractStrategy;

import java.util.Hashtable;
import java.util.Vector;

/**
 * A seat at the table, human or computer. Players compare by identity, since they are map keys.
 */
public class Player {
	private final int level;
	private final String name;
	private final boolean computer;
	private Direction direction;
	private final Bitmap icon;
	private final ScoreMode scoreMode;
	/**
	 * Replaced whole by setCards, so a caller still holding the old vector no longer sees this
	 * player's cards.
	 */
	private Vector<Card> cards = new Vector<Card>();
	/**
	 * Null until setPartner is called.
	 */
	private Player partner;
	private int score;
	/**
	 * Final, so callers record chosen strategies by adding to the list that getPlayedStrategies
	 * returns rather than by replacing it.
	 */
	private final Vector<AbstractStrategy> playedStrategies = new Vector<AbstractStrategy>();

	public Player(int level, String name, boolean computer, Direction direction, Bitmap icon, ScoreMode scoreMode) {
		this.level = level;
		this.name = name;
		this.computer = computer;
		this.direction = direction;
		this.icon = icon;
		this.scoreMode = scoreMode;
	}

	public Vector<Card> getCards() {
		return cards;
	}

	public void setCards(Vector<Card> cards) {
		this.cards = cards;
	}

	public int getCardCount() {
		return cards.size();
	}

	/**
	 * Number of held cards of each suit, 0 for a suit the player has none of.
	 */
	public Hashtable<Suit, Integer> getSuitCounts() {
		// Every suit is seeded with 0 before counting, so the increment below never unboxes a
		// missing entry. Example: two hearts and one club give HEART=2, CLUB=1 and 0 for each
		// other suit.
		Hashtable<Suit, Integer> counts = new Hashtable<Suit, Integer>();
		for (Suit suit : Suit.values()) {
			counts.put(suit, 0);
		}
		for (Card card : cards) {
			counts.put(card.getSuit(), counts.get(card.getSuit()) + 1);
		}
		return counts;
	}

	public String getName() {
		return name;
	}

	public int getLevel() {
		return level;
	}

	public boolean isComputer() {
		return computer;
	}

	public Direction getDirection() {
		return direction;
	}

	public void setDirection(Direction direction) {
		this.direction = direction;
	}

	public Bitmap getIcon() {
		return icon;
	}

	public ScoreMode getScoreMode() {
		return scoreMode;
	}

	public Player getPartner() {
		return partner;
	}

	public void setPartner(Player partner) {
		this.partner = partner;
	}

	public int getScore() {
		return score;
	}

	public void setScore(int score) {
		this.score = score;
	}

	public Vector<AbstractStrategy> getPlayedStrategies() {
		return playedStrategies;
	}
}
