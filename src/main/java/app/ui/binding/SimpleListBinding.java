package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * There is no inflate here. Callers inflate the layout themselves and pass its top view to bind.
 */
public final class SimpleListBinding implements ViewBinding {
  @NonNull
  public final LinearLayout rootView;

  @NonNull
  public final RecyclerView creditsRecyclerView;

  @NonNull
  public final TextView creditsTitle;

  public SimpleListBinding(@NonNull LinearLayout rootView, @NonNull RecyclerView creditsRecyclerView, @NonNull TextView creditsTitle) {
    this.rootView = rootView;
    this.creditsRecyclerView = creditsRecyclerView;
    this.creditsTitle = creditsTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SimpleListBinding bind(@NonNull View rootView) {
    int id;
    // id is written before each lookup, so after a break it names the first absent view.
    missingId: {
      id = R.id.creditsRecyclerView;
      RecyclerView creditsRecyclerView = rootView.findViewById(id);
      if (creditsRecyclerView == null) {
        break missingId;
      }

      id = R.id.creditsTitle;
      TextView creditsTitle = rootView.findViewById(id);
      if (creditsTitle == null) {
        break missingId;
      }

      // Requires the root to be a LinearLayout and both child views to be present.
      return new SimpleListBinding((LinearLayout) rootView, creditsRecyclerView, creditsTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
