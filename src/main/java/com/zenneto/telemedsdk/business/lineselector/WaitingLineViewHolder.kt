package com.zenneto.telemedsdk.business.lineselector

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CheckedTextView
import androidx.recyclerview.widget.RecyclerView
import com.zenneto.telemedsdk.R
import com.zenneto.telemedsdk.api.telemedbusinessapi.WaitingLine

/**
 * A row of the waiting lines: checked when the line is the default one, faded when it is not
 * active; a tap calls onClick.
 */
open class WaitingLineViewHolder(inflater: LayoutInflater, parent: ViewGroup) :
    RecyclerView.ViewHolder(inflater.inflate(R.layout.item_waiting_line, parent, false)) {

    /**
     * Overridden by the business row to show another field.
     */
    protected open fun title(line: WaitingLine) = line.Language

    fun bind(line: WaitingLine, onClick: () -> Unit) {
        // The root of item_waiting_line must be a CheckedTextView, or this cast throws.
        val row = itemView as CheckedTextView
        row.text = title(line)
        row.isChecked = line.IsDefault
        // Inactive lines stay visible at 0.4 alpha and can still be tapped.
        row.alpha = if (line.IsActive) 1f else 0.4f
        // Set on every bind, because holders are reused for other lines.
        row.setOnClickListener { onClick() }
    }
}

/**
 * The business row shows the line's medical speciality.
 */
class WaitingLineViewHolderB2B(inflater: LayoutInflater, parent: ViewGroup) : WaitingLineViewHolder(inflater, parent) {
    /**
     * Same row, titled by speciality instead of language.
     */
    override fun title(line: WaitingLine) = line.MedicalSpeciality
}
