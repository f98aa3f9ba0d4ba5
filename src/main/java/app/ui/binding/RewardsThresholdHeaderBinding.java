/*
 * Gathers the twelve child views of a rewards threshold header, under its LinearLayout root, into
 * final fields. bind looks them up in a fixed order: the gift images and line, the spendable card,
 * three icon texts and five text views. It builds the holder only when every one is found, so a
 * returned holder has no null field. On the first missing id it stops and throws a
 * NullPointerException whose message carries that id's resource name.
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
 * Compared with RewardsSuccessHeaderBinding, this adds a spendable card with its own title and
 * value texts and a separate threshold value text. Its icon fields come in date, balance, amount
 * order rather than date, amount, balance.
 */
public final class RewardsThresholdHeaderBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final ImageView rewardsThresholdGiftStars;

  @NonNull
  public final ImageView rewardsThresholdGiftImage;

  @NonNull
  public final ImageView rewardsThresholdLine;

  @NonNull
  public final LinearLayout rewardsThresholdSpendableCard;

  @NonNull
  public final IconicsTextView rewardsThresholdDateIcon;

  @NonNull
  public final IconicsTextView rewardsThresholdBalanceIcon;

  @NonNull
  public final IconicsTextView rewardsThresholdAmountIcon;

  @NonNull
  public final TextView rewardsThresholdFindOutHow;

  @NonNull
  public final TextView rewardsThresholdSpendableTitle;

  @NonNull
  public final TextView rewardsThresholdSpendableValue;

  @NonNull
  public final TextView rewardsThresholdBalanceValue;

  @NonNull
  public final TextView rewardsThresholdValue;

  /**
   * Argument order follows the field order and matches the order in which bind passes its lookups.
   * The three IconicsTextView parameters sit side by side, so swapping balance and amount at a
   * call site still compiles and stores each view in the other's field.
   */
  public RewardsThresholdHeaderBinding(@NonNull LinearLayout rootView, @NonNull ImageView rewardsThresholdGiftStars, @NonNull ImageView rewardsThresholdGiftImage, @NonNull ImageView rewardsThresholdLine, @NonNull LinearLayout rewardsThresholdSpendableCard, @NonNull IconicsTextView rewardsThresholdDateIcon, @NonNull IconicsTextView rewardsThresholdBalanceIcon, @NonNull IconicsTextView rewardsThresholdAmountIcon, @NonNull TextView rewardsThresholdFindOutHow, @NonNull TextView rewardsThresholdSpendableTitle, @NonNull TextView rewardsThresholdSpendableValue, @NonNull TextView rewardsThresholdBalanceValue, @NonNull TextView rewardsThresholdValue) {
    this.rootView = rootView;
    this.rewardsThresholdGiftStars = rewardsThresholdGiftStars;
    this.rewardsThresholdGiftImage = rewardsThresholdGiftImage;
    this.rewardsThresholdLine = rewardsThresholdLine;
    this.rewardsThresholdSpendableCard = rewardsThresholdSpendableCard;
    this.rewardsThresholdDateIcon = rewardsThresholdDateIcon;
    this.rewardsThresholdBalanceIcon = rewardsThresholdBalanceIcon;
    this.rewardsThresholdAmountIcon = rewardsThresholdAmountIcon;
    this.rewardsThresholdFindOutHow = rewardsThresholdFindOutHow;
    this.rewardsThresholdSpendableTitle = rewardsThresholdSpendableTitle;
    this.rewardsThresholdSpendableValue = rewardsThresholdSpendableValue;
    this.rewardsThresholdBalanceValue = rewardsThresholdBalanceValue;
    this.rewardsThresholdValue = rewardsThresholdValue;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsThresholdHeaderBinding bind(@NonNull View rootView) {
    // Holds the id being looked up at each step. After a break it still names the missing view,
    // because no later assignment runs.
    int id;
    missingId: {
      id = R.id.rewardsThresholdGiftStars;
      ImageView rewardsThresholdGiftStars = rootView.findViewById(id);
      if (rewardsThresholdGiftStars == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdGiftImage;
      ImageView rewardsThresholdGiftImage = rootView.findViewById(id);
      if (rewardsThresholdGiftImage == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdLine;
      ImageView rewardsThresholdLine = rootView.findViewById(id);
      if (rewardsThresholdLine == null) {
        break missingId;
      }

      // The only container child looked up, and it is resolved before the icon and text views.
      // When several ids are missing, the message reports the earliest in this sequence. For
      // example, a layout lacking both the spendable card and the threshold value reports the
      // card.
      id = R.id.rewardsThresholdSpendableCard;
      LinearLayout rewardsThresholdSpendableCard = rootView.findViewById(id);
      if (rewardsThresholdSpendableCard == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdDateIcon;
      IconicsTextView rewardsThresholdDateIcon = rootView.findViewById(id);
      if (rewardsThresholdDateIcon == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdBalanceIcon;
      IconicsTextView rewardsThresholdBalanceIcon = rootView.findViewById(id);
      if (rewardsThresholdBalanceIcon == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdAmountIcon;
      IconicsTextView rewardsThresholdAmountIcon = rootView.findViewById(id);
      if (rewardsThresholdAmountIcon == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdFindOutHow;
      TextView rewardsThresholdFindOutHow = rootView.findViewById(id);
      if (rewardsThresholdFindOutHow == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdSpendableTitle;
      TextView rewardsThresholdSpendableTitle = rootView.findViewById(id);
      if (rewardsThresholdSpendableTitle == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdSpendableValue;
      TextView rewardsThresholdSpendableValue = rootView.findViewById(id);
      if (rewardsThresholdSpendableValue == null) {
        break missingId;
      }

      id = R.id.rewardsThresholdBalanceValue;
      TextView rewardsThresholdBalanceValue = rootView.findViewById(id);
      if (rewardsThresholdBalanceValue == null) {
        break missingId;
      }

      // Last lookup: reaching the constructor call below means all twelve ids resolved.
      id = R.id.rewardsThresholdValue;
      TextView rewardsThresholdValue = rootView.findViewById(id);
      if (rewardsThresholdValue == null) {
        break missingId;
      }

      // The root must itself be a LinearLayout; otherwise the cast throws ClassCastException.
      return new RewardsThresholdHeaderBinding((LinearLayout) rootView, rewardsThresholdGiftStars, rewardsThresholdGiftImage, rewardsThresholdLine, rewardsThresholdSpendableCard, rewardsThresholdDateIcon, rewardsThresholdBalanceIcon, rewardsThresholdAmountIcon, rewardsThresholdFindOutHow, rewardsThresholdSpendableTitle, rewardsThresholdSpendableValue, rewardsThresholdBalanceValue, rewardsThresholdValue);
    }
    // The message uses the id's full resource name, in package:type/name form, rather than the raw
    // number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
