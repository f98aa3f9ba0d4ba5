package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.card.MaterialCardView;

/**
 * Holds views of the add_my_pos_card layout. bind requires six child ids but keeps two of them.
 */
public final class SingleButtonBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView addMyPosCardAdd;

  @NonNull
  public final Button button;

  /**
   * Parameter names differ from the ids bind passes. By position, addMyPosCardAdd holds the
   * addMyPosCardAdd card and button holds the addMyPosCardSkip button.
   */
  public SingleButtonBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout resetPasswordMainLayout, @NonNull MaterialCardView resetPasswordCard,
      @NonNull LinearLayout loginContainer, @NonNull TextView backText, @NonNull Button sendResetButton,
      @NonNull TextView resetPasswordTitle) {
    this.rootView = rootView;
    this.addMyPosCardAdd = resetPasswordCard;
    this.button = sendResetButton;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static SingleButtonBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflated with the parent for layout params but not attached. A true attachToParent then
    // requires a non-null parent.
    View root = inflater.inflate(R.layout.add_my_pos_card, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static SingleButtonBinding bind(View rootView) {
    int id;
    missingId: {
      // All six views must exist even though only two are stored. A layout lacking any of them
      // makes bind throw.
      id = R.id.addMyPosCardBackground;
      RelativeLayout addMyPosCardBackground = rootView.findViewById(id);
      if (addMyPosCardBackground == null) {
        break missingId;
      }

      id = R.id.addMyPosCardAdd;
      MaterialCardView addMyPosCardAdd = rootView.findViewById(id);
      if (addMyPosCardAdd == null) {
        break missingId;
      }

      id = R.id.addMyPosCardConfirmContainer;
      LinearLayout addMyPosCardConfirmContainer = rootView.findViewById(id);
      if (addMyPosCardConfirmContainer == null) {
        break missingId;
      }

      id = R.id.addMyPosCardDescription;
      TextView addMyPosCardDescription = rootView.findViewById(id);
      if (addMyPosCardDescription == null) {
        break missingId;
      }

      id = R.id.addMyPosCardSkip;
      Button addMyPosCardSkip = rootView.findViewById(id);
      if (addMyPosCardSkip == null) {
        break missingId;
      }

      id = R.id.addMyPosCardTitle;
      TextView addMyPosCardTitle = rootView.findViewById(id);
      if (addMyPosCardTitle == null) {
        break missingId;
      }

      // The root must be a RelativeLayout for the cast.
      return new SingleButtonBinding((RelativeLayout) rootView, addMyPosCardBackground, addMyPosCardAdd, addMyPosCardConfirmContainer, addMyPosCardDescription, addMyPosCardSkip, addMyPosCardTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
