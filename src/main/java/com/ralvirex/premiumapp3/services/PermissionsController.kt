/*
 * Requests Android runtime permissions in groups called modules, each mapped to its permission
 * list. requestModule finds the first missing permission, may first show the module's explanation
 * dialog, and then asks the attached activity for the whole list. While the UI is bootstrapping or
 * not yet resumed, the request is retried every second through a handler. The requested and
 * notified sets limit both the dialog and unforced requests to one per module.
 */
package com.ralvirex.premiumapp3.services

import android.Manifest
import android.content.pm.PackageManager
import android.os.Handler
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import app.core.EventBuses
import app.model.DialogConfig
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.ui.dialogs.CustomMessageDialogFragment
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import java.util.EnumMap

object PermissionsController {

    @JvmField
    var activity: FragmentActivity? = null
    /**
     * The no-argument Handler binds to the looper of the thread that first touches this object.
     */
    private val handler = Handler()


    enum class Modules(val callback: (() -> Unit)? = null) {
        // Cancelling the dialog marks Location as requested, so later unforced calls stay silent.
        // Confirming it forces the request.
        Location(callback = {
            DialogConfig(
                title = R.string.location_permission_title,
                message = R.string.location_permission_message,
                style = CustomMessageDialogFragment.DialogStyle.TWO_ICON,
                purpose = CustomMessageDialogFragment.DialogPurpose.REQUEST,
                onCancel = { requested.add(Location) },
                callback = { requestModule(Location, true) })
        }),
        Telephony,
        Camera,
        MakeCall;

        val hasCallback: Boolean = callback != null
    }

    /**
     * Modules already asked for or declined in their dialog. Unforced calls skip them.
     */
    private val requested = HashSet<Modules>()
    private val notified = HashSet<Modules>()


    /**
     * Every module has an entry, which the non-null lookups below rely on.
     */
    private val permissionsByModule = EnumMap<Modules, List<String>>(Modules::class.java).apply {
        this[Modules.Location] = listOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION
        )
        this[Modules.Telephony] = listOf(
            Manifest.permission.READ_PHONE_STATE
        )
        this[Modules.MakeCall] = listOf(
            Manifest.permission.CALL_PHONE
        )
        this[Modules.Camera] = listOf(
            Manifest.permission.CAMERA
        )
    }

    init {
        EventBuses.register(this)
    }

    @JvmStatic
    fun requestModule(module: Modules, force: Boolean) {
        val permissions = permissionsByModule[module]!!
        // Stops at the first missing permission. The full list is then requested, so Location with
        // only coarse granted still requests both.
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    ApplicationInstance.instance!!,
                    permission
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                // A module with an explanation callback shows it once before the first request
                if (!requested.contains(module) && !force && module.hasCallback) {
                    if (!notified.contains(module)) {
                        notified.add(module)
                        module.callback!!.invoke()
                    }
                } else if (!requested.contains(module) || force) {
                    if (ServiceController.UIState.BOOTSTRAP == ServiceController.currentState || !ServiceController.hasResumed) {
                        // The deferred path goes through requestPermissions, which neither
                        // rechecks grants nor shows the dialog.
                        handler.postDelayed(PermissionRequest(module), 1000)
                    } else {
                        // The module is marked before the user answers, so a denial is not
                        // re-requested without force.
                        requested.add(module)
                        val permissionsToRequest =
                            permissionsByModule[module]!!.toTypedArray()
                        ActivityCompat.requestPermissions(
                            activity!!,
                            permissionsToRequest,
                            module.ordinal
                        )
                    }
                }
                break
            }
        }
    }

    @JvmStatic
    fun isGranted(module: Modules): Boolean {
        val permissions = permissionsByModule[module]!!
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(
                    ApplicationInstance.instance!!,
                    permission
                ) == PackageManager.PERMISSION_DENIED
            ) {
                return false
            }
        }
        return true
    }

    /**
     * Has no grant check or dialog. It keeps reposting itself every 1000 ms until the state leaves
     * BOOTSTRAP and hasResumed is true.
     */
    fun requestPermissions(module: Modules) {
        if (ServiceController.UIState.BOOTSTRAP == ServiceController.currentState || !ServiceController.hasResumed) {
            handler.postDelayed(PermissionRequest(module), 1000)
        } else {
            requested.add(module)
            val permissions = permissionsByModule[module]!!
            ActivityCompat.requestPermissions(activity!!, permissions.toTypedArray(), module.ordinal)
        }
    }


    private class PermissionRequest(private val module: Modules) : Runnable {
        override fun run() {
            requestPermissions(module)
        }
    }

}
