package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardAutoCompleteTextView;
import com.google.android.material.card.MaterialCardView;

/**
 * Built only through the constructor, with no lookups. The caller is responsible for passing each
 * view in its parameter position.
 */
public final class FormScreenBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView fourteenthCard;

  @NonNull
  public final MaterialCardView eighthCard;

  @NonNull
  public final CardAutoCompleteTextView autoCompleteInput;

  @NonNull
  public final MaterialCardView fifthCard;

  @NonNull
  public final MaterialCardView eleventhCard;

  @NonNull
  public final MaterialCardView tenthCard;

  @NonNull
  public final MaterialCardView fourthCard;

  @NonNull
  public final MaterialCardView thirteenthCard;

  @NonNull
  public final MaterialCardView ninthCard;

  @NonNull
  public final MaterialCardView seventhCard;

  @NonNull
  public final MaterialCardView twelfthCard;

  @NonNull
  public final MaterialCardView thirdCard;

  @NonNull
  public final MaterialCardView sixthCard;

  @NonNull
  public final MaterialCardView secondCard;

  @NonNull
  public final MaterialCardView firstCard;

  @NonNull
  public final EditText catInput;

  @NonNull
  public final TextView priceIcon;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final ImageView priceInput;

  @NonNull
  public final EditText oFirstName;

  @NonNull
  public final Spinner oLanguageSpinner;

  @NonNull
  public final EditText oLastName;

  @NonNull
  public final TextView oLanguageLabel;

  @NonNull
  public final EditText oMiddleName;

  @NonNull
  public final TextView oTitleLabel;

  @NonNull
  public final EditText oPhoneNumber;

  @NonNull
  public final EditText oMobileNumber;

  @NonNull
  public final EditText oEmail;

  @NonNull
  public final TextView oPhoneLabel;

  @NonNull
  public final EditText oZipCode;

  @NonNull
  public final LinearLayout oRenderViewContainer;

  @NonNull
  public final EditText oAddress;

  @NonNull
  public final EditText oCity;

  @NonNull
  public final EditText oCounty;

  @NonNull
  public final TextView oFirstNameLabel;

  /**
   * Of the forty parameters, priceLayout, catCard, costTypeButton, otherPaymentForm and
   * oFormsLayout have no field. The numbered cards map as follows: first price, second reason,
   * third oFirstNameCard, fourth oLanguageSpinnerCard, fifth oLastNameCard, sixth oMiddleNameCard,
   * seventh oPhoneNumberCard, eighth oMobileNumberCard, ninth oEmailCard, tenth oZipCodeCard,
   * eleventh oAddressCard, twelfth oCityCard, thirteenth oCountyCard, fourteenth
   * oCountrySpinnerCard.
   */
  public FormScreenBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView price, @NonNull LinearLayout priceLayout,
      @NonNull MaterialCardView catCard, @NonNull EditText catInput, @NonNull MaterialCardView reason,
      @NonNull TextView priceIcon, @NonNull Button primaryButton, @NonNull TextView costTypeButton,
      @NonNull ImageView priceInput, @NonNull LinearLayout otherPaymentForm,
      @NonNull EditText oFirstName, @NonNull MaterialCardView oFirstNameCard,
      @NonNull Spinner oLanguageSpinner, @NonNull MaterialCardView oLanguageSpinnerCard,
      @NonNull EditText oLastName, @NonNull MaterialCardView oLastNameCard,
      @NonNull TextView oLanguageLabel, @NonNull EditText oMiddleName,
      @NonNull MaterialCardView oMiddleNameCard, @NonNull TextView oTitleLabel,
      @NonNull EditText oPhoneNumber, @NonNull MaterialCardView oPhoneNumberCard,
      @NonNull EditText oMobileNumber, @NonNull MaterialCardView oMobileNumberCard,
      @NonNull EditText oEmail, @NonNull MaterialCardView oEmailCard,
      @NonNull TextView oPhoneLabel, @NonNull EditText oZipCode,
      @NonNull MaterialCardView oZipCodeCard, @NonNull LinearLayout oRenderViewContainer,
      @NonNull EditText oAddress, @NonNull MaterialCardView oAddressCard,
      @NonNull ScrollView oFormsLayout, @NonNull EditText oCity,
      @NonNull MaterialCardView oCityCard, @NonNull EditText oCounty,
      @NonNull MaterialCardView oCountyCard, @NonNull TextView oFirstNameLabel,
      @NonNull CardAutoCompleteTextView oCountrySpinner, @NonNull MaterialCardView oCountrySpinnerCard) {
    this.rootView = rootView;
    this.fourteenthCard = oCountrySpinnerCard;
    this.eighthCard = oMobileNumberCard;
    // The oCountrySpinner argument is a CardAutoCompleteTextView, whatever its name suggests.
    this.autoCompleteInput = oCountrySpinner;
    this.fifthCard = oLastNameCard;
    this.eleventhCard = oAddressCard;
    this.tenthCard = oZipCodeCard;
    this.fourthCard = oLanguageSpinnerCard;
    this.thirteenthCard = oCountyCard;
    this.ninthCard = oEmailCard;
    this.seventhCard = oPhoneNumberCard;
    this.twelfthCard = oCityCard;
    this.thirdCard = oFirstNameCard;
    this.sixthCard = oMiddleNameCard;
    this.secondCard = reason;
    this.firstCard = price;
    this.catInput = catInput;
    this.priceIcon = priceIcon;
    this.primaryButton = primaryButton;
    this.priceInput = priceInput;
    this.oFirstName = oFirstName;
    this.oLanguageSpinner = oLanguageSpinner;
    this.oLastName = oLastName;
    this.oLanguageLabel = oLanguageLabel;
    this.oMiddleName = oMiddleName;
    this.oTitleLabel = oTitleLabel;
    this.oPhoneNumber = oPhoneNumber;
    this.oMobileNumber = oMobileNumber;
    this.oEmail = oEmail;
    this.oPhoneLabel = oPhoneLabel;
    this.oZipCode = oZipCode;
    this.oRenderViewContainer = oRenderViewContainer;
    this.oAddress = oAddress;
    this.oCity = oCity;
    this.oCounty = oCounty;
    this.oFirstNameLabel = oFirstNameLabel;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
