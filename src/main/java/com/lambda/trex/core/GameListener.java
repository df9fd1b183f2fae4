/*
 * Table events: the local player's chosen card and a request to redeal.
 */
package com.lambda.trex.core;

import com.lambda.trex.core.model.Card;

public interface GameListener {
    void onCardDrawn(Card card);
    void onRestart();
}
