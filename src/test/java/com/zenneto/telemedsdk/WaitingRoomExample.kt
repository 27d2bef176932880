package com.zenneto.telemedsdk

import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.viewpager.widget.ViewPager
import com.zenneto.telemedsdk.api.TelemedApi
import com.zenneto.telemedsdk.waitingRoom.CircleProgressBar
import com.zenneto.telemedsdk.waitingRoom.WaitingRoomActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration
import kotlin.math.abs

/**
 * The host's part, against a back end stand-in that already runs (README): opens the waiting room
 * with the system properties url, token and name, and prints what the screen shows each time it
 * changes, until the call is handed over, the turn ends, or five minutes pass. Not a test: it
 * runs only when named with -Dtest.
 */
@RunWith(RobolectricTestRunner::class)
class WaitingRoomExample {
    /**
     * Collects the texts of visible views, depth first, in child order.
     */
    private fun shown(view: View): List<String> = when {
        // A hidden view hides its whole subtree.
        view.visibility != View.VISIBLE -> emptyList()
        view is CircleProgressBar -> listOf("(${view.percent.toInt()}% of the wait)")
        // Buttons are TextViews too, so their labels are included.
        view is TextView -> listOf(view.text.toString())
        // Keeps only the page whose left edge is within half a width of scrollX. E.g. width 400,
        // scrollX 800: the page at 800 is kept, the page at 400 is not.
        view is ViewPager -> (0 until view.childCount).map { view.getChildAt(it) }
            .filter { abs(it.left - view.scrollX) < it.width / 2 }.flatMap(::shown)
        view is ViewGroup -> (0 until view.childCount).flatMap { shown(view.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun run() {
        // The url system property replaces the base URL; without it the current one stays.
        TelemedApi.baseUrl = System.getProperty("url", TelemedApi.baseUrl)
        // The token and name properties fall back to the defaults given here.
        val intent = WaitingRoomActivity.newIntent(
            RuntimeEnvironment.getApplication(), System.getProperty("token", "T-100"),
            System.getProperty("name", "Maria Lopez"), Intent("com.zenneto.FINAL")
        )
        // setup() takes the activity through create, start and resume.
        val activity = Robolectric.buildActivity(WaitingRoomActivity::class.java, intent).setup().get()
        val end = System.currentTimeMillis() + 5 * 60_000
        var screen = ""
        // Also stops once the activity finishes by itself.
        while (System.currentTimeMillis() < end && !activity.isFinishing) {
            // Advances the looper clock 100 ms so that timers and posted work run.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            // Real time, for the network answers.
            Thread.sleep(100)
            val alert = ShadowDialog.getLatestDialog() as AlertDialog?
            val now = shown(activity.window.decorView.findViewById(android.R.id.content)).joinToString(" | ") +
                (alert?.let { "\nAlert: " + shown(it.window!!.decorView).joinToString(" | ") } ?: "")
            // Prints only when the screen changes.
            if (now != screen) println(now)
            screen = now
            // Any dialog ends the run.
            if (alert != null) break
        }
        // Names the activity opened last, or prints Ended when none was started.
        println(shadowOf(activity).nextStartedActivity?.let { "Opened: $it ${it.extras}" } ?: "Ended")
    }
}
