/*
 * Forwards edit text changes to the view's optional custom watcher and clears a shown error as
 * soon as the text changes.
 */
package app.eventbus.index.ui.listeners

import android.text.Editable
import app.core.TextWatcherAdapter
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText

class CardTextWatcher(private val view: CardViewEditText) : TextWatcherAdapter() {
    override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
        view.customTextWatcher?.beforeTextChanged(s, start, count, after)
    }

    override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
        // The error is cleared before the custom watcher runs, so that watcher sees it already
        // cleared.
        if (view.isErrorShown) view.setError(null)
        view.customTextWatcher?.onTextChanged(s, start, before, count)
    }

    override fun afterTextChanged(s: Editable) {
        view.customTextWatcher?.afterTextChanged(s)
    }
}
