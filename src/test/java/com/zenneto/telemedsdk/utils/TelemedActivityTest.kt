/*
 * Checks TelemedActivity's fragment navigation and its transition animations through a minimal
 * host activity run under Robolectric. FragmentHostActivity supplies the container view and its
 * id, which openFragment and returnToPrevious then rely on. Each test builds a fresh host, drives
 * it, and reads the result back from the fragment manager or from the activity's shadow.
 */
package com.zenneto.telemedsdk.utils

import android.os.Bundle
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.utils.TelemedActivity.TipoDeTransicion
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TelemedActivityTest {
    class FragmentHostActivity : TelemedActivity() {
        /**
         * The id 42 returned here must equal the FrameLayout's id set in onCreate, or the
         * fragments have no container to go into.
         */
        override fun getFragmentContainerId() = 42

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            setContentView(FrameLayout(this).apply { id = 42 })
        }
    }

    @Test
    fun fragmentsOpenWithOrWithoutBackStackAndReturnPopsThenFinishes() {
        val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
        val fragments = activity.supportFragmentManager
        val first = Fragment()
        val second = Fragment()
        activity.openFragment(first, false, TipoDeTransicion.NINGUNA)
        // Commits are asynchronous, so pending transactions are run before the manager is
        // inspected.
        fragments.executePendingTransactions()
        activity.openFragment(second, true, TipoDeTransicion.ENTRAR_DERECHA)
        fragments.executePendingTransactions()
        assertSame(second, fragments.findFragmentById(42))
        // Only the second fragment went onto the back stack, which gives one entry.
        assertEquals(1, fragments.backStackEntryCount)

        activity.returnToPrevious()
        fragments.executePendingTransactions()
        assertSame(first, fragments.findFragmentById(42))
        assertFalse(activity.isFinishing)
        // With the back stack now empty, returning finishes the activity instead, at once and with
        // no transaction to run.
        activity.returnToPrevious()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun transitionsUseTheirAnimations() {
        val activity = Robolectric.buildActivity(FragmentHostActivity::class.java).setup().get()
        val expected = mapOf(
            TipoDeTransicion.NINGUNA to (R.anim.no_animation to R.anim.no_animation),
            TipoDeTransicion.ENTRAR_DERECHA to (R.anim.enter_from_right to R.anim.exit_to_left),
            TipoDeTransicion.ENTRAR_IZQUIERDA to (R.anim.enter_from_left to R.anim.exit_to_right),
            TipoDeTransicion.ENTRAR_ABAJO to (R.anim.enter_from_bottom to R.anim.no_animation),
            TipoDeTransicion.APARECER to (R.anim.fade_in to R.anim.fade_out)
        )
        // Each transition is applied to the same activity, and the shadow keeps only the last
        // pending enter and exit resources, so each pair is checked right after its own call; for
        // example, ENTRAR_ABAJO slides in from the bottom and leaves the old screen without
        // animation.
        for ((transition, animations) in expected) {
            activity.animarTransicion(transition)
            val shadow = shadowOf(activity)
            assertEquals(animations, shadow.pendingTransitionEnterAnimationResourceId to shadow.pendingTransitionExitAnimationResourceId)
        }
    }
}
