/*
 * Holds typed references to a FrameLayout root, an inner FrameLayout container, an ImageView and
 * an overlay FrameLayout, all passed in by the caller. The constructor's arguments are positional
 * and three share the FrameLayout type, so swapping them compiles but binds the wrong views.
 */
package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

public final class ImageCardBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final FrameLayout container;

  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout overlay;

  public ImageCardBinding(@NonNull FrameLayout rootView, @NonNull MaterialCardView card,
      @NonNull FrameLayout container, @NonNull ImageView image, @NonNull FrameLayout overlay) {
    this.rootView = rootView;
    this.container = container;
    this.image = image;
    this.overlay = overlay;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
