/*
 * Runs a polling chain on coroutines that takes a waiting-room turn through three stages:
 * checkTurn polls the queue until a specialist takes the turn, getDoctorInfo polls until the
 * doctor record carries a non-empty name, and checkTokbox polls for the video session and token.
 * Each stage posts what it receives to LiveData for observers and starts the next stage by
 * launching a new coroutine. Each launch overwrites the shared job field, so onCleared cancels
 * whichever coroutine was stored last.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.zenneto.telemedsdk.api.DefaultParametersParams
import com.zenneto.telemedsdk.api.TelemedApi
import com.zenneto.telemedsdk.api.dto.GetDoctorTurnToken
import com.zenneto.telemedsdk.api.dto.ParamsCheckTurn
import com.zenneto.telemedsdk.api.dto.ParamsGetDoctorInfo
import com.zenneto.telemedsdk.api.dto.ParamsGetTips
import com.zenneto.telemedsdk.api.dto.ResponseGetTokboxConnection
import com.zenneto.telemedsdk.api.dto.ResponseGetUser
import com.zenneto.telemedsdk.api.dto.ResponseGetUserEntity
import com.zenneto.telemedsdk.api.dto.ResponseList
import com.zenneto.telemedsdk.api.dto.ResponseWaitingRoomQueue
import com.zenneto.telemedsdk.api.telemedbusinessapi.TelemedBusinessApi
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class WaitingRoomViewModel : ViewModel() {
    /**
     * Written by every launch in the chain. Each stage only launches its successor as its final
     * step, so the stored job is the live one.
     */
    private var job: Job? = null

    val waitingRoomQueue = MutableLiveData<WaitingRoomQueue>()
    val doctorInfo = MutableLiveData<ResponseGetUserEntity>()
    val tokboxSessionAndToken = MutableLiveData<SessionAndToken>()
    val tips = MutableLiveData<List<Tip>>()

    fun getTipsFromTelemed(tipParams: ParamsGetTips) {
        // A null response or a null values list leaves tips unchanged.
        TelemedBusinessApi().getTips(tipParams) { tipsResponse ->
            tipsResponse?.values?.let { tips.value = it }
        }
    }

    fun begin(turnToken: String) {
        checkTurn(turnToken)
    }

    private fun checkTurn(turnToken: String) {
        job = viewModelScope.launch {
            var checkTurnResponse: ResponseWaitingRoomQueue? = null
            try {
                Log.d("periodicUpdate", "coroutine checkTurn begin")
                val checkTurnParams = DefaultParametersParams(ParamsCheckTurn(turnToken))
                // A null interface gives a null response, which is handled the same as a failed
                // call.
                checkTurnResponse = TelemedApi.getTelemedApiInterface()?.checkTurn(checkTurnParams)

            } catch (e: Exception) {
                Log.d("periodicUpdate", "EXCEPTION THROWN in CheckStatus: \n ${e.message} \nCause: ${e.cause}")
            }
            Log.d("periodicUpdate", "coroutine checkTurn request finished")

            // A failed or empty response posts nothing, so observers keep the last queue state.
            checkTurnResponse?.responseEntity?.let {
                waitingRoomQueue.postValue(it)
            }

            // A taken turn moves straight to the doctor lookup, with no wait.
            if (checkTurnResponse?.responseEntity?.TakenByMedicalSpecialist == true) getDoctorInfo(turnToken)
            else {
                // Waits the server's suggested seconds, so 5 gives 5000 ms. A missing response or
                // entity gives 10 s. After the wait, polling stops only when the entity reports it
                // is finished.
                val delay = checkTurnResponse?.responseEntity?.SuggestedSecondsToRetry ?: 10
                delay(delay * 1000L)
                Log.d("periodicUpdate", "coroutine checkTurn delay finished")
                // With no response or no entity, keep polling
                if (checkTurnResponse?.responseEntity == null || checkTurnResponse.responseEntity?.isNotFinished() == true) checkTurn(turnToken)
            }
        }
    }

    private fun getDoctorInfo(turnToken: String) {
        job = viewModelScope.launch {
            var doctorInfoResponse: ResponseGetUser? = null
            try {
                Log.d("periodicUpdate", "coroutine getDoctorInfo begin")
                val getDoctorInfoParams = DefaultParametersParams(ParamsGetDoctorInfo(GetDoctorTurnToken(turnToken)))
                doctorInfoResponse = TelemedApi.getTelemedApiInterface()?.getDoctorInfo(getDoctorInfoParams)
            } catch (e: Exception) {
                Log.d("periodicUpdate", "EXCEPTION THROWN in getDoctorInfoRequest:\n ${e.message} \nCause: ${e.cause}")
            }
            Log.d("periodicUpdate", "coroutine getDoctorInfo request finished")
            // As with the queue, a failed lookup or a missing entity leaves doctorInfo unchanged.
            doctorInfoResponse?.responseEntity?.let { doctorInfo.postValue(it) }
            // All four checks must pass, down to a non-empty name. If any one fails, the lookup
            // repeats every 3 s with no limit, and the last posted doctorInfo stays in place.
            if (
                doctorInfoResponse != null &&
                doctorInfoResponse.responseEntity != null &&
                (doctorInfoResponse.responseEntity?.userInfo != null) &&
                (doctorInfoResponse.responseEntity?.userInfo?.name) != null &&
                (doctorInfoResponse.responseEntity?.userInfo?.name?.isNotEmpty() == true)
            ) checkTokbox(turnToken)
            else {
                delay(3000)
                Log.d("periodicUpdate", "coroutine getDoctorInfo delay finished")
                getDoctorInfo(turnToken)
            }
        }
    }

    private fun checkTokbox(turnToken: String) {
        job = viewModelScope.launch {
            var tokboxResponse: ResponseGetTokboxConnection? = null
            try {
                Log.d("periodicUpdate", "coroutine checkTokbox begin")
                // Reuses the queue-check parameter type with the same turn token.
                val checkTokboxParams = DefaultParametersParams(ParamsCheckTurn(turnToken))
                tokboxResponse = TelemedApi.getTelemedApiInterface()?.getTokboxSession(checkTokboxParams)
            } catch (e: Exception) {
                Log.d("periodicUpdate", "EXCEPTION THROWN in checkTokboxRequest:  \n ${e.message} \nCause: ${e.cause}")
            }
            Log.d("periodicUpdate", "coroutine checkTokbox request finished")
            // Status 1019 refreshes tips with default parameters and sends the chain back to queue
            // polling. The doctor lookup then runs again once the turn is taken.
            if (tokboxResponse?.statusCode == 1019) {
                getTipsFromTelemed(ParamsGetTips())
                checkTurn(turnToken)
            } else if (tokboxResponse != null && tokboxResponse.responseEntity?.isNotEmpty() == true) tokboxSessionAndToken.postValue(tokboxResponse.responseEntity)
            else {
                // No usable session, or a failed request, retries every 3 s. Posting a session
                // ends the chain because nothing further is launched.
                delay(3000)
                Log.d("periodicUpdate", "coroutine checkTokbox delay finished")
                checkTokbox(turnToken)
            }
        }
    }

    override fun onCleared() {
        // Cancels before the superclass cleanup, so a pending delay never relaunches a stage once
        // the model is cleared.
        job?.cancel()
        super.onCleared()
    }
}
