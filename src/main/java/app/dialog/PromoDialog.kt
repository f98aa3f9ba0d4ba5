/*
 * Base promo dialog on the cards layout. The root starts hidden, bindData wires the confirm and
 * decline buttons to this click handler, and subclasses supply what each button does.
 */
package app.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.ui.binding.CoordinatorCardsBinding
import com.ralvirex.premiumapp3.services.SettingsController
import com.ralvirex.premiumapp3.ui.dialogs.CustomDialogFragment

abstract class PromoDialog : CustomDialogFragment<CoordinatorCardsBinding>(), View.OnClickListener {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val binding = CoordinatorCardsBinding.inflate(inflater, container, false)
        this.binding = binding
        // Stays hidden until other code makes the root visible.
        binding.root.visibility = View.GONE
        return binding.root
    }

    override fun bindData(data: Any?): Boolean {
        // Returns false when there is no binding yet to fill.
        val binding = binding ?: return false
        // Colours the confirm button from settings and makes the decline button visible every time
        // data is bound.
        binding.promoDialogConfirmBtn.setCardBackgroundColor(SettingsController.getButtonColour())
        binding.promoDialogConfirmBtn.setOnClickListener(this)
        binding.promoDialogDeclineBtn.visibility = View.VISIBLE
        binding.promoDialogDeclineBtn.setOnClickListener(this)
        return true
    }

    override fun onClick(view: View) {
        val binding = binding ?: return
        when (view) {
            binding.promoDialogConfirmBtn -> onConfirm()
            binding.promoDialogDeclineBtn -> onDecline()
        }
    }

    abstract fun onConfirm()

    abstract fun onDecline()
}
