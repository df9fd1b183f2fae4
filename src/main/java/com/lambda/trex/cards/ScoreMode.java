package com.lambda.trex.cards;

/**
 * يحدد نوع الاستراتيجية باللعب للاعب، فلو MAX_SCORE يلعب بسياسة التسجيل بالحد الاعلى، أما لو MIN_SCORE فيلعب بسياسة التسجيل بالحد الادنى، أما لو AVERAGE فيلعب بسياسة التسجيل بالمتوسط
 *
 */
public enum ScoreMode {
  /**
   * Each mode sets how scoreMove folds the outcomes of the lead choices it tries.
   */
  MAX_SCORE,
  MIN_SCORE,
  AVERAGE
}
