package app.ui.binding;

import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public final class ListContainerBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  /**
   * A nested binding for a sub-layout, passed in ready-made rather than looked up here.
   */
  @NonNull
  public final RecyclerCardBinding contentBinding;

  @NonNull
  public final LinearLayout list;

  /**
   * list is reportAccidentForm and contentBinding is settingsBooking. The other arguments are not
   * stored.
   */
  public ListContainerBinding(@NonNull RelativeLayout rootView, @NonNull LinearLayout reportAccidentForm,
      @NonNull LinearLayout closestTaxiContainerForm, @NonNull ImageView dummyViewWoW,
      @NonNull RecyclerCardBinding settingsBooking, @NonNull TextView reportAccidentText,
      @NonNull TextView reportMyLocation) {
    this.rootView = rootView;
    this.list = reportAccidentForm;
    this.contentBinding = settingsBooking;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }
}
