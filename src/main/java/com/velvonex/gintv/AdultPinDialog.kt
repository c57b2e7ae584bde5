/*
 * Shows a modal four-digit PIN pad over an activity. On a correct entry it calls
 * AdultChannelPolicy.unlockForTwoHours, dismisses the dialog and then runs onUnlocked. Digits come
 * from on-screen buttons or hardware number keys and collect in a local buffer, and the fourth
 * digit starts verification. All state is held in locals captured by the nested functions, so each
 * show call runs its own session. The default PIN is accepted at once while no custom PIN is
 * configured; any other entry is checked on the supplied executor through the pairing repository,
 * and the result is applied back on the UI thread.
 */
package com.velvonex.gintv

import android.app.Activity
import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Handler
import android.os.Looper
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.Window
import android.view.WindowManager
import com.velvonex.gintv.data.AdultChannelPolicy
import com.velvonex.gintv.databinding.DialogAdultPinBinding
import com.velvonex.gintv.pairing.PairingRepository
import com.velvonex.gintv.pairing.SecureConfigStore
import java.util.concurrent.Executor

object AdultPinDialog {

    fun show(
        activity: Activity,
        secureConfigStore: SecureConfigStore,
        pairingRepository: PairingRepository,
        executor: Executor,
        onUnlocked: () -> Unit,
        onDismissed: (() -> Unit)? = null,
    ) {
        // A dialog cannot be attached to a finishing or destroyed activity, so the call returns
        // without showing anything and neither callback runs.
        if (activity.isFinishing || activity.isDestroyed) return

        val binding = DialogAdultPinBinding.inflate(LayoutInflater.from(activity))
        val dialog = Dialog(activity)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        dialog.setContentView(binding.root)
        // The transparent background lets the layout supply its own shape, the hidden keyboard
        // keeps input on the custom pad, and wrap-content sizes the window to the layout.
        dialog.window?.apply {
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN)
            setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT)
        }

        // Slot order matches entry order: slot i reflects the i-th digit typed.
        val slots = listOf(binding.pinSlot1, binding.pinSlot2, binding.pinSlot3, binding.pinSlot4)
        val currentPin = StringBuilder()
        // Set when four digits are submitted, this blocks new digits, backspace and a second
        // verification until showError clears it; after a success it stays set because the dialog
        // closes.
        var isVerifying = false
        val handler = Handler(Looper.getMainLooper())

        // Only the buffer length is shown, never the digits: with two digits entered, slots 0 and
        // 1 show a filled dot and slots 2 and 3 show a dash.
        fun updateUI() {
            for (i in 0 until 4) {
                if (i < currentPin.length) {
                    slots[i].text = "●"
                    slots[i].setTextColor(Color.parseColor("#5DCBFF"))
                } else {
                    slots[i].text = "—"
                    slots[i].setTextColor(Color.parseColor("#6C7F94"))
                }
            }
        }

        // The buffer and isVerifying are cleared at once so typing can resume, and after 1200 ms
        // the prompt and normal slot colours come back. A digit typed during the delay repaints
        // the slots through updateUI; only the status text waits.
        fun showError() {
            isVerifying = false
            currentPin.clear()
            slots.forEach {
                it.text = "—"
                it.setTextColor(Color.parseColor("#FF6B6B"))
            }
            binding.pinStatusText.text = "❌ Неверный PIN (по умолчанию: 7777)"
            binding.pinStatusText.setTextColor(Color.parseColor("#FF6B6B"))
            handler.postDelayed({
                // Skips the reset if the dialog was closed while the delay ran.
                if (dialog.isShowing) {
                    binding.pinStatusText.text = "Введите 4-значный PIN (по умолчанию: 7777)"
                    binding.pinStatusText.setTextColor(Color.parseColor("#6C7F94"))
                    updateUI()
                }
            }, 1200)
        }

        fun verifyPin() {
            // Guards against a second verification of the same entry and against partial entries.
            if (isVerifying || currentPin.length != 4) return
            isVerifying = true
            val pinToVerify = currentPin.toString()

            // 1. Проверка дефолтного PIN
            if (pinToVerify == AdultChannelPolicy.DEFAULT_PIN) {
                // This fast path runs on the UI thread without the repository. If a custom PIN is
                // stored, the default PIN falls through to the check below like any other entry.
                if (!secureConfigStore.adultPinConfigured()) {
                    AdultChannelPolicy.unlockForTwoHours()
                    dialog.dismiss()
                    onUnlocked()
                    return
                }
            }

            // 2. Проверка PIN через PairingRepository
            val config = secureConfigStore.load()
            // A missing config or key becomes an empty string, which the isNotBlank test uses to
            // skip the repository call.
            val iedemKey = config?.iedemKey.orEmpty()

            executor.execute {
                // Either the repository confirms the PIN with a non-blank key, or the entry is the
                // default PIN while no custom PIN is configured.
                val isCorrect = (iedemKey.isNotBlank() && pairingRepository.verifyAdultPin(iedemKey, pinToVerify)) ||
                    (pinToVerify == AdultChannelPolicy.DEFAULT_PIN && !secureConfigStore.adultPinConfigured())
                activity.runOnUiThread {
                    // If the user cancelled while the check ran, the result is dropped: there is
                    // no unlock and no error.
                    if (!dialog.isShowing) return@runOnUiThread
                    if (isCorrect) {
                        AdultChannelPolicy.unlockForTwoHours()
                        dialog.dismiss()
                        onUnlocked()
                    } else {
                        showError()
                    }
                }
            }
        }

        fun onDigitEntered(digit: Char) {
            if (isVerifying || currentPin.length >= 4) return
            currentPin.append(digit)
            updateUI()
            // There is no confirm key: the fourth digit submits immediately.
            if (currentPin.length == 4) {
                verifyPin()
            }
        }

        fun onBackspace() {
            if (isVerifying || currentPin.isEmpty()) return
            currentPin.deleteCharAt(currentPin.length - 1)
            updateUI()
        }

        // Настройка цифровых кнопок
        val numberButtons = listOf(
            binding.pinKey0 to '0',
            binding.pinKey1 to '1',
            binding.pinKey2 to '2',
            binding.pinKey3 to '3',
            binding.pinKey4 to '4',
            binding.pinKey5 to '5',
            binding.pinKey6 to '6',
            binding.pinKey7 to '7',
            binding.pinKey8 to '8',
            binding.pinKey9 to '9',
        )

        numberButtons.forEach { (btn, char) ->
            btn.setOnClickListener { onDigitEntered(char) }
        }

        binding.pinKeyBackspace.setOnClickListener { onBackspace() }
        binding.pinKeyCancel.setOnClickListener { dialog.dismiss() }
        // Tapping the slot row, or any single slot below, deletes the last digit as a second way
        // to correct the entry.
        binding.pinSlotsContainer.setOnClickListener { onBackspace() }

        // Также позволим нажимать по каждому квадратику для удаления
        slots.forEach { slot ->
            slot.setOnClickListener { onBackspace() }
        }

        // Обработка клавиш: цифры, удаление, назад
        dialog.setOnKeyListener { _, keyCode, event ->
            if (event.action == KeyEvent.ACTION_DOWN) {
                // Digit key codes are consecutive, so the offset from the first code gives the
                // digit: KEYCODE_7 minus KEYCODE_0 is 7, and '0' + 7 is '7'. The numpad range
                // works the same way. Handled keys return true; other keys and every ACTION_UP
                // fall through to false so default handling continues.
                when (keyCode) {
                    in KeyEvent.KEYCODE_0..KeyEvent.KEYCODE_9 -> {
                        onDigitEntered('0' + (keyCode - KeyEvent.KEYCODE_0))
                        return@setOnKeyListener true
                    }
                    in KeyEvent.KEYCODE_NUMPAD_0..KeyEvent.KEYCODE_NUMPAD_9 -> {
                        onDigitEntered('0' + (keyCode - KeyEvent.KEYCODE_NUMPAD_0))
                        return@setOnKeyListener true
                    }
                    KeyEvent.KEYCODE_DEL -> {
                        onBackspace()
                        return@setOnKeyListener true
                    }
                    // Back closes through dismiss, the same path as the cancel button, so the
                    // dismiss listener below still runs.
                    KeyEvent.KEYCODE_BACK -> {
                        dialog.dismiss()
                        return@setOnKeyListener true
                    }
                }
            }
            false
        }

        // This listener fires on every dismissal, including success. onDismissed runs only if
        // isUnlocked() is false at that moment, which separates cancel or back from a successful
        // unlock, since unlock is called before dismiss.
        dialog.setOnDismissListener {
            if (!AdultChannelPolicy.isUnlocked()) {
                onDismissed?.invoke()
            }
        }

        // Paints four dashes before the dialog appears.
        updateUI()
        dialog.show()
    }
}
