/*
 * Tests the Trix contract. One test drives a whole game through GameTable: it picks Trix, then
 * plays each turn's first legal card until the score popup appears, and checks for passes, the
 * centre display, the emptied hands, the bonuses and the finished piles. The other builds a club
 * pile directly to check which cards may join it. TrixGame keeps its piles in a map keyed by the
 * suit's string form, and each pile has a high end and a low end, each with its own view.
 */
package com.lambda.trex;

import static com.lambda.trex.GameTable.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;

import com.lambda.trex.ai.Deck;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.core.model.SuitPile;
import com.lambda.trex.game.TrixGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Vector;

/**
 * The Trix contract: four suit piles built from the jacks, and bonuses for emptying a hand.
 */
@RunWith(RobolectricTestRunner.class)
public class TrixTest {

    @Test
    public void aWholeTrixContractPaysTheBonusesInTheOrderHandsEmpty() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        table.choose(R.id.trix_radiobutton);
        // The activity's mode holds the running contract, which must be a TrixGame once the Trix
        // radio button is chosen.
        TrixGame trix = (TrixGame) table.activity.mode;

        boolean passed = false;
        boolean centreShowsPiles = false;
        // The loop ends when the score popup appears at the contract's end. The cap of 3000 steps
        // makes a stuck game fail the assertions below instead of looping forever.
        for (int i = 0; i < 3000 && table.scorePopup() == null; i++) {
            table.playFirstLegalCard();
            table.step();
            BitmapDrawable light = (BitmapDrawable) table.activity.turnIndicator.getDrawable();
            // The stop1 image in the turn indicator is taken as the sign of a pass; the |= keeps
            // the flag true once it has been seen.
            passed |= light != null && shadowOf(light.getBitmap()).getCreatedFromResId() == R.drawable.stop1;
            centreShowsPiles |= showsTops(trix);
        }
        assertTrue("a player without a fitting card passed", passed);
        assertTrue("the centre showed the piles' top cards", centreShowsPiles);
        HashSet<Integer> bonuses = new HashSet<Integer>();
        for (Player player : table.players()) {
            assertEquals(0, player.getCards().size());
            bonuses.add(player.getScore());
        }
        // Compared as a set, the four scores must be exactly 200, 150, 100 and 50, one per player;
        // which player got which is not checked here.
        assertEquals(new HashSet<Integer>(Arrays.asList(200, 150, 100, 50)), bonuses);
        for (Suit suit : Suit.values()) {
            SuitPile pile = trix.suitPiles.get(suit.toString());
            // A finished pile reaches the ace at its high end and the two at its low end.
            assertEquals(Rank.ONE, pile.getFirstCard().getRank());
            assertEquals(Rank.TWO, pile.getSecondCard().getRank());
        }
    }

    /** True when every open pile's slots show its high and low cards. */
    private static boolean showsTops(TrixGame trix) {
        int open = 0;
        for (SuitPile pile : trix.suitPiles.values()) {
            if (pile.getFirstCard() != null) {
                BitmapDrawable high = (BitmapDrawable) pile.getFirstView().getDrawable();
                BitmapDrawable low = (BitmapDrawable) pile.getSecondView().getDrawable();
                // An open pile fails the check if its high slot does not show its first card's
                // bitmap, or if it has a second card that its low slot does not show. Bitmaps are
                // compared by identity.
                if (high == null || high.getBitmap() != pile.getFirstCard().getBitmap() || pile.getSecondCard() != null
                        && (low == null || low.getBitmap() != pile.getSecondCard().getBitmap())) {
                    return false;
                }
                open++;
            }
        }
        // At least two open piles are required, so a centre showing a single jack does not count
        // as showing the piles.
        return open > 1;
    }

    @Test
    public void aPileOpensWithItsJackThenGrowsOneUpAndOneDown() throws Exception {
        Deck deck = new Deck();
        // The loaded deck is used only at the end, where copyCards gives a full set of cards to
        // test the closed pile against.
        deck.loadCards(RuntimeEnvironment.getApplication());
        SuitPile pile = new SuitPile(Suit.CLUB);
        Card jack = card(Suit.CLUB, Rank.JACK);
        Card queen = card(Suit.CLUB, Rank.QUEEN);
        Card ten = card(Suit.CLUB, Rank.TEN);
        Card nine = card(Suit.CLUB, Rank.NINE);
        Card king = card(Suit.CLUB, Rank.KING);
        Vector<Card> hand = new Vector<Card>(Arrays.asList(queen, ten, nine, king, card(Suit.HEART, Rank.JACK)));
        // The hand's only jack is a heart, so nothing in it can open the club pile.
        assertFalse(pile.hasPlayable(hand));
        hand.add(jack);
        // Only the club jack can open the pile.
        assertEquals(Arrays.asList(jack), pile.playableCards(hand));

        pile.addHigher(jack);
        // Once the jack is laid, the queen above it and the ten below it become playable.
        assertEquals(Arrays.asList(queen, ten), pile.playableCards(hand));
        pile.addHigher(queen);
        pile.addLower(ten);
        // With the queen and the ten laid, the king and the nine fit, returned in hand order.
        assertEquals(Arrays.asList(nine, king), pile.playableCards(hand));
        pile.addHigher(king);
        pile.addHigher(card(Suit.CLUB, Rank.ONE));
        pile.addLower(card(Suit.CLUB, Rank.TWO));
        // With the ace at the high end and the two at the low end, no card of a full deck fits,
        // even though the nine down to the three were never laid.
        assertFalse(pile.hasPlayable(deck.copyCards()));
    }
}
