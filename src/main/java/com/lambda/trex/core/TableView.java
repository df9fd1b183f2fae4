/*
 * Display side of the game. GameHandler calls these to show seats, turns, the chosen game, scores
 * and cards, and it hands postAction a runnable that starts the next round.
 */
package com.lambda.trex.core;

import com.lambda.trex.cards.Direction;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Player;

import java.util.List;
import java.util.Vector;

public interface TableView {

    void showStrategy(AbstractStrategy strategy);

    void showPlayerTurn(Player player);

    void showScore(Player player, int addedScore);

    void showCards(Player player, Vector<Card> vector);

    void setPlayerHighlight(Player player, boolean b);

    void postAction(Runnable runnable);

    void showCardList(List<Card> asList);

    /**
     * GameHandler passes true with the human's playable cards on a valid turn, and false with null
     * otherwise.
     */
    void showOutcome(boolean reset, Vector<Card> vector);

    void showPlayers(Player[] players);

    void showFull();

    void showLeadCard(Direction seat, Card leadCard);

    void highlightSeat(Direction seat);

}
