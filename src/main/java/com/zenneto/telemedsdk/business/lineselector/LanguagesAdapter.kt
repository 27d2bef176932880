/*
 * Lists WaitingLine items in a RecyclerView and keeps the user's choice in the items' own
 * IsDefault flags, which row callbacks rewrite and getSelectedLine reads.
 */
package com.zenneto.telemedsdk.business.lineselector

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.zenneto.telemedsdk.api.telemedbusinessapi.WaitingLine

/**
 * Adaptador para la recyclerview que muestra las lineas de atención de Telemedical
 */
class LanguagesAdapter(private var list: List<WaitingLine>): RecyclerView.Adapter<WaitingLineViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WaitingLineViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return WaitingLineViewHolder(inflater, parent)
    }

    override fun onBindViewHolder(holder: WaitingLineViewHolder, position: Int) {
        // The row callback clears IsDefault on every item, sets it on this position's item, then
        // redraws all rows so each shows the new choice.
        holder.bind(list[position]) {
            list = list.map {
                it.IsDefault = false
                it
            }
            list[position].IsDefault = true
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int {
        return list.size
    }

    /**
     * Null if no item is default or if the default one is inactive.
     */
    fun getSelectedLine(): WaitingLine? {
        return (list.firstOrNull{ it.IsDefault && it.IsActive })
    }
}
