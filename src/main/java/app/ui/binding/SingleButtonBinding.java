package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

public final class SingleButtonBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView card;

  @NonNull
  public final Button button;

  public SingleButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout resetPasswordMainLayout, @NonNull MaterialCardView resetPasswordCard,
      @NonNull LinearLayout loginContainer, @NonNull TextView backText, @NonNull Button sendResetButton,
      @NonNull TextView resetPasswordTitle) {
    this.rootView = rootView;
    this.card = resetPasswordCard;
    this.button = sendResetButton;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
