/*
 * Slides the payment screen's fifthCard out of view while the list scrolls down, by twice its
 * height (a 56 px card moves 112 px), and back on scroll up; zero dy or a null binding leaves it
 * alone.
 */
package app.ui.screens

import androidx.recyclerview.widget.RecyclerView

class ListScrollListener(private val fragment: SelectPaymentFragment) : RecyclerView.OnScrollListener() {
    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val addButton = fragment.binding?.fifthCard ?: return
        if (dy > 0) {
            addButton.animate().translationY((addButton.height * 2).toFloat()).setDuration(200).start()
        } else if (dy < 0) {
            addButton.animate().translationY(0f).setDuration(200).start()
        }
    }
}
