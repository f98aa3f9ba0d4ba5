/*
 * Shows meeting point names in a list padded by a blank row at each end. Row position and list
 * index differ by one, and clicks report the list index to onItemClick.
 */
package app.rewards

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.ralvirex.premiumapp3.feeddata.EnhancedPopular
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R

import app.ui.binding.MeetingPointListItemBinding

class MeetingPointListAdapter(
    val meetingPoints: List<EnhancedPopular.MeetingPoint>,
    val onItemClick: (Int) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    inner class MeetingPointViewHolder(val binding: MeetingPointListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Holders are recycled, so the null branch resets the text, scale and click state left by
         * an earlier name row.
         */
        fun bind(meetingPoint: EnhancedPopular.MeetingPoint?, position: Int) {
            if (meetingPoint != null) {
                binding.txtText.setText(meetingPoint.name)
                // The position minus one turns the row number back into the meetingPoints index
                // the caller uses.
                binding.txtText.setOnClickListener { onItemClick(position - 1) }
                binding.txtText.isClickable = true
            } else {
                binding.txtText.setText("")
                binding.txtText.scaleX = 1f
                binding.txtText.scaleY = 1f
                binding.txtText.setOnClickListener(null)
                binding.txtText.isClickable = false
            }
        }
    }

    // One empty row before and one after the meeting points
    override fun getItemCount(): Int {
        return meetingPoints.size + 2
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val vh = holder as MeetingPointViewHolder
        // With 3 points there are 5 rows. Rows 0 and 4 are blank, and row 2 binds
        // meetingPoints[1].
        if (position > 0 && position <= meetingPoints.size) {
            vh.bind(meetingPoints[position - 1], position)
        } else {
            vh.bind(null, position)
        }
    }

    /**
     * There is one view type, so every row, including the blank ones, inflates the same layout.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = LayoutInflater.from(parent.context).inflate(R.layout.meeting_point_list_item, parent, false)
        val binding = MeetingPointListItemBinding.bind(view)
        return MeetingPointViewHolder(binding)
    }

}
