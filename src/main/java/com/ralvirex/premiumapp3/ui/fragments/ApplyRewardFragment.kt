/*
 * Drives the screen that applies a loyalty reward to the current booking. A spinning progress view
 * shows first, and a transaction-result event then replaces it with a valid-balance,
 * invalid-balance or error screen. onViewCreated prepares the gradient graphics and click
 * listeners and, unless a re-quote is pending, asks LoyaltyController to load transactions. The
 * EventBus handlers fill in the texts and call animateScreenIn, which slides the chosen screen's
 * title down from above while cross-fading away from the progress view. At each animation start
 * and at the slide's end, applyScreenVisibility rebuilds the exit and return transitions so they
 * target only the views visible at that moment.
 */
package com.ralvirex.premiumapp3.ui.fragments

import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.TextView

import androidx.core.animation.doOnEnd
import androidx.core.animation.doOnStart

import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.GetLoyaltyCardTransactionsFromDateResult
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.RewardAppliedDialogFragment
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.screens.BaseBindingFragment
import app.common.base.ui.screens.ErrorRetryEndListener
import app.common.base.ui.screens.ErrorRetryStartListener
import app.common.base.ui.screens.ErrorRetryUpdateListener
import app.core.ScaleFadeTransition
import app.core.TypefaceSpan
import app.common.base.binding.ApplyRewardErrorBinding
import app.ui.binding.CoordinatorScreenBinding
import app.model.OpenSignal
import app.model.LoyaltyTransactionPayload
import app.model.EventSelectTab
import app.model.InsetEvent

import androidx.core.content.res.ResourcesCompat
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet
import org.greenrobot.eventbus.Subscribe

/**
 * Every handler and the companion reach the three result screens and the progress view through the
 * base-class binding. Most of them use `!!` on it, so they expect to run only while the view
 * exists.
 */
class ApplyRewardFragment : BaseBindingFragment<CoordinatorScreenBinding>(), View.OnClickListener {
    override fun getScreenName(): String
        = "ApplyRewardFragment"

    /**
     * Entering and re-entering animate only the progress view, scaling and fading it in over 350
     * ms. The result screens arrive later through animateScreenIn instead.
     */
    override fun setupTransitions() {
        val fade: Transition = ScaleFadeTransition()
        fade.addTarget(R.id.applyRewardProgress)
        fade.duration = 350L
        fade.interpolator = DecelerateInterpolator()
        enterTransition = fade
        reenterTransition = fade
    }

    // Slides the animating view in while cross-fading from one screen to the other
    fun animateScreenIn(
        startY: Float, animatingView: View, fadeInView: View, fadeOutView: View,
        onEnd: () -> Unit = {}
    ) {
        val fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, 1f).apply {
            interpolator = AccelerateInterpolator()
            // The 100 ms delay lets the slide get under way before the cross-fade begins.
            startDelay = 100
            addUpdateListener {
                fadeInView.alpha = it.animatedValue as Float
                // The two alpha values move in opposite directions. For example, at an animated
                // value of 0.25 the incoming view is at 0.25 and the outgoing view at 0.75.
                fadeOutView.alpha = 1f - it.animatedValue as Float
            }
            doOnStart {
                fadeInView.visibility = View.VISIBLE
                // The incoming view has just become visible, so the exit and return transitions
                // are rebuilt to include its children.
                applyScreenVisibility(this@ApplyRewardFragment)
            }
            doOnEnd {
                // The view may have been destroyed while the animation ran. This check keeps the
                // hide and the onEnd callback from touching a released binding.
                if (binding != null) {
                    fadeOutView.visibility = View.GONE
                    onEnd()
                }
            }
        }

        // Callers pass minus (y + height) as startY, so the view starts with its bottom edge at
        // its parent's top. For example, y 40 and height 60 give a start of -100, which slides to
        // 0.
        val slideAnimator: ValueAnimator = ValueAnimator.ofFloat(startY, 0f).apply {
            interpolator = DecelerateInterpolator()
            addUpdateListener {
                animatingView.translationY = it.animatedValue as Float
            }
            doOnStart {
                // Set before the view is made visible so it does not show for a frame at its
                // laid-out position.
                animatingView.translationY = startY
                animatingView.visibility = View.VISIBLE
                applyScreenVisibility(this@ApplyRewardFragment)
            }
            doOnEnd {
                // Refreshes the transitions again at 350 ms. The fading-out view is still VISIBLE
                // at that point because its fade ends later, so it remains a target.
                if (binding != null) {
                    applyScreenVisibility(this@ApplyRewardFragment)
                }
            }
        }

        AnimatorSet().apply {
            // The set's duration is applied to both children. With the fade's 100 ms delay, the
            // slide spans 0–350 ms, the fade spans 100–450 ms, and the fading-out view is hidden
            // at 450 ms.
            duration = 350
            playTogether(slideAnimator, fadeAnimator)
            start()
        }
    }

    /**
     * EventBus handler for inset changes. The event itself is ignored, so onViewCreated can call
     * it with null. Insets are read from PresentationController.drawerState, which must be
     * non-null or `!!` throws. Only the top inset is applied, as top padding.
     */
    @Subscribe
    fun handleEventInset(eventSetInset: InsetEvent?) {
        val insets = PresentationController.drawerState!!
        binding?.root?.setPadding(0, insets.systemWindowInsetTop, 0, 0)
    }

    /**
     * Chooses which result screen replaces the progress view. The valid-balance screen, showing
     * LoyaltyController.balance, appears when loyalty below the quote is allowed and the balance
     * is positive, or otherwise when the booking is loyalty eligible. Every other case shows the
     * invalid-balance screen, whose texts depend on the setting and on the reward scheme carried
     * by the event.
     */
    @Subscribe
    fun handleGetLoyaltyCardFromTransactionsSuccess(
        getLoyaltyCardTransactionsSuccess: LoyaltyTransactionPayload
    ) {
        val balance = LoyaltyController.balance
        val settingsController = SettingsController
        val allowLoyaltyBelowQuote =
            SettingsController.settings.translatedSettings.allowLoyaltyBelowQuote

        if (!(allowLoyaltyBelowQuote && balance > 0)) {
            if (!bookingController.isLoyaltyEligible) {
                // Invalid path: the reward scheme and its three amounts must all be present in the
                // response, or `!!` throws.
                val rewardScheme: GetLoyaltyCardTransactionsFromDateResult.LoyaltyRewardScheme =
                    getLoyaltyCardTransactionsSuccess.transactionResponse.loyaltyRewardScheme!!
                val currentRewardBalance: Double = rewardScheme.rewardBalance!!
                val rewardThreshold: Double = rewardScheme.rewardThreshold!!
                val rewardPerUnit: Double = rewardScheme.rewardPerUnit!!

                // With the setting off, the message shows the booking balance with the journey
                // description, whatever type the scheme is.
                if (!allowLoyaltyBelowQuote) {
                    binding!!.invalidBalanceScreen.apply {
                        invalidBalanceValue.text =
                            Utility.formatCurrency(settingsController.getCurrency(), balance)
                        invalidBalanceDescription.text = getString(R.string.apply_reward_journey_balance_description)
                    }
                } else if (rewardThreshold != rewardPerUnit) {
                    // Reached only when the setting is on, the balance is zero or below, and the
                    // threshold differs from the per-unit amount. Cash schemes show money amounts;
                    // other schemes show points.
                    if (rewardScheme.isCashScheme) {
                        binding!!.invalidBalanceScreen.apply {
                            invalidBalanceValue.text =
                                Utility.formatCurrency(
                                    settingsController.getCurrency(),
                                    currentRewardBalance
                                )
                            invalidBalanceDescription.text = getString(
                                R.string.apply_reward_invalid_balance_description,
                                Utility.formatCurrency(
                                    settingsController.getCurrency(),
                                    rewardThreshold
                                )
                            )
                        }
                    } else {
                        // Points branch: the balance number leads the message, and the rest of the
                        // message is set in a lighter font at half size.
                        val accumulatedFormatted: String = Utility.createWholeNumberFormat()
                            .format(
                                currentRewardBalance
                            )

                        // Exactly 1.0 selects the singular resource; any other value, including 0,
                        // selects the plural one.
                        val accumulatedMessageStringId: Int =
                            if (currentRewardBalance == 1.0) R.string.reward_any_pt else R.string.reward_any_pts
                        val amountToDueMessage = getString(
                            accumulatedMessageStringId, accumulatedFormatted
                        )

                        val sb = SpannableString(amountToDueMessage)
                        // The spans start one character after the number, skipping a single
                        // separator. The guard keeps start at or below end, since setSpan throws
                        // otherwise. For example, a 3-character number in a 7-character message
                        // styles indices 4 to 7.
                        if (accumulatedFormatted.length < amountToDueMessage.length) {
                            val tf = Typeface.create(
                                ResourcesCompat.getFont(
                                    requireContext(),
                                    R.font.ralvirex_light
                                ), Typeface.NORMAL
                            )
                            // Both spans cover the same range: the light typeface here and half
                            // size below.
                            sb.setSpan(
                                TypefaceSpan(
                                    tf
                                ), accumulatedFormatted.length + 1, amountToDueMessage.length,
                                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                            sb.setSpan(
                                RelativeSizeSpan(0.5f), accumulatedFormatted.length + 1,
                                amountToDueMessage.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
                            )
                        }

                        val levelFormatted: String = Utility.createWholeNumberFormat()
                            .format(
                                rewardThreshold
                            )
                        // Same singular/plural choice as for the balance, but with its own
                        // singular resource.
                        val levelMessageStringId: Int =
                            if (rewardThreshold == 1.0) R.string.reward_one_pt else R.string.reward_any_pts
                        val levelMessage = getString(
                            levelMessageStringId, levelFormatted
                        )

                        // The description embeds the formatted threshold message as its format
                        // argument.
                        binding!!.invalidBalanceScreen.apply {
                            invalidBalanceValue.text = sb
                            invalidBalanceDescription.text = getString(
                                R.string.apply_reward_invalid_balance_description, levelMessage
                            )
                        }
                    }
                } else {
                    // When the threshold equals the per-unit amount, a zero currency value is
                    // shown and the description is cleared.
                    binding!!.invalidBalanceScreen.apply {
                        invalidBalanceValue.text = Utility.formatCurrency(
                            settingsController.getCurrency(), 0.0
                        )
                        invalidBalanceDescription.text = ""
                    }
                }

                // Animate screens
                val bottomTxt: TextView = binding!!.invalidBalanceScreen.invalidBalanceTitle
                // All invalid cases share one animation: the title slides in while the invalid
                // screen replaces the progress view.
                val fadeInView: View = binding!!.invalidBalanceScreen.root
                val fadeOutView: View = binding!!.applyRewardProgress
                animateScreenIn(
                    -(bottomTxt.y + bottomTxt.height),
                    bottomTxt, fadeInView, fadeOutView
                )
            } else {
                // An eligible booking gets the same valid screen and animation as the outer else
                // branch below.
                binding!!.validBalanceScreen.apply {
                    validBalanceValue.text = Utility.formatCurrency(
                        settingsController.getCurrency(), balance
                    )

                    // Animate screens
                    val bottomTxt = validBalanceTitle
                    val fadeInView = root
                    val fadeOutView: View = binding!!.applyRewardProgress
                    animateScreenIn(
                        -(bottomTxt.y + bottomTxt.height), bottomTxt, fadeInView,
                        fadeOutView
                    )
                }
            }
        } else {
            binding!!.validBalanceScreen.apply {
                validBalanceValue.text = Utility.formatCurrency(
                    settingsController.getCurrency(), balance
                )

                // Animate screens
                val bottomTxt = validBalanceTitle
                val fadeInView = root
                val fadeOutView: View = this@ApplyRewardFragment.binding!!.applyRewardProgress
                animateScreenIn(
                    -(bottomTxt.y + bottomTxt.height), bottomTxt, fadeInView, fadeOutView
                )
            }
        }
    }

    /**
     * EventBus handler for a failed transaction load. It swaps the progress view for the error
     * screen and passes an onEnd callback built from the error binding. That callback runs only if
     * the view still exists when the fade ends.
     */
    @Subscribe
    fun handleGetLoyaltyCardFromTransactionsError(getLoyaltyCardTransactionsError:
                                                  OpenSignal) {
        val errorScreen: ApplyRewardErrorBinding = binding!!.applyRewardErrorScreen

        // Animate screens
        val bottomTxt: TextView = errorScreen.applyRewardErrorTitle
        val fadeInView = errorScreen.root
        val fadeOutView: View = binding!!.applyRewardProgress
        animateScreenIn(
            -(bottomTxt.y + bottomTxt.height),
            bottomTxt, fadeInView, fadeOutView,
            ApplyRewardFragmentHandleGetLoyaltyCardFromTransactionsErrorClosure1x1(
                errorScreen
            )
        )
    }

    /**
     * Handles clicks from the two buttons registered in onViewCreated. Clicks that arrive after
     * the view is destroyed are dropped by the null check.
     */
    override fun onClick(view: View) {
        val bBinding: CoordinatorScreenBinding? = binding

        if (bBinding != null) {
            if (view == bBinding.validBalanceScreen.validBalanceApply) {
                // Requote the booking and flag it
                bookingController.needsRequote = true
                bookingController.flagged = true

                // If the booking had customer ref selected, unassign it
                if (bookingController.hasReference()) bookingController.customerReference = null

                ApplicationInstance.log("Show: PromoAppliedDialogFragment")
                (PresentationController.fragmentManager.findFragmentById(R.id.rewardAppliedDialogFragment)
                        as RewardAppliedDialogFragment).requestShow()
                // The back stack is popped only while this fragment is visible.
                if (isVisible) PresentationController.popBackStackTo("BookingFragment")
            } else if (view == bBinding.applyRewardErrorScreen.applyRewardErrorTryAgain) {
                // Disable touch events for this button
                bBinding.applyRewardErrorScreen.applyRewardErrorTryAgain.isClickable = false

                // Runs from 1 to 0 over 350 ms, with the update, start and end listeners receiving
                // the binding and this fragment. Making the button unclickable first keeps
                // repeated taps from starting overlapping animators.
                val animator: ValueAnimator =
                    ValueAnimator.ofFloat(1.0f, 0.0f).apply {
                        interpolator = DecelerateInterpolator()
                        duration = 350
                        addUpdateListener(
                        ErrorRetryUpdateListener(
                            bBinding, this@ApplyRewardFragment
                        )
                        )
                        addListener(ErrorRetryStartListener(bBinding, this@ApplyRewardFragment))
                        addListener(ErrorRetryEndListener(bBinding, this@ApplyRewardFragment))
                    }

                animator.start()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View? {
        // Stored in the base-class field that every other member reads.
        binding = CoordinatorScreenBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Make the view layout responds to screen insets immediately
        handleEventInset(null)

        // One gradient-tinted gift-stars bitmap is built once and shared by three image views
        // across the three screens.
        val gradRewardIcon: Bitmap = ImageController.applyRewardGradient(
            ImageController.drawableToBitmap(
                requireContext(), R.drawable.ic_gift_stars
            ), ImageController.RewardGraphic.STARS
        )

        binding!!.apply {
            invalidBalanceScreen.invalidBalanceStars.setImageBitmap(gradRewardIcon)

            validBalanceScreen.apply {
                // The gradient uses the button's own corner radius so the background matches its
                // shape.
                val radius: Float = validBalanceApply.radius
                validBalanceApply.background = ImageController.createRoundedGradient(radius)
                validBalanceStars.setImageBitmap(gradRewardIcon)
                validBalanceApply.setOnClickListener(this@ApplyRewardFragment)
            }

            applyRewardErrorScreen.apply {
                applyRewardErrorTryAgain.setTextColor(
                    ColorStateList.valueOf(SettingsController.getAccentColor())
                )

                // The same fragment listener serves both buttons; onClick tells them apart by view
                // identity.
                applyRewardErrorTryAgain.setOnClickListener(this@ApplyRewardFragment)

                applyRewardErrorGiftStars.setImageBitmap(gradRewardIcon)

                // Draw various gifts and set gradient for gifts
                applyRewardErrorGiftImage.setImageBitmap(
                    ImageController.applyRewardGradient(
                        ImageController.drawableToBitmap(
                            requireContext(), R.drawable.ic_gift
                        ), ImageController.RewardGraphic.GIFT
                    )
                )
                applyRewardErrorLine.setImageBitmap(
                    ImageController.applyRewardGradient(
                        ImageController.drawableToBitmap(
                            requireContext(), R.drawable.ic_rewards_line
                        ), ImageController.RewardGraphic.LINE
                    )
                )
                applyRewardErrorLine.background = ImageController.createRoundedGradient(0f)
            }

            // The spinner keeps running until a result handler fades the progress view out and
            // sets it to GONE.
            applyRewardProgress.startSpin()
        }

        // Only load the balance when no re-quote is pending
        if (!bookingController.needsRequote) {
            // The result arrives later through one of the two EventBus handlers above.
            LoyaltyController.loadTransactions()
        }

        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)

        EventSelectTab(false)
    }

    companion object {
        /**
         * Rebuilds the exit and return transitions from scratch on each call, so the latest call
         * decides which views animate when leaving. Titles of visible screens slide out towards
         * the top, and their other views scale and fade, all over 350 ms with acceleration.
         */
        fun applyScreenVisibility(applyRewardFragment: ApplyRewardFragment) {
            val scaleFade: Transition = ScaleFadeTransition()
            val slideUp: Transition = Slide(Gravity.TOP)

            val slidePlusFade: TransitionSet = TransitionSet().apply {
                setDuration(350)
                setInterpolator(AccelerateInterpolator())
                addTransition(scaleFade)
                addTransition(slideUp)
            }

            applyRewardFragment.binding!!.apply {
                // Register the views of each visible screen with the transitions
                if (validBalanceScreen.root.visibility == View.VISIBLE) {
                    // A screen's views are added as targets only when that screen's root is
                    // VISIBLE.
                    slideUp.addTarget(R.id.validBalanceTitle)
                    scaleFade.addTarget(R.id.validBalanceDescription)
                    scaleFade.addTarget(R.id.validBalanceStars)
                    scaleFade.addTarget(R.id.validBalanceStars)
                    scaleFade.addTarget(R.id.validBalanceCard)
                    scaleFade.addTarget(R.id.validBalanceApply)
                }

                if (invalidBalanceScreen.root.visibility == View.VISIBLE) {
                    slideUp.addTarget(R.id.invalidBalanceTitle)
                    scaleFade.addTarget(R.id.invalidBalanceDescription)
                    scaleFade.addTarget(R.id.invalidBalanceStars)
                    scaleFade.addTarget(R.id.invalidBalanceCard)
                    scaleFade.addTarget(R.id.invalidBalanceCard)
                }

                if (applyRewardErrorScreen.root.visibility == View.VISIBLE) {
                    slideUp.addTarget(R.id.applyRewardErrorTitle)
                    scaleFade.addTarget(R.id.applyRewardErrorLoad)
                    scaleFade.addTarget(R.id.applyRewardErrorPlease)
                    scaleFade.addTarget(R.id.applyRewardErrorTryAgain)
                    scaleFade.addTarget(R.id.applyRewardErrorGiftStars)
                    scaleFade.addTarget(R.id.applyRewardErrorGiftImage)
                    scaleFade.addTarget(R.id.applyRewardErrorLine)
                }

                // The progress view stays a target while it is visible, for example during a
                // cross-fade before the fade has ended.
                if (applyRewardProgress.visibility == View.VISIBLE) {
                    scaleFade.addTarget(R.id.applyRewardProgress)
                }
            }

            // The same set serves both exit and return, so leaving by replacement and leaving by
            // going back animate alike.
            applyRewardFragment.exitTransition = slidePlusFade
            applyRewardFragment.returnTransition = slidePlusFade
        }
    }
}
