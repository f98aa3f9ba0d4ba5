/*
 * Base screen for choosing an address by panning a map under a fixed pin: subclasses supply the
 * title, confirm label, stage type, which address field to show, where the first address comes
 * from, and what confirming does. The screen starts from the saved or initial address (or the last
 * known position), and map-move events clear the address and loop the pin animation. Address
 * results for the matching stage type then fill the card and enable the confirm button. The card
 * can be switched into an edit box, and confirming through the button or the keyboard's Done
 * action first saves any edited text. The shared fields address and mapMoving decide every view
 * state, and all view updates go through updateView.
 */
package app.ui.screens

import android.animation.Animator
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.inputmethod.EditorInfo
import android.widget.TextView

import com.airbnb.lottie.LottieDrawable
import com.airbnb.lottie.model.KeyPath
import com.airbnb.lottie.value.SimpleLottieValueCallback
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feeddata.AppAddress
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.AddressController
import com.ralvirex.premiumapp3.services.LocationController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.MapViewFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.google.android.gms.maps.model.LatLng

import app.core.AnimatorListenerAdapter
import app.model.AddressStageSelection
import app.model.ThreeFlags
import app.model.InsetEvent
import app.model.BooleanFlag
import app.model.LocationHolder
import app.model.MapPoints
import app.model.IntBounds
import app.model.MapStateHolder
import app.model.LocationFlag
import app.ui.binding.AnimatedFormBinding

import com.airbnb.lottie.LottieProperty


import org.greenrobot.eventbus.Subscribe

import java.util.regex.Pattern
import androidx.transition.Fade
import androidx.transition.Slide
import androidx.transition.TransitionSet
import shared.geo.GeoUtils

abstract class BaseLocationPickerFragment : BaseBindingFragment<AnimatedFormBinding>(), ViewTreeObserver.OnGlobalLayoutListener, View.OnClickListener, TextView.OnEditorActionListener
{
    // Null while a lookup is pending or the map is moving, and LocationController.invalidAddress
    // (compared by identity) when nothing was found; only a non-null, non-invalid address can be
    // confirmed.
    var address: AppAddress? = null
    // Starting position captured in onViewCreated and used once by the first onResume, which then
    // clears it.
    private var latLng: LatLng? = null
    // Last isMoving value from a MapPoints event; while true, confirming is blocked and address
    // results are ignored.
    private var mapMoving: Boolean = false

    abstract fun getTitle(): String
    abstract fun getConfirmText(): String
    // Compared with AddressStageSelection.requestType so only results for this stage are accepted,
    // and passed to every address lookup.
    abstract fun getStageType(): BookingContent.StageType?
    abstract fun isAddressTextMode(): Boolean

    abstract fun confirmAddress()
    abstract fun getInitialAddress(savedInstanceState: Bundle?): AppAddress?

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View
    {
        binding = AnimatedFormBinding.inflate(inflater, container, false)

        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?)
    {
        super.onViewCreated(view, savedInstanceState)

        // The same bundle that onSaveInstanceState fills under "ADDRESS" is passed to the subclass
        // here.
        address = getInitialAddress(savedInstanceState)

        // Called directly so the current top inset is applied before any InsetEvent arrives.
        handleEventInset(null)

        binding!!.myLocationIcon.setOnClickListener(this)

        binding!!.title.text = getTitle()
        binding!!.locationPickerConfirmTxt.text = getConfirmText()
        binding!!.myLocationIcon.text = RalvirexIcons.Icon.aci_current_location.formattedName

        binding!!.locationPickerConfirm.setCardBackgroundColor(SettingsController.cardBackgroundColor())
        binding!!.locationPickerConfirm.isSelected = true

        binding!!.locationPickerConfirm.setOnClickListener(this)

        binding!!.editBtn.text = RalvirexIcons.Icon.aci_pencil.formattedName
        binding!!.editBtn.textSize = ICON_EDIT_SIZE

        // With editing disabled, the Done action and the edit button are both disconnected, so the
        // text can only be shown.
        if (SettingsController.isAddressEditable)
        {
            binding!!.editAddress.setOnEditorActionListener(this)
            binding!!.editBtn.visibility = View.VISIBLE
            binding!!.editBtn.setOnClickListener(this)
        }
        else
        {
            binding!!.editAddress.setOnEditorActionListener(null)
            binding!!.editBtn.visibility = View.GONE
            binding!!.editBtn.setOnClickListener(null)
        }

        // Removed again in onDestroyView; onGlobalLayout keeps the pin centred in the visible map
        // area as sizes change.
        binding!!.root.viewTreeObserver.addOnGlobalLayoutListener(this)

        MapStateHolder(MapViewFragment.STATE.SET_ADDRESS)
        AddressController.setAutoLocationEnabled(false)
        LocationController.isFirstFix = false

        // A stored address wins over the device position, so restoring or reopening keeps the
        // earlier choice.
        val latLng = if (!GeoUtils.isNull(address)) address!!.latLng else LocationController.lastKnownLatLng
        this.latLng = latLng
        LocationHolder(latLng, false)
        EVENT_SET_ACTION_BAR_TITLE(false)
        ThreeFlags(true)
        BooleanFlag(true)
    }

    override fun onDestroyView()
    {
        binding!!.root.viewTreeObserver.removeOnGlobalLayoutListener(this)

        super.onDestroyView()
    }

    override fun onClick(view: View)
    {
        if (binding == null)
        {
            return
        }

        // Jumps back to the device position: isFirstFix is set true, so updateView hides the
        // my-location control, and LocationFlag is the type handleRequestAddress subscribes to for
        // the lookup.
        if (view == binding!!.myLocationIcon)
        {
            showAddressDisplay()
            AddressController.setAutoLocationEnabled(false)
            LocationController.isFirstFix = true
            val latLng = LocationController.getCurrentLatLng()
            LocationHolder(latLng)
            LocationFlag(latLng, false)
        }
        else if (view == binding!!.locationPickerConfirm)
        {
            // Same guards as onEditorAction: no confirm while the map moves, while the lookup is
            // pending, or when no address was found.
            if (mapMoving || address == null || address === LocationController.invalidAddress)
            {
                return
            }

            // Edited text is saved only when editing is enabled, so a hidden edit box never
            // overwrites the address.
            if (SettingsController.isAddressEditable)
            {
                saveEditedText(binding!!.editAddress)
            }

            confirmAddress()
        }
        else if (view == binding!!.editBtn)
        {
            // GONE means display mode, so this branch enters edit mode; otherwise the button acts
            // as close and returns to display mode.
            if (binding!!.editAddress.visibility == View.GONE)
            {
                LocationController.isFirstFix = false
                AddressController.setAutoLocationEnabled(false)
                if (PermissionsController.isGranted(PermissionsController.Modules.Location))
                {
                    binding!!.myLocation.show()
                }
                binding!!.txtAddress.visibility = View.GONE
                binding!!.editBtn.text = RalvirexIcons.Icon.aci_close.formattedName
                binding!!.editBtn.textSize = 16f
                binding!!.editAddress.visibility = View.VISIBLE
                val addressText = binding!!.editAddress.getText()
                            .toString()
                // Digits suggest a house number, which is preselected so typing replaces it;
                // Character.isDigit also accepts non-ASCII digits that the [0-9] pattern does not,
                // in which case the selection stays empty at 0.
                if (containsDigits(addressText))
                {
                    // Select the building number, if one is found
                    val matcher = Pattern.compile("^([0-9]+[a-zA-Z]?(?:-[0-9]+[a-zA-Z]?)?) [^,0-9]+$|^[^,]+[ #]([0-9]+[a-zA-Z]*?[0-9]*(?:-[0-9]+[a-zA-Z]?[0-9]*)?)$").matcher(addressText)
                    // First alternative matches a leading number such as "12" or "12a-14b"
                    // followed by a space and a street with no commas or digits, e.g. "12 High
                    // Street" selects 0 to 2; the second matches a trailing number after a space
                    // or '#', e.g. "Flat #4" selects 6 to 7.
                    val selectionMin: Int
                    val selectionMax: Int

                    if (matcher.find())
                    {
                        // Matcher.start returns -1 for a group that did not take part in the
                        // match, which is how the matching alternative is found.
                        if (matcher.start(1) >= 0)
                        {
                            selectionMin = matcher.start(1)
                        selectionMax = matcher.end(1)
                        }
                        else if (matcher.start(2) >= 0)
                        {
                            selectionMin = matcher.start(2)
                        selectionMax = matcher.end(2)
                        }
                        else
                        {
                            selectionMin = 0
                        selectionMax = 0
                        }
                    }
                    else
                    {
                        selectionMin = 0
                    selectionMax = 0
                    }

                    binding!!.editAddress.setSelection(selectionMin, selectionMax)
                }
                else
                {
                    // Adding a leading space keeps the cursor after it; saveEditedText trims it
                    // away before comparing, so it is never saved.
                    if (!binding!!.editAddress.getText().toString().startsWith(" "))
                    {
                        val editTextString = " ${binding!!.editAddress.getText().toString()}"
                        binding!!.editAddress.setText(editTextString)
                    }
                }
                Utility.showKeyboard(binding!!.editAddress)
            }
            else
            {
                showAddressDisplay()
            }
        }
    }

    private fun saveEditedText(input: TextView)
    {
        // trim with it <= ' ' also removes control characters, so whitespace-only input becomes
        // empty and is ignored.
        val inputStr = input.text.toString().trim { it <= ' ' }

        // Text is compared with the field the card shows, so unchanged text never marks the
        // address as edited; callers check that address is not null first.
        if (isAddressTextMode())
        {
            if (inputStr.isNotEmpty() && inputStr != address!!.addressText)
            {
                address!!.setEditedAddressLines(inputStr)
            }
        }
        else
        {
            if (inputStr.isNotEmpty() && inputStr != address!!.addressLines)
            {
                address!!.setEditedAddressLines(inputStr)
            }
        }
    }

    // Leaves edit mode without saving; the typed text stays in the edit box until updateView
    // replaces it.
    private fun showAddressDisplay()
    {
        binding!!.txtAddress.visibility = View.VISIBLE
        binding!!.editAddress.visibility = View.GONE
        binding!!.editBtn.text = RalvirexIcons.Icon.aci_pencil.formattedName
        binding!!.editBtn.textSize = ICON_EDIT_SIZE
        hideKeyboard()
    }

    // Recolours the stroke of the "Shape Layer 2" layer and the fill of "Shape Layer 5" in the pin
    // animation to the card background colour, and is called each time the animation is started.
    private fun playPinAnimation()
    {
        binding!!.currentLocationGraphic.addValueCallback(KeyPath("Shape Layer 2", "**"), LottieProperty.STROKE_COLOR, SimpleLottieValueCallback { SettingsController.cardBackgroundColor() })
        binding!!.currentLocationGraphic.addValueCallback(KeyPath("Shape Layer 5", "**"), LottieProperty.COLOR, SimpleLottieValueCallback { SettingsController.cardBackgroundColor() })
    }

    override fun onGlobalLayout()
    {
        if (binding == null)
        {
            return
        }

        if (isVisible)
        {
            // Pins the map's top padding to the card bottom and the bottom padding to the confirm
            // button, then moves the pin to the middle of the space left; e.g. with a 72 px inset,
            // 61 dp = 183 px and a 200 px card, cardHeight is 455, and with 10 dp = 30 px and a
            // 150 px button, confirmHeight is 180.
            val insetTop = PresentationController.drawerState!!.systemWindowInsetTop
            val cardHeight = (Utility.dpToPx(61) + binding!!.pickAddressCard.height + insetTop).toInt()
            val confirmHeight = (Utility.dpToPx(10) + binding!!.locationPickerConfirm.height).toInt()
            IntBounds(0, cardHeight, 0, confirmHeight)
            // Integer halves: 455 / 2 - 180 / 2 = 227 - 90 = 137 px downward shift of the pin.
            val mapSpace = cardHeight / 2 - confirmHeight / 2
            binding!!.currentLocationGraphic.translationY = mapSpace.toFloat()
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////EVENT HANDLERS////////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    @Subscribe
    fun handleEventInset(q: InsetEvent?)
    {
        // Does nothing until a drawer state exists; the 61 dp added here matches the card offset
        // used in onGlobalLayout.
        if (binding != null && PresentationController.hasDrawerState())
        {
            val params = binding!!.backgroundView.layoutParams
            params.height = (PresentationController.drawerState!!.systemWindowInsetTop + Utility.dpToPx(61)).toInt()
            binding!!.backgroundView.setLayoutParams(params)
            binding!!.locationScreen.setPadding(0, PresentationController.drawerState!!.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleMapMoving(event_map_move: MapPoints)
    {
        // wasMoving makes the animation change only on the transition between moving and stopped,
        // not on every move event.
        val wasMoving = mapMoving
        mapMoving = event_map_move.isMoving
        if (mapMoving)
        {
            // A running lookup would be for the old centre, so it is cancelled and the address is
            // cleared until the map stops.
            AddressController.cancelReverseGeocode()
            address = null
            if (!wasMoving)
            {
                // Resumes from the current frame if it is inside the loop range 0 to 115, else
                // restarts at 0, so a quick restart does not jump.
                val startFrame = if (binding!!.currentLocationGraphic.frame <= 115)
                {
                    binding!!.currentLocationGraphic.frame
                }
                else
                {
                    0
                }
                binding!!.currentLocationGraphic.repeatCount = LottieDrawable.INFINITE
                binding!!.currentLocationGraphic.setMinAndMaxFrame(startFrame, 115)
                binding!!.currentLocationGraphic.playAnimation()
                playPinAnimation()
                binding!!.currentLocationGraphic.resumeAnimation()
                binding!!.currentLocationGraphic.addAnimatorListener(object : AnimatorListenerAdapter()
                {
                    override fun onAnimationRepeat(animation: Animator)
                    {
                        // After the first pass the loop is narrowed to 25 to 115, so the frames
                        // before 25 play only once per move.
                        binding!!.currentLocationGraphic.setMinAndMaxFrame(25, 115)
                    }
                })
            }
        }
        else
        {
            if (wasMoving)
            {
                // Maps the loop position to a 0 to 1 progress value: frames below 30 give 0, 30 to
                // 59 rise linearly, 60 to 79 give 1, and 80 to 115 fall back to 0; e.g. frame 45
                // gives 0.5 and frame 100 gives 1 - 20/35 ≈ 0.43.
                val progress = when
                {
                    binding!!.currentLocationGraphic.frame < 30 ->
                    {
                        0f
                    }
                    binding!!.currentLocationGraphic.frame < 60 ->
                    {
                        (binding!!.currentLocationGraphic.frame - 30) / 30f
                    }
                    binding!!.currentLocationGraphic.frame < 80 ->
                    {
                        1f
                    }
                    else ->
                    {
                        1 - (binding!!.currentLocationGraphic.frame - 80) / (115 - 80).toFloat()
                    }
                }
                binding!!.currentLocationGraphic.repeatCount = 0
                binding!!.currentLocationGraphic.setMinAndMaxFrame(25, 132)
                // Starts the settle part between frames 120 and 129 according to progress, e.g.
                // 0.5 gives 120 + 4 = 124, then plays once up to frame 132.
                binding!!.currentLocationGraphic.frame = (progress * (129 - 120)).toInt() + 120
                binding!!.currentLocationGraphic.resumeAnimation()
                binding!!.currentLocationGraphic.addAnimatorListener(object : AnimatorListenerAdapter()
                {
                    override fun onAnimationEnd(animation: Animator)
                    {
                        // When the settle part ends, the range goes back to start at 0 and the pin
                        // rests on its first frame.
                        binding!!.currentLocationGraphic.setMinFrame(0)
                        binding!!.currentLocationGraphic.frame = 0
                    }
                })
            }
        }

        updateView()
    }

    @Subscribe
    fun handleAddressFound(addressFound: AddressStageSelection)
    {
        // Results arriving while paused, for another stage, or during a move are dropped, so only
        // the lookup for the current centre fills the card.
        if (isResumed && addressFound.requestType == getStageType() && !mapMoving)
        {
            address = addressFound.address
            updateView()
        }
    }

    @Subscribe
    fun handleRequestAddress(requestAddress: LocationFlag)
    {
        // Only the resumed picker starts lookups, so an instance in the back stack does not answer
        // location requests.
        if (isResumed)
        {
            AddressController.lookupAddressAt(requestAddress.latLng, getStageType(), requestAddress.fromDevice)
        }
    }

    ////////////////////////////////////////////////////////////////////////////////////////
    //////////////////////////////////LIFECYCLE METHODS/////////////////////////////////////
    ////////////////////////////////////////////////////////////////////////////////////////

    override fun onResume()
    {
        super.onResume()

        // A known address is reused without a new lookup; otherwise a lookup is requested for the
        // captured start position once, and for lastKnownLatLng on later resumes.
        val address = address
        if (address != null)
        {
            AddressStageSelection(address, getStageType())
        }
        else
        {
            val latLng = latLng
            if (latLng != null)
            {
                LocationFlag(latLng, false)
                this.latLng = null
            }
            else
            {
                LocationFlag(LocationController.lastKnownLatLng, false)
            }
        }

        // Plays the full pin animation 0 to 132 once when the screen comes back.
        binding!!.currentLocationGraphic.repeatCount = 0
        binding!!.currentLocationGraphic.setMinAndMaxFrame(0, 132)
        binding!!.currentLocationGraphic.playAnimation()
        playPinAnimation()

        updateView()
    }

    override fun onBackPressed()
    {
        // In edit mode, back only closes the edit box; a second back leaves the screen.
        if (isVisible)
        {
            if (binding!!.editAddress.visibility == View.GONE)
            {
                hideKeyboard()
                PresentationController.popBackStack()
            }
            else
            {
                showAddressDisplay()
            }
        }
    }

    override fun setupTransitions()
    {
        // Enter and reenter share one set: card and background slide in from the top, the confirm
        // button from the bottom, and pickupLocation fades, all over 350 ms.
        val slideUpDelayedShow = TransitionSet()
        val slideUpHide = Slide(Gravity.TOP)
        slideUpHide.addTarget(R.id.pickAddressCard)
        slideUpHide.addTarget(R.id.backgroundLayout)
        slideUpHide.setDuration(350)
        slideUpHide.setInterpolator(DecelerateInterpolator())
        slideUpDelayedShow.addTransition(slideUpHide)

        val slideDown = Slide(Gravity.BOTTOM)
        slideDown.addTarget(R.id.locationPickerConfirm)
        slideDown.setDuration(350)
        slideDown.setInterpolator(DecelerateInterpolator())
        slideUpDelayedShow.addTransition(slideDown)

        val fadeOut = Fade()
        fadeOut.addTarget(R.id.pickupLocation)
        fadeOut.setDuration(350)
        fadeOut.setInterpolator(AccelerateInterpolator(2f))
        slideUpDelayedShow.addTransition(fadeOut)

        enterTransition = slideUpDelayedShow
        reenterTransition = slideUpDelayedShow

        // Exit and return use accelerating versions of the same moves, so the views speed up as
        // they leave.
        val slideUpHideAway = TransitionSet()
        val slideUpAway = Slide(Gravity.TOP)
        slideUpAway.addTarget(R.id.pickAddressCard)
        slideUpAway.addTarget(R.id.backgroundLayout)
        slideUpAway.setDuration(350)
        slideUpAway.setInterpolator(AccelerateInterpolator())
        slideUpHideAway.addTransition(slideUpAway)

        val fadeIn = Fade()
        fadeIn.addTarget(R.id.pickupLocation)
        fadeIn.setDuration(350)
        fadeIn.setInterpolator(AccelerateInterpolator())
        slideUpHideAway.addTransition(fadeIn)

        val slideDownAway = Slide(Gravity.BOTTOM)
        slideDownAway.addTarget(R.id.locationPickerConfirm)
        slideDownAway.setDuration(350)
        slideDownAway.setInterpolator(AccelerateInterpolator())
        slideUpHideAway.addTransition(slideDownAway)

        exitTransition = slideUpHideAway
        returnTransition = slideUpHideAway
    }

    override fun onSaveInstanceState(outState: Bundle)
    {
        // AppAddress must be Serializable to be stored here; a null address is stored as null.
        outState.putSerializable("ADDRESS", address)
        super.onSaveInstanceState(outState)
    }

    override fun onEditorAction(v: TextView,
                                actionId: Int,
                                event: KeyEvent?): Boolean
    {
        // Returning false in every case leaves the keyboard's own handling of the action to run as
        // well.
        if (actionId == EditorInfo.IME_ACTION_DONE && !mapMoving && address != null && address !== LocationController.invalidAddress)
        {
            saveEditedText(v)
            confirmAddress()
        }

        return false
    }

    // Does nothing unless resumed; events that arrive earlier are shown by the call at the end of
    // onResume.
    private fun updateView()
    {
        if (isResumed)
        {
            // The my-location control is shown only when the map has not been snapped to the
            // device position and location permission is granted.
            if (!LocationController.isFirstFix && PermissionsController.isGranted(PermissionsController.Modules.Location))
            {
                binding!!.myLocation.show()
            }
            else
            {
                binding!!.myLocation.hide()
            }

            if (mapMoving)
            {
                showAddressDisplay()
            }
            // While waiting or moving, the spinner replaces the edit button; INVISIBLE rather than
            // GONE keeps the card layout the same size.
            if (address == null || mapMoving)
            {
                if (SettingsController.isAddressEditable)
                {
                    binding!!.editBtn.visibility = View.INVISIBLE
                }

                binding!!.loadingProgressBar.visibility = View.VISIBLE
            }
            else
            {
                // Favourite addresses never offer editing.
                binding!!.editBtn.visibility = if (SettingsController.isAddressEditable && !address!!.isFavourite) View.VISIBLE else View.INVISIBLE
                binding!!.loadingProgressBar.visibility = View.GONE
                if (address == LocationController.invalidAddress)
                {
                    binding!!.txtAddress.setText(R.string.error_no_address_found)
                    binding!!.editAddress.setText(R.string.error_no_address_found)
                }
            }

            if (address != null && address !== LocationController.invalidAddress && !mapMoving)
            {
                if (isAddressTextMode())
                {
                    binding!!.txtAddress.text = address!!.addressText
                    binding!!.editAddress.setText(address!!.addressText)
                }
                else
                {
                    binding!!.txtAddress.text = address!!.addressLines
                    binding!!.editAddress.setText(address!!.addressLines)
                }
            }
            else if (address !== LocationController.invalidAddress)
            {
                binding!!.txtAddress.text = ""
                binding!!.editAddress.setText("")
            }

            // Mirrors the confirm guards in onClick and onEditorAction, so the button state and
            // the checks stay in step.
            binding!!.locationPickerConfirm.isEnabled = !mapMoving && address != LocationController.invalidAddress && address != null
        }
    }

    companion object
    {
        private const val ICON_EDIT_SIZE = 20f

        // Null or empty input gives false; otherwise true as soon as one character counts as a
        // digit.
        private fun containsDigits(string: String?): Boolean
        {
            if (!TextUtils.isEmpty(string))
            {
                for (c in string!!.toCharArray())
                {
                    if (Character.isDigit(c))
                    {
                        return true
                    }
                }
            }
            return false
        }
    }
}
