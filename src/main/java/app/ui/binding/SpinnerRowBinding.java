/*
 * Binds an already inflated layout with a RelativeLayout root. It finds a Spinner, a caret icon,
 * the `intDialCode` text view, a telephone EditText, two cards and two more text views. The
 * constructor takes these under generic parameter names and assigns each to a field named after
 * its resource ID, so `bind`'s argument order is what ties IDs to fields. `bind` throws with the
 * resource name of the first ID it cannot find.
 */
package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class SpinnerRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView telephoneConfirm;

  @NonNull
  public final EditText telephone;

  @NonNull
  public final TextView intDialCode;

  @NonNull
  public final TextView telephoneDescription;

  @NonNull
  public final Spinner country;

  @NonNull
  public final MaterialCardView telephoneCountryContainer;

  @NonNull
  public final IconicsTextView countryCaret;

  /**
   * By position, `spinner` receives `country`, `icon` `countryCaret`, `hint` `intDialCode`,
   * `input` `telephone`, `firstCard` `telephoneConfirm`, `secondCard` `telephoneCountryContainer`,
   * `label` `telephoneDescription` and `errorText` `telephoneTitle`. Reordering either list
   * without the other silently reattaches fields.
   */
  public SpinnerRowBinding(@NonNull RelativeLayout rootView, @NonNull Spinner spinner,
      @NonNull IconicsTextView icon, @NonNull TextView hint, @NonNull EditText input,
      @NonNull MaterialCardView firstCard, @NonNull MaterialCardView secondCard,
      @NonNull TextView label, @NonNull TextView errorText) {
    this.rootView = rootView;
    this.telephoneConfirm = firstCard;
    this.telephone = input;
    this.intDialCode = hint;
    this.telephoneDescription = label;
    this.country = spinner;
    this.telephoneCountryContainer = secondCard;
    this.countryCaret = icon;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static SpinnerRowBinding bind(View rootView) {
    int id;
    missingId: {
      id = R.id.country;
      // Each lookup's result is cast to the declared type on assignment. A view with this ID but
      // another class throws ClassCastException instead of reaching the missing-view path.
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

      id = R.id.telephoneConfirm;
      MaterialCardView telephoneConfirm = rootView.findViewById(id);
      if (telephoneConfirm == null) {
        break missingId;
      }

      id = R.id.telephoneCountryContainer;
      MaterialCardView telephoneCountryContainer = rootView.findViewById(id);
      if (telephoneCountryContainer == null) {
        break missingId;
      }

      id = R.id.telephoneDescription;
      TextView telephoneDescription = rootView.findViewById(id);
      if (telephoneDescription == null) {
        break missingId;
      }

      // Like every other lookup here, `telephoneTitle` must exist for `bind` to succeed.
      id = R.id.telephoneTitle;
      TextView telephoneTitle = rootView.findViewById(id);
      if (telephoneTitle == null) {
        break missingId;
      }

      // The root cast runs only after all eight lookups succeed and requires a RelativeLayout
      // root.
      return new SpinnerRowBinding((RelativeLayout) rootView, country, countryCaret, intDialCode, telephone, telephoneConfirm, telephoneCountryContainer, telephoneDescription, telephoneTitle);
    }
    // For example, a layout lacking `countryCaret` throws a NullPointerException whose message
    // ends in id/countryCaret.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
