/*
 * Wraps an optional hierarchy-change listener and forwards child add and remove events to it. A
 * separate flag for each event kind drops an event that arrives while the delegate is still
 * handling one of the same kind, so a delegate that adds or removes children inside its own
 * callback is not re-entered.
 */
package com.jalvibex.library.webview;

import android.view.View;
import android.view.ViewGroup;

public class HierarchyChangeGuard implements ViewGroup.OnHierarchyChangeListener {
    private ViewGroup.OnHierarchyChangeListener delegate;
    private boolean addedInProgress;
    private boolean removedInProgress;

    public HierarchyChangeGuard(ViewGroup.OnHierarchyChangeListener delegate) {
        this.delegate = delegate;
    }

    /**
     * Lets the code that installs the guard put the wrapped listener back when the guard is
     * removed.
     */
    public ViewGroup.OnHierarchyChangeListener getDelegate() {
        return delegate;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        // Only nested calls are dropped. Calls made one after another each reach the delegate.
        if (addedInProgress) {
            return;
        }

        addedInProgress = true;
        if (this.delegate != null) {
            this.delegate.onChildViewAdded(parent, child);
        }
        addedInProgress = false;
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (removedInProgress) {
            return;
        }

        removedInProgress = true;
        if (this.delegate != null) {
            this.delegate.onChildViewRemoved(parent, child);
        }
        removedInProgress = false;
    }
}
