package app.ui.screens;

import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.find;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.forget;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.named;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.shown;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragment;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class AddFavouriteNameFragmentTest {

    private ActivityController<MainActivity> controller;
    /**
     * The nanoTime suffix makes the name unique per run, so named(name) finds only this test's
     * favourite and never a leftover from an earlier run.
     */
    private final String name = "Gym " + System.nanoTime();

    @After
    public void close() throws Exception {
        // No controller means sign-in never finished, so there is no favourite to forget.
        if (controller == null) return;
        // Forgotten before the activity goes, so the favourites list size stays the same for other
        // tests.
        forget(name);
        controller.pause().stop().destroy();
    }

    @Test
    public void aCustomFavouriteFoundBySearchIsSavedUnderItsNameAndAnEmptyNameIsRefused() throws Exception {
        controller = FavouritesListFragmentTest.signedIn();
        MainActivity activity = controller.get();
        FavouritesListFragment.showFavourites(false, null, "FavouritesListFragment");
        App.await(() -> shown(activity, "FavouritesListFragment") && AddressController.INSTANCE.getFavouriteAddresses() != null);
        // Kept to show that the refused empty name added nothing.
        int before = AddressController.INSTANCE.getFavouriteAddresses().size();
        tap(activity.findViewById(R.id.addFavourite));
        App.await(() -> shown(activity, "AddFavouriteAddressFragment"));
        ((EditText) activity.findViewById(R.id.editAddress)).setText("Sports");
        App.await(() -> find(activity.findViewById(R.id.addressRecyclerView), R.id.addressTextView, "Blyth Sports Centre") != null);
        // find() returns the row's text view; the tap goes to the addressItem of its parent row.
        tap(((View) find(activity.findViewById(R.id.addressRecyclerView), R.id.addressTextView, "Blyth Sports Centre").getParent())
                .findViewById(R.id.addressItem));
        App.await(() -> shown(activity, "AddFavouriteNameFragment"));

        // The name field is still empty here, so this confirm must be refused.
        tap(activity.findViewById(R.id.favouriteNameConfirm));
        // Runs pending main-thread work so that any navigation the tap started has happened before
        // the screen is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shown(activity, "AddFavouriteNameFragment"));
        assertEquals(before, AddressController.INSTANCE.getFavouriteAddresses().size());

        ((EditText) activity.findViewById(R.id.favouriteName).findViewById(R.id.editText)).setText(name);
        tap(activity.findViewById(R.id.favouriteNameConfirm));
        App.await(() -> named(name) != null && shown(activity, "FavouritesListFragment"));
        assertEquals(FavouriteAddress.Category.Custom, named(name).getCategory());
        // startsWith, because the saved address text can carry more after the place name.
        assertTrue(named(name).getAddressText().startsWith("Blyth Sports Centre"));
        App.await(() -> find(activity.findViewById(R.id.favouritesRecyclerView), R.id.favouriteName, name) != null);
    }
}
