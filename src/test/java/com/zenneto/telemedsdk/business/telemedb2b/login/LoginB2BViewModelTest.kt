/*
 * Runs LoginB2BViewModel against the local back end from startStandIn; each test instance gets its
 * own back end, which is stopped after the test. The helpers start a request and run the main
 * looper until the matching LiveData changes. For codes, they also ask the back end which code it
 * sent. The tests cover the resend countdown, the four validation outcomes and the registration
 * form fields.
 */
package com.zenneto.telemedsdk.business.telemedb2b.login

import android.os.Looper
import com.zenneto.telemedsdk.api.TelemedApi
import com.zenneto.telemedsdk.api.telemedbusinessapi.PhoneMethod
import com.zenneto.telemedsdk.business.telemedb2b.registeruser.BusinessFormField
import com.zenneto.telemedsdk.startStandIn
import com.zenneto.telemedsdk.utils.IInputable.InputType
import com.zenneto.telemedsdk.waitUntil
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class LoginB2BViewModelTest {
    /**
     * Starting the back end also points TelemedApi.baseUrl at it, so the view model's requests go
     * there.
     */
    private val standIn = startStandIn()
    private val viewModel = LoginB2BViewModel()
    /**
     * Every timer value the view model posts, in order, once a test observes timerLiveData.
     */
    private val timer = mutableListOf<ResendCodeTimerData>()

    @After
    fun stop() = standIn.stop()

    private fun requestCode(phone: String, method: PhoneMethod = PhoneMethod.SMS): String {
        // Compared by identity, so even an equal new value counts as the answer having arrived.
        val before = viewModel.userLiveData.value
        viewModel.getCodeRequest(phone, method)
        // With Duration.ZERO the looper runs posted work without moving its clock, so the
        // countdown does not advance while the test waits.
        waitUntil(Duration.ZERO) { viewModel.userLiveData.value !== before }
        // Reads the code that the back end issued under this request id, as the phone's owner
        // would receive it.
        return standIn.sentCode(viewModel.userLiveData.value!!.requestCodeID!!)!!
    }

    private fun validate(code: String): CodeValidationStatus {
        // Cleared first, so the wait below ends only on this call's answer.
        viewModel.validationStatus.value = null
        viewModel.validateCodeRequest(code)
        waitUntil(Duration.ZERO) { viewModel.validationStatus.value != null }
        return viewModel.validationStatus.value!!
    }

    /**
     * Moves the main looper's clock forward and runs the countdown ticks that fall due.
     */
    private fun tick(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    @Test
    fun codeRequestBySmsOrVoiceCallStartsTheResendCountdown() {
        viewModel.timerLiveData.observeForever { timer.add(it) }
        requestCode("5550100")
        assertEquals("5550100", viewModel.userLiveData.value!!.phoneNumber)
        tick(1)
        tick(1)
        // Two one-second steps give two values: first the full two minutes, then one second less.
        assertEquals(listOf(ResendCodeTimerData("02:00", false), ResendCodeTimerData("01:59", false)), timer)

        val firstRequest = viewModel.userLiveData.value!!.requestCodeID
        requestCode("5550100", PhoneMethod.VOICE_CALL)
        // A new request gets a new request id, even for the same phone.
        assert(viewModel.userLiveData.value!!.requestCodeID != firstRequest)
        timer.clear()
        tick(1)
        // The second request restarts the countdown from 02:00, and exactly one value follows the
        // first step.
        assertEquals(ResendCodeTimerData("02:00", false), timer.single())
        tick(120)
        // After 120 more seconds the countdown ends with an empty text and finished set.
        assertEquals(ResendCodeTimerData("", true), timer.last())
    }

    @Test
    fun codeValidationTellsUserNewUserWrongCodeAndFailure() {
        val code = requestCode("5550100")
        val user = validate(code)
        assertEquals(Status.USER, user.status)
        // The back end's data links this phone to the user with id 41.
        assertEquals(41, user.businessUser!!.id)

        // A phone with no user gives REGISTERUSER, with no error text and no user.
        assertEquals(CodeValidationStatus(Status.REGISTERUSER, null, null), validate(requestCode("5550199")))

        // Picks a code that is sure to differ from the one sent.
        val invalid = validate(if (code == "000000") "000001" else "000000")
        assertEquals(Status.INVALIDCODE, invalid.status)
        assertEquals("The code is not valid for this phone", invalid.errorText)

        // With the back end stopped the request fails, and the view model reports SERVICEFAILURE
        // with nothing else.
        standIn.stop()
        assertEquals(CodeValidationStatus(Status.SERVICEFAILURE, null, null), validate(code))
    }

    @Test
    fun businessFormFieldsArriveTypedAndFailureGivesNone() {
        viewModel.getUserBusinessFormList()
        waitUntil(Duration.ZERO) { viewModel.userBusinessFieldsFormData.value != null }
        val fields: List<BusinessFormField> = viewModel.userBusinessFieldsFormData.value!!
        assertEquals(
            listOf(InputType.AC_TEXT, InputType.AC_NUMBER, InputType.AC_DATE_TIME, InputType.AC_OPTIONS),
            fields.map { it.getInputType() })
        assertEquals(listOf(true, true, false, true), fields.map { it.isInputRequired() })
        assertEquals(listOf(true, false, true, true), fields.map { it.isEditable() })
        // The fourth field's options arrive in the server's order.
        assertEquals(linkedMapOf("F" to "Female", "M" to "Male"), fields[3].getOptions())

        // No server listens on this port, so the request fails. The next test's startStandIn sets
        // baseUrl again.
        TelemedApi.baseUrl = "http://127.0.0.1:9/"
        viewModel.userBusinessFieldsFormData.value = null
        viewModel.getUserBusinessFormList()
        waitUntil(Duration.ZERO) { viewModel.userBusinessFieldsFormData.value != null }
        // A failed fields request yields an empty list, not null.
        assertEquals(emptyList<BusinessFormField>(), viewModel.userBusinessFieldsFormData.value)
    }
}
