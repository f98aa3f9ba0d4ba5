/*
 * Inflates and binds a screen rooted in a CoordinatorLayout. inflate builds the layout from
 * user_profile and calls bind. bind requires twenty-three child IDs, including the cards and
 * layouts around the text views, and breaks out of a labeled block to throw on the first one
 * missing. When all exist, it passes them to the constructor, which assigns the views it receives
 * to fields by position.
 */
package app.ui.binding;

import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;
import android.view.ViewGroup;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class RatingDetailBinding implements ViewBinding {
    public final CoordinatorLayout rootView;

    public final TextView deleteProfile;

    public final TextView email;

    public final TextView firstName;

    public final TextView lastName;

    public final TextView password;

    public final TextView phone;

    public final MaterialCardView profileFooter;

    public final TextView profileFullName;

    public final RelativeLayout profileHeader;

    public final ImageView profileInfoImage;

    public final ImageView profileInfoImageBlank;

    public final MaterialCardView profileInfoImageContainer;

    public final TextView rateProfile;

    public final RatingBar ratingBarProfile;

    /**
     * The parameter names do not describe the views they receive; only position counts. bind's
     * call supplies deleteProfile first, so it lands in deleteProfile through detailBig, email
     * through detailLabel and firstName through detailLabelDate, and so on down the list.
     */
    public RatingDetailBinding(CoordinatorLayout rootView, TextView detailBig, TextView detailLabel,
                               MaterialCardView imageLayout, TextView detailLabelDate,
                               MaterialCardView notesLayout, TextView detailBigMid, MaterialCardView notes,
                               TextView detailNotes, MaterialCardView dialogLayout, TextView detailSummary,
                               MaterialCardView controlLayout, LinearLayout ratingLayout,
                               MaterialCardView detailCard, TextView share, RelativeLayout shareBtn,
                               RelativeLayout logoLayout, ImageView image, ImageView star,
                               MaterialCardView ratingCard, LinearLayout starLayout, TextView shareReview,
                               RatingBar ratingBar, LinearLayout buttonLayout) {
        this.rootView = rootView;
        this.deleteProfile = detailBig;
        this.email = detailLabel;
        this.firstName = detailLabelDate;
        this.lastName = detailBigMid;
        this.password = detailNotes;
        this.phone = detailSummary;
        this.profileFooter = detailCard;
        this.profileFullName = share;
        this.profileHeader = shareBtn;
        this.profileInfoImage = image;
        this.profileInfoImageBlank = star;
        this.profileInfoImageContainer = ratingCard;
        this.rateProfile = shareReview;
        this.ratingBarProfile = ratingBar;
    }

    /**
     * Returns the CoordinatorLayout root as a plain View.
     */
    @Override
    public View getRoot() {
        return rootView;
    }

  /**
   * Precondition: parent must be non-null when attachToParent is true. The layout is inflated with
   * attachToRoot false, so the returned view is the layout root; it is added by hand if requested
   * and then passed to bind.
   */
  public static RatingDetailBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.user_profile, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    // If bind throws, a view that was already added to parent stays there.
    return bind(root);
  }

  /**
   * Precondition: rootView must be a CoordinatorLayout; that cast runs only after all twenty-three
   * lookups succeed.
   */
  public static RatingDetailBinding bind(View rootView) {
    // id tracks the ID of the lookup in progress, so the throw below names the one that failed.
    int id;
    // Each break leaves the block, skipping the return and reaching the throw.
    missingId: {
      id = R.id.deleteProfile;
      TextView deleteProfile = rootView.findViewById(id);
      if (deleteProfile == null) {
        break missingId;
      }

      id = R.id.email;
      TextView email = rootView.findViewById(id);
      if (email == null) {
        break missingId;
      }

      // The card, container and layout IDs checked here and below are as required as the text
      // views: a layout without emailCard throws even when email exists.
      id = R.id.emailCard;
      MaterialCardView emailCard = rootView.findViewById(id);
      if (emailCard == null) {
        break missingId;
      }

      id = R.id.firstName;
      TextView firstName = rootView.findViewById(id);
      if (firstName == null) {
        break missingId;
      }

      id = R.id.firstNameCard;
      MaterialCardView firstNameCard = rootView.findViewById(id);
      if (firstNameCard == null) {
        break missingId;
      }

      id = R.id.lastName;
      TextView lastName = rootView.findViewById(id);
      if (lastName == null) {
        break missingId;
      }

      id = R.id.lastNameCard;
      MaterialCardView lastNameCard = rootView.findViewById(id);
      if (lastNameCard == null) {
        break missingId;
      }

      id = R.id.password;
      TextView password = rootView.findViewById(id);
      if (password == null) {
        break missingId;
      }

      id = R.id.passwordCard;
      MaterialCardView passwordCard = rootView.findViewById(id);
      if (passwordCard == null) {
        break missingId;
      }

      id = R.id.phone;
      TextView phone = rootView.findViewById(id);
      if (phone == null) {
        break missingId;
      }

      id = R.id.phoneCard;
      MaterialCardView phoneCard = rootView.findViewById(id);
      if (phoneCard == null) {
        break missingId;
      }

      // profileDetails is assigned as a LinearLayout; a view of another type with this ID would
      // make the assignment throw ClassCastException rather than return null.
      id = R.id.profileDetails;
      LinearLayout profileDetails = rootView.findViewById(id);
      if (profileDetails == null) {
        break missingId;
      }

      id = R.id.profileFooter;
      MaterialCardView profileFooter = rootView.findViewById(id);
      if (profileFooter == null) {
        break missingId;
      }

      id = R.id.profileFullName;
      TextView profileFullName = rootView.findViewById(id);
      if (profileFullName == null) {
        break missingId;
      }

      id = R.id.profileHeader;
      RelativeLayout profileHeader = rootView.findViewById(id);
      if (profileHeader == null) {
        break missingId;
      }

      id = R.id.profileInfo;
      RelativeLayout profileInfo = rootView.findViewById(id);
      if (profileInfo == null) {
        break missingId;
      }

      id = R.id.profileInfoImage;
      ImageView profileInfoImage = rootView.findViewById(id);
      if (profileInfoImage == null) {
        break missingId;
      }

      id = R.id.profileInfoImageBlank;
      ImageView profileInfoImageBlank = rootView.findViewById(id);
      if (profileInfoImageBlank == null) {
        break missingId;
      }

      id = R.id.profileInfoImageContainer;
      MaterialCardView profileInfoImageContainer = rootView.findViewById(id);
      if (profileInfoImageContainer == null) {
        break missingId;
      }

      id = R.id.profileRating;
      LinearLayout profileRating = rootView.findViewById(id);
      if (profileRating == null) {
        break missingId;
      }

      id = R.id.rateProfile;
      TextView rateProfile = rootView.findViewById(id);
      if (rateProfile == null) {
        break missingId;
      }

      id = R.id.ratingBarProfile;
      RatingBar ratingBarProfile = rootView.findViewById(id);
      if (ratingBarProfile == null) {
        break missingId;
      }

      // ratingLayout is the last check; once it is found, the binding is built.
      id = R.id.ratingLayout;
      LinearLayout ratingLayout = rootView.findViewById(id);
      if (ratingLayout == null) {
        break missingId;
      }

      // The argument order here must stay aligned with the constructor's parameter list, since
      // several neighbouring parameters share a type and a swap would still compile.
      return new RatingDetailBinding((CoordinatorLayout) rootView, deleteProfile, email, emailCard, firstName, firstNameCard, lastName, lastNameCard, password, passwordCard, phone, phoneCard, profileDetails, profileFooter, profileFullName, profileHeader, profileInfo, profileInfoImage, profileInfoImageBlank, profileInfoImageContainer, profileRating, rateProfile, ratingBarProfile, ratingLayout);
    }
    // Example: with profileRating missing, id holds R.id.profileRating and the message ends in
    // id/profileRating.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
