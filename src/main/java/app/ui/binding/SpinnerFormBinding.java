package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * There is no inflate; bind takes a view the caller inflated. That view must be a RelativeLayout.
 */
public final class SpinnerFormBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView changeTelephone;

  @NonNull
  public final MaterialCardView changeTelephoneConfirm;

  @NonNull
  public final Spinner country;

  @NonNull
  public final IconicsTextView countryCaret;

  @NonNull
  public final TextView intDialCode;

  @NonNull
  public final EditText telephone;

  @NonNull
  public final CardViewEditText telephonePassword;

  /**
   * bind passes views in its lookup order, so each field holds the view of its own id. For
   * example, country is the third argument, the country Spinner, despite the name paymentSpinner.
   */
  public SpinnerFormBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView paymentSpinnerCard, @NonNull MaterialCardView otherInputCard,
      @NonNull Spinner paymentSpinner, @NonNull IconicsTextView otherInputIcon,
      @NonNull TextView otherInputLabel, @NonNull EditText otherInput,
      @NonNull CardViewEditText mobileNumberInput, @NonNull TextView paymentMethodText) {
    this.rootView = rootView;
    this.changeTelephone = paymentSpinnerCard;
    this.changeTelephoneConfirm = otherInputCard;
    this.country = paymentSpinner;
    this.countryCaret = otherInputIcon;
    this.intDialCode = otherInputLabel;
    this.telephone = otherInput;
    this.telephonePassword = mobileNumberInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static SpinnerFormBinding bind(View rootView) {
    int id;
    // id is assigned before each lookup, so the message names the first missing view in this
    // order.
    missingId: {
      id = R.id.changeTelephone;
      MaterialCardView changeTelephone = rootView.findViewById(id);
      if (changeTelephone == null) {
        break missingId;
      }

      id = R.id.changeTelephoneConfirm;
      MaterialCardView changeTelephoneConfirm = rootView.findViewById(id);
      if (changeTelephoneConfirm == null) {
        break missingId;
      }

      id = R.id.country;
      Spinner country = rootView.findViewById(id);
      if (country == null) {
        break missingId;
      }

      id = R.id.countryCaret;
      IconicsTextView countryCaret = rootView.findViewById(id);
      if (countryCaret == null) {
        break missingId;
      }

      id = R.id.intDialCode;
      TextView intDialCode = rootView.findViewById(id);
      if (intDialCode == null) {
        break missingId;
      }

      id = R.id.telephone;
      EditText telephone = rootView.findViewById(id);
      if (telephone == null) {
        break missingId;
      }

      id = R.id.telephonePassword;
      CardViewEditText telephonePassword = rootView.findViewById(id);
      if (telephonePassword == null) {
        break missingId;
      }

      // telephoneTitle has no field, but bind still fails if the layout lacks it.
      id = R.id.telephoneTitle;
      TextView telephoneTitle = rootView.findViewById(id);
      if (telephoneTitle == null) {
        break missingId;
      }

      // Reached only when all eight views were found.
      return new SpinnerFormBinding((RelativeLayout) rootView, changeTelephone, changeTelephoneConfirm, country, countryCaret, intDialCode, telephone, telephonePassword, telephoneTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
