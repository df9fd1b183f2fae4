package com.lambda.trex.cards;

/**
 * هذا الكلاس يحدد إعدادات عامة.
 *
 */
public class Config {
	
	/**
	 * A mutable static flag shared by all code that reads it.
	 */
	public static boolean enabled = true;
	
}
