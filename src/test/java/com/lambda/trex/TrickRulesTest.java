/*
 * Tests the trick rules on a KINGDOMS table: which cards a player may play to a trick, which
 * player takes it, and what each contract charges for it. trick() builds a Hand in which the i-th
 * card was played by player i, so the seat index in an assertion is the seat whose card should
 * win. Every contract is built from the table's handler and activity, and the same hands are
 * scored by each of them.
 */
package com.lambda.trex;

import static com.lambda.trex.GameTable.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.lambda.trex.ai.CardSelector;
import com.lambda.trex.ai.TrixStrategy;
import com.lambda.trex.cards.Direction;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.ScoreMode;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.game.ComplexStrategy;
import com.lambda.trex.game.DiamondStrategy;
import com.lambda.trex.game.HeartKingStrategy;
import com.lambda.trex.game.LotoshGame;
import com.lambda.trex.game.QueensGame;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Vector;

/**
 * The trick rules the contracts stand on: legal cards, the trick's taker and each contract's cost.
 */
@RunWith(RobolectricTestRunner.class)
public class TrickRulesTest {
    private GameTable table;
    private Player[] p;

    @Before
    public void setUp() {
        table = new GameTable("KINGDOMS", false, false);
        p = table.players();
    }

    /**
     * The argument order is the seat order: cards[0] is played by p[0] and leads. Passing more
     * cards than there are players would index past p.
     */
    private Hand trick(Card... cards) {
        Hand hand = new Hand();
        for (int i = 0; i < cards.length; i++) {
            hand.addMove(new Move(cards[i], p[i]));
        }
        return hand;
    }

    @Test
    public void aPlayerFollowsTheLeadSuitWhenAbleAndIsMarkedVoidWhenNot() {
        // A fresh player, not one of the table's, holding two spades and one heart.
        Player player = new Player(1, "x", true, Direction.LEFT, null, ScoreMode.MIN_SCORE);
        player.setCards(new Vector<Card>(Arrays.asList(card(Suit.SPADE, Rank.TWO),
                card(Suit.SPADE, Rank.KING), card(Suit.HEART, Rank.FIVE))));
        // With no trick (null) the player leads, so all three cards are legal.
        assertEquals(3, CardSelector.selectCards(player, null).size());
        // With a spade led, only the spades may be played, listed in hand order.
        assertEquals(Arrays.asList(card(Suit.SPADE, Rank.TWO), card(Suit.SPADE, Rank.KING)),
                CardSelector.selectCards(player, trick(card(Suit.SPADE, Rank.TEN))));

        TrixStrategy finder = new TrixStrategy(new ComplexStrategy(table.handler, table.activity), p, table.activity);
        Hand clubs = trick(card(Suit.CLUB, Rank.TEN));
        // Holding no club, the player may play all three cards. The strategy passed as listener is
        // expected to mark the player void in clubs, but not in spades, which it holds.
        assertEquals(3, CardSelector.selectCardsWithListener(finder, player, clubs).size());
        assertTrue(finder.isVoid(player, Suit.CLUB));
        assertFalse(finder.isVoid(player, Suit.SPADE));
    }

    @Test
    public void theHighestCardOfTheLeadSuitTakesTheTrickWithTheAceHighest() {
        // p[0] leads the spade ten. p[1]'s spade ONE beats p[3]'s spade king because the ace ranks
        // above the king. p[2]'s heart king does not follow suit, so it cannot win despite its
        // rank.
        Hand hand = trick(card(Suit.SPADE, Rank.TEN), card(Suit.SPADE, Rank.ONE),
                card(Suit.HEART, Rank.KING), card(Suit.SPADE, Rank.KING));
        // p[0] leads the club two and nobody follows clubs, so the three off-suit aces count for
        // nothing and the leader takes the trick.
        Hand offSuit = trick(card(Suit.CLUB, Rank.TWO), card(Suit.HEART, Rank.ONE),
                card(Suit.DIAMOND, Rank.ONE), card(Suit.SPADE, Rank.ONE));
        AbstractStrategy[] contracts = {new DiamondStrategy(table.handler, table.activity),
                new LotoshGame(table.handler, table.activity), new HeartKingStrategy(table.handler, table.activity),
                new QueensGame(table.handler, table.activity), new ComplexStrategy(table.handler, table.activity)};
        for (AbstractStrategy contract : contracts) {
            assertSame(contract.getName(), p[1], contract.findHighestPile(hand));
            assertSame(contract.getName(), p[0], contract.findHighestPile(offSuit));
        }
    }

    @Test
    public void eachContractChargesItsOwnCardsForATrick() {
        // This trick holds two diamonds, two queens (diamond and spade) and the heart king, so
        // each single-card contract finds some of its own cards in it.
        Hand hand = trick(card(Suit.DIAMOND, Rank.FIVE), card(Suit.DIAMOND, Rank.QUEEN),
                card(Suit.HEART, Rank.KING), card(Suit.SPADE, Rank.QUEEN));
        assertEquals(-20, new DiamondStrategy(table.handler, table.activity).handPenalty(hand));
        assertEquals(-15, new LotoshGame(table.handler, table.activity).handPenalty(hand));
        assertEquals(-75, new HeartKingStrategy(table.handler, table.activity).handPenalty(hand));
        assertEquals(-50, new QueensGame(table.handler, table.activity).handPenalty(hand));
        // The complex contract is expected to charge the sum of the other four contracts' charges
        // for the same trick: -160.
        assertEquals(-15 - 20 - 75 - 50, new ComplexStrategy(table.handler, table.activity).handPenalty(hand));

        Hand plain = trick(card(Suit.CLUB, Rank.FIVE), card(Suit.CLUB, Rank.SIX),
                card(Suit.CLUB, Rank.SEVEN), card(Suit.CLUB, Rank.EIGHT));
        assertEquals(0, new DiamondStrategy(table.handler, table.activity).handPenalty(plain));
        // The complex contract still charges -15 for a trick with no penalty card, the same amount
        // Lotosh charged for the first trick, so that share does not depend on the cards.
        assertEquals(-15, new ComplexStrategy(table.handler, table.activity).handPenalty(plain));
        assertEquals(0, new QueensGame(table.handler, table.activity).handPenalty(plain));
    }
}
