/*
 * Binds a trip details layout under a LinearLayout root. bind looks up 19 views, among them the
 * car image and its skeleton loader, car type, luggage and passenger icons and values, badge,
 * pickup and quote texts with a quote loader, an option FlexboxLayout and vehicle texts, then
 * either passes them to the constructor or throws a NullPointerException naming the first absent
 * id. The constructor only stores references, so bind is the path that checks presence; getRoot
 * returns the root for display.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.premiumapp3.ui.controls.SkeletonLoadingView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class TripDetailsBinding implements ViewBinding {
  /**
   * Set by casting the view bind was given, so it is the same object getRoot returns.
   */
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView carImage;

  @NonNull
  public final SkeletonLoadingView carImageLoader;

  @NonNull
  public final TextView carTypeText;

  @NonNull
  public final IconicsTextView luggageIcon;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final TextView badge;

  @NonNull
  public final TextView luggageValue;

  @NonNull
  public final TextView originalQuoteText;

  @NonNull
  public final MaterialCardView passengerCard;

  @NonNull
  public final IconicsTextView passengerIcon;

  @NonNull
  public final LinearLayout downloadButton;

  @NonNull
  public final TextView cancelButton;

  @NonNull
  public final TextView passengerValue;

  @NonNull
  public final TextView pickupText;

  @NonNull
  public final FlexboxLayout optionGroup;

  @NonNull
  public final TextView quoteText;

  @NonNull
  public final SkeletonLoadingView quoteTextLoader;

  @NonNull
  public final TextView vehicleDescription;

  @NonNull
  public final TextView vehicleInfo;

  /**
   * Copies each argument into the same-named field; ten parameters are TextView, so swapping two
   * of them compiles but shows text in the wrong place.
   */
  public TripDetailsBinding(@NonNull LinearLayout rootView, @NonNull ImageView carImage, @NonNull SkeletonLoadingView carImageLoader, @NonNull TextView carTypeText, @NonNull IconicsTextView luggageIcon, @NonNull LinearLayout layoutContent, @NonNull TextView badge, @NonNull TextView luggageValue, @NonNull TextView originalQuoteText, @NonNull MaterialCardView passengerCard, @NonNull IconicsTextView passengerIcon, @NonNull LinearLayout downloadButton, @NonNull TextView cancelButton, @NonNull TextView passengerValue, @NonNull TextView pickupText, @NonNull FlexboxLayout optionGroup, @NonNull TextView quoteText, @NonNull SkeletonLoadingView quoteTextLoader, @NonNull TextView vehicleDescription, @NonNull TextView vehicleInfo) {
    this.rootView = rootView;
    this.carImage = carImage;
    this.carImageLoader = carImageLoader;
    this.carTypeText = carTypeText;
    this.luggageIcon = luggageIcon;
    this.layoutContent = layoutContent;
    this.badge = badge;
    this.luggageValue = luggageValue;
    this.originalQuoteText = originalQuoteText;
    this.passengerCard = passengerCard;
    this.passengerIcon = passengerIcon;
    this.downloadButton = downloadButton;
    this.cancelButton = cancelButton;
    this.passengerValue = passengerValue;
    this.pickupText = pickupText;
    this.optionGroup = optionGroup;
    this.quoteText = quoteText;
    this.quoteTextLoader = quoteTextLoader;
    this.vehicleDescription = vehicleDescription;
    this.vehicleInfo = vehicleInfo;
  }

  /**
   * Returns the root typed as View, as the interface declares; rootView gives the LinearLayout
   * type directly.
   */
  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * rootView must be a LinearLayout containing all 19 ids below; lookups run in the written order
   * and stop at the first absent one.
   */
  @NonNull
  public static TripDetailsBinding bind(@NonNull View rootView) {
    // Reassigned before each lookup so the error path can name the view that came back null.
    int id;
    missingId: {
      // Example: if carImage exists but carImageLoader does not, id holds R.id.carImageLoader when
      // the break runs and that is the name reported.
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

      id = R.id.carTypeText;
      TextView carTypeText = rootView.findViewById(id);
      if (carTypeText == null) {
        break missingId;
      }

      id = R.id.luggageIcon;
      IconicsTextView luggageIcon = rootView.findViewById(id);
      if (luggageIcon == null) {
        break missingId;
      }

      // layoutContent and downloadButton are LinearLayouts like the root; findViewById checks
      // rootView itself too, so either may return the root when it carries that id.
      id = R.id.layoutContent;
      LinearLayout layoutContent = rootView.findViewById(id);
      if (layoutContent == null) {
        break missingId;
      }

      id = R.id.badge;
      TextView badge = rootView.findViewById(id);
      if (badge == null) {
        break missingId;
      }

      id = R.id.luggageValue;
      TextView luggageValue = rootView.findViewById(id);
      if (luggageValue == null) {
        break missingId;
      }

      id = R.id.originalQuoteText;
      TextView originalQuoteText = rootView.findViewById(id);
      if (originalQuoteText == null) {
        break missingId;
      }

      id = R.id.passengerCard;
      MaterialCardView passengerCard = rootView.findViewById(id);
      if (passengerCard == null) {
        break missingId;
      }

      id = R.id.passengerIcon;
      IconicsTextView passengerIcon = rootView.findViewById(id);
      if (passengerIcon == null) {
        break missingId;
      }

      id = R.id.downloadButton;
      LinearLayout downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.cancelButton;
      TextView cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      id = R.id.passengerValue;
      TextView passengerValue = rootView.findViewById(id);
      if (passengerValue == null) {
        break missingId;
      }

      id = R.id.pickupText;
      TextView pickupText = rootView.findViewById(id);
      if (pickupText == null) {
        break missingId;
      }

      // bind only finds the FlexboxLayout and does not inspect or add children, so it holds
      // whatever the layout itself declares.
      id = R.id.optionGroup;
      FlexboxLayout optionGroup = rootView.findViewById(id);
      if (optionGroup == null) {
        break missingId;
      }

      id = R.id.quoteText;
      TextView quoteText = rootView.findViewById(id);
      if (quoteText == null) {
        break missingId;
      }

      // Found separately from quoteText; both are required, so a layout with the text but no
      // loader still fails here.
      id = R.id.quoteTextLoader;
      SkeletonLoadingView quoteTextLoader = rootView.findViewById(id);
      if (quoteTextLoader == null) {
        break missingId;
      }

      id = R.id.vehicleDescription;
      TextView vehicleDescription = rootView.findViewById(id);
      if (vehicleDescription == null) {
        break missingId;
      }

      id = R.id.vehicleInfo;
      TextView vehicleInfo = rootView.findViewById(id);
      if (vehicleInfo == null) {
        break missingId;
      }

      // Reached only after all 19 lookups succeed; the cast throws ClassCastException if the root
      // is not a LinearLayout, and arguments must keep the constructor's parameter order.
      return new TripDetailsBinding((LinearLayout) rootView, carImage, carImageLoader, carTypeText, luggageIcon, layoutContent, badge, luggageValue, originalQuoteText, passengerCard, passengerIcon, downloadButton, cancelButton, passengerValue, pickupText, optionGroup, quoteText, quoteTextLoader, vehicleDescription, vehicleInfo);
    }
    // Example: if everything up to quoteText exists but quoteTextLoader does not, id is
    // R.id.quoteTextLoader and getResourceName yields a name ending in id/quoteTextLoader.
    String missingId = rootView.getResources().getResourceName(id);
    // Thrown as NullPointerException with that name appended, so a caller must catch that type to
    // handle a layout missing a required view.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
