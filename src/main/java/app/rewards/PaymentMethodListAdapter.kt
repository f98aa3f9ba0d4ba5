/*
 * Lists payment methods in swipeable card rows. Callers fill paymentMethods directly. Each bind
 * works out whether the method is available from the cash and account flags, and that result
 * decides the description text, the overlay and whether the card responds to taps. In swipe mode a
 * tap plays a hint animation; otherwise it selects the method through onPaymentSelected. Every row
 * is bound again each time it is attached to the window.
 */
package app.rewards

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.ralvirex.premiumapp3.feeddata.GetPaymentMethodsContent
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.adapters.PaymentMethodListRecyclerAdapterViewHolderBindViewHolderClosure
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.premiumapp3.utils.Utility
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.binding.PaymentMethodListItemBinding

class PaymentMethodListAdapter(val context: Context, val cashEnabled: Boolean, val accountEnabled: Boolean, val swipeEnabled: Boolean, val onPaymentSelected: (GetPaymentMethodsContent) -> Unit) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * This is filled from outside, and its order sets the row order. Each paymentMethodId also
     * serves as the stable row id.
     */
    val paymentMethods: ArrayList<GetPaymentMethodsContent> = ArrayList<GetPaymentMethodsContent>()

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as PaymentMethodViewHolder

        val paymentMethod = paymentMethods[position]

        viewHolder.binding.root.enabledSwipe = viewHolder.adapter.swipeEnabled
        // A new actions listener is built on every bind for the current method, so a recycled
        // holder never keeps an older method.
        viewHolder.binding.root.setOnActionsListener(PaymentMethodListRecyclerAdapterViewHolderBindViewHolderClosure(viewHolder, paymentMethod))

        viewHolder.binding.txtDefault.text = RalvirexIcons.Icon.aci_star.formattedName

        var paymentAvailable = true

        // The filled star marks the default method and is only shown in swipe mode. Left swipe is
        // turned off for the default row and turned on for all other rows.
        if (paymentMethod.isDefault) {
            if (viewHolder.adapter.swipeEnabled) {
                viewHolder.binding.txtDefault.visibility = View.VISIBLE
            } else {
                viewHolder.binding.txtDefault.visibility = View.GONE
            }

            viewHolder.binding.root.leftEnabled = false
            viewHolder.binding.defaultBtn.text = RalvirexIcons.Icon.aci_star.formattedName
        } else {
            viewHolder.binding.root.leftEnabled = true

            viewHolder.binding.txtDefault.visibility = View.GONE
            viewHolder.binding.defaultBtn.text = RalvirexIcons.Icon.aci_star_outline.formattedName
        }

        // INVISIBLE rather than GONE keeps the arrow's space in the layout, so swipe rows line up
        // with non-swipe rows.
        if (viewHolder.adapter.swipeEnabled) {
            viewHolder.binding.arrow.visibility = View.INVISIBLE
        } else {
            viewHolder.binding.arrow.visibility = View.VISIBLE
        }

        viewHolder.binding.removeBtn.text = RalvirexIcons.Icon.aci_trash.formattedName
        viewHolder.binding.arrow.text = RalvirexIcons.Icon.aci_small_right_arrow.formattedName

        // A method is unavailable when it is cash and cash is turned off, or when it is an account
        // and accounts are turned off.
        if (
            (paymentMethod.paymentType.isCash && !viewHolder.adapter.cashEnabled)
            ||
            (paymentMethod.paymentType.isAccount && !viewHolder.adapter.accountEnabled)
        ) {
            paymentAvailable = false
        }

        viewHolder.binding.paymentIcon.text = Utility.getPaymentIcon(paymentMethod)
        viewHolder.binding.txtPaymentTitle.text = paymentMethod.paymentName
        // For example, an unavailable method described as "Visa" shows "Visa", a space, and then
        // the not_available string.
        viewHolder.binding.txtPaymentDescription.text = "${paymentMethod.paymentDescription}${if (!paymentAvailable) (" " + viewHolder.adapter.context.getString(R.string.not_available)) else ""}"

        // Unavailable rows drop their listener and become unclickable, because a recycled holder
        // could still carry an earlier row's listener.
        if (paymentAvailable) {
            if (viewHolder.adapter.swipeEnabled) {
                viewHolder.binding.cardSelect.setOnClickListener(ShowSwipeAnimationClickListener(viewHolder))
            } else {
                viewHolder.binding.cardSelect.setOnClickListener(PaymentMethodClickListener(viewHolder, paymentMethod))
            }

            viewHolder.binding.cardSelect.isClickable = true
        } else {
            viewHolder.binding.cardSelect.setOnClickListener(null)
            viewHolder.binding.cardSelect.isClickable = false
        }

        // Methods of types 1, 5 and 6 cannot be swiped right, and their remove background is
        // turned off.
        when (paymentMethod.paymentMethod.type) {
            1, 5, 6 -> {
                viewHolder.binding.root.rightEnabled = false
                viewHolder.binding.removeBackground.isEnabled = false
            }
            else -> {
                viewHolder.binding.root.rightEnabled = true
                viewHolder.binding.removeBackground.isEnabled = true
            }
        }

        // Account methods get white text on the account colour. All other methods get dark text on
        // the card background.
        val textColor = ContextCompat.getColor(
            viewHolder.adapter.context,
            if (paymentMethod.isAccount)
                R.color.white
            else
                R.color.darkText
        )

        val backgroundColor = ContextCompat.getColor(
            viewHolder.adapter.context,
            if (paymentMethod.isAccount)
                R.color.account_colour
            else
                R.color.cardBackground
        )

        // The default background is tinted with the current accent colour on every bind.
        val defaultBackgroundDrawable = viewHolder.binding.defaultBackground.background
        defaultBackgroundDrawable.setColorFilter(PorterDuffColorFilter(SettingsController.getAccentColor(), PorterDuff.Mode.SRC_IN))
        viewHolder.binding.defaultBackground.background = defaultBackgroundDrawable

        viewHolder.binding.txtPaymentTitle.setTextColor(textColor)
        viewHolder.binding.txtPaymentDescription.setTextColor(textColor)
        viewHolder.binding.divider.setBackgroundColor(textColor)

        viewHolder.binding.paymentIcon.setTextColor(textColor)
        viewHolder.binding.arrow.setTextColor(textColor)
        viewHolder.binding.txtDefault.setTextColor(textColor)

        viewHolder.binding.card.setCardBackgroundColor(backgroundColor)

        viewHolder.binding.disabled.visibility =
            if (paymentAvailable)
                View.GONE
            else
                View.VISIBLE
    }

    /**
     * Every attach rebinds the row at its current adapter position. A holder with no position is
     * skipped, since indexing paymentMethods would fail.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder)  {
        val viewHolder = holder as PaymentMethodViewHolder
        val position = viewHolder.getAdapterPosition()
        if (position == RecyclerView.NO_POSITION) return
        bindViewHolder(viewHolder, position)
    }

    override fun getItemCount(): Int {
        return this.paymentMethods.size
    }

    override fun getItemId(position: Int): Long {
        return this.paymentMethods[position].paymentMethodId.toLong()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.payment_method_list_item, parent, false)

        val binding = PaymentMethodListItemBinding.bind(view)

        return PaymentMethodViewHolder(binding)
    }

    init {
        // Stable ids let RecyclerView match rows by paymentMethodId when the list changes.
        setHasStableIds(true)
    }

    inner class PaymentMethodViewHolder(val binding: PaymentMethodListItemBinding) : RecyclerView.ViewHolder(binding.root) {
        val adapter: PaymentMethodListAdapter = this@PaymentMethodListAdapter
    }

}
