/*
 * Exercises WaitingRoomActivity end to end under Robolectric, against the back end from
 * startStandIn or, in one test, a bare HttpServer. open builds the screen for a turn token, a
 * patient name and a final intent. The tests then move the queue with standIn's take, release and
 * call, and they poll the views with waitUntil, since the screen learns of changes only through
 * its own repeated turn checks. The paths covered are the countdown to one's turn, a doctor
 * announced, released and then calling, and failed answers. They also cover an unknown turn, the
 * screen's links and how pausing is reported.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.app.Activity
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import com.sun.net.httpserver.HttpServer
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.TelemedHelper
import com.zenneto.telemedsdk.api.TelemedApi
import com.zenneto.telemedsdk.api.dto.ResponseGetUserEntity
import com.zenneto.telemedsdk.faqs.FAQsActivity
import com.zenneto.telemedsdk.startStandIn
import com.zenneto.telemedsdk.utils.SharedPreferencesManager
import com.zenneto.telemedsdk.videocall.VideoCallActivity
import com.zenneto.telemedsdk.waitUntil
import kotlinx.android.synthetic.main.activity_waiting_room_b2b.*
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import java.net.InetSocketAddress
import java.time.Duration
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

@RunWith(RobolectricTestRunner::class)
class WaitingRoomActivityTest {
    private val standIn = startStandIn()
    private val context = RuntimeEnvironment.getApplication()
    private val finalIntent = Intent("com.zenneto.FINAL")
    private lateinit var controller: ActivityController<WaitingRoomActivity>
    /**
     * Reads through the controller each time, so the helpers always see the screen opened by the
     * current test's open.
     */
    private val activity get() = controller.get()

    @After
    fun stop() = standIn.stop()

    private fun open(token: String) {
        controller = Robolectric.buildActivity(
            WaitingRoomActivity::class.java,
            WaitingRoomActivity.newIntent(context, token, "Maria Lopez", finalIntent)
        ).setup()
    }

    /**
     * Reads only the pages the pager has already built as child views, not every page of its
     * adapter.
     */
    private fun tipTitles() = (0 until activity.tips_viewpager.childCount)
        .map { activity.tips_viewpager.getChildAt(it).findViewById<TextView>(R.id.tip_title).text.toString() }.toSet()

    private fun shown(view: View) = view.visibility == View.VISIBLE

    @Test
    fun waitingShowsNameTipsAndPlaceInTheQueue() {
        open("T-102")
        assertEquals("Patient: Maria Lopez", activity.patient_name_txtv.text.toString())
        // T-102 has two turns ahead of it, and the tips arrive from the back end, so the test
        // waits for both.
        waitUntil { activity.patient_number_txtv.text.toString() == "2" && activity.tips_viewpager.adapter!!.count > 1 }
        assertTrue(shown(activity.circle_progressbar) && shown(activity.txtv_patients_on_hold))
        assertTrue(tipTitles().contains("Find a quiet place"))
        val page = activity.tips_viewpager.currentItem
        // Advancing the main looper by one switch interval makes the pager's timer move exactly
        // one page.
        shadowOf(activity.mainLooper).idleFor(Duration.ofMillis(activity.tips_viewpager.SWITCH_VIEW_TIME.toLong()))
        assertEquals(page + 1, activity.tips_viewpager.currentItem)

        standIn.take()
        // After one take, one turn is ahead. 33 is (2 − 1) × 100 / (2 + 1): the turns first ahead
        // minus the turns ahead now, over the turns first ahead plus one.
        waitUntil { activity.patient_number_txtv.text.toString() == "1" && activity.circle_progressbar.percent == 33f }
        standIn.take()
        // With no one ahead, the screen shows that the patient is next, with the circle full
        // instead of a count.
        waitUntil { shown(activity.txtvYouAreNext) }
        assertFalse(shown(activity.patient_number_txtv) || shown(activity.txtvIsYourTurn))
        assertEquals(100f, activity.circle_progressbar.percent)
        standIn.take()
        // The third take gives a doctor this turn itself.
        waitUntil { shown(activity.txtvIsYourTurn) }
        assertFalse(shown(activity.txtvYouAreNext))
    }

    @Test
    fun doctorIsAnnouncedThenHisCallTakesOverTheWaitingRoom() {
        open("T-100")
        // T-100 is first in the queue, so this take assigns it the first doctor, and the tips
        // collapse to a single page naming that doctor.
        standIn.take()
        waitUntil { tipTitles() == setOf("Your doctor: Ana Ruiz") }
        assertEquals(1, activity.tips_viewpager.adapter!!.count)

        // Releasing puts the turn back at the head of the queue, so the screen returns to saying
        // the patient is next, with the full tip set.
        standIn.release()
        waitUntil { shown(activity.txtvYouAreNext) && activity.tips_viewpager.adapter!!.count > 1 }

        // The second take assigns the next doctor in order.
        standIn.take()
        waitUntil { tipTitles() == setOf("Your doctor: Luis Soto") }
        // Once the doctor opens a session, the screen finishes and hands over to VideoCallActivity
        // with the session, the turn token and the doctor.
        standIn.call()
        waitUntil { activity.isFinishing }
        val call = shadowOf(activity).nextStartedActivity
        assertEquals(VideoCallActivity::class.java.name, call.component!!.className)
        val session = call.getSerializableExtra(VideoCallActivity.KEY_SESSION_AND_TOKEN) as SessionAndToken
        assertTrue(session.isNotEmpty())
        assertEquals("T-100", call.getStringExtra(VideoCallActivity.KEY_TURN_TOKEN))
        assertEquals("Soto", (call.getSerializableExtra(VideoCallActivity.KEY_DOCTOR) as ResponseGetUserEntity).userInfo.lastName)
        // The call screen is built from the started intent to check that it names the caller and
        // starts the ringtone service.
        val callScreen = Robolectric.buildActivity(VideoCallActivity::class.java, call).setup().get()
        assertEquals("Luis Soto is calling you", callScreen.findViewById<TextView>(R.id.txtv_calling).text.toString())
        assertEquals(RingtonePlayingService::class.java.name, shadowOf(context).nextStartedService.component!!.className)

        // A finishing screen that is paused does not report itself as waiting in the background,
        // unlike the still-waiting screen in the last test.
        controller.pause()
        assertFalse(TelemedHelper.isWaitingListInBackground)
    }

    @Test
    fun answersWithoutAnEntityKeepThePollingGoing() {
        // Answers are swapped while the screen keeps polling, so the map and the call log are
        // shared by the server thread and the test thread.
        val answers = ConcurrentHashMap(mapOf("/Turn/CheckTurn" to """{"statusCode":500,"message":"busy"}"""))
        val calls = CopyOnWriteArrayList<String>()
        val backEnd = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        backEnd.createContext("/") { exchange ->
            calls.add(exchange.requestURI.path)
            // Any other path gets an empty JSON object.
            val body = (answers[exchange.requestURI.path] ?: "{}").toByteArray()
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        backEnd.start()
        // Points the API client at this server instead of the back end.
        TelemedApi.baseUrl = "http://127.0.0.1:${backEnd.address.port}/"
        open("T-100")
        // A second CheckTurn request shows that the screen kept polling after an answer with no
        // entity.
        waitUntil { calls.count { it == "/Turn/CheckTurn" } == 2 }

        answers["/Turn/CheckTurn"] = """{"statusCode":0,"responseEntity":{"TakenByMedicalSpecialist":true}}"""
        answers["/Turn/DoctorInfo"] = """{"statusCode":500}"""
        // The turn is now taken but doctor info keeps failing. A second request shows that it is
        // retried, while the screen already says it is this patient's turn.
        waitUntil { calls.count { it == "/Turn/DoctorInfo" } == 2 }
        assertTrue(shown(activity.txtvIsYourTurn))
        backEnd.stop(0)
    }

    @Test
    fun unknownTurnAlertsClearsTheStoredTokenAndOpensTheFinalScreen() {
        val preferences = context.getSharedPreferences(SharedPreferencesManager.PREFERENCES, Activity.MODE_PRIVATE)
        preferences.edit().putString(SharedPreferencesManager.KEY_TURN_TOKEN, "T-999").commit()
        open("T-999")
        // T-999 is not a turn the back end knows, so the screen raises an alert.
        waitUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertEquals("", preferences.getString(SharedPreferencesManager.KEY_TURN_TOKEN, null))
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        // The button's handler runs through the main looper, which must be idled before the final
        // screen shows as started.
        shadowOf(activity.mainLooper).idle()
        assertEquals(finalIntent, shadowOf(activity).nextStartedActivity)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun linksOpenLeaveQueueAndFaqsAndPausingIsReported() {
        open("T-101")
        // The exit link passes on both the turn token and the final intent, so LeaveQueueActivity
        // can open the final screen itself.
        activity.exit_clickable_txtv.performClick()
        val leave = shadowOf(activity).nextStartedActivity
        assertEquals(LeaveQueueActivity::class.java.name, leave.component!!.className)
        assertEquals("T-101", leave.getStringExtra(LeaveQueueActivity.turnTokenKey))
        assertEquals(finalIntent, leave.getParcelableExtra(LeaveQueueActivity.finalActivityIntentKey))

        activity.faq_bottom_layout.performClick()
        val faqs = shadowOf(activity).nextStartedActivity
        assertEquals(FAQsActivity::class.java.name, faqs.component!!.className)
        // Building the FAQ screen from the started intent checks that it opens.
        Robolectric.buildActivity(FAQsActivity::class.java, faqs).setup()

        // Pausing and resuming a screen that is still waiting flips the background flag both ways.
        controller.pause()
        assertTrue(TelemedHelper.isWaitingListInBackground)
        controller.resume()
        assertFalse(TelemedHelper.isWaitingListInBackground)
    }
}
