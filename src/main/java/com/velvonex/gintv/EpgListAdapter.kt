/*
 * Shows guide programmes in a list: submit replaces the whole content and getView fills one row
 * from each item. Recycled row views are rebound rather than inflated again. Start times show as
 * HH:mm in the device's time zone.
 */
package com.velvonex.gintv

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.velvonex.gintv.data.EpgProgram
import com.velvonex.gintv.databinding.EpgListItemBinding
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Programme rows (start time, title, archive badge) for the preview and the player's guide. */
class EpgListAdapter(context: Context) : ArrayAdapter<EpgProgram>(context, R.layout.epg_list_item) {
    private val inflater = LayoutInflater.from(context)
    private val timeFormat = SimpleDateFormat("HH:mm", Locale.getDefault())

    fun submit(programs: List<EpgProgram>) {
        // Notifications are off during clear and addAll so the list redraws once;
        // notifyDataSetChanged then turns them back on.
        setNotifyOnChange(false)
        clear()
        addAll(programs)
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val row = convertView?.let(EpgListItemBinding::bind) ?: EpgListItemBinding.inflate(inflater, parent, false)
        val program = getItem(position) ?: return row.root
        row.epgTime.text = timeFormat.format(Date(program.startMillis))
        row.epgTitle.text = program.title
        row.epgArchiveBadge.visibility = if (program.archived) View.VISIBLE else View.GONE
        return row.root
    }
}
