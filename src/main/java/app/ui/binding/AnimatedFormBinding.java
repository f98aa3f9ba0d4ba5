package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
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
 * Holds the views of the location_picker_screen layout. It is built by inflate or bind, which
 * throw if any of the sixteen child ids is absent.
 */
public final class AnimatedFormBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final LinearLayout buttons;

  /**
   * Holds the view found under R.id.backgroundLayout; the field name differs from the id.
   */
  @NonNull
  public final View backgroundView;

  @NonNull
  public final View rightMostDash;

  @NonNull
  public final LottieAnimationView currentLocationGraphic;

  @NonNull
  public final EditText editAddress;

  @NonNull
  public final IconicsButton editBtn;

  @NonNull
  public final ProgressBar loadingProgressBar;

  @NonNull
  public final MaterialCardView locationPickerConfirm;

  @NonNull
  public final TextView title;

  @NonNull
  public final FrameLayout pickupLocation;

  @NonNull
  public final FloatingButton myLocation;

  @NonNull
  public final IconicsButton myLocationIcon;

  @NonNull
  public final MaterialCardView pickAddressCard;

  @NonNull
  public final RelativeLayout locationScreen;

  @NonNull
  public final TextView locationPickerConfirmTxt;

  @NonNull
  public final TextView txtAddress;

  /**
   * Arguments are matched by position. Several share a type (two View, four TextView, two
   * MaterialCardView, two IconicsButton), so a reordered call still compiles but stores the wrong
   * views.
   */
  public AnimatedFormBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout buttons, @NonNull View backgroundLayout, @NonNull View rightMostDash, @NonNull LottieAnimationView currentLocationGraphic, @NonNull EditText editAddress, @NonNull IconicsButton editBtn, @NonNull ProgressBar loadingProgressBar, @NonNull MaterialCardView locationPickerConfirm, @NonNull TextView title, @NonNull FrameLayout pickupLocation, @NonNull FloatingButton myLocation, @NonNull IconicsButton myLocationIcon, @NonNull MaterialCardView pickAddressCard, @NonNull RelativeLayout locationScreen, @NonNull TextView locationPickerConfirmTxt, @NonNull TextView txtAddress) {
    this.rootView = rootView;
    this.buttons = buttons;
    this.backgroundView = backgroundLayout;
    this.rightMostDash = rightMostDash;
    this.currentLocationGraphic = currentLocationGraphic;
    this.editAddress = editAddress;
    this.editBtn = editBtn;
    this.loadingProgressBar = loadingProgressBar;
    this.locationPickerConfirm = locationPickerConfirm;
    this.title = title;
    this.pickupLocation = pickupLocation;
    this.myLocation = myLocation;
    this.myLocationIcon = myLocationIcon;
    this.pickAddressCard = pickAddressCard;
    this.locationScreen = locationScreen;
    this.locationPickerConfirmTxt = locationPickerConfirmTxt;
    this.txtAddress = txtAddress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AnimatedFormBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching so the layout params fit the parent type. The view is added only
    // when attachToParent is true, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.location_picker_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AnimatedFormBinding bind(@NonNull View rootView) {
    int id;
    // id is assigned before each lookup, so after a break it names the first view missing in this
    // sequence.
    missingId: {
      id = R.id.buttons;
      LinearLayout buttons = rootView.findViewById(id);
      if (buttons == null) {
        break missingId;
      }

      id = R.id.backgroundLayout;
      View backgroundLayout = rootView.findViewById(id);
      if (backgroundLayout == null) {
        break missingId;
      }

      id = R.id.rightMostDash;
      View rightMostDash = rootView.findViewById(id);
      if (rightMostDash == null) {
        break missingId;
      }

      id = R.id.currentLocationGraphic;
      // Assigning the result to a narrower type throws ClassCastException if the layout uses this
      // id on another kind of view. Only an absent id reaches the NullPointerException below.
      LottieAnimationView currentLocationGraphic = rootView.findViewById(id);
      if (currentLocationGraphic == null) {
        break missingId;
      }

      id = R.id.editAddress;
      EditText editAddress = rootView.findViewById(id);
      if (editAddress == null) {
        break missingId;
      }

      id = R.id.editBtn;
      IconicsButton editBtn = rootView.findViewById(id);
      if (editBtn == null) {
        break missingId;
      }

      id = R.id.loadingProgressBar;
      ProgressBar loadingProgressBar = rootView.findViewById(id);
      if (loadingProgressBar == null) {
        break missingId;
      }

      id = R.id.locationPickerConfirm;
      MaterialCardView locationPickerConfirm = rootView.findViewById(id);
      if (locationPickerConfirm == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.pickupLocation;
      FrameLayout pickupLocation = rootView.findViewById(id);
      if (pickupLocation == null) {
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

      id = R.id.pickAddressCard;
      MaterialCardView pickAddressCard = rootView.findViewById(id);
      if (pickAddressCard == null) {
        break missingId;
      }

      id = R.id.locationScreen;
      RelativeLayout locationScreen = rootView.findViewById(id);
      if (locationScreen == null) {
        break missingId;
      }

      id = R.id.locationPickerConfirmTxt;
      TextView locationPickerConfirmTxt = rootView.findViewById(id);
      if (locationPickerConfirmTxt == null) {
        break missingId;
      }

      id = R.id.txtAddress;
      TextView txtAddress = rootView.findViewById(id);
      if (txtAddress == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The root must be a RelativeLayout or the
      // cast throws.
      return new AnimatedFormBinding((RelativeLayout) rootView, buttons, backgroundLayout, rightMostDash, currentLocationGraphic, editAddress, editBtn, loadingProgressBar, locationPickerConfirm, title, pickupLocation, myLocation, myLocationIcon, pickAddressCard, locationScreen, locationPickerConfirmTxt, txtAddress);
    }
    // The resource name of the missing id goes into the message, so a broken layout is reported by
    // name rather than by number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
