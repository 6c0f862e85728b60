/*
 * Holds one hand's scoring result as immutable values: per-kind card counts and flags, point
 * subtotals, deadwood and net points, plus readable breakdown lines.
 */
package io.marriage.game.engine

data class HandScoreBreakdown(
    val tipluCount: Int,
    val popluCount: Int,
    val jhepluCount: Int,
    val alterCount: Int,
    val ordinaryJokerCount: Int,
    val printedJokerCount: Int,
    val tunellaCount: Int,
    val hasDoubleTunella: Boolean,
    val hasMarriage: Boolean,
    val pureSequenceCount: Int,
    val maalPoints: Int,
    val tunellaPoints: Int,
    val marriageBonus: Int,
    val totalPositivePoints: Int,
    val deadwoodPoints: Int,
    val netPoints: Int,
    val breakdownLines: List<String>,
)
