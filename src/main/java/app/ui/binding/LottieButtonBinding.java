package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsButton;
import com.ralvirex.premiumapp3.ui.controls.FloatingButton;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Holds the views of the confirm_pickup_screen layout. inflate and bind throw if any of the twelve
 * child ids is absent.
 */
public final class LottieButtonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView addressTextView;

  @NonNull
  public final View divider;

  @NonNull
  public final MaterialCardView pickAddressCard;

  @NonNull
  public final LottieAnimationView currentLocationGraphic;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final FloatingButton myLocation;

  @NonNull
  public final IconicsButton myLocationIcon;

  @NonNull
  public final MaterialCardView confirm;

  /**
   * In this layout pickupLocation must be a RelativeLayout. A different view type under that id
   * makes bind throw ClassCastException.
   */
  @NonNull
  public final RelativeLayout pickupLocation;

  @NonNull
  public final IconicsButton searchBtn;

  @NonNull
  public final TextView subAddressTextView;

  @NonNull
  public final TextView confirmTxt;

  /**
   * Arguments are positional and follow bind's order. myLocationIcon and searchBtn are both
   * IconicsButton, and three parameters are TextView, so the compiler cannot catch a swap among
   * them.
   */
  public LottieButtonBinding(@NonNull RelativeLayout rootView, @NonNull TextView addressTextView, @NonNull View divider, @NonNull MaterialCardView pickAddressCard, @NonNull LottieAnimationView currentLocationGraphic, @NonNull ProgressBar loadingProgressBar, @NonNull FloatingButton myLocation, @NonNull IconicsButton myLocationIcon, @NonNull MaterialCardView confirm, @NonNull RelativeLayout pickupLocation, @NonNull IconicsButton searchBtn, @NonNull TextView subAddressTextView, @NonNull TextView confirmTxt) {
    this.rootView = rootView;
    this.addressTextView = addressTextView;
    this.divider = divider;
    this.pickAddressCard = pickAddressCard;
    this.currentLocationGraphic = currentLocationGraphic;
    this.loadingProgressBar = loadingProgressBar;
    this.myLocation = myLocation;
    this.myLocationIcon = myLocationIcon;
    this.confirm = confirm;
    this.pickupLocation = pickupLocation;
    this.searchBtn = searchBtn;
    this.subAddressTextView = subAddressTextView;
    this.confirmTxt = confirmTxt;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static LottieButtonBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated against the parent for layout params, then attached only on request. A true
    // attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.confirm_pickup_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LottieButtonBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so it names the first view missing in this order.
    missingId: {
      id = R.id.addressTextView;
      TextView addressTextView = rootView.findViewById(id);
      if (addressTextView == null) {
        break missingId;
      }

      id = R.id.divider;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.pickAddressCard;
      MaterialCardView pickAddressCard = rootView.findViewById(id);
      if (pickAddressCard == null) {
        break missingId;
      }

      id = R.id.currentLocationGraphic;
      LottieAnimationView currentLocationGraphic = rootView.findViewById(id);
      if (currentLocationGraphic == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.myLocation;
      FloatingButton myLocation = rootView.findViewById(id);
      if (myLocation == null) {
        break missingId;
      }

      id = R.id.myLocationIcon;
      IconicsButton myLocationIcon = rootView.findViewById(id);
      if (myLocationIcon == null) {
        break missingId;
      }

      id = R.id.confirm;
      MaterialCardView confirm = rootView.findViewById(id);
      if (confirm == null) {
        break missingId;
      }

      id = R.id.pickupLocation;
      RelativeLayout pickupLocation = rootView.findViewById(id);
      if (pickupLocation == null) {
        break missingId;
      }

      id = R.id.searchBtn;
      IconicsButton searchBtn = rootView.findViewById(id);
      if (searchBtn == null) {
        break missingId;
      }

      id = R.id.subAddressTextView;
      TextView subAddressTextView = rootView.findViewById(id);
      if (subAddressTextView == null) {
        break missingId;
      }

      id = R.id.confirmTxt;
      TextView confirmTxt = rootView.findViewById(id);
      if (confirmTxt == null) {
        break missingId;
      }

      // Reached only when every lookup succeeded. The root must be a RelativeLayout for the cast.
      return new LottieButtonBinding((RelativeLayout) rootView, addressTextView, divider, pickAddressCard, currentLocationGraphic, loadingProgressBar, myLocation, myLocationIcon, confirm, pickupLocation, searchBtn, subAddressTextView, confirmTxt);
    }
    // The error names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
