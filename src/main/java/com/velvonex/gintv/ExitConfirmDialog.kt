/*
 * Opens a themed yes/no dialog; yes dismisses it before calling AppExitController.exit, no only
 * dismisses it. Focus starts on no, so an accidental confirm press keeps the app open.
 */
package com.velvonex.gintv

import android.app.Activity
import android.app.Dialog
import com.velvonex.gintv.databinding.DialogExitConfirmBinding

/** Asks before leaving the app; yes hands over to AppExitController. */
object ExitConfirmDialog {
    fun show(activity: Activity) {
        // A dialog cannot be shown over a finishing or destroyed activity, so the request is
        // dropped.
        if (activity.isFinishing || activity.isDestroyed) return
        val binding = DialogExitConfirmBinding.inflate(activity.layoutInflater)
        val dialog = Dialog(activity, R.style.Theme_GinTV_Dialog)
        dialog.setContentView(binding.root)
        binding.exitBtnYes.setOnClickListener {
            dialog.dismiss()
            AppExitController.exit(activity)
        }
        binding.exitBtnNo.setOnClickListener { dialog.dismiss() }
        dialog.setOnShowListener { binding.exitBtnNo.requestFocus() }
        dialog.show()
    }
}
