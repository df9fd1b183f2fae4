/*
 * Robolectric tests of doubled penalty cards and of team play. The human reaches doubling through
 * the card-select dialog that follows a contract choice, and computers reach it through
 * TrixStrategy.findSpecialCards. Penalty tests build tricks by hand with trick() and call
 * cardPenalty, handPenalty and countPenalty directly, naming each winner. Team tests open a table
 * where facing seats are partners and check the score labels, the score sheet, and Trix's showing
 * of twos.
 */
package com.lambda.trex;

import static com.lambda.trex.GameTable.card;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lambda.trex.ai.TrixStrategy;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.game.ComplexStrategy;
import com.lambda.trex.game.HeartKingStrategy;
import com.lambda.trex.game.QueensGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Vector;

/**
 * Doubling of the queens and the heart king, and play in teams of facing seats.
 */
@RunWith(RobolectricTestRunner.class)
public class DoublingTeamTest {

    /** Hands the card to the player, giving its holder one of the player's plain cards for it. */
    private static void deal(GameTable table, Player player, Card card) {
        // Walks to the player's first card not marked special; the player must hold at least one
        // such card.
        int mine = 0;
        while (player.getCards().get(mine).isSpecial()) {
            mine++;
        }
        // Finds the card by suit and rank in every other seat and swaps it with the player's plain
        // card in place, so both hands keep their size. If the player already holds the card, no
        // other seat matches and nothing changes.
        for (Player holder : table.players()) {
            int at = holder.getCards().indexOf(card);
            if (holder != player && at >= 0) {
                holder.getCards().set(at, player.getCards().get(mine));
                player.getCards().set(mine, card);
            }
        }
    }

    /** The human doubling Complex with the queen of clubs and the heart king in hand. */
    private static Dialog complexSelectDialog(GameTable table) {
        // Gives the human both the club queen and the heart king so that choosing Complex offers
        // at least two cards in the select dialog, which is then returned.
        deal(table, table.players()[0], card(Suit.CLUB, Rank.QUEEN));
        deal(table, table.players()[0], card(Suit.HEART, Rank.KING));
        table.choose(R.id.complex_radiobutton);
        return table.latestDialog();
    }

    /**
     * Arguments alternate card, player, card, player, and moves are added in that order, so the
     * first pair is the trick's lead. An odd count would leave the last card without a player.
     */
    private static Hand trick(Object... movesAndPlayers) {
        Hand hand = new Hand();
        for (int i = 0; i < movesAndPlayers.length; i += 2) {
            hand.addMove(new Move((Card) movesAndPlayers[i], (Player) movesAndPlayers[i + 1]));
        }
        return hand;
    }

    @Test
    public void theHumanDoublesAQueenInTheCardSelectDialog() {
        GameTable table = GameTable.humanChooses("KINGDOMS", true, false);
        Player human = table.players()[0];
        // Making sure the human holds a queen is what makes choosing Queens open the select
        // dialog.
        Card queen = card(Suit.SPADE, Rank.QUEEN);
        deal(table, human, queen);
        table.choose(R.id.bnat_radiobutton);

        Dialog select = table.latestDialog();
        assertTrue(select.isShowing());
        // Confirming with nothing checked shows the toast and keeps the dialog open.
        select.findViewById(R.id.tdbeelbutton).performClick();
        assertEquals("you should make a choice !!", ShadowToast.getTextOfLatestToast());
        assertTrue(select.isShowing());

        // The dialog's first row holds one group per offered card, and each group's first child
        // carries the card as its tag; the last group here is the queen.
        ViewGroup row = (ViewGroup) ((ViewGroup) select.findViewById(R.id.main_layout)).getChildAt(0);
        ViewGroup last = (ViewGroup) row.getChildAt(row.getChildCount() - 1);
        Card shown = (Card) last.getChildAt(0).getTag();
        assertEquals(Rank.QUEEN, shown.getRank());
        // Checking the queen and confirming closes the dialog, marks that same card object doubled
        // and adds it to the activity's cardViews.
        last.getChildAt(0).performClick();
        select.findViewById(R.id.tdbeelbutton).performClick();
        assertFalse(select.isShowing());
        assertTrue(shown.isDoubled());
        assertTrue(table.activity.cardViews.containsKey(shown));

        // the doubled queen costs its taker 50 and gives 25 back: the contract still totals -100
        table.playUntilScoreDialog();
        // A -100 total shows that doubling moves points between seats without changing the table's
        // sum.
        assertEquals(-100, table.totalScore());
    }

    @Test
    public void anyCheckedCardIsAcceptedNotOnlyTheLastOffered() {
        GameTable table = GameTable.humanChooses("COMPLEX", true, false);
        Dialog select = complexSelectDialog(table);
        ViewGroup row = (ViewGroup) ((ViewGroup) select.findViewById(R.id.main_layout)).getChildAt(0);
        // At least two cards are offered, so choosing the first one really tests a choice other
        // than the last.
        assertTrue(row.getChildCount() >= 2);
        ViewGroup first = (ViewGroup) row.getChildAt(0);
        first.getChildAt(0).performClick();
        select.findViewById(R.id.tdbeelbutton).performClick();
        assertFalse(select.isShowing());
        // Only the checked card is marked; the second offered card stays undoubled.
        assertTrue(((Card) first.getChildAt(0).getTag()).isDoubled());
        assertFalse(((Card) ((ViewGroup) row.getChildAt(1)).getChildAt(0).getTag()).isDoubled());
    }

    @Test
    public void closingTheCardSelectDialogLetsPlayGoOn() {
        GameTable table = GameTable.humanChooses("COMPLEX", true, false);
        Dialog select = complexSelectDialog(table);
        // Closing without a choice must still let play continue. Input becomes enabled within the
        // limit, and the human's first legal card leaves 12 in hand.
        select.findViewById(R.id.close).performClick();
        assertFalse(select.isShowing());
        table.runUntil(() -> table.activity.inputEnabled, 400);
        assertTrue(table.playFirstLegalCard());
        table.runUntil(() -> table.players()[0].getCards().size() == 12, 400);
    }

    @Test
    public void aHandWithoutTheHeartKingSkipsTheDialog() {
        GameTable table = GameTable.humanChooses("KINGDOMS", true, false);
        Player human = table.players()[0];
        Card king = card(Suit.HEART, Rank.KING);
        // If the human holds the heart king, it goes to seat 1 in exchange for a plain card.
        if (human.getCards().contains(king)) {
            deal(table, table.players()[1], king);
        }
        Dialog choice = table.latestDialog();
        table.choose(R.id.she5_radiobutton);
        // Without the king in hand, choosing the heart king opens no select dialog, so the latest
        // dialog is still the chooser.
        assertTrue(table.latestDialog() == choice);
        table.runUntil(() -> table.activity.inputEnabled, 400);
    }

    @Test
    public void aComputerDoublesAQueenOrTheKingHeldWithMoreThanFourOfItsSuit() {
        GameTable table = new GameTable("KINGDOMS", false, false);
        // Seat 1 gets five spades including the queen, plus the heart queen, the heart king and
        // two low hearts, which makes four hearts.
        Player player = table.players()[1];
        Card spadeQueen = card(Suit.SPADE, Rank.QUEEN);
        Card heartQueen = card(Suit.HEART, Rank.QUEEN);
        Card heartKing = card(Suit.HEART, Rank.KING);
        player.setCards(new Vector<Card>(Arrays.asList(spadeQueen, card(Suit.SPADE, Rank.TWO),
                card(Suit.SPADE, Rank.THREE), card(Suit.SPADE, Rank.FOUR), card(Suit.SPADE, Rank.FIVE),
                heartQueen, heartKing, card(Suit.HEART, Rank.TWO), card(Suit.HEART, Rank.THREE))));

        // Under Queens, only the spade queen is returned and marked doubled, since its suit has
        // five cards; the heart queen, with four hearts, is left alone.
        assertEquals(Arrays.asList(spadeQueen),
                TrixStrategy.findSpecialCards(player, new QueensGame(table.handler, table.activity)));
        assertTrue(spadeQueen.isDoubled());
        assertFalse(heartQueen.isDoubled());
        // With four hearts, the heart king contract doubles nothing. Adding the heart four makes
        // five hearts, and Complex then returns the heart queen and heart king first and marks the
        // king.
        assertTrue(TrixStrategy.findSpecialCards(player, new HeartKingStrategy(table.handler, table.activity)).isEmpty());
        player.getCards().add(card(Suit.HEART, Rank.FOUR));
        assertEquals(Arrays.asList(heartQueen, heartKing),
                TrixStrategy.findSpecialCards(player, new ComplexStrategy(table.handler, table.activity)).subList(0, 2));
        assertTrue(heartKing.isDoubled());

        // the next deal clears every mark
        table.handler.onNewRound();
        // After onNewRound, none of the three cards is still marked doubled.
        assertFalse(spadeQueen.isDoubled() || heartQueen.isDoubled() || heartKing.isDoubled());
    }

    @Test
    public void aDoubledCardCostsDoubleAndCreditsHalfToTheSideTheRulesName() {
        GameTable single = new GameTable("KINGDOMS", false, false);
        Player[] p = single.players();
        Card queen = card(Suit.SPADE, Rank.QUEEN);
        Card king = card(Suit.HEART, Rank.KING);
        queen.setDoubled(true);
        king.setDoubled(true);
        QueensGame queens = new QueensGame(single.handler, single.activity);
        HeartKingStrategy heartKing = new HeartKingStrategy(single.handler, single.activity);
        // Doubling makes the queen cost -50 and the heart king -150, twice -25 and -75.
        assertEquals(-50, queens.cardPenalty(queen));
        assertEquals(-150, heartKing.cardPenalty(king));

        // played by someone who did not take it: its player gets the half
        Hand taken = trick(card(Suit.SPADE, Rank.FIVE), p[0], queen, p[1], card(Suit.SPADE, Rank.KING), p[2]);
        // p[1] plays the queen and p[2] takes it with the spade king. The trick costs -50, p[1] is
        // credited 25, and the taker gets nothing back.
        taken.setWinner(p[2]);
        assertEquals(-50, queens.handPenalty(taken));
        assertEquals(25, queens.countPenalty(p[1], taken, new Vector<Hand>(Arrays.asList(taken))));
        assertEquals(0, queens.countPenalty(p[2], taken, new Vector<Hand>(Arrays.asList(taken))));
        // taken by its own player: the trick's leader gets it
        Hand own = trick(card(Suit.HEART, Rank.FIVE), p[3], king, p[0]);
        // p[0] plays the king and takes the trick, so the credit of 75 goes to p[3], who led.
        own.setWinner(p[0]);
        assertEquals(75, heartKing.countPenalty(p[3], own, new Vector<Hand>(Arrays.asList(own))));
        // led and taken by its own player: the leader of an earlier trick who is someone else
        Hand led = trick(king, p[0], card(Suit.HEART, Rank.TWO), p[1]);
        // p[0] both leads and takes the king, so the 75 goes to p[2], the leader of the earlier
        // trick.
        led.setWinner(p[0]);
        Hand earlier = trick(card(Suit.CLUB, Rank.TWO), p[2]);
        assertEquals(75, heartKing.countPenalty(p[2], led, new Vector<Hand>(Arrays.asList(earlier, led))));

        // in teams a partner's trick is the same side: the opposing leader gets it
        GameTable teams = new GameTable("COMPLEX", false, true);
        // In teams, seats 0 and 2 are partners, as are seats 1 and 3.
        Player[] t = teams.players();
        assertTrue(t[1].getPartner() == t[3] && t[0].getPartner() == t[2]);
        queen.setDoubled(true);
        // t[1] plays the queen and partner t[3] takes it. The 25 goes to t[0], the opposing
        // leader, and t[1] gets nothing.
        Hand partner = trick(card(Suit.SPADE, Rank.FIVE), t[0], queen, t[1], card(Suit.SPADE, Rank.KING), t[3]);
        partner.setWinner(t[3]);
        ComplexStrategy complex = new ComplexStrategy(teams.handler, teams.activity);
        assertEquals(25, complex.countPenalty(t[0], partner, new Vector<Hand>(Arrays.asList(partner))));
        assertEquals(0, complex.countPenalty(t[1], partner, new Vector<Hand>(Arrays.asList(partner))));
    }

    @Test
    public void aDoubledCardLedAndTakenByAPlayerWhoLedEveryTrickCreditsThatLeader() {
        // p[0] leads both given tricks and takes every doubled card, so there is no other leader
        // to credit.
        GameTable table = GameTable.humanChooses("KINGDOMS", false, false);
        table.choose(R.id.bnat_radiobutton);
        Player[] p = table.players();
        Card queen = card(Suit.SPADE, Rank.QUEEN);
        Card king = card(Suit.HEART, Rank.KING);
        queen.setDoubled(true);
        king.setDoubled(true);
        Hand first = trick(card(Suit.CLUB, Rank.TWO), p[0], card(Suit.CLUB, Rank.THREE), p[1]);
        Hand queenLed = trick(queen, p[0], card(Suit.SPADE, Rank.TWO), p[1]);
        queenLed.setWinner(p[0]);
        Hand kingLed = trick(king, p[0], card(Suit.HEART, Rank.TWO), p[1]);
        kingLed.setWinner(p[0]);
        int before = p[0].getScore();
        // Called with a null player, countPenalty still adds the credit to p[0]'s score: 25 under
        // Queens, then 75 under each of the heart king contract and Complex, 175 in all.
        new QueensGame(table.handler, table.activity).countPenalty(null, queenLed,
                new Vector<Hand>(Arrays.asList(first, queenLed)));
        new HeartKingStrategy(table.handler, table.activity).countPenalty(null, kingLed,
                new Vector<Hand>(Arrays.asList(first, kingLed)));
        new ComplexStrategy(table.handler, table.activity).countPenalty(null, kingLed,
                new Vector<Hand>(Arrays.asList(first, kingLed)));
        assertEquals(before + 25 + 75 + 75, p[0].getScore());
    }

    @Test
    public void teamsShowTheirTotalsOnTheLabelsAndTheScoreSheet() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, true);
        table.choose(R.id.denari_radiobutton);
        // p[0] and partner p[2] are set to -10 and -20.
        Player[] p = table.players();
        p[0].setScore(-10);
        p[2].setScore(-20);
        // addScore makes the labels refresh. Within 100 steps the bottom label must show the
        // pair's -30 after the total label, and the top label -30 as well.
        table.handler.addScore(p[0], -10);
        table.runUntil(() -> table.activity.bottomScore.getText().toString()
                .startsWith(table.activity.getString(R.string.total_) + " -30"), 100);
        assertTrue(table.activity.topScore.getText().toString().contains("-30"));

        // Clicking the level image opens the score sheet. In teams its first name row joins two
        // names with "+", and the sheet has a second row but no third.
        table.activity.levelImage.performClick();
        TextView team = table.scorePopup().findViewById(R.id.textViewPlayer1);
        assertTrue(team.getText().toString().contains("+"));
        assertNotSame(null, table.scorePopup().findViewById(R.id.textViewPlayer2));
        assertEquals(null, table.scorePopup().findViewById(R.id.textViewPlayer3));
    }

    @Test
    public void inTrixTheTeamsShowTheirTwosAfterTheFirstRound() {
        GameTable table = GameTable.humanChooses("KINGDOMS", false, true);
        table.choose(R.id.trix_radiobutton);
        // Up to 2000 times, the human plays its first legal card and the table steps, until some
        // two appears in cardViews. Every held two must then be shown in cardViews, and no card of
        // any other rank.
        for (int i = 0; i < 2000 && !table.activity.cardViews.containsKey(twoOf(table)); i++) {
            table.playFirstLegalCard();
            table.step();
        }
        for (Player player : table.players()) {
            for (Card card : player.getCards()) {
                assertEquals(card.getRank() == Rank.TWO, table.activity.cardViews.containsKey(card));
            }
        }
    }

    /**
     * Returns the first two found, taking seats and then cards in order, or null when no hand
     * holds a two.
     */
    private static Card twoOf(GameTable table) {
        for (Player player : table.players()) {
            for (Card card : player.getCards()) {
                if (card.getRank() == Rank.TWO) {
                    return card;
                }
            }
        }
        return null;
    }
}
