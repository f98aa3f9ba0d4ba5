/*
 * Binds the igo_list_item layout: a LinearLayout root with city and county TextViews and an
 * IconicsTextView named location. inflate creates the tree and passes it to bind. bind finds the
 * three views in that order or throws naming the first one absent.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class IgoListItemBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final TextView city;

  @NonNull
  public final TextView county;

  /**
   * Typed as IconicsTextView, so the view under R.id.location must be that class or a subclass.
   * Otherwise the assignment in bind throws ClassCastException.
   */
  @NonNull
  public final IconicsTextView location;

  public IgoListItemBinding(@NonNull LinearLayout rootView, @NonNull TextView city, @NonNull TextView county, @NonNull IconicsTextView location) {
    this.rootView = rootView;
    this.city = city;
    this.county = county;
    this.location = location;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static IgoListItemBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent supplies only layout params during inflation. Attaching is a separate addView
    // step.
    View root = inflater.inflate(R.layout.igo_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static IgoListItemBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run city, county, location. If both county and location are missing, the break after
    // county means only county is reported.
    missingId: {
      id = R.id.city;
      TextView city = rootView.findViewById(id);
      if (city == null) {
        break missingId;
      }

      id = R.id.county;
      TextView county = rootView.findViewById(id);
      if (county == null) {
        break missingId;
      }

      id = R.id.location;
      IconicsTextView location = rootView.findViewById(id);
      if (location == null) {
        break missingId;
      }

      // The root must be a LinearLayout. The cast follows the three successful lookups.
      return new IgoListItemBinding((LinearLayout) rootView, city, county, location);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
