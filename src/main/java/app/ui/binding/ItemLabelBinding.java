package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.airbnb.lottie.LottieAnimationView;

public final class ItemLabelBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView label;

  public ItemLabelBinding(@NonNull RelativeLayout rootView, @NonNull TextView caption,
      @NonNull TextView label, @NonNull LottieAnimationView animationView,
      @NonNull LinearLayout contentLayout) {
    this.rootView = rootView;
    this.label = label;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }
}
