/*
 * Binds one row of a rewards transaction list: a LinearLayout root with three text views for date,
 * amount and balance. bind resolves them in that order under the supplied root and returns the
 * holder. Otherwise it throws a NullPointerException naming the first id it could not find.
 */
package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Keeping the three text views as fields lets a caller set a row's texts repeatedly without
 * searching the view tree again.
 */
public final class RewardsTransactionsItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView rewardsTransactionsDate;

  @NonNull
  public final TextView rewardsTransactionsAmount;

  @NonNull
  public final TextView rewardsTransactionsBalance;

  public RewardsTransactionsItemBinding(@NonNull LinearLayout rootView, @NonNull TextView rewardsTransactionsDate, @NonNull TextView rewardsTransactionsAmount, @NonNull TextView rewardsTransactionsBalance) {
    this.rootView = rootView;
    this.rewardsTransactionsDate = rewardsTransactionsDate;
    this.rewardsTransactionsAmount = rewardsTransactionsAmount;
    this.rewardsTransactionsBalance = rewardsTransactionsBalance;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RewardsTransactionsItemBinding bind(@NonNull View rootView) {
    int id;
    // Each lookup leaves this labeled block early on null. Falling out of the block is the only
    // route to the throw below, since a complete match returns from inside it.
    missingId: {
      id = R.id.rewardsTransactionsDate;
      TextView rewardsTransactionsDate = rootView.findViewById(id);
      if (rewardsTransactionsDate == null) {
        break missingId;
      }

      id = R.id.rewardsTransactionsAmount;
      TextView rewardsTransactionsAmount = rootView.findViewById(id);
      if (rewardsTransactionsAmount == null) {
        break missingId;
      }

      id = R.id.rewardsTransactionsBalance;
      TextView rewardsTransactionsBalance = rootView.findViewById(id);
      if (rewardsTransactionsBalance == null) {
        break missingId;
      }

      return new RewardsTransactionsItemBinding((LinearLayout) rootView, rewardsTransactionsDate, rewardsTransactionsAmount, rewardsTransactionsBalance);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
