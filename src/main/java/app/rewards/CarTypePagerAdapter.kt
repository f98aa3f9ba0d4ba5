/*
 * Supplies the pages of a ViewPager, one per entry of SettingsController.vehicleSpecifications(),
 * each inflated from CarTypePageBasicBinding and filled with the vehicle image, passenger count
 * and luggage count. Each binding is kept by position so later calls can switch a page's loaders,
 * quote text and destination text after the page is built, and calls for a position with no
 * binding return early. The quoteLoaded and destinationLoaded maps are per-position flags shared
 * by these methods: once destinationLoaded is true the destination loader is not shown again, and
 * showQuoteLoading does nothing while quoteLoaded is true. A nested transformer fades pages as
 * they scroll away from the centre.
 */
package app.rewards

import android.content.Context
import android.graphics.Paint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.CarTypePageBasicBinding
import com.ralvirex.premiumapp3.services.ImageController
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R
import kotlin.math.abs

class CarTypePagerAdapter(context: Context, clickListener: (View) -> Unit) : PagerAdapter() {
    /**
     * Keyed by page position; instantiating a page again for the same position replaces the entry.
     */
    val bindings = HashMap<Int, CarTypePageBasicBinding>()

    private val context = context
    private val clickListener = clickListener
    val quoteLoaded: HashMap<Int, Boolean> = HashMap()
    val destinationLoaded : HashMap<Int, Boolean> = HashMap()

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        // Create new car type page layout
        val binding = CarTypePageBasicBinding.inflate(LayoutInflater.from(context))
        // Stored before showQuoteLoading and showDestinationLoader run below, because both look
        // the binding up by position and would return without changing anything if it were
        // missing.
        bindings[position] = binding

        container.addView(binding.root)

        // The tag lets the single shared click listener tell which page's card was tapped.
        binding.cardSelector.tag = position
        binding.cardSelector.setOnClickListener(clickListener)

        // Set up transition name
        val transitionName = "car_transition_$position"
        // Position 2 gives "car_transition_2", so each page's image has its own transition name.
        binding.carImage.transitionName = transitionName

        // The page position indexes the specification list, while the vehicle's own position field
        // is the key used for its image.
        val vehicle = SettingsController.vehicleSpecifications()[position]
        val vehiclePosition = vehicle.position

        val imageController = ImageController
        val imageCache = imageController.getVehicleImage(vehiclePosition)

        // A cached image is shown at once; otherwise the loader is shown and a load is requested,
        // and this method does not itself replace the loader when the image arrives.
        if (imageCache != null) {
            binding.carImage.setImageBitmap(imageCache)
            binding.carImage.visibility = View.VISIBLE
            binding.carImageLoader.visibility = View.INVISIBLE
        } else {
            binding.carImage.visibility = View.INVISIBLE
            binding.carImageLoader.visibility = View.VISIBLE
            imageController.loadVehicleImage(vehiclePosition) // Request the image while the loader is shown
        }

        // The gradient's radius is the outer-radius dimension in pixels plus the card's corner
        // radius.
        val gradient = imageController.createRoundedGradient(context.resources.getDimensionPixelSize(R.dimen.rewards_card_gradient_outer_radius) + binding.carCard.radius)
        binding.cardGradientBorder.background = gradient

        // With preserveQuote false, a new page collapses the original quote views and shows the
        // quote loader, unless its quote is already marked loaded.
        showQuoteLoading(position, false)
        showDestinationLoader(position)

        // Strike through the original quote
        binding.originalQuoteText.paintFlags = binding.originalQuoteText.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG

        // Set icons
        binding.passengerIcon.text = RalvirexIcons.Icon.aci_passengers.formattedName
        binding.passengerText.text = vehicle.passengerCount.toString()

        binding.luggageIcon.text = RalvirexIcons.Icon.aci_luggage.formattedName
        binding.luggageText.text = vehicle.luggageCount.toString()

        return binding.root
    }

    // Get containing binding
    fun getBinding(position: Int) : CarTypePageBasicBinding? = bindings[position]

    fun setDestinationText(position: Int, text: String?) {
        // Set before the binding lookup, so the flag holds even when the page is not instantiated
        // yet; a null text still leaves the loader visible.
        destinationLoaded[position] = true // Do not show any more loaders

        val binding = getBinding(position) ?: return

        if (text != null) {
            binding.destinationTextLoader.visibility = View.INVISIBLE
            binding.destinationText.visibility = View.VISIBLE
            binding.destinationText.text = text
        }
        else {
            binding.destinationTextLoader.visibility = View.VISIBLE
            binding.destinationText.visibility = View.INVISIBLE
        }
    }

    fun showDestinationLoader(position: Int) {
        // A missing entry counts as not loaded, so the loader is shown.
        if (destinationLoaded[position] == true) return // If we've already completed loading...

        val binding = getBinding(position) ?: return
        binding.destinationText.visibility = View.INVISIBLE
        binding.destinationTextLoader.visibility = View.VISIBLE
    }

    /**
     * Takes the binding directly rather than a position, so the caller must already hold it.
     */
    fun setOriginalQuote(binding: CarTypePageBasicBinding, price: String, amount: Double) {
        binding.originalQuoteText.text = Utility.formatCurrency(price, amount)
        binding.originalQuoteText.visibility = View.VISIBLE
        binding.originalQuoteTextLoader.visibility = View.INVISIBLE
    }

    fun setOriginalQuoteRange(binding: CarTypePageBasicBinding, price: String, values: Array<Double>) {
        // Both parts present gives "a - b", only the first gives "a", and an empty first part
        // hides both the text and its loader with GONE, whatever the second part holds.
        val prices = SettingsController.formatRange(price, values)

        if (prices[0].isNotEmpty() && prices[1].isNotEmpty()) {
            binding.originalQuoteText.text = String.format("%s - %s", prices[0], prices[1])
            binding.originalQuoteText.visibility = View.VISIBLE
            binding.originalQuoteTextLoader.visibility = View.INVISIBLE
        }
        else if (prices[0].isNotEmpty()) {
            binding.originalQuoteText.text = prices[0]
            binding.originalQuoteText.visibility = View.VISIBLE
            binding.originalQuoteTextLoader.visibility = View.INVISIBLE
        }
        else {
            binding.originalQuoteText.text = ""
            binding.originalQuoteText.visibility = View.GONE
            binding.originalQuoteTextLoader.visibility = View.GONE
        }
    }

    /**
     * Unlike the original quote, only the text is set here; an empty first part also hides the
     * gradient border.
     */
    fun setQuoteRange(binding: CarTypePageBasicBinding, price: String, values: Array<Double>) {
        // Set quote
        val prices = SettingsController.formatRange(price, values)

        if (prices[0].isNotEmpty() && prices[1].isNotEmpty()) {
            binding.quoteText.text = String.format("%s - %s", prices[0], prices[1])
        }
        else if (prices[0].isNotEmpty()) {
            binding.quoteText.text = prices[0]
        }
        else {
            binding.quoteText.text = ""
            binding.cardGradientBorder.visibility = View.INVISIBLE
        }
    }

    fun showQuoteFailed(position: Int, quoteFailed: String, availableCarName: String?, keepDestinationOrientation: Boolean) {
        val binding = getBinding(position) ?: return

        // Clearing the flag lets a later showQuoteLoading show the loaders again.
        this.quoteLoaded[position] = false

        binding.originalQuoteTextLoader.visibility = View.GONE
        binding.quoteTextLoader.visibility = View.INVISIBLE
        binding.quoteText.visibility = View.GONE
        binding.quoteFailedText.visibility = View.VISIBLE
        binding.quoteFailedText.text = quoteFailed

        // An available car name takes the destination slot; when it is null and
        // keepDestinationOrientation is true, the destination views are left as they are.
        if (availableCarName != null) {
            binding.destinationText.visibility = View.VISIBLE
            binding.destinationTextLoader.visibility = View.INVISIBLE
            binding.destinationText.text = availableCarName
        } else if (!keepDestinationOrientation) {
            binding.destinationText.visibility = View.INVISIBLE
            binding.destinationTextLoader.visibility = View.INVISIBLE
        }
    }

    /**
     * INVISIBLE keeps the original quote's space while its loader shows; GONE collapses it when
     * there is no quote to preserve.
     */
    fun showQuoteLoading(position: Int, preserveQuote: Boolean) {
        val binding = getBinding(position) ?: return

        if (this.quoteLoaded[position] != true) {
            // Display loader for original quote
            if (preserveQuote) {
                binding.originalQuoteText.visibility = View.INVISIBLE
                binding.originalQuoteTextLoader.visibility = View.VISIBLE
            } else {
                // If no original quote, hide
                binding.originalQuoteText.visibility = View.GONE
                binding.originalQuoteTextLoader.visibility = View.GONE
            }

            binding.quoteFailedText.visibility = View.GONE

            // Display loader for quote
            binding.quoteText.visibility = View.INVISIBLE
            binding.quoteTextLoader.visibility = View.VISIBLE
        }
    }

    /**
     * Only the view is removed; its binding and flags stay in the maps.
     */
    override fun destroyItem(container: ViewGroup, position: Int, objectRef: Any) {
        val view = objectRef as View
        container.removeView(view)
    }

    override fun getCount() = SettingsController.vehicleSpecifications().size
    /**
     * Identity comparison works because instantiateItem returns the root view itself as the page
     * object.
     */
    override fun isViewFromObject(view: View, objectRef: Any) = view === objectRef
    override fun getPageTitle(position: Int) = SettingsController.vehicleSpecifications()[position].name

    // ViewPager page transformation interface
    class FadePageTransformer : ViewPager.PageTransformer {
        override fun transformPage(view: View, offset: Float) {
            // Alpha is 1 minus the distance from centre, floored at 0.2: offset 0 gives 1, 0.5
            // gives 0.5 and 1 or more gives 0.2.
            view.alpha = (1 - abs(offset)).coerceAtLeast(0.2f)
        }
    }
}
