/*
 * Checks that a WaitingLine survives a write to and a read from a Parcel, with null strings and
 * each flag both true and false.
 */
package com.zenneto.telemedsdk.api.telemedbusinessapi

import android.os.Parcel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class WaitingLineTest {
    @Test
    fun parcelRoundTripKeepsNullStringsAndBothFlags() {
        val lines = listOf(
            WaitingLine(7, Business = null, Language = "Spanish", MedicalSpeciality = null, IsActive = true, IsDefault = false, CurrentUICulture = "es-MX"),
            WaitingLine(8, Information = null, IsActive = false, IsDefault = true)
        )
        for (line in lines) {
            val parcel = Parcel.obtain()
            line.writeToParcel(parcel, 0)
            // Rewinds the parcel; otherwise reading would start after the written data.
            parcel.setDataPosition(0)
            assertEquals(line, WaitingLine.createFromParcel(parcel))
        }
    }
}
