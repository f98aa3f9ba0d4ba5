package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ImageLabelBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView label;

  /**
   * image comes from mapIcon and label from headerText. textView2 and locationName are accepted
   * but not stored.
   */
  public ImageLabelBinding(@NonNull FrameLayout rootView, @NonNull ImageView mapIcon,
      @NonNull TextView textView2, @NonNull RelativeLayout locationName,
      @NonNull TextView headerText) {
    this.rootView = rootView;
    this.image = mapIcon;
    this.label = headerText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
