/*
 * Sign-up step that collects a first and last name. One shared text watcher enables the confirm
 * button while both fields hold at least two characters. Confirm, or the Go action on the
 * last-name field, calls submitName, which checks each trimmed name against namePattern. Valid
 * names are written into this fragment's arguments, and that bundle is passed to
 * SignUpCredentialsFragment.
 */
package app.ui.screens.profile

import android.os.Bundle
import android.text.Editable
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import org.greenrobot.eventbus.Subscribe

import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.ThreeFlags
import app.model.VisibilityFlag
import app.profile.SignUpCredentialsFragment
import app.ui.binding.NameBinding
import app.ui.screens.BaseBindingFragment

import java.util.regex.Pattern

class NameFragment : BaseBindingFragment<NameBinding>(), View.OnClickListener, TextView.OnEditorActionListener {

    /**
     * Two or more characters with no digit anywhere: "Al" and "Mary Ann" match, "J" and "A1" do
     * not; whitespace is allowed.
     */
    private val namePattern: Pattern = Pattern.compile("^[^0-9]{2,}$")

    private val textWatcher: TextWatcherAdapter = object : TextWatcherAdapter() {
        override fun afterTextChanged(editable: Editable) {
            VisibilityFlag(true)
            // Counts untrimmed length, so two spaces enable the button but then fail namePattern
            // after trimming in submitName.
            binding.nameConfirm.isEnabled = binding.nameFirstName.length > 1 && binding.nameLastName.length > 1
        }
    }

    /**
     * Slide transitions for the title, description, both fields and the confirm button.
     */
    override fun setupTransitions() {
        Utility.applySlideTransitions(this, R.id.nameTitle, R.id.nameDescription,
                R.id.nameFirstName, R.id.nameLastName, R.id.nameConfirm)
    }

    override fun getScreenName(): String = "NameFragment"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = NameBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        handleEventInset(null)
        // Both fields share one watcher, since an edit to either changes the same enabled check;
        // only the last-name field gets the editor action.
        binding.nameFirstName.customTextWatcher = textWatcher
        binding.nameLastName.customTextWatcher = textWatcher
        binding.nameLastName.setCustomEditorAction(this)
        binding.nameConfirm.setCardBackgroundColor(SettingsController.getButtonColor())
        binding.nameConfirm.setOnClickListener(this)
        binding.nameConfirm.isSelected = true
        // Prefilled from the arguments only when there is no saved state; a missing key gives an
        // empty string.
        if (savedInstanceState == null) {
            binding.nameFirstName.setText(parameters.getString("firstName", ""))
            binding.nameLastName.setText(parameters.getString("lastName", ""))
        }
        // Set once here so the button state is correct before the first edit, for example with
        // prefilled names.
        binding.nameConfirm.isEnabled = binding.nameFirstName.length > 1 && binding.nameLastName.length > 1
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    fun submitName() {
        val firstName = binding.nameFirstName.text.trim()
        val lastName = binding.nameLastName.text.trim()
        // Only the first failing field is flagged: setError("") marks it with an empty message,
        // while AlertMessage is built with the error string ids.
        if (!namePattern.matcher(firstName).matches()) {
            AlertMessage(R.string.error_single_name, R.string.error_check_and_try_again)
            binding.nameFirstName.setError("")
        } else if (!namePattern.matcher(lastName).matches()) {
            AlertMessage(R.string.error_single_name, R.string.error_check_and_try_again)
            binding.nameLastName.setError("")
        } else {
            hideKeyboard()
            // Stores the trimmed names in this fragment's own arguments, and the same bundle
            // object goes to showFragment.
            parameters.putString("firstName", firstName)
            parameters.putString("lastName", lastName)
            PresentationController.showFragment(SignUpCredentialsFragment(), "SignUpCredentialsFragment", parameters)
        }
    }

    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (_binding != null && PresentationController.hasDrawerState()) {
            binding.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    override fun onClick(view: View?) {
        // Identity check on the confirm button, skipped once the binding is null.
        if (_binding != null && view === binding.nameConfirm) {
            submitName()
        }
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // Go submits only when the button is enabled and returns true to consume the action;
        // anything else returns false for default handling.
        if (actionId == EditorInfo.IME_ACTION_GO && binding.nameConfirm.isEnabled) {
            submitName()
            return true
        }
        return false
    }
}
