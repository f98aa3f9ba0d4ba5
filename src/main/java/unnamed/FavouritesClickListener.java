/*
 * Opens the favourites list for the clicked row's adapter stage after hiding that row's loaders.
 */
package unnamed;

import android.view.View;

import app.rewards.AddressListAdapter.AddressViewHolder;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment;

public final class FavouritesClickListener implements View.OnClickListener {
	public final int kind;
	public final Object holder;

	/**
	 * The holder must be an AddressViewHolder, or onClick fails on the cast.
	 */
	public FavouritesClickListener(int kind, Object holder) {
		this.kind = kind;
		this.holder = holder;
	}

	@Override
	public final void onClick(View view) {
		// Kinds 0 and 1 behave the same way, passing true with the adapter's stageType and
		// popToTag; any other kind throws a NullPointerException.
		switch (this.kind) {
			case 0:
				AddressViewHolder.hideLoaders((AddressViewHolder) this.holder);
				FavouritesListFragment.showFavourites(true, ((AddressViewHolder) this.holder).adapter.stageType,
						((AddressViewHolder) this.holder).adapter.popToTag);
				break;
			case 1:
				AddressViewHolder.hideLoaders((AddressViewHolder) this.holder);
				FavouritesListFragment.showFavourites(true, ((AddressViewHolder) this.holder).adapter.stageType,
						((AddressViewHolder) this.holder).adapter.popToTag);
				break;
			default:
				throw null;
		}
	}
}
