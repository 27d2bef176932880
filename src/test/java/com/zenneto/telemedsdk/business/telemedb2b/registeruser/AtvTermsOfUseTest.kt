/*
 * Opens AtvTermsOfUse with a given terms text and checks that the paragraph shows it. It checks
 * that an empty text falls back to the TLM_TERMSOFUSE_PARAGRAPH string resource, and that the back
 * button finishes the screen.
 */
package com.zenneto.telemedsdk.business.telemedb2b.registeruser

import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.utils.LoadingButtonRC
import com.zenneto.telemedsdk.utils.TextViewRC
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AtvTermsOfUseTest {
    private val context = RuntimeEnvironment.getApplication()

    /**
     * setup() takes the activity through create, start and resume, so its views exist when read.
     */
    private fun open(terms: String) =
        Robolectric.buildActivity(AtvTermsOfUse::class.java, AtvTermsOfUse.newIntent(context, terms)).setup().get()

    private fun AtvTermsOfUse.paragraph() = findViewById<TextViewRC>(R.id.tv_terms_of_use_paragraph).text.toString()

    @Test
    fun showsGivenOrConfiguredTermsAndBackCloses() {
        assertEquals("Our own terms", open("Our own terms").paragraph())

        val activity = open("")
        // An empty argument makes the screen show the configured text instead.
        assertEquals(context.getString(R.string.TLM_TERMSOFUSE_PARAGRAPH), activity.paragraph())
        activity.findViewById<LoadingButtonRC>(R.id.btn_terms_of_use_back).performClick()
        // Tapping back calls finish, which shows as isFinishing.
        assertTrue(activity.isFinishing)
    }
}
