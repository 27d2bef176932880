package com.zenneto.telemedsdk

/**
 * Tells the host app whether the waiting list is in the background.
 */
object TelemedHelper {
    /**
     * Only the two methods below change it; the host app can only read it.
     */
    var isWaitingListInBackground = false
        private set

    /**
     * Sets the flag that the host reads through isWaitingListInBackground.
     */
    fun WaitingListMovedToBackground() {
        isWaitingListInBackground = true
    }

    fun WaitingListReturnedToForeground() {
        isWaitingListInBackground = false
    }
}
