/*
 * Holds a RelativeLayout root and two icon text views passed in by the caller. Because `leftIcon`
 * and `rightIcon` share a type, the caller's argument order alone decides which view each field
 * refers to.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.mikepenz.iconics.view.IconicsTextView;

public final class TwoIconRowBinding implements ViewBinding {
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
  public View getRoot() {
    return rootView;
  }
}
