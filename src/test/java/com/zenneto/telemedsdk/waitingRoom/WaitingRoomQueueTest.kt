/*
 * Checks when a WaitingRoomQueue counts as finished. Without a status code, only the all-default
 * value is finished; with a code, only the four terminal codes finish it.
 */
package com.zenneto.telemedsdk.waitingRoom

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class WaitingRoomQueueTest {
    @Test
    fun withoutStatusCodeOnlyAllDefaultsIsFinished() {
        assertTrue(WaitingRoomQueue().isFinished())
        assertFalse(WaitingRoomQueue(QtyPatientsBefore = 3).isFinished())
    }

    @Test
    fun onlyTerminalStatusCodesFinish() {
        for (code in listOf("NewSpecialistRefused", "CallFinished", "Completed", "Abandoned")) {
            // The code serves as the assertion message, naming the case that failed.
            assertTrue(code, WaitingRoomQueue(code).isFinished())
        }
        assertFalse(WaitingRoomQueue("InQueue").isFinished())
    }
}
