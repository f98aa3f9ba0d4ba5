package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of the sign_up_contract layout. bind requires eleven child ids and keeps seven
 * of them as fields.
 */
public final class SwitchFormBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button privacyTitle;

  @NonNull
  public final TextView tosDescription;

  @NonNull
  public final TextView privacyDescription;

  @NonNull
  public final Button tosTitle;

  @NonNull
  public final MaterialCardView contractConfirm;

  @NonNull
  public final SwitchCompat privacySwitch;

  @NonNull
  public final SwitchCompat tosSwitch;

  /**
   * Parameter names differ from the ids bind passes, but by position each kept field receives its
   * own id's view. For example, the sixth argument is the privacySwitch view.
   */
  public SwitchFormBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView satNavCard, @NonNull TextView bookingDate,
      @NonNull TextView bastTaxiLabel, @NonNull TextView satNavFrequentlyUsedLabel,
      @NonNull LinearLayout satNavItemCard, @NonNull SwitchCompat bastTaxiSwitch,
      @NonNull Button bastTaxiAddBtn, @NonNull TextView satNavLabel,
      @NonNull LinearLayout bastTaxiItemCard, @NonNull SwitchCompat satNavSwitch,
      @NonNull Button satNavAddBtn) {
    this.rootView = rootView;
    this.contractConfirm = satNavCard;
    this.privacyDescription = satNavFrequentlyUsedLabel;
    this.privacySwitch = bastTaxiSwitch;
    this.privacyTitle = bastTaxiAddBtn;
    this.tosDescription = satNavLabel;
    this.tosSwitch = satNavSwitch;
    this.tosTitle = satNavAddBtn;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static SwitchFormBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // The parent gives layout params without attaching. A true attachToParent then needs a
    // non-null parent.
    View root = inflater.inflate(R.layout.sign_up_contract, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SwitchFormBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break reports the first view missing in this order.
    missingId: {
      id = R.id.contractConfirm;
      MaterialCardView contractConfirm = rootView.findViewById(id);
      if (contractConfirm == null) {
        break missingId;
      }

      // contractDescription, contractTitle, privacyLayout and tosLayout have no field but are
      // still required. Removing any of them from the layout makes bind throw.
      id = R.id.contractDescription;
      TextView contractDescription = rootView.findViewById(id);
      if (contractDescription == null) {
        break missingId;
      }

      id = R.id.contractTitle;
      TextView contractTitle = rootView.findViewById(id);
      if (contractTitle == null) {
        break missingId;
      }

      id = R.id.privacyDescription;
      TextView privacyDescription = rootView.findViewById(id);
      if (privacyDescription == null) {
        break missingId;
      }

      id = R.id.privacyLayout;
      LinearLayout privacyLayout = rootView.findViewById(id);
      if (privacyLayout == null) {
        break missingId;
      }

      id = R.id.privacySwitch;
      SwitchCompat privacySwitch = rootView.findViewById(id);
      if (privacySwitch == null) {
        break missingId;
      }

      id = R.id.privacyTitle;
      Button privacyTitle = rootView.findViewById(id);
      if (privacyTitle == null) {
        break missingId;
      }

      id = R.id.tosDescription;
      TextView tosDescription = rootView.findViewById(id);
      if (tosDescription == null) {
        break missingId;
      }

      id = R.id.tosLayout;
      LinearLayout tosLayout = rootView.findViewById(id);
      if (tosLayout == null) {
        break missingId;
      }

      id = R.id.tosSwitch;
      SwitchCompat tosSwitch = rootView.findViewById(id);
      if (tosSwitch == null) {
        break missingId;
      }

      id = R.id.tosTitle;
      Button tosTitle = rootView.findViewById(id);
      if (tosTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout.
      return new SwitchFormBinding((RelativeLayout) rootView, contractConfirm, contractDescription, contractTitle, privacyDescription, privacyLayout, privacySwitch, privacyTitle, tosDescription, tosLayout, tosSwitch, tosTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
