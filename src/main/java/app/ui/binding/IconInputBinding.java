package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

public final class IconInputBinding implements m.h0.a {
  @NonNull
  public final ConstraintLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final IconicsTextView icon;

  @NonNull
  public final CardViewEditText firstInput;

  @NonNull
  public final CardViewEditText secondInput;

  public IconInputBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialCardView innerCard1, @NonNull IconicsTextView bookingAddressIcon,
      @NonNull CardViewEditText bookingAddress, @NonNull CardViewEditText bookingNote,
      @NonNull TextView innerCardTitle) {
    this.rootView = rootView;
    this.card = innerCard1;
    this.icon = bookingAddressIcon;
    this.firstInput = bookingAddress;
    this.secondInput = bookingNote;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
