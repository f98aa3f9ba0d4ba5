package app.ui.screens

import android.os.Bundle
import android.text.Editable
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.transition.Slide
import androidx.transition.Transition
import app.core.TextWatcherAdapter
import app.model.AlertMessage
import app.model.EventFocusBookingScreen
import app.model.InsetEvent
import app.model.TextFlag
import app.model.ThreeFlags
import app.ui.binding.PaymentMethodBinding
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.SearchBestOfferPapp
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.PromotionController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.services.data.JourneyDetails
import com.ralvirex.premiumapp3.ui.dialogs.PromoAppliedDialogFragment
import com.ralvirex.premiumapp3.ui.dialogs.RemovePromoDialogFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class PromotionFragment : BaseBindingFragment<PaymentMethodBinding>(),
    TextView.OnEditorActionListener,
    View.OnClickListener {
    /**
     * Colours resolved in onCreateView; they stay 0 until then, and the handlers swap the entry
     * card and its container between the error pair and the active/idle pair.
     */
    var errorCardColor = 0
    var errorStrokeColor = 0
    var activeStrokeColor = 0
    var idleCardColor = 0
    /**
     * Both transitions slide the same five views from the top after a 350 ms delay; enter also
     * serves as re-enter and exit as return, and only enter sets an explicit 350 ms duration.
     */
    override fun setupTransitions() {
        val enter = Slide(Gravity.TOP)
            .addTarget(R.id.promoTitle)
            .addTarget(R.id.promoDescription)
            .addTarget(R.id.promoEntryCard)
            .addTarget(R.id.removePromo)
            .addTarget(R.id.promoConfirm)
            .setDuration(350)
            .setStartDelay(
                350
            )
            .setInterpolator(DecelerateInterpolator())
        setEnterTransition(enter)
        setReenterTransition(enter)
        val exit: Transition = Slide(Gravity.TOP)
            .addTarget(R.id.promoTitle)
            .addTarget(R.id.promoDescription)
            .addTarget(R.id.promoEntryCard)
            .addTarget(R.id.removePromo)
            .addTarget(R.id.promoConfirm)
            .setStartDelay(
                350
            )
            .setInterpolator(AccelerateInterpolator())
        setExitTransition(exit)
        setReturnTransition(exit)
    }

    /**
     * Stores the trimmed input as the pending promotion code, with blank input becoming null, then
     * starts a Promo best-offer search built from that code and the booking controller.
     */
    fun applyPromo() {
        hideKeyboard()
        if (bookingController.needsRequote) {
            bookingController.needsRequote = false
        }
        val input = binding!!.promo.text
        // The predicate drops every leading and trailing char up to and including space, so "
        // AB12\n" becomes "AB12".
        val code = input.toString().trim { it <= ' ' }
        PromotionController.promotionCode = if (code.isNotEmpty()) code else null

        val journeyDetails = JourneyDetails("",
            SearchBestOfferPapp.SearchType.Promo,
            false,
            PromotionController.promotionCode,
            null,
            bookingController,
            false,
            true
        )
        // If there is one running, kill it off
        val sbo = PromotionController.bestOfferTask
        // Any earlier search still held is cancelled with interruption before its reference is
        // replaced, so two searches are not left running side by side.
        sbo?.cancel(true)
        PromotionController.bestOfferTask = SearchBestOfferPapp.perform(journeyDetails)
    }

    /**
     * Confirm is enabled only for non-blank input that differs from both the code already on the
     * booking and the pending code; with "SAVE10" booked, typing "SAVE10" keeps it disabled while
     * "SAVE20" enables it.
     */
    fun updateConfirmButton() {
        val code = bookingController.customerReference ?: ""
        val code2 = PromotionController.promotionCode ?: ""
        val p = binding!!
        val input = p.promo.text.toString()
        p.promoConfirm.setEnabled(input.isNotBlank() && input != code && input != code2)
    }

    /**
     * Pads the root's top by the stored system window inset; nothing changes when the view is gone
     * or no drawer state exists, which is why onViewCreated can call it with null.
     */
    @Subscribe
    fun handleEventInset(eventInset: InsetEvent?) {
        val p = binding
        val ctl = PresentationController.instance
        if (p != null && ctl.hasDrawerState()) {
            val insets = PresentationController.drawerState
            p.root.setPadding(0, insets!!.systemWindowInsetTop, 0, 0)
        }
    }

    /**
     * Responses that arrive while the screen is hidden are dropped entirely.
     */
    @Subscribe
    fun handleSearchBestOfferResponse(response: TextFlag) {
        if (!isVisible()) {
            return
        }
        // On failure the entry is tinted with the error colours and the confirm state is
        // recomputed, so the user can edit and retry.
        if (!response.isEnabled) {
            AlertMessage(getString(R.string.booking_screen_error_dialog_title), response.text!!)

            val p = binding!!
            p.promoEntryCard.setCardBackgroundColor(errorCardColor)
            p.promoEntryContainer.setStrokeColor(errorStrokeColor)
            updateConfirmButton()
        } else {
            val ctl = PresentationController.instance
            ApplicationInstance.log("Show: PromoAppliedDialogFragment")
            (ctl.fragmentManager.findFragmentById(R.id.promoAppliedDialogFragment) as PromoAppliedDialogFragment).requestShow()
            val p = binding!!
            p.promoEntryContainer.setStrokeColor(activeStrokeColor)
            p.promoEntryCard.setCardBackgroundColor(idleCardColor)
            // The pending code must be copied to the booking before it is cleared below, otherwise
            // the applied code would be lost.
            bookingController.customerReference = PromotionController.promotionCode

            if (isVisible()) {
                hideKeyboard()
                EventFocusBookingScreen(true)
                PromotionController.promotionCode = null
                // Leaves this screen by popping back to the "BookingFragment" entry.
                ctl.popBackStackTo("BookingFragment")
            }
        }
    }

    /**
     * Routes the three registered buttons; clicks arriving after the binding is gone are ignored.
     */
    override fun onClick(clicked: View?) {
        val p = binding
        if (p != null) {
            if (clicked == p.promoConfirm) {
                applyPromo()
            } else if (clicked == p.promoClear) {
                p.promoEntryContainer.setStrokeColor(activeStrokeColor)
                p.promoEntryCard.setCardBackgroundColor(idleCardColor)
                // Setting empty text also fires the text watcher, which recomputes the confirm
                // button and hides the clear button.
                p.promo.setText("")
                EventFocusBookingScreen(true)
            } else if (clicked == p.removePromo) {
                val ctl = PresentationController.instance
                ApplicationInstance.log("Show: RemovePromoDialogFragment")
                (ctl.fragmentManager.findFragmentById(R.id.removePromoDialogFragment) as RemovePromoDialogFragment).requestShow()
            }
        }
    }

    /**
     * Inflates the binding and resolves the four colours here, before onViewCreated uses them;
     * requireContext needs the fragment attached.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PaymentMethodBinding.inflate(inflater, container, false)

        errorCardColor = ContextCompat.getColor(requireContext(), R.color.custom_edit_text_error_2)
        errorStrokeColor = ContextCompat.getColor(requireContext(), R.color.custom_edit_text_error)
        activeStrokeColor = ContextCompat.getColor(requireContext(), R.color.custom_edit_text_active)
        idleCardColor = ContextCompat.getColor(requireContext(), R.color.darkerBackground)

        return binding!!.root
    }

    override fun onEditorAction(v: TextView, actionId: Int, event: KeyEvent?): Boolean {
        // The mask test passes when bits 2 and 4 are both set: 6 passes, while 5 gives 4 and
        // fails; returning false leaves the editor's default action handling in place.
        if (v.id == R.id.promo && (actionId and 6) == 6) {
            applyPromo()
            return false
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current inset at once, without waiting for the next inset event.
        handleEventInset(null)

        val p = binding!!

        p.promoConfirm.setOnClickListener(this)
        p.promoClear.setOnClickListener(this)
        p.removePromo.setOnClickListener(this)

        p.promo.setOnEditorActionListener(this)
        p.promoClear.setText(RalvirexIcons.Icon.aci_close.formattedName)

        // On every edit the confirm state is recomputed, the clear button is shown only for
        // non-empty text and any error tint is reset to the normal look.
        p.promo.addTextChangedListener(object : TextWatcherAdapter() {
            override fun afterTextChanged(s: Editable) {
                updateConfirmButton()
                val bind = binding!!
                bind.promoClear.setVisibility(if (bind.promo.length() > 0) View.VISIBLE else View.INVISIBLE)
                bind.promoEntryContainer.setStrokeColor(activeStrokeColor)
                bind.promoEntryCard.setCardBackgroundColor(idleCardColor)
                EventFocusBookingScreen(true)
            }
        })
        // The confirm card takes the button colour from settings and is marked selected regardless
        // of whether it is enabled.
        p.promoConfirm.setCardBackgroundColor(SettingsController.instance.getButtonColor())
        p.promoConfirm.setSelected(true)
        updateConfirmButton()
        // Sets the initial clear-button visibility here, since the watcher only runs once the text
        // changes.
        p.promoClear.setVisibility(if (p.promo.length() > 0) View.VISIBLE else View.INVISIBLE)
        p.promoEntryContainer.setStrokeColor(activeStrokeColor)

        // Prefill the field with the code already on the booking
        val code = bookingController.customerReference
        // Prefills only on a fresh creation, so text restored from saved state is not overwritten;
        // the cursor goes to the end and the remove button appears only when a code is already
        // booked.
        if (savedInstanceState == null && !code.isNullOrEmpty()) {
            p.promo.setText(code)
            p.promo.setSelection(p.promo.length())
            p.removePromo.setVisibility(View.VISIBLE)
        }
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    /**
     * Back discards any pending, unapplied code before popping, so a later visit starts without
     * it; presses while hidden are ignored.
     */
    override fun onBackPressed() {
        if (!isVisible()) {
            return
        }
        hideKeyboard()
        EventFocusBookingScreen(true)
        PromotionController.promotionCode = null
        PresentationController.instance.popBackStack()
    }

    /**
     * Fixed name returned by getScreenName.
     */
    override fun getScreenName(): String {
        return "PromotionFragment"
    }
}
