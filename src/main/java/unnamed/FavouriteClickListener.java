/*
 * Handles clicks on a row of an address list, choosing by kind between opening the add-favourite
 * screen, opening the edit screen for an existing favourite, or acting on the tapped address.
 * Every branch reads the row's adapter for its stageType or popToTag, and every branch that opens
 * a screen first hides the holder's loaders.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;

import com.ralvirex.premiumapp3.feed.GooglePlaceLookup;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.AutocompleteAddress;
import com.ralvirex.premiumapp3.feeddata.BookingContent;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.SettingsController;
import com.ralvirex.premiumapp3.ui.fragments.EditFavouriteFragment;
import com.ralvirex.premiumapp3.utils.Tasks;

import app.rewards.AddressListAdapter.AddressViewHolder;
import app.ui.screens.AddFavouriteAddressFragment;

public final class FavouriteClickListener implements View.OnClickListener {
	public final int kind;
	public final Object holder;
	public final Object entry;

	public FavouriteClickListener(int kind, Object holder, Object entry) {
		this.kind = kind;
		this.holder = holder;
		this.entry = entry;
	}

	@Override
	public final void onClick(View view) {
		switch (this.kind) {
			case 0:
				AddressViewHolder.hideLoaders((AddressViewHolder) this.holder);
				AddFavouriteAddressFragment.show(((AppAddress) this.entry).getFavouriteCategory(),
						null, ((AddressViewHolder) this.holder).adapter.popToTag, true);
				break;
			case 1:
				AddressViewHolder.hideLoaders((AddressViewHolder) this.holder);
				Long favouriteId = ((AppAddress) this.entry).getFavouriteId();
				// Unboxing throws a NullPointerException when getFavouriteId returns null.
				long id = (long) favouriteId;
				FavouriteAddress.Category category = ((AppAddress) this.entry).getFavouriteCategory();
				EditFavouriteFragment.showEditFavourite(id, category, ((AddressViewHolder) this.holder).adapter
						.popToTag);
				break;
			case 2:
				// Kind 2 takes one of three paths: an empty favourite slot opens the add screen,
				// an autocomplete result starts a place lookup, and any other address is published
				// at once for the adapter's stage.
				if (((AppAddress) this.entry).isEmptyFavourite()) {
					AddressViewHolder.hideLoaders((AddressViewHolder) this.holder);
					AddFavouriteAddressFragment.show(((AppAddress) this.entry).getFavouriteCategory(),
							null, ((AddressViewHolder) this.holder).adapter.popToTag, true);
				} else if (((AppAddress) this.entry).isAutoCompleteAddress()) {
					AddressController instance = AddressController.INSTANCE;
					AutocompleteAddress autocompleteAddress = ((AppAddress) this.entry).getAutocompleteAddress();
					BookingContent.StageType stageType = ((AddressViewHolder) this.holder).adapter.stageType;
					// Cancel any lookup still running before starting a new one
					AsyncTask<Void, Void, Tasks.Result<GooglePlaceLookup>> lookupTask = instance.getPlaceLookupTask();
					// The lookup task is kept on the AddressController singleton, so a later click
					// can find it and cancel it; cancel(true) also interrupts the task if it is
					// running.
					if (lookupTask != null) {
						lookupTask.cancel(true);
					}
					// The new task is stored as the pending lookup and uses the places API key
					// from settings.
					instance.setPlaceLookupTask(GooglePlaceLookup.perform(autocompleteAddress, stageType,
							SettingsController.placesApiKey()));
				} else {
					AddressController.INSTANCE.publishAddress((AppAddress) this.entry, ((AddressViewHolder) this.holder)
							.adapter.stageType);
				} break;
			default:
				throw null;
		}
	}
}
