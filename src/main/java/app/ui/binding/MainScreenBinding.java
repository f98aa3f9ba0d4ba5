package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentContainerView;

import com.airbnb.lottie.LottieAnimationView;
import com.ralvirex.premiumapp3.ui.controls.FallDownToast;
import com.ralvirex.premiumapp3.ui.controls.NavigationButton;

/**
 * Built only through this constructor, rooted at a CoordinatorLayout. headerBinding and
 * footerBinding are nested bindings passed in whole.
 */
public final class MainScreenBinding implements ViewBinding {
  @NonNull
  public final CoordinatorLayout rootView;

  @NonNull
  public final LottieAnimationView animation;

  @NonNull
  public final CoordinatorLayout coordinator;

  @NonNull
  public final FrameLayout contentFrame;

  @NonNull
  public final DrawerLayout drawer;

  @NonNull
  public final FrameLayout frame;

  @NonNull
  public final ProgressBar progress;

  @NonNull
  public final NavigationButton navButton;

  @NonNull
  public final FallDownToast toast;

  @NonNull
  public final ImageLabelBinding headerBinding;

  @NonNull
  public final TwoLabelBinding footerBinding;

  /**
   * Fields are renamed from their parameters: coordinator is addressScreenView, contentFrame is
   * quoteScreenView, drawer is rootDrawerLayout, frame is menuContainer, progress is
   * mainProgressBar, animation is mainProgressAnimation and toast is toastView. rframeLayout and
   * frameLayout are not stored.
   */
  public MainScreenBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout addressScreenView, @NonNull FrameLayout quoteScreenView,
      @NonNull DrawerLayout rootDrawerLayout, @NonNull FragmentContainerView rframeLayout,
      @NonNull FragmentContainerView frameLayout, @NonNull FrameLayout menuContainer,
      @NonNull ProgressBar mainProgressBar, @NonNull ImageLabelBinding listSwitchLayout,
      @NonNull TwoLabelBinding footerContainer, @NonNull NavigationButton navButton,
      @NonNull LottieAnimationView mainProgressAnimation, @NonNull FallDownToast toastView) {
    this.rootView = rootView;
    this.animation = mainProgressAnimation;
    this.coordinator = addressScreenView;
    this.contentFrame = quoteScreenView;
    this.drawer = rootDrawerLayout;
    this.frame = menuContainer;
    this.progress = mainProgressBar;
    this.navButton = navButton;
    this.toast = toastView;
    this.headerBinding = listSwitchLayout;
    footerBinding = footerContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
