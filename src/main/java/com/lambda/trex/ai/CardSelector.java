/*
 * Returns the cards a player may play on a trick: all cards when leading, otherwise those of the
 * lead suit, or all cards when none match.
 */
package com.lambda.trex.ai;

import com.crash.report.CrashReporter;
import com.lambda.trex.core.model.Card;
import com.lambda.trex.core.model.Hand;
import com.lambda.trex.core.model.Player;

import java.util.Vector;

public class CardSelector {
	
	public static Vector<Card> selectCardsWithListener(TrixStrategy listener, Player player, Hand currentHand){
		Vector<Card> res;
		// Returns the player's own vector, not a copy, so a caller that changes the hand while
		// iterating must clone it.
		if (currentHand==null) res = player.getCards();
		else{
			res = new Vector<Card>();
			try{
				for(Card c: player.getCards()){//Find cards from the same suit
					if(c.getSuit() == currentHand.getLeadSuit())
						res.add(c);
				}

				// When there is no card of the lead suit, the listener, if given, records the
				// void; selectCards passes no listener.
				if(res.size()==0){ //found no cards of the same suit
					if(listener !=null)
						listener.markVoid(player, currentHand.getLeadSuit());
					res = player.getCards();
				}
			}catch (Exception e) {
				CrashReporter.logException(e);
				res = player.getCards();
			}
		}
		return res;
	}
	public static Vector<Card> selectCards(Player player, Hand currentHand){
		return selectCardsWithListener(null, player, currentHand);
	}

}
