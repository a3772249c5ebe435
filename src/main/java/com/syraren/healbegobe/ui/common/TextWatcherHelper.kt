/*
 * Wraps one String callback into a TextWatcher that fires on either the on-change or the
 * after-change event and leaves the other two methods empty. A null text reaches the callback as
 * an empty string.
 */
package com.syraren.healbegobe.ui.common

import android.text.Editable
import android.text.TextWatcher

abstract class TextWatcherHelper {
    companion object {
        /**
         * Fires on every edit with the whole current text, not just the changed range.
         */
        fun onTextChanged(listener: (String) -> Unit): TextWatcher {
            return object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {  }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    listener(s?.toString() ?: "")
                }
            }
        }

        fun afterTextChanged(listener: (String) -> Unit): TextWatcher {
            return object : TextWatcher {
                override fun afterTextChanged(s: Editable?) {
                    listener(s?.toString() ?: "")
                }
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
            }
        }
    }

}
