/*
 * Runs the waiting room for one queued turn. It reads the patient name, turn token and final
 * intent from the launching intent, then observes the view model's queue, doctor, tips and
 * video-session LiveData and updates the screen as each one changes. Queue updates either drive
 * the circular progress views or, once the turn is finished, show an alert that leads to the final
 * intent. Tips rotate through a Runnable that reposts itself on the activity's Handler, and it is
 * stopped whenever the tip list is replaced and on destroy. A non-empty session hands off to the
 * video call, and begin(turnToken) runs only after every observer is attached.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.util.Log
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.ResourceConfiguratorHelper
import com.zenneto.telemedsdk.TelemedHelper
import com.zenneto.telemedsdk.api.dto.ParamsGetTips
import com.zenneto.telemedsdk.api.dto.ResponseGetUserEntity
import com.zenneto.telemedsdk.faqs.FAQsActivity
import com.zenneto.telemedsdk.utils.SharedPreferencesManager
import com.zenneto.telemedsdk.utils.TelemedActivity
import com.zenneto.telemedsdk.videocall.VideoCallActivity
import kotlinx.android.synthetic.main.activity_waiting_room_b2b.*

class WaitingRoomActivity : TelemedActivity() {

    companion object {
        private const val KEY_NAME = "patientName"
        private const val KEY_TURN_TOKEN = "turnToken"
        private const val KEY_FINAL_ACTIVITY_INTENT = "finalActivityIntent"

        /**
         * Packs the three extras that the lazy properties below read back. The flags combine
         * NEW_TASK with CLEAR_TASK, so the waiting room starts as the root of a fresh task and any
         * existing task is cleared.
         */
        @JvmStatic
        fun newIntent(
            ctx: Context,
            fixedTurnToken: String,
            patientName: String,
            finalActivityIntent: Intent
        ): Intent {
            val intent = Intent(ctx, WaitingRoomActivity::class.java)
            intent.putExtra(KEY_NAME, patientName)
            intent.putExtra(KEY_TURN_TOKEN, fixedTurnToken)
            intent.putExtra(KEY_FINAL_ACTIVITY_INTENT, finalActivityIntent)
            intent.addFlags(
                Intent.FLAG_ACTIVITY_CLEAR_TOP or
                        Intent.FLAG_ACTIVITY_NEW_TASK or
                        Intent.FLAG_ACTIVITY_CLEAR_TASK
            )
            return intent
        }
    }


    private val waitingRoomViewModel by lazy { ViewModelProviders.of(this).get(WaitingRoomViewModel::class.java) }

    // Like patientName and finalActivityIntent, this uses !! and throws on first access if the
    // extra is missing, so the activity must be launched with an intent built by newIntent.
    val turnToken by lazy { intent.getStringExtra(KEY_TURN_TOKEN)!! }

    private val patientName: String by lazy { intent.getStringExtra(KEY_NAME)!! }
    private val finalActivityIntent by lazy { intent.getParcelableExtra<Intent>(KEY_FINAL_ACTIVITY_INTENT)!! }


    override fun getFragmentContainerId(): Int = 0

    val handler = Handler()
    var currentPage = 0

    // Each run shows currentPage, advances it and reposts itself after SWITCH_VIEW_TIME. At
    // Int.MAX_VALUE it wraps to 0 instead of overflowing: it shows page 0, then 1, 2, and so on.
    private val update = object : Runnable {
        override fun run() {
            this@WaitingRoomActivity.tips_viewpager.setCurrentItem(currentPage, true)

            if (currentPage == Int.MAX_VALUE) {
                currentPage = 0
            } else {
                currentPage++
            }
            handler.postDelayed(this, this@WaitingRoomActivity.tips_viewpager.SWITCH_VIEW_TIME.toLong())
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(R.layout.activity_waiting_room_b2b)

        val patientNameTxt = ResourceConfiguratorHelper.getString(applicationContext, "TLM_WAITINGROOM_LABEL2_SUBTITLE")+" "+patientName
        patient_name_txtv.setText(patientNameTxt)

        waitingRoomViewModel.getTipsFromTelemed(ParamsGetTips())

        tips_viewpager.adapter = TipsPagerAdapter(this)
        // A finished turn shows the invalid-turn alert. Any other snapshot first makes the
        // progress views visible, and refreshCircleQueue then hides whichever of them do not
        // apply.
        waitingRoomViewModel.waitingRoomQueue.observe(this, Observer<WaitingRoomQueue> {
            if (it.isFinished()) {
                //Turn is invalid
                showInvalidTurnAlert()
            } else {
                initCircleLoading()
                refreshCircleQueue(it)
            }
        })

        // Replaces the tips with a single assigned-medic tip. Because that list has one entry, the
        // tips observer does not restart rotation.
        waitingRoomViewModel.doctorInfo.observe(this, Observer<ResponseGetUserEntity> {
            val doctorName = getString(R.string.assigned_medic) + " " + it.userInfo.name + " " + it.userInfo.lastName
            val doctorLabel = getString(R.string.in_a_moment_yout_medic_will)

            val assignedMedicTip = Tip(doctorName, doctorLabel)

            waitingRoomViewModel.tips.postValue(listOf(assignedMedicTip))
        })

        waitingRoomViewModel.tips.observe(this, Observer<List<Tip>> {

            // The pending rotation is cancelled before the adapter is swapped, so it never pages
            // through the old list.
            handler.removeCallbacks(update)

            tips_viewpager.adapter = TipsPagerAdapter(this)
            (tips_viewpager.adapter as TipsPagerAdapter).resetAdapter(it)
            tips_viewpager.setCurrentItem(0)
            // Rotation runs only when there is more than one tip. A single tip stays on page 0.
            if (it.size > 1) {
                update.run()
            }
        })

        waitingRoomViewModel.tokboxSessionAndToken.observe(this, Observer<SessionAndToken> { sessionAndToken ->
            Log.d("TOKBOX", "Session: ${sessionAndToken.idSession} Token: ${sessionAndToken.token}")
            // doctorInfo.value!! requires the doctor info to have arrived before a non-empty
            // session does, or this throws.
            if (sessionAndToken.isNotEmpty()) {
                startActivity(
                    VideoCallActivity.newIntentDoctorIsWaiting(
                        this,
                        turnToken,
                        sessionAndToken,
                        waitingRoomViewModel.doctorInfo.value!!,
                        finalActivityIntent
                    )
                )
                RingtonePlayingService.start(this)
                // Finishing removes the waiting room from the back stack once the call screen
                // takes over.
                finish()
            }
        })

        exit_clickable_txtv.setOnClickListener {
            startActivity(
                LeaveQueueActivity.newIntent(
                    this,
                    turnToken,
                    finalActivityIntent
                )
            )
        }

        faq_bottom_layout.setOnClickListener {
            startActivity(FAQsActivity.newIntent(this))
        }
        // Called after all observers are registered.
        waitingRoomViewModel.begin(turnToken)
    }

    private fun initCircleLoading() {
        txtv_patients_on_hold.visibility = View.VISIBLE
        patient_number_txtv.visibility = View.VISIBLE
        circle_progressbar.visibility = View.VISIBLE
    }

    // There are three states. If taken, the circle fills and shows "your turn". If 0 or fewer
    // patients are ahead, the circle fills and shows "you are next". Otherwise the count shows and
    // the circle animates from its current percent to ElapsedPercentual, for example 3 ahead and
    // 40 elapsed shows "3" and animates to 40.
    private fun refreshCircleQueue(waitingRoomQueue: WaitingRoomQueue) {
        if (waitingRoomQueue.TakenByMedicalSpecialist) {
            patient_number_txtv.visibility = View.GONE
            txtv_patients_on_hold.visibility = View.GONE
            circle_progressbar.percent = 100.0f
            txtvIsYourTurn.visibility = View.VISIBLE
            txtvYouAreNext.visibility = View.GONE
        } else if (waitingRoomQueue.QtyPatientsBefore <= 0) {
            patient_number_txtv.visibility = View.GONE
            txtv_patients_on_hold.visibility = View.GONE
            txtvIsYourTurn.visibility = View.GONE
            circle_progressbar.percent = 100.0f
            txtvYouAreNext.visibility = View.VISIBLE
        } else {
            patient_number_txtv.visibility = View.VISIBLE
            txtv_patients_on_hold.visibility = View.VISIBLE
            txtvIsYourTurn.visibility = View.GONE
            txtvYouAreNext.visibility = View.GONE
            patient_number_txtv.setText(waitingRoomQueue.QtyPatientsBefore.toString())
            circle_progressbar.drawGradually(
                circle_progressbar.percent,
                waitingRoomQueue.ElapsedPercentual
            )
        }
    }

    private fun showInvalidTurnAlert() {
        // The stored turn token is blanked before the alert. The dialog cannot be cancelled, so
        // the OK button is the only way out.
        SharedPreferencesManager()
            .setTurnToken(this, "")
        AlertDialog.Builder(this)
            .setTitle(R.string.invalidturnalert_title)
            .setMessage(R.string.invalidturnalert_message)
            .setCancelable(false)
            .setPositiveButton(R.string.alert_okbutton) { _, _ ->
                startActivity(finalActivityIntent)
                finish()
            }
            .create().show()
    }

    override fun onResume() {
        super.onResume()
        TelemedHelper.WaitingListReturnedToForeground()
    }

    override fun onPause() {
        // The background event is reported when there is no session value or it is empty. It is
        // not reported when a real session is leading to the video call.
        if (waitingRoomViewModel.tokboxSessionAndToken.value != null && waitingRoomViewModel.tokboxSessionAndToken.value.isNullOrEmpty()){
            TelemedHelper.WaitingListMovedToBackground()
        } else if (waitingRoomViewModel.tokboxSessionAndToken.value == null){
            TelemedHelper.WaitingListMovedToBackground()
        }
        super.onPause()
    }

    override fun onDestroy() {
        // Removes any pending rotation so the Runnable stops touching tips_viewpager after
        // destroy.
        handler.removeCallbacks(update)
        super.onDestroy()
    }
}
