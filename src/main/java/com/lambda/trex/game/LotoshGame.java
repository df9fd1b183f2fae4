/*
 * Runs a contract in which every trick costs its taker a flat -15 points, whatever cards it holds.
 * pickCard asks one of two finders for a card, chosen by the player's level, and falls back to a
 * random pick from cardsFor when the finder throws. play() collects moves into the current hand
 * until there are four. It then stores the hand, finds the winner by the highest card of the led
 * suit, charges the penalty and tells the listener. The round ends once 13 hands are stored.
 */
package com.lambda.trex.game;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.crash.report.CrashReporter;
import com.lambda.LambdaApp;
import com.lambda.trex.R;
import com.lambda.trex.ai.CardSelector;
import com.lambda.trex.ai.Deck;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.game.GameEvents.GameListener;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;

import java.io.IOException;
import java.util.Vector;

public class LotoshGame extends AbstractStrategy {

    @Override
    public boolean isValidTarget(Player target) {
        return true; // any player is valid
    }

    public LotoshGame(GameListener gameListener, Context c) {
        super(gameListener, c);
    }

    @Override
    public Card pickCard(Player player) {
        Card card;
        try {
            // Levels above 2 use complexFinder, which also sees the finished hands; lower levels
            // use simpleFinder with only the trick in progress.
            if (player.getLevel() > 2) {
                card = complexFinder.chooseCard(player, currentHand, getHands());
            } else {
                card = simpleFinder.chooseCard(player, currentHand);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();
            // If either finder throws, a card is picked at random. Math.random() is below 1, so
            // for 5 candidates (int) idx falls in 0..4.
            final Vector<Card> cards = cardsFor(player);
            final double idx = Math.random() * cards.size();
            card = cards.get((int) idx);
        }
        return card;
    }

    @Override
    public int cardPenalty(Card c) {
        // Cards carry no penalty here; only taking a trick costs points.
        return 0;
    }

    @Override
    public Bitmap createIcon(Context c) throws IOException {
        return new Deck().loadCardImage(c, Suit.SPADE, Rank.ONE);
    }

    @Override
    public String getName() {
        String ret = "Lotosh";
        try {
            ret = LambdaApp.getInstance().getResources().getString(R.string.lotosh);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        return ret;
    }

    @Override
    public Vector<Card> cardsFor(Player player) {
        return CardSelector.selectCards(player, getCurrentHand());
    }

    @Override
    public int score(Vector<Card> cards) {
        // Counts cards valued below 8 as a percentage of a 13-card hand, truncated: 6 such cards
        // give 6/13*100 = 46.15, returned as 46.
        int count = 0;
        for (Card card : cards) {
            if (card.getValue() < 8)
                count++;
        }
        final double prc = ((double) count / 13) * 100D;
        return (int) prc;
    }

    @Override
    public int handPenalty(Hand h) {
        return -15;
    }

    /**
     * Finds the player that won the given hand: the highest card of the leading suit.
     *
     * @param h the hand
     * @return the winner
     */
    @Override
    public Player findHighestPile(Hand h) {
        // Move 0 is the lead, so the hand must hold at least one move. A card takes over only if
        // it follows the led suit with a strictly higher value. Example: 5 of hearts led, then 9
        // of spades, 7 of hearts, 3 of hearts: the 7 of hearts wins.
        Player best = h.getMoves().get(0).getPlayer();
        Suit type = h.getMoves().get(0).getCard().getSuit();
        int top = h.getMoves().get(0).getCard().getValue();
        for (int i = 1; i < h.getMoves().size(); i++) {
            Move m = h.getMoves().get(i);
            if (type == m.getCard().getSuit() && m.getCard().getValue() > top) {
                top = m.getCard().getValue();
                best = m.getPlayer();
            }
        }
        return best;
    }

    @Override
    public void play(Move move) {
        simpleFinder.removePlayedCard(move.getPlayer(), move.getCard());
        if (getCurrentHand() == null) setCurrentHand(new Hand());
        final Player player = move.getPlayer();
        player.getCards().remove(move.getCard());
        Log.i("trix", move.getPlayer().getDirection().toString() + "->" + move.getCard().toString());
        getCurrentHand().addMove(move);

        // With fewer than four moves, onPlayerTurn(null) passes the turn without naming a player.
        // The fourth move settles the trick.
        if (getCurrentHand().getMoves().size() != 4) {
            getListener().onPlayerTurn(null);
        } else {
            addHand(getCurrentHand());
            final Player winner = findHighestPile(getCurrentHand());
            final int hearts = handPenalty(getCurrentHand());
            getCurrentHand().setWinner(winner);
            getCurrentHand().setPoints(hearts);
            setCurrentHand(null);
            if (hearts != 0) {
                winner.setScore(winner.getScore() + hearts);
                getListener().addScore(winner, hearts);
            }
            // The 13th stored hand ends the round with that trick's winner; otherwise the winner
            // leads next.
            if (getHands().size() == 13) {
                getListener().onRoundEnd(winner);
            } else {
                getListener().onPlayerTurn(winner);
            }
        }
    }
}
