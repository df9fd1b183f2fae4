/*
 * Scores the diamonds mode, where each diamond in a hand taken costs 10. play gathers four moves
 * into a hand and charges the taker, the highest card of the led suit. The round ends after
 * thirteen hands or once thirteen diamonds have been played. pickCard uses AiPlayer while more
 * than two cards remain and TrixStrategy after that, falling back to a random legal card when
 * either throws.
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

public class DiamondStrategy extends AbstractStrategy {
/**
 * Counts diamonds played through this instance; it only ever increases, and reaching 13 ends the
 * round early.
 */
private int diamondCount=0;
    public DiamondStrategy(GameListener listener, Context context) {
        super(listener, context);
    }

    @Override
    public boolean isValidTarget(Player player) {
        return true;
    }

    @Override
    public Card pickCard(Player player) {
        try {
            // More than two cards left selects the AiPlayer search; with two or fewer TrixStrategy
            // chooses.
            if (player.getCardCount() > 2) {
                return complexFinder.chooseCard(player, currentHand, getHands());
            } else {
                return simpleFinder.chooseCard(player, currentHand);
            }

        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();
            // Fallback: a random card from the legal set for the current hand.
            Vector<Card> validCards = cardsFor(player);
            return validCards.get((int) (Math.random() * validCards.size()));
        }
    }

    @Override
    public int cardPenalty(Card card) {
        int penalty = 0;
        if (card.getSuit() == Suit.DIAMOND) {
            penalty = -10;
        }
        return penalty;
    }

    @Override
    public Bitmap createIcon(Context context) throws IOException {
        Deck deck = new Deck();
        // Icon for this mode is the ace of diamonds image.
        return deck.loadCardImage(context, Suit.DIAMOND, Rank.ONE);
    }

    @Override
    public String getName() {
        // Fallback name, kept when reading the localized string fails.
        String name = "Diamond";
        try {
            name = LambdaApp.getInstance().getResources().getString(R.string.diamond);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return name;
    }

    @Override
    public Vector<Card> cardsFor(Player player) {
        // Legal cards come from the plain selector, without a listener.
        return CardSelector.selectCards(player, getCurrentHand());
    }

    @Override
    public int handPenalty(Hand hand) {
        // Example: a hand with two diamonds gives -20.
        int result = 0;
        for (int i = 0; i < hand.getMoves().size(); i++) {
            Move move = hand.getMoves().get(i);
            if (move.getCard().getSuit() == Suit.DIAMOND) {
                result -= 10;
            }

        }
        return result;
    }

    @Override
    public int score(Vector<Card> boundle) {
        // Floats keep the ratio below from being integer division.
        float totalHand = 0;
        float weakCards = 0;
        for (Card card : boundle) {
            if (card.getSuit() == Suit.DIAMOND) {
                totalHand++;
                if (card.getValue() < 8) {
                    weakCards++;
                }

            }
        }
        int result;
        // More than three weak diamonds always score 100.
        if (weakCards > 3) {
            result = 100;
        } else {
            // Example: 5 diamonds with 2 weak give 40. With no diamonds the 0/0 is NaN, and
            // casting NaN to int gives 0.
            result = (int) ((weakCards / totalHand) * 100.0);
        }
        return result;
    }

    @Override
    public Player findHighestPile(Hand h) {
        // The first card sets the led suit; only a strictly higher card of that suit takes over.
        Player winner = h.getMoves().get(0).getPlayer();
        Suit firstSuit = h.getMoves().get(0).getCard().getSuit();
        int maxFace = h.getMoves().get(0).getCard().getValue();
        for (int i = 1; i < h.getMoves().size(); i++) {
            Move move = h.getMoves().get(i);
            if (firstSuit == move.getCard().getSuit()) {
                if (move.getCard().getValue() > maxFace) {
                    winner = move.getPlayer();
                    maxFace = move.getCard().getValue();

                }
            }
        }
        return winner;
    }

    @Override
    public void play(Move move) {
        simpleFinder.removePlayedCard(move.getPlayer(), move.getCard());
        // Counted on every play, before the hand closes, so the end check sees all diamonds played
        // so far.
        if (move.getCard().getSuit() == Suit.DIAMOND) {
            diamondCount++;
        }
        if (currentHand == null) {
            currentHand = new Hand();
        }
        move.getPlayer().getCards().remove(move.getCard());

        Log.i("trix", move.getPlayer().getName().toString() + "->" + move.getCard().toString());

        // The fourth move below completes the hand.
        currentHand.addMove(move);
        int points = 0;
        if (currentHand.getMoves().size() == 4) {
            // hand is created
            addHand(currentHand);
            Player currentLooser = findHighestPile(currentHand);

            points = handPenalty(currentHand);
            currentHand.setWinner(currentLooser);
            currentHand.setPoints(points);

            // currentHand is cleared before scoring; currentLooser still holds the taker.
            currentHand = null;
            if (points != 0) {
                currentLooser.setScore(currentLooser.getScore() + points);
                getListener().addScore(currentLooser, points);
            }
            // Example: if all thirteen diamonds are gone after nine hands, the round ends then;
            // the check runs only when a hand completes.
            if (getHands().size() == 13 || diamondCount==13) {
                getListener().onRoundEnd(currentLooser);
            } else {
                getListener().onPlayerTurn(currentLooser);
            }
        } else {
            // While the hand is still open the listener is told the turn with a null player.
            getListener().onPlayerTurn(null);
        }
    }

}
