/*
 * Backs a channel list view with an ArrayAdapter that keeps its own copy of the channels and
 * redraws rows from mutable display state: active channel id, favorite reordering mode, move
 * callback and font scale. updateChannels replaces that state and the contents together, and
 * setFontSizeScale changes only the scale. getView reuses rows through a ViewHolder kept in the
 * view tag. It marks the active row, numbers rows by position, shows a star from
 * FavoriteChannelStore, toggles up/down controls and loads the logo with Glide.
 */
package com.velvonex.gintv

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.velvonex.gintv.data.Channel
import com.velvonex.gintv.data.FavoriteChannelStore

/**
 * Адаптер списка каналов.
 * Плейсхолдер показываем пока грузится, при ошибке — error-плейсхолдер.
 */
class ChannelListAdapter(
    context: Context,
    channels: List<Channel>,
    private val favoriteStore: FavoriteChannelStore,
    private var activeChannelId: String? = null,
    private var showFavoriteOrdering: Boolean = false,
    private var onMoveFavorite: ((Channel, Int) -> Unit)? = null,
    private var fontSizeScale: Float = 1.0f
) : ArrayAdapter<Channel>(context, R.layout.channel_list_item, ArrayList(channels)) {

    private val inflater = LayoutInflater.from(context)

    /**
     * Only the font scale defaults to its current value; a call with just a list clears the active
     * id, hides the reorder controls and drops the move callback.
     */
    fun updateChannels(
        newChannels: List<Channel>,
        newActiveId: String? = null,
        isFavorites: Boolean = false,
        onMove: ((Channel, Int) -> Unit)? = null,
        newFontSizeScale: Float = fontSizeScale
    ) {
        activeChannelId = newActiveId
        showFavoriteOrdering = isFavorites
        onMoveFavorite = onMove
        fontSizeScale = newFontSizeScale
        // With auto-notify off, clear and addAll do not each redraw the list; the single
        // notifyDataSetChanged call below redraws it once, and ArrayAdapter turns auto-notify back
        // on there.
        setNotifyOnChange(false)
        clear()
        addAll(newChannels)
        notifyDataSetChanged()
    }

    /**
     * Redraws the visible rows so they pick up the new scale without replacing the list.
     */
    fun setFontSizeScale(newScale: Float) {
        fontSizeScale = newScale
        notifyDataSetChanged()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val view: View
        val holder: ViewHolder
        // A recycled row already carries its holder in the tag, so its views are not looked up
        // again.
        if (convertView != null) {
            view = convertView
            holder = view.tag as ViewHolder
        } else {
            view = inflater.inflate(R.layout.channel_list_item, parent, false)
            holder = ViewHolder(view)
            view.tag = holder
        }

        val channel = getItem(position) ?: return view

        // The number colour below is read back from this activated flag, so this line must run
        // first.
        view.isActivated = channel.id == activeChannelId
        // Нумерация по позиции в массиве (0-based): первый канал всегда 1. и так далее.
        holder.number.text = "${position + 1}."
        // Number, name and star share one size, 12sp times the scale; a scale of 1.5 gives 18sp.
        holder.number.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeScale * 12f)
        holder.number.setTextColor(
            Color.parseColor(if (view.isActivated) "#FFE082" else "#8FA5BA")
        )

        holder.name.text = channel.name
        holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeScale * 12f)
        holder.favoriteIndicator.setTextSize(TypedValue.COMPLEX_UNIT_SP, fontSizeScale * 12f)
        holder.favoriteControls.visibility = if (showFavoriteOrdering) View.VISIBLE else View.GONE
        // Listeners are set again on every bind because a recycled row would otherwise move the
        // channel it showed before. The callback is read when the click happens, so a later
        // updateChannels takes effect at once. A delta of -1 moves the channel up and +1 moves it
        // down.
        holder.favoriteMoveUp.setOnClickListener { onMoveFavorite?.invoke(channel, -1) }
        holder.favoriteMoveDown.setOnClickListener { onMoveFavorite?.invoke(channel, 1) }
        // The empty string clears a star left on a recycled row.
        holder.favoriteIndicator.text = if (favoriteStore.isFavorite(channel)) "★" else ""

        //   * override(w, h)        — задаёт размер с которым будет скачан и подогнан
        //   * placeholder(@drawable)— показываем пока грузится
        //   * error(@drawable)      — показываем если ошибка загрузки
        //   * fallback(@drawable)   — показываем если URL логотипа null
        //   * dontAnimate()         — убираем анимацию чтобы не было мигания в списке
        Glide.with(holder.logo)
            .load(channel.logoUrl)
            .override(120, 120)
            .dontAnimate()
            .diskCacheStrategy(DiskCacheStrategy.ALL)
            .placeholder(R.drawable.ic_tv_placeholder)
            .error(R.drawable.ic_tv_placeholder)
            .fallback(R.drawable.ic_tv_placeholder)
            .into(holder.logo)

        // Glide.with(holder.logo) ties the request to this view, so loading into a recycled row
        // replaces the request it started before.
        return view
    }

    private class ViewHolder(view: View) {
        val number: TextView = view.findViewById(R.id.channelNumber)
        val name: TextView = view.findViewById(R.id.channelName)
        val logo: ImageView = view.findViewById(R.id.channelLogo)
        val favoriteIndicator: TextView = view.findViewById(R.id.favoriteIndicator)
        val favoriteControls: View = view.findViewById(R.id.favoriteMoveControls)
        val favoriteMoveUp: TextView = view.findViewById(R.id.favoriteMoveUp)
        val favoriteMoveDown: TextView = view.findViewById(R.id.favoriteMoveDown)
    }
}
