/*
 * A plain ViewPager that carries the interval callers use to switch tips.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.content.Context
import android.util.AttributeSet
import androidx.viewpager.widget.ViewPager

class TipsViewPager(context: Context, attrs: AttributeSet?) : ViewPager(context, attrs) {
    /**
     * The milliseconds between two tips.
     */
    val SWITCH_VIEW_TIME = 8000
}
