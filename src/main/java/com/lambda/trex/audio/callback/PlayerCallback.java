/*
 * Notifies the game of a new round, a chosen game, and a player ready to play.
 */
package com.lambda.trex.audio.callback;

import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.core.model.Player;

public interface PlayerCallback {
    void onNewRound();
    void onStrategyChosen(AbstractStrategy strategy, Player source);
    void onPlayerReady(Player player);
}
