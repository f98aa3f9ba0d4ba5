/*
 * Holds typed references to a RelativeLayout root and one Button. Instances come only from the
 * constructor, so the caller must pass views it has already found, and `getRoot` hands back the
 * root for the ViewBinding contract.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ButtonDialogBinding implements ViewBinding {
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
  public View getRoot() {
    return rootView;
  }
}
