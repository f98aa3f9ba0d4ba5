/*
 * Binds the booking_list_item layout: a LinearLayout root holding a RelativeLayout, a pickup date
 * text, two route-stop sub-views and two badge texts. bind finds each view by ID in a fixed order.
 * The pickup and destination boxes are found as plain Views and then wrapped by
 * RouteStopBinding.bind, so each box carries its own nested binding. The first ID not found ends
 * the search and is named in the exception message.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class BookingListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RelativeLayout content;

  @NonNull
  public final TextView pickupDate;

  /**
   * Nested binding built by RouteStopBinding.bind from the view with ID pickupBox during this
   * class's bind. destinationBox below is built the same way.
   */
  @NonNull
  public final RouteStopBinding pickupBox;

  @NonNull
  public final RouteStopBinding destinationBox;

  @NonNull
  public final TextView activeBadge;

  @NonNull
  public final TextView cancelledBadge;

  public BookingListItemBinding(@NonNull LinearLayout rootView, @NonNull RelativeLayout content, @NonNull TextView pickupDate, @NonNull RouteStopBinding pickupBox, @NonNull RouteStopBinding destinationBox, @NonNull TextView activeBadge, @NonNull TextView cancelledBadge) {
    this.rootView = rootView;
    this.content = content;
    this.pickupDate = pickupDate;
    this.pickupBox = pickupBox;
    this.destinationBox = destinationBox;
    this.activeBadge = activeBadge;
    this.cancelledBadge = cancelledBadge;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static BookingListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent, when given, only supplies layout params here. The root is attached afterwards by
    // addView, and only if attachToParent is true.
    View root = inflater.inflate(R.layout.booking_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BookingListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.content;
      RelativeLayout content = rootView.findViewById(id);
      if (content == null) {
        break missingId;
      }

      id = R.id.pickupDate;
      TextView pickupDate = rootView.findViewById(id);
      if (pickupDate == null) {
        break missingId;
      }

      id = R.id.pickupBox;
      // The box is fetched as a plain View and handed whole to RouteStopBinding.bind. Any
      // exception thrown inside that call passes straight out of this method rather than through
      // the missingId path below.
      View pickupBoxView = rootView.findViewById(id);
      if (pickupBoxView == null) {
        break missingId;
      }
      RouteStopBinding pickupBox = RouteStopBinding.bind(pickupBoxView);

      id = R.id.destinationBox;
      View destinationBoxView = rootView.findViewById(id);
      if (destinationBoxView == null) {
        break missingId;
      }
      RouteStopBinding destinationBox = RouteStopBinding.bind(destinationBoxView);

      id = R.id.activeBadge;
      TextView activeBadge = rootView.findViewById(id);
      if (activeBadge == null) {
        break missingId;
      }

      id = R.id.cancelledBadge;
      TextView cancelledBadge = rootView.findViewById(id);
      if (cancelledBadge == null) {
        break missingId;
      }

      // The root is cast to LinearLayout. A root of another type throws ClassCastException instead
      // of the missing-view error.
      return new BookingListItemBinding((LinearLayout) rootView, content, pickupDate, pickupBox, destinationBox, activeBadge, cancelledBadge);
    }
    // For example, if only cancelledBadge is absent, every earlier lookup succeeds and the message
    // ends with that ID's full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
