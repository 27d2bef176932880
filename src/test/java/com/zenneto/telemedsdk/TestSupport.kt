package com.zenneto.telemedsdk

import android.os.Looper
import com.zenneto.telemedsdk.api.TelemedApi
import org.robolectric.Shadows.shadowOf
import standin.TelemedBackendStandIn
import java.io.File
import java.time.Duration

/**
 * Starts the back end's stand-in on a free port, with the data file in stubs/, and points the SDK
 * at it.
 */
fun startStandIn(): TelemedBackendStandIn =
    TelemedBackendStandIn(File("stubs/backend.json"), 0, 1).also { TelemedApi.baseUrl = it.url }

/**
 * Runs the main looper, its clock a step ahead each round, until the condition holds; network
 * answers arrive on other threads meanwhile.
 */
fun waitUntil(step: Duration = Duration.ofMillis(100), condition: () -> Boolean) {
    // A wall-clock limit of 15 seconds, separate from the looper's clock.
    val end = System.currentTimeMillis() + 15_000
    while (!condition()) {
        // Fails the calling test with IllegalStateException("timed out").
        check(System.currentTimeMillis() < end) { "timed out" }
        // Runs tasks due within step, moving the looper clock. Duration.ZERO runs only tasks
        // already due, so timers do not advance.
        shadowOf(Looper.getMainLooper()).idleFor(step)
        // A real pause so that answers from network threads can arrive.
        Thread.sleep(5)
    }
}
