/*
 * Shows a confirmation screen for leaving a waiting-room queue. The exit button clears the stored
 * turn token, asks the backend to abandon the turn in a background coroutine, and then always
 * finishes toward the destination Intent given at creation. The continue button only goes back.
 * Callers must build the launch Intent with newIntent so that both extras are present.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.api.DefaultParametersParams
import com.zenneto.telemedsdk.api.TelemedApi
import com.zenneto.telemedsdk.api.dto.ParamsCheckTurn
import com.zenneto.telemedsdk.utils.LoadingButtonRC
import com.zenneto.telemedsdk.utils.SharedPreferencesManager
import com.zenneto.telemedsdk.utils.TelemedActivity
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class LeaveQueueActivity : TelemedActivity() {

    companion object {
        /**
         * IMPORTANT: requires a parameter called finalActivityIntent (of type Intent) which will be delivered to the class when the leave queue process is complete (destination Activity).
         * Creates the Intent to open this activity
         */
        @JvmStatic
        fun newIntent(
            ctx: Context,
            turnToken: String,
            finalActivityIntent: Intent
        ): Intent {
            val intent = Intent(ctx, LeaveQueueActivity::class.java)
            intent.putExtra(turnTokenKey, turnToken)
            intent.putExtra(finalActivityIntentKey, finalActivityIntent)
            // If an instance of this activity is already on top of the stack, it receives this
            // Intent instead of a new instance being stacked.
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            return intent
        }

        const val turnTokenKey = "turnToken"
        const val finalActivityIntentKey = "finalActivityIntent"
    }

    /*
    Properties
     */
    private val finalActivityIntent = lazy { intent.getParcelableExtra<Intent>(finalActivityIntentKey)!! }
    /**
     * A missing extra becomes an empty string, so the abandon request is still sent, just with an
     * empty token.
     */
    private val turnToken = lazy { intent.getStringExtra(turnTokenKey) ?: "" }
    fun getTurnToken() = turnToken.value
    /**
     * Reading this throws if the launch Intent lacks the destination extra, because the lazy
     * getter uses !!.
     */
    fun getFinalActivityIntent() = finalActivityIntent.value


    /*
    Activity lifecycle methods
     */
    override fun getFragmentContainerId(): Int { return 0 }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_leave_queue_b2b)

        findViewById<LoadingButtonRC>(R.id.btnExit).setOnClickListener {
            abandonTurn()
        }

        findViewById<LoadingButtonRC>(R.id.btnContinueCall).setOnClickListener {
            // Continuing only leaves this screen. Nothing is cleared or sent.
            onBackPressed()
        }
    }

    /*
    Backend Logic
     */
    fun abandonTurn() {
        //deleting turnToken
        SharedPreferencesManager().setTurnToken(this, "")

        // COROUTINE
        GlobalScope.launch {
            try {
                // The token comes from the launch extra, not from preferences, so clearing the
                // stored copy just before does not affect the request.
                val turnToken = getTurnToken()
                val paramObj = DefaultParametersParams(
                    turn = ParamsCheckTurn(
                        token = turnToken
                    )
                )

                // When the API interface is null, the call is skipped and both logged fields print
                // as null.
                val response = TelemedApi.telemedApiInterface?.abandonTurn(paramObj)
                Log.d("rta", "${response?.statusCode} ${response?.message}")

            } catch (e: Exception) {
                // Failures are only logged. The finally block still moves on to the destination.
                Log.d("periodicUpdate", "EXCEPTION THROWN in abandonTurn: \n ${e.message} \nCause: ${e.cause}")
            } finally {
                // going on to the destination activity ("finalActivityIntent")
                finishTelemed(getFinalActivityIntent())

            }
        }
    }

}
