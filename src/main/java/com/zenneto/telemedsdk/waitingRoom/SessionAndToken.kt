package com.zenneto.telemedsdk.waitingRoom

import java.io.Serializable

/**
 * The video session that the doctor opened, and the patient's token for it.
 */
data class SessionAndToken(val idSession: String?, val token: String?) : Serializable {
    /**
     * True only when both the session id and the token are non-empty.
     */
    fun isNotEmpty() = !idSession.isNullOrEmpty() && !token.isNullOrEmpty()
}

/**
 * Declared on a nullable receiver, so it can be called on null; it is true for null or when either
 * part is empty.
 */
fun SessionAndToken?.isNullOrEmpty() = this == null || !isNotEmpty()
