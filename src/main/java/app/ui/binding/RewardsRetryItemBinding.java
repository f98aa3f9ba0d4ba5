/*
 * Wraps a rewards retry row: a FrameLayout root holding one Button. bind looks up the button by id
 * under the root and returns the holder. If no such view exists, it throws a NullPointerException
 * carrying the id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class RewardsRetryItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final Button rewardsRetryItemButton;

  public RewardsRetryItemBinding(@NonNull FrameLayout rootView, @NonNull Button rewardsRetryItemButton) {
    this.rootView = rootView;
    this.rewardsRetryItemButton = rewardsRetryItemButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsRetryItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.rewardsRetryItemButton;
      Button rewardsRetryItemButton = rootView.findViewById(id);
      if (rewardsRetryItemButton == null) {
        break missingId;
      }

      return new RewardsRetryItemBinding((FrameLayout) rootView, rewardsRetryItemButton);
    }
    // Reached only when the block above is left by break, so id here is the button's id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
