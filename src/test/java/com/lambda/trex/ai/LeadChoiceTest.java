/*
 * Tests AiPlayer's lead choice, using a DiamondStrategy on a KINGDOMS table. pickCardOfSuit should
 * lead from the suit it is asked about or give null, and pickTacticalCard should lead a short
 * suit's king once that suit's queen is recorded as played. Every call gets an empty Hand, so the
 * player is always leading.
 */
package com.lambda.trex.ai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.lambda.trex.GameTable;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.game.DiamondStrategy;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Vector;

/** A computer player's choice of the card it leads, as each contract's search makes it. */
@RunWith(RobolectricTestRunner.class)
public class LeadChoiceTest {
    private GameTable table;
    private AiPlayer finder;

    @Before
    public void finder() {
        table = new GameTable("KINGDOMS", false, false);
        finder = new AiPlayer(new DiamondStrategy(table.handler, table.activity), table.players(), table.activity);
    }

    @Test
    public void theSearchLeadsACardOfTheSuitItTriesOrNone() throws Exception {
        // These cards are built with a null third argument, so only their suit and rank take part
        // in the choice.
        Card heart = new Card(Suit.HEART, Rank.TWO, null);
        Card spade = new Card(Suit.SPADE, Rank.FIVE, null);
        Vector<Card> cards = new Vector<Card>(Arrays.asList(heart, spade, new Card(Suit.SPADE, Rank.NINE, null)));
        Player player = table.players()[1];
        // Of the two spades, the search is expected to lead the five rather than the nine.
        assertEquals(spade, finder.pickCardOfSuit(player, new Hand(), cards, Suit.SPADE));
        assertEquals(heart, finder.pickCardOfSuit(player, new Hand(), cards, Suit.HEART));
        // No club is in the list, so the search gives null.
        assertNull(finder.pickCardOfSuit(player, new Hand(), cards, Suit.CLUB));
    }

    @Test
    public void theKingOfAShortSuitIsLedOnceItsQueenIsPlayed() {
        Player[] p = table.players();
        // The finder is told that p[2] has played the spade queen.
        finder.removePlayedCard(p[2], new Card(Suit.SPADE, Rank.QUEEN, null));
        Card king = new Card(Suit.SPADE, Rank.KING, null);
        // The king is p[1]'s only spade, beside three low clubs, so spades is its short suit.
        p[1].setCards(new Vector<Card>(Arrays.asList(king, new Card(Suit.CLUB, Rank.TWO, null),
                new Card(Suit.CLUB, Rank.THREE, null), new Card(Suit.CLUB, Rank.FOUR, null))));
        assertEquals(king, finder.pickTacticalCard(p[1], new Hand(), p[1].getCards()));
    }
}
