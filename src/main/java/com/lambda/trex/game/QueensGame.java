/*
 * Runs the queens contract: each queen in a trick costs its taker -25, or -50 if the card is
 * doubled. For every doubled card, countPenalty also moves half its points onto a charged player.
 * Cards are picked by a finder chosen from the player's level, with a random fallback. play()
 * builds four-move tricks and stores each finished hand before scoring it, so countPenalty sees it
 * as the last entry of getHands(). The round ends after 13 tricks or once queenTricks reaches 4.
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

public class QueensGame extends AbstractStrategy {

    /**
     * Counts queen cards passed through play(); when it reaches 4, the round ends at the close of
     * that trick.
     */
    private int queenTricks = 0;

    @Override
    public boolean isValidTarget(Player target) {
        return true; // any player is valid
    }

    /**
     * For each doubled card in h, val is -(getPoints()/2). If that card's player did not win the
     * trick, they are charged. If they did, the trick's leader is charged. If the winner also led,
     * the charge falls on the leader of the most recent earlier hand led by someone else. With p
     * given, the method only sums the charges that fall on p. With p null, it applies each charge
     * straight to the charged player's score and returns 0.
     */
    @Override
    public int countPenalty(Player p, Hand h, Vector<Hand> hands) {
        int penalty = 0;
        for (Move m : h.getMoves()) {
            if (m.getCard().isDoubled()) {
                // Integer division comes before the sign flip: 25 points give 25/2 = 12, so val is
                // -12.
                final int val = m.getCard().getPoints() / 2 * -1;
                Player charged;
                if (m.getPlayer() != h.getWinner()) {
                    charged = m.getPlayer();
                } else {
                    charged = h.getMoves().get(0).getPlayer();
                    if (charged == m.getPlayer()) {
                       if (hands != null) {
                           // play() has already stored the current hand, so size 1 means no
                           // earlier hand exists. The charge stays on the leader, who is the
                           // doubled card's own player.
                           if (hands.size() == 1) {
                             // grab the first turner
                           } else {
                               // latest earlier hand led by someone else
                               Player found = null;
                               // Starts at size-2 to skip the last entry, which is the current
                               // hand itself.
                               for (int idx = hands.size() - 2; idx >= 0; idx--) {
                                   Hand ph = hands.get(idx);
                                   Player tnr = ph.getMoves().get(0).getPlayer();
                                   if (tnr != charged) {
                                       found = tnr;
                                       break;
                                   }
                               }
                               // With no earlier leader found, the leader stays charged.
                               if (found != null) {
                                   charged = found;
                               }
                           }
                       } else {
                           charged = null;
                       }

                    }
                }
                // A given p only accumulates; a null p makes the change real and notifies the
                // listener.
                if (p != null && charged == p) {
                    penalty = penalty + val;
                } else if (p == null) {
                    charged.setScore(charged.getScore() + val);
                    getListener().addScore(charged, val);
                }
            }
        }
        return penalty;
    }

    public QueensGame(GameListener gameListener, Context c) {
        super(gameListener, c);
    }

    @Override
    public int handPenalty(Hand h) {
        // Example: one plain and one doubled queen in a trick give -25 + -50 = -75.
        int q = 0;
        for (int i = 0; i < h.getMoves().size(); i++) {
            Move m = h.getMoves().get(i);
            if (m.getCard().getRank() == Rank.QUEEN) {
                q += m.getCard().isDoubled() ? -50 : -25;
            }
        }
        return q;
    }

    @Override
    public Card pickCard(Player player) {
        Card card;
        try {
            // Same split as other contracts: above level 2 complexFinder with past hands,
            // otherwise simpleFinder; any exception yields a random card from cardsFor.
            if (player.getLevel() > 2) {
                card = complexFinder.chooseCard(player, currentHand, getHands());
            } else {
                card = simpleFinder.chooseCard(player, currentHand);
            }
        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();
            final Vector<Card> cards = cardsFor(player);
            final double idx = Math.random() * cards.size();
            card = cards.get((int) idx);
        }
        return card;
    }

    @Override
    public int cardPenalty(Card c) {
        // Uses the same values as handPenalty, so summing cardPenalty over a trick's cards gives
        // handPenalty.
        return c.getRank() != Rank.QUEEN ? 0 : (c.isDoubled() ? -50 : -25);
    }

    @Override
    public Bitmap createIcon(Context c) throws IOException {
        return new Deck().loadCardImage(c, Suit.SPADE, Rank.QUEEN);
    }

    @Override
    public String getName() {
        String ret = "Queens";
        try {
            ret = LambdaApp.getInstance().getResources().getString(R.string.queens);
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
        // find number of queens , find number of their suit, find number of other queen,
        int clubs = 0;
        // Per suit, counts the cards and whether that suit's queen is held. Each such suit then
        // adds (suit count / 5) * (100 / queens), truncated.
        int spades = 0;
        int hearts = 0;
        int diamonds = 0;
        int count = 0;
        boolean clubsOwnQueen = false;
        boolean spadesOwnQueen = false;
        boolean diamondsOwnQueen = false;
        boolean heartsOwnQueen = false;
        int queens = 0;
        for (Card card : cards) {
            if (card.getValue() < 8)
                count++;
            boolean isQueen = card.getRank() == Rank.QUEEN;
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
        // Example: Q of clubs among 4 clubs and Q of hearts as the only heart give queens = 2 and
        // prc = 50. The score is 4/5*50 + 1/5*50 = 40 + 10 = 50. A lone Q of spades among 3 spades
        // gives 60.
        final double prc = ((double) 1/ queens) * 100D;
        int ret = 0;
        if (clubsOwnQueen) {
            ret += (int) (((double) clubs/5 ) * prc);
        }
        if (spadesOwnQueen) {
            ret += (int) (((double) spades/5 ) * prc);
        }
        if (heartsOwnQueen) {
            ret += (int) (((double) hearts/5 ) * prc);
        }
        if (diamondsOwnQueen) {
            ret += (int) (((double) diamonds/5 ) * prc);
        }
        return ret;
    }

    /**
     * Finds the player that won the given hand: the highest card of the leading suit.
     *
     * @param h the hand
     * @return the winner
     */
    @Override
    public Player findHighestPile(Hand h) {
        // The led suit decides, and only a strictly higher value of that suit takes over: spades
        // led at 4, then 10 of clubs, then Q of spades goes to the queen's player.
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
        // Counted before the trick logic, so the fourth queen's trick is still scored before the
        // round ends.
        if (move.getCard().getRank() == Rank.QUEEN) {
            queenTricks++;
        }
        if (getCurrentHand() == null) setCurrentHand(new Hand());
        final Player player = move.getPlayer();
        player.getCards().remove(move.getCard());
        Log.i("trix", move.getPlayer().getDirection().toString() + "->" + move.getCard().toString());
        getCurrentHand().addMove(move);

        if (getCurrentHand().getMoves().size() != 4) {
            getListener().onPlayerTurn(null);
        } else {
            // Stored before countPenalty runs, which relies on the current hand being the last
            // entry of getHands().
            addHand(getCurrentHand());
            final Player winner = findHighestPile(getCurrentHand());
            final int queens = handPenalty(getCurrentHand());
            getCurrentHand().setWinner(winner);
            getCurrentHand().setPoints(queens);
            // A null player makes countPenalty apply each doubled card's charge directly, apart
            // from the queen penalty below.
            countPenalty(null, currentHand, getHands());
            setCurrentHand(null);
            if (queens != 0) {
                winner.setScore(winner.getScore() + queens);
                getListener().addScore(winner, queens);
            }
            // Either 13 tricks or all four queens played ends the round; otherwise the trick
            // winner leads.
            if (getHands().size() == 13 || queenTricks == 4) {
                getListener().onRoundEnd(winner);
            } else {
                getListener().onPlayerTurn(winner);
            }
        }
    }
}
