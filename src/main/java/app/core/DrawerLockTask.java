/*
 * Runnable that closes the start drawer and then locks the layout closed, so the drawer cannot be
 * opened by swipe until its lock mode is changed again.
 */
package app.core;

import androidx.drawerlayout.widget.DrawerLayout;

import com.ralvirex.premiumapp3.utils.DrawerManager;

public final class DrawerLockTask implements Runnable {
    public final DrawerManager drawer;

    public DrawerLockTask(DrawerManager drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void run() {
        drawer.closeStartDrawer();
        drawer.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
    }
}
