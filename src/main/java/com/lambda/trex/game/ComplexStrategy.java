/*
 * Scores the combined mode, where diamonds, queens and the king of hearts all cost points and
 * every hand taken costs a base 15. play gathers moves into a hand. On the fourth move it finds
 * the taker, the highest card of the led suit, and charges handPenalty to them. countPenalty then
 * charges half of each doubled card's value to the player it traces, and the round ends after
 * thirteen hands. pickCard asks AiPlayer while a partner exists or more than three cards remain,
 * otherwise TrixStrategy, and falls back to a random legal card on any exception.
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

public class ComplexStrategy extends AbstractStrategy {

    public ComplexStrategy(GameListener listener, Context context) {
        super(listener, context);
    }

    // Charges half the points of every doubled card in the hand to the player found for it.
    // With dontNotify set, nothing is charged; the share that would fall on that player is returned.
    @Override
    public int countPenalty(Player dontNotify, Hand hand, Vector<Hand> previousHands) {
        int total = 0;
        // Without partners the checks compare single players; the else branch compares teams,
        // treating a player and their partner as one side.
        if (hand.getWinner().getPartner() == null) {
            for (Move move : hand.getMoves()) {
                if (move.getCard().isDoubled()) {
                    Player prevPlayer = null;
                    // A doubled card given away by someone other than the taker is charged to the
                    // player who played it.
                    if (move.getPlayer() != hand.getWinner()) {
                        prevPlayer = move.getPlayer();
                    } else {
                        // The taker played the doubled card themselves: charge whoever led this
                        // hand, if that was someone else.
                        Move highest = hand.getMoves().get(0);
                        if (highest.getPlayer() != move.getPlayer()) {
                            prevPlayer = highest.getPlayer();
                        } else {
                            // The taker also led: look back through earlier hands for the nearest
                            // one led by another player.
                            if (previousHands != null) {
                                // previousHands already ends with the current hand, because play
                                // adds it before calling, so size 1 means there is no earlier hand
                                // and the leader is kept.
                                if (previousHands.size() == 1) {
                                    prevPlayer = highest.getPlayer();
                                } else {
                                    // The leader stays when no earlier hand was led by another.
                                    prevPlayer = highest.getPlayer();
                                    // The search starts at size - 2 to skip the current hand,
                                    // which is the last element.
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

                    // Example: a card worth 50 points charges -25; an odd value such as 75
                    // truncates to -37.
                    int score = (move.getCard().getPoints() / 2) * -1;

                    // With dontNotify set, only that player's share is summed and nobody's score
                    // changes; with it null, each share is applied and reported to the listener.
                    if (dontNotify != null && prevPlayer == dontNotify) {
                        total += score;
                    } else if (dontNotify == null) {
                        prevPlayer.setScore(prevPlayer.getScore() + score);
                        getListener().addScore(prevPlayer, score);
                    }
                }
            }
        } else {
            for (Move move : hand.getMoves()) {
                if (move.getCard().isDoubled()) {
                    Player prevPlayer = null;
                    // The player is charged when they are on neither the taker's side nor the
                    // taker's partner's side.
                    if (move.getPlayer() != hand.getWinner() && move.getPlayer().getPartner() != hand.getWinner()) {
                        prevPlayer = move.getPlayer();
                    } else {
                        Move highest = hand.getMoves().get(0);
                        // Otherwise charge this hand's leader if the leader is outside the card
                        // player's team.
                        if (highest.getPlayer() != move.getPlayer() && highest.getPlayer() != move.getPlayer().getPartner()) {
                            prevPlayer = highest.getPlayer();
                        } else {
                            if (previousHands != null) {
                                if (previousHands.size() == 1) {
                                    prevPlayer = highest.getPlayer();
                                    if (prevPlayer == move.getPlayer() || prevPlayer == move.getPlayer().getPartner()) {
                                        // Only the current hand exists and it was led by the team,
                                        // so the second mover of that hand is charged.
                                        prevPlayer = previousHands.get(0).getMoves().get(1).getPlayer();
                                    }
                                } else {
                                    // Walk back from the hand before the current one until one was
                                    // led by a player outside the team.
                                    for (int i = previousHands.size() - 2; i >= 0; i--) {
                                        Hand pHand = previousHands.get(i);
                                        highest = pHand.getMoves().get(0);
                                        if (highest.getPlayer() != move.getPlayer() && highest.getPlayer() != move.getPlayer().getPartner()) {
                                            prevPlayer = highest.getPlayer();
                                            break;
                                        }
                                        if (i == 0) {
                                            // every earlier hand was led by the team: use the second player of the first hand
                                            prevPlayer = previousHands.get(0).getMoves().get(1).getPlayer();
                                        }
                                    }
                                }
                            }
                        }
                    }

                    // Same halving as the single-player branch: 150 points gives -75.
                    int score = (move.getCard().getPoints() / 2) * -1;

                    // Same rule as the single-player branch: sum for dontNotify, or apply and
                    // report when it is null.
                    if (dontNotify != null && prevPlayer == dontNotify) {
                        total += score;
                    } else if (dontNotify == null) {
                        prevPlayer.setScore(prevPlayer.getScore() + score);
                        getListener().addScore(prevPlayer, score);
                    }
                }
            }
        }
        return total;
    }

    @Override
    public int cardPenalty(Card card) {
        int penalty = 0;
        if (card.getSuit() == Suit.DIAMOND) {
            penalty = -10;
        }
        if (card.getSuit() == Suit.HEART && card.getRank() == Rank.KING) {
            penalty += card.isDoubled() ? -150 : -75;
        }
        if (card.getRank() == Rank.QUEEN) {
            penalty += card.isDoubled() ? -50 : -25;
        }
        return penalty;
    }

    @Override
    public Bitmap createIcon(Context context) throws IOException {
        // Icon for this mode is the ace of spades image.
        Deck deck = new Deck();
        return deck.loadCardImage(context, Suit.SPADE, Rank.ONE);
    }

    @Override
    public String getName() {
        // Fallback name, kept when reading the localized string fails.
        String name = "Complex";
        try {
            name = LambdaApp.getInstance().getResources().getString(R.string.complex);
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
            // A partner or more than three cards left selects the AiPlayer search; otherwise
            // TrixStrategy chooses.
            if (player.getPartner() != null || player.getCardCount() > 3) {
                return complexFinder.chooseCard(player, currentHand, getHands());
            } else {
                return simpleFinder.chooseCard(player, currentHand);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            Log.e("trix", e.toString());
            e.printStackTrace();
            // Fallback: a random card from the legal set for the current hand.
            Vector<Card> validCards = cardsFor(player);
            return validCards.get((int) (Math.random() * validCards.size()));
        }

    }

    @Override
    public Vector<Card> cardsFor(Player player) {
        // Legal cards come from the listener-aware selector, given simpleFinder.
        return CardSelector.selectCardsWithListener(simpleFinder, player, getCurrentHand());
    }

    @Override
    public int handPenalty(Hand hand) {
        // Every hand taken starts at -15. Example: a hand with the queen and seven of diamonds
        // gives -15 - 35 - 10 = -60.
        int result = -15;
        for (int i = 0; i < hand.getMoves().size(); i++) {
            Move move = hand.getMoves().get(i);
            result += cardPenalty(move.getCard());

        }
        return result;
    }

    @Override
    public int score(Vector<Card> boundle) {
        // Presence of the heart king and ace is tested with contains, so it depends on Card's
        // equality.
        boolean king = boundle.contains(new Card(Suit.HEART, Rank.KING, null));
        boolean ace = boundle.contains(new Card(Suit.HEART, Rank.ONE, null));
        int hearts = 0;
        int weakCards = 0;
        for (Card card : boundle) {
            // count the weak cards
            if (card.getValue() < 8) {
                weakCards++;
            }
            // count the hearts
            if (card.getSuit() == Suit.HEART) {
                hearts++;
            }
        }
        // weak cards add up to 50, counted out of 13 cards
        int weakScore = (int) ((weakCards / 13.0) * 50);
        // more than three hearts give the full 50 for hearts
        if (hearts > 3) {
            // Example: 5 hearts and 6 weak cards give 50 + 23 = 73. Holding the heart king or ace
            // with three or fewer hearts leaves only the weak-card part.
            return 50 + weakScore;
        } else if (king || ace) {
            return weakScore;
        } else {
            // hearts add up to 50, counted out of 4
            return (int) ((hearts / 4.0) * 50 + weakScore);
        }
    }

    @Override
    public Player findHighestPile(Hand h) {
        // The first card sets the led suit; only later cards of that suit with a strictly higher
        // value take over, so cards of other suits never win.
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
        // The finder's record of played cards is updated before the move touches the hand.
        simpleFinder.removePlayedCard(move.getPlayer(), move.getCard());

        // A hand is created lazily on the first move after the previous one closed.
        if (currentHand == null) {
            currentHand = new Hand();
        }
        move.getPlayer().getCards().remove(move.getCard());

        Log.i("trix", move.getPlayer().getName().toString() + "->" + move.getCard().toString());

        currentHand.addMove(move);
        int points = 0;
        // The fourth move completes the hand.
        if (currentHand.getMoves().size() == 4) {
            // hand is created
            addHand(currentHand);

            Player currentLooser = findHighestPile(currentHand);

            // handPenalty is at most -15 here, so the points branch below is taken for every hand.
            points = handPenalty(currentHand);
            currentHand.setWinner(currentLooser);
            currentHand.setPoints(points);
            if (points != 0) {
                currentLooser.setScore(currentLooser.getScore() + points);
                getListener().addScore(currentLooser, points);

                // Run after addHand so getHands ends with this hand, which countPenalty's backward
                // search expects.
                countPenalty(null, currentHand, getHands());

            }
            // Cleared so the next play starts a new hand.
            currentHand = null;
            // The thirteenth completed hand ends the round; otherwise the taker of this hand gets
            // the next turn.
            if (getHands().size() == 13) {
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
