/*
 * Tracks whether a DrawerLayout's drawer is open or closed and fades a shadow view while it
 * slides. drawerState stays null until the first open or close callback. drawerLayout must be
 * assigned before closeStartDrawer is called.
 */
package com.ralvirex.premiumapp3.utils;

import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public class DrawerManager implements androidx.drawerlayout.widget.DrawerLayout.DrawerListener {
    public DrawerOpenedClosedState drawerState;
    public DrawerLayout drawerLayout;

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
        // slideOffset runs from 0 (closed) to 1 (open), so the shadow is clear when closed and
        // opaque when open. The drawer view must contain a drawerShadow child.
        drawerView.findViewById(R.id.drawerShadow).setAlpha(slideOffset);
    }

    @Override
    public void onDrawerOpened(View drawerView) {
        drawerState = DrawerOpenedClosedState.OPEN;
    }

    @Override
    public void onDrawerClosed(View drawerView) {
        drawerState = DrawerOpenedClosedState.CLOSED;
    }

    @Override
    public void onDrawerStateChanged(int newState) {}

    public enum DrawerOpenedClosedState {OPEN, CLOSED}

    /**
     * Closes the start drawer.
     */
    public void closeStartDrawer() {
        drawerLayout.closeDrawer(GravityCompat.START, true);
    }


}
