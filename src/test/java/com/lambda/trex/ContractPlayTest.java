/*
 * Robolectric tests that play whole contracts through the GameTable helper. The human picks a
 * contract in the chooser dialog, play runs until the score dialog, and the table's total is
 * compared with the contract's fixed penalties. Because the totals add up every seat, they hold
 * whoever took the tricks. The last test redeals until a computer holds the seven of hearts, then
 * compares that seat's choice with the contract that scores its hand best.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TableLayout;
import android.widget.TextView;

import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.game.DiamondStrategy;
import com.lambda.trex.game.HeartKingStrategy;
import com.lambda.trex.game.LotoshGame;
import com.lambda.trex.game.QueensGame;
import com.lambda.trex.game.TrixGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Whole trick contracts played on the game screen, the human tapping legal cards and the computer
 * players choosing their own.
 */
@RunWith(RobolectricTestRunner.class)
public class ContractPlayTest {

    /**
     * Matches by suit and rank, so a probe card built with no bitmap is enough to show that a
     * penalty card left every hand.
     */
    private static boolean anyHolds(GameTable table, Card card) {
        for (Player player : table.players()) {
            if (player.getCards().contains(card)) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void diamondsChargesTenADiamondOnceThenTheNextDealOffersTheRest() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        assertEquals(View.GONE, table.latestDialog().findViewById(R.id.ok_button).getVisibility());
        table.choose(R.id.denari_radiobutton);
        assertTrue(table.activity.mode instanceof DiamondStrategy);

        table.playUntilScoreDialog();
        // Thirteen diamonds at -10 each give -130 over all seats.
        assertEquals(-130, table.totalScore());
        for (Player player : table.players()) {
            // Each player's score must equal what the contract's getPileCount reports for them. No
            // diamond may be left in any hand, so the deal ran until the last diamond was played.
            assertEquals(player.getScore(), table.activity.mode.getPileCount(player));
            for (Card card : player.getCards()) {
                assertFalse(card.getSuit() == Suit.DIAMOND);
            }
        }
        // One more step lets the bottom label refresh; it must start with the total label followed
        // by the human's score.
        table.step();
        String humanTotal = table.activity.getString(R.string.total_) + " " + table.players()[0].getScore();
        assertTrue(table.activity.bottomScore.getText().toString().startsWith(humanTotal));
        // The score sheet needs at least two rows.
        TableLayout rows = table.scorePopup().findViewById(R.id.tableLayoutScore);
        assertTrue(rows.getChildCount() >= 2);

        // dismissing the winner sheet deals again, and the same chooser picks the next contract
        table.scorePopup().findViewById(R.id.buttonBack).performClick();
        // After Back, one step deals again and reopens the chooser. Diamonds, already played, are
        // disabled, while queens stay available, and every seat holds a fresh 13 cards.
        table.step();
        Dialog choice = table.latestDialog();
        assertTrue(choice.isShowing());
        assertFalse(choice.findViewById(R.id.denari_radiobutton).isEnabled());
        assertTrue(choice.findViewById(R.id.bnat_radiobutton).isEnabled());
        for (Player player : table.players()) {
            assertEquals(13, player.getCards().size());
        }
    }

    @Test
    public void lotoshChargesFifteenForEachOfThirteenTricks() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        table.choose(R.id.ltoosh_radiobutton);
        assertTrue(table.activity.mode instanceof LotoshGame);

        table.playUntilScoreDialog();
        // Thirteen tricks at -15 each give -195.
        assertEquals(-195, table.totalScore());
        for (Player player : table.players()) {
            // Every score must be a multiple of 15 and every hand empty, which shows that all 13
            // tricks were played.
            assertEquals(0, player.getScore() % 15);
            assertEquals(0, player.getCards().size());
        }
    }

    @Test
    public void heartKingEndsWhenTheKingIsTaken() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        table.choose(R.id.she5_radiobutton);
        assertTrue(table.activity.mode instanceof HeartKingStrategy);

        table.playUntilScoreDialog();
        // The heart king alone costs -75, and afterwards no hand still holds it.
        assertEquals(-75, table.totalScore());
        assertFalse(anyHolds(table, new Card(Suit.HEART, Rank.KING, null)));
    }

    @Test
    public void queensEndWhenTheFourQueensAreOut() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        table.choose(R.id.bnat_radiobutton);
        assertTrue(table.activity.mode instanceof QueensGame);

        table.playUntilScoreDialog();
        // Four queens at -25 each give -100, and none is left in any hand.
        assertEquals(-100, table.totalScore());
        for (Suit suit : Suit.values()) {
            assertFalse(anyHolds(table, new Card(suit, Rank.QUEEN, null)));
        }
    }

    @Test
    public void complexChargesEveryPenaltyOfTheDeck() {
        GameTable table = GameTable.humanChooses("COMPLEX", false, false);
        Dialog choice = table.latestDialog();
        // Only the Complex game's chooser has this radio button.
        assertNotNull(choice.findViewById(R.id.complex_radiobutton));
        table.choose(R.id.complex_radiobutton);

        table.playUntilScoreDialog();
        // 13 tricks at -15, 13 diamonds at -10, the heart king -75 and four queens at -25
        assertEquals(-195 - 130 - 75 - 100, table.totalScore());
        // The score sheet's first player name must be filled in.
        TextView first = table.scorePopup().findViewById(R.id.textViewPlayer1);
        assertFalse(first.getText().toString().isEmpty());
    }

    @Test
    public void aComputerChooserTakesTheContractItsHandScoresBest() {
        GameTable table;
        Player chooser;
        // Redeals until some computer seat holds the seven of hearts; that seat is expected to
        // have chosen the contract.
        do {
            table = new GameTable("KINGDOMS", false, false);
            chooser = null;
            for (Player player : table.players()) {
                if (player.isComputer() && player.getCards().contains(new Card(Suit.HEART, Rank.SEVEN, null))) {
                    chooser = player;
                }
            }
        } while (chooser == null);

        // Fresh instances of the five contracts each score the chooser's hand.
        AbstractStrategy[] contracts = {new DiamondStrategy(table.handler, table.activity),
                new LotoshGame(table.handler, table.activity), new HeartKingStrategy(table.handler, table.activity),
                new QueensGame(table.handler, table.activity), new TrixGame(table.handler, table.activity)};
        AbstractStrategy best = null;
        // Only a strictly higher score replaces the current best, so on a tie the contract earlier
        // in this order is kept.
        for (AbstractStrategy contract : contracts) {
            if (best == null || contract.score(chooser.getCards()) > best.score(chooser.getCards())) {
                best = contract;
            }
        }
        // The active mode must be of the best contract's class. The shuffle sound must have
        // played, and the chooser's played list must hold exactly one entry.
        assertEquals(best.getClass(), table.activity.mode.getClass());
        assertTrue(table.played(R.raw.shuffling));
        assertEquals(1, chooser.getPlayedStrategies().size());
    }
}
