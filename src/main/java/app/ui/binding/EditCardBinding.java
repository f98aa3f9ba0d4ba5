/*
 * Holds typed references to a RelativeLayout root, a material card and two custom card edit-text
 * inputs. Having only a constructor, it relies on the caller to find and pass the views, and
 * `getRoot` returns the root for the ViewBinding contract.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

public final class EditCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final CardViewEditText firstInput;

  @NonNull
  public final CardViewEditText secondInput;

  public EditCardBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView card,
      @NonNull TextView headerText, @NonNull CardViewEditText firstInput,
      @NonNull CardViewEditText secondInput, @NonNull TextView footerText) {
    this.rootView = rootView;
    this.card = card;
    this.firstInput = firstInput;
    this.secondInput = secondInput;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
