/*
 * Wraps an OffsetCallback in an AppBarLayout offset listener and forwards each vertical offset,
 * with the app bar as the view. Modes 2 and 1 build and register identical listeners through
 * separate paths. Any other mode builds no listener, and bindView then does nothing. The view
 * passed to bindView must be an AppBarLayout, or the cast throws ClassCastException.
 */
package com.jalvibex.library.masking;

import android.view.View;

import com.google.android.material.appbar.AppBarLayout;

public class AppBarOffsetListener {

    public interface OffsetCallback {
        void onOffset(View view, int offset);
    }

    /**
     * Held as Object and cast on registration; it stays null for modes other than 1 and 2.
     */
    private Object listener;
    private final OffsetCallback callback;
    private int mode;

    public AppBarOffsetListener(OffsetCallback callback, int mode) {
        this.callback = callback;
        this.mode = mode;
        if (mode == 2) {
            initScrollListener();
        } else if(mode == 1) {
            initOffsetListener();
        }
    }

    @SuppressWarnings("FieldAccessNotGuarded")
    public static OffsetCallback getCallback(AppBarOffsetListener owner) {
        return owner.callback;
    }

    private void initOffsetListener() {
        listener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                getCallback(AppBarOffsetListener.this).onOffset(appBarLayout, verticalOffset);
            }
        };
    }

    private void registerListener(View toolbar) {
        AppBarLayout appBarLayout = (AppBarLayout) toolbar;
        // Removing before adding keeps repeated bindView calls on the same view from registering
        // the listener twice.
        appBarLayout.removeOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)listener);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)listener);
    }

    private void registerScrollListener(View toolbar) {
        AppBarLayout appBarLayout = (AppBarLayout) toolbar;
        appBarLayout.removeOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)listener);
        appBarLayout.addOnOffsetChangedListener((AppBarLayout.OnOffsetChangedListener)listener);
    }

    @SuppressWarnings("SameParameterValue")
    public void bindView(View view) {
        if(mode == 2) {
            registerScrollListener(view);
        } else if(mode == 1) {
            registerListener(view);
        }
    }
    private void initScrollListener() {
        listener = new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                getCallback(AppBarOffsetListener.this).onOffset(appBarLayout, verticalOffset);
            }
        };
    }
}
