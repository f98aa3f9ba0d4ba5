/*
 * Holds typed references to the views of a navigation button layout: a FrameLayout root with an
 * image and an overlay frame. bind finds both children by id under an existing root and builds the
 * holder, or throws an exception naming the first id it cannot find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class NavigationButtonBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout overlay;

  public NavigationButtonBinding(@NonNull FrameLayout rootView, @NonNull ImageView image, @NonNull FrameLayout overlay) {
    this.rootView = rootView;
    this.image = image;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static NavigationButtonBinding bind(@NonNull View rootView) {
    // This variable holds the id of the lookup in progress. When a lookup returns null and the
    // labeled block is left, the message below therefore names exactly that view.
    int id;
    missingId: {
      id = R.id.image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.overlay;
      FrameLayout overlay = rootView.findViewById(id);
      if (overlay == null) {
        break missingId;
      }

      return new NavigationButtonBinding((FrameLayout) rootView, image, overlay);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
