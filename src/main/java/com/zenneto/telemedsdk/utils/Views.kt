/*
 * Two views that add nothing to their AppCompat bases. Layouts and tests can name them by type,
 * and both keep the two-argument constructor that inflation needs.
 */
package com.zenneto.telemedsdk.utils

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatTextView

class TextViewRC(context: Context, attrs: AttributeSet?) : AppCompatTextView(context, attrs)

class LoadingButtonRC(context: Context, attrs: AttributeSet?) : AppCompatButton(context, attrs)
