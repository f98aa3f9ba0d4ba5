/*
 * Shows the user's payment methods in a list and offers a floating add button that either opens
 * the single add option directly or opens a two-card menu for adding a card or an account.
 * onCreate reads the three flags packed by show(). onViewCreated builds the adapter and the
 * animators. The list arrives through the PaymentMethodsState handler, which filters it into the
 * adapter and sets the flags that toggleMenu branches on. The adapter and addButtonSlideInAnimator
 * are lateinit, so onViewCreated must run before that handler. expand() and collapse() rebuild the
 * animator fields on every call, and toggleMenu reads the running ones to reverse an animation
 * part-way through.
 */
package app.ui.screens

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.ui.binding.IconCardsBinding
import app.core.ScaleFadeTransition
import app.model.AlertMessage
import app.model.ClearSignal
import app.model.InsetEvent
import app.model.PaymentMethodDeletedEvent
import app.model.PaymentMethodsState
import app.model.ReloadSignal
import app.model.SaveMyPosCreditCardErrorEvent
import app.model.SaveMyPosCreditCardSuccessEvent
import app.model.ThreeFlags
import app.rewards.PaymentMethodListAdapter
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.GetPaymentMethods
import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.SelectPaymentFragmentUpdateUIClosure
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.jalvibex.library.Jalvibex
import org.greenrobot.eventbus.Subscribe

/**
 * Implements View.OnClickListener itself, so a single onClick serves the add button and both menu
 * cards.
 */
class SelectPaymentFragment : BaseBindingFragment<IconCardsBinding>(), View.OnClickListener {

    /**
     * Set in onCreate from the arguments; a cash method is dropped from the list unless this is
     * true.
     */
    private var allowCash = false
    private var allowAccount = false
    private var manageMode = false
    /**
     * Becomes true when the slide-in animation ends, and is reset in onCreateView so that a
     * recreated view plays the slide-in again.
     */
    private var addButtonAnimated = false

    private lateinit var adapter: PaymentMethodListAdapter
    /**
     * Holds the filtered methods; the adapter keeps its own list, which is refilled from this one.
     */
    private val paymentMethods = arrayListOf<GetPaymentMethodsContent>()

    /**
     * expand() replaces these fields on every call; toggleMenu reads their animatedValue and
     * animatedFraction to start the opposite animation from the current position.
     */
    private lateinit var expandFadeAnimator: ValueAnimator
    private lateinit var expandScaleAnimator: ValueAnimator
    /**
     * Starts as an empty set, so isRunning reads false until expand() replaces it.
     */
    private var expandSet = AnimatorSet()
    private lateinit var expandRotationAnimator: ObjectAnimator
    private var expandAnimatorSet = AnimatorSet()

    private lateinit var collapseFadeAnimator: ValueAnimator
    private lateinit var collapseScaleAnimator: ValueAnimator
    /**
     * Starts as an empty set, so isRunning reads false until collapse() replaces it.
     */
    private var collapseSet = AnimatorSet()
    private lateinit var collapseRotationAnimator: ObjectAnimator
    private var collapseAnimatorSet = AnimatorSet()

    /**
     * Cleared in onCreateView and in the myPOS branch of onClick; while it is true and nothing is
     * animating, toggleMenu plays a fresh collapse instead of an expand.
     */
    var myPosFlowActive = false

    /**
     * Derived in handlePaymentMethodsUpdated; when exactly one of the first two is true, the add
     * button navigates straight to that option instead of opening the menu.
     */
    private var hasCreditCard = false
    private var hasAccount = false
    private var hasCardAndAccount = false

    /**
     * Created in onViewCreated and started from handlePaymentMethodsUpdated once the button has
     * been pushed off its resting place.
     */
    private lateinit var addButtonSlideInAnimator: ObjectAnimator

    companion object {

        /**
         * The bundle keys must match the ones onCreate reads; a missing key would read back as
         * false.
         */
        fun show(allowCash: Boolean, allowAccount: Boolean, manage: Boolean) {
            val bundle = Bundle()
            bundle.putBoolean("allowCash", allowCash)
            bundle.putBoolean("allowAccount", allowAccount)
            bundle.putBoolean("manage", manage)
            PresentationController.showFragment(SelectPaymentFragment(), "SelectPaymentFragment", bundle)
        }
    }

    /**
     * Pads the root's top by the system window top inset, but only when a drawer state exists; the
     * event argument is never read, which is why onViewCreated can call this with null.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        binding?.let {
            if (PresentationController.hasDrawerState()) {
                it.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
            }
        }
    }

    @Subscribe
    fun handlePaymentMethodsUpdated(event_payment_methods_updated: PaymentMethodsState) {

        // When content is null the whole block is skipped, and the previously shown list stays as
        // it is.
        val paymentMethodsResponse: ArrayList<GetPaymentMethodsContent>? = event_payment_methods_updated.content

        paymentMethodsResponse?.let { paymentMethodContentList ->

            paymentMethods.clear()

            // Keeps methods that are in use, and drops cash unless allowCash is set. For example,
            // an in-use cash method with allowCash false is dropped, and a card that is not in use
            // is dropped as well.
            val filteredPaymentMethods = arrayListOf<GetPaymentMethodsContent>()
            for (paymentMethod in paymentMethodContentList) {
                if (paymentMethod.isInUse && !(paymentMethod.isCash && !allowCash)) {
                    filteredPaymentMethods.add(paymentMethod)
                }
            }

            paymentMethods.addAll(filteredPaymentMethods)

            // Replaces the adapter's contents wholesale and rebinds every row.
            adapter.paymentMethods.clear()
            adapter.paymentMethods.addAll(paymentMethods)
            adapter.notifyDataSetChanged()

            // payment type 2 is a credit card, 4 is a personal account
            hasCreditCard =
                (SettingsController.getCreditCardProvider() !== Utility.CreditCardProvider.none) && (paymentMethodContentList.any { it.paymentMethodType == 2 })
            // Both flags read the unfiltered response, so a method removed by the filter above
            // still counts here; hasCreditCard also requires a configured provider other than
            // none.
            hasAccount = paymentMethodContentList.any { it.paymentMethodType == 4 }

            // Only when this is true does toggleMenu animate the two-card menu.
            hasCardAndAccount = hasCreditCard && hasAccount

            binding!!.apply {

                // hide the add button when neither a card nor an account can be added
                fifthCard.visibility = (if (hasCreditCard || hasAccount) View.VISIBLE else View.GONE)

                // run entrance animation if it hadn't already run
                if (!addButtonAnimated && !addButtonSlideInAnimator.isRunning) {
                    // Adding the height to y raises translationY by that amount. For example, a 56
                    // px tall button gets translationY 56, and the animator then eases it back to
                    // 0 over 350 ms. The isRunning check keeps a second update from pushing the
                    // button down again mid-slide.
                    fifthCard.y += fifthCard.height
                    addButtonSlideInAnimator.start()
                }
            }

        }

    }

    /**
     * Records the connectionDeletePaymentMethod event with isSuccessful set to true, then requests
     * the method list again.
     */
    @Subscribe
    fun handlePaymentMethodDeleted(eventPaymentMethodDeleted: PaymentMethodDeletedEvent) {

        val eventWrapper: HashMap<String, Any?> = HashMap()

        eventWrapper["isSuccessful"] = true

        Jalvibex.event("connectionDeletePaymentMethod", eventWrapper)

        GetPaymentMethods.perform()
    }

    /**
     * A reload signal re-requests the payment methods so the list reflects the change.
     */
    @Subscribe
    fun handleSetDefaultPaymentTypeResponse(event: ReloadSignal) {
        GetPaymentMethods.perform()
    }

    /**
     * A card was stored, so the payment methods are requested again.
     */
    @Subscribe
    fun handleSaveMyPosCreditCard(eventSaveMyPosCreditCardSuccess: SaveMyPosCreditCardSuccessEvent) {
        GetPaymentMethods.perform()
    }

    /**
     * Shares its name with the success handler; the event bus tells the two apart by the
     * parameter's event type.
     */
    @Subscribe
    fun handleSaveMyPosCreditCard(eventSaveMyPosCreditCardError: SaveMyPosCreditCardErrorEvent) {
        AlertMessage(getString(R.string.custom_credit_card_failed_to_add), getString(R.string.error_check_and_try_again))
    }

    /**
     * Shows the same failure title and message as a failed card save.
     */
    @Subscribe
    fun handleMyPosStoreCardOnActivityResultError(eventMyPosStoreCardOnActivityResultError: ClearSignal) {
        AlertMessage(getString(R.string.custom_credit_card_failed_to_add), getString(R.string.error_check_and_try_again))
    }

    /**
     * Every part runs for 350 ms. On enter, the title and whiteCover slide in from the top, the
     * list scales and fades, and the add button slides up from the bottom. Re-enter reuses the
     * enter set and return reuses the exit set. The exit set also slides the menu buttons and
     * their labels off the bottom edge.
     */
    override fun setupTransitions() {
        enterTransition = TransitionSet().apply {

            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtSelectPaymentTitleText)
                addTarget(R.id.whiteCover)
                duration = 350
                interpolator = DecelerateInterpolator()
            })

            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.paymentRecyclerView)
                duration = 350
                interpolator = DecelerateInterpolator()
            })

            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.selectPaymentAddPaymentBtn)
                duration = 350
                interpolator = DecelerateInterpolator()
            })
        }
        reenterTransition = enterTransition

        exitTransition = TransitionSet().apply {

            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.txtSelectPaymentTitleText)
                duration = 350
                interpolator = AccelerateInterpolator()
            })

            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.paymentRecyclerView)
                duration = 350
                interpolator = DecelerateInterpolator()
            })

            addTransition(Slide(Gravity.BOTTOM).apply {
                addTarget(R.id.selectPaymentAddPaymentBtn)
                addTarget(R.id.selectPaymentAddCardBtn)
                addTarget(R.id.selectPaymentAddCardLabel)
                addTarget(R.id.selectPaymentAddAccountBtn)
                addTarget(R.id.selectPaymentAddAccountLabel)
                duration = 350
                interpolator = AccelerateInterpolator()
            })
        }
        returnTransition = exitTransition
    }

    /**
     * requireArguments throws IllegalStateException when no bundle was given, so instances are
     * expected to come from show().
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // load save data from bundle
        requireArguments().let {
            allowCash = it.getBoolean("allowCash")
            allowAccount = it.getBoolean("allowAccount")
            manageMode = it.getBoolean("manage")
        }

    }

    /**
     * Both flags are reset here rather than in onCreate, because the fragment instance can outlive
     * its view on the back stack.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        addButtonAnimated = false
        myPosFlowActive = false

        binding = IconCardsBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun getScreenName(): String {
        return "SelectPaymentFragment"
    }

    override fun onStart() {
        super.onStart()

        // Asks for fresh payment methods every time the fragment starts; the list itself reaches
        // the screen through handlePaymentMethodsUpdated.
        ProfileController.refreshPaymentMethods()
    }

    /**
     * The order matters: the adapter and the animators are created here before any
     * PaymentMethodsState can be drawn into them.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Applies the current inset straight away, without waiting for an InsetEvent.
        handleEventInset(null)

        binding!!.apply {

            // Receives the same three flags the fragment read, plus a closure wrapping this
            // fragment.
            adapter =
                PaymentMethodListAdapter(requireContext(), allowCash, allowAccount, manageMode, SelectPaymentFragmentUpdateUIClosure(this@SelectPaymentFragment))

            recyclerView.apply {
                // Qualified to mean the fragment's adapter field rather than the RecyclerView's
                // own adapter property inside apply.
                adapter = this@SelectPaymentFragment.adapter
                layoutManager = LinearLayoutManager(context)
                addOnScrollListener(ListScrollListener(this@SelectPaymentFragment))
            }

            // Gets the primary button colour and routes clicks to toggleMenu through onClick.
            fifthCard.apply {

                setCardBackgroundColor(SettingsController.getButtonColour())
                isSelected = true
                isEnabled = true
                setOnClickListener(this@SelectPaymentFragment)
            }

            firstCard.apply {
                setCardBackgroundColor(SettingsController.getSecondaryButtonColour())
                setOnClickListener(this@SelectPaymentFragment)
            }

            thirdCard.apply {
                setCardBackgroundColor(SettingsController.getSecondaryButtonColour())
                setOnClickListener(this@SelectPaymentFragment)
            }

            // thirdIcon is the glyph that expand() rotates from 0 to 45 degrees and collapse()
            // rotates back.
            thirdIcon.text = RalvirexIcons.Icon.aci_plus.formattedName

            secondIcon.text = RalvirexIcons.Icon.aci_credit_card.formattedName

            firstIcon.text = RalvirexIcons.Icon.aci_work.formattedName

            // Tests white against the primary colour; when their contrast ratio is below the
            // minimum, the icons use darkText instead of white.
            var isLightColor = Utility.isContrastRatioBelowMinimum(
                ContextCompat.getColor(requireContext(), R.color.white),
                SettingsController.getPrimaryColour()
            )

            if (isLightColor) {
                binding!!.thirdIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.darkText))
            } else {
                binding!!.thirdIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }

            if (isLightColor) {
                binding!!.secondIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.darkText))
                binding!!.firstIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.darkText))
            } else {
                binding!!.secondIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
                binding!!.firstIcon.setTextColor(ContextCompat.getColor(requireContext(), R.color.white))
            }
        }

        // With only an end value of 0, the animation starts from whatever translationY the button
        // has when start() is called.
        addButtonSlideInAnimator = ObjectAnimator.ofFloat(binding!!.fifthCard, View.TRANSLATION_Y, 0f).apply {
            interpolator = DecelerateInterpolator()
            duration = 350
            addListener(object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    addButtonAnimated = true
                }
            })
        }

        // Prebuilds both animation sets from their resting values without starting them, so
        // toggleMenu and onClick find initialised animator fields.
        expand()
        collapse()

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
        ThreeFlags(false)
    }

    override fun onClick(view: View) {
        binding ?: return

        when (view) {
            binding!!.fifthCard -> {
                toggleMenu()
            }
            // With the myPOS provider, the menu is put back to its collapsed look at once, without
            // running the collapse animation.
            binding!!.thirdCard -> { // NOTE thirdCard is used for default "Add card/pay by card" functionality
                PresentationController.showPaymentMethod(false, "SelectPaymentFragment")
                if (SettingsController.getCreditCardProvider() == Utility.CreditCardProvider.myPOS) {

                    binding!!.apply {

                        // set "add" icon back to start pos (* straight *)
                        thirdIcon.rotation = 0.0f

                        // hide the add card/account buttons and their labels
                        thirdCard.visibility = View.INVISIBLE
                        firstCard.visibility = View.INVISIBLE
                        fourthCard.visibility = View.INVISIBLE
                        secondCard.visibility = View.INVISIBLE

                    }

                    myPosFlowActive = false
                }
            }
            binding!!.firstCard -> {
                PresentationController.showFragment(AddAccountFragment(), "AddAccountFragment")
            }
        }
    }

    /**
     * Builds, but does not start, the opening animation. The rotation runs alongside a sequence of
     * two phases: phase Y goes from currentSlideY to 1 (updater index 0), then phase X goes from
     * currentSlideX to 1 (updater index 1). The defaults give a 200 ms rotation against 100 + 100
     * ms of phases. The non-default arguments let toggleMenu resume from a cancelled collapse.
     */
    private fun expand(
        currentRotation: Float = 0.0f,
        currentSlideY: Float = 0.0f,
        currentSlideX: Float = 0.0f,
        rotationPhaseDuration: Long = 100,
        slideInYPhaseDuration: Long = 100,
        slideInXPhaseDuration: Long = 100
    ) {

        // The label lets the listeners receive the binding rather than the animator that this
        // refers to inside the nested apply blocks.
        binding!!.apply views@{

            // rotation animator
            expandRotationAnimator = ObjectAnimator.ofFloat(thirdIcon, View.ROTATION, currentRotation, 45.0f).apply {
                // Doubled so that the rotation spans both sequential phases.
                duration = rotationPhaseDuration * 2
            }

            expandFadeAnimator = ValueAnimator.ofFloat(currentSlideY, 1.0f).apply {

                duration = slideInYPhaseDuration

                addUpdateListener(
                    PaymentScaleUpdater(
                        0, currentRotation, currentSlideY, currentSlideX,
                        rotationPhaseDuration, slideInYPhaseDuration, slideInXPhaseDuration,
                        this@views, this@SelectPaymentFragment
                    )
                )

                addListener(
                    PaymentCardVisibilityListener(
                        this@views, this@SelectPaymentFragment,
                        currentRotation, rotationPhaseDuration,
                        currentSlideY, slideInYPhaseDuration,
                        currentSlideX, slideInXPhaseDuration
                    )
                )
            }

            expandScaleAnimator = ValueAnimator.ofFloat(currentSlideX, 1.0f).apply {

                duration = slideInXPhaseDuration

                addUpdateListener(
                    PaymentScaleUpdater(
                        1, currentRotation, currentSlideY, currentSlideX,
                        rotationPhaseDuration, slideInYPhaseDuration, slideInXPhaseDuration,
                        this@views, this@SelectPaymentFragment
                    )
                )

                addListener(
                    PaymentAccountVisibilityListener(
                        this@views, this@SelectPaymentFragment,
                        currentRotation, rotationPhaseDuration,
                        currentSlideY, slideInYPhaseDuration,
                        currentSlideX, slideInXPhaseDuration
                    )
                )
            }

            expandSet = AnimatorSet().apply {

                // run the two phases one after the other
                playSequentially(expandFadeAnimator, expandScaleAnimator)

            }

            expandAnimatorSet = AnimatorSet().apply {

                // An AnimatorSet's interpolator is applied to each of its child animations.
                interpolator = DecelerateInterpolator()

                playTogether(expandRotationAnimator, expandSet)

                // Listens on the whole set, so it reacts to the combined rotation and both phases
                // rather than to one phase.
                addListener(
                    PaymentClickEnableListener(
                        this@views, this@SelectPaymentFragment,
                        currentRotation, rotationPhaseDuration,
                        currentSlideY, slideInYPhaseDuration,
                        currentSlideX, slideInXPhaseDuration
                    )
                )
            }

        }

    }

    /**
     * Builds, but does not start, the closing animation. The rotation goes from currentRotation
     * back to 0. Phase X shrinks to 0 first, then phase Y, with the inner set accelerating while
     * the rotation decelerates. Two listeners on the outer set handle disabling clicks and
     * resetting state.
     */
    private fun collapse(
        currentRotation: Float = 45.0f,
        currentSlideY: Float = 1.0f,
        currentSlideX: Float = 1.0f,
        rotationPhaseDuration: Long = 100,
        slideInYPhaseDuration: Long = 100,
        slideInXPhaseDuration: Long = 100
    ) {

        binding!!.apply views@{

            // rotation animator
            collapseRotationAnimator = ObjectAnimator.ofFloat(thirdIcon, View.ROTATION, currentRotation, 0.0f).apply {
                // Doubled so that the rotation covers both 100 ms phases.
                duration = rotationPhaseDuration * 2

                interpolator = DecelerateInterpolator()
            }

            collapseFadeAnimator = ValueAnimator.ofFloat(currentSlideY, 0.0f).apply {
                duration = slideInYPhaseDuration

                addUpdateListener(
                    PaymentAlphaUpdater(
                        0, currentRotation, currentSlideY, currentSlideX,
                        rotationPhaseDuration, slideInYPhaseDuration, slideInXPhaseDuration,
                        this@views, this@SelectPaymentFragment
                    )
                )

                addListener(
                    PaymentCardAlphaListener(
                        this@views, this@SelectPaymentFragment,
                        currentRotation, rotationPhaseDuration,
                        currentSlideY, slideInYPhaseDuration,
                        currentSlideX, slideInXPhaseDuration
                    )
                )
            }

            collapseScaleAnimator = ValueAnimator.ofFloat(currentSlideX, 0.0f).apply {
                duration = slideInXPhaseDuration

                addUpdateListener(
                    PaymentAlphaUpdater(
                        1, currentRotation, currentSlideY, currentSlideX,
                        rotationPhaseDuration, slideInYPhaseDuration, slideInXPhaseDuration,
                        this@views, this@SelectPaymentFragment
                    )
                )

                addListener(
                    PaymentAccountAlphaListener(
                        this@views, this@SelectPaymentFragment,
                        currentRotation, rotationPhaseDuration,
                        currentSlideY, slideInYPhaseDuration,
                        currentSlideX, slideInXPhaseDuration
                    )
                )
            }

            collapseSet = AnimatorSet().apply {

                interpolator = AccelerateInterpolator()

                // run the two phases one after the other, in reverse order of expanding
                playSequentially(collapseScaleAnimator, collapseFadeAnimator)

            }

            collapseAnimatorSet = AnimatorSet().apply {

                playTogether(collapseRotationAnimator, collapseSet)

                addListener(
                    PaymentClickDisableListener(
                        this@views, this@SelectPaymentFragment,
                        currentRotation, rotationPhaseDuration,
                        currentSlideY, slideInYPhaseDuration,
                        currentSlideX, slideInXPhaseDuration
                    )
                )

                addListener(
                    PaymentStateResetListener(
                        this@views, this@SelectPaymentFragment,
                        currentRotation, rotationPhaseDuration,
                        currentSlideY, slideInYPhaseDuration,
                        currentSlideX, slideInXPhaseDuration
                    )
                )

            }

        }

    }

    /**
     * When backPressed is true, this never navigates and never opens the menu from rest; it can
     * only collapse or reverse an expand.
     */
    private fun toggleMenu(backPressed: Boolean = false) {

        // Single-option case: goes straight to adding a card or an account. When both flags are
        // false nothing happens, and the button is already hidden.
        if (!hasCardAndAccount) {

            if (!backPressed && hasCreditCard) {
                // add card button
                PresentationController.showPaymentMethod(false, "SelectPaymentFragment")
            } else if (!backPressed && hasAccount) {
                // add account button
                PresentationController.showFragment(AddAccountFragment(), "AddAccountFragment")
            }

        } else {

            // Reverses a running collapse. The positions are read before cancel(), while the
            // animators still hold their in-flight values.
            if (collapseAnimatorSet.isRunning && !backPressed) {

                val currentRotation = collapseRotationAnimator.animatedValue as Float
                val currentSlideY = collapseFadeAnimator.animatedValue as Float
                val currentSlideX = collapseScaleAnimator.animatedValue as Float

                // Each new phase lasts as long as the old one had run. For example, a rotation
                // fraction of 0.6 gives 60, so the rebuilt rotation lasts 120 ms from its current
                // angle up to 45.
                val rotationPhaseDuration = (100 * collapseRotationAnimator.animatedFraction)
                val slideInYPhaseDuration = (100 * collapseFadeAnimator.animatedFraction)
                val slideInXPhaseDuration = (100 * collapseScaleAnimator.animatedFraction)
                // cancel() also delivers onAnimationEnd to the set's listeners, so the collapse
                // end listeners run before the expand is rebuilt.
                collapseAnimatorSet.cancel()

                expand(
                    currentRotation,
                    currentSlideY,
                    currentSlideX,
                    rotationPhaseDuration.toLong(),
                    slideInYPhaseDuration.toLong(),
                    slideInXPhaseDuration.toLong()
                )

                expandAnimatorSet.apply {

                    start()

                }

            } else if (expandAnimatorSet.isRunning) {

                // Reverses a running expand, including on a back press, using the same capture of
                // positions and fractions as above.
                val currentRotation = expandRotationAnimator.animatedValue as Float
                val currentSlideY = expandFadeAnimator.animatedValue as Float
                val currentSlideX = expandScaleAnimator.animatedValue as Float

                val rotationPhaseDuration = (100 * expandRotationAnimator.animatedFraction)
                val slideInYPhaseDuration = (100 * expandFadeAnimator.animatedFraction)
                val slideInXPhaseDuration = (100 * expandScaleAnimator.animatedFraction)

                expandAnimatorSet.cancel()
                collapse(
                    currentRotation,
                    currentSlideY,
                    currentSlideX,
                    rotationPhaseDuration.toLong(),
                    slideInYPhaseDuration.toLong(),
                    slideInXPhaseDuration.toLong()
                )

                collapseAnimatorSet.apply {

                    start()
                }
            } else if (myPosFlowActive) {

                collapse()
                collapseAnimatorSet.apply {

                    start()

                }

            } else {

                // Nothing is animating, so the menu opens from its resting values; a back press
                // does nothing here.
                if (!backPressed) {
                    expand()

                    expandAnimatorSet.apply {

                        start()

                    }
                }

            }
        }
    }
}
