package com.ralvirex.premiumapp3.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.ralvirex.premiumapp3.feed.DeleteFavourite;
import com.ralvirex.premiumapp3.feed.GetFavouriteAddresses;
import com.ralvirex.premiumapp3.feed.GetRecentAddresses;
import com.ralvirex.premiumapp3.feed.GetRecentAddressesForLocation;
import com.ralvirex.premiumapp3.feed.SaveFavourite;
import com.ralvirex.premiumapp3.feeddata.AppAddress;
import com.ralvirex.premiumapp3.feeddata.FavouriteAddress;
import com.ralvirex.premiumapp3.ui.activities.MainActivity;
import com.ralvirex.premiumapp3.ui.fragments.FavouritesListFragmentTest;

import java.util.List;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import app.core.EventBuses;

import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.android.controller.ActivityController;

import start.App;
import start.Start;

@RunWith(Start.Runner.class)
public class AddressControllerTest {

    private ActivityController<MainActivity> controller;

    /**
     * Returns null while the favourites are not loaded, so it can be polled.
     */
    static FavouriteAddress named(String name) {
        List<FavouriteAddress> all = AddressController.INSTANCE.getFavouriteAddresses();
        if (all != null) for (FavouriteAddress f : all) if (name.equals(f.getName())) return f;
        return null;
    }

    /**
     * Counts 0 while the favourites are not loaded.
     */
    static long count(FavouriteAddress.Category category) {
        List<FavouriteAddress> all = AddressController.INSTANCE.getFavouriteAddresses();
        return all == null ? 0 : all.stream().filter(f -> f.getCategory() == category).count();
    }

    @Before
    public void signIn() throws Exception {
        // Signs in before every test. @After destroys the activity even when the test failed.
        controller = FavouritesListFragmentTest.signedIn();
    }

    @After
    public void close() {
        if (controller != null) controller.pause().stop().destroy();
    }

    /** The address lists the app fetches, as their answers reach the event bus. */
    public static class Fetched {
        /**
         * A set, so repeated answers of one kind count once. Size 3 means each list arrived at
         * least once. It is concurrent because bus subscribers and the polling test may run on
         * different threads.
         */
        public final Set<Class<?>> lists = ConcurrentHashMap.newKeySet();

        @Subscribe
        public void on(GetRecentAddresses r) {
            lists.add(GetRecentAddresses.class);
        }

        @Subscribe
        public void on(GetRecentAddressesForLocation r) {
            lists.add(GetRecentAddressesForLocation.class);
        }

        @Subscribe
        public void on(GetFavouriteAddresses r) {
            lists.add(GetFavouriteAddresses.class);
        }
    }

    @Test
    public void savingAndDeletingAFavouriteRefreshesTheThreeAddressLists() throws Exception {
        Fetched fetched = new Fetched();
        // Registered before saving so no answer is missed, and unregistered in finally so it does
        // not outlive the test.
        EventBuses.register(fetched);
        try {
            // The nanoTime suffix keeps the name unique, so a favourite left by an earlier run
            // cannot match.
            String name = "Gym " + System.nanoTime();
            SaveFavourite.perform(null, FavouritesListFragmentTest.marketPlace(), FavouriteAddress.Category.Custom, name,
                    SaveFavourite.Action.Add);
            App.await(() -> named(name) != null && fetched.lists.size() == 3);
            FavouriteAddress saved = named(name);
            assertEquals(FavouriteAddress.Category.Custom, saved.getCategory());
            assertNotNull(saved.getFavouriteId());

            // Cleared so only the lists fetched after the delete are counted.
            fetched.lists.clear();
            DeleteFavourite.perform(saved.getFavouriteId());
            App.await(() -> named(name) == null && fetched.lists.size() == 3);
        } finally {
            EventBuses.unregister(fetched);
        }
    }

    @Test
    public void aSecondHomeReplacesTheFirstAndWorkStaysApart() throws Exception {
        AppAddress pickup = FavouritesListFragmentTest.marketPlace();
        SaveFavourite.perform(null, pickup, FavouriteAddress.Category.Work, "Work", SaveFavourite.Action.Add);
        App.await(() -> count(FavouriteAddress.Category.Work) == 1);
        SaveFavourite.perform(null, pickup, FavouriteAddress.Category.Home, "Home", SaveFavourite.Action.Add);
        App.await(() -> count(FavouriteAddress.Category.Home) == 1);
        // The first Home's id is kept to detect its replacement.
        Long first = AddressController.INSTANCE.getHomeAddress().getFavouriteId();

        // Saving Home again replaces it with a new id. There is still one Home, and Work is
        // untouched.
        SaveFavourite.perform(null, pickup, FavouriteAddress.Category.Home, "Home", SaveFavourite.Action.Add);
        App.await(() -> !first.equals(AddressController.INSTANCE.getHomeAddress().getFavouriteId()));
        assertEquals(1, count(FavouriteAddress.Category.Home));
        assertEquals(1, count(FavouriteAddress.Category.Work));

        DeleteFavourite.perform(AddressController.INSTANCE.getHomeAddress().getFavouriteId());
        App.await(() -> count(FavouriteAddress.Category.Home) == 0);
        DeleteFavourite.perform(AddressController.INSTANCE.getWorkAddress().getFavouriteId());
        App.await(() -> count(FavouriteAddress.Category.Work) == 0);
        // With no Home saved, getHomeAddress still returns an address, but its id is null.
        assertNull(AddressController.INSTANCE.getHomeAddress().getFavouriteId());
    }
}
