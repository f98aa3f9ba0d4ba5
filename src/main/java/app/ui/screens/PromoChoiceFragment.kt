/*
 * Offers a choice between a promo code card and a reward card, with labels taken from
 * bookingController state. A promo tap opens PromotionFragment. A reward tap shows the existing
 * RemoveRewardDialogFragment when needsRequote is true, and opens ApplyRewardFragment otherwise.
 * The same needsRequote flag sets the reward label in onViewCreated and picks the branch in
 * onClick, so label and action match. onCreateView must set binding before onViewCreated, which
 * dereferences it with !!.
 */
package app.ui.screens

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.core.ScaleFadeTransition
import app.model.InsetEvent
import app.model.ThreeFlags
import app.ui.binding.PriceCardBinding
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.ui.dialogs.RemoveRewardDialogFragment
import com.ralvirex.premiumapp3.ui.fragments.ApplyRewardFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class PromoChoiceFragment : BaseBindingFragment<PriceCardBinding>(), View.OnClickListener {
    override fun getScreenName(): String = "PromoChoiceFragment"
    /**
     * Enter and reenter use a decelerating set, and exit and return use an accelerating one, each
     * lasting 350 ms. The title and description slide at the top while both choice cards scale and
     * fade.
     */
    override fun setupTransitions() {
        val enterTransitionSet = TransitionSet().apply {
            setDuration(350L)
            setInterpolator(DecelerateInterpolator())
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.promoChoiceTitle)
                addTarget(R.id.promoChoiceDescription)
            })
            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.promoChoiceUsePromo)
                addTarget(R.id.promoChoiceUseReward)
            })
        }
        enterTransition = enterTransitionSet
        reenterTransition = enterTransitionSet
        val exitTransitionSet = TransitionSet().apply {
            setDuration(350L)
            setInterpolator(AccelerateInterpolator())
            addTransition(Slide(Gravity.TOP).apply {
                addTarget(R.id.promoChoiceTitle)
                addTarget(R.id.promoChoiceTitle)
                addTarget(R.id.promoChoiceDescription)
            })
            addTransition(ScaleFadeTransition().apply {
                addTarget(R.id.promoChoiceUsePromo)
                addTarget(R.id.promoChoiceUseReward)
            })
        }
        exitTransition = exitTransitionSet
        returnTransition = exitTransitionSet
    }
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Inflated without attaching to the container. The cast below requires the root of
        // promo_choice to be a ConstraintLayout.
        val v = inflater.inflate(R.layout.promo_choice, container, false);
        // Throws when the layout lacks a view the binding needs
        fun <T : View> requireBound(id: Int): T = v.findViewById<T>(id)
            ?: throw NullPointerException("Missing required view with ID: " + v.resources.getResourceName(id))
        // Arguments follow the PriceCardBinding constructor order: root, description, title, promo
        // card, promo text, reward card, reward text.
        binding = PriceCardBinding(
            v as ConstraintLayout,
            requireBound(R.id.promoChoiceDescription),
            requireBound(R.id.promoChoiceTitle),
            requireBound(R.id.promoChoiceUsePromo),
            requireBound(R.id.promoChoiceUsePromoTxt),
            requireBound(R.id.promoChoiceUseReward),
            requireBound(R.id.promoChoiceUseRewardTxt)
        )
        return binding!!.root
    }
    @Subscribe
    fun handleEventInset(q: InsetEvent?) {
        if (binding != null && PresentationController.hasDrawerState()) {
            binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current inset right away, since the last InsetEvent may have come before
        // this view was created.
        handleEventInset(null)
        binding!!.run {
            // When needsRequote is true the reward card offers removal of the applied reward;
            // otherwise it shows the use-reward amount text.
            applyRewardAmount.text =
                if (bookingController.needsRequote) getString(R.string.apply_reward_applied_remove) else getString(
                    R.string.promo_choice_use_reward_amount
                )
            // hasReference() decides between the update-promo-code and use-promo-code labels.
            promoCode.text =
                if (bookingController.hasReference()) getString(R.string.promo_choice_update_promo_code) else getString(
                    R.string.promo_choice_use_promo_code
                )
            // Background for the reward card, following its corner radius
            useReward.background = ImageController.createRoundedGradient(useReward.radius)
            // Both cards share this fragment's onClick, which tells them apart by view identity.
            useReward.setOnClickListener(this@PromoChoiceFragment)
            usePromo.setOnClickListener(this@PromoChoiceFragment)
        }
        EVENT_SET_ACTION_BAR_TITLE(
            navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK
        )
        ThreeFlags(false)
    }
    override fun onClick(view: View) {
        if (binding != null) {
            if (view == binding!!.usePromo) {
                PresentationController.showFragment(PromotionFragment(), "PromotionFragment")
            } else if (view == binding!!.useReward) {
                // With needsRequote true, the dialog fragment is looked up by id in
                // PresentationController.fragmentManager rather than created. The cast throws if
                // no fragment has that id or it is of another type.
                if (bookingController.needsRequote) {
                    ApplicationInstance.log("Show: RemoveRewardDialogFragment")
                    val removeRewardDialogFragment =
                        PresentationController.fragmentManager.findFragmentById(R.id.removeRewardDialogFragment) as RemoveRewardDialogFragment
                    removeRewardDialogFragment.requestShow()
                } else {
                    // Without a reward to remove, a fresh ApplyRewardFragment is shown under its
                    // class name as tag.
                    PresentationController.showFragment(
                        ApplyRewardFragment(),
                        "ApplyRewardFragment"
                    )
                }
            }
        }
    }
}
