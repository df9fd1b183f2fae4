/*
 * Builds the 52-card deck once and shares it through a static vector with every Deck, loading each
 * card's image from assets and marking queens and the king of hearts as special with point values.
 * shuffle reorders that shared vector in place and returns it, so loadCards must run first.
 * copyCards gives a new vector holding the same Card objects, and sortCards puts a list into
 * getIndex order.
 */
package com.lambda.trex.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.crash.report.CrashReporter;
import com.lambda.trex.cards.Rank;
import com.lambda.trex.cards.Suit;
import com.lambda.trex.core.model.Card;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Vector;

public class Deck {
	private static Vector<Card> cards = null;
	
	
	private String suitCode(Suit s){
		String res = null;
		if(s == Suit.HEART)
			res = "h";
		else if(s == Suit.SPADE)
			res = "s";
		else if(s == Suit.DIAMOND)
			res = "d";
		else if(s == Suit.CLUB)
			res = "c";
		
		return res;
	}
	
	
	private String rankCode(Rank r){
		String res = null;
		if(r == Rank.ONE)
			res = "1";
		else if(r == Rank.TWO)
			res = "2";
		else if(r == Rank.THREE)
			res = "3";
		else if(r == Rank.FOUR)
			res = "4";
		else if(r == Rank.FIVE)
			res = "5";
		else if(r == Rank.SIX)
			res = "6";
		else if(r == Rank.SEVEN)
			res = "7";
		else if(r == Rank.EIGHT)
			res = "8";
		else if(r == Rank.NINE)
			res = "9";
		else if(r == Rank.TEN)
			res = "10";
		else if(r == Rank.JACK)
			res = "j";
		else if(r == Rank.QUEEN)
			res = "q";
		else if(r == Rank.KING)
			res = "k";
		
		return res;
	}
	
	
	private String cardFileName(Suit cardSuit, Rank cardRank){
		// The asset name is the suit code followed by the rank code: the queen of hearts gives
		// hq.png and the ten of spades gives s10.png.
		return suitCode(cardSuit) + rankCode(cardRank) + ".png";
	}
	
	
	public Bitmap loadCardImage(Context context, Suit s, Rank r) throws IOException{
		InputStream is = null;
		try {
			is = context.getAssets().open(cardFileName(s, r));
			Bitmap b = BitmapFactory.decodeStream(is);
		
			return b;
		} finally {
			try {
				// Closed in finally, so the stream is closed even when decoding fails; it is null
				// when opening failed.
				if (is != null) {
					is.close();
				}
			} catch (IOException e) {
				CrashReporter.logException(e);
				e.printStackTrace();
			}
		}
	}
	
	
	@SuppressWarnings("unchecked")
	public Vector<Card> copyCards(){
		Vector<Card> toReturn = new Vector<Card>();
		for(Card c:cards)
			toReturn.add(c);
		return toReturn;
	}
	
	@SuppressWarnings({ "unchecked"})
	public void loadCards(Context context) throws IOException{
		//static. load only once
		//but cards can be changed
		if(cards == null){
			Vector<Card> tmpCards = new Vector<Card>();
			for(Suit s:Suit.values())
				for(Rank r:Rank.values()){
					Card c = new Card(s, r, loadCardImage(context, s, r));
					tmpCards.add(c);
					// Every queen gets -50 points and the king of hearts -150; other cards keep
					// the points the Card constructor gave them.
					if(r==Rank.QUEEN){
						c.setSpecial(true);
						c.setPoints(-50);
					}else if (r==Rank.KING &&s==Suit.HEART){
						c.setSpecial(true);
						c.setPoints(-150);
					}
				}
			cards = tmpCards;
		}
	}
	
	public Vector<Card> shuffle() throws Exception{
		if(cards == null){
			throw new Exception("You must load cards before shuffling");
		}
		// Assumes exactly 52 cards, and clears the doubled flags left from the last deal first.
		for(int i=0;i<52;i++)
			cards.get(i).setDoubled(false);
		for(int i=0; i<5;i++)

			for(int j=0;j<52;j++){
				// Five passes each move the front card to a random position 52 times. Because the
				// insert happens before index 0 is removed, an insert at position 0 leaves the
				// order unchanged.
				cards.insertElementAt(cards.get(0), (int)(Math.random()*cards.size()));
				cards.remove(0);
			}
		return cards;
	}
	
	public List<Card> sortCards(List<Card> cards){
		// Buckets cards by getIndex, which must be 0 to 51; when two cards share an index only the
		// later one is kept. The list passed in is cleared and refilled.
		Card[] deck = new Card[52];
		for(Card c:cards){
			deck[c.getIndex()] = c;
		}
		cards.clear();
		for(Card c:deck){
			if(c != null)
				cards.add(c);
		}
		return cards;
	}
	
}
