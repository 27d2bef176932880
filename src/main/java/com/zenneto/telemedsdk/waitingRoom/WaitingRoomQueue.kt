/*
 * Holds one snapshot of queue status and decides whether its turn has ended.
 */
package com.zenneto.telemedsdk.waitingRoom

class WaitingRoomQueue(
    val TurnStatusCode: String? = null,
    var QtyPatientsBefore: Int = 0,
    var ElapsedPercentual: Int = 0,
    var TakenByMedicalSpecialist: Boolean = false,
    var SuggestedSecondsToRetry: Int = 0
) {

    fun isNotFinished(): Boolean = !isFinished()

    /**
     * With no status code, the turn is finished only when all numbers are 0 and it is not taken.
     * Otherwise, only the four listed codes finish it.
     */
    fun isFinished(): Boolean {
        if (TurnStatusCode == null) {
            if (ElapsedPercentual != 0 || QtyPatientsBefore != 0 || SuggestedSecondsToRetry != 0 || TakenByMedicalSpecialist) {
                return false
            }
            return true
        } else {
            return when (TurnStatusCode) {
                "NewSpecialistRefused" -> true
                "CallFinished" -> true
                "Completed" -> true
                "Abandoned" -> true
                else -> false
            }
        }
    }
}
