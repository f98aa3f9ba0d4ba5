/*
 * Shows the signed-in passenger's profile (name, email, phone, rating and picture) and lets each
 * field be tapped to open an edit screen through PresentationController. Data is read from the
 * ProfileController and ImageController singletons, and the screen refreshes when subscribed bus
 * events arrive. onViewCreated wires the click listeners and the bottom-sheet footer, fills in the
 * details, and then waits for one layout pass to size the sheet's peek height. Most handlers reach
 * the binding with !!, so they throw if an event arrives while no view exists; only the inset,
 * bitmap-loaded and click handlers check for null first.
 */
package app.auth.validation

import android.graphics.Bitmap
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.widget.Toast

import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.Transition
import androidx.transition.TransitionSet

import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ProfileController
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetBehavior.BottomSheetCallback
import com.google.android.material.card.MaterialCardView

import app.ui.binding.RatingDetailBinding
import app.ui.screens.BaseBindingFragment
import app.model.AlertMessage
import app.model.BooleanFlag
import app.model.InsetEvent
import app.model.SendPassengerImageDataErrorEvent
import app.model.SendPassengerImageDataResponseEvent
import app.model.ImageBitmap
import app.model.PauseSignal
import app.model.RefreshSignal
import app.model.ThreeFlags

import org.greenrobot.eventbus.Subscribe

import java.util.Locale

//The class makes it possible to check passenger profile
class UserProfileFragment : BaseBindingFragment<RatingDetailBinding>(), View.OnClickListener
{
    // Assigned in onViewCreated from the footer view and null before that; the global-layout
    // listener dereferences it with !!, so it depends on that assignment having already run.
    private var sheetBehavior: BottomSheetBehavior<MaterialCardView>? = null
    override fun getScreenName(): String
        = "UserProfileFragment"

    // The enter pieces wait 350 ms and then run for 350 ms, so they finish 700 ms after the
    // transition starts. The exit pieces start at once and use an accelerating curve. Re-enter and
    // return reuse the same set objects as enter and exit.
    override fun setupTransitions() {
        //Enter and re-enter transition
        val slide: Transition = Slide(Gravity.TOP).apply {
            addTarget(R.id.profileInfo)
            addTarget(R.id.ratingLayout)
            duration = 350
            startDelay = 350
            interpolator = DecelerateInterpolator()
        }
        val fade: Transition = Fade().apply {
            addTarget(R.id.profileFooter)
            duration = 350
            startDelay = 350
            interpolator = DecelerateInterpolator()
        }
        enterTransition = TransitionSet()
            .apply {
                addTransition(slide)
                addTransition(fade)
            }
        reenterTransition = enterTransition

        //Exit and return transition
        val slideOut: Transition = Slide(Gravity.TOP).apply {
            addTarget(R.id.profileInfo)
            addTarget(R.id.ratingLayout)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        val fadeOut: Transition = Fade().apply {
            addTarget(R.id.profileFooter)
            duration = 350
            interpolator = AccelerateInterpolator()
        }
        exitTransition = TransitionSet()
            .apply {
                addTransition(slideOut)
                addTransition(fadeOut)
            }
        returnTransition = exitTransition
    }


    // Registered on the footer's sheet behavior in onViewCreated; onSlide fires on each movement
    // of the sheet.
    private val sheetCallback: BottomSheetCallback = object : BottomSheetCallback()
    {
        override fun onStateChanged(view: View, newState: Int)
        {
            BooleanFlag(true)
        }

        // Compares the sheet's top with the full-name label's y. For example, a sheet at y=200 and
        // a label at y=240 takes the first branch; a sheet at y=260 takes the second.
        override fun onSlide(view: View, slideOffset: Float)
        {
            val s: Float = view.y
            val yPoint: Float = requireBinding().profileFullName.y
            if (s < yPoint)
            {
                BooleanFlag(false)
            }
            else
            {
                BooleanFlag(true)
            }
        }
    }

    //Updates profile picture
    private fun updateProfileImage()
    {
        // Signed-out users get the blank placeholder. A signed-in user with no cached bitmap
        // triggers a load, and the shown image is left unchanged here.
        if (ProfileController.isSignedIn)
        {
            val bitmap: Bitmap? = ImageController.passengerBitmap
            if (bitmap != null)
            {
                val d = RoundedBitmapDrawableFactory.create(resources, bitmap)
                // The dimension is rounded to whole pixels and then converted to Float for the
                // drawable's corner radius.
                val cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius)
                d.cornerRadius = cornerRadius.toFloat()
                val b = binding!!
                b.profileInfoImage.setImageDrawable(d)
                // The blank placeholder and the image container always switch as a pair, one
                // visible and the other INVISIBLE, so both keep their layout space.
                b.profileInfoImageBlank.visibility = View.INVISIBLE
                b.profileInfoImageContainer.visibility = View.VISIBLE
            }
            else
            {
                //Passenger bitmap is not loaded
                ImageController.loadPassengerImage()
            }
        }
        else
        {
            val b = binding!!
            b.profileInfoImageBlank.visibility = View.VISIBLE
            b.profileInfoImageContainer.visibility = View.INVISIBLE
        }
    }

    //Fills in the passenger's profile details
    private fun populateProfile()
    {
        // When signed out, this does nothing and the views keep their layout defaults.
        if (ProfileController.isSignedIn)
        {
            updateProfileImage()

            val b = binding!!
            b.profileFullName.text = ProfileController.fullName2
            b.firstName.text = ProfileController.firstName2
            b.lastName.text = ProfileController.lastName2
            b.email.text = ProfileController.userName2
            b.phone.text = ProfileController.telephone2

            //Passenger's rating
            val ratingFloat: Float = ProfileController.profile.passengerRating
            // Formats with two decimals in the device locale. For example, 4.5 becomes "4.50", or
            // "4,50" in a locale that uses a decimal comma.
            b.rateProfile.text = String.format(Locale.getDefault(), "%.2f", ratingFloat)
            b.ratingBarProfile.rating = ratingFloat
        }
    }

    //Applies the top inset to the header
    @Subscribe
    fun handleEventInset(event: InsetEvent?)
    {
        // The null check covers bus events that arrive before onCreateView or after the view is
        // gone. The !! on insets relies on hasDrawerState meaning drawerState is set. Only the top
        // padding is applied, which pushes the header below the system bar; the other sides are
        // set to 0.
        if (binding != null && PresentationController.hasDrawerState())
        {
            val b = requireBinding()
            val insets = PresentationController.drawerState
            b.profileHeader.setPadding(0, insets!!.systemWindowInsetTop, 0, 0)
        }
    }

    //Refreshes the profile when the passenger rating changes
    @Subscribe
    fun handlePassengerRating(event: RefreshSignal?)
    {
        // There is no binding check here, so if the signal arrives without a view,
        // populateProfile's binding!! throws when signed in.
        populateProfile()
    }

    //Shows the new profile image
    @Subscribe
    fun handleProfileImage(profileImage: ImageBitmap)
    {
        // Uses the bitmap carried by the event rather than the ImageController cache, and shows it
        // even if the user is signed out.
        val b = binding!!
        val bitmap = profileImage.bitmap
        val d = RoundedBitmapDrawableFactory.create(resources, bitmap)
        val cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius)
        d.cornerRadius = cornerRadius.toFloat()
        b.profileInfoImage.setImageDrawable(d)
        b.profileInfoImageBlank.visibility = View.INVISIBLE
        b.profileInfoImageContainer.visibility = View.VISIBLE
    }

    //Falls back to the blank image and reports the failed image upload
    @Subscribe
    fun handleSendPassengerImageDataError(event: SendPassengerImageDataErrorEvent?)
    {
        // requireBinding throws if this event arrives while no view exists.
        val b = requireBinding()
        b.profileInfoImageBlank.visibility = View.VISIBLE
        b.profileInfoImageContainer.visibility = View.INVISIBLE
        AlertMessage(R.string.error_profile_image, R.string.error_check_and_try_again)
    }

    //Refreshes the image after the image data has been sent
    @Subscribe
    fun handleSendPassengerImageDataResponse(event: SendPassengerImageDataResponseEvent?)
    {
        // Re-reads the cached bitmap; if it is still null, updateProfileImage requests another
        // load.
        updateProfileImage()
    }

    //Starts when bitmap has been loaded
    @Subscribe
    fun onBitmapLoaded(event: PauseSignal?)
    {
        // The event's contents are ignored and only the cached bitmap is used. A null cache shows
        // the placeholder instead of starting another load, unlike updateProfileImage.
        if (binding != null)
        {
            val b = requireBinding()
            val bitmap: Bitmap? = ImageController.passengerBitmap
            if (bitmap != null)
            {
                val d = RoundedBitmapDrawableFactory.create(resources, bitmap)
                val cornerRadius = resources.getDimensionPixelSize(R.dimen.small_corner_radius)
                d.cornerRadius = cornerRadius.toFloat()
                b.profileInfoImage.setImageDrawable(d)
                b.profileInfoImageBlank.visibility = View.INVISIBLE
                b.profileInfoImageContainer.visibility = View.VISIBLE
            }
            else
            {
                b.profileInfoImageBlank.visibility = View.VISIBLE
                b.profileInfoImageContainer.visibility = View.INVISIBLE
            }
        }
    }

    // The tapped view is matched by identity against the binding's fields; a view not listed falls
    // through with no action. Each edit screen is shown under a tag equal to its class name, and
    // both image views open the same picture dialog.
    override fun onClick(v: View?)
    {
        if (binding != null)
        {
            val b = requireBinding()
            when (v)
            {
                b.firstName ->
                {
                    PresentationController.showFragment(ChangeFirstNameFragment(),
                            "ChangeFirstNameFragment")
                }
                b.lastName ->
                {
                    PresentationController.showFragment(ChangeLastNameFragment(),
                            "ChangeLastNameFragment")
                }
                b.email ->
                {
                    PresentationController.showFragment(ChangeEmailFragment(),
                            "ChangeEmailFragment")
                }
                b.phone ->
                {
                    PresentationController.showFragment(ChangeTelephoneFragment(),
                            "ChangeTelephoneFragment")
                }
                b.password ->
                {
                    PresentationController.showFragment(ChangePasswordFragment(),
                            "ChangePasswordFragment")
                }
                b.deleteProfile ->
                {
                    Toast.makeText(context, "TODO", Toast.LENGTH_SHORT).show()
                }
                b.profileInfoImageBlank ->
                {
                    PresentationController.showProfilePictureDialog(true)
                }
                b.profileInfoImage ->
                {
                    PresentationController.showProfilePictureDialog(true)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View
    {
        //Inflate the layout for this fragment
        val binding: RatingDetailBinding = RatingDetailBinding.inflate(inflater, container, false)
        // Stored in the base class field that requireBinding and the event handlers read.
        this.binding = binding
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)
        val b = requireBinding()

        //Apply the current insets
        handleEventInset(null)

        //Clicking any button to start particular fragment
        b.firstName.setOnClickListener(this)
        b.lastName.setOnClickListener(this)
        b.email.setOnClickListener(this)
        b.phone.setOnClickListener(this)
        b.password.setOnClickListener(this)
        b.deleteProfile.setOnClickListener(this)
        b.profileInfoImageBlank.setOnClickListener(this)
        b.profileInfoImage.setOnClickListener(this)

        //Bottom sheet behaviour
        sheetBehavior = BottomSheetBehavior.from(b.profileFooter)
        // With isFitToContents set to true, the sheet has only collapsed and expanded states and
        // no half-expanded stop.
        sheetBehavior!!.addBottomSheetCallback(sheetCallback)
        sheetBehavior!!.isFitToContents = true

        //Get the profile entry
        populateProfile()

        //Measures the header height, use this to set the peek height
        val a1 = b.root
        // The listener removes itself on its first call, so the peek height is computed once and
        // not on every later layout pass.
        a1.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener
        {
            override fun onGlobalLayout()
            {
                requireBinding().root.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val header = requireBinding().profileHeader
                val headerHeight = header.measuredHeight
                val headerRoot = requireBinding().root
                // Peek height is the root height minus the header height minus a 15 dp margin. For
                // example, with a 1600 px root, a 400 px header and a density of 2, this gives
                // 1600 − 400 − 30 = 1170 px.
                var peekHeight = headerRoot.measuredHeight - headerHeight
                peekHeight = (peekHeight - Utility.dpToPx(15)).toInt() //Clear margin
                sheetBehavior!!.peekHeight = peekHeight
                // A footer shorter than the peek height is stretched to it so the collapsed sheet
                // fills the area below the header; taller footers keep their measured height.
                if (requireBinding().profileFooter.measuredHeight < peekHeight)
                {
                    //Stretches the footer to the peek height
                    val layoutParams = requireBinding().profileFooter.layoutParams
                    layoutParams.height = peekHeight
                    requireBinding().profileFooter.layoutParams = layoutParams
                    requireBinding().profileFooter.requestLayout()
                }
            }
        })

        //Set title
        EVENT_SET_ACTION_BAR_TITLE(false)

        ThreeFlags(false)
    }

    //Returns the view binding; only valid while the view exists
    private fun requireBinding(): RatingDetailBinding = binding!!
}
