/*
 * Caches images in shared fields and fills them from Picasso downloads, Base64 booking data,
 * drawable resources and a zip of marker icons. Each download creates a Target subclass and adds
 * it to pendingTargets so that reset can cancel it. The target's callback stores the bitmap in the
 * matching field and constructs an app event object. Booking images are keyed by Objects.hash of
 * booking id and call sign, so loadDriverImage and decodeVehicleImage share cache entries. It also
 * builds gradient-tinted bitmaps and drawables from SettingsController colours.
 */
package com.ralvirex.premiumapp3.services

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Shader
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.VectorDrawable
import android.net.Uri
import android.os.Handler
import android.util.Base64

import com.ralvirex.premiumapp3.feeddata.BlobPreference
import com.ralvirex.premiumapp3.feeddata.BookingContent
import com.ralvirex.premiumapp3.services.data.Settings
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target

import app.AppConfig
import app.config.web.ServiceUrls
import app.model.BackgroundBitmapLoaded
import app.model.BitmapLoaded
import app.model.VehicleImageLoaded
import app.model.PauseSignal
import app.background.AppPreferences2
import app.background.ImageRefreshTask

import androidx.core.content.ContextCompat
import com.ralvirex.premiumapp3.utils.FileUtilityForEachClosure

import java.io.File
import java.io.FileInputStream
import java.util.ArrayList
import java.util.Calendar
import java.util.Objects
import java.util.concurrent.atomic.AtomicReference
import java.util.zip.ZipInputStream

/**
 * Manages passenger and vehicle images. Responsible for retrieving images from remote servers (vehicle/passenger), the app's drawable resources, or decoding images sent with bookings.
 */
object ImageController {

    /**
     * Slots 0 to 4 are filled by VehicleImageTarget and read by getVehicleImage; reset leaves them
     * in place.
     */
    val vehicleImages = android.util.SparseArray<Bitmap>()
    /**
     * Keyed by Objects.hash(bookingId, callSign), written by BookingImageTarget and
     * decodeVehicleImage, and emptied by reset.
     */
    val bookingImages = android.util.SparseArray<Bitmap>()

    /**
     * Keyed by the number parsed from each zip entry name in decodeVehicleMarkerIconZip.
     */
    val vehicleMarkerIcons = android.util.SparseArray<Bitmap>()
    var passengerBitmap: Bitmap? = null
    var placeholderBitmap: Bitmap? = null
    /**
     * Holds every target started here until reset, which cancels each one with Picasso.
     */
    val pendingTargets: MutableList<AbstractImageTarget> = ArrayList()
    /**
     * A no-argument Handler binds to the Looper of the thread that first touches this object, so
     * that thread must have one.
     */
    val mainHandler = Handler()

    /**
     * Returns a new bitmap of the same size in which the original's shape is filled with a
     * gradient. GIFT runs diagonally from the bottom-left corner to the top-right corner. STARS
     * and LINE run horizontally from left to right. STARS repeats the primary and secondary
     * colours twice.
     */
    fun applyRewardGradient(originalBitmap: Bitmap, graphic: RewardGraphic): Bitmap {
        val width = originalBitmap.width
        val height = originalBitmap.height
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val colors: IntArray
        val startY: Float
        when (graphic) {
            RewardGraphic.GIFT -> {
                colors = intArrayOf(
                    SettingsController.getPrimaryGradientColor(),
                    SettingsController.getSecondaryGradientColor(),
                    SettingsController.getTertiaryGradientColor()
                )
                startY = height.toFloat()
            }
            RewardGraphic.STARS -> {
                colors = intArrayOf(
                    SettingsController.getPrimaryGradientColor(),
                    SettingsController.getSecondaryGradientColor(),
                    SettingsController.getPrimaryGradientColor(),
                    SettingsController.getSecondaryGradientColor()
                )
                startY = 0f
            }
            RewardGraphic.LINE -> {
                colors = intArrayOf(
                    SettingsController.getPrimaryGradientColor(),
                    SettingsController.getSecondaryGradientColor(),
                    SettingsController.getTertiaryGradientColor()
                )
                startY = 0f
            }
        }
        // The original is drawn first so that its alpha becomes the mask for the SRC_IN pass,
        // which replaces its colours with the gradient.
        canvas.drawBitmap(originalBitmap, 0f, 0f, null)
        val paint = Paint()
        paint.shader = LinearGradient(0f, startY, width.toFloat(), 0f, colors, null, Shader.TileMode.CLAMP)
        // Only the non-transparent pixels of the original bitmap take the gradient
        paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.SRC_IN)
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
        return bitmap
    }

    /**
     * The target is registered before loading so that reset can cancel it. The call sign is added
     * to the cache key, so a new call sign for the same booking does not reuse the cached image.
     * The result lands in bookingImages under the key that decodeVehicleImage reads.
     */
    fun loadDriverImage(bookingId: Int, callSign: String) {
        val target = BookingImageTarget(bookingId, callSign)
        pendingTargets.add(target)
        val url = Uri.parse(ServiceUrls.DRIVER_IMAGE_URL).buildUpon()
            .appendPath("YOUR_APP_ID")
            .appendPath("YOUR_COMPANY_ID").appendPath(bookingId.toString()).build().toString()
        Picasso.get().load(url).stableKey(url + callSign).into(target)
    }

    fun loadPassengerImage() {
        val target = PassengerImageTarget()
        pendingTargets.add(target)
        val url = AppConfig.passengerImageUrl
        val imageDate = Calendar.getInstance().apply {
            timeInMillis = AppPreferences2.passengerImageDate.timeInMillis
        }
        // The stored image date is part of the cache key, so a newer image replaces the cached one
        Picasso.get().load(url)
            .stableKey(url + imageDate.toString())
            .resize(SettingsController.getPassengerImageWidth(), SettingsController.getPassengerImageHeight())
            .centerCrop()
            .into(target)
    }

    /**
     * Only indexes 0 to 4 match a settings preference; larger indexes do nothing. The preference
     * signature is part of the cache key, so a changed image is downloaded again.
     */
    fun loadVehicleImage(index: Int) {
        val settings: Settings = SettingsController.settings
        val images = ArrayList<BlobPreference>()
        images.add(settings.translatedSettings.vehicleImage_0)
        images.add(settings.translatedSettings.vehicleImage_1)
        images.add(settings.translatedSettings.vehicleImage_2)
        images.add(settings.translatedSettings.vehicleImage_3)
        images.add(settings.translatedSettings.vehicleImage_4)
        if (images.size > index) {
            val preference = images[index]
            val target = VehicleImageTarget(index)
            pendingTargets.add(target)
            val url = preference.value
            Picasso.get().load(url)
                .stableKey(url + preference.signature)
                .resize(512, 512)
                .centerCrop()
                .into(target)
        }
    }

    /**
     * A BitmapDrawable's own bitmap is returned as is. A VectorDrawable is rasterised at its
     * intrinsic size. Any other type, or a missing resource, throws IllegalArgumentException.
     */
    fun getBitmapFromDrawable(context: Context, drawableId: Int): Bitmap {
        val drawable = ContextCompat.getDrawable(context, drawableId)
        val bitmap: Bitmap
        if (drawable is BitmapDrawable) {
            bitmap = drawable.bitmap
        } else {
            if (drawable !is VectorDrawable) {
                throw IllegalArgumentException("unsupported drawable type")
            }
            bitmap = Bitmap.createBitmap(drawable.intrinsicWidth, drawable.intrinsicHeight, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            drawable.setBounds(0, 0, canvas.width, canvas.height)
            drawable.draw(canvas)
        }
        return bitmap
    }

    fun drawableToBitmap(context: Context, drawableId: Int): Bitmap = getBitmapFromDrawable(context, drawableId)

    /**
     * The sequence ends when the generator returns null. Each entry is decoded by the closure from
     * the same open stream, and use closes the file even if decoding throws.
     */
    fun decodeVehicleMarkerIconZip(file: File) {
        ZipInputStream(FileInputStream(file)).use { stream ->
            generateSequence(FileUtilityForEachClosure(stream, AtomicReference()))
                .forEach(ImageControllerDecodeVehicleMarkerIconZipClosure1x1(stream))
        }
    }

    /**
     * Vehicle images, marker icons and the placeholder bitmap survive a reset.
     */
    fun reset() {
        for (target in pendingTargets) {
            Picasso.get().cancelRequest(target)
        }
        pendingTargets.clear()
        bookingImages.clear()
        passengerBitmap = null
    }

    /**
     * A cached or downloaded bitmap is returned first. Otherwise the embedded Base64 image is
     * decoded with flag 0 and cached. Bad Base64 or undecodable bytes yield null, which is not
     * cached, so the next call tries again.
     */
    fun decodeVehicleImage(booking: BookingContent): Bitmap? {
        val hash = Objects.hash(booking.bookingId, booking.vehicleDetails.vehicleCallSign)
        var bitmap = bookingImages[hash]
        if (bitmap == null) {
            try {
                val imageEncoded = booking.vehicleDetails.imageEncoded
                if (imageEncoded != null) {
                    val blob = Base64.decode(imageEncoded, 0)
                    bitmap = BitmapFactory.decodeByteArray(blob, 0, blob.size)
                    if (bitmap != null) {
                        bookingImages.put(hash, bitmap)
                    }
                }
            } catch (exception: Exception) {
            }
        }
        return bitmap
    }

    /**
     * Left-to-right gradient of the three configured colours, with rounded corners.
     */
    fun createGradientDrawable(cornerRadius: Float): GradientDrawable {
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(
                SettingsController.getPrimaryGradientColor(),
                SettingsController.getSecondaryGradientColor(),
                SettingsController.getTertiaryGradientColor()
            )
        )
        drawable.mutate()
        drawable.cornerRadius = cornerRadius
        return drawable
    }

    fun createRoundedGradient(cornerRadius: Float): GradientDrawable = createGradientDrawable(cornerRadius)

    /**
     * Null until a VehicleImageTarget has stored that index.
     */
    fun getVehicleImage(index: Int): Bitmap? {
        return vehicleImages[index]
    }

    /**
     * A failure drops the target from pendingTargets. Successful loads leave it there until reset.
     */
    abstract class AbstractImageTarget : Target {

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            pendingTargets.remove(this)
        }

        override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
        }
    }

    /**
     * Both outcomes construct a PauseSignal. The failure override skips the base removal, so the
     * target stays listed until reset.
     */
    class PassengerImageTarget : AbstractImageTarget() {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            passengerBitmap = bitmap
            PauseSignal()
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            PauseSignal()
        }
    }

    /**
     * Both outcomes construct a BackgroundBitmapLoaded; a failure keeps any earlier
     * placeholderBitmap.
     */
    class PlaceholderImageTarget : AbstractImageTarget() {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            placeholderBitmap = bitmap
            BackgroundBitmapLoaded()
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            BackgroundBitmapLoaded()
        }
    }

    /**
     * A failure posts an ImageRefreshTask for the same index after 15 seconds on mainHandler and
     * keeps the target listed.
     */
    class VehicleImageTarget(val index: Int) : AbstractImageTarget() {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            vehicleImages.put(this.index, bitmap)
            VehicleImageLoaded(this.index)
        }

        override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
            mainHandler.postDelayed(ImageRefreshTask(this.index), 15000)
        }
    }

    /**
     * Stores under the same hash key that decodeVehicleImage looks up. A failure uses the base
     * removal.
     */
    class BookingImageTarget(val bookingId: Int, val callSign: String) : AbstractImageTarget() {

        override fun onBitmapLoaded(bitmap: Bitmap, from: Picasso.LoadedFrom?) {
            bookingImages.put(Objects.hash(bookingId, callSign), bitmap)
            BitmapLoaded(bookingId)
        }
    }

    /**
     * Chooses the colour list and gradient direction in applyRewardGradient.
     */
    enum class RewardGraphic {
        GIFT,
        STARS,
        LINE
    }
}
