/*
 * Base map fragment that ties event-bus registration to the lifecycle and toggles the my-location
 * layer. registerOnCreate picks the pair of callbacks: onCreate/onDestroy when true,
 * onStart/onStop otherwise. The registered flag stops a double register or an unregister without a
 * register. Subclasses must assign mapController before calling setLocationEnabled.
 */
package app.ui.screens

import android.annotation.SuppressLint
import android.os.Bundle
import com.ralvirex.premiumapp3.services.BookingController
import com.ralvirex.premiumapp3.services.PermissionsController
import com.ralvirex.premiumapp3.services.PermissionsController.Modules
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import app.core.EventBuses

abstract class LocationMapFragment : SupportMapFragment()
{
    val bookingController: BookingController = BookingController.getInstance()
    var mapController : GoogleMap? = null
    /**
     * Read in every lifecycle callback, so set it before onCreate and leave it fixed. A later
     * change would leave a registration without its matching unregister.
     */
    var registerOnCreate = false

    var registered = false

    override fun onCreate(savedInstanceState: Bundle?)
    {
        super.onCreate(savedInstanceState)

        if (registerOnCreate && !registered)
        {
            EventBuses.register(this)
            registered = true
        }
    }

    override fun onDestroy()
    {
        if (registerOnCreate && registered)
        {
            // Unregistering before super.onDestroy stops events arriving during teardown.
            EventBuses.unregister(this)
            registered = false
        }

        super.onDestroy()
    }

    override fun onStart()
    {
        super.onStart()

        if (!registerOnCreate && !registered)
        {
            EventBuses.register(this)
            registered = true
        }
    }

    override fun onStop()
    {
        super.onStop()

        if (!registerOnCreate && registered)
        {
            EventBuses.unregister(this)
            registered = false
        }
    }

    @SuppressLint("MissingPermission")
    fun setLocationEnabled(enabled: Boolean)
    {
        val permission = Modules.Location

        if (PermissionsController.isGranted(permission))
        {
            // The !! throws if the map has not been assigned yet.
            mapController!!.setMyLocationEnabled(enabled)
        }
        else
        {
            // Without the permission, the layer is left unchanged and the module is requested. The
            // caller must call again once access is granted.
            PermissionsController.requestModule(permission, false)
        }
    }
}
