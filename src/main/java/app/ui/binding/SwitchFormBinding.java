package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.SwitchCompat;

import com.google.android.material.card.MaterialCardView;

public final class SwitchFormBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button firstButton;

  @NonNull
  public final TextView secondLabel;

  @NonNull
  public final TextView label;

  @NonNull
  public final Button secondButton;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final SwitchCompat firstSwitch;

  @NonNull
  public final SwitchCompat secondSwitch;

  public SwitchFormBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView satNavCard, @NonNull TextView bookingDate,
      @NonNull TextView bastTaxiLabel, @NonNull TextView satNavFrequentlyUsedLabel,
      @NonNull LinearLayout satNavItemCard, @NonNull SwitchCompat bastTaxiSwitch,
      @NonNull Button bastTaxiAddBtn, @NonNull TextView satNavLabel,
      @NonNull LinearLayout bastTaxiItemCard, @NonNull SwitchCompat satNavSwitch,
      @NonNull Button satNavAddBtn) {
    this.rootView = rootView;
    this.card = satNavCard;
    this.label = satNavFrequentlyUsedLabel;
    this.firstSwitch = bastTaxiSwitch;
    this.firstButton = bastTaxiAddBtn;
    this.secondLabel = satNavLabel;
    this.secondSwitch = satNavSwitch;
    this.secondButton = satNavAddBtn;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
