package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Holds the views of the cities_list_screen layout, whose top view must be a LinearLayout.
 */
public final class RecyclerListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView citiesRecyclerView;

  @NonNull
  public final TextView igoTitle;

  public RecyclerListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView citiesRecyclerView, @NonNull TextView igoTitle) {
    this.rootView = rootView;
    this.citiesRecyclerView = citiesRecyclerView;
    this.igoTitle = igoTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RecyclerListBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // The parent is used for layout params only. The view is attached only when attachToParent is
    // true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.cities_list_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static RecyclerListBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup, so a break names the first missing view, citiesRecyclerView
    // before igoTitle.
    missingId: {
      id = R.id.citiesRecyclerView;
      RecyclerView citiesRecyclerView = rootView.findViewById(id);
      if (citiesRecyclerView == null) {
        break missingId;
      }

      id = R.id.igoTitle;
      TextView igoTitle = rootView.findViewById(id);
      if (igoTitle == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root is not a LinearLayout.
      return new RecyclerListBinding((LinearLayout) rootView, citiesRecyclerView, igoTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
