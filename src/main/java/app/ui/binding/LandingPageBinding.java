/*
 * Binds the landing_page layout: a RelativeLayout root with a confirm card, email and password
 * inputs of type CardViewEditText, and texts for forgotten email, forgotten password, register and
 * title. The constructor is private, so instances come only from bind, directly or through
 * inflate. bind looks up seven IDs in a fixed order and throws naming the first one not found.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class LandingPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView loginConfirm;

  @NonNull
  public final CardViewEditText loginEmail;

  @NonNull
  public final TextView loginForgotEmail;

  @NonNull
  public final TextView loginForgotPassword;

  @NonNull
  public final CardViewEditText loginPassword;

  @NonNull
  public final TextView loginRegister;

  @NonNull
  public final TextView loginTitle;

  /**
   * Private, so the only way to get an instance runs through bind. Every stored view has therefore
   * been found non-null in the tree.
   */
  private LandingPageBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView loginConfirm,
      @NonNull CardViewEditText loginEmail,
      @NonNull TextView loginForgotEmail,
      @NonNull TextView loginForgotPassword,
      @NonNull CardViewEditText loginPassword,
      @NonNull TextView loginRegister,
      @NonNull TextView loginTitle) {
    this.rootView = rootView;
    this.loginConfirm = loginConfirm;
    this.loginEmail = loginEmail;
    this.loginForgotEmail = loginForgotEmail;
    this.loginForgotPassword = loginForgotPassword;
    this.loginPassword = loginPassword;
    this.loginRegister = loginRegister;
    this.loginTitle = loginTitle;
  }

  /**
   * Declared to return RelativeLayout rather than View, a covariant override, so callers get the
   * root's concrete type without a cast.
   */
  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LandingPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflates without attaching, then adds the root to parent by hand only when attachToParent is
    // true.
    View root = inflater.inflate(R.layout.landing_page, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LandingPageBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The confirm card is the first lookup, so if several IDs are missing it is the one
      // reported.
      id = R.id.loginConfirm;
      MaterialCardView loginConfirm = rootView.findViewById(id);
      if (loginConfirm == null) {
        break missingId;
      }

      id = R.id.loginEmail;
      CardViewEditText loginEmail = rootView.findViewById(id);
      if (loginEmail == null) {
        break missingId;
      }

      id = R.id.loginForgotEmail;
      TextView loginForgotEmail = rootView.findViewById(id);
      if (loginForgotEmail == null) {
        break missingId;
      }

      id = R.id.loginForgotPassword;
      TextView loginForgotPassword = rootView.findViewById(id);
      if (loginForgotPassword == null) {
        break missingId;
      }

      id = R.id.loginPassword;
      CardViewEditText loginPassword = rootView.findViewById(id);
      if (loginPassword == null) {
        break missingId;
      }

      id = R.id.loginRegister;
      TextView loginRegister = rootView.findViewById(id);
      if (loginRegister == null) {
        break missingId;
      }

      id = R.id.loginTitle;
      TextView loginTitle = rootView.findViewById(id);
      if (loginTitle == null) {
        break missingId;
      }

      // The root is cast to RelativeLayout, the same type getRoot returns. A different root class
      // throws ClassCastException here.
      return new LandingPageBinding((RelativeLayout) rootView, loginConfirm, loginEmail, loginForgotEmail, loginForgotPassword, loginPassword, loginRegister, loginTitle);
    }
    // The message ends with the ID's full resource name, of the form package:id/entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
