/*
 * Picks a card for a computer player in a four-seat trick-taking game by combining fixed tactical
 * rules with a shallow look-ahead search. The instance keeps a pool of cards not yet seen,
 * starting from a full deck and indexed by suit, which shrinks through removePlayedCard, plus each
 * player's known void suits recorded by markVoid. chooseCard first asks pickTacticalCard for a
 * rule-based answer. Failing that, it scores each candidate with searchScore, which plays out the
 * rest of the trick, with the other seats drawing from the unseen pool through chooseBestCard, and
 * possibly further tricks, then narrows the tied cards with chooseBestCardVerbose. The search
 * changes the trick, the player's cards and the pool in place and undoes each change before
 * returning, so it relies on that shared state between steps. findSpecialCards flags queens and
 * the king of hearts, which the tactics and the search later read through isDoubled.
 */
package com.lambda.trex.ai;

import android.content.Context;
import android.util.Log;

import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;
import com.lambda.trex.game.AbstractStrategy;
import com.lambda.trex.game.ComplexStrategy;
import com.lambda.trex.game.HeartKingStrategy;
import com.lambda.trex.game.QueensGame;
import com.lambda.trex.core.game.GameEvents.Evaluator;

import java.util.Hashtable;
import java.util.Vector;

public class TrixStrategy {
	/**
	 * Unseen cards grouped by suit; indexCard and unindexCard keep it in step with unseenCards,
	 * and chooseBestCardVerbose reads the lead suit's list as the simulated seats' options.
	 */
	private Hashtable<Suit, Vector<Card>> cardsBySuit;
	protected Player[] players;
	protected Evaluator evaluator;
	/**
	 * Starts as a copy of the full deck; removePlayedCard shrinks it, and chooseCard and
	 * searchScore take cards out and append them back during a search, so its order can change.
	 */
	private Vector<Card> unseenCards; 
	/**
	 * Suits each player is known to lack, filled by markVoid and read by isVoid.
	 */
	private Hashtable<Player, Vector<Suit>> voidSuits;
	
	/**
	 * All state is built only when the context's package name matches; otherwise every field stays
	 * null. Indexing the whole deck gives every suit in it a list from the start.
	 */
	public TrixStrategy(Evaluator evaluator, Player[] players, Context context) {
		if (context.getPackageName().equals("com.lambda.trex")) {
			this.cardsBySuit = new Hashtable<Suit, Vector<Card>>();
			this.voidSuits = new Hashtable<Player, Vector<Suit>>();
			this.players = players;
			this.evaluator = evaluator;
			Deck deck = new Deck();
			this.unseenCards = deck.copyCards();
			for (Card card : this.unseenCards) {
				this.indexCard(card);
			}
		}
	}
	
	/**
	 * Appends to the suit's list, creating the list on first use; there is no duplicate check, so
	 * indexing a card twice lists it twice.
	 */
	private void indexCard(Card card) {
		Vector<Card> cards;
		if (!this.cardsBySuit.containsKey(card.getSuit())) {
			cards = new Vector<Card>();
			this.cardsBySuit.put(card.getSuit(), cards);
		}
		else {
			cards = this.cardsBySuit.get(card.getSuit());
		}
		cards.add(card);		
	}

	/**
	 * Removes one equal card from its suit's list; a suit with no list gets an empty one stored,
	 * so getCardsOfSuit then returns empty rather than null.
	 */
	private void unindexCard(Card card) {
		Vector<Card> cards = this.cardsBySuit.get(card.getSuit());
		if (cards == null) {
			cards = new Vector<Card>();			
		}
		cards.remove(card);
		this.cardsBySuit.put(card.getSuit(), cards);		
	}
	
	/**
	 * Returns the listed instance equal to the probe, because probes are built with new Card and
	 * flags must be set on or read from the held object.
	 */
	private static Card findEqualCard(Card card, Vector<Card> cards) {
		for (Card crd : cards) {
			if (card.equals(crd)) {
				return crd;
			}
		}
		return null;
	}

	private boolean isCardInTrick(Card card, Hand hand) {
		boolean found = false;
		for (Move move : hand.getMoves()) {
			if (move.getCard().equals(card)) {
				found = true;
				break;
			}
		}
		return found;
	}
	
	private Vector<Card> getCardsOfSuit(Suit suit) {
		return cardsBySuit.get(suit);
	}
	
	/**
	 * Collects the player's own cards of one rank, in hand order.
	 */
	private Vector<Card> getCardsOfRank(Player player, Rank rank) {
		Vector<Card> cards = new Vector<Card>();
		for (Card tmp : player.getCards()) {
			if (tmp.getRank() == rank) {
				cards.add(tmp);
			}
		}
		return cards;
		
	}
	/**
	 * Flags are set on the player's own card objects as a side effect, and those flags steer the
	 * search later through isDoubled().
	 */
	public static Vector<Card> findSpecialCards(Player player, AbstractStrategy strategy) {
		Vector<Card> specialCards = new Vector<Card>();
		Hashtable<Suit, Integer> cardsBySuit = player.getSuitCounts();
		// queens of any suit and the king of hearts, when held with more than 4 cards of their suit
		for (Suit suit : Suit.values()) {
			if (strategy instanceof ComplexStrategy || strategy instanceof QueensGame) {
				Card queen = new Card(suit, Rank.QUEEN, null);
				if (player.getCards().contains(queen) && cardsBySuit.get(suit) > 4)  {
					// contains matched by equality only; fetch the held object so setDoubled
					// reaches the player's real card.
					Card queenFound = findEqualCard(queen, player.getCards());
					queenFound.setDoubled(true);
					specialCards.add(queenFound);
				}
			}
			if (strategy instanceof ComplexStrategy || strategy instanceof HeartKingStrategy) {			
				if (suit == Suit.HEART) {
					Card king = new Card(suit, Rank.KING, null);
					if (player.getCards().contains(king) && cardsBySuit.get(suit) > 4) {
						Card kingFound = findEqualCard(king, player.getCards());
						kingFound.setDoubled(true);						
						specialCards.add(kingFound);
					}
				}
			}
		}
		return specialCards;
	}
	
	/**
	 * Twos held by the partner; empty when there is no partner.
	 */
	private Vector<Card> getTwoCards(Player player) {
		Vector<Card> twoCards = new Vector<Card>();
		if (player.getPartner() != null) {
			for (Card card : player.getPartner().getCards()) {
				if (card.getRank() == Rank.TWO) {
					twoCards.add(card);
				}
			}
		}
		return twoCards;
	}
	/**
	 * Same lookup as findEqualCard but over a player's full hand, through indexOf's equality
	 * match.
	 */
	private Card findCardInHand(Card card, Player player) {
		int i = player.getCards().indexOf(card);
		return i > -1 ? player.getCards().get(i) : null;
	}
	private int indexOfPlayer(Player player) {
		// Identity comparison over the four seats; returns -1 when absent, which getNextPlayer
		// turns into seat 0.
		for (int i=0; i<4; i++) {
			if (this.players[i] == player) {
				return i;
			}
		}
		return -1;
	}
	/**
	 * Suits where the player holds a three and the partner holds a two of the same suit.
	 */
	private Vector<Suit> getSuitsWithThreeAndTwo(Player player) {
		Vector<Suit> suitsWith = new Vector<Suit>();
		Vector<Card> threes = this.getCardsOfRank(player, Rank.THREE);
		Vector<Card> twoCards = this.getTwoCards(player);
		for (Card three : threes) {
			for (Card two: twoCards) {
				if (three.getSuit() == two.getSuit()) {
					suitsWith.add(three.getSuit());
				}
			}
		}
		return suitsWith;
	}
	/**
	 * Suits of the player's own twos, followed by those of the partner's twos.
	 */
	private Vector<Suit> getSuitsWithTwo(Player player) {
		Vector<Suit> suitsWith = new Vector<Suit>();
		Vector<Card> cards = this.getCardsOfRank(player, Rank.TWO);
		cards.addAll(this.getTwoCards(player));
		for (Card card : cards) {
			suitsWith.add(card.getSuit());
		}
		return suitsWith;
	}
	private Vector<Suit> getSuitsWithOne(Player player) {
		Vector<Suit> suitsWith = new Vector<Suit>();
		Vector<Card> cards = this.getCardsOfRank(player, Rank.ONE);
		for (Card card : cards) {
			suitsWith.add(card.getSuit());
		}
		return suitsWith;
	}
	private Vector<Suit> getSuitsWithThree(Player player) {
		Vector<Suit> suitsWith = new Vector<Suit>();
		Vector<Card> cards = this.getCardsOfRank(player, Rank.THREE);
		for (Card card : cards) {
			suitsWith.add(card.getSuit());
		}
		return suitsWith;
	}
	private Vector<Suit> getSuitsOfLowestCards(Player player) {
		Vector<Suit> suits = new Vector<Suit>();
		for (Card card : this.getLowestCardPerSuit(player)) {
			suits.add(card.getSuit());
		}
		return suits;
	}
	/**
	 * Lowest card per suit, listed only when that suit holds a card below 6: the first qualifying
	 * card starts the search and lower ones replace it. Example: a suit holding 9, 4, 2 gives 2; a
	 * suit holding 9 and 7 gives nothing.
	 */
	private Vector<Card> getLowestCardPerSuit(Player player) {
		Vector<Card> cards = new Vector<Card>();
		for (Suit suit : Suit.values()) {
			Card lowest = null;
			for (Card card : player.getCards()) {
				if (card.getSuit() == suit) {
					// only cards below 6 are considered
					if (lowest == null ? card.getValue() < 6 : lowest.getValue() > card.getValue()) { 
						lowest = card;
					}
				}
			}
			if (lowest != null) {
				cards.add(lowest);
			}
		}
		return cards;
	}
	/**
	 * False for a player never passed to markVoid.
	 */
	public boolean isVoid(Player player, Suit suit) {
		Vector<Suit> voids = this.voidSuits.get(player);
		return voids != null && voids.contains(suit);
	}
	/**
	 * Returns the tactical card when one applies; otherwise the best searched card, narrowed by
	 * chooseBestCardVerbose on the caller's trick, or a random tied card if that throws. The trick
	 * is cloned so the trial moves never touch the caller's hand.
	 */
	public Card chooseCard(Player player, Hand hand) throws Exception {
		Hand originalHand = hand;
		if (hand == null) {
			hand = new Hand();
		}
		else {
			hand = (Hand)hand.clone();
		}
		int bestEvalReal = -1000;
		// Cloned so the candidate list stays fixed while the loops remove and re-add the player's
		// cards.
		Vector<Card> myCards = (Vector<Card>) CardSelector.selectCards(player, hand).clone(); 			
		Card bestCardReal = this.pickTacticalCard(player, hand, myCards);
		if (bestCardReal == null) {
			Vector<Card> bestCardsReal = new Vector<Card>();
			// Take the player's own candidates out of the unseen pool so simulated opponents
			// cannot play them; the loop after the search puts them back.
			for (Card card : myCards) {
				this.removePlayedCard(null, card);
			}
			Card heartKing = new Card(Suit.HEART, Rank.KING, null);
			// try flagged cards and the king of hearts first
			for (Card card : myCards) {
				int score;
				Move newMove = new Move(card, player);
				hand.addMove(newMove);
				player.getCards().remove(card);
				if (card.isDoubled() || card.equals(heartKing)) {
					score = this.searchScore(player, this.getNextPlayer(player), hand, 100);
					// Only a strictly positive score counts, so if no flagged card or heart king
					// scores above zero, bestEvalReal stays at -1000 and the full pass below runs.
					if (score > 0 && bestEvalReal < score) {
						bestCardsReal.clear();
						bestCardsReal.add(card);
						hand.removeMove(newMove);
						bestEvalReal = score;
					}
				}
				player.getCards().add(card);
				hand.removeMove(newMove);
			}
			// otherwise keep the cards with the best search score
			if (bestEvalReal < 0) {
				for (Card card : myCards) {
					int score;
					player.getCards().remove(card);
					Move newMove = new Move(card, player);
					hand.addMove(newMove);
					// A flagged card that scores positive in the one-trick search is taken at
					// once, ending the pass with it as the only choice.
					if (card.isDoubled() && this.searchScore(player,
							this.getNextPlayer(player), hand, 100) > 0) {
						bestCardsReal.clear();
						bestCardsReal.add(card);
						hand.removeMove(newMove);
						player.getCards().add(card);
						break;
					}

					// Depth 0 lets the search chain up to getLevel further tricks; for level 2 it
					// scores this trick plus two more. Equal scores accumulate as ties.
					score = this.searchScore(player, this
							.getNextPlayer(player), hand, 0);
					Log.i("trix", player.getName() + "->" + card.toString()
							+ ":" + score);
					if (score > bestEvalReal) {
						Log.i("trix", '+' + card.toString());
						bestCardsReal.clear();
						bestCardsReal.add(card);
						bestEvalReal = score;
					} else if (score == bestEvalReal) {
						Log.i("trix", "=+" + card.toString());
						bestCardsReal.add(card);
					}
					hand.removeMove(newMove);
					player.getCards().add(card);
				}
			}
			// Restore the pool and suit index emptied before the search; the cards are appended to
			// the end of unseenCards, so its order differs from before.
			for (Card card : myCards) {
				this.indexCard(card);
				this.unseenCards.add(card);
			}
			String cards = "";
			for (Card card: bestCardsReal) {
				cards += card.toString();
			}
			Log.i("trix", "Cards: " + cards);
			try {
				// Uses the caller's trick, which may be null, rather than the clone used for the
				// trials.
				bestCardReal = this.chooseBestCardVerbose(player, originalHand, bestCardsReal, true);
			}
			catch (Exception e){
				com.crash.report.CrashReporter.logException(e);
				e.printStackTrace();	
				bestCardReal = bestCardsReal.get((int) (Math.random() * bestCardsReal.size()));
			}
		}
		return bestCardReal;				
	}
	
	/**
	 * Plays one card for whoPlaysNow, recurses until four cards are in the trick, scores it from
	 * whosTurn's view, then continues with the trick winner on a fresh trick while depth is below
	 * whosTurn.getLevel(). Every played card is restored before returning, so the caller's state is
	 * unchanged.
	 */
	public int searchScore(Player whosTurn, Player whoPlaysNow, Hand hand, int depth) throws Exception {
		int score = 0;
		// Returns 0 once the pool is empty or the player to move has no cards left, which also
		// ends any chained tricks at this point.
		if (this.unseenCards.size() == 0 || whoPlaysNow.getCards().size() == 0) {
			return score;
		}
		if (hand == null) {
			hand = new Hand();
		}
		Card card = null;
		if (whosTurn == whoPlaysNow) {
			// The searching player chooses among its own legal candidates; other seats get no
			// candidates and pick from the unseen pool by suit.
			Vector<Card> bestCards = CardSelector.selectCards(whoPlaysNow, hand);
			card = this.chooseBestCard(whoPlaysNow, hand, bestCards);
			whoPlaysNow.getCards().remove(card);
		}
		else {
			card = this.chooseBestCard(whoPlaysNow, hand, null);
			// Opponent cards come out of the pool and the index so later seats and tricks cannot
			// reuse them.
			this.removePlayedCard(null, card);
		}
		if (card == null) {
			throw new Exception("getBestCard is returned null cards");
		}
		Move newMove = new Move(card, whoPlaysNow);
		hand.addMove(newMove);
		// Fewer than four moves means the trick is still open, so the next seat plays into the
		// same hand.
		if (hand.getMoves().size() < 4) {
			score = this.searchScore(whosTurn, this.getNextPlayer(whoPlaysNow), hand, depth);			
		}		
		else {
			// compute trick score
			hand.setWinner(this.evaluator.findHighestPile(hand));
			hand.setPoints(this.evaluator.handPenalty(hand));
			int m = hand.getPoints();
			// Trick points count for whosTurn when it wins the trick and are negated otherwise;
			// countPenalty is then added on top.
			if (hand.getWinner() != whosTurn) {
				m *= -1;
			}
			score += this.evaluator.countPenalty(whosTurn, hand, null) + m;					
			// Passing depth 100 from chooseCard stops the chain after the first trick unless getLevel()
			// exceeds 100.
			if(depth < whosTurn.getLevel() && this.unseenCards.size() > 0) {
				// The next trick starts from a null hand, so a fresh one is built, with the winner
				// leading.
				score += this.searchScore(whosTurn, hand.getWinner(), null, depth + 1);
			}
		}
		// Undo in reverse: drop the move, then return the card either to its owner or to the
		// unseen pool and index.
		hand.removeMove(newMove);
		if (card != null) {
			if (whoPlaysNow == whosTurn) {
				whoPlaysNow.getCards().add(card);
			}
			else {
				this.indexCard(card);
				this.unseenCards.add(card);
			}
		}
		return score;
	}
	  
	protected Card chooseBestCard(Player player, Hand hand, Vector<Card> bestCards) throws Exception {		
		return this.chooseBestCardVerbose(player, hand, bestCards, false);
	}
	  
	/**
	 * Picks one card from bestCards, or from the unseen pool when bestCards is null; printLevel
	 * only adds logging.
	 */
	protected Card chooseBestCardVerbose(Player player, Hand hand, Vector<Card> bestCards, boolean printLevel) throws Exception {		
		Card bestCard = null;
		int aHigh = 0;
		int bHigh = 0;
		if (bestCards == null) {
			if (printLevel) {
				Log.d("trix", "gb: called getCards");
			}
			// With no candidates given and a trick under way, the options become the unseen cards
			// of the lead suit.
			if (hand.getMoves().size() != 0) {
				bestCards = this.getCardsOfSuit(hand.getLeadSuit());
			}
		}
		// A known void or an empty lead-suit list falls back to the unseen card with the lowest
		// cardPenalty; the strict comparison keeps the earliest card on ties.
		if ((hand != null && hand.getMoves().size() > 0 && isVoid(player,
				hand.getLeadSuit()))
				|| (bestCards != null && bestCards.size() == 0)) {
			if (printLevel) {
				Log.d("trix", "gb: 1");
			}
			bestCard = this.unseenCards.get(0);
			int searchHeuristic = evaluator.cardPenalty(this.unseenCards.get(0));
			for (int i = 1; i < this.unseenCards.size(); i++) {
				Card card = this.unseenCards.get(i);
				int heuristic = evaluator.cardPenalty(card);
				if (searchHeuristic > heuristic) {
					searchHeuristic = heuristic;
					bestCard = card;
				}
			}
		} else {
			// Leading with no candidates uses the same lowest-penalty scan over the whole pool.
			if (bestCards == null
					&& (hand == null || hand.getMoves().size() == 0)) {
				if (printLevel) {
					Log.d("trix", "gb: 1");
				}
				bestCard = this.unseenCards.get(0);
				int searchHeuristic = evaluator.cardPenalty(this.unseenCards.get(0));
				for (int i = 1; i < this.unseenCards.size(); i++) {
					Card card = this.unseenCards.get(i);
					int heuristic = evaluator.cardPenalty(card);
					if (searchHeuristic > heuristic) {
						searchHeuristic = heuristic;
						bestCard = card;
					}
				}
			} else {
				if (printLevel) {
					Log.d("trix", "gb: 2");
				}
				// Highest value among lead-suit cards already in the trick, or 0 when there are
				// none.
				aHigh = this.getHighestLeadCount(hand);
				if (printLevel) {
					Log.d("trix", "gb: bmax=" + aHigh);
				}
				bestCard = bestCards.get(0);
				int searchHeuristic = evaluator.cardPenalty(bestCard);
				if (printLevel) {
					Log.d("trix", "gb: "
							+ bestCard.toString() + " val: "
							+ searchHeuristic);
				}
				// bHigh becomes non-zero only when following the lead suit into a trick that
				// already holds a lead-suit card, which switches on the rules that try to stay
				// under that card.
				if (hand != null && hand.getMoves().size() > 0
						&& bestCard.getSuit() == hand.getLeadSuit()) {
					bHigh = aHigh;
				}
				if (printLevel) {
					Log.d("trix", "gb: amax=" + bHigh);
				}
				for (int i = 1; i < bestCards.size(); i++) {
					Card card = bestCards.get(i);
					int heuristic = evaluator.cardPenalty(card);
					if (bHigh != 0) {
						// Prefer a card that is no more penalising and stays under the trick's
						// highest. Example: with aHigh 10, a candidate 7 whose penalty is not
						// above the current one replaces the choice.
						if (searchHeuristic >= heuristic && card.getValue() < aHigh) {
							if (printLevel) {
								Log.d("trix", "gb: 1"
										+ card.toString() + " val: "
										+ heuristic);
							}
							searchHeuristic = heuristic;
							bestCard = card;
							continue;
						}
						if (searchHeuristic >= heuristic
								&& bestCard.getValue() < card.getValue()
								&& card.getValue() < aHigh) {
							if (printLevel) {
								Log.d("trix", "gb: 2"
										+card.toString() + " val: "
										+ heuristic);
							}
							searchHeuristic = heuristic;
							bestCard = card;
							continue;
						}
						// When both cards are above aHigh, take the lower one regardless of
						// penalty: with aHigh 10, best 13 and candidate 12, the result is 12.
						if (aHigh < card.getValue() && aHigh < bestCard.getValue()
								&& card.getValue() < bestCard.getValue()) {
							searchHeuristic = heuristic;
							bestCard = card;
							if (printLevel) {
								Log.d("trix", "gb: 3"
										+ card.toString() + " val: "
										+ heuristic);
							}
							continue;
						}
					} else {
						// When leading, a lower-valued card replaces the current choice outright.
						if ((hand == null || hand.getMoves().size() == 0)
								&& bestCard.getValue() > card.getValue()) {
							bestCard = card;
							if (printLevel) {
								Log.d("trix", "gb: 3"
										+ card.toString());
							}
							continue;
						}
						// Otherwise a lower penalty wins, and equal penalties go to the higher
						// value.
						if (hand != null
								&& (heuristic < searchHeuristic
										|| (searchHeuristic == heuristic && bestCard
												.getValue() < card.getValue()))) {
							searchHeuristic = heuristic;
							bestCard = card;
							if (printLevel) {
								Log.d("trix", "gb: 3"
										+ card.toString());
							}
						}
					}
				}
			}
		}
		if (printLevel) {
			Log.i("trix", "gb: best card: " + bestCard.toString());
		}
		return bestCard;
	}
	/**
	 * Tries suit groups in a fixed order and returns the first card, in cards order, whose suit is
	 * in the current group. The order is: the player's three with the partner's two, any two held
	 * by either, the player's ONE, the player's three, and suits whose lowest card is below 6.
	 * Every group needs a value below 11 except the ONE group, which needs 11 or more. Throws when
	 * no group matches.
	 */
	public Card pickByPriority(Player player, Vector<Card> cards) throws Exception {
		Vector<Suit> suits = this.getSuitsWithThreeAndTwo(player);
		if (suits.size() > 0) {
			for (Card card : cards) {
				if (suits.contains(card.getSuit()) && card.getValue() < 11) {
					return card;
				}
			}
		}
		suits = this.getSuitsWithTwo(player);
		if (suits.size() > 0) {
			for (Card card : cards) {
				if (suits.contains(card.getSuit()) && card.getValue() < 11) {
					return card;
				}
			}
		}				
		suits = this.getSuitsWithOne(player);
		if (suits.size() > 0) {
			for (Card card : cards) {
				if (suits.contains(card.getSuit()) && card.getValue() >= 11) {
					return card;
				}
			}
		}
		suits = this.getSuitsWithThree(player);
		if (suits.size() > 0) {
			for (Card card : cards) {
				if (suits.contains(card.getSuit()) && card.getValue() < 11) {
					return card;
				}
			}
		}
		suits = this.getSuitsOfLowestCards(player);
		if (suits.size() > 0) {
			for (Card card : cards) {
				if (suits.contains(card.getSuit()) && card.getValue() < 11) {
					return card;
				}
			}
		}
		throw new Exception();
	}

	/**
	 * Covers three seat positions: leading (no moves), third to play (two moves) and last (three
	 * moves). Returning null hands the choice to the search in chooseCard.
	 */
	protected Card pickTacticalCard(Player player, Hand hand, Vector<Card> selectedCards) {
		Card tacticalCard = null;
		if (hand.getMoves().size() == 0) {
			// when leading, prefer the shortest suit with fewer than 3 cards
			int min = 10;
			Hashtable<Suit, Integer> cardsBySuit = player.getSuitCounts();
			tacticalCard = null;
			for (Card card : selectedCards) {
				int cs = cardsBySuit.get(card.getSuit());
				// The strict min > cs keeps the first candidate at each suit length. Example:
				// candidates from suits of length 2 and then 1 end with the card from the length-1
				// suit.
				if (cs < 3 && min > cs) {
					if (card.getSuit() != Suit.HEART) {
						if (card.getRank() != Rank.KING && card.getRank() != Rank.ONE) {
							min = cs;
							tacticalCard = card;
						}
						else {
							Card queen = findEqualCard(new Card(card.getSuit(), Rank.QUEEN, null), this.unseenCards);
							// queen is null once it has been played, and a played queen can no longer be taken.
							if (queen == null || (player.getPartner() != null && player.getCards().contains(queen)) || !queen.isDoubled()) {
								min = cs;
								tacticalCard = card;
							}
						}
					}
					else {
						// A heart is led only when the player holds neither the heart KING nor the
						// heart ONE.
						if (!player.getCards().contains(new Card(Suit.HEART, Rank.KING, null)) && !player.getCards().contains(new Card(Suit.HEART, Rank.ONE, null))) {
							min = cs;
							tacticalCard = card;
						}
					}
				}
			}
			if (tacticalCard != null) {
				return tacticalCard;
			}
		}				
		if (hand.getMoves().size() == 3) {
			// playing last: if the queen (or, in hearts, the king) of the lead suit
			// is still out, play the ace or the king of that suit
			Card leadCard = hand.getMoves().get(0).getCard();
			// Tactics apply only when the first candidate follows the lead suit and the player
			// holds at most 4 cards of it.
			if ((leadCard.getSuit() == selectedCards.get(0).getSuit())) {
				int cs = player.getSuitCounts().get(leadCard.getSuit());
				if (cs <= 4) {
					Card heartQueen = new Card(leadCard.getSuit(), Rank.QUEEN, null);						
					Card heartKing = new Card(leadCard.getSuit(), Rank.KING, null);						
					Card heartOne = new Card(leadCard.getSuit(), Rank.ONE, null);						
					// A queen of the lead suit already in the trick ends the tactics with null, so
					// the search decides. These probes use the lead suit, whatever their variable
					// names say.
					if (this.isCardInTrick(heartQueen, hand)) {
						return null;
					}
					if (!(leadCard.getSuit() == Suit.HEART) || !this.isCardInTrick(heartKing, hand)) {
						if (this.unseenCards.contains(heartQueen) && leadCard.getSuit() != Suit.HEART) {
							if (selectedCards.contains(heartOne)) {
								return findEqualCard(heartOne, selectedCards);
							}
							if (selectedCards.contains(heartKing)) {
								return findEqualCard(heartKing, selectedCards);
							}
						}
						// For hearts, the ONE is played when the heart king is still unseen, or
						// otherwise when the heart queen is still unseen.
						if (leadCard.getSuit() == Suit.HEART) {
							if (this.unseenCards.contains(heartKing)) {
								if (selectedCards.contains(heartOne)) {
									return findEqualCard(heartOne, selectedCards);
								}										
							}
							else {
								if (this.unseenCards.contains(heartQueen)) {
									if (selectedCards.contains(heartOne)) {
										return findEqualCard(heartOne, selectedCards);
									}										
								}								
							}
						}
					}
				}
			}
		}
		if (hand.getMoves().size() == 2) {
			// if the player who just played holds a flagged queen (or king of hearts)
			// of the suit, play the ace or the king of that suit
			Card leadCard = hand.getMoves().get(1).getCard();
			Player nextPlayer = hand.getMoves().get(1).getPlayer();
			Card heartQueen = this.findCardInHand(new Card(leadCard.getSuit(), Rank.QUEEN, null), nextPlayer);
			if (heartQueen != null && heartQueen.isDoubled()) {
				Card ace = new Card(leadCard.getSuit(), Rank.ONE, null);						
				Card king = new Card(leadCard.getSuit(), Rank.KING, null);						
				// The ONE and the KING are looked up in the player's full hand.
				if (player.getCards().contains(ace)) {
					return this.findCardInHand(ace, player);
				}
				else {
					if (leadCard.getSuit() != Suit.HEART && player.getCards().contains(king)) {
						return this.findCardInHand(king, player);
					}
				}
			}
			if (leadCard.getSuit() == Suit.HEART) {
				Card heartKing = this.findCardInHand(new Card(Suit.HEART, Rank.KING, null), nextPlayer);
				if (heartKing != null && heartKing.isDoubled()) {
					Card one = new Card(leadCard.getSuit(), Rank.ONE, null);
					if (player.getCards().contains(one)) {
						return this.findCardInHand(one, player);
					}
				}
			}
		}
		return null;
	}
	/**
	 * Example: a lead of hearts 7, then spades 12, then hearts 10 gives 10; cards off the lead
	 * suit never count.
	 */
	protected int getHighestLeadCount(Hand hand) throws Exception {
		int max = 0;
		if (hand != null) {
			for (Move move : hand.getMoves()) {
				if (move.getCard().getSuit() == hand.getLeadSuit() && max < move.getCard().getValue()) {
					max = move.getCard().getValue();
				}
			}
		}
		return max;			
	}

	/**
	 * Seats advance in players array order and wrap after index 3; an unknown player maps to index
	 * 0 because indexOfPlayer returns -1.
	 */
	protected Player getNextPlayer(Player player) {
		return this.players[(this.indexOfPlayer(player) + 1) % 4];
	}

	/**
	 * Drops the card from both the pool and the suit index so the two stay in step.
	 */
	public void removePlayedCard(Player player, Card card) {
		this.unseenCards.remove(card);
		this.unindexCard(card);
	}
	/**
	 * Appends without a duplicate check; repeated calls for the same suit add repeats, which the
	 * contains check in isVoid ignores.
	 */
	public void markVoid(Player player, Suit suit) {
		Vector<Suit> voids = this.voidSuits.get(player);
		if (voids == null) {
			voids = new Vector<Suit>();
		}
		voids.add(suit);
		this.voidSuits.put(player, voids);
	}
}
