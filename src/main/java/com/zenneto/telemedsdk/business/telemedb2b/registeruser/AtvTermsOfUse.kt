/*
 * Shows a terms-of-use text screen. Callers build the launching Intent with newIntent, which
 * stores the text under KEY_TERMS_STRING. onCreate reads that text back lazily to fill the
 * paragraph view, and uses the configured resource string instead when the passed text is empty.
 */
package com.zenneto.telemedsdk.business.telemedb2b.registeruser

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.ResourceConfiguratorHelper
import com.zenneto.telemedsdk.utils.LoadingButtonRC
import com.zenneto.telemedsdk.utils.TextViewRC

class AtvTermsOfUse : AppCompatActivity() {

    companion object {
        const val KEY_TERMS_STRING = "KEY_TERMS_STRING"

        @JvmStatic
        fun newIntent(ctx: Context, termsOfUseString: String): Intent {
            val intent = Intent(ctx, AtvTermsOfUse::class.java)

            intent.putExtra(KEY_TERMS_STRING, termsOfUseString)

            return intent
        }
    }

    /**
     * Read on first access, which happens in onCreate, so the launching intent is already
     * available by then.
     */
    private val termsOfUseString: String by lazy {
        intent.getStringExtra(KEY_TERMS_STRING)!!
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_terms_of_use)

        if (termsOfUseString.isNotEmpty()) {
            findViewById<TextViewRC>(R.id.tv_terms_of_use_paragraph).text = termsOfUseString
        } else {
            findViewById<TextViewRC>(R.id.tv_terms_of_use_paragraph).text = ResourceConfiguratorHelper.getString(applicationContext, "TLM_TERMSOFUSE_PARAGRAPH")
        }

        findViewById<LoadingButtonRC>(R.id.btn_terms_of_use_back).setOnClickListener { returnToPrevious() }
    }

    /**
     * Closes this screen and returns to whatever launched it; no result is passed back.
     */
    fun returnToPrevious() {
        finish()
    }
}
