/*
 * Holds typed references to a CardView root, a second CardView and three text views, all passed in
 * by the caller; `getRoot` returns the root. The three TextView parameters are positional, so
 * `subtitle`, `titleText` and `valueText` depend on the caller passing them in that order.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;

public final class ThreeTextCardBinding implements ViewBinding {
  @NonNull
  public final CardView rootView;

  @NonNull
  public final CardView bottomCard;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final TextView valueText;

  public ThreeTextCardBinding(@NonNull CardView rootView, @NonNull CardView bottomCard,
      @NonNull TextView subtitle, @NonNull TextView titleText, @NonNull TextView valueText) {
    this.rootView = rootView;
    this.bottomCard = bottomCard;
    this.subtitle = subtitle;
    this.titleText = titleText;
    this.valueText = valueText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
