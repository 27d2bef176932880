/*
 * Bodies of the login requests: a phone number with its delivery method, or the code to check. The
 * JSON keys are the snake_case property names as written.
 */
package com.zenneto.telemedsdk.api.telemedbusinessapi

/**
 * verify_login holds a PhoneNumberLoginSMS, a PhoneNumberLoginTTS or a CodeVerificationLogin.
 */
class GetLoginCodeParams(val verify_login: Any)

class PhoneNumberLoginSMS(val phone_number: String) {
    /**
     * A fixed property, so Gson sends it in the body next to the number.
     */
    val method = "SMS"
}

class PhoneNumberLoginTTS(val phone_number: String) {
    val method = "TTS"
}

class CodeVerificationLogin(val request_code_id: String?, val phone_number: String, val verification_code: String)

class BusinessFieldsParams

enum class PhoneMethod { SMS, VOICE_CALL }
