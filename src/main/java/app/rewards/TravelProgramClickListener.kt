/*
 * Passes the captured travel program to the listener of the TravelProgramAdapter the holder is
 * currently bound to; if the holder is bound to no such adapter, the click is ignored.
 */
package app.rewards

import android.view.View
import com.ralvirex.premiumapp3.feeddata.GetTravelProgramContent

class TravelProgramClickListener(
    private val holder: TravelProgramAdapter.TravelProgramViewHolder,
    private val travelProgram: GetTravelProgramContent
) : View.OnClickListener {
    override fun onClick(view: View) {
        val adapter = holder.bindingAdapter as? TravelProgramAdapter ?: return
        adapter.listener(travelProgram)
    }
}
