/*
 * ViewModel for a phone-code login flow. getCodeRequest sends the phone number for an SMS or voice
 * code, stores the returned request id with the number in userLiveData, and starts the resend
 * countdown. validateCodeRequest then sends the pin with that stored id and number, and
 * getUserStatus turns the response into a status on validationStatus. getUserBusinessFormList
 * loads the form fields separately. Every result arrives in an API callback and reaches observers
 * through postValue.
 */
package com.zenneto.telemedsdk.business.telemedb2b.login

import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.zenneto.telemedsdk.api.telemedbusinessapi.BusinessFieldsParams
import com.zenneto.telemedsdk.api.telemedbusinessapi.BusinessUser
import com.zenneto.telemedsdk.api.telemedbusinessapi.CodeVerificationLogin
import com.zenneto.telemedsdk.api.telemedbusinessapi.GetLoginCodeParams
import com.zenneto.telemedsdk.api.telemedbusinessapi.PhoneMethod
import com.zenneto.telemedsdk.api.telemedbusinessapi.PhoneNumberLoginSMS
import com.zenneto.telemedsdk.api.telemedbusinessapi.PhoneNumberLoginTTS
import com.zenneto.telemedsdk.api.telemedbusinessapi.ResponseEntity
import com.zenneto.telemedsdk.api.telemedbusinessapi.TelemedBusinessApi
import com.zenneto.telemedsdk.business.telemedb2b.registeruser.BusinessFormField

import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

import retrofit2.Call

class LoginB2BViewModel : ViewModel() {
    var userLiveData = MutableLiveData<UserLoginData>()
    val validationStatus: MutableLiveData<CodeValidationStatus> = MutableLiveData()
    /**
     * Countdown length in seconds, passed to setTimer after each successful code request: 120
     * gives a first display of "02:00".
     */
    val timeInSeconds = 120
    var timerLiveData = MutableLiveData<ResendCodeTimerData>()
    var userBusinessFieldsFormData: MutableLiveData<List<BusinessFormField>> = MutableLiveData()

    /**
     * Holds the running countdown so that a new setTimer call can cancel it first.
     */
    var job: Job? = null
    var telephone = ""
    /**
     * Kept so that a fresh code request can cancel a validation still in flight for the previous
     * code.
     */
    var validateRequest: Call<*>? =null

    /**
     * Only SMS and VOICE_CALL are handled; any other PhoneMethod sends nothing and changes no
     * state.
     */
    fun getCodeRequest(phoneNumber: String, phoneMethod: PhoneMethod) {
        if(phoneMethod==PhoneMethod.SMS){
            val verifyLogin =
                PhoneNumberLoginSMS(phone_number=phoneNumber)
            telephone = phoneNumber
            val getLoginCodeParams= GetLoginCodeParams(verify_login=verifyLogin)
            TelemedBusinessApi().getLoginCode(getLoginCodeParams) {requestCodeID ->
                Log.d("TelemedB2B","getLoginCode Response RequestCodeID: "+requestCodeID.toString())
                setTimer(timeInSeconds)
                userLiveData.postValue(UserLoginData(phoneNumber, requestCodeID))
                // Runs after the new request id is posted, so a pending check of the old code is
                // dropped.
                validateRequest?.cancel()
            }
        }else if(phoneMethod==PhoneMethod.VOICE_CALL){
            val verifyLogin =
                PhoneNumberLoginTTS(phone_number = phoneNumber)
            telephone = phoneNumber
            val getLoginCodeParams= GetLoginCodeParams(verify_login=verifyLogin)
            TelemedBusinessApi().getLoginCode(getLoginCodeParams) { requestCodeID ->
                Log.d("TelemedB2B","getLoginCode VoiceCall Response RequestCodeID: "+requestCodeID.toString())
                setTimer(timeInSeconds)
                userLiveData.postValue(UserLoginData(phoneNumber, requestCodeID))
                validateRequest?.cancel()
            }
        }
    }

    /**
     * userLiveData.value must already hold a posted getCodeRequest result; otherwise the !! below
     * throws.
     */
    fun validateCodeRequest(pinCode: String) {
        val codeVerificationLogin = CodeVerificationLogin(
            request_code_id = userLiveData.value!!.requestCodeID,
            phone_number = userLiveData.value!!.phoneNumber,
            verification_code = pinCode
        )
        val getLoginCodeParams= GetLoginCodeParams(verify_login=codeVerificationLogin)
        validateRequest = TelemedBusinessApi().validateLoginCode(getLoginCodeParams) { responseEntity ->
            getUserStatus(responseEntity)
        }
    }
    /**
     * A null response posts SERVICEFAILURE. A nonzero status posts INVALIDCODE with error_text.
     * Status 0 with no user info posts REGISTERUSER. Status 0 with user info whose id and
     * idBusinessUser are both nonzero posts USER. Status 0 with user info where either id is 0
     * posts nothing.
     */
    fun getUserStatus(responseEntity:ResponseEntity?){
        if (responseEntity != null) {
            if (responseEntity.status == 0) {
                if (responseEntity.businessUserInfo!=null)
                    if (responseEntity.businessUserInfo?.id != 0 && responseEntity.businessUserInfo?.idBusinessUser != 0) {
                   validationStatus.postValue(
                        CodeValidationStatus(
                            Status.USER,
                            responseEntity.error_text,
                            responseEntity as BusinessUser?
                        )
                    )
                }
                // No user info yet: the phone number still has to be registered
                if (responseEntity.businessUserInfo==null)
                    validationStatus.postValue(
                        CodeValidationStatus(
                            Status.REGISTERUSER,
                            responseEntity.error_text,
                            null
                        )
                    )
            }
            else validationStatus.postValue(
                CodeValidationStatus(
                    Status.INVALIDCODE,
                    responseEntity.error_text,
                    null
                )
            )
        }else validationStatus.postValue(
                CodeValidationStatus(
                    Status.SERVICEFAILURE,
                    null,
                    null
                )
            )
    }

    fun getUserBusinessFormList() {
        val businessFieldsParams = BusinessFieldsParams()
        // A null or empty response posts an empty list, so observers still get a value.
        TelemedBusinessApi().getBusinessFields(businessFieldsParams) { businessUserFieldsResponse ->
            if(!businessUserFieldsResponse.isNullOrEmpty()) {
                userBusinessFieldsFormData.postValue(businessUserFieldsResponse)
            }else {
                userBusinessFieldsFormData.postValue(listOf())
            }
        }
    }

    fun setTimer(timerCount: Int) {
        // Shadows the parameter with a mutable copy that the coroutine decrements.
        var timerCount = timerCount
        // Cancelling first keeps one countdown posting at a time.
        if (job != null) {
            if (job!!.isActive)
                job!!.cancel()
        }
        // Counts down once per second, posting the remaining time as mm:ss
        job = viewModelScope.launch() {
            while (timerCount > 0) {
                val minutes = timerCount / 60
                val seconds = timerCount % 60
                // The text is formatted before the delay and decrement. For a start of 120, the
                // first post comes after one second and shows "02:00". When timerCount is 1, the
                // loop posts "00:01" and leaves at 0.
                val timeFormatted = String.format("%02d:%02d", minutes, seconds)
                delay(1000)
                --timerCount
                Log.d("periodicUpdate", "coroutine timer: $timerCount")
                timerLiveData.postValue(
                    ResendCodeTimerData(timer = timeFormatted,false)
                )
            }
            // Posts the finished state with an empty text and true. A start of 0 posts this
            // immediately, while a negative start posts nothing.
            if(timerCount==0){
                timerLiveData.postValue(ResendCodeTimerData("",true))
            }
        }
    }
}
