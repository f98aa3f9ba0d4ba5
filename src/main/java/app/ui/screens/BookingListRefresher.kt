/*
 * Packs the BookingListFragment.show call into one shared Runnable instance.
 */
package app.ui.screens

import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment

/**
 * Runnable that calls [BookingListFragment.show].
 */
object BookingListRefresher : Runnable {
    override fun run() {
        BookingListFragment.show()
    }
}
