/*
 * Inflates or binds the layout `minimum_requirements_screen`, whose root is a RelativeLayout, and
 * exposes its error title and description, progress bar, retry button and WebView as public
 * fields. `inflate` always inflates detached, attaches only on request and then delegates to
 * `bind`. `bind` looks up the five children in a fixed order and throws with the resource name of
 * the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class WebPageBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView minRequirementsErrorDescription;

  @NonNull
  public final TextView minRequirementsErrorTitle;

  @NonNull
  public final ProgressBar minRequirementsProgress;

  @NonNull
  public final Button minRequirementsRetry;

  @NonNull
  public final WebView minRequirementsWebView;

  public WebPageBinding(@NonNull RelativeLayout rootView, @NonNull TextView minRequirementsErrorDescription, @NonNull TextView minRequirementsErrorTitle, @NonNull ProgressBar minRequirementsProgress, @NonNull Button minRequirementsRetry, @NonNull WebView minRequirementsWebView) {
    this.rootView = rootView;
    this.minRequirementsErrorDescription = minRequirementsErrorDescription;
    this.minRequirementsErrorTitle = minRequirementsErrorTitle;
    this.minRequirementsProgress = minRequirementsProgress;
    this.minRequirementsRetry = minRequirementsRetry;
    this.minRequirementsWebView = minRequirementsWebView;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static WebPageBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating with attach set to false returns the layout root rather than `parent` while still
    // applying the parent's layout parameters. `addView` runs only when `attachToParent` is true,
    // and then `parent` must be non-null.
    View root = inflater.inflate(R.layout.minimum_requirements_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static WebPageBinding bind(@NonNull View rootView) {
    // `id` is reassigned before each lookup, so after a `break` it identifies the view that was
    // not found.
    int id;
    missingId: {
      id = R.id.minRequirementsErrorDescription;
      // The generic `findViewById` result is cast on assignment. A view with this ID but another
      // class throws ClassCastException rather than the missing-view error.
      TextView minRequirementsErrorDescription = rootView.findViewById(id);
      if (minRequirementsErrorDescription == null) {
        break missingId;
      }

      id = R.id.minRequirementsErrorTitle;
      TextView minRequirementsErrorTitle = rootView.findViewById(id);
      if (minRequirementsErrorTitle == null) {
        break missingId;
      }

      id = R.id.minRequirementsProgress;
      ProgressBar minRequirementsProgress = rootView.findViewById(id);
      if (minRequirementsProgress == null) {
        break missingId;
      }

      id = R.id.minRequirementsRetry;
      Button minRequirementsRetry = rootView.findViewById(id);
      if (minRequirementsRetry == null) {
        break missingId;
      }

      id = R.id.minRequirementsWebView;
      // The WebView is only located here. No settings, client or content are applied by this
      // binding.
      WebView minRequirementsWebView = rootView.findViewById(id);
      if (minRequirementsWebView == null) {
        break missingId;
      }

      // Reached only when all five children exist. The root cast requires a RelativeLayout root.
      return new WebPageBinding((RelativeLayout) rootView, minRequirementsErrorDescription, minRequirementsErrorTitle, minRequirementsProgress, minRequirementsRetry, minRequirementsWebView);
    }
    // For example, a layout lacking `minRequirementsRetry` throws a NullPointerException whose
    // message ends in id/minRequirementsRetry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
