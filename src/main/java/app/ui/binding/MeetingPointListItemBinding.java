/*
 * Binds a FrameLayout root holding one TextView, txtText. Only bind exists, so the caller supplies
 * an already inflated root. bind returns the binding, or throws with the ID's resource name if
 * txtText is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class MeetingPointListItemBinding implements ViewBinding {
  @NonNull
  public final FrameLayout rootView;

  @NonNull
  public final TextView txtText;

  public MeetingPointListItemBinding(@NonNull FrameLayout rootView, @NonNull TextView txtText) {
    this.rootView = rootView;
    this.txtText = txtText;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static MeetingPointListItemBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.txtText;
      TextView txtText = rootView.findViewById(id);
      if (txtText == null) {
        break missingId;
      }

      // A root that is not a FrameLayout fails here with ClassCastException, after txtText has
      // been found.
      return new MeetingPointListItemBinding((FrameLayout) rootView, txtText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
