package com.ralvirex.premiumapp3.ui.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralvirex.premiumapp3.feed.DeleteFavourite;
import com.ralvirex.premiumapp3.feed.SaveFavourite;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.services.AddressController;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class FavouritesListFragmentTest {

    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    /**
     * Resumed with a view means the fragment is the screen on display, not merely added.
     */
    public static boolean shown(MainActivity activity, String tag) {
        Fragment f = activity.getSupportFragmentManager().findFragmentByTag(tag);
        return f != null && f.isResumed() && f.getView() != null;
    }

    /** The visible view with that id whose text (or a descendant's text) contains the given text. */
    public static View find(View root, int id, String text) {
        // A hidden or gone view hides its whole subtree, so the search stops there.
        if (root.getVisibility() != View.VISIBLE) return null;
        // A null text matches any visible view with the id; the text may sit in the view or any
        // descendant, so a row is found by a label inside it. The outermost match comes first.
        if (root.getId() == id && (text == null || contains(root, text))) return root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = find(((ViewGroup) root).getChildAt(i), id, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static boolean contains(View v, String text) {
        // Visibility is not checked here, so hidden text inside a visible view still matches.
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (contains(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** Taps as a touch would: the first of the view and its parents that handles a click. */
    public static void tap(View v) {
        while (!v.performClick() && v.getParent() instanceof View) v = (View) v.getParent();
    }

    /**
     * Null while the list is not loaded or no favourite has that name; with duplicates the first
     * wins.
     */
    public static FavouriteAddress named(String name) {
        List<FavouriteAddress> all = AddressController.INSTANCE.getFavouriteAddresses();
        if (all != null) for (FavouriteAddress f : all) if (name.equals(f.getName())) return f;
        return null;
    }

    /** An address of the stand-in's gazetteer, as the favourite screens hand it to SaveFavourite. */
    public static AppAddress marketPlace() {
        // A Custom favourite with its fields set directly, wrapped as the AppAddress the save
        // takes.
        FavouriteAddress address = new FavouriteAddress(FavouriteAddress.Category.Custom);
        address.addressText = "Blyth Market Place, Blyth NE24 1AB";
        address.latitude = 55.1272;
        address.longitude = -1.5084;
        return new AppAddress(address);
    }

    /** Saves a custom favourite at Blyth Market Place through the app's feed and waits for the refreshed list. */
    public static FavouriteAddress saved(String name) throws InterruptedException {
        // The save does not hand back the favourite, so it is read from the list once the list
        // holds it.
        SaveFavourite.perform(null, marketPlace(), FavouriteAddress.Category.Custom, name, SaveFavourite.Action.Add);
        App.await(() -> named(name) != null);
        return named(name);
    }

    public static void forget(String name) throws InterruptedException {
        FavouriteAddress f = named(name);
        // An absent name returns at once, so cleanup can run for names that were never saved.
        if (f == null) return;
        DeleteFavourite.perform(f.getFavouriteId());
        App.await(() -> named(name) == null);
    }

    public static ActivityController<MainActivity> signedIn() throws InterruptedException {
        // The device position is fixed before signing in, so every favourites test starts from the
        // same pickup.
        System.setProperty("app.location", "55.1272,-1.5084");
        return App.signedIn("demo@example.com", "Passw0rd!");
    }

    @Before
    public void open() throws Exception {
        controller = signedIn();
        activity = controller.get();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    @Test
    public void theDrawerRowListsHomeWorkAndTheCustomFavourites() throws Exception {
        String name = "Gym " + System.nanoTime();
        saved(name);
        try {
            activity.findViewById(R.id.firstCard).performClick();
            // Drawer rows carry no distinct id, so the Favourites row is found by its label.
            App.await(() -> find(activity.findViewById(R.id.leftDrawer), R.id.rowItem, "Favourites") != null);
            tap(find(activity.findViewById(R.id.leftDrawer), R.id.rowItem, "Favourites"));
            App.await(() -> shown(activity, "FavouritesListFragment"));
            View list = activity.findViewById(R.id.favouritesRecyclerView);
            App.await(() -> find(list, R.id.favouriteName, name) != null);
            assertNotNull(find(list, R.id.favouriteName, "Home"));
            assertNotNull(find(list, R.id.favouriteName, "Work"));
            TextView address = ((View) find(list, R.id.favouriteName, name).getParent()).findViewById(R.id.favouriteAddress);
            // The row must show the address text exactly as stored.
            assertEquals(named(name).getAddressText(), address.getText().toString());
        } finally {
            forget(name);
        }
    }

    @Test
    public void aFavouriteChosenFromMyFavouritesBecomesTheDestination() throws Exception {
        String name = "Gym " + System.nanoTime();
        FavouriteAddress favourite = saved(name);
        try {
            App.await(() -> shown(activity, "CurrentLocationFragment"));
            tap(activity.findViewById(R.id.trailingIcon));
            App.await(() -> shown(activity, "FavouritesListFragment"));
            View list = activity.findViewById(R.id.favouritesRecyclerView);
            App.await(() -> find(list, R.id.favouriteName, name) != null);
            tap(find(list, R.id.favouriteName, name));
            // The id must match, not just any destination, so the result is tied to this
            // favourite.
            App.await(() -> BookingController.getInstance().hasDestination()
                    && favourite.getFavouriteId().equals(BookingController.getInstance().getDestination().getFavouriteId()));
            assertEquals(favourite.getFavouriteId(), BookingController.getInstance().getDestination().getFavouriteId());
        } finally {
            forget(name);
            // Resets the booking so the destination chosen here does not reach the next test.
            BookingController.getInstance().reset();
        }
    }
}
