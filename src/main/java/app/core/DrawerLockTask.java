package app.core;

import com.ralvirex.premiumapp3.utils.DrawerManager;

public final class DrawerLockTask implements Runnable {
    public final DrawerManager drawer;

    public DrawerLockTask(DrawerManager drawer) {
        this.drawer = drawer;
    }

    @Override
    public final void run() {
        DrawerManager drawer = this.drawer;
        drawer.openStartDrawer();
        drawer.drawerLayout.setDrawerLockMode(1);
    }
}
