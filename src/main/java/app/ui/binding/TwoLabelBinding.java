package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class TwoLabelBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView firstLabel;

  @NonNull
  public final TextView secondLabel;

  /**
   * firstLabel is locationName and secondLabel is locationAddress. mapIcon is accepted but not
   * stored.
   */
  public TwoLabelBinding(@NonNull RelativeLayout rootView, @NonNull ImageView mapIcon,
      @NonNull TextView locationName, @NonNull TextView locationAddress) {
    this.rootView = rootView;
    this.firstLabel = locationName;
    this.secondLabel = locationAddress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
