/*
 * Exposes the passenger image URL, read from ServiceUrls on each access.
 */
package app

import app.config.web.ServiceUrls

object AppConfig {
    val passengerImageUrl: String
        get() = ServiceUrls.PASSENGER_IMAGE_URL
}
