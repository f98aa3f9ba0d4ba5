/*
 * Holds typed references to a FrameLayout root, a material card, an icon text view and two text
 * views, all supplied by the caller. The constructor takes the icon before the card, a different
 * order from the field list, so arguments must follow the parameter list; `getRoot` returns the
 * root.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class IconTextRowBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final IconicsTextView icon;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleText;

  public IconTextRowBinding(@NonNull FrameLayout rootView, @NonNull IconicsTextView icon,
      @NonNull MaterialCardView card, @NonNull TextView subtitle, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.card = card;
    this.icon = icon;
    this.subtitle = subtitle;
    this.titleText = titleText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
