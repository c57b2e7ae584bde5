/*
 * Feeds a ListView of channel categories, each row showing the upper-cased name and channel count,
 * with selected rows highlighted. A row counts as selected by this adapter's position or by the
 * ListView's checked state. The font scale multiplies an 11sp base. The incoming list is copied,
 * so later changes to the caller's list do not reach the adapter.
 */
package com.velvonex.gintv

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import com.velvonex.gintv.data.ChannelCategory

class CategoryListAdapter(
    context: Context,
    categories: List<ChannelCategory>,
    private var fontSizeScale: Float = 1f
) : ArrayAdapter<ChannelCategory>(
    context,
    R.layout.category_list_item,
    android.R.id.text1,
    ArrayList(categories),
) {
    private val inflater = LayoutInflater.from(context)
    private var selectedCategoryPosition = 0

    var selectedPosition: Int
        get() = selectedCategoryPosition
        set(position) {
            // Skips the redraw when the position is unchanged.
            if (selectedCategoryPosition == position) {
                return
            }
            selectedCategoryPosition = position
            notifyDataSetChanged()
        }

    fun updateCategories(
        newCategories: List<ChannelCategory>,
        newFontSizeScale: Float = this.fontSizeScale,
    ) {
        this.fontSizeScale = newFontSizeScale
        // Stops clear and addAll from each sending a refresh; the final notifyDataSetChanged sends
        // one refresh and turns automatic notification back on. selectedPosition keeps its index
        // across updates.
        setNotifyOnChange(false)
        clear()
        addAll(newCategories)
        notifyDataSetChanged()
    }

    fun setFontSizeScale(newScale: Float) {
        fontSizeScale = newScale
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val itemView: View
        val holder: ViewHolder
        if (convertView == null) {
            itemView = inflater.inflate(R.layout.category_list_item, parent, false)
            holder = ViewHolder(itemView)
            itemView.tag = holder
        } else {
            itemView = convertView
            holder = convertView.tag as ViewHolder
        }

        // If there is no item at this position, the view is returned without rebinding.
        val item = getItem(position) ?: return itemView

        val listView = parent as? ListView
        // Either source is enough to highlight a row.
        val isSelected = position == selectedCategoryPosition || listView?.isItemChecked(position) == true
        itemView.isActivated = isSelected
        itemView.isSelected = isSelected
        // Every bound property is reset on each call, because recycled views keep state from their
        // previous row.
        itemView.setBackgroundResource(R.drawable.category_selector)

        if (isSelected) {
            holder.title.setTextColor(Color.parseColor("#FFFFFF"))
            holder.count.setTextColor(Color.parseColor("#FFE082"))
        } else {
            holder.title.setTextColor(Color.parseColor("#9DB0C4"))
            holder.count.setTextColor(Color.parseColor("#63778C"))
        }

        holder.title.text = "●  ${item.name.uppercase()}"
        holder.count.text = "(${item.channels.size})"
        // For example, a scale of 1.5 gives 16.5sp.
        holder.title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f * fontSizeScale)
        holder.count.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11f * fontSizeScale)
        return itemView
    }

    /**
     * Caches both view lookups in the row's tag so recycled rows skip findViewById.
     */
    private class ViewHolder(view: View) {
        val title: TextView = view.findViewById(android.R.id.text1)
        val count: TextView = view.findViewById(R.id.categoryCount)
    }
}
