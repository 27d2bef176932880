package com.zenneto.telemedsdk.api.telemedbusinessapi

/**
 * The answer to a login code check: status 0 when the code was accepted; businessUserInfo stays
 * null while the phone has no user.
 */
open class ResponseEntity(
    val status: Int = -1,
    val error_text: String? = null,
    val businessUserInfo: BusinessUserInfo? = null
)

/**
 * Every parameter has a default, so Kotlin adds a no-argument constructor. Gson uses it, and
 * status stays -1 when the answer lacks it.
 */
class BusinessUserInfo(val id: Int, val idBusinessUser: Int)

/**
 * A user who logged in; validateLoginCode parses its answer into this class.
 */
class BusinessUser : ResponseEntity() {
    /**
     * 0 when businessUserInfo is null.
     */
    val id: Int get() = businessUserInfo?.id ?: 0
}
