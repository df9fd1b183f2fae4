/*
 * Runs a four-seat card game through its own Handler message queue: it deals, picks the seat that
 * chooses the game, lets the computer or a dialog choose it, and then steps turns with delayed
 * messages. scheduleAdvance posts code 2, and advanceTurn then picks the next seat and either
 * waits for the human, schedules another advance, or picks a computer card on a worker thread that
 * posts code 5. Strategy code reports back through onPlayerTurn, addScore and onRoundEnd. While
 * the strategy field is null, no advance is sent or acted on, and delays are halved when
 * Config.enabled is set.
 */
package com.lambda.trex.core;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.crash.report.CrashReporter;
import com.lambda.trex.audio.DialogUtils;
import com.lambda.trex.audio.callback.PlayerCallback;
import com.lambda.trex.ai.Deck;
import com.lambda.trex.ai.PlayerFactory;
import com.lambda.trex.ai.TrixStrategy;
import com.lambda.trex.cards.Config;
import com.lambda.trex.cards.Direction;
import com.lambda.trex.cards.GameType;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.ScoreMode;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.game.ComplexStrategy;
import com.lambda.trex.game.DiamondStrategy;
import com.lambda.trex.game.HeartKingStrategy;
import com.lambda.trex.game.LotoshGame;
import com.lambda.trex.game.QueensGame;
import com.lambda.trex.game.TrixGame;
import com.lambda.trex.core.game.GameEvents;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;

import java.util.List;
import java.util.Vector;

public class GameHandler extends Handler implements PlayerCallback, GameListener, GameEvents.GameListener {

    final int indexBottom = 3;
    final int indexRight = 1;
    final int indexTop = 4;
    final int indexLeft = 2;
    final int indexMax = 5;
    /**
     * Seats in play order: 0 is the local human at the bottom, then the right, top and left
     * opponents filled in by arrangeSeats. turnSeat and currentSeat index this array.
     */
    public Player[] players = new Player[4];
    private AbstractStrategy strategy;
    private GameType mode;
    /**
     * Seat that held the heart SEVEN at the first deal; the random value from the constructor is
     * replaced before any play.
     */
    private int startSeat;
    /**
     * Seat the next advanceTurn acts for; it moves one seat on, modulo 4, each time.
     */
    private int turnSeat;
    /**
     * Seat whose player chooses the game this round.
     */
    private int currentSeat;
    private TableView view;
    private Deck deck;
    private boolean firstRound = true;
    private Context context;
    /**
     * Set when play starts on its own timer; cleared once the human gets a playable turn.
     */
    private boolean delayed;
    private boolean hintsEnabled = true;
    private boolean partnered = true;
    /**
     * Written by the computer's worker thread and read when message 5 is handled; the thread posts
     * that message only after writing it.
     */
    private Move lastMove;
    /**
     * Counts advanceTurn calls made while a strategy is set; the fourth one of a round reveals
     * TWOs in partnered Trix.
     */
    private int trickCount = 0;
    /**
     * Only ever set, so from then on handleMessage discards every message.
     */
    private boolean paused;

    /**
     * Order matters: the view must be set before arrangeSeats shows the players, and the seats
     * must be filled before startRound deals to them.
     */
    public GameHandler(TableView view, Activity context, GameType mode, boolean showHints, boolean partnered, int topOpponent, int leftOpponent, int rightOpponent) {
        this.view = view;
        this.context = context;
        this.mode = mode;
        startSeat = (int) (Math.random() * 4);
        this.currentSeat = startSeat;
        this.turnSeat = startSeat;
        deck = new Deck();
        this.hintsEnabled = showHints;
        this.partnered = partnered;
        arrangeSeats(topOpponent, leftOpponent, rightOpponent);
        startRound();
    }

    /**
     * Code 3 carries the seat index; its handler calls finishTurn. The delay is 2000 ms, or 1000
     * with Config.enabled.
     */
    private void scheduleHandOver(Player player) {
        // We schedule the handing over of a turn to the next player after a delay
        Message msg = obtainMessage(3);
        Bundle bundle = new Bundle();
        bundle.putInt("playerIndex", indexOfPlayer(player));
        msg.setData(bundle);
        sendMessageDelayed(msg, 2000 / (Config.enabled ? 2 : 1));
    }

    /**
     * isReset goes straight to the round dialog: true from onRestart, false for the regular redeal
     * after a round.
     */
    private void dealCards(boolean isReset) {
        try {
            DialogUtils.showRoundDialog(startSeat, players, this, this, context, null, mode, isReset, null);
        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Shuffles and deals 13 cards to each of the four seats, redealing from scratch by recursion
     * whenever a hand breaks one of the rules below. Returns the seat holding the heart SEVEN, or
     * 0 if no seat holds it or dealing throws. Card checks use contains, so they depend on Card
     * equality with a null third field.
     */
    private int findStartSeat() {
        int foundStartSeat = 0;

        try {

            int twosInHand;

            deck.loadCards(context);
            Vector<Card> cards = deck.shuffle();

            for (int i = 0; i < 4; i++) {
                // Seat i gets shuffled cards i*13 through i*13+12; for example, seat 2 gets
                // indices 26 to 38.
                int startIndex = i * 13;
                List<Card> hand = cards.subList(startIndex, startIndex + 13);

                // redeal when the heart ONE is the only heart in a hand
                if (hand.contains(new Card(Suit.HEART, Rank.ONE, null))) {
                    int heartCount = 0;
                    for (Card card : hand) {
                        if (card.getSuit() == Suit.HEART) {
                            heartCount++;
                        }
                    }
                    if (heartCount == 1) {
                        // A redeal reshuffles and replaces every seat's hand, including seats
                        // already given cards in this pass.
                        return findStartSeat();
                    }
                }

                twosInHand = 0;
                Vector<Suit> suits = new Vector<Suit>();
                for (Card card : hand) {
                    if (card.getRank() == Rank.TWO) {
                        twosInHand++;
                        suits.add(card.getSuit());
                    }
                }

                // Example: TWOs of three suits together with the THREE of the suit whose TWO is
                // absent means a redeal; without that THREE the hand stands.
                if (twosInHand == 3) {
                    // redeal when the hand also holds the THREE of the suit whose TWO is missing
                    Suit findSuit = null;
                    // If more than one suit is absent, the last absent one in Suit order is used.
                    for (Suit suit : Suit.values()) {
                        if (!suits.contains(suit)) {
                            findSuit = suit;
                        }
                    }
                    if (findSuit != null) {
                        if (hand.contains(new Card(findSuit, Rank.THREE, null))) {
                            return findStartSeat();
                        }
                    }
                } else if (twosInHand == 4) {
                    return findStartSeat();
                }

                deck.sortCards(hand);
                // Each player gets its own copy, since subList is only a view over the shuffled
                // deck.
                players[i].setCards(new Vector<Card>(hand));
                if (hand.contains(new Card(Suit.HEART, Rank.SEVEN, null))) {
                    foundStartSeat = i;
                }

            }
            // Hides any playable-card prompt and shows the human's new hand.
            view.showOutcome(false, null);
            view.showCardList(players[0].getCards());
        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();
        }

        return foundStartSeat;
    }

    /**
     * Runs after the hand-over delay. The next advance comes one second later and acts for
     * turnSeat, which onPlayerTurn set to this player.
     */
    private void finishTurn(Player player) {
        view.highlightSeat(player.getDirection());
        scheduleAdvance(1000);
    }

    private void advanceTurn() {
        if (strategy != null) {
            trickCount++;

            if (trickCount == 4) {
                revealDoubles();
            }

            // Reads the current seat, then moves turnSeat on; for example, turnSeat 3 acts for
            // seat 3 and wraps to 0.
            final Player player = players[turnSeat++];
            turnSeat = turnSeat % players.length;
            view.setPlayerHighlight(player, strategy.isValidTarget(player));
            if (!player.isComputer()) {
                // On a playable human turn nothing here schedules another advance; play resumes
                // through the human's card.
                if (strategy.isValidTarget(player)) {
                    if (isDelayed()) {
                        setDelayed(false);
                    }
                    view.showOutcome(true, strategy.cardsFor(player));
                } else {
                    int cardCount = player.getCards().size();
                    // A seat that cannot play is skipped after 100 ms if its hand is empty,
                    // otherwise after 1000 ms, or 500 with Config.enabled.
                    scheduleAdvance(cardCount == 0 ? 100 : 1000 / (Config.enabled ? 2 : 1));
                }
            } else {
                view.showOutcome(false, null);
                if (strategy.isValidTarget(player)) {
                    // the computer picks its card on a separate thread
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Only the choice runs off the handler thread; applying it to the
                            // strategy and the view waits for message 5.
                            setLastMove(new Move(strategy.pickCard(player), player));
                            Message m = obtainMessage(5);
                            Bundle bundle = new Bundle();
                            m.setData(bundle);
                            sendMessage(m);
                        }
                    }).start();
                } else {
                    int cardCount = player.getCards().size();
                    scheduleAdvance(cardCount == 0 ? 100 : 1000 / (Config.enabled ? 2 : 1));
                }
            }
        }
    }

    private void setLastMove(Move move) {
        lastMove = move;
    }

    /**
     * Matches by identity and returns -1 when the player is not seated.
     */
    private int indexOfPlayer(Player p) {
        for (int i = 0; i < players.length; i++) {
            if (players[i] == p) {
                return i;
            }
        }
        return -1;
    }


    /**
     * Shows the round dialog for the given player with no player array, so the human can pick the
     * game.
     */
    private void requestMove(final Player player) {
        DialogUtils.showRoundDialog(startSeat, null, this, this, context, player, mode, false, null);
    }


    /**
     * Does nothing while no strategy is set, which is how onRoundEnd stops the turn loop;
     * advanceTurn checks again when the message is handled.
     */
    private void scheduleAdvance(int delay) {
        if (strategy != null) {
            Message m = obtainMessage(2);
            Bundle bundle = new Bundle();
            m.setData(bundle);
            sendMessageDelayed(m, delay);
        }

    }

    private void clearScores() {
        for (Player player : players) {
            player.setScore(0);
        }
    }


    /**
     * Picks the seat that chooses this round's game and deals. It then either asks the human or
     * lets the computer choose by scoring each game that seat has not played yet.
     */
    private void startRound() {
        trickCount = 0;
        if (firstRound) {
            startSeat = findStartSeat();
            currentSeat = startSeat;
            turnSeat = startSeat;
        }
        clearScores();
        Player currentPlayer = players[currentSeat];
        // A seat is full after 2 games in the COMPLEX modes or 5 otherwise; for example, in
        // KINGDOMS a list of size 5 is greater than 4. Only one further seat is tried before the
        // table is shown as full.
        if (currentPlayer.getPlayedStrategies().size() > (mode == GameType.COMPLEX || mode == GameType.COMPLEX_TEAMS ? 1 : 4)) {
            // the current player has no game left to choose; move on to the next one
            currentSeat = (currentSeat + 1) % players.length;
            currentPlayer = players[currentSeat];
            if (currentPlayer.getPlayedStrategies().size() > (mode == GameType.COMPLEX || mode == GameType.COMPLEX_TEAMS ? 1 : 4)) {
                view.showFull();
                return;
            }
        }
        turnSeat = currentSeat;

        if (!firstRound) {
            // The first round already dealt above to find startSeat. Later rounds deal here, keep
            // the earlier startSeat and ignore the new return value.
            findStartSeat();
        }
        firstRound = false;

        view.showPlayerTurn(currentPlayer);

        if (!currentPlayer.isComputer()) {
            // the game wants our input!
            requestMove(currentPlayer);
        } else {
            // the phone should decide

            int bestScore = -1;
            if (mode == GameType.KINGDOMS) {
                AbstractStrategy iteratedStrategy = null;
                for (int index = 0; index < 5; index++) {
                    int theScore;
                    if (index == 0) {
                        iteratedStrategy = new DiamondStrategy(this, context);
                    } else if (index == 1) {
                        iteratedStrategy = new LotoshGame(this, context);
                    } else if (index == 2) {
                        iteratedStrategy = new HeartKingStrategy(this, context);
                    } else if (index == 3) {
                        iteratedStrategy = new QueensGame(this, context);
                    } else if (index == 4) {
                        iteratedStrategy = new TrixGame(this, context);
                    }
                    // Games already in the played list are not scored; since each candidate is a
                    // new instance, contains decides by the strategies' equality.
                    if (!currentPlayer.getPlayedStrategies().contains(iteratedStrategy)) {
                        theScore = iteratedStrategy.score(currentPlayer.getCards());
                        Log.d("trix", iteratedStrategy.getName() + ": " + theScore);
                        // With bestScore starting at -1, any score of 0 or more can win; ties keep
                        // the earlier game in loop order.
                        if (theScore > bestScore) {
                            strategy = iteratedStrategy;
                            bestScore = theScore;
                        }
                    }
                }
                // The winner is recorded so this seat cannot pick it again.
                currentPlayer.getPlayedStrategies().add(strategy);
            } else {
                // Every mode other than KINGDOMS chooses between Trix and the complex game.
                AbstractStrategy iteratedStrategy = null;
                for (int index = 0; index < 2; index++) {
                    int theScore;
                    if (index == 0) {
                        iteratedStrategy = new TrixGame(this, context);
                    } else if (index == 1) {
                        iteratedStrategy = new ComplexStrategy(this, context);
                    }
                    if (!currentPlayer.getPlayedStrategies().contains(iteratedStrategy)) {
                        theScore = iteratedStrategy.score(currentPlayer.getCards());
                        if (theScore > bestScore) {
                            strategy = iteratedStrategy;
                            bestScore = theScore;
                        }
                    }
                }
                currentPlayer.getPlayedStrategies().add(strategy);
            }

            view.showStrategy(strategy);
            startPlay();
        }

    }

    private void setDelayed(boolean delayed) {
        this.delayed = delayed;
    }

    private void startPlay() {
        // with hints enabled, these games first show each player the cards to choose from
        if (hintsEnabled && (strategy instanceof ComplexStrategy || strategy instanceof QueensGame || strategy instanceof HeartKingStrategy)) {
            for (Player player : players) {
                if (player.isComputer()) {
                    Vector<Card> shouldBePlayedList = TrixStrategy.findSpecialCards(player, strategy);
                    view.showCards(player, shouldBePlayedList);
                } else {
                    DialogUtils.createCardSelectDialog(context, player, this, strategy);
                }
            }
        } else {
            // Without hint dialogs, play starts on its own after two seconds.
            setDelayed(true);
            scheduleAdvance(2000);
        }
    }

    /**
     * Opponent arguments index the factory's player list: seat 1 is right, 2 is top and 3 is left.
     * The human at seat 0 is built here with a fixed id and BOTTOM.
     */
    private void arrangeSeats(int topOpponent, int leftOpponent, int rightOpponent) {

        PlayerFactory factory = new PlayerFactory(context);

        players[0] = new Player(5, "أنا", false, Direction.BOTTOM, null, ScoreMode.MAX_SCORE);
        players[1] = factory.getPlayers().get(rightOpponent);
        players[2] = factory.getPlayers().get(topOpponent);
        players[3] = factory.getPlayers().get(leftOpponent);

        // Put the players in the seats, so they know where they are sitting
        players[1].setDirection(Direction.RIGHT);
        players[2].setDirection(Direction.TOP);
        players[3].setDirection(Direction.LEFT);

        // Partners sit across the table: seats 0 and 2, and seats 1 and 3.
        if (partnered) {
            players[0].setPartner(players[2]);
            players[2].setPartner(players[0]);
            players[1].setPartner(players[3]);
            players[3].setPartner(players[1]);
        }

        view.showPlayers(players);
    }

    private boolean isDelayed() {
        return delayed;
    }

    public void pause() {
        paused = true;
    }

    // ---------------------------------------------------------------
    // Interface methods

    @Override
    public void onRestart() {
        dealCards(true);
    }

    @Override
    public void handleMessage(Message msg) {

        if (paused) {
            return;
        }

        Bundle bundle = msg.getData();

        // An exception in any step is logged and dropped, so that step's follow-up messages are
        // never sent and the turn loop can stop there.
        try {
            switch (msg.what) {
                case 5: // computer move ready
                    strategy.play(lastMove);
                    view.showLeadCard(lastMove.getPlayer().getDirection(), lastMove.getCard());
                    break;

                case 3: // finish turn
                    Player player = players[bundle.getInt("playerIndex")];
                    finishTurn(player);
                    break;

                case 4: // deal again
                    dealCards(false);
                    break;

                case 2: // advance turn
                    advanceTurn();
                    break;

                case 1: // add score
                    player = players[bundle.getInt("playerIndex")];
                    view.showScore(player, bundle.getInt("addedScore"));
                    break;

                default:
                    // ignore.
            }

            super.handleMessage(msg);
        } catch (Exception e) {
            CrashReporter.logException(e);
            e.printStackTrace();
        }
    }

    /**
     * Plays the card as the first non-computer seat, which is seat 0 after arrangeSeats; a
     * strategy must already be set.
     */
    @Override
    public void onCardDrawn(Card card) {
        for (int i = 0; i < players.length; i++) {
            Player player = players[i];
            if (!player.isComputer()) {
                strategy.play(new Move(card, player));
                return;
            }
        }
    }

    @Override
    public void onPlayerTurn(Player player) {
        if (player != null) {
            for (int i = 0; i < players.length; i++) {
                if (players[i] == player) {
                    turnSeat = i;
                    break;
                }
            }
            scheduleHandOver(player);
        } else {
            // Bounds the skip loop to 11 steps, so it ends even when every hand is empty.
            int emergencyBreak = 0;
            if (players[turnSeat].getCards().size() == 0) {
                do {
                    // the turnSeat player is finished for the round

                    if (players[turnSeat].getCards().size() == 0) {
                        turnSeat++;
                        turnSeat = turnSeat % 4;
                    } else {
                        break;
                    }
                    emergencyBreak++;
                } while (emergencyBreak <= 10);
            }
            scheduleAdvance(1000);
        }
    }

    @Override
    public void addScore(Player player, int addscore) {
        // The pile count is set to the player's current score before the added score is shown.
        strategy.setPileCount(player, player.getScore());
        Message m = obtainMessage(1);
        Bundle bundle = new Bundle();
        bundle.putInt("playerIndex", indexOfPlayer(player));
        bundle.putInt("addedScore", addscore);
        m.setData(bundle);
        // Trix scores show at once; other games wait 2000 ms, or 1000 with Config.enabled.
        if (strategy instanceof TrixGame) {
            sendMessageDelayed(m, 0);
        } else {
            sendMessageDelayed(m, 2000 / (Config.enabled ? 2 : 1));
        }
    }


    @Override
    public void onRoundEnd(Player player) {
        scheduleHandOver(player);
        strategy = null;
        Message m = obtainMessage(4);
        Bundle bundle = new Bundle();
        m.setData(bundle);
        sendMessageDelayed(m, 3000 / (Config.enabled ? 2 : 1));
    }

    @Override
    public void onNewRound() {
        view.postAction(new Runnable() {
            @Override
            public void run() {
                startRound();
            }
        });
    }

    @Override
    public void onPlayerReady(Player player) {

        Vector<Card> shouldBePlayedList = new Vector<Card>();
        for (Card card : player.getCards()) {
            if (card.isDoubled()) {
                shouldBePlayedList.add(card);
            }
        }
        view.showCards(player, shouldBePlayedList);
        setDelayed(true);
        scheduleAdvance(1000);
    }

    @Override
    public void onStrategyChosen(AbstractStrategy strategy, Player source) {
        this.strategy = strategy;
        source.getPlayedStrategies().add(strategy);
        view.showStrategy(this.strategy);
        startPlay();
    }

    /**
     * Acts only in partnered Trix, showing every player's TWOs; advanceTurn calls it on the fourth
     * advance of a round.
     */
    public void revealDoubles() {
        if (strategy instanceof TrixGame) {
            if (partnered) {
                for (Player player : players) {
                    Vector<Card> doubles = new Vector<Card>();
                    for (Card card : player.getCards()) {
                        if (card.getRank() == Rank.TWO) {
                            doubles.add(card);
                        }
                    }
                    view.showCards(player, doubles);
                }
            }
        }
    }
}
