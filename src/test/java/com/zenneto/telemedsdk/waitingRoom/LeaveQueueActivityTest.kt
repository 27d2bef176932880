/*
 * Drives LeaveQueueActivity against the back end from startStandIn, using the preferences file
 * that SharedPreferencesManager reads. Each test opens the screen for turn T-101 with a final
 * intent, then clicks one of its buttons. It then checks the stored token, what was started, and
 * the queue order that standIn.take reveals. One test checks what reaches the crash-report
 * client's user id.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.app.Activity
import android.content.Intent
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.startStandIn
import com.zenneto.telemedsdk.utils.LoadingButtonRC
import com.zenneto.telemedsdk.utils.SharedPreferencesManager
import com.zenneto.telemedsdk.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LeaveQueueActivityTest {
    /**
     * A new back end is made per test instance and stopped after each test, so its port and queue
     * state don't carry over.
     */
    private val standIn = startStandIn()
    private val context = RuntimeEnvironment.getApplication()
    private val preferences = context.getSharedPreferences(SharedPreferencesManager.PREFERENCES, Activity.MODE_PRIVATE)
    private val finalIntent = Intent("com.zenneto.FINAL")

    @After
    fun stop() = standIn.stop()

    private fun open() = Robolectric.buildActivity(
        LeaveQueueActivity::class.java,
        LeaveQueueActivity.newIntent(context, "T-101", finalIntent)
    ).setup().get()

    @Test
    fun exitAbandonsTheTurnAndOpensTheFinalScreen() {
        // The stored token equals the turn being left, so the test can see it cleared to an empty
        // string rather than removed.
        preferences.edit().putString(SharedPreferencesManager.KEY_TURN_TOKEN, "T-101").commit()
        val activity = open()
        activity.findViewById<LoadingButtonRC>(R.id.btnExit).performClick()
        assertEquals("", preferences.getString(SharedPreferencesManager.KEY_TURN_TOKEN, null))
        // Finishing waits on the back end's answer, so the test polls for it.
        waitUntil { activity.isFinishing }
        assertEquals(finalIntent, shadowOf(activity).nextStartedActivity)
        // Taking from the head of the queue gives T-100 then T-102, which shows that T-101 left
        // the queue; in the next test, T-101 still follows T-100.
        assertEquals(listOf("T-100", "T-102"), listOf(standIn.take(), standIn.take()))
    }

    @Test
    fun continueGoesBackAndKeepsTheTurn() {
        val activity = open()
        activity.findViewById<LoadingButtonRC>(R.id.btnContinueCall).performClick()
        assertTrue(activity.isFinishing)
        assertEquals(listOf("T-100", "T-101"), listOf(standIn.take(), standIn.take()))
    }

    @Test
    fun storedUserIsHandedToCrashReports() {
        // The crash-report client is a process-wide singleton, so its id is reset before checking
        // that no stored user leaves it null.
        FirebaseCrashlytics.getInstance().setUserId(null)
        open()
        assertNull(FirebaseCrashlytics.getInstance().userId)

        preferences.edit().putString(SharedPreferencesManager.KEY_USER, """{"status":0,"businessUserInfo":{"id":41,"idBusinessUser":7}}""").commit()
        open()
        // The id comes from businessUserInfo.id, which is 41, and not from idBusinessUser.
        assertEquals("41", FirebaseCrashlytics.getInstance().userId)
    }
}
