/*
 * Robolectric tests that drive the game activity through the GameTable helper. Each test builds a
 * table from an intent, then taps views, steps the main looper and reads the handler's players and
 * the activity's fields. humanChooses retries until the human holds the seven of hearts, so that
 * the contract dialog is theirs to answer. Tapping tests wait with runUntil for inputEnabled
 * before clicking. Contract rotation and the deal rules are exercised by calling the handler
 * directly, the deal through reflection on a private method.
 */
package com.lambda.trex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.lambda.trex.cards.Direction;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.GameHandler;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.game.DiamondStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Method;
import java.util.List;

/**
 * The game screen around the play: seating and dealing, taps, the score and exit dialogs and the
 * end of the table.
 */
@RunWith(RobolectricTestRunner.class)
public class GameScreenTest {

    @Test
    public void seatsFourPlayersWithTheChosenTableAndCardBack() {
        // The preferences are written before the table is built so the activity reads them on
        // creation; bg_id 2 is expected to give the red table and card_id 1 the red card back.
        RuntimeEnvironment.getApplication().getSharedPreferences("MyPref", Context.MODE_PRIVATE).edit()
                .putInt("bg_id", 2).putInt("card_id", 1).commit();
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        // The human is the chooser here, so the latest dialog is the contract choice and choose
        // clicks this button and then ok.
        table.choose(R.id.denari_radiobutton);

        Player[] players = table.players();
        assertFalse(players[0].isComputer());
        assertEquals(Direction.BOTTOM, players[0].getDirection());
        // Computer seats 1 to 3 sit right, top and left, so seats[i - 1] holds the expected
        // direction for player i.
        Direction[] seats = {Direction.RIGHT, Direction.TOP, Direction.LEFT};
        for (int i = 1; i < 4; i++) {
            assertTrue(players[i].isComputer());
            assertEquals(seats[i - 1], players[i].getDirection());
        }
        // Four seats of 13 cards account for all 52 cards.
        for (Player player : players) {
            assertEquals(13, player.getCards().size());
        }
        assertEquals(R.drawable.red, shadowOf(table.activity.gameBackground.getBackground()).getCreatedFromResId());
        // The first child of the left player's row shows a card back, and the bitmap's shadow
        // records the resource it was decoded from.
        ImageView back = (ImageView) table.activity.leftCardsLayout.getChildAt(0);
        assertEquals(R.drawable.red_card,
                shadowOf(((BitmapDrawable) back.getDrawable()).getBitmap()).getCreatedFromResId());
    }

    @Test
    public void aCardIsPlayedByTwoTapsOnlyOnTheHumansTurnAndOnlyWhenLegal() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        table.choose(R.id.denari_radiobutton);
        Player human = table.players()[0];

        ImageView first = table.activity.handViews.get(0);
        first.performClick();
        first.performClick();
        // Tapping twice before the computers have acted plays nothing; the refusal sound is seen
        // through the media-player create listener the table installed.
        assertEquals("not yet the human's turn", 13, human.getCardCount());
        assertTrue(table.played(R.raw.cannotplay));

        table.runUntil(() -> table.activity.inputEnabled, 400);
        first = table.activity.handViews.get(0);
        // The first tap only selects the card, and the second tap plays it; input then stays
        // closed until the human's next turn.
        first.performClick();
        assertEquals(13, human.getCardCount());
        assertSame(first, table.activity.selectedCard);
        first.performClick();
        assertEquals(12, human.getCardCount());
        assertFalse(table.activity.inputEnabled);

        // later turns: only cards of the lead suit can be tapped while the human holds any
        for (int trick = 0; trick < 12; trick++) {
            // Each step idles 250 ms of looper time, so up to 2000 steps are allowed for the three
            // computer players to finish their cards.
            table.runUntil(() -> table.activity.inputEnabled, 2000);
            List<Card> legal = table.activity.playableCards;
            List<Card> hand = human.getCards();
            // A legal list shorter than the hand means the human must follow the lead: every legal
            // card shares one suit, and tapping any other card selects nothing, which ends the
            // test.
            if (legal.size() < hand.size()) {
                for (Card card : legal) {
                    assertEquals(legal.get(0).getSuit(), card.getSuit());
                }
                for (Card card : hand) {
                    if (!legal.contains(card)) {
                        table.handView(card).performClick();
                        assertNull(table.activity.selectedCard);
                        return;
                    }
                }
            }
            // When every card is legal, one is played and the next trick is tried; twelve tricks
            // without a restricted hand reach the fail below.
            table.playFirstLegalCard();
        }
        fail("the human never had to follow a lead");
    }

    @Test
    public void levelIconShowsThePlainScoresAndBackAsksBeforeLeaving() {
        // No contract is chosen here, so a plain table is enough.
        GameTable table = new GameTable("KINGDOMS", false, false);
        table.activity.levelImage.performClick();
        assertNotNull(table.scorePopup());
        // The popup opened from the level icon has no share button, and its back button takes it
        // out of the window, so scorePopup then finds nothing.
        assertNull(table.scorePopup().findViewById(R.id.buttonshare));
        table.scorePopup().findViewById(R.id.buttonBack).performClick();
        assertNull(table.scorePopup());

        // The back key sent to onKeyDown opens a confirmation dialog. Answering no keeps the
        // activity running; answering yes finishes it and starts the main menu.
        table.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        Dialog exit = table.latestDialog();
        exit.findViewById(R.id.no_button).performClick();
        assertFalse(exit.isShowing());
        assertFalse(table.activity.isFinishing());

        table.activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        table.latestDialog().findViewById(R.id.yes_button).performClick();
        assertTrue(table.activity.isFinishing());
        assertEquals(GameTypeOptionActivity.class.getName(),
                shadowOf(table.activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void theNextSeatChoosesOnceAllContractsOfTheChooserArePlayedAndAFullTableCloses() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        Player[] players = table.players();
        // Five played contracts mark the human's turn as chooser as complete.
        for (int i = 0; i < 5; i++) {
            players[0].getPlayedStrategies().add(new DiamondStrategy(table.handler, table.activity));
        }
        // The assertion after this call shows that onNewRound hands the choice to seat 1 and adds
        // one contract to its list.
        table.handler.onNewRound();
        assertEquals(1, players[1].getPlayedStrategies().size());
        assertFalse(table.activity.isFinishing());

        // Filling every seat to five played contracts makes the table full, and the next
        // onNewRound finishes the activity.
        for (Player player : players) {
            while (player.getPlayedStrategies().size() < 5) {
                player.getPlayedStrategies().add(new DiamondStrategy(table.handler, table.activity));
            }
        }
        table.handler.onNewRound();
        assertTrue(table.activity.isFinishing());
    }

    @Test
    public void everyDealFollowsTheRedealRules() throws Exception {
        GameTable table = new GameTable("KINGDOMS", false, false);
        // findStartSeat is private, so it is reached by reflection; the loop treats each of its
        // 300 calls as a new deal and checks every hand it leaves.
        Method deal = GameHandler.class.getDeclaredMethod("findStartSeat");
        deal.setAccessible(true);
        for (int n = 0; n < 300; n++) {
            int seat = (Integer) deal.invoke(table.handler);
            // The returned seat must be the one holding the seven of hearts; Card equality does
            // not depend on the null third argument, or contains would fail.
            assertTrue(table.players()[seat].getCards().contains(new Card(Suit.HEART, Rank.SEVEN, null)));
            for (Player player : table.players()) {
                List<Card> hand = player.getCards();
                assertEquals(13, hand.size());
                int hearts = 0;
                int twos = 0;
                Suit missingTwo = null;
                for (Card card : hand) {
                    hearts += card.getSuit() == Suit.HEART ? 1 : 0;
                    twos += card.getRank() == Rank.TWO ? 1 : 0;
                }
                for (Suit suit : Suit.values()) {
                    if (!hand.contains(new Card(suit, Rank.TWO, null))) {
                        missingTwo = suit;
                    }
                }
                // A hand may not hold the heart ace as its only heart.
                assertFalse("lone heart ace", hearts == 1 && hand.contains(new Card(Suit.HEART, Rank.ONE, null)));
                assertTrue("four twos", twos < 4);
                // With three twos, missingTwo is the fourth suit, and holding that suit's three
                // fails this check. missingTwo is null only when all four twos are held, which the
                // previous check already rejects, and the twos == 3 guard keeps the null from
                // being looked up.
                assertFalse("three twos and the missing suit's three",
                        twos == 3 && hand.contains(new Card(missingTwo, Rank.THREE, null)));
            }
        }
    }
}
