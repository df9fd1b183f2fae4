package com.lambda.trex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.lambda.trex.ai.Deck;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.GameHandler;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Player;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.function.BooleanSupplier;

/**
 * Test helper: the game screen as the options screen starts it, and a player's hands to drive it.
 */
public class GameTable {
    final ActivityController<GameActivity> controller;
    public final GameActivity activity;
    public final GameHandler handler;
    /** The sounds the table played. */
    final List<ShadowMediaPlayer> sounds = new ArrayList<ShadowMediaPlayer>();

    public GameTable(String gameType, boolean doubling, boolean partner) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(50, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> sounds.add(shadow));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GameActivity.class)
                .putExtra("gameType", gameType)
                .putExtra("allowDuplication", doubling)
                .putExtra("needPartner", partner)
                .putExtra("topPlayerIndex", 7)
                .putExtra("rightPlayerIndex", 6)
                .putExtra("leftPlayerIndex", 8);
        controller = Robolectric.buildActivity(GameActivity.class, intent).setup();
        activity = controller.get();
        handler = (GameHandler) GameActivity.engine;
    }

    /** A table where the human was dealt the seven of hearts, and so chooses the first contract. */
    static GameTable humanChooses(String gameType, boolean doubling, boolean partner) {
        for (int i = 0; i < 80; i++) {
            GameTable table = new GameTable(gameType, doubling, partner);
            if (table.players()[0].getCards().contains(new Card(Suit.HEART, Rank.SEVEN, null))) {
                return table;
            }
            table.controller.destroy();
        }
        throw new AssertionError("the human was never dealt the seven of hearts");
    }

    /** Picks a contract in the choice dialog, as the human does. */
    void choose(int radioButtonId) {
        Dialog dialog = latestDialog();
        dialog.findViewById(radioButtonId).performClick();
        View ok = dialog.findViewById(R.id.ok_button);
        if (ok != null) {
            ok.performClick();
        }
    }

    /** Plays the human's first legal card whenever it is their turn, until a score dialog shows. */
    View playUntilScoreDialog() {
        for (int i = 0; i < 3000 && scorePopup() == null; i++) {
            playFirstLegalCard();
            step();
        }
        if (scorePopup() == null) {
            throw new AssertionError("the contract did not end");
        }
        return scorePopup();
    }

    /** The dealt card, with its image and points. */
    static Card card(Suit suit, Rank rank) {
        Vector<Card> deck = new Deck().copyCards();
        return deck.get(deck.indexOf(new Card(suit, rank, null)));
    }

    boolean played(int rawId) {
        for (ShadowMediaPlayer sound : sounds) {
            if (sound.getSourceResId() == rawId) {
                return true;
            }
        }
        return false;
    }

    int totalScore() {
        int total = 0;
        for (Player player : players()) {
            total += player.getScore();
        }
        return total;
    }

    public Player[] players() {
        return handler.players;
    }

    /** Lets the table run for a while, waiting for the computer players' threads. */
    void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
        try {
            Thread.sleep(5);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }

    /** Steps until the condition holds; fails after the given number of steps. */
    void runUntil(BooleanSupplier condition, int maxSteps) {
        for (int i = 0; i < maxSteps; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            step();
        }
        throw new AssertionError("table did not get there in " + maxSteps + " steps");
    }

    /** The human's hand view showing the card. */
    ImageView handView(Card card) {
        for (ImageView view : activity.handViews) {
            if (card.equals(view.getTag())) {
                return view;
            }
        }
        return null;
    }

    /** Taps the first card the human may play twice, as a player plays it; false when not their turn. */
    boolean playFirstLegalCard() {
        if (!activity.inputEnabled) {
            return false;
        }
        for (ImageView view : activity.handViews) {
            if (activity.playableCards == null || activity.playableCards.contains(view.getTag())) {
                view.performClick();
                view.performClick();
                return true;
            }
        }
        return false;
    }

    Dialog latestDialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The in-window score popup, or null. */
    View scorePopup() {
        return activity.findViewById(21111984);
    }
}
