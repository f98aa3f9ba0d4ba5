package app.background

import com.ralvirex.premiumapp3.services.ImageController

/**
 * Reloads one vehicle image on whatever thread runs this.
 */
class ImageRefreshTask(private val imageId: Int) : Runnable {
    override fun run() {
        ImageController.loadVehicleImage(imageId)
    }
}
