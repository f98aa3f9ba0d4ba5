/*
 * Runs the registration step where the user picks a profile picture, previews it as a circle and
 * uploads a thumbnail on confirm. onCreateView builds the binding, and onViewCreated wires the
 * buttons, tints the placeholder and keeps confirm disabled. Add or change opens the picture
 * dialog. The chosen image then arrives as a BitmapImage event, and eventNewProfileImage stores
 * the thumbnail, shows the rounded preview and enables confirm. Confirm uploads that stored
 * thumbnail and ends registration, while skip ends registration without uploading.
 */
package app.profile

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.media.ThumbnailUtils
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.ralvirex.premiumapp3.events.EVENT_SET_ACTION_BAR_TITLE
import com.ralvirex.premiumapp3.feed.UploadPassengerImage
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.ServiceController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe
import app.ui.binding.BookingCardBinding
import app.ui.screens.BaseBindingFragment
import app.model.AlertMessage
import app.model.BitmapImage
import app.model.SendPassengerImageDataErrorEvent
import app.model.InsetEvent
import app.model.ImageBitmap
import app.model.ThreeFlags
import app.model.VisibilityFlag

class ProfileImageFragment : BaseBindingFragment<BookingCardBinding>(), View.OnClickListener {
    /**
     * Stays null until eventNewProfileImage runs; confirm is enabled only there, which keeps the
     * non-null assertion in onClick from failing.
     */
    private var thumbnail: Bitmap? = null
    /**
     * Alpha on the 0–255 scale applied to the placeholder, so 153 gives 60% opacity.
     */
    private val imageAlpha = 153

    companion object {
        @JvmStatic
        fun show() {
            PresentationController.showFragment(ProfileImageFragment(), "ProfileImageFragment")
        }
    }

    override fun getScreenName(): String
        = "ProfileImageFragment"

    override fun setupTransitions() {
        Utility.applySlideTransitions(this,
            R.id.profileTitle,
            R.id.profileDescription,
            R.id.profileImageLayout,
            R.id.profileConfirmContainer)
    }

    @Subscribe
    fun eventNewProfileImage(event: BitmapImage) {
        val bitmap = event.bitmap
        val settings = SettingsController.instance

        // Thumbnail used for upload.
        this.thumbnail = ThumbnailUtils.extractThumbnail(bitmap, settings.thumbnailWidth, settings.thumbnailHeight)

        // Round the bitmap for UI.
        val dimen = Math.min(bitmap.width, bitmap.height)
        val cropped = Bitmap.createBitmap(bitmap, (bitmap.width - dimen) / 2, (bitmap.height - dimen) / 2, dimen, dimen)
        // createBitmap can return the source itself when the square already covers the whole
        // image, so the source is recycled only when a new bitmap was made.
        if (cropped != bitmap) {
            bitmap.recycle()
        }

        val bitmapRounded = Bitmap.createBitmap(dimen, dimen, bitmap.config)
        val canvas = Canvas(bitmapRounded)
        val paint = Paint()
        // CLAMP tiling paints the cropped pixels inside the circle; everything outside the circle
        // stays transparent, which gives the rounded preview.
        paint.setShader(BitmapShader(cropped, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP))
        paint.isAntiAlias = true
        // 2.toFloat() binds before the division, so this is float division: a side of 301 gives
        // 150.5, not 150.
        val halfDimen = dimen / 2.toFloat()
        canvas.drawCircle(halfDimen, halfDimen, halfDimen, paint)
        // The pixels are already drawn into bitmapRounded, so the cropped copy is no longer
        // needed.
        cropped.recycle()

        // Swaps the prompt text for the confirmation views, replaces add with change and enables
        // confirm now that a thumbnail exists.
        binding!!.profileTitle.visibility = View.GONE
        binding!!.profileDescription.visibility = View.GONE
        binding!!.thumbsUp.visibility = View.VISIBLE
        binding!!.lookingGood.visibility = View.VISIBLE
        binding!!.profileImage.setImageBitmap(bitmapRounded)
        binding!!.profileAddImage.visibility = View.GONE
        binding!!.profileChangeImage.visibility = View.VISIBLE
        binding!!.profileImageConfirm.setEnabled(true)
    }

    @Subscribe
    fun handleEventInset(q: InsetEvent?) {
        val presentationController = PresentationController
        // Pads only when views exist and the presentation controller holds drawer state, so the
        // top padding equals the system window top inset.
        if (binding != null && presentationController.hasDrawerState()) {
            val state = presentationController.drawerState!!
            binding!!.root.setPadding(0, state.systemWindowInsetTop, 0, 0)
        }
    }

    @Subscribe
    fun handleSendPassengerImageDataError(event: SendPassengerImageDataErrorEvent) {
        // Builds an AlertMessage from the two string resources; the event's contents are not read.
        AlertMessage(R.string.error_profile_image, R.string.error_check_and_try_again)
    }

    override fun onClick(view: View?) {
        // Clicks are ignored when the binding is null.
        if (binding != null) {
            VisibilityFlag(true)
            // Both add and change open the same picture dialog; the new image comes back through
            // eventNewProfileImage.
            if (view === binding!!.profileChangeImage || view === binding!!.profileAddImage) {
                val presentationController = PresentationController
                presentationController.showProfilePictureDialog(false)
            } else if (view === binding!!.profileImageConfirm) {
                // Safe to assert because confirm stays disabled until a thumbnail has been stored.
                val thumb = thumbnail!!
                UploadPassengerImage.perform(thumb)
                ImageBitmap(thumb)
                // Ending registration and refreshing UI state is shared with skip, which does the
                // same without uploading.
                ServiceController.registrationInProgress = false
                ServiceController.updateUiState()
            } else if (view === binding!!.profileSkip) {
                ServiceController.registrationInProgress = false
                ServiceController.updateUiState()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val root = inflater.inflate(R.layout.profile_image, container, false) as RelativeLayout
        // Throws on the first view missing from the layout.
        fun <T : View> findRequiredView(id: Int): T =
                root.findViewById<T>(id)
                        ?: throw NullPointerException("Missing required view with ID: " + root.resources.getResourceName(id))
        // Arguments are resolved in order, so the first ID missing from the layout throws before
        // the binding is built.
        binding = BookingCardBinding(
                root,
                findRequiredView(R.id.lookingGood),
                findRequiredView(R.id.profileAddIcon),
                findRequiredView(R.id.profileAddImage),
                findRequiredView(R.id.profileChangeImage),
                findRequiredView(R.id.profileConfirmContainer),
                findRequiredView(R.id.profileDescription),
                findRequiredView(R.id.profileImage),
                findRequiredView(R.id.profileImageConfirm),
                findRequiredView(R.id.profileImageLayout),
                findRequiredView(R.id.profileSkip),
                findRequiredView(R.id.profileTitle),
                findRequiredView(R.id.thumbsUp)
        )
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Applies the current inset at once; later InsetEvents reapply it.
        handleEventInset(null)
        binding!!.profileAddImage.setOnClickListener(this)
        binding!!.profileChangeImage.setOnClickListener(this)
        binding!!.profileSkip.setOnClickListener(this)
        binding!!.profileImageConfirm.setOnClickListener(this)
        binding!!.profileAddIcon.setText(RalvirexIcons.Icon.aci_plus.formattedName)
        binding!!.profileImageConfirm.setCardBackgroundColor(SettingsController.instance.accentColour())
        binding!!.profileImageConfirm.setSelected(true)
        binding!!.profileImageConfirm.setEnabled(false)
        // The variable is non-null, so the layout's image view must carry a source drawable; it is
        // tinted with SRC_IN, faded and set as the background.
        var drawable: Drawable = binding!!.profileImage.getDrawable()
        drawable.setColorFilter(PorterDuffColorFilter(SettingsController.translatedSettings.tertiaryColour, PorterDuff.Mode.SRC_IN))
        drawable.setAlpha(imageAlpha)
        binding!!.profileImage.setBackground(drawable)
        EVENT_SET_ACTION_BAR_TITLE(navigationMode = EVENT_SET_ACTION_BAR_TITLE.NavigationMode.NONE)
        ThreeFlags(false)
    }

    override fun onBackPressed() {
        // Back never pops this step; while visible it sends the whole task to the background.
        if (isVisible()) {
            requireActivity().moveTaskToBack(true)
        }
    }
}
