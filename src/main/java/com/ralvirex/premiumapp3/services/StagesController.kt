/*
 * Keeps the address chosen for each trip stage and overwrites list slots when an EventBus
 * AddressStage event arrives.
 */
package com.ralvirex.premiumapp3.services

import app.model.AddressStage
import com.ralvirex.premiumapp3.feeddata.AppAddress
import org.greenrobot.eventbus.Subscribe

object StagesController {

    val bookingController: BookingController by lazy { BookingController.getInstance() }

    @JvmField
    var addresses: ArrayList<AppAddress?> = ArrayList()

    @JvmField
    var stageCount: Int = 1

    @Subscribe
    fun handleAddressSet(addressSet: AddressStage) {
        // Ordinals 0 to 2 write fixed slots and ordinal 3 writes the last slot, so the list must
        // already hold enough entries. Other ordinals are ignored.
        when (addressSet.stage.ordinal) {
            0 -> addresses[0] = addressSet.address
            1 -> addresses[1] = addressSet.address
            2 -> addresses[2] = addressSet.address
            3 -> {
                val stages = addresses
                stages[stages.size - 1] = addressSet.address
            }
        }
    }
}
