/*
 * Runs a layout contract with no tricks. Four SuitPile objects, one per suit keyed by the suit's
 * toString(), collect played cards. A player can act only if some pile accepts one of their cards.
 * play() puts each card on the higher or lower side of its suit's pile. Each player who empties
 * their hand gets a shrinking bonus of 200, 150, 100 and 50. The bonus reaches 0 when the fourth
 * player goes out, which ends the round. findHighestPile, handPenalty and cardPenalty return null
 * or 0 because nothing is scored per trick.
 */
package com.lambda.trex.game;

import android.content.Context;
import android.graphics.Bitmap;

import com.crash.report.CrashReporter;
import com.lambda.LambdaApp;
import com.lambda.trex.R;
import com.lambda.trex.ai.Deck;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.game.GameEvents.GameListener;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.core.model.SuitPile;

import java.io.IOException;
import java.util.Hashtable;
import java.util.Vector;

public class TrixGame extends AbstractStrategy {

    /**
     * Bonus for the next player to empty their hand; drops by 50 each time, so it hits 0 after
     * four players go out.
     */
    private int bonusPoints = 200;

    /**
     * Keyed by Suit.toString(); isValidTarget, cardsFor and play must look piles up with that same
     * key.
     */
    public Hashtable<String, SuitPile> suitPiles;

    public TrixGame(GameListener gameListener, Context c) {
        super(gameListener, c);
        suitPiles = new Hashtable<String, SuitPile>();
        suitPiles.put(Suit.CLUB.toString() , new SuitPile(Suit.CLUB));
        suitPiles.put(Suit.HEART.toString() , new SuitPile(Suit.HEART));
        suitPiles.put(Suit.SPADE.toString() , new SuitPile(Suit.SPADE));
        suitPiles.put(Suit.DIAMOND.toString() , new SuitPile(Suit.DIAMOND));
    }

    @Override
    public boolean isValidTarget(Player target) {
        // True as soon as one suit's pile accepts any of the target's cards; false means the
        // target has no move.
        boolean ret = false;
        for (Suit suit : Suit.values()) {
            SuitPile suitPile = suitPiles.get(suit.toString());
            if (suitPile.hasPlayable(target.getCards())) {
                ret = true;
                break;
            }
        }
        return ret;
    }

    @Override
    public Card pickCard(Player player) {
        // Candidates are built outside the try so the random fallback can reuse them when
        // pickByPriority throws.
        final Vector<Card> cards = cardsFor(player);
        Card card;
        try {
            card = simpleFinder.pickByPriority(player, cards);
        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();
            final double idx = Math.random() * cards.size();
            card = cards.get((int) idx);
        }
        return card;
    }

    @Override
    public int cardPenalty(Card c) {
        return 0;
    }

    @Override
    public Bitmap createIcon(Context c) throws IOException {
        return new Deck().loadCardImage(c, Suit.SPADE, Rank.JACK);
    }

    @Override
    public String getName() {
        String ret = "Trix";
        try {
            ret = LambdaApp.getInstance().getResources().getString(R.string.trix);
        } catch (Exception ex) {
            CrashReporter.logException(ex);
        }
        return ret;
    }

    @Override
    public Vector<Card> cardsFor(Player player) {
        // Joins each pile's playableCards for this player, in Suit.values() order.
        Vector<Card> ret = new Vector<Card>();
        for (Suit suit : Suit.values()) {
            SuitPile suitPile = suitPiles.get(suit.toString());
            final Vector<Card> cards = suitPile.playableCards(player.getCards());
            ret.addAll(cards);
        }
        return ret;
    }

    @Override
    public int score(Vector<Card> cards) {
        int clubs = 0;
        int spades = 0;
        int hearts = 0;
        int diamonds = 0;
        boolean clubsOwnQueen = false;
        boolean spadesOwnQueen = false;
        boolean diamondsOwnQueen = false;
        boolean heartsOwnQueen = false;
        int queens = 0;
        // Here isQueen marks rank TWO. With no twos the score is 100. Otherwise each suit whose
        // two is held adds (suit count / 7) * (100 / twos), truncated. Example: only the two of
        // hearts among 4 hearts gives 4/7*100 = 57.
        for (Card card : cards) {
            boolean isQueen = card.getRank() == Rank.TWO;
            if (isQueen) {
                queens++;
            }
            if (card.getSuit() == Suit.CLUB) {
                if (isQueen) clubsOwnQueen = true;
                clubs++;
            } else if (card.getSuit() == Suit.SPADE) {
                if (isQueen) spadesOwnQueen = true;
                spades++;
            } else if (card.getSuit() == Suit.HEART) {
                if (isQueen) heartsOwnQueen = true;
                hearts++;
            } else if (card.getSuit() == Suit.DIAMOND) {
                if (isQueen) diamondsOwnQueen = true;
                diamonds++;
            }
        }
        int ret;
        if (queens == 0) {
           ret = 100;
        } else {
            final double prc = ((double) 1/ queens) * 100D;
            ret = 0;
            if (clubsOwnQueen) {
                ret += (int) (((double) clubs/7 ) * prc);
            }
            if (spadesOwnQueen) {
                ret += (int) (((double) spades/7 ) * prc);
            }
            if (heartsOwnQueen) {
                ret += (int) (((double) hearts/7 ) * prc);
            }
            if (diamondsOwnQueen) {
                ret = (int) (ret + ((double) diamonds/7 ) * prc);
            }
        }
        return ret;
    }

    @Override
    public Player findHighestPile(Hand h) {
        return null;
    }

    @Override
    public int handPenalty(Hand h) {
        return 0;
    }

    @Override
    public void play(Move move) {
        try {
            final Card card = move.getCard();
            final Player player = move.getPlayer();
            SuitPile suitPile = suitPiles.get(card.getSuit().toString());
            // Values above 10 extend the pile's higher side; all others go to its lower side.
            if (card.getValue() > 10) {
                suitPile.addHigher(card);
            } else {
                suitPile.addLower(card);
            }
            player.getCards().remove(card);
            // Checked after the card is removed, so the bonus goes to the player whose last card
            // this was.
            if (player.getCards().size() == 0) {
                player.setScore(player.getScore() + bonusPoints);
                getListener().addScore(player, bonusPoints);
                bonusPoints -= 50;
            }
            // A zero bonus means all four players are out. The round ends, setReady(true) runs,
            // and the return skips onPlayerTurn.
            if (bonusPoints == 0) {
                getListener().onRoundEnd(player);
                setReady(true);
                return;
            }
        } catch (Exception ex) {
            // On any exception the method returns after logging, without calling onPlayerTurn.
            CrashReporter.logException(ex);
            ex.printStackTrace();
            return;
        }
        // Passes the turn without naming a player, since play here has no trick winner.
        getListener().onPlayerTurn(null);
    }
}
