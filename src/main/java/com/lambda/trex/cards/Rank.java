package com.lambda.trex.cards;

/**
 * نوع مطعد يحدد رقم الورقة
 *
 */
public enum Rank {
  /**
   * Declaration order fixes ordinals, ONE lowest and KING highest.
   */
  ONE,
  TWO,
  THREE,
  FOUR,
  FIVE,
  SIX,
  SEVEN,
  EIGHT,
  NINE,
  TEN,
  JACK,
  QUEEN,
  KING
}
