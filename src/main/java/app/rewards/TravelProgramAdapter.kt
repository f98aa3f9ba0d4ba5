/*
 * Shows a fixed list of travel programs in a RecyclerView, each row with the program name, an
 * optional budget line and a right arrow. Tapping a row's card hands the holder and program to
 * TravelProgramClickListener. Rows are rebound every time they attach to the window, not only when
 * RecyclerView asks for a bind.
 */
package app.rewards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.TravelProgramListItemBinding
import com.ralvirex.premiumapp3.ApplicationInstance
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent
import com.ralvirex.premiumapp3.utils.RalvirexIcons
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

class TravelProgramAdapter(
    val travelPrograms: List<GetTravelProgramContent>,
    val listener: (GetTravelProgramContent) -> Unit,
) : RecyclerView.Adapter<TravelProgramAdapter.TravelProgramViewHolder>() {
    init {
        // Ids come from accountId, so accountId values must be unique across the list for
        // stable-id tracking.
        setHasStableIds(true)
    }

    override fun getItemCount() = travelPrograms.size

    override fun getItemId(position: Int) = travelPrograms[position].accountId

    override fun onBindViewHolder(
        holder: TravelProgramViewHolder,
        position: Int,
    ) {
        val travelProgram = travelPrograms[position]

        with(holder.binding) {
            arrow.text = RalvirexIcons.Icon.aci_small_right_arrow.formattedName

            val text = travelProgram.name

            txtPaymentTitle.text = text
            // Visibility follows hasBalance while the text follows budget, so a visible
            // description can show the empty string when budget is null.
            txtPaymentDescription.visibility = if (travelProgram.hasBalance()) View.VISIBLE else View.GONE

            val budget = travelProgram.budget

            if (budget == null) {
                txtPaymentDescription.setText(R.string.empty)
            } else {
                // budget.displayString is used as a format string resource with budget.amount as
                // its argument.
                txtPaymentDescription.text =
                    ApplicationInstance.instance!!.getString(
                        budget.displayString,
                        budget.amount,
                    )
            }

            card.setOnClickListener(TravelProgramClickListener(holder, travelProgram))
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): TravelProgramViewHolder =
        TravelProgramViewHolder(
            TravelProgramListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        )

    /**
     * Rebinds on every attach so a reattached row reflects the current program; NO_POSITION, as
     * for a row being removed, is skipped since there is nothing to bind.
     */
    override fun onViewAttachedToWindow(holder: TravelProgramViewHolder) {
        val position = holder.adapterPosition
        if (position != RecyclerView.NO_POSITION) bindViewHolder(holder, position)
    }

    inner class TravelProgramViewHolder(
        val binding: TravelProgramListItemBinding,
    ) : RecyclerView.ViewHolder(binding.root)
}
