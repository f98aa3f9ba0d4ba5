/*
 * Inflates and binds a RelativeLayout screen with twelve required child views, among them a Lottie
 * animation, a GIF view, a TextSwitcher, a progress bar and a WebView. inflate creates the layout,
 * optionally adds it to a parent and hands it to bind. bind checks each ID in a fixed order and
 * either returns a binding whose fields were all found non-null or throws, naming the first
 * missing ID.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextSwitcher;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import pl.droidsonroids.gif.GifImageView;

public final class MediaCardBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView cancelBtn;

  @NonNull
  public final FrameLayout animationFrame;

  @NonNull
  public final MaterialCardView cancelCard;

  @NonNull
  public final IconicsTextView cancelIcon;

  @NonNull
  public final RelativeLayout loadingLayout;

  @NonNull
  public final TextSwitcher switcher;

  @NonNull
  public final LinearLayout textLayout;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final GifImageView successAnimation;

  @NonNull
  public final RelativeLayout webLayout;

  @NonNull
  public final WebView webView;

  public MediaCardBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView cancelBtn, @NonNull FrameLayout animationFrame, @NonNull MaterialCardView cancelCard, @NonNull IconicsTextView cancelIcon, @NonNull RelativeLayout loadingLayout, @NonNull TextSwitcher switcher, @NonNull LinearLayout textLayout, @NonNull ProgressBar progress, @NonNull LottieAnimationView animation, @NonNull GifImageView successAnimation, @NonNull RelativeLayout webLayout, @NonNull WebView webView) {
    this.rootView = rootView;
    this.cancelBtn = cancelBtn;
    this.animationFrame = animationFrame;
    this.cancelCard = cancelCard;
    this.cancelIcon = cancelIcon;
    this.loadingLayout = loadingLayout;
    this.switcher = switcher;
    this.textLayout = textLayout;
    this.progress = progress;
    this.animation = animation;
    this.successAnimation = successAnimation;
    this.webLayout = webLayout;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  /**
   * Precondition: parent may be null only when attachToParent is false, because attaching calls
   * parent.addView.
   */
  @NonNull
  public static MediaCardBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // attachToRoot is passed as false so that inflate returns the layout root itself; a non-null
    // parent still supplies layout params, and the attaching is done by hand below.
    View root = inflater.inflate(R.layout.place_booking_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // bind runs after any addView, so if bind throws, the new view stays attached to parent.
    return bind(root);
  }

  /**
   * The root must be a RelativeLayout; the cast checks this only once all twelve lookups have
   * succeeded.
   */
  @NonNull
  public static MediaCardBinding bind(@NonNull View rootView) {
    int id;
    // Any break leaves this block and skips the return, so control lands at the throw with id
    // still set to the failed lookup.
    missingId: {
      id = R.id.cancelBtn;
      MaterialCardView cancelBtn = rootView.findViewById(id);
      if (cancelBtn == null) {
        break missingId;
      }

      id = R.id.animationFrame;
      FrameLayout animationFrame = rootView.findViewById(id);
      if (animationFrame == null) {
        break missingId;
      }

      id = R.id.cancelCard;
      MaterialCardView cancelCard = rootView.findViewById(id);
      if (cancelCard == null) {
        break missingId;
      }

      id = R.id.cancelIcon;
      IconicsTextView cancelIcon = rootView.findViewById(id);
      if (cancelIcon == null) {
        break missingId;
      }

      id = R.id.loadingLayout;
      RelativeLayout loadingLayout = rootView.findViewById(id);
      if (loadingLayout == null) {
        break missingId;
      }

      id = R.id.switcher;
      TextSwitcher switcher = rootView.findViewById(id);
      if (switcher == null) {
        break missingId;
      }

      id = R.id.textLayout;
      LinearLayout textLayout = rootView.findViewById(id);
      if (textLayout == null) {
        break missingId;
      }

      id = R.id.progress;
      ProgressBar progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.animation;
      LottieAnimationView animation = rootView.findViewById(id);
      if (animation == null) {
        break missingId;
      }

      id = R.id.successAnimation;
      GifImageView successAnimation = rootView.findViewById(id);
      if (successAnimation == null) {
        break missingId;
      }

      id = R.id.webLayout;
      RelativeLayout webLayout = rootView.findViewById(id);
      if (webLayout == null) {
        break missingId;
      }

      // webView is the last check. Example: if only it is missing, the eleven earlier lookups pass
      // and the error names id/webView.
      id = R.id.webView;
      WebView webView = rootView.findViewById(id);
      if (webView == null) {
        break missingId;
      }

      return new MediaCardBinding((RelativeLayout) rootView, cancelBtn, animationFrame, cancelCard, cancelIcon, loadingLayout, switcher, textLayout, progress, animation, successAnimation, webLayout, webView);
    }
    // getResourceName gives the ID's full package:type/entry form, which the message quotes.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
