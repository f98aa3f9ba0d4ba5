/*
 * Copies every edit of a question field into the question's answer and resets its valid flag to
 * null, so an earlier validation result no longer applies; a shown error is cleared on the first
 * edit. FreeTypeTextWatcher and RegexTextWatcher are aliases of this class and behave identically.
 */
package app.ui.screens

import android.text.Editable
import app.core.TextWatcherAdapter
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText

open class ExactTextWatcher(
    private val cardViewEditText: CardViewEditText,
    private val questionnaire: GetTravelProgramContent.ValidationQuestion
) : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable) {
        questionnaire.answer = s.toString()
        questionnaire.valid = null
        if (cardViewEditText.isErrorShown) {
            cardViewEditText.setError(null)
        }
    }
}

typealias FreeTypeTextWatcher = ExactTextWatcher

typealias RegexTextWatcher = ExactTextWatcher
