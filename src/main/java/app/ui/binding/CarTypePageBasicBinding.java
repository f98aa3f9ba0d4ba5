/*
 * Binds the car_type_page_basic layout: a FrameLayout root with a car card, an image, a gradient
 * border, a selector frame, and text fields for destination, luggage, passengers and quotes. Four
 * of these are paired with a SkeletonLoadingView. The one-argument inflate delegates with no
 * parent and no attaching; the three-argument inflate builds the tree and calls bind. bind
 * resolves seventeen child views by ID, in the same order as the fields, and either builds the
 * binding or throws with the name of the first ID it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class CarTypePageBasicBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final MaterialCardView carCard;

  @NonNull
  public final ImageView carImage;

  @NonNull
  public final SkeletonLoadingView carImageLoader;

  /**
   * Typed only as View, so any view class under this ID satisfies the lookup in bind.
   */
  @NonNull
  public final View cardGradientBorder;

  @NonNull
  public final FrameLayout cardSelector;

  @NonNull
  public final TextView destinationText;

  @NonNull
  public final SkeletonLoadingView destinationTextLoader;

  @NonNull
  public final IconicsTextView luggageIcon;

  @NonNull
  public final TextView luggageText;

  @NonNull
  public final TextView originalQuoteText;

  @NonNull
  public final SkeletonLoadingView originalQuoteTextLoader;

  @NonNull
  public final IconicsTextView passengerIcon;

  @NonNull
  public final TextView passengerText;

  @NonNull
  public final TextView quoteFailedText;

  @NonNull
  public final TextView quoteText;

  @NonNull
  public final TextView priceTypeText;

  @NonNull
  public final SkeletonLoadingView quoteTextLoader;

  public CarTypePageBasicBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView carCard, @NonNull ImageView carImage, @NonNull SkeletonLoadingView carImageLoader, @NonNull View cardGradientBorder, @NonNull FrameLayout cardSelector, @NonNull TextView destinationText, @NonNull SkeletonLoadingView destinationTextLoader, @NonNull IconicsTextView luggageIcon, @NonNull TextView luggageText, @NonNull TextView originalQuoteText, @NonNull SkeletonLoadingView originalQuoteTextLoader, @NonNull IconicsTextView passengerIcon, @NonNull TextView passengerText, @NonNull TextView quoteFailedText, @NonNull TextView quoteText, @NonNull TextView priceTypeText, @NonNull SkeletonLoadingView quoteTextLoader) {
    this.rootView = rootView;
    this.carCard = carCard;
    this.carImage = carImage;
    this.carImageLoader = carImageLoader;
    this.cardGradientBorder = cardGradientBorder;
    this.cardSelector = cardSelector;
    this.destinationText = destinationText;
    this.destinationTextLoader = destinationTextLoader;
    this.luggageIcon = luggageIcon;
    this.luggageText = luggageText;
    this.originalQuoteText = originalQuoteText;
    this.originalQuoteTextLoader = originalQuoteTextLoader;
    this.passengerIcon = passengerIcon;
    this.passengerText = passengerText;
    this.quoteFailedText = quoteFailedText;
    this.quoteText = quoteText;
    this.priceTypeText = priceTypeText;
    this.quoteTextLoader = quoteTextLoader;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static CarTypePageBasicBinding inflate(@NonNull LayoutInflater inflater) {
    // With a null parent, the inflated root gets no layout params from a container. Passing false
    // keeps the addView branch from running, since there is no parent to add to.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static CarTypePageBasicBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Passing false here and calling addView separately keeps inflation and attaching as two
    // steps. A non-null parent still supplies layout params either way.
    View root = inflater.inflate(R.layout.car_type_page_basic, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CarTypePageBasicBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.carCard;
      // findViewById is generic, so its result is cast to the declared type at this assignment. A
      // view with this ID of an unrelated class throws ClassCastException rather than taking the
      // missing-view path.
      MaterialCardView carCard = rootView.findViewById(id);
      if (carCard == null) {
        break missingId;
      }

      id = R.id.carImage;
      ImageView carImage = rootView.findViewById(id);
      if (carImage == null) {
        break missingId;
      }

      id = R.id.carImageLoader;
      SkeletonLoadingView carImageLoader = rootView.findViewById(id);
      if (carImageLoader == null) {
        break missingId;
      }

      id = R.id.cardGradientBorder;
      View cardGradientBorder = rootView.findViewById(id);
      if (cardGradientBorder == null) {
        break missingId;
      }

      id = R.id.cardSelector;
      FrameLayout cardSelector = rootView.findViewById(id);
      if (cardSelector == null) {
        break missingId;
      }

      id = R.id.destinationText;
      TextView destinationText = rootView.findViewById(id);
      if (destinationText == null) {
        break missingId;
      }

      id = R.id.destinationTextLoader;
      SkeletonLoadingView destinationTextLoader = rootView.findViewById(id);
      if (destinationTextLoader == null) {
        break missingId;
      }

      id = R.id.luggageIcon;
      IconicsTextView luggageIcon = rootView.findViewById(id);
      if (luggageIcon == null) {
        break missingId;
      }

      id = R.id.luggageText;
      TextView luggageText = rootView.findViewById(id);
      if (luggageText == null) {
        break missingId;
      }

      id = R.id.originalQuoteText;
      TextView originalQuoteText = rootView.findViewById(id);
      if (originalQuoteText == null) {
        break missingId;
      }

      id = R.id.originalQuoteTextLoader;
      SkeletonLoadingView originalQuoteTextLoader = rootView.findViewById(id);
      if (originalQuoteTextLoader == null) {
        break missingId;
      }

      id = R.id.passengerIcon;
      IconicsTextView passengerIcon = rootView.findViewById(id);
      if (passengerIcon == null) {
        break missingId;
      }

      id = R.id.passengerText;
      TextView passengerText = rootView.findViewById(id);
      if (passengerText == null) {
        break missingId;
      }

      id = R.id.quoteFailedText;
      TextView quoteFailedText = rootView.findViewById(id);
      if (quoteFailedText == null) {
        break missingId;
      }

      id = R.id.quoteText;
      TextView quoteText = rootView.findViewById(id);
      if (quoteText == null) {
        break missingId;
      }

      // priceTypeText is looked up between quoteText and quoteTextLoader, matching the
      // constructor's parameter order. The order only decides which ID is reported when several
      // are missing.
      id = R.id.priceTypeText;
      TextView priceTypeText = rootView.findViewById(id);
      if (priceTypeText == null) {
        break missingId;
      }

      id = R.id.quoteTextLoader;
      SkeletonLoadingView quoteTextLoader = rootView.findViewById(id);
      if (quoteTextLoader == null) {
        break missingId;
      }

      // The root must itself be a FrameLayout. The cast comes after all children are found, so a
      // missing child is reported before a wrong root type.
      return new CarTypePageBasicBinding((FrameLayout) rootView, carCard, carImage, carImageLoader, cardGradientBorder, cardSelector, destinationText, destinationTextLoader, luggageIcon, luggageText, originalQuoteText, originalQuoteTextLoader, passengerIcon, passengerText, quoteFailedText, quoteText, priceTypeText, quoteTextLoader);
    }
    // The message carries the full resource name, of the form package:id/entry. For example, a
    // layout lacking quoteTextLoader fails only after the sixteen earlier lookups succeed.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
