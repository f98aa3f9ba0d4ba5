/*
 * Text watcher that behaves like ExactTextWatcher but masks the answer: its init runs after the
 * superclass constructor and switches the field's input type to password text.
 */
package app.ui.screens

import android.text.InputType
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText

class ExactHiddenTextWatcher(
    cardViewEditText: CardViewEditText,
    questionnaire: GetTravelProgramContent.ValidationQuestion
) : ExactTextWatcher(cardViewEditText, questionnaire) {
    init {
        cardViewEditText.editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD
    }
}
