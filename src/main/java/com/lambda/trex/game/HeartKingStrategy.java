/*
 * Scores the king-of-hearts mode, where only that king costs points: 75, or 150 when doubled. play
 * gathers four moves into a hand, finds the taker as the highest card of the led suit and charges
 * handPenalty to them. It calls countPenalty on every completed hand to charge half of each
 * doubled card's points to the player it traces. Any hand with a nonzero penalty ends the round at
 * once; otherwise the round ends after thirteen hands. score rates a dealt set of cards for
 * choosing this mode from hearts held and weak cards.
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

public class HeartKingStrategy extends AbstractStrategy {

    public HeartKingStrategy(GameListener listener, Context context) {
        super(listener, context);
    }

    // Charges half the points of every doubled card in the hand to the player found for it.
    // With dontNotify set, nothing is charged; the share that would fall on that player is returned.
    @Override
    public int countPenalty(Player dontNotify, Hand hand, Vector<Hand> previousHands) {
        int total = 0;

        // Only doubled cards are charged; a hand without one adds nothing.
        for (Move move : hand.getMoves()) {
            if (move.getCard().isDoubled()) {
                Player prevPlayer = null;
                // A doubled card given away by someone other than the taker is charged to the
                // player who played it.
                if (move.getPlayer() != hand.getWinner()) {
                    prevPlayer = move.getPlayer();
                } else {
                    // The taker played it themselves: charge this hand's leader if that was
                    // someone else.
                    Move highest = hand.getMoves().get(0);
                    if (highest.getPlayer() != move.getPlayer()) {
                        prevPlayer = highest.getPlayer();
                    } else {
                        // The taker also led: look back for the nearest earlier hand led by
                        // another player.
                        if (previousHands != null) {
                            // previousHands already ends with the current hand, so size 1 means
                            // there is no earlier hand and the leader is kept.
                            if (previousHands.size() == 1) {
                                prevPlayer = highest.getPlayer();
                            } else {
                                // The leader stays when no earlier hand was led by another.
                                prevPlayer = highest.getPlayer();
                                // The search starts at size - 2 to skip the current hand at the
                                // end.
                                for (int i = previousHands.size() - 2; i >= 0; i--) {
                                    Hand pHand = previousHands.get(i);
                                    highest = pHand.getMoves().get(0);
                                    if (highest.getPlayer() != move.getPlayer()) {
                                        prevPlayer = highest.getPlayer();
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }

                // Example: a card worth 150 points charges -75; integer division truncates odd
                // values toward zero.
                int score = (move.getCard().getPoints() / 2) * -1;

                // With dontNotify set, only that player's share is summed; with it null, each
                // share is applied and reported.
                if (dontNotify != null && prevPlayer == dontNotify) {
                    total += score;
                } else if (dontNotify == null) {
                    prevPlayer.setScore(prevPlayer.getScore() + score);
                    getListener().addScore(prevPlayer, score);
                }
            }
        }
        return total;
    }

    @Override
    public int cardPenalty(Card card) {
        int penalty = 0;
        if (card.getSuit() == Suit.HEART && card.getRank() == Rank.KING) {
            penalty += card.isDoubled() ? -150 : -75;
        }
        return penalty;
    }

    @Override
    public Bitmap createIcon(Context context) throws IOException {
        Deck deck = new Deck();
        // Icon for this mode is the king of hearts image.
        return deck.loadCardImage(context, Suit.HEART, Rank.KING);
    }

    @Override
    public String getName() {
        // Fallback name, kept when reading the localized string fails.
        String name = "Heart King";
        try {
            name = LambdaApp.getInstance().getResources().getString(R.string.heart_king);
        } catch (Exception e) {
            CrashReporter.logException(e);
        }
        return name;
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
    public Vector<Card> cardsFor(Player player) {
        return CardSelector.selectCards(player, getCurrentHand());
    }

    @Override
    public int handPenalty(Hand hand) {
        int result = 0;
        for (int i = 0; i < hand.getMoves().size(); i++) {
            Move move = hand.getMoves().get(i);
            if (move.getCard().getSuit() == Suit.HEART && move.getCard().getRank() == Rank.KING) {
                // Same values as cardPenalty, computed inline.
                result += (move.getCard().isDoubled()) ? -150 : -75;
            }

        }
        return result;
    }

    @Override
    public int score(Vector<Card> boundle) {

        // Presence of the heart king and ace is tested with contains, so it depends on Card's
        // equality.
        boolean king = boundle.contains(new Card(Suit.HEART, Rank.KING, null));
        boolean ace = boundle.contains(new Card(Suit.HEART, Rank.ONE, null));

        float totalHand = 0;
        float weakCards = 0;
        for (Card card : boundle) {
            if (card.getValue() < 8) {
                weakCards++;
            }

            if (card.getSuit() == Suit.HEART) {
                totalHand++;
            }
        }
        int result = 0;
        // Example: the king with 5 hearts gives 100, with exactly 4 gives 90. The ace with 4 or
        // more hearts gives 70, and the ace with fewer gives 0. The king with three or fewer
        // hearts and no ace falls to the formula.
        if (king && totalHand > 4) {
            result = 100;
        } else if (king && totalHand >= 4) {
            result = 90;
        } else if (ace && totalHand >= 4) {
            result = 70;
        } else if (ace) {
            result = 0;
        } else {
            // Example: 2 hearts and 6 weak cards give 25 + 23.07, truncated to 48.
            result = (int) ((totalHand / 4.0) * 50 + (weakCards / 13.0) * 50);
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

        if (currentHand == null) {
            currentHand = new Hand();
        }
        move.getPlayer().getCards().remove(move.getCard());

        Log.i("trix", move.getPlayer().getName().toString() + "->" + move.getCard().toString());

        currentHand.addMove(move);
        int points = 0;
        if (currentHand.getMoves().size() == 4) {
            // hand is created
            addHand(currentHand);

            Player currentLooser = findHighestPile(currentHand);

            points = handPenalty(currentHand);
            currentHand.setWinner(currentLooser);
            currentHand.setPoints(points);

            // Runs for every completed hand before currentHand is cleared, with getHands already
            // ending in this hand.
            countPenalty(null, currentHand, getHands());

            currentHand = null;
            if (points != 0) {
                currentLooser.setScore(currentLooser.getScore() + points);
                getListener().addScore(currentLooser, points);
                // A nonzero penalty happens only when the king of hearts was in the hand, so
                // taking it ends the round immediately.
                getListener().onRoundEnd(currentLooser);
            } else {
                // The king was not taken: the round ends after the thirteenth hand, otherwise the
                // taker leads next.
                if (getHands().size() == 13) {
                    getListener().onRoundEnd(currentLooser);
                } else {
                    getListener().onPlayerTurn(currentLooser);
                }
            }

        } else {
            // While the hand is still open the listener is told the turn with a null player.
            getListener().onPlayerTurn(null);
        }
    }
}
