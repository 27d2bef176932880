/*
 * Draws a light grey full ring with a coloured arc over it for percent. Setting percent redraws
 * the view, and drawGradually animates percent by setting it many times over one second. The arc
 * starts at the top and runs clockwise.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View

/**
 * A ring whose arc shows how much of the wait is done, in percent.
 */
class CircleProgressBar(context: Context, attrs: AttributeSet?) : View(context, attrs) {
    private val track = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeWidth = 16f
        color = Color.LTGRAY
    }
    /**
     * Copies the track's stroke style and width and changes only the colour.
     */
    private val arc = Paint(track).apply { color = Color.rgb(0, 121, 107) }
    private val bounds = RectF()
    private var animator: ValueAnimator? = null

    /**
     * The range 0 to 100 maps to 0 to 360 degrees of arc.
     */
    var percent = 0f
        set(value) {
            field = value
            invalidate()
        }

    /**
     * Moves the arc from one percent to the other over a second.
     */
    fun drawGradually(from: Float, to: Int) {
        // Cancels any running animation so that two animators never write percent at the same
        // time.
        animator?.cancel()
        animator = ValueAnimator.ofFloat(from, to.toFloat()).apply {
            duration = 1000
            addUpdateListener { percent = it.animatedValue as Float }
            start()
        }
    }

    override fun onDraw(canvas: Canvas) {
        // Insets the bounds by half of the 16px stroke so the ring is not clipped at the view's
        // edges.
        bounds.set(8f, 8f, width - 8f, height - 8f)
        canvas.drawArc(bounds, 0f, 360f, false, track)
        // -90 degrees is twelve o'clock; for example, percent 25 sweeps 90 degrees, to three
        // o'clock.
        canvas.drawArc(bounds, -90f, percent * 3.6f, false, arc)
    }
}
