/*
 * Base class for each game mode. It holds the game listener, two card-choosing helpers built from
 * the listener's players, the hand in progress, the completed hands and per-player pile counts.
 * Subclasses supply scoring, card picking and play; their play methods append each four-card hand
 * through addHand, so getHands grows by one per completed hand. The constructor casts the listener
 * to GameHandler, so the listener passed in must also be a GameHandler.
 */
package com.lambda.trex.game;

import android.content.Context;
import android.graphics.Bitmap;

import com.lambda.trex.ai.AiPlayer;
import com.lambda.trex.ai.TrixStrategy;
import com.lambda.trex.core.GameHandler;
import com.lambda.trex.core.game.GameEvents.Evaluator;
import com.lambda.trex.core.game.GameEvents.GameListener;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public abstract class AbstractStrategy implements Evaluator {
    protected TrixStrategy simpleFinder;
    protected AiPlayer complexFinder;
    protected Hand currentHand;
    private boolean ready;
    private GameListener listener;
    private Hashtable<Player, Integer> pileCounts=new Hashtable<Player, Integer>();
    private Vector<Hand> hands = new Vector<Hand>();

    protected AbstractStrategy(GameListener listener, Context context) {
        setListener(listener);
        // Both finders receive this strategy and the handler's players; the cast throws
        // ClassCastException if the listener is not a GameHandler.
        this.simpleFinder = new TrixStrategy(this, ((GameHandler) listener).players, context);
        this.complexFinder = new AiPlayer(this, ((GameHandler) listener).players, context);
    }

    protected void addHand(Hand hand) {
        hands.add(hand);
    }

    public abstract int score(Vector<Card> boundle);

    public abstract Bitmap createIcon(Context context) throws IOException;

    public abstract String getName();

    public abstract boolean isValidTarget(Player player);

    public abstract Card pickCard(Player player);

    public abstract void play(Move move);

    /**
     * Default: no extra charge. ComplexStrategy and HeartKingStrategy override this to split
     * doubled-card penalties.
     */
    @Override
    public int countPenalty(Player prevPlayer, Hand hand, Vector<Hand> previousHands) {
        return 0;
    }

    public abstract Vector<Card> cardsFor(Player player);

    /**
     * Two strategies are equal when their getName values match ignoring case, so localized names
     * decide equality.
     */
    @Override
    public boolean equals(Object o) {
        AbstractStrategy o2 = (AbstractStrategy) o;
        return o2.getName().equalsIgnoreCase(getName());
    }

    protected Hand getCurrentHand() {
        return currentHand;
    }

    protected GameListener getListener() {
        return listener;
    }

    /**
     * A player with no recorded pile count reports 0.
     */
    public int getPileCount(Player player){
        if(pileCounts.containsKey(player)){
            return pileCounts.get(player);
        }
        return 0;
    }

    protected Vector<Hand> getHands(){
        return hands;
    }

    protected void setCurrentHand(Hand currentHand) {
        this.currentHand = currentHand;
    }

    protected void setReady(boolean ready) {
        this.ready = ready;
    }

    protected void setListener(GameListener listener) {
        this.listener = listener;
    }

    /**
     * Overwrites any earlier total for the player instead of adding to it.
     */
    public void setPileCount(Player player, int total){
        pileCounts.put(player,total);
    }
}
