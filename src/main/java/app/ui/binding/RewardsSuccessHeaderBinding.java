/*
 * Collects the eight child views of a rewards success header, under a LinearLayout root, into
 * final fields so callers can fill them without repeated lookups. bind resolves the ids in
 * declaration order: three images, the balance value text, three icon texts and the find-out-how
 * text. The first lookup that returns null ends the search, and later ids are not looked up. The
 * method then throws with that id's resource name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Instances hold references only. Nothing here sets text, images or listeners, so every value
 * shown comes from the code that receives this holder.
 */
public final class RewardsSuccessHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView rewardsSuccessGiftStars;

  @NonNull
  public final ImageView rewardsSuccessGiftImage;

  @NonNull
  public final ImageView rewardsSuccessLine;

  @NonNull
  public final TextView rewardsSuccessBalanceValue;

  @NonNull
  public final IconicsTextView rewardsSuccessDateIcon;

  @NonNull
  public final IconicsTextView rewardsSuccessAmountIcon;

  @NonNull
  public final IconicsTextView rewardsSuccessBalanceIcon;

  @NonNull
  public final TextView rewardsSuccessFindOutHow;

  public RewardsSuccessHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView rewardsSuccessGiftStars, @NonNull ImageView rewardsSuccessGiftImage, @NonNull ImageView rewardsSuccessLine, @NonNull TextView rewardsSuccessBalanceValue, @NonNull IconicsTextView rewardsSuccessDateIcon, @NonNull IconicsTextView rewardsSuccessAmountIcon, @NonNull IconicsTextView rewardsSuccessBalanceIcon, @NonNull TextView rewardsSuccessFindOutHow) {
    this.rootView = rootView;
    this.rewardsSuccessGiftStars = rewardsSuccessGiftStars;
    this.rewardsSuccessGiftImage = rewardsSuccessGiftImage;
    this.rewardsSuccessLine = rewardsSuccessLine;
    this.rewardsSuccessBalanceValue = rewardsSuccessBalanceValue;
    this.rewardsSuccessDateIcon = rewardsSuccessDateIcon;
    this.rewardsSuccessAmountIcon = rewardsSuccessAmountIcon;
    this.rewardsSuccessBalanceIcon = rewardsSuccessBalanceIcon;
    this.rewardsSuccessFindOutHow = rewardsSuccessFindOutHow;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsSuccessHeaderBinding bind(@NonNull View rootView) {
    // Declared outside the labeled block so its last value survives the break and can be turned
    // into a resource name below.
    int id;
    missingId: {
      id = R.id.rewardsSuccessGiftStars;
      ImageView rewardsSuccessGiftStars = rootView.findViewById(id);
      if (rewardsSuccessGiftStars == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessGiftImage;
      ImageView rewardsSuccessGiftImage = rootView.findViewById(id);
      if (rewardsSuccessGiftImage == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessLine;
      ImageView rewardsSuccessLine = rootView.findViewById(id);
      if (rewardsSuccessLine == null) {
        break missingId;
      }

      // The balance value is a plain TextView, while the three views that follow are
      // IconicsTextView. If the layout gives any of these ids a different widget type, the typed
      // assignment from findViewById throws ClassCastException.
      id = R.id.rewardsSuccessBalanceValue;
      TextView rewardsSuccessBalanceValue = rootView.findViewById(id);
      if (rewardsSuccessBalanceValue == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessDateIcon;
      IconicsTextView rewardsSuccessDateIcon = rootView.findViewById(id);
      if (rewardsSuccessDateIcon == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessAmountIcon;
      IconicsTextView rewardsSuccessAmountIcon = rootView.findViewById(id);
      if (rewardsSuccessAmountIcon == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessBalanceIcon;
      IconicsTextView rewardsSuccessBalanceIcon = rootView.findViewById(id);
      if (rewardsSuccessBalanceIcon == null) {
        break missingId;
      }

      id = R.id.rewardsSuccessFindOutHow;
      TextView rewardsSuccessFindOutHow = rootView.findViewById(id);
      if (rewardsSuccessFindOutHow == null) {
        break missingId;
      }

      // The root is cast to LinearLayout here. A root of another type throws ClassCastException
      // even after all children are found.
      return new RewardsSuccessHeaderBinding((LinearLayout) rootView, rewardsSuccessGiftStars, rewardsSuccessGiftImage, rewardsSuccessLine, rewardsSuccessBalanceValue, rewardsSuccessDateIcon, rewardsSuccessAmountIcon, rewardsSuccessBalanceIcon, rewardsSuccessFindOutHow);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
