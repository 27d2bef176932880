/*
 * Holds the current list of tips and inflates one item_tip page per position, mapping any position
 * onto a tip by remainder.
 */
package com.zenneto.telemedsdk.waitingRoom

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.viewpager.widget.PagerAdapter
import com.zenneto.telemedsdk.R

/**
 * A page a tip. With two tips or more the pages wrap around, because the waiting room only counts
 * its current page up.
 */
class TipsPagerAdapter(private val context: Context) : PagerAdapter() {
    private var tips: List<Tip> = listOf()

    fun resetAdapter(newTips: List<Tip>) {
        tips = newTips
        // Makes the pager ask for the count again after the list is swapped.
        notifyDataSetChanged()
    }

    /**
     * For example, three tips give Int.MAX_VALUE positions, and position 7 shows tip 1. One tip
     * gives a single page, and no tips give zero.
     */
    override fun getCount() = if (tips.size > 1) Int.MAX_VALUE else tips.size

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // With an empty list the count is zero, so this is not reached; the remainder keeps the
        // index in range.
        val tip = tips[position % tips.size]
        val page = LayoutInflater.from(context).inflate(R.layout.item_tip, container, false)
        page.findViewById<TextView>(R.id.tip_title).text = tip.title
        page.findViewById<TextView>(R.id.tip_text).text = tip.text
        container.addView(page)
        return page
    }

    override fun destroyItem(container: ViewGroup, position: Int, page: Any) = container.removeView(page as View)

    /**
     * Each page's key is the inflated view itself, so an identity check matches them.
     */
    override fun isViewFromObject(view: View, page: Any) = view === page
}
