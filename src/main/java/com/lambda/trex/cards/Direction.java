package com.lambda.trex.cards;

/**
 * هذاالنوع من المطعد يحدد أي جهة في الشاشة، فالجهة bottom هي التي يجلس لاعبها الانسان أي الشخص الحقيقي اللاعب، وأما باقي الجهات فهم لاعبين ذكياء يلعبون مع الشخص (اللاعب الانسان)
 *
 */
public enum Direction {
  /**
   * Order of the constants fixes their ordinals and values() order.
   */
  BOTTOM,
  LEFT,
  TOP,
  RIGHT
}
