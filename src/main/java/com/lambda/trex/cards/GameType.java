package com.lambda.trex.cards;

/**
 *	تحدد نوع اللعب
 * 
 *
 */
public enum GameType {
	/**
	 * يستعمل في القوقل
	 */
	COMPLEX,
	/**
	 * يستعمل في الحجج
	 */
	KINGDOMS,
	/**
	 * يستعمل في القوقل مع الفرق
	 */
	COMPLEX_TEAMS,
	/**
	 * يستعمل في الحجج مع الفرق
	 */
	KINGDOMS_TEAMS
}
