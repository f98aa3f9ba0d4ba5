package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ButtonDialogBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  public ButtonDialogBinding(@NonNull RelativeLayout rootView, @NonNull Button actionButton,
      @NonNull TextView spinnerText, @NonNull TextView subtitle, @NonNull TextView titleText) {
    this.rootView = rootView;
    this.actionButton = actionButton;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
