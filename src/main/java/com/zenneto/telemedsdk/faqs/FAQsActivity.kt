/*
 * Shows the FAQ layout and does nothing else; callers open it with the intent from newIntent.
 */
package com.zenneto.telemedsdk.faqs

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenneto.telemedsdk.R

/**
 * The frequently asked questions, as a plain text page.
 */
class FAQsActivity : AppCompatActivity() {

    companion object {
        /**
         * Lets Java callers write FAQsActivity.newIntent(ctx) without naming Companion.
         */
        @JvmStatic
        fun newIntent(ctx: Context) = Intent(ctx, FAQsActivity::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_faqs)
    }
}
