/*
 * Wraps a rewards progress row whose FrameLayout root contains a single PromoProgressBar with id
 * progress. bind finds that bar under the given root and throws a NullPointerException naming the
 * id if it is absent. It then casts the root to FrameLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class RewardsProgressItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final PromoProgressBar progress;

  public RewardsProgressItemBinding(@NonNull FrameLayout rootView, @NonNull PromoProgressBar progress) {
    this.rootView = rootView;
    this.progress = progress;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsProgressItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.progress;
      PromoProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      // The root cast fails with ClassCastException if the row's root is not a FrameLayout.
      return new RewardsProgressItemBinding((FrameLayout) rootView, progress);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
