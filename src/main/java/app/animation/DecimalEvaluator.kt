/*
 * Interpolates BigDecimal values linearly for property animations: start plus fraction times the
 * span.
 */
package app.animation

import android.animation.TypeEvaluator
import java.math.BigDecimal

// 自定义的 Evaluator，支持 BigDecimal 类型的动画
class DecimalEvaluator : TypeEvaluator<Any> {
    override fun evaluate(fraction: Float, startValue: Any?, endValue: Any?): Any? {
        // For start 10, end 20 and fraction 0.25: (20 − 10) × 0.25 + 10 = 12.5.
        val start = startValue as BigDecimal?
        val end = endValue as BigDecimal?
        return end!!.subtract(start).multiply(BigDecimal(fraction.toDouble())).add(start)
    }
}
