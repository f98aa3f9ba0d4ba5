/*
 * Lets the user take a camera photo or pick an image, then decodes it and wraps it in ImageBitmap
 * or BitmapImage. Without camera permission it requests the permission, then starts the camera
 * when a ModuleSelection event for the camera arrives over EventBuses. For that reason it
 * registers in onCreate and unregisters in onDestroy. The SAVE_KEY argument chooses between
 * uploading a thumbnail and keeping the full bitmap.
 */
package app.dialog

import android.app.Activity
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.media.ThumbnailUtils
import android.net.Uri
import android.os.Bundle
import android.provider.MediaStore
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import app.core.EventBuses
import app.model.BitmapImage
import app.model.ImageBitmap
import app.model.ModuleSelection
import com.ralvirex.premiumapp3.feed.UploadPassengerImage
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import org.greenrobot.eventbus.Subscribe

class CameraDialog : DialogFragment() {

    /**
     * Null when there are no arguments or no URI_KEY entry.
     */
    private val photoUri: Uri?
        get() = arguments?.getParcelable("URI_KEY")

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        EventBuses.register(this)
    }

    override fun onDestroy() {
        EventBuses.unregister(this)
        super.onDestroy()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // The buttons get null listeners here and real ones after the dialog is shown, so a click
        // runs its action without the default auto-dismiss.
        val dialog = AlertDialog.Builder(requireContext())
            .setTitle(R.string.camera_dialog_title)
            .setPositiveButton(R.string.camera_dialog_take_photo, null)
            .setNegativeButton(R.string.camera_dialog_choose_photo, null)
            .create()
        dialog.setOnShowListener {
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener { takePhoto() }
            dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener { choosePhoto() }
        }
        return dialog
    }

    private fun takePhoto() {
        if (PermissionsController.isGranted(PermissionsController.Modules.Camera)) {
            startCamera()
        } else {
            PermissionsController.requestModule(PermissionsController.Modules.Camera, true)
        }
    }

    private fun startCamera() {
        // The camera writes the full image to photoUri instead of returning it in the result
        // intent.
        val intent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
            .putExtra(MediaStore.EXTRA_OUTPUT, photoUri)
            .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION)
        try {
            startActivityForResult(intent, REQUEST_CAMERA)
        } catch (_: ActivityNotFoundException) {
            // If no app can handle the intent, the dialog simply closes.
            dismissAllowingStateLoss()
        }
    }

    private fun choosePhoto() {
        val intent = Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
        try {
            startActivityForResult(intent, REQUEST_GALLERY)
        } catch (_: ActivityNotFoundException) {
            dismissAllowingStateLoss()
        }
    }

    @Subscribe
    fun handleEventPermissionActionRequest(event: ModuleSelection) {
        // isAdded keeps a detached fragment from starting an activity, which would throw.
        if (event.module == PermissionsController.Modules.Camera && isAdded) {
            startCamera()
        }
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            // Camera results are read from photoUri; any other request code is treated as a
            // gallery pick and read from the returned data URI.
            val source = if (requestCode == REQUEST_CAMERA) photoUri else data?.data
            if (source != null) {
                // Any failure opening or decoding the stream yields null, and then nothing is
                // built; decodeStream also returns null for images it cannot read.
                val bitmap = try {
                    requireContext().contentResolver.openInputStream(source)?.use { BitmapFactory.decodeStream(it) }
                } catch (_: Exception) {
                    null
                }
                if (bitmap != null && arguments?.getBoolean("SAVE_KEY") == true) {
                    // Scales and centre-crops the image to the thumbnail size from settings before
                    // uploading it.
                    val thumbnail = ThumbnailUtils.extractThumbnail(bitmap, SettingsController.instance.thumbnailWidth, SettingsController.instance.thumbnailHeight)
                    UploadPassengerImage.perform(thumbnail)
                    ImageBitmap(thumbnail)
                } else if (bitmap != null) {
                    BitmapImage(bitmap)
                }
            }
        }
        // Also runs for cancelled and failed results, so the dialog closes after those too.
        dismissAllowingStateLoss()
    }

    companion object {
        private const val REQUEST_CAMERA = 1
        private const val REQUEST_GALLERY = 2
    }
}
