/*
 * Typed holder for the add-card form: a ScrollView root with a title, card number, expiry date and
 * CVV, start date and issue, first and last name, two address lines, city, state and postcode, a
 * country Spinner and a confirm card. Each EditText is kept together with its TextInputLayout
 * container. Instances come only from bind, which finds each view by id under the given root and
 * throws naming the first one missing, or from inflate, which inflates add_card and then calls
 * bind. Fields are final and set once.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.textfield.TextInputLayout;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class AddCardBinding implements ViewBinding {
  /**
   * Same object passed to bind, kept as its ScrollView type for getRoot.
   */
  @NonNull
  public final ScrollView rootView;

  @NonNull
  public final TextView addCardTitle;

  @NonNull
  public final TextInputLayout cardNumberContainer;

  @NonNull
  public final EditText cardNumber;

  @NonNull
  public final TextInputLayout expiryDateContainer;

  @NonNull
  public final EditText expiryDate;

  @NonNull
  public final TextInputLayout cvvContainer;

  @NonNull
  public final EditText cvv;

  /**
   * Group view, checked like the others, so it must exist in the layout even though its children
   * have separate fields.
   */
  @NonNull
  public final LinearLayout optionalContainer;

  @NonNull
  public final TextInputLayout startDateContainer;

  @NonNull
  public final EditText startDate;

  @NonNull
  public final TextInputLayout issueContainer;

  @NonNull
  public final EditText issue;

  @NonNull
  public final TextInputLayout firstNameContainer;

  @NonNull
  public final EditText firstName;

  @NonNull
  public final TextInputLayout lastNameContainer;

  @NonNull
  public final EditText lastName;

  @NonNull
  public final TextInputLayout firstAddressContainer;

  @NonNull
  public final EditText firstAddress;

  @NonNull
  public final TextInputLayout secondAddressContainer;

  @NonNull
  public final EditText secondAddress;

  @NonNull
  public final TextInputLayout cityContainer;

  @NonNull
  public final EditText city;

  @NonNull
  public final TextInputLayout stateContainer;

  @NonNull
  public final EditText state;

  @NonNull
  public final TextInputLayout postcodeContainer;

  @NonNull
  public final EditText postcode;

  @NonNull
  public final LinearLayout countryContainer;

  @NonNull
  public final Spinner country;

  @NonNull
  public final MaterialCardView addCardConfirm;

  /**
   * Private, so a binding exists only after bind has checked that every view is present.
   */
  private AddCardBinding(@NonNull ScrollView rootView,
      @NonNull TextView addCardTitle,
      @NonNull TextInputLayout cardNumberContainer,
      @NonNull EditText cardNumber,
      @NonNull TextInputLayout expiryDateContainer,
      @NonNull EditText expiryDate,
      @NonNull TextInputLayout cvvContainer,
      @NonNull EditText cvv,
      @NonNull LinearLayout optionalContainer,
      @NonNull TextInputLayout startDateContainer,
      @NonNull EditText startDate,
      @NonNull TextInputLayout issueContainer,
      @NonNull EditText issue,
      @NonNull TextInputLayout firstNameContainer,
      @NonNull EditText firstName,
      @NonNull TextInputLayout lastNameContainer,
      @NonNull EditText lastName,
      @NonNull TextInputLayout firstAddressContainer,
      @NonNull EditText firstAddress,
      @NonNull TextInputLayout secondAddressContainer,
      @NonNull EditText secondAddress,
      @NonNull TextInputLayout cityContainer,
      @NonNull EditText city,
      @NonNull TextInputLayout stateContainer,
      @NonNull EditText state,
      @NonNull TextInputLayout postcodeContainer,
      @NonNull EditText postcode,
      @NonNull LinearLayout countryContainer,
      @NonNull Spinner country,
      @NonNull MaterialCardView addCardConfirm) {
    this.rootView = rootView;
    this.addCardTitle = addCardTitle;
    this.cardNumberContainer = cardNumberContainer;
    this.cardNumber = cardNumber;
    this.expiryDateContainer = expiryDateContainer;
    this.expiryDate = expiryDate;
    this.cvvContainer = cvvContainer;
    this.cvv = cvv;
    this.optionalContainer = optionalContainer;
    this.startDateContainer = startDateContainer;
    this.startDate = startDate;
    this.issueContainer = issueContainer;
    this.issue = issue;
    this.firstNameContainer = firstNameContainer;
    this.firstName = firstName;
    this.lastNameContainer = lastNameContainer;
    this.lastName = lastName;
    this.firstAddressContainer = firstAddressContainer;
    this.firstAddress = firstAddress;
    this.secondAddressContainer = secondAddressContainer;
    this.secondAddress = secondAddress;
    this.cityContainer = cityContainer;
    this.city = city;
    this.stateContainer = stateContainer;
    this.state = state;
    this.postcodeContainer = postcodeContainer;
    this.postcode = postcode;
    this.countryContainer = countryContainer;
    this.country = country;
    this.addCardConfirm = addCardConfirm;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static AddCardBinding inflate(@NonNull LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.add_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // The freshly inflated tree goes through the same checks as any other root.
    return bind(root);
  }

  @NonNull
  public static AddCardBinding bind(@NonNull View rootView) {
    // Updated before every lookup, so after a break it holds the id that was not found.
    int id;
    // Each break jumps past the return to the error path below; only a full pass reaches the
    // constructor call.
    missingId: {
      id = R.id.addCardTitle;
      // findViewById searches rootView and its descendants, so a matching id anywhere under the
      // root counts.
      TextView addCardTitle = rootView.findViewById(id);
      if (addCardTitle == null) {
        break missingId;
      }

      id = R.id.cardNumberContainer;
      TextInputLayout cardNumberContainer = rootView.findViewById(id);
      if (cardNumberContainer == null) {
        break missingId;
      }

      id = R.id.cardNumber;
      EditText cardNumber = rootView.findViewById(id);
      if (cardNumber == null) {
        break missingId;
      }

      id = R.id.expiryDateContainer;
      TextInputLayout expiryDateContainer = rootView.findViewById(id);
      if (expiryDateContainer == null) {
        break missingId;
      }

      id = R.id.expiryDate;
      EditText expiryDate = rootView.findViewById(id);
      if (expiryDate == null) {
        break missingId;
      }

      id = R.id.cvvContainer;
      TextInputLayout cvvContainer = rootView.findViewById(id);
      if (cvvContainer == null) {
        break missingId;
      }

      // Checks run in field order, so the first absent view is the one reported: with both cvv and
      // city missing, the message names cvv.
      id = R.id.cvv;
      EditText cvv = rootView.findViewById(id);
      if (cvv == null) {
        break missingId;
      }

      id = R.id.optionalContainer;
      LinearLayout optionalContainer = rootView.findViewById(id);
      if (optionalContainer == null) {
        break missingId;
      }

      id = R.id.startDateContainer;
      TextInputLayout startDateContainer = rootView.findViewById(id);
      if (startDateContainer == null) {
        break missingId;
      }

      id = R.id.startDate;
      EditText startDate = rootView.findViewById(id);
      if (startDate == null) {
        break missingId;
      }

      id = R.id.issueContainer;
      TextInputLayout issueContainer = rootView.findViewById(id);
      if (issueContainer == null) {
        break missingId;
      }

      id = R.id.issue;
      EditText issue = rootView.findViewById(id);
      if (issue == null) {
        break missingId;
      }

      id = R.id.firstNameContainer;
      TextInputLayout firstNameContainer = rootView.findViewById(id);
      if (firstNameContainer == null) {
        break missingId;
      }

      id = R.id.firstName;
      EditText firstName = rootView.findViewById(id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.lastNameContainer;
      TextInputLayout lastNameContainer = rootView.findViewById(id);
      if (lastNameContainer == null) {
        break missingId;
      }

      id = R.id.lastName;
      EditText lastName = rootView.findViewById(id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.firstAddressContainer;
      TextInputLayout firstAddressContainer = rootView.findViewById(id);
      if (firstAddressContainer == null) {
        break missingId;
      }

      id = R.id.firstAddress;
      EditText firstAddress = rootView.findViewById(id);
      if (firstAddress == null) {
        break missingId;
      }

      id = R.id.secondAddressContainer;
      TextInputLayout secondAddressContainer = rootView.findViewById(id);
      if (secondAddressContainer == null) {
        break missingId;
      }

      id = R.id.secondAddress;
      EditText secondAddress = rootView.findViewById(id);
      if (secondAddress == null) {
        break missingId;
      }

      id = R.id.cityContainer;
      TextInputLayout cityContainer = rootView.findViewById(id);
      if (cityContainer == null) {
        break missingId;
      }

      id = R.id.city;
      EditText city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.stateContainer;
      TextInputLayout stateContainer = rootView.findViewById(id);
      if (stateContainer == null) {
        break missingId;
      }

      id = R.id.state;
      EditText state = rootView.findViewById(id);
      if (state == null) {
        break missingId;
      }

      id = R.id.postcodeContainer;
      TextInputLayout postcodeContainer = rootView.findViewById(id);
      if (postcodeContainer == null) {
        break missingId;
      }

      id = R.id.postcode;
      EditText postcode = rootView.findViewById(id);
      if (postcode == null) {
        break missingId;
      }

      id = R.id.countryContainer;
      LinearLayout countryContainer = rootView.findViewById(id);
      if (countryContainer == null) {
        break missingId;
      }

      // A view with this id but another class would fail the Spinner assignment with a cast error,
      // not the missing-view message.
      id = R.id.country;
      Spinner country = rootView.findViewById(id);
      if (country == null) {
        break missingId;
      }

      // Last check; reaching past it means all 29 child views were found.
      id = R.id.addCardConfirm;
      MaterialCardView addCardConfirm = rootView.findViewById(id);
      if (addCardConfirm == null) {
        break missingId;
      }

      // The root itself is cast, so a root that is not a ScrollView throws a ClassCastException
      // here.
      return new AddCardBinding((ScrollView) rootView, addCardTitle, cardNumberContainer, cardNumber, expiryDateContainer, expiryDate, cvvContainer, cvv, optionalContainer, startDateContainer, startDate, issueContainer, issue, firstNameContainer, firstName, lastNameContainer, lastName, firstAddressContainer, firstAddress, secondAddressContainer, secondAddress, cityContainer, city, stateContainer, state, postcodeContainer, postcode, countryContainer, country, addCardConfirm);
    }
    // Resolves the failing id to a name of the form package:id/entry for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // Absence of any required view is reported as this exception rather than a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
