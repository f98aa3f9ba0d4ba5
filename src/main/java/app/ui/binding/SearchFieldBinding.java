/*
 * Binds an already inflated layout with a RelativeLayout root. It locates an EditText, two
 * material cards, an image view and three text views, and stores them under the same names as
 * their IDs. `bind` walks the IDs in constructor order and throws for the first one it cannot
 * find. The root is cast only once every child is present.
 */
package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class SearchFieldBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final EditText driverNote;

  @NonNull
  public final MaterialCardView driverNoteContainer;

  @NonNull
  public final TextView txtDriverNoteTitleText;

  @NonNull
  public final MaterialCardView noteConfirm;

  @NonNull
  public final AppCompatImageView noteIcon;

  @NonNull
  public final TextView txtDriverNoteDescriptionText;

  @NonNull
  public final TextView driverNoteCount;

  /**
   * Two MaterialCardViews and three TextViews are passed by position, so the argument order in
   * `bind`'s return must stay aligned with this parameter list; otherwise fields silently point at
   * the wrong views.
   */
  public SearchFieldBinding(@NonNull RelativeLayout rootView, @NonNull EditText driverNote, @NonNull MaterialCardView driverNoteContainer, @NonNull TextView txtDriverNoteTitleText, @NonNull MaterialCardView noteConfirm, @NonNull AppCompatImageView noteIcon, @NonNull TextView txtDriverNoteDescriptionText, @NonNull TextView driverNoteCount) {
    this.rootView = rootView;
    this.driverNote = driverNote;
    this.driverNoteContainer = driverNoteContainer;
    this.txtDriverNoteTitleText = txtDriverNoteTitleText;
    this.noteConfirm = noteConfirm;
    this.noteIcon = noteIcon;
    this.txtDriverNoteDescriptionText = txtDriverNoteDescriptionText;
    this.driverNoteCount = driverNoteCount;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static SearchFieldBinding bind(@NonNull View rootView) {
    // `id` always holds the ID of the lookup in progress, so after a `break` the exception can
    // name the absent view.
    int id;
    missingId: {
      id = R.id.driverNote;
      // Each generic lookup is cast to the declared type on assignment. A view with this ID but
      // another class throws ClassCastException, not the missing-view error.
      EditText driverNote = rootView.findViewById(id);
      if (driverNote == null) {
        break missingId;
      }

      id = R.id.driverNoteContainer;
      MaterialCardView driverNoteContainer = rootView.findViewById(id);
      if (driverNoteContainer == null) {
        break missingId;
      }

      id = R.id.txtDriverNoteTitleText;
      TextView txtDriverNoteTitleText = rootView.findViewById(id);
      if (txtDriverNoteTitleText == null) {
        break missingId;
      }

      id = R.id.noteConfirm;
      MaterialCardView noteConfirm = rootView.findViewById(id);
      if (noteConfirm == null) {
        break missingId;
      }

      id = R.id.noteIcon;
      AppCompatImageView noteIcon = rootView.findViewById(id);
      if (noteIcon == null) {
        break missingId;
      }

      id = R.id.txtDriverNoteDescriptionText;
      TextView txtDriverNoteDescriptionText = rootView.findViewById(id);
      if (txtDriverNoteDescriptionText == null) {
        break missingId;
      }

      id = R.id.driverNoteCount;
      TextView driverNoteCount = rootView.findViewById(id);
      if (driverNoteCount == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeed. The cast requires the layout root to be a
      // RelativeLayout.
      return new SearchFieldBinding((RelativeLayout) rootView, driverNote, driverNoteContainer, txtDriverNoteTitleText, noteConfirm, noteIcon, txtDriverNoteDescriptionText, driverNoteCount);
    }
    // For example, a layout without `driverNoteCount` throws a NullPointerException with a message
    // ending in id/driverNoteCount.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
