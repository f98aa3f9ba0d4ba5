package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import androidx.viewbinding.ViewBinding;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.CardViewEditText;
import com.google.android.material.card.MaterialCardView;

/**
 * Holds the views of the change_password layout. bind requires nine child ids, of which six are
 * kept as fields.
 */
public final class ChangePasswordBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView changePasswordConfirm;

  @NonNull
  public final CardViewEditText confirmPassword;

  @NonNull
  public final ProgressBar confirmPasswordProgressBar;

  @NonNull
  public final CardViewEditText newPassword;

  @NonNull
  public final ProgressBar newPasswordProgressBar;

  @NonNull
  public final CardViewEditText oldPassword;

  /**
   * bind passes arguments in its lookup order, so each kept field gets the view of the matching
   * id. For example, the sixth argument is the newPasswordProgressBar view.
   */
  public ChangePasswordBinding(@NonNull RelativeLayout rootView,
      @NonNull MaterialCardView combinedCard, @NonNull CardViewEditText firstItem,
      @NonNull ProgressBar firstIcon, @NonNull CardViewEditText secondItem,
      @NonNull FrameLayout firstFrame, @NonNull ProgressBar secondIcon,
      @NonNull CardViewEditText thirdItem, @NonNull TextView firstText,
      @NonNull TextView secondText) {
    this.rootView = rootView;
    this.changePasswordConfirm = combinedCard;
    this.confirmPassword = firstItem;
    this.confirmPasswordProgressBar = firstIcon;
    this.newPassword = secondItem;
    this.newPasswordProgressBar = secondIcon;
    this.oldPassword = thirdItem;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  public static ChangePasswordBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    // Inflating against the parent without attaching gives correct layout params. A true
    // attachToParent then needs a non-null parent.
    View root = inflater.inflate(R.layout.change_password, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static ChangePasswordBinding bind(View rootView) {
    int id;
    // id is set before each lookup, so a break reports the first view absent in this order.
    missingId: {
      id = R.id.changePasswordConfirm;
      MaterialCardView changePasswordConfirm = rootView.findViewById(id);
      if (changePasswordConfirm == null) {
        break missingId;
      }

      id = R.id.confirmPassword;
      CardViewEditText confirmPassword = rootView.findViewById(id);
      if (confirmPassword == null) {
        break missingId;
      }

      id = R.id.confirmPasswordProgressBar;
      ProgressBar confirmPasswordProgressBar = rootView.findViewById(id);
      if (confirmPasswordProgressBar == null) {
        break missingId;
      }

      id = R.id.newPassword;
      CardViewEditText newPassword = rootView.findViewById(id);
      if (newPassword == null) {
        break missingId;
      }

      // newPasswordHolder, passwordRequirements and passwordTitle have no field, but bind still
      // requires them. Removing any of them from the layout makes bind throw.
      id = R.id.newPasswordHolder;
      FrameLayout newPasswordHolder = rootView.findViewById(id);
      if (newPasswordHolder == null) {
        break missingId;
      }

      id = R.id.newPasswordProgressBar;
      ProgressBar newPasswordProgressBar = rootView.findViewById(id);
      if (newPasswordProgressBar == null) {
        break missingId;
      }

      id = R.id.oldPassword;
      CardViewEditText oldPassword = rootView.findViewById(id);
      if (oldPassword == null) {
        break missingId;
      }

      id = R.id.passwordRequirements;
      TextView passwordRequirements = rootView.findViewById(id);
      if (passwordRequirements == null) {
        break missingId;
      }

      id = R.id.passwordTitle;
      TextView passwordTitle = rootView.findViewById(id);
      if (passwordTitle == null) {
        break missingId;
      }

      // The cast requires the layout's top view to be a RelativeLayout.
      return new ChangePasswordBinding((RelativeLayout) rootView, changePasswordConfirm, confirmPassword, confirmPasswordProgressBar, newPassword, newPasswordHolder, newPasswordProgressBar, oldPassword, passwordRequirements, passwordTitle);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
