/*
 * Chooses a card for a computer player by trying each legal card in a copy of the current trick
 * and scoring it with a recursive search. chooseCard saves every hand, asks scoreMove to score
 * each candidate card, and restores the hands at the end. scoreMove plays the remaining seats of
 * the trick: it removes a card from a hand, adds it to the trick, recurses, then undoes both, so
 * hands and trick must look the same after each trial. pickCardOfSuit decides which card each
 * simulated player plays, and isSuitVoidElsewhere finds cards whose suit no other player still
 * holds.
 */
package com.lambda.trex.ai;

import android.content.Context;
import android.util.Log;

import com.crash.report.CrashReporter;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.ScoreMode;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.game.GameEvents.Evaluator;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Move;
import com.lambda.trex.core.model.Player;

import java.util.Hashtable;
import java.util.Vector;

import lombok.SneakyThrows;

public class AiPlayer extends TrixStrategy{
	/**
	 * Copy of each player's hand taken by saveHands; it is only created when the context's package
	 * name matches the check in the constructor.
	 */
	private Hashtable<Player, Vector<Card>> savedCards;	
	
	public AiPlayer(Evaluator evaluator, Player[] players, Context appContext){
		super(evaluator, players, appContext);
		if(appContext.getPackageName().equals("com.lambda.trex")){
			savedCards = new Hashtable<Player, Vector<Card>>();
		}
	}


	/**
	 * @return 
	 * 		number of cards in hand has cardsSuit
	 */
	private int findCardInHand(Suit cardsSuit, Player player){
		// Counts the cards of the suit rather than finding one; isSuitVoidElsewhere only tests the
		// count against zero.
		int count = 0;
		for(Card c:player.getCards()){
			if(c.getSuit() == cardsSuit) count++;
		}
		return count;
	}
	
	
	/**
	 * Saves hands of the players for later retrieving once the
	 * AI finished analyzing possible future outcomes.
	 */
	@SuppressWarnings("unchecked")
	private void saveHands(){
		savedCards.clear();
		for(Player p:players){
			Vector<Card> vCards = p.getCards();
			// Stores a clone of the vector, so the removes and adds made during the search do not
			// change the saved copy; the Card objects themselves are shared.
			savedCards.put(p, (Vector<Card>) vCards.clone());
		}
	}


	/**
	 * Restores the hands of the players after the AI finished
	 * analyzing possible future outcomes.
	 */
	private void restoreHands(){
		// Puts the saved vectors back in place of whatever the search left, which also repairs a
		// hand whose card was removed before an exception skipped the re-add.
		for(Player p:players)
			p.setCards(savedCards.get(p));
	}


	/**
	 * User must remove the card manually and update the trix object
	 * @return
	 *  best card to play 
	 */
	@SneakyThrows
	public Card chooseCard(Player player, Hand trix, Vector<Hand> previousTricks){
		// save the hands so they can be restored after the search
		saveHands();
		Exception ex = null;
		int bestValue = -10000;
		Card bestCard = null;
		
		// Cards tied for the best score; the final choice among them is left to
		// chooseBestCardVerbose.
		Vector<Card> mazkorCards = new Vector<Card>();
		
		// Trial moves go into a clone, so the caller's trick is never changed; a null trick means
		// this player leads.
		Hand tempTrix = null;
		if(trix == null) tempTrix = new Hand();
		else tempTrix = (Hand) trix.clone();
		Vector<Card> selectedCards = CardSelector.selectCards(player, trix);
		// Cloned because CardSelector can return the player's own card vector, which the loops
		// below remove from and add to while iterating over it.
		selectedCards = (Vector<Card>) selectedCards.clone();
		
		// A card from pickTacticalCard is returned at once and skips the search.
		bestCard = pickTacticalCard(player, tempTrix, selectedCards);

		if(bestCard == null){
			Card kingDiamond = new Card(Suit.HEART, Rank.KING, null);
			
			for(Card c:selectedCards){
				// A card is a candidate when it is doubled, is the king of hearts, or its suit is
				// still held by another player.
				if(c.isDoubled() || c.equals(kingDiamond) || !isSuitVoidElsewhere(c, player)){
					Move m = new Move(c, player);
					tempTrix.addMove(m);
					player.getCards().remove(c);
					try{

						int value;
						// The first pass scores only doubled cards and the king of hearts, at
						// level 100, which is never below the recursion limit in scoreMove, so
						// only the current trick counts. A result is kept only if it is positive
						// and better than the best so far.
						if(c.isDoubled() || c.equals(kingDiamond)){
							value = scoreMove(player, this.getNextPlayer(player), tempTrix, 100, previousTricks);
							if(value>0 && bestValue<value){
								mazkorCards.clear();
								mazkorCards.add(c);
								bestCard = c;
							} else {
								value = bestValue;
							}
						}else{
							value = bestValue;
						}
						player.getCards().add(c);
						tempTrix.removeMove(m);
						// Holds either the new score or the old best, so bestValue stays at -10000
						// until some card scores above zero.
						bestValue = value;
					}catch (Exception e) {
						// Kept and rethrown after restoreHands, because the card may not have been
						// returned to the hand here.
						ex = e;
						CrashReporter.logException(e);
					}
				}
			}
			// The second pass is reached when the first found no positive score: every candidate
			// is scored at level 0, which lets scoreMove follow later tricks.
			if(bestValue < 0){
				for(Card c:selectedCards){
					
					if(c.isDoubled() || c.equals(kingDiamond) || !isSuitVoidElsewhere(c, player)){
						Move m = new Move(c, player);
						tempTrix.addMove(m);
						player.getCards().remove(c);

						try{
							int value = scoreMove(player, this.getNextPlayer(player), tempTrix, 0, previousTricks);
							Log.i("trix", player.getName()+"->"+c.toString()+":"+value);
							// An equal score is added as a tie, and a higher score restarts the
							// tie list.
							if(value <= bestValue){
								if(value == bestValue){
									Log.i("trix", "=+" + c.toString());
									mazkorCards.add(c);
								}
							}else{
								Log.i("trix", "+"+c.toString());
								mazkorCards.clear();
								mazkorCards.add(c);
								bestValue = value;
								bestCard = c;
							}	
						}catch (Exception e) {
							CrashReporter.logException(e);
							e.printStackTrace();
						}
						player.getCards().add(c);
						tempTrix.removeMove(m);
					}
				}
				// The third pass runs when nothing scored above zero: every selected card is
				// scored on the current trick alone. Non-candidates get -9998, so they are chosen
				// only if no candidate scores higher.
				if(bestValue <=0){
					bestValue = -10000;
					for(Card c:selectedCards){
						Move m = new Move(c, player);
						tempTrix.addMove(m);
						player.getCards().remove(c);
						try{
							int value = scoreMove(player, this.getNextPlayer(player), tempTrix, 100, previousTricks);
							if(!c.isDoubled() && !c.equals(kingDiamond) && isSuitVoidElsewhere(c, player))
							{
								value = -9998;
							}
							Log.i("trix", player.getName()+"->"+c.toString()+":"+value);
							if(value <= bestValue){
								if(value == bestValue){
									Log.i("trix", "=+" + c.toString());
									mazkorCards.add(c);
								}
							}else{
								Log.i("trix", "+"+c.toString());
								mazkorCards.clear();
								mazkorCards.add(c);
								bestValue = value;
								bestCard = c;
							}
						}catch (Exception e) {
							CrashReporter.logException(e);
							e.printStackTrace();
						}
						player.getCards().add(c);
						tempTrix.removeMove(m);
					}				
				}
			}
			restoreHands();
			// Only exceptions from the first pass are rethrown; the later passes just log them.
			if(ex != null) throw ex;

			if (bestCard == null){
				throw new Exception("AI can not get card");
			}
			bestCard = chooseBestCardVerbose(player, tempTrix, mazkorCards, true);
		}
		return bestCard;
	}

	/**
	 * Returns the score, from basePlayer's point of view, of finishing the trick: each seat after
	 * the last move plays one card, and a full trick is scored and may lead into the next tricks.
	 * Hands and trick are changed only for the length of each recursive call and are put back
	 * after it.
	 */
	public int scoreMove(Player basePlayer, Player move, Hand trix, int level, Vector<Hand> previousTricks) throws Exception{
		int result = 0;
		Card tempMove = null;
		int value = 0;
		if(trix == null)
			trix = new Hand();

		if(trix.getMoves().size() < 4){
			Vector<Card> cardsOnHand = (Vector<Card>) CardSelector.selectCards(move, trix).clone();
			// Start value for each score mode: max searches begin at -10000 and min searches at
			// 10000, while average starts at 0 so that branch scores can be summed.
			if(basePlayer.getScoreMode() == ScoreMode.MAX_SCORE)
				result = -10000;
			else if(basePlayer.getScoreMode() == ScoreMode.MIN_SCORE)
				result = 10000;

			// A leader tries one card per suit, as chosen by pickCardOfSuit, and the results are
			// combined by score mode; a follower plays only the single card that chooseBestCard
			// picks.
			if(trix.getMoves().size()==0){
				Suit mostWins[] = Suit.values();
				int n = 0;
				for(Suit suit:mostWins){
					tempMove = pickCardOfSuit(move, trix, cardsOnHand, suit);
					if(tempMove != null){
						n++;

						move.getCards().remove(tempMove);
						Move m = new Move(tempMove, move);
						trix.addMove(m);

						try{
							value = scoreMove(basePlayer, this.getNextPlayer(move),trix, level, previousTricks);
							if(basePlayer.getScoreMode() == ScoreMode.MAX_SCORE){
								if(value>result)
									result = value;
							}
							else if(basePlayer.getScoreMode() == ScoreMode.MIN_SCORE){
								if(value<result)
									result = value;
							}
							else if(basePlayer.getScoreMode() == ScoreMode.AVERAGE)
								result += value;

						}catch (Exception e) {
							CrashReporter.logException(e);
							e.printStackTrace();
						}
						trix.removeMove(m);

						move.getCards().add(tempMove);
					}
				}
				// n counts the suits actually tried, so with three suits scoring 30, 0 and -60 the
				// average is -10.
				if(basePlayer.getScoreMode() == ScoreMode.AVERAGE)
					result = result/n;

			}else{
				tempMove = chooseBestCard(move, trix, cardsOnHand);			
				move.getCards().remove(tempMove);
				Move m = new Move(tempMove, move);
				trix.addMove(m);

				try{
					result = scoreMove(basePlayer, this.getNextPlayer(move),trix, level, previousTricks);
				}catch (Exception e) {
					CrashReporter.logException(e);
					e.printStackTrace();
				}
				trix.removeMove(m);
				move.getCards().add(tempMove);
			}
		}else{
			// Four cards have been played, so the trick is scored and its winner and points are
			// stored on it.
			Player partner = basePlayer.getPartner();
			trix.setWinner(evaluator.findHighestPile(trix));
			trix.setPoints(evaluator.handPenalty(trix));
			value = trix.getPoints();
			//team play: the player has a partner
			if(partner != null)
			{
				// When basePlayer's side wins, the trick's points count as they are. Otherwise
				// they are negated, and the penalties the evaluator counts for basePlayer and the
				// partner are added.
				if(trix.getWinner() == basePlayer || trix.getWinner() == basePlayer.getPartner())
				{
					//The score will be reflective as the player
					//will be given credit whether they took the trix or their teammate.
				} 
				else
				{
					//In this case, the opposing team took the trik
					//which will result in a negatively valued score
					value = -1 *value;
					value += evaluator.countPenalty(partner, trix, previousTricks);
					value += evaluator.countPenalty(basePlayer, trix, previousTricks);
				}
			}
			//no partner
			else
			{
				// Without a partner, the same negation and penalty apply whenever anyone else
				// wins.
				if(trix.getWinner() != basePlayer)
				{
					//If the innate player did not take the trik,
					//their score is deducted.
					value = -1 *value;
					value += evaluator.countPenalty(basePlayer, trix, previousTricks);
				}
			}

			// The finished trick is visible to countPenalty in deeper calls and is removed again
			// afterwards, so the caller's list ends unchanged.
			previousTricks.add(trix);
			try{
				int gameType = basePlayer.getLevel();
				// Further tricks are searched while level is below a limit taken from getLevel: 0
				// when it is 1, otherwise getLevel minus 2. With getLevel 5 the limit is 3, so a
				// call at level 0 adds tricks at levels 1, 2 and 3, each led by the previous
				// trick's winner, and level 100 never recurses. The search also stops when the
				// player who made the last move has one card or none left.
				if(level < (gameType == 1 ?0:gameType-2) && move.getCards().size()>1){
					int tempVal = scoreMove( basePlayer , trix.getWinner(), null, level+1, previousTricks);
					value += tempVal;
				}
			}catch (Exception e) {
				CrashReporter.logException(e);
				e.printStackTrace();
			}
			previousTricks.remove(trix);

			result = value;
		}
		return result;
	}

	@Override
	protected Card chooseBestCard(Player move, Hand trix, Vector<Card> cards) throws Exception{
		// Passing null as the suit makes a lead consider every card.
		Card tempCard = pickCardOfSuit(move, trix, cards, null);

		return tempCard;
	}
	/**
	 * Picks a card by power and by the rank to beat in the trick; on a lead, returns null when
	 * thisSuit is given and no card is of that suit.
	 */
	protected Card pickCardOfSuit(Player move, Hand trix, Vector<Card> cards, Suit thisSuit) throws Exception{
		boolean flag = false;
		int highestPower = 0;
		int power = 0;
		Card bestCard = null;
		int lastRank = 0;
		Suit trixSuit = null;
		if(trix.getMoves().size()==0){
			// Every card, the first included, passes the suit filter before it is compared.
			for(int i = 0; i < cards.size() ; i++){
				Card nextCard = cards.get(i);
				if(thisSuit == null || nextCard.getSuit() == thisSuit ){
					int tmpV = evaluator.cardPenalty(nextCard);
					flag = true;
					// On a lead, the card with the smallest cardPenalty wins, and ties keep the
					// earlier card.
					if(bestCard == null || power>tmpV){
						power = tmpV;
						bestCard = nextCard;
					}
				}
			}
			if(!flag) bestCard = null;
		}else{
			lastRank = getHighestLeadCount(trix);
			trixSuit = trix.getLeadSuit();
			bestCard = cards.get(0);
			power = evaluator.cardPenalty(bestCard);
			// The rank to beat applies only when the first card follows the lead suit; otherwise
			// highestPower stays 0.
			if(bestCard.getSuit() == trixSuit)
				highestPower = lastRank;
			for(int i = 1; i < cards.size() ; i++){
				Card nextCard = cards.get(i);

				int tmpV = evaluator.cardPenalty(nextCard);
				// With nothing to beat, the larger cardPenalty is preferred, then the higher
				// value.
				if(highestPower == 0){
					if(power < tmpV || (power==tmpV && bestCard.getValue()<nextCard.getValue())){
						power = tmpV;
						bestCard = nextCard;
					}
				}else if((power >= tmpV && nextCard.getValue()<highestPower)||(power >= tmpV && bestCard.getValue()<nextCard.getValue()&&nextCard.getValue()<highestPower)||(highestPower<nextCard.getValue() && highestPower<bestCard.getValue() && nextCard.getValue()<bestCard.getValue())){
					power = tmpV;
					bestCard = nextCard;
				}
			}
		}
		return bestCard;
	}


	/**
	 * Returns true when no other player holds a card of the
	 * given card's suit.
	 */
	public boolean isSuitVoidElsewhere(Card givenCard, Player player){
		Suit givenSuit = givenCard.getSuit();
		for(Player p:players){			
			if(!p.equals(player)){
				if(findCardInHand(givenSuit, p) > 0) return false;
			}
		}
		return true;
	}

}
