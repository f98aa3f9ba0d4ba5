package app.ui.binding;

import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class WebPageBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button actionButton;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final TextView subtitle;

  @NonNull
  public final TextView titleText;

  @NonNull
  public final WebView webView;

  public WebPageBinding(@NonNull RelativeLayout rootView, @NonNull TextView subtitle,
      @NonNull TextView titleText, @NonNull ProgressBar progress, @NonNull Button actionButton,
      @NonNull WebView webView) {
    this.rootView = rootView;
    this.actionButton = actionButton;
    this.progress = progress;
    this.subtitle = subtitle;
    this.titleText = titleText;
    this.webView = webView;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
