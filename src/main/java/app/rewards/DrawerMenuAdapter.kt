/*
 * Backs the navigation drawer's RecyclerView with one row per title in menuItems, each with an
 * icon chosen by row index. Binding may shift position 3 to index 4 so that row becomes the driver
 * entry, and it stores the resulting index in the row's tag. A click reads that tag and closes the
 * drawer. It then runs a DrawerAction constant on the handler after 300 ms, except for the driver
 * row, which opens a custom tab at once.
 */
package app.rewards

import android.content.Context
import android.os.Handler
import android.text.SpannableString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.DrawerRowBinding
import app.ui.screens.RewardsFragment
import app.ui.screens.SelectPaymentFragment
import com.ralvirex.premiumapp3.services.PresentationController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.fragments.BookingListFragment
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import com.mikepenz.iconics.view.IconicsTextView

class DrawerMenuAdapter(val context: Context) : RecyclerView.Adapter<DrawerMenuAdapter.DrawerViewHolder>() {

    /**
     * The caller fills this list; the adapter itself never calls notify, so edits show only after
     * the caller refreshes the view.
     */
    val menuItems = ArrayList<String>()
    /**
     * Built with the no-argument Handler, so it posts to the looper of the thread that created the
     * adapter.
     */
    private val handler = Handler()

    override fun getItemCount(): Int {
        return menuItems.size
    }

    override fun onBindViewHolder(holder: DrawerViewHolder, position: Int) {

        var index = position
        val menuDisplay = menuItems[index]
        val settingsController = SettingsController.getInstance()
        val driverOnboardingText = settingsController.translatedSettings.driverOnboardingText

        // The custom driver title replaces the menuItems text only when it is non-null and
        // non-empty.
        val differentUrl = driverOnboardingText != null && !driverOnboardingText.isEmpty()

        // In this case the row at position 3 is shown as the driver row
        if (!SettingsController.isDriverHidden() && SettingsController.hasDriverAccess() && index == 3) {
            index++
        }

        // Example: with the driver row shown, position 3 binds as index 4. It shows the custom
        // driver text if set, otherwise menuItems[3], with the steering wheel icon.
        holder.binding.rowItem.setText(SpannableString(if (index == 4 && differentUrl) driverOnboardingText else menuDisplay))

        when (index) {
            0 -> holder.binding.menuIcon.setText(RalvirexIcons.Icon.aci_your_rides.formattedName)
            1 -> holder.binding.menuIcon.setText(RalvirexIcons.Icon.aci_wallet.formattedName)
            2 -> holder.binding.menuIcon.setText(RalvirexIcons.Icon.aci_favourite_outline.formattedName)
            3 -> holder.binding.menuIcon.setText(RalvirexIcons.Icon.aci_gift.formattedName)
            4 -> holder.binding.menuIcon.setText(RalvirexIcons.Icon.aci_steering_wheel.formattedName)
            else -> holder.binding.menuIcon.setText("")
        }

        holder.binding.root.setOnClickListener(holder)
        // The tag carries the shifted index, not the adapter position, so onClick acts on what the
        // row shows.
        holder.binding.root.setTag(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DrawerViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.drawer_row, parent, false)
        // Tracks which lookup is in progress, so the exception names the first missing view.
        var missingId = R.id.menuIcon
        val menuIcon = view.findViewById<IconicsTextView>(R.id.menuIcon)
        if (menuIcon != null) {
            missingId = R.id.rowItem
            val rowItem = view.findViewById<IconicsTextView>(R.id.rowItem)
            if (rowItem != null) {
                // The layout root must be a RelativeLayout for this cast to succeed.
                val binding = DrawerRowBinding(
                    view as RelativeLayout,
                    menuIcon,
                    rowItem
                )
                return DrawerViewHolder(binding)
            }
        }
        throw NullPointerException("Missing required view with ID: ".plus(view.resources.getResourceName(missingId)))
    }

    inner class DrawerViewHolder(val binding: DrawerRowBinding) : RecyclerView.ViewHolder(binding.root), View.OnClickListener {
        override fun onClick(v: View) {
            val presentationController = PresentationController.getInstance()
            val drawerManager = PresentationController.drawerManager
            // The drawer is closed before any action runs. Screen actions follow 300 ms later on
            // the handler, while the driver tab opens immediately.
            drawerManager?.closeStartDrawer()

            val action = v.tag as Int

            when (action) {
                0 -> handler.postDelayed(DrawerAction.BOOKING_LIST, 300)
                1 -> handler.postDelayed(DrawerAction.TRIP_HISTORY, 300)
                2 -> handler.postDelayed(DrawerAction.FAVOURITES, 300)
                3 -> handler.postDelayed(DrawerAction.REWARDS, 300)
                4 -> {
                    val url = SettingsController.getInstance().translatedSettings.driverOnboardingURL
                    // The onboarding URL must be non-null, since it is asserted with !!.
                    presentationController.openCustomTab(url!!)
                }
            }

        }
    }

    /**
     * The constants are Runnables, so each one can be posted directly without creating a new
     * object on every click.
     */
    internal enum class DrawerAction : Runnable {
        BOOKING_LIST,
        TRIP_HISTORY,
        FAVOURITES,
        REWARDS;

        override fun run() {
            when (this) {
                BOOKING_LIST -> BookingListFragment.show()
                // Index 1, shown with the wallet icon, opens SelectPaymentFragment.
                TRIP_HISTORY -> {
                    SelectPaymentFragment.show(true, true, true)
                }
                FAVOURITES -> FavouritesListFragment.showFavourites(false, null, "FavouritesListFragment")
                REWARDS -> {
                    val presentationController = PresentationController.getInstance()
                    presentationController.showFragment(RewardsFragment(), "RewardsFragment")
                }
            }
        }
    }
}
