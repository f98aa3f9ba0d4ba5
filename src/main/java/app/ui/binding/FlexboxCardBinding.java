package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.card.MaterialCardView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * There is no inflate method here. Callers inflate the layout themselves and hand its top view to
 * bind, and that view must be a RelativeLayout.
 */
public final class FlexboxCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final AppCompatImageView aboutBg;

  @NonNull
  public final RelativeLayout aboutTopFrame;

  @NonNull
  public final LinearLayout headerMetaLayout;

  @NonNull
  public final TextView appTitle;

  @NonNull
  public final TextView address;

  @NonNull
  public final MaterialCardView phone;

  @NonNull
  public final MaterialCardView email;

  @NonNull
  public final LinearLayout igoContainer;

  @NonNull
  public final FlexboxLayout links;

  @NonNull
  public final MaterialCardView website;

  @NonNull
  public final MaterialCardView facebook;

  @NonNull
  public final Button primaryButton;

  @NonNull
  public final MaterialCardView fifthCard;

  @NonNull
  public final Button secondaryButton;

  @NonNull
  public final Button tertiaryButton;

  @NonNull
  public final MaterialCardView twitter;

  /**
   * The seventeen arguments are positional and follow bind's lookup order. Six of them are
   * MaterialCardView and three are Button, so the order cannot be checked by type.
   */
  public FlexboxCardBinding(@NonNull RelativeLayout rootView, @NonNull AppCompatImageView aboutBg, @NonNull RelativeLayout aboutTopFrame, @NonNull LinearLayout headerMetaLayout, @NonNull TextView appTitle, @NonNull TextView address, @NonNull MaterialCardView phone, @NonNull MaterialCardView email, @NonNull LinearLayout igoContainer, @NonNull FlexboxLayout links, @NonNull MaterialCardView website, @NonNull MaterialCardView facebook, @NonNull Button primaryButton, @NonNull MaterialCardView fifthCard, @NonNull Button secondaryButton, @NonNull Button tertiaryButton, @NonNull MaterialCardView twitter) {
    this.rootView = rootView;
    this.aboutBg = aboutBg;
    this.aboutTopFrame = aboutTopFrame;
    this.headerMetaLayout = headerMetaLayout;
    this.appTitle = appTitle;
    this.address = address;
    this.phone = phone;
    this.email = email;
    this.igoContainer = igoContainer;
    this.links = links;
    this.website = website;
    this.facebook = facebook;
    this.primaryButton = primaryButton;
    this.fifthCard = fifthCard;
    this.secondaryButton = secondaryButton;
    this.tertiaryButton = tertiaryButton;
    this.twitter = twitter;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static FlexboxCardBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so after a break it names the first absent view in this order.
    missingId: {
      id = R.id.aboutBg;
      AppCompatImageView aboutBg = rootView.findViewById(id);
      if (aboutBg == null) {
        break missingId;
      }

      id = R.id.aboutTopFrame;
      RelativeLayout aboutTopFrame = rootView.findViewById(id);
      if (aboutTopFrame == null) {
        break missingId;
      }

      id = R.id.headerMetaLayout;
      LinearLayout headerMetaLayout = rootView.findViewById(id);
      if (headerMetaLayout == null) {
        break missingId;
      }

      id = R.id.appTitle;
      TextView appTitle = rootView.findViewById(id);
      if (appTitle == null) {
        break missingId;
      }

      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.phone;
      MaterialCardView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.email;
      MaterialCardView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      id = R.id.igoContainer;
      LinearLayout igoContainer = rootView.findViewById(id);
      if (igoContainer == null) {
        break missingId;
      }

      // links must be a FlexboxLayout from the flexbox library. Another ViewGroup type under this
      // id fails the assignment with ClassCastException rather than the missing-view error.
      id = R.id.links;
      FlexboxLayout links = rootView.findViewById(id);
      if (links == null) {
        break missingId;
      }

      id = R.id.website;
      MaterialCardView website = rootView.findViewById(id);
      if (website == null) {
        break missingId;
      }

      id = R.id.facebook;
      MaterialCardView facebook = rootView.findViewById(id);
      if (facebook == null) {
        break missingId;
      }

      id = R.id.primaryButton;
      Button primaryButton = rootView.findViewById(id);
      if (primaryButton == null) {
        break missingId;
      }

      id = R.id.fifthCard;
      MaterialCardView fifthCard = rootView.findViewById(id);
      if (fifthCard == null) {
        break missingId;
      }

      id = R.id.secondaryButton;
      Button secondaryButton = rootView.findViewById(id);
      if (secondaryButton == null) {
        break missingId;
      }

      id = R.id.tertiaryButton;
      Button tertiaryButton = rootView.findViewById(id);
      if (tertiaryButton == null) {
        break missingId;
      }

      id = R.id.twitter;
      MaterialCardView twitter = rootView.findViewById(id);
      if (twitter == null) {
        break missingId;
      }

      // Reached only when every lookup found its view. The cast to RelativeLayout throws if the
      // root is another type.
      return new FlexboxCardBinding((RelativeLayout) rootView, aboutBg, aboutTopFrame, headerMetaLayout, appTitle, address, phone, email, igoContainer, links, website, facebook, primaryButton, fifthCard, secondaryButton, tertiaryButton, twitter);
    }
    // The message names the missing view by its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
