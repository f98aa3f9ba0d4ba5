/*
 * Shows a paged, animated list of loyalty transactions, with a full-screen error view and a retry
 * row inside the list. onCreateView builds the binding by hand and onViewCreated requests page 0.
 * The EventBus success and error handlers then drive everything else. isFirstLoad, pageIndex and
 * the adapter's isLoadingMore and hasError flags are shared by the handlers, the retry buttons and
 * the delayed runnable. While isFirstLoad is true, responses decide between the empty view,
 * loading the next page, or cross-fading in the list; after that, each response only replaces the
 * list's trailing loading row.
 */
package app.ui.screens

import android.animation.Animator
import android.animation.ValueAnimator
import android.content.res.ColorStateList
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Placeholder
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.transition.Slide
import androidx.transition.TransitionSet
import app.ui.binding.ActionBannerBinding
import app.ui.binding.PromoScreenBinding
import app.ui.binding.RecyclerListBinding2
import app.core.ScaleFadeTransition
import app.model.InsetEvent
import app.model.LoyaltyTransactionPayload
import app.model.OpenSignal
import app.model.ThreeFlags
import app.rewards.LoadMoreScrollListener
import app.rewards.RewardsAdapter
import app.rewards.ViewActionListener
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.LoyaltyController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar
import com.ralvirex.premiumapp3.ui.dialogs.RewardsInfoDialogFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class RewardsFragment : BaseBindingFragment<PromoScreenBinding>(), View.OnClickListener, ViewActionListener {

    /**
     * Created in onViewCreated, so it is null before then; the list's extra trailing row (loading
     * or error) sits at position transactions.size.
     */
    var adapter: RewardsAdapter? = null
    /**
     * The page last requested; first-load retries and header retries resume from here, and the
     * first-load error handler resets it to 0.
     */
    var pageIndex = 0
    /**
     * Set only on first-load responses from the reported total, at 50 transactions per page.
     */
    var pageCount = 0
    /**
     * Set when a load-more request fails and cleared on any success or a header retry.
     */
    var retryPending = false
    var loadingMore = false
    /**
     * Stays true across pages that hold only zero-amount transactions, so each such response goes
     * back through the first-load branch.
     */
    var isFirstLoad = true
    var isInitial = true

    /**
     * Posts the delayed swap from loading row to error row; onDestroyView removes it.
     */
    private val handler = Handler()

    /**
     * The event argument is ignored, which lets onViewCreated call this with null; the top padding
     * comes from the presenter's current drawer state and is applied only when one exists.
     */
    @Subscribe
    fun handleEventInset(event: InsetEvent?) {
        if (binding != null) {
            val presenter = PresentationController.instance
            if (presenter.hasDrawerState()) {
                binding!!.root.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
            }
        }
    }

    /**
     * Handles a failed page load in two cases: before any content is shown it animates in the
     * full-screen error view, and during load-more it replaces the loading row with an error row
     * after a delay.
     */
    @Subscribe
    fun handleGetLoyaltyCardFromTransactionsError(getLoyaltyCardTransactionsError: OpenSignal) {
        if (isFirstLoad) {
            // The header retry and the error screen start again from the first page.
            pageIndex = 0
            binding!!.let { bnd ->
                ValueAnimator.ofFloat(0f, 1f).apply {
                    startDelay = 350
                    interpolator = DecelerateInterpolator()
                    duration = 350
                    addUpdateListener(ErrorFadeInUpdateListener(bnd, this@RewardsFragment))
                    addListener(ErrorFadeInStartListener(bnd, this@RewardsFragment))
                    addListener(ErrorFadeInEndListener(bnd, this@RewardsFragment))
                    start()
                }
            }
        }

        // The one-second delay keeps the loading row on screen briefly before the runnable swaps
        // it for the error row.
        if (adapter?.isLoadingMore == true) {
            retryPending = true
            handler.postDelayed(runnable, 1000)
        }

        loadingMore = false
    }

    /**
     * Handles the retry row in the list: it is disabled against double taps, the error row is
     * swapped back to a loading row at the same position, and the same pageIndex is requested
     * again.
     */
    override fun onViewClicked(retryBtn: View) {
        retryBtn.isClickable = false
        adapter!!.let {
            it.hasError = false
            // The error row sits just after the last transaction, so it is removed before hasError
            // is cleared by the next insert.
            it.notifyItemRemoved(it.transactions.size)
        }
        adapter!!.let {
            it.isLoadingMore = true
            it.notifyItemInserted(it.transactions.size)
        }
        LoyaltyController.loadTransactions(pageIndex)
    }

    /**
     * Cross-fades the success view in and the loading view out over 350 ms after a 350 ms delay,
     * then hides the loading view and the second view given.
     */
    fun animateRewardsIn(successHolder: View, title: View, loadingHolder: View) {
        val anim = ValueAnimator.ofFloat(0f, 1f).apply {
            startDelay = 350
            interpolator = DecelerateInterpolator()
            duration = 350
        }

        // fade in success while fading out progress spinner
        anim.addUpdateListener { valueAnimator ->
            successHolder.alpha = (valueAnimator.animatedValue as Float)
            loadingHolder.alpha = (1f - (valueAnimator.animatedValue as Float))
        }

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
                // The view must be visible when the animation starts, or its alpha changes would
                // not show.
                successHolder.visibility = View.VISIBLE
            }

            override fun onAnimationEnd(animation: Animator) {
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        anim.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {
            }

            override fun onAnimationEnd(animation: Animator) {
                // The animation can end after the view is destroyed; the check skips hiding views
                // of a torn-down layout.
                if (binding != null) {
                    loadingHolder.visibility = View.GONE
                    title.visibility = View.GONE
                }
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }
        })

        anim.start()
    }

    /**
     * Adds a page of transactions, dropping any with a zero or null amount. On first load it fills
     * in the scheme values, then either skips empty pages, shows the empty view, or reveals the
     * list.
     */
    @Subscribe
    fun handleGetLoyaltyCardFromTransactionsSuccess(getLoyaltySuccess: LoyaltyTransactionPayload) {
        val transactions = getLoyaltySuccess.payload.transactions!!

        if (isFirstLoad) {
            // Worked example: totalCount 120 gives 120 / 50 = 2, plus 1, so pageCount is 3 and
            // lastPage is 2.
            pageCount = (getLoyaltySuccess.payload.totalCount / 50) + 1
            val lastPage = (pageCount - 1)

            // The `!!` calls throw if the scheme or any of its values is missing; these are
            // reapplied on each first-load response, including skipped empty pages.
            adapter?.apply {
                val loyaltyRewardScheme = getLoyaltySuccess.payload.loyaltyRewardScheme!!
                showThresholdValues = loyaltyRewardScheme.isCashScheme
                spendable = loyaltyRewardScheme.balance!!
                balance = loyaltyRewardScheme.rewardBalance!!
                threshold = loyaltyRewardScheme.rewardThreshold!!
                previousThreshold = loyaltyRewardScheme.rewardPerUnit!!
            }

            // does page have non zero transactions
            val isNonZero = transactions.any { isNonZeroAmount(it.amount ?: 0.0) }

            // if it doesn't and is the last page, we show no data
            if (!isNonZero && pageIndex == lastPage) {
                // Only the last page with no non-zero amounts ends first load in the empty state;
                // removing scroll listeners stops further paging.
                isFirstLoad = false

                binding!!.body.also {
                    it.recyclerView.clearOnScrollListeners()
                    it.dividerView.visibility = View.VISIBLE
                    it.emptyText.visibility = View.VISIBLE

                    animateRewardsIn(it.rootView, binding!!.footer, binding!!.progress)
                }

                // otherwise we load the next page
            } else if (!isNonZero && pageIndex < lastPage) {
                // isFirstLoad stays true, so the next response is checked the same way; with
                // lastPage 2, pages 0 and 1 can be skipped before page 2 decides the empty view.
                pageIndex++
                LoyaltyController.loadTransactions(pageIndex)

                // not empty so we add the transactions
            } else {
                // Also reached when pageIndex is past lastPage, in which case the filtered list
                // may be empty.
                isFirstLoad = false

                val filteredTransactions = transactions.filter { isNonZeroAmount(it.amount ?: 0.0) }
                adapter!!.addTransactions(filteredTransactions)

                binding!!.body.also {
                    animateRewardsIn(it.rootView, binding!!.footer, binding!!.progress)
                }
            }

            // additional page, not first load
        } else {
            // A load-more response first drops the loading row at the end of the list, then
            // appends only the non-zero transactions.
            val filteredTransactions = transactions.filter { isNonZeroAmount(it.amount ?: 0.0) }
            adapter!!.let {
                it.isLoadingMore = false
                it.notifyItemRemoved(it.transactions.size)
            }
            adapter!!.addTransactions(filteredTransactions)
        }

        // Both flags reset on any success, whichever branch ran.
        loadingMore = false
        retryPending = false
    }

    /**
     * Gives the base paging listener a way back to this fragment through its fragment property.
     */
    inner class PagingScrollListener(layoutManager: LinearLayoutManager) : LoadMoreScrollListener(layoutManager) {
        val fragment: RewardsFragment get() = this@RewardsFragment
    }

    /**
     * Uses IEEE comparison, so both 0.0 and -0.0 count as zero; callers map a null amount to 0.0,
     * which drops those transactions.
     */
    fun isNonZeroAmount(amount: Double): Boolean {
        return amount != 0.0
    }

    /**
     * Runs one second after a load-more error: it replaces the loading row with the error row that
     * onViewClicked later turns back into a loading row.
     */
    private val runnable = object : Runnable {
        override fun run() {
            adapter?.let {
                it.isLoadingMore = false
                it.notifyItemRemoved(it.transactions.size)
            }
            adapter?.let {
                it.hasError = true
                it.notifyItemInserted(it.transactions.size)
            }
        }
    }

    /**
     * Entering slides the title down from the top and scale-fades the progress spinner in with
     * deceleration.
     */
    override fun setupTransitions() {
        TransitionSet().apply {
            duration = 350
            interpolator = DecelerateInterpolator()
            addTransition(Slide(Gravity.TOP).apply { addTarget(R.id.rewardsTitle) })
            addTransition(ScaleFadeTransition().apply { addTarget(R.id.rewardsProgress) })
        }.also {
            enterTransition = it
            reenterTransition = it
        }

        // Leaving uses the same slide but accelerates, and also scale-fades the error screen along
        // with the spinner.
        TransitionSet().apply {
            duration = 350
            interpolator = AccelerateInterpolator()
            addTransition(Slide(Gravity.TOP).apply { addTarget(R.id.rewardsTitle) })
            addTransition(ScaleFadeTransition().apply { addTarget(R.id.rewardsErrorScreen); addTarget(R.id.rewardsProgress) })
        }.also {
            exitTransition = it
            returnTransition = it
        }
    }

    /**
     * Handles only the full-screen error's try-again button: it is disabled, then the error view
     * fades from 1 to 0 over 350 ms, with the retry itself left to the listeners.
     */
    override fun onClick(view: View) {
        if (binding != null && view == binding!!.header.button) {
            binding!!.header.button.isClickable = false
            retryPending = false

            val animator = ValueAnimator.ofFloat(1f, 0f)
            animator.interpolator = AccelerateInterpolator()
            animator.duration = 350
            animator.addUpdateListener(ErrorFadeOutUpdateListener(binding!!))
            animator.addListener(ProgressAnimatorListener(binding!!))
            animator.addListener(RetryFadeOutEndListener(binding!!, animator, this))

            animator.start()
        }
    }

    /**
     * When the list is showing, its screen is swapped into the exit and return transitions before
     * the back stack is popped, so it scale-fades out.
     */
    override fun onBackPressed() {
        val body = binding!!.body

        if (body.rootView.visibility == View.VISIBLE) {
            ScaleFadeTransition().apply { addTarget(R.id.rewardsSuccessScreen) }.also {
                exitTransition = it
                returnTransition = it
            }
        }

        PresentationController.instance.popBackStack()
    }

    override fun getScreenName(): String {
        return "RewardsFragment"
    }

    /**
     * Builds PromoScreenBinding by hand from the inflated layout; a missing view throws with its
     * resource name, and a view of the wrong class fails its cast.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.rewards, container, false)

        // a required view that is absent from the layout fails with its resource name
        fun missingView(parent: View, id: Int): Nothing =
                throw NullPointerException("Missing required view with ID: " + parent.resources.getResourceName(id))

        (view.findViewById<View>(R.id.rewardsErrorScreen) ?: missingView(view, R.id.rewardsErrorScreen)).let { layout ->
            binding = PromoScreenBinding(
                    view as CoordinatorLayout,
                    ActionBannerBinding(layout as ConstraintLayout,
                            layout.findViewById<Placeholder>(R.id.errorGiftEndPh)
                                    ?: missingView(layout, R.id.errorGiftEndPh),
                            layout.findViewById<Placeholder>(R.id.errorGiftTopStartPh)
                                    ?: missingView(layout, R.id.errorGiftTopStartPh),
                            layout.findViewById<ImageView>(R.id.rewardsErrorGiftImage)
                                    ?: missingView(layout, R.id.rewardsErrorGiftImage),
                            layout.findViewById<ImageView>(R.id.rewardsErrorGiftStars)
                                    ?: missingView(layout, R.id.rewardsErrorGiftStars),
                            layout.findViewById<ImageView>(R.id.rewardsErrorLine)
                                    ?: missingView(layout, R.id.rewardsErrorLine),
                            layout.findViewById<TextView>(R.id.rewardsErrorLoad)
                                    ?: missingView(layout, R.id.rewardsErrorLoad),
                            layout.findViewById<TextView>(R.id.rewardsErrorPlease)
                                    ?: missingView(layout, R.id.rewardsErrorPlease),
                            layout.findViewById<Button>(R.id.rewardsErrorTryAgain)
                                    ?: missingView(layout, R.id.rewardsErrorTryAgain)),
                    view,
                    view.findViewById<PromoProgressBar>(R.id.rewardsProgress)
                            ?: missingView(view, R.id.rewardsProgress),
                    (view.findViewById<View>(R.id.rewardsSuccessScreen) ?: missingView(view, R.id.rewardsSuccessScreen)).let {
                        // The success screen must be a RelativeLayout holding the no-data divider,
                        // the no-data text and the recycler.
                        RecyclerListBinding2(it as RelativeLayout,
                                it.findViewById<View>(R.id.rewardsNoDataDivider)
                                        ?: missingView(it, R.id.rewardsNoDataDivider),
                                it.findViewById<TextView>(R.id.rewardsNoDataTxt)
                                        ?: missingView(it, R.id.rewardsNoDataTxt),
                                it.findViewById<RecyclerView>(R.id.rewardsTransactionsRecycler)
                                        ?: missingView(it, R.id.rewardsTransactionsRecycler))
                    },
                    view.findViewById<TextView>(R.id.rewardsTitle)
                            ?: missingView(view, R.id.rewardsTitle))
        }

        // The binding is always set above, since a missing view throws before this return.
        return binding!!.root
    }

    override fun onDestroyView() {
        // Cancels a pending error-row swap so it does not run after the view is gone.
        handler.removeCallbacks(runnable)
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current top inset right away rather than waiting for the next InsetEvent.
        handleEventInset(null)

        val layoutManager = LinearLayoutManager(requireContext())
        binding!!.also { bnd ->
            bnd.header.let { error ->
                error.button.setTextColor(ColorStateList.valueOf(SettingsController.instance.getThemeColor()))
                error.imageThree.background = ImageController.createRoundedGradient(0f)
                error.button.setOnClickListener(this)
                error.imageOne.setImageBitmap(ImageController.applyRewardGradient(ImageController.drawableToBitmap(requireContext(), R.drawable.ic_gift), ImageController.RewardGraphic.GIFT))
                error.imageTwo.setImageBitmap(ImageController.applyRewardGradient(ImageController.drawableToBitmap(requireContext(), R.drawable.ic_gift_stars), ImageController.RewardGraphic.STARS))
                error.imageThree.setImageBitmap(ImageController.applyRewardGradient(ImageController.drawableToBitmap(requireContext(), R.drawable.ic_rewards_line), ImageController.RewardGraphic.LINE))
            }

            // The adapter reports list clicks back through this fragment as its
            // ViewActionListener.
            adapter = RewardsAdapter(this)
            bnd.body.recyclerView.also {
                it.adapter = adapter
                it.layoutManager = layoutManager
                it.addOnScrollListener(PagingScrollListener(layoutManager))
            }

            bnd.progress.startSpin()
            // The spinner starts before the first request; the response or error handler later
            // hides it or fades in the error view.
            LoyaltyController.loadTransactions(0)

            EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.BACK)
            ThreeFlags(false)
        }
    }

    /**
     * Finds the rewards info dialog fragment by id and shows it; the cast throws if that id does
     * not hold a RewardsInfoDialogFragment.
     */
    override fun openRewardsInfo() {
        val presenter = PresentationController.instance
        ApplicationInstance.log("Show: RewardsInfoDialogFragment")
        (presenter.fragmentManager.findFragmentById(R.id.rewardsInfoDialogFragment) as RewardsInfoDialogFragment).requestShow()
    }
}
