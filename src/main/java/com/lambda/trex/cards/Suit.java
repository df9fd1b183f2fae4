package com.lambda.trex.cards;

/**
 * هذا النوع المطعد يحدد شكل الورقة (البستوني، الديناري، الكبة، اسباتي)
 *
 */
public enum Suit {
  /**
   * Declaration order fixes each suit's ordinal and its position in Suit.values().
   */
  HEART,
  SPADE,
  DIAMOND,
  CLUB
}
