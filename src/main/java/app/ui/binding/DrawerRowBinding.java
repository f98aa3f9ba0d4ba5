/*
 * Holds a RelativeLayout root and two IconicsTextView children, menuIcon and rowItem, for a drawer
 * row. It has no bind or inflate, so whoever creates it must find the three views and pass them
 * in. The constructor stores them without any checks.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;

public final class DrawerRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final IconicsTextView menuIcon;

  @NonNull
  public final IconicsTextView rowItem;

  public DrawerRowBinding(@NonNull RelativeLayout rootView, @NonNull IconicsTextView menuIcon, @NonNull IconicsTextView rowItem) {
    this.rootView = rootView;
    this.menuIcon = menuIcon;
    this.rowItem = rowItem;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
