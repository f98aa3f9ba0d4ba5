package com.ralvirex.premiumapp3.ui.fragments;

import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.find;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.forget;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.named;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.saved;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.shown;
import static com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.EditText;

import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class EditFavouriteFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;
    private String name;
    private long id;

    @Before
    public void openTheEditScreen() throws Exception {
        controller = FavouritesListFragmentTest.signedIn();
        activity = controller.get();
        // nanoTime makes the name unique, so a favourite left by an earlier run cannot match.
        name = "Gym " + System.nanoTime();
        id = saved(name).getFavouriteId();
        FavouritesListFragment.showFavourites(false, null, "FavouritesListFragment");
        App.await(() -> shown(activity, "FavouritesListFragment")
                && find(activity.findViewById(R.id.favouritesRecyclerView), R.id.favouriteName, name) != null);
        // Two levels up from the name text is the row, the view holding favouriteEdit.
        View row = (View) find(activity.findViewById(R.id.favouritesRecyclerView), R.id.favouriteName, name).getParent().getParent();
        tap(row.findViewById(R.id.favouriteEdit));
        App.await(() -> shown(activity, "EditFavouriteFragment"));
    }

    @After
    public void close() throws Exception {
        // Nothing to clean up when setup failed before the controller existed.
        if (controller == null) return;
        // Both names are forgotten, as a test may have renamed the favourite; a name that is
        // absent is skipped.
        forget(name);
        forget(name + " club");
        controller.pause().stop().destroy();
    }

    @Test
    public void aFavouriteIsRenamedAndMoved() throws Exception {
        ((EditText) activity.findViewById(R.id.name)).setText(name + " club");
        tap(activity.findViewById(R.id.saveFavourite));
        App.await(() -> shown(activity, "FavouritesListFragment")
                && find(activity.findViewById(R.id.favouritesRecyclerView), R.id.favouriteName, name + " club") != null);
        // The renamed favourite keeps its id, so a rename is an update rather than a delete and
        // re-add.
        assertEquals(Long.valueOf(id), named(name + " club").getFavouriteId());

        View row = (View) find(activity.findViewById(R.id.favouritesRecyclerView), R.id.favouriteName, name + " club").getParent().getParent();
        tap(row.findViewById(R.id.favouriteEdit));
        App.await(() -> shown(activity, "EditFavouriteFragment"));
        tap(activity.findViewById(R.id.addressContainer));
        App.await(() -> shown(activity, "AddFavouriteAddressFragment"));
        ((EditText) activity.findViewById(R.id.editAddress)).setText("Croft");
        // Typing only filters the search; the wait is for the matching result row to arrive.
        App.await(() -> find(activity.findViewById(R.id.addressRecyclerView), R.id.addressTextView, "Croft Park") != null);
        tap(((View) find(activity.findViewById(R.id.addressRecyclerView), R.id.addressTextView, "Croft Park").getParent())
                .findViewById(R.id.addressItem));
        App.await(() -> named(name + " club") != null && named(name + " club").getAddressText().startsWith("Croft Park"));
        // The new latitude, within 1e-4 degrees, shows the favourite moved and not only its text.
        assertEquals(55.1223, named(name + " club").latitude, 1e-4);
        assertEquals(Long.valueOf(id), named(name + " club").getFavouriteId());
    }

    @Test
    public void aFavouriteIsDeletedOnlyOnceConfirmed() throws Exception {
        tap(activity.findViewById(R.id.delete));
        View screen = activity.getWindow().getDecorView();
        App.await(() -> find(screen, R.id.confirmButton, null) != null);
        // The favourite must still exist while the confirmation is shown; only the confirm tap
        // deletes it.
        assertNotNull(named(name));
        tap(find(screen, R.id.confirmButton, null));
        App.await(() -> named(name) == null && shown(activity, "FavouritesListFragment"));
    }
}
