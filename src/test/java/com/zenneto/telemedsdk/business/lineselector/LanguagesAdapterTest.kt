/*
 * Drives both line adapters through a real RecyclerView under Robolectric: the plain adapter
 * titles rows by language, the B2B one by speciality. The test checks that the inactive line is
 * faded. It checks that a tap makes the tapped row the only checked one. It also checks that
 * getSelectedLine returns a line only while the checked line is active.
 */
package com.zenneto.telemedsdk.business.lineselector

import android.view.View
import android.widget.CheckedTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.zenneto.telemedsdk.api.telemedbusinessapi.WaitingLine
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LanguagesAdapterTest {
    private fun lines() = listOf(
        WaitingLine(1, Language = "Spanish", MedicalSpeciality = "General", IsActive = true),
        WaitingLine(2, Language = "English", MedicalSpeciality = "Pediatrics", IsActive = false)
    )

    /**
     * The RecyclerView creates no child rows until it is measured and laid out. Doing this again
     * after each tap picks up the adapter's changes before the rows are read.
     */
    private fun rows(recycler: RecyclerView): List<CheckedTextView> {
        recycler.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY))
        recycler.layout(0, 0, 480, 800)
        return (0 until recycler.childCount).map { recycler.getChildAt(it) as CheckedTextView }
    }

    @Test
    fun tappedRowBecomesTheOnlyDefaultAndOnlyAnActiveOneIsSelected() {
        val adapter = LanguagesAdapter(lines())
        val b2bAdapter = LanguagesAdapterB2B(lines())
        // Bound method references let one loop query whichever adapter is under test.
        val cases = listOf(
            Triple(adapter, listOf("Spanish", "English"), adapter::getSelectedLine),
            Triple(b2bAdapter, listOf("General", "Pediatrics"), b2bAdapter::getSelectedLine)
        )
        for ((rowsAdapter, titles, selected) in cases) {
            // A fresh RecyclerView for each adapter keeps the two cases apart.
            val recycler = RecyclerView(RuntimeEnvironment.getApplication())
            recycler.layoutManager = LinearLayoutManager(recycler.context)
            recycler.adapter = rowsAdapter
            assertEquals(titles, rows(recycler).map { it.text.toString() })
            assertEquals(listOf(1f, 0.4f), rows(recycler).map { it.alpha })
            // No row is checked yet, so there is no selection.
            assertNull(selected())

            rows(recycler)[0].performClick()
            assertEquals(listOf(true, false), rows(recycler).map { it.isChecked })
            assertEquals(1, selected()!!.IdWaitingLine)

            rows(recycler)[1].performClick()
            assertEquals(listOf(false, true), rows(recycler).map { it.isChecked })
            assertNull(selected())
        }
    }
}
