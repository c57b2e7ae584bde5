/*
 * Supplies poster cards for an Android adapter view from a list of MediaCard values. Callers swap
 * the whole list with submit, which triggers a redraw. getView then reuses a recycled card or
 * builds one with createView, and fills its four child views through the Holder stored in the
 * view's tag. Glide loads poster images into the reused ImageView.
 */
package com.velvonex.gintv.media

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.velvonex.gintv.R
import java.util.Locale

class MediaCardAdapter(private val context: Context) : BaseAdapter() {
    private var items: List<MediaCard> = emptyList()

    /**
     * Swaps in the new list and tells observers, so the hosting view asks for getCount and getView
     * again.
     */
    fun submit(newItems: List<MediaCard>) {
        items = newItems
        notifyDataSetChanged()
    }

    override fun getCount(): Int = items.size

    override fun getItem(position: Int): MediaCard = items[position]

    /**
     * Uses the catalog id as the row id, so duplicate cards in the list would share an id.
     */
    override fun getItemId(position: Int): Long = items[position].id.toLong()

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view = convertView ?: createView()
        // The cast assumes every recycled view came from createView, which is the only place the
        // Holder tag is set.
        val holder = view.tag as Holder
        val item = getItem(position)
        holder.title.text = item.title
        holder.year.text = item.year
        // Ratings above zero show one decimal with a period separator, e.g. 6.84 gives "IMDb 6.8".
        // A rating of zero, which is the parser's default for a missing value, shows a dash.
        holder.badge.text = if (item.rating > 0.0) {
            "IMDb ${String.format(Locale.US, "%.1f", item.rating)}"
        } else {
            "IMDb —"
        }
        Glide.with(context)
            .load(item.posterUrl)
            .centerCrop()
            .into(holder.poster)
        return view
    }

    private fun createView(): View {
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            isFocusable = true
            setPadding(dp(6), dp(6), dp(6), dp(8))
            setBackgroundResource(R.drawable.channel_selector)
            val poster = ImageView(context).apply {
                scaleType = ImageView.ScaleType.CENTER_CROP
                setBackgroundColor(Color.rgb(35, 43, 55))
            }
            // Children stack top to bottom in the order they are added: poster, rating badge,
            // title, year, each at a fixed dp height.
            addView(poster, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(188)))
            val badge = TextView(context).apply {
                setTextColor(Color.BLACK)
                setBackgroundColor(Color.rgb(245, 197, 66))
                gravity = Gravity.CENTER
                textSize = 12f
                setTypeface(typeface, Typeface.BOLD)
            }
            addView(badge, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(25)))
            val title = TextView(context).apply {
                setTextColor(Color.WHITE)
                textSize = 14f
                maxLines = 2
                setTypeface(typeface, Typeface.BOLD)
            }
            addView(title, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(45)))
            val year = TextView(context).apply {
                setTextColor(Color.rgb(176, 190, 207))
                textSize = 12f
            }
            addView(year, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(22)))
            tag = Holder(poster, badge, title, year)
        }
    }

    /**
     * Converts dp to pixels by truncation, e.g. at density 1.5, dp(25) gives 37 px.
     */
    private fun dp(value: Int): Int = (value * context.resources.displayMetrics.density).toInt()

    private data class Holder(
        val poster: ImageView,
        val badge: TextView,
        val title: TextView,
        val year: TextView
    )
}
