/*
 * Loads the next page of transactions when the user reaches the end of a vertical list. It checks
 * when the list scrolls and again when it comes to rest at the bottom. Paging state lives on the
 * fragment reached through the RewardsFragment.PagingScrollListener cast, and the request goes to
 * LoyaltyController with the new page index.
 */
package app.rewards

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.ralvirex.premiumapp3.services.LoyaltyController

import app.ui.screens.RewardsFragment

abstract class LoadMoreScrollListener(var layoutManager: LinearLayoutManager) : RecyclerView.OnScrollListener() {

    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        // Idle at the bottom replays onScrolled with dy 1, so a last page that fits without
        // scrolling still gets checked.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1)) {
            onScrolled(recyclerView, 0, 1)
        }
    }

    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
        val width = layoutManager.childCount
        val height = layoutManager.itemCount
        val firstVisibleItem = layoutManager.findFirstVisibleItemPosition()

        val fragment = (this as RewardsFragment.PagingScrollListener).fragment
        if (!fragment.loadingMore && (fragment.pageIndex < fragment.pageCount - 1) && !fragment.retryPending) {
            // For example, 10 children with the first visible item at 15 reach 25, so an item
            // count of 25 triggers a load.
            if (width + firstVisibleItem >= height && firstVisibleItem >= 0) {
                recyclerView.post {
                    val listener = this as RewardsFragment.PagingScrollListener
                    val fragment = listener.fragment
                    // This is checked again inside post because the state may change before the
                    // runnable runs. The first posted run only clears isInitial and loads nothing.
                    if (!fragment.isInitial && !fragment.loadingMore) {
                        fragment.loadingMore = true

                        val adapter = fragment.adapter!!
                        adapter.isLoadingMore = true
                        adapter.notifyItemInserted(adapter.transactions.size)

                        // The index is incremented before the call, so page 0 requests page 1.
                        LoyaltyController.loadTransactions(++listener.fragment.pageIndex)
                    }

                    listener.fragment.isInitial = false
                }
            }
        }
    }
}
