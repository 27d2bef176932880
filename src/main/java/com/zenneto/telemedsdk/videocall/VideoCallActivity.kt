/*
 * Builds the intent that opens the call screen; on create it reads the doctor back from that
 * intent to fill the calling text. newIntentDoctorIsWaiting writes four extras, and only
 * KEY_DOCTOR is read here, so the other three are there for whoever reads the intent later.
 */
package com.zenneto.telemedsdk.videocall

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.api.dto.ResponseGetUserEntity
import com.zenneto.telemedsdk.waitingRoom.SessionAndToken

/**
 * The screen of the doctor's video call. The call itself (camera, video service) is not in this
 * project: the screen shows who is calling.
 */
class VideoCallActivity : AppCompatActivity() {

    companion object {
        const val KEY_TURN_TOKEN = "turnToken"
        const val KEY_SESSION_AND_TOKEN = "sessionAndToken"
        const val KEY_DOCTOR = "doctor"
        const val KEY_FINAL_ACTIVITY_INTENT = "finalActivityIntent"

        @JvmStatic
        fun newIntentDoctorIsWaiting(
            ctx: Context,
            turnToken: String,
            sessionAndToken: SessionAndToken,
            doctor: ResponseGetUserEntity,
            finalActivityIntent: Intent
        ): Intent = Intent(ctx, VideoCallActivity::class.java)
            .putExtra(KEY_TURN_TOKEN, turnToken)
            .putExtra(KEY_SESSION_AND_TOKEN, sessionAndToken)
            .putExtra(KEY_DOCTOR, doctor)
            .putExtra(KEY_FINAL_ACTIVITY_INTENT, finalActivityIntent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_video_call)
        // Precondition: the intent comes from newIntentDoctorIsWaiting, which stores the
        // Serializable doctor under KEY_DOCTOR.
        val doctor = (intent.getSerializableExtra(KEY_DOCTOR) as ResponseGetUserEntity).userInfo
        // The name and the last name, in that order, are the format arguments of R.string.calling.
        findViewById<TextView>(R.id.txtv_calling).text = getString(R.string.calling, doctor.name, doctor.lastName)
    }
}
