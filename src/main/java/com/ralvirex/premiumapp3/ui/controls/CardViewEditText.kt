/*
 * Wraps an EditText in a card whose stroke color shows focus and error state, and adds an eye
 * toggle for password input types. The init block inflates the layout, builds the binding, and
 * captures the colors it needs: the default text color, the accent color from SettingsController
 * and a red error color. It then applies the hint, input type, IME options and max length from XML
 * attributes. Error state is stored only as the text color, and isErrorShown reads that color
 * back, which keeps onFocusChange and setError consistent. The text survives recreation only
 * through this view's own Bundle, because saving on the inner EditText is turned off.
 */
package com.ralvirex.premiumapp3.ui.controls

import android.content.Context
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.os.Parcelable
import android.text.InputFilter
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.View.OnFocusChangeListener
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView.OnEditorActionListener
import androidx.core.content.ContextCompat
import app.core.TextWatcherAdapter
import app.eventbus.index.databinding.CardViewEditTextBinding
import app.model.VisibilityFlag
import app.eventbus.index.ui.listeners.CardTextWatcher
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.card.MaterialCardView
import com.mikepenz.iconics.typeface.library.fontawesome.FontAwesome
import com.mikepenz.iconics.view.IconicsTextView

class CardViewEditText
(context: Context, attrs: AttributeSet?)
    : FrameLayout(context, attrs, 0),
        OnFocusChangeListener {
    // Assigned once in init, after the required child views have been found; every method here
    // reaches the card, the EditText and the eye icon through it.
    private val binding: CardViewEditTextBinding
    // Receives this view and is registered on the inner EditText in init, so it observes every
    // text change, including those made by setText and by state restore.
    private val textWatcher: TextWatcherAdapter = CardTextWatcher(this)
    var customTextWatcher: TextWatcherAdapter? = null
    // Read in init before any error coloring is applied; setError puts this color back when the
    // error is cleared.
    private val defaultTextColor: Int
    private val accentColor: Int
    private val errorColor: Int
    private val shakeAnimation: TranslateAnimation

    private fun setHint(hint: String?) {
        binding.editText.hint = hint
    }

    fun setImeOptions(options: Int) {
        binding.editText.imeOptions = options
    }

    // Assigning inputType can replace the EditText's typeface, so the current font is read first
    // and written back immediately after.
    private fun setInputType(type: Int) {
        val font = binding.editText.typeface

        binding.editText.inputType = type
        binding.editText.typeface = font

        // This is a bit-mask test, so any type that contains either password variation bit shows
        // the toggle; for example, CLASS_TEXT|TEXT_VARIATION_PASSWORD matches through its 0x80
        // bit.
        if (type and InputType.TYPE_TEXT_VARIATION_PASSWORD == InputType.TYPE_TEXT_VARIATION_PASSWORD
                || type and InputType.TYPE_NUMBER_VARIATION_PASSWORD == InputType.TYPE_NUMBER_VARIATION_PASSWORD
        ) {
            binding.passwordVisibility.visibility = View.VISIBLE
            binding.passwordVisibility.setOnClickListener {
                // switches between hidden and shown password input, keeping font and selection
                val editText: EditText = binding.editText
                val iconText: IconicsTextView = binding.passwordVisibility
                val typeface = editText.typeface
                val selStart = binding.editText.selectionStart
                val selEnd = binding.editText.selectionEnd
                val type = editText.inputType

                // The text branch is tested first, so a type whose class bits include
                // TYPE_CLASS_TEXT's bit never reaches the number branch.
                if (type and InputType.TYPE_CLASS_TEXT == InputType.TYPE_CLASS_TEXT) {
                    // Only an exact CLASS_TEXT|PASSWORD value is unmasked to plain CLASS_TEXT with
                    // the eye-slash icon. Any other text type goes to the else branch, becomes
                    // CLASS_TEXT|PASSWORD and loses its other flags.
                    if (editText.inputType == (InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        iconText.text = FontAwesome.Icon.faw_eye_slash.formattedName
                        editText.inputType = InputType.TYPE_CLASS_TEXT
                    } else {
                        iconText.text = FontAwesome.Icon.faw_eye.formattedName
                        editText.inputType = (InputType.TYPE_CLASS_TEXT
                                or InputType.TYPE_TEXT_VARIATION_PASSWORD)
                    }
                } else if (type and InputType.TYPE_CLASS_NUMBER == InputType.TYPE_CLASS_NUMBER) {
                    if (editText.inputType == (InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_VARIATION_PASSWORD)) {
                        iconText.text = FontAwesome.Icon.faw_eye_slash.formattedName
                        editText.inputType = InputType.TYPE_CLASS_NUMBER
                    } else {
                        iconText.text = FontAwesome.Icon.faw_eye.formattedName
                        editText.inputType = (InputType.TYPE_CLASS_NUMBER
                                or InputType.TYPE_NUMBER_VARIATION_PASSWORD)
                    }
                }

                // The typeface and selection captured before the inputType change are written back
                // afterwards, so the font and cursor position stay the same across a toggle.
                editText.typeface = typeface
                editText.setSelection(selStart, selEnd)
            }
        } else {
            binding.passwordVisibility.visibility = View.GONE
            binding.passwordVisibility.setOnClickListener(null)
        }
    }

    // A value of 0 or less, which is the XML default, installs an empty filter array. This removes
    // every filter and places no limit on length.
    private fun setMaxLength(maxLength: Int) {
        binding.editText.filters = if (maxLength > 0) arrayOf<InputFilter>(InputFilter.LengthFilter(maxLength))
        else arrayOf()
    }

    // Returns true whenever the current text color equals errorColor, whatever the cause of that
    // color.
    val isErrorShown: Boolean
        get() = binding.editText.currentTextColor == errorColor

    val editText: EditText
        get() = binding.editText

    val length: Int
        get() = binding.editText.length()

    val text: String
        get() = binding.editText.text.toString()

    // The error color overrides both focus states; otherwise a focused field gets the accent
    // stroke and an unfocused one gets a transparent stroke.
    override fun onFocusChange(v: View, hasFocus: Boolean) {
        if (hasFocus) {
            binding.card.setStrokeColor(if (isErrorShown) errorColor else accentColor)
        } else {
            binding.card.setStrokeColor(if (isErrorShown) errorColor else Color.TRANSPARENT)
        }
    }

    // Expects the Bundle written by onSaveInstanceState. Any other Parcelable fails the cast, and
    // a missing "TEXT" entry throws through !!. Restoring the text goes through setText, so the
    // text watcher runs.
    override fun onRestoreInstanceState(state: Parcelable) {
        val bundle = state as Bundle
        setText(bundle.getString("TEXT")!!)
        super.onRestoreInstanceState(bundle.getParcelable("SUPER"))
    }

    // The parent's state is nested under "SUPER" so that onRestoreInstanceState can hand it back
    // to FrameLayout unchanged.
    override fun onSaveInstanceState(): Parcelable? {
        val bundle = Bundle()
        bundle.putString("TEXT", text)
        bundle.putParcelable("SUPER", super.onSaveInstanceState())

        return bundle
    }

    fun setCustomEditorAction(editorAction: OnEditorActionListener?) {
        binding.editText.setOnEditorActionListener(editorAction)
    }

    // Null and "" both clear the EditText's error popup. However, only null resets the colors:
    // setError("") still paints the stroke and text red and plays the shake.
    fun setError(error: String?) {
        if (error.isNullOrEmpty()) binding.editText.error = null
        else binding.editText.error = error

        if (error != null) {
            binding.card.setStrokeColor(errorColor)
            binding.root.startAnimation(shakeAnimation)
            binding.editText.setTextColor(errorColor)
        } else {
            VisibilityFlag(true)
            // Restores the stroke using the same focus rule as onFocusChange, so clearing an error
            // does not leave a stale stroke color.
            binding.card.setStrokeColor(if (binding.editText.isFocused) accentColor else Color.TRANSPARENT)
            binding.editText.setTextColor(defaultTextColor)
        }
    }

    fun setText(value: String) {
        binding.editText.setText(value)
    }

    fun setTypeface(font: Typeface?) {
        binding.editText.typeface = font
    }

    init {
        isSaveEnabled = true

        // Inflated without attaching and then added by hand, so the inflated card becomes this
        // FrameLayout's only child.
        val layout: View = LayoutInflater.from(context)
                .inflate(R.layout.card_view_edit_text, this, false)

        addView(layout)

        // Throws ClassCastException if the layout root is not a MaterialCardView. A missing child
        // view throws NullPointerException naming the resource.
        val rootLayout: MaterialCardView = layout as MaterialCardView
        val editTextView = layout.findViewById<EditText>(R.id.editText)
                ?: throw NullPointerException("Missing required view with ID: "
                        + layout.resources.getResourceName(R.id.editText))
        val visibilityView = layout.findViewById<IconicsTextView>(R.id.passwordVisibility)
                ?: throw NullPointerException("Missing required view with ID: "
                        + layout.resources.getResourceName(R.id.passwordVisibility))
        // rootLayout is passed as both of the first two arguments.
        binding = CardViewEditTextBinding(rootLayout,
                rootLayout,
                editTextView,
                visibilityView)
        binding.editText.onFocusChangeListener = this
        // With saving disabled on the inner view, the text is saved and restored only through this
        // view's own Bundle.
        binding.editText.isSaveEnabled = false
        binding.editText.addTextChangedListener(textWatcher)
        defaultTextColor = binding.editText.textColors.defaultColor

        binding.passwordVisibility.text = FontAwesome.Icon.faw_eye.formattedName
        accentColor = SettingsController.getAccentColor()
        errorColor = ContextCompat.getColor(context, R.color.red)
        // Moves horizontally from -6 px to +6 px with no vertical movement. CycleInterpolator(3f)
        // repeats the motion three times within 500 ms, so each swing takes about 167 ms.
        shakeAnimation = TranslateAnimation(TranslateAnimation.ABSOLUTE, -6.0f,
                TranslateAnimation.ABSOLUTE, 6.0f,
                TranslateAnimation.ABSOLUTE, 0.0f, TranslateAnimation.ABSOLUTE, 0.0f)
        shakeAnimation.duration = 500
        shakeAnimation.interpolator = CycleInterpolator(3f)

        if (attrs != null) {
            val a = context.obtainStyledAttributes(attrs, R.styleable.CardViewEditText)
            val hint = a.getString(R.styleable.CardViewEditText_android_hint)

            setHint(hint)
            // A value of -1 means the attribute is absent, and the inflated input type is then
            // left unchanged. The IME options default to IME_ACTION_NEXT when that attribute is
            // not set.
            val inputType = a.getInt(R.styleable.CardViewEditText_android_inputType, -1)
            if (inputType > -1) setInputType(inputType)
            setImeOptions(a.getInt(R.styleable.CardViewEditText_android_imeOptions, EditorInfo.IME_ACTION_NEXT))
            setMaxLength(a.getInt(R.styleable.CardViewEditText_android_maxLength, 0))
            a.recycle()
        }
    }
}
