/*
 * Pairs a played card with the player who played it, both held in final fields.
 */
package com.lambda.trex.core.model;

/**
 * One card played by one player.
 */
public class Move {
	private final Card card;
	private final Player player;

	public Move(Card card, Player player) {
		this.card = card;
		this.player = player;
	}

	public Card getCard() {
		return card;
	}

	public Player getPlayer() {
		return player;
	}
}
