package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.view.IconicsTextView;

public final class TwoIconRowBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final IconicsTextView leftIcon;

  @NonNull
  public final IconicsTextView rightIcon;

  public TwoIconRowBinding(@NonNull RelativeLayout rootView, @NonNull IconicsTextView leftIcon,
      @NonNull IconicsTextView rightIcon) {
    this.rootView = rootView;
    this.leftIcon = leftIcon;
    this.rightIcon = rightIcon;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
