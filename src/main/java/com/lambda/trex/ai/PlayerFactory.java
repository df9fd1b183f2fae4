/*
 * Creates the nine computer players the game can seat: the right, top and left seats, each at
 * levels 5, 3 and 1, paired with MAX_SCORE, AVERAGE and MIN_SCORE. Each player takes its name from
 * a string resource and a picture decoded from a drawable. The list is built only when the
 * context's package name matches the one checked in the constructor; otherwise getPlayers returns
 * null.
 */
package com.lambda.trex.ai;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.lambda.trex.R;
import com.lambda.trex.cards.Direction;
import com.lambda.trex.cards.ScoreMode;
import com.lambda.trex.core.model.Player;

import java.util.Vector;

public class PlayerFactory {
	
	Vector<Player> players = null;
	
	public PlayerFactory(Context appContext){
		if(appContext.getPackageName().equals("com.lambda.trex")){
			players = new Vector<Player>();
			Player right5 = new Player(5, appContext.getString(R.string.moh), true, Direction.RIGHT, loadBitmap(appContext, R.drawable.kilani),ScoreMode.MAX_SCORE);
			Player top5 = new Player(5, appContext.getString(R.string.ahmad), true, Direction.TOP, loadBitmap(appContext, R.drawable.ahmad),ScoreMode.MAX_SCORE);
			Player left5 = new Player(5, appContext.getString(R.string.emad), true, Direction.LEFT, loadBitmap(appContext, R.drawable.emad),ScoreMode.MAX_SCORE);
					
			Player right3 = new Player(3, appContext.getString(R.string.moh), true, Direction.RIGHT, loadBitmap(appContext, R.drawable.kilani),ScoreMode.AVERAGE);
			Player top3 = new Player(3, appContext.getString(R.string.ahmad), true, Direction.TOP, loadBitmap(appContext, R.drawable.ahmad),ScoreMode.AVERAGE);
			Player left3 = new Player(3, appContext.getString(R.string.emad), true, Direction.LEFT, loadBitmap(appContext, R.drawable.emad),ScoreMode.AVERAGE);
					
			Player right1 = new Player(1, appContext.getString(R.string.moh), true, Direction.RIGHT, loadBitmap(appContext, R.drawable.kilani),ScoreMode.MIN_SCORE);
			Player top1 = new Player(1, appContext.getString(R.string.ahmad), true, Direction.TOP, loadBitmap(appContext, R.drawable.ahmad),ScoreMode.MIN_SCORE);
			Player left1 = new Player(1, appContext.getString(R.string.emad), true, Direction.LEFT, loadBitmap(appContext, R.drawable.emad),ScoreMode.MIN_SCORE);
		
			// The order is all level-5 players, then level 3, then level 1, each in right, top,
			// left order.
			players.add(right5);
			players.add(top5);
			players.add(left5);
			players.add(right3);
			players.add(top3);
			players.add(left3);
			players.add(right1);
			players.add(top1);
			players.add(left1);
		}
	}
	
	private Bitmap loadBitmap(Context appContext, int resource){
		// Decoding runs once per player, so each seat's picture is decoded three times.
		Bitmap b = BitmapFactory.decodeResource(appContext.getResources(), resource);
		return b;
	}
	
	public Vector<Player> getPlayers(){
		return players;
	}

}
