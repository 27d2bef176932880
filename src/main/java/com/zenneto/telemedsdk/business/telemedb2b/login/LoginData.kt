package com.zenneto.telemedsdk.business.telemedb2b.login

import com.zenneto.telemedsdk.api.telemedbusinessapi.BusinessUser

/**
 * requestCodeID is null when the server gave no id for the request.
 */
data class UserLoginData(val phoneNumber: String, val requestCodeID: String?)

data class CodeValidationStatus(val status: Status, val errorText: String?, val businessUser: BusinessUser?)

/**
 * USER: accepted code with a user. REGISTERUSER: accepted code with no user yet. INVALIDCODE:
 * rejected code. SERVICEFAILURE: no answer.
 */
enum class Status { USER, REGISTERUSER, INVALIDCODE, SERVICEFAILURE }

/**
 * The time left before a new code may be asked for, as mm:ss; finished once it ran out.
 */
data class ResendCodeTimerData(val timer: String, val finished: Boolean)
