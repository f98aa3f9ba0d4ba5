package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.ralvirex.premiumapp3.ui.controls.PromoProgressBar;

public final class CoordinatorScreenBinding implements m.h0.a {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final ContentCardBinding content;

  @NonNull
  public final ProfileCardBinding footer;

  @NonNull
  public final ConstraintCardBinding header;

  @NonNull
  public final PromoProgressBar progressBar;

  public CoordinatorScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull ContentCardBinding content, @NonNull PromoProgressBar progressBar,
      @NonNull ProfileCardBinding footer, @NonNull ConstraintCardBinding header) {
    this.rootView = rootView;
    this.content = content;
    this.footer = footer;
    this.header = header;
    this.progressBar = progressBar;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
