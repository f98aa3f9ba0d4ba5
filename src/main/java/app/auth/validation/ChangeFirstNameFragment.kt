/*
 * Lets the user change their first name, but only after confirming with the text in a second
 * field. Typing in either field re-checks whether the confirm card is enabled. Tapping the card,
 * or pressing GO on the second field, runs submitName. That method trims the name and rejects it
 * if it is unchanged or fails namePattern. It then compares the hashed second field with the
 * stored value before asking ProfileController to update the profile. The result comes back
 * through the event-bus subscribers, which dismiss the progress indicator and then either pop the
 * screen or show a connection alert.
 */
package app.auth.validation

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.background.AppPreferences2
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.InsetEvent
import app.model.SaveProfileErrorEvent
import app.model.SaveProfileResponseEvent
import app.model.ThreeFlags
import app.model.VisibilityFlag
import app.ui.binding.DualEntryBinding
import app.ui.screens.BaseBindingFragment
import com.ralvirex.premiumapp3.events.EVENT_PROGRESS_VIEW
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe
import java.util.regex.Pattern

class ChangeFirstNameFragment : BaseBindingFragment<DualEntryBinding>(),
  TextView.OnEditorActionListener, View.OnClickListener {

  /**
   * Null until onViewCreated compiles it; submitName dereferences it with !!, so it must not run
   * before the view is created.
   */
  var namePattern: Pattern? = null

  /**
   * Shared by both fields; it enables the card only when each field holds at least two characters,
   * spaces included, e.g. "Al" and "pw" enable it while "A" and "pw" do not.
   */
  val textWatcher = object : TextWatcherAdapter() {
    override fun afterTextChanged(s: Editable) {
      VisibilityFlag(true)
      binding!!.apply {
        inputCard.isEnabled = firstEdit.length > 1 && secondEdit.length > 1
      }
    }
  }

  override fun onCreateView(
    inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
  ): View {
    return DualEntryBinding.inflate(inflater, container, false).apply {
      binding = this
    }.rootView
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)
    // Called directly at creation so the top inset padding is applied before any InsetEvent
    // arrives; the event argument is unused, so null is accepted.
    handleEventInset(null)
    // Requires two or more characters with no digits: "Jo" and "Mary Ann" match, while "J" and
    // "Jo3" fail.
    namePattern = Pattern.compile("^[^0-9]{2,}$")
    binding!!.firstEdit.apply {
      customTextWatcher = textWatcher
    }
    binding!!.secondEdit.apply {
      customTextWatcher = textWatcher
      setCustomEditorAction(this@ChangeFirstNameFragment)
    }
    binding!!.inputCard.apply {
      setCardBackgroundColor(SettingsController.instance.buttonColor())
      setOnClickListener(this@ChangeFirstNameFragment)
      isSelected = true
      // Starts disabled; only textWatcher re-enables it once both fields are long enough.
      isEnabled = false
    }
    EVENT_SET_ACTION_BAR_TITLE(
      navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
    )
    ThreeFlags(false)
  }

  override fun onClick(view: View) {
    // The null check ignores clicks arriving after the binding is cleared, and only the confirm
    // card triggers a submit.
    binding?.also { binding ->
      view.takeIf { it == binding.inputCard }?.apply {
        submitName()
      }
    }
  }

  override fun onEditorAction(view: TextView, actionId: Int, event: KeyEvent?) =
    if (actionId == EditorInfo.IME_ACTION_GO && binding!!.inputCard.isEnabled) {
      submitName()
      true
    }
    else false

  override fun setupTransitions() {
    // The title, name and second field slide in from the top and the confirm card from the bottom,
    // each after a 350 ms delay and over 350 ms; the return set reverses this without delay, and
    // reenter and exit reuse these two sets.
    enterTransition = TransitionSet().apply {
      addTransition(Slide(Gravity.TOP).apply {
        addTarget(R.id.firstNameTitle)
        addTarget(R.id.changeFirstName)
        addTarget(R.id.firstNamePassword)
        startDelay = 350
        duration = 350
        interpolator = DecelerateInterpolator()
      })
      addTransition(Slide(Gravity.BOTTOM).apply {
        addTarget(R.id.changeFirstNameConfirm)
        startDelay = 350
        duration = 350
        interpolator = DecelerateInterpolator()
      })
    }
    reenterTransition = enterTransition
    returnTransition = TransitionSet().apply {
      addTransition(Slide(Gravity.TOP).apply {
        addTarget(R.id.firstNameTitle)
        addTarget(R.id.changeFirstName)
        addTarget(R.id.firstNamePassword)
        duration = 350
        interpolator = AccelerateInterpolator()
      })
      addTransition(Slide(Gravity.BOTTOM).apply {
        addTarget(R.id.changeFirstNameConfirm)
        duration = 350
        interpolator = AccelerateInterpolator()
      })
    }
    exitTransition = returnTransition
  }

  /**
   * Save the profile using the Profile Controller
   * */
  fun submitName() {
    hideKeyboard()
    val sequence = binding!!.firstEdit.text
    // Trim whitespace and control characters from both ends
    var lastIndex = sequence.length - 1
    var startIndex = 0
    var startFound = false
    while (startIndex <= lastIndex) {
      // Before the first visible character is found, the front character is tested; afterwards,
      // the back one.
      val match = sequence[startIndex].takeUnless { startFound } ?: sequence[lastIndex]
      if (!startFound) {
        if (match <= ' ') {
          ++startIndex
        }
        else {
          startFound = true
        }
      }
      else if (match <= ' ') lastIndex-- else break
    }
    // Trace for "  Jo ": startIndex moves to 2 at 'J', lastIndex drops from 4 to 3, so the result
    // is "Jo". All-blank input ends with startIndex past lastIndex and yields "".
    val name = sequence.subSequence(startIndex, lastIndex + 1).toString()
    // Checks run in order: same as the current first name, then the pattern, then the hash
    // comparison; the first match wins.
    when {
      ProfileController.firstName2 == name ->
        AlertMessage(R.string.error_name_current, R.string.error_check_and_try_again)
        .also {
          binding!!.firstEdit.apply {
            setError("")
          }
          binding!!.secondEdit.apply {
            setError(null)
          }
        }
      !namePattern!!.matcher(name).matches() -> AlertMessage(
        R.string.error_single_name,
        R.string.error_check_and_try_again
      )
        .also {
          binding!!.firstEdit.apply {
            setError("")
          }
          binding!!.secondEdit.apply {
            setError(null)
          }
        }
      // On a match the update is only started here; progress stays visible until
      // handleSaveProfileError or handleSaveProfileResponse dismisses it.
      AppPreferences2.autoLoginPassword == Utility.md5(binding!!.secondEdit.text) -> {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        ProfileController.updateProfile(
          firstName = name
        )
      }
      else -> {
        EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_SHOW)
        // On a mismatch the progress indicator shows for 1000 ms before it is dismissed, the
        // invalid-password alert appears and the second field is flagged.
        binding!!.rootView.postDelayed({
          EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
          AlertMessage(R.string.invalid_password, R.string.invalid_password_message)
          binding!!.secondEdit.apply {
            setError("")
          }
        }, 1000)
      }
    }
  }

  override fun onBackPressed() {
    // Does nothing while the fragment is not visible, so a hidden instance cannot pop the back
    // stack.
    if (isVisible) {
      hideKeyboard()
      PresentationController.popBackStack()
    }
  }

  @Subscribe
  fun handleEventInset(event: InsetEvent?) {
    // Padding is applied only when a view exists and a drawer state is available; otherwise the
    // call is skipped.
    if (binding != null && PresentationController.hasDrawerState()) {
      binding!!.rootView.setPadding(
        0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0
      )
    }
  }

  @Subscribe
  fun handleSaveProfileError(event: SaveProfileErrorEvent) {
    // The profile save failed, so the spinner started in submitName is closed and a connection
    // alert is shown.
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    AlertMessage(R.string.error_connection, R.string.error_check_and_try_again)
  }

  @Subscribe
  fun handleSaveProfileResponse(event: SaveProfileResponseEvent) {
    // On a successful save the spinner is closed and this screen is popped.
    EVENT_PROGRESS_VIEW(EVENT_PROGRESS_VIEW.Status.PROGRESS_WAITING_DISMISS)
    PresentationController.popBackStack()
  }

  override fun getScreenName() = "ChangeFirstNameFragment"
}
