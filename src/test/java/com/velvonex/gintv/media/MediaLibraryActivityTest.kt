/*
 * Walks MediaLibraryActivity through its card grid under Robolectric: the initial load, filtering
 * by type through a choice dialog, opening a card with a stream provider in PlayerActivity, and a
 * card without one leading to an install prompt. No view id is used to reach the grid, so findGrid
 * searches the decor view tree depth first. Dialogs are driven through Robolectric's latest
 * AlertDialog.
 */
package com.velvonex.gintv.media

import android.app.AlertDialog
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.GridView
import com.velvonex.gintv.Fixtures
import com.velvonex.gintv.Fixtures.waitUntil
import com.velvonex.gintv.PlayerActivity
import com.velvonex.gintv.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class MediaLibraryActivityTest {
    private fun MediaLibraryActivity.grid(): GridView = findGrid(window.decorView)!!

    /**
     * Returns the first GridView met in depth-first order, or null when the subtree has none.
     */
    private fun findGrid(view: View): GridView? = view as? GridView
        ?: (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { findGrid(group.getChildAt(it)) } }

    /**
     * The adapter is read again on each call, so polling titles() sees the grid after every
     * reload.
     */
    private fun MediaLibraryActivity.titles() = (0 until grid().adapter.count).map { (grid().adapter.getItem(it) as MediaCard).title }

    private fun MediaLibraryActivity.chooseFromDialog(position: Int) {
        shadowOf(ShadowAlertDialog.getLatestDialog() as AlertDialog).clickOnItem(position)
    }

    @Test
    fun typeChoiceFiltersCardsAndAProviderPlaysOrCinemaIsOffered() {
        Fixtures.backend()
        val activity = Robolectric.buildActivity(MediaLibraryActivity::class.java).setup().get()
        waitUntil { activity.grid().adapter.count > 0 }
        assertEquals(listOf("Матрица", "Назад в будущее", "История игрушек", "Король Лев", "Криминальное чтиво"), activity.titles())

        // The type button is taken by position, the first child of the first child of the grid's
        // parent, so reordering that layout breaks this lookup.
        val typeButton = ((activity.grid().parent as ViewGroup).getChildAt(0) as ViewGroup).getChildAt(0) as Button
        typeButton.performClick()
        // Item 2 of the type dialog narrows the grid to two titles.
        activity.chooseFromDialog(2)
        waitUntil { activity.titles() == listOf("История игрушек", "Король Лев") }

        // A card with providers offers them in a dialog, and item 0 starts the player. The
        // player's title joins a position prefix, the card title and the provider name.
        activity.grid().performItemClick(null, 0, 0)
        waitUntil { ShadowAlertDialog.getLatestDialog()?.isShowing == true }
        activity.chooseFromDialog(0)
        val intent: Intent = shadowOf(activity).nextStartedActivity
        assertEquals(PlayerActivity::class.java.name, intent.component?.className)
        val player = Robolectric.buildActivity(PlayerActivity::class.java, intent).setup().get()
        assertEquals("1. История игрушек · Источник 1", player.findViewById<android.widget.TextView>(R.id.channelName).text.toString())

        // The second card resolves to no provider, so a toast names the cinema app and then the
        // system screen for unknown app sources is opened.
        activity.grid().performItemClick(null, 1, 0)
        waitUntil { ShadowToast.getTextOfLatestToast()?.startsWith("GIN Cinema") == true }
        var next: Intent? = null
        waitUntil { shadowOf(activity).nextStartedActivity?.also { next = it } != null }
        assertEquals(android.provider.Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, next!!.action)
    }
}
