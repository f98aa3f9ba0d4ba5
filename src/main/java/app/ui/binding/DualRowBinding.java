package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

/**
 * Holds the views of the pickup_date_screen layout. inflate and bind fail with the name of the
 * first missing id rather than returning a partial binding.
 */
public final class DualRowBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final MaterialCardView addDateCard;

  @NonNull
  public final IconicsTextView asapIcon;

  @NonNull
  public final MaterialCardView timeConfirm;

  @NonNull
  public final IconicsTextView dateIcon;

  @NonNull
  public final RelativeLayout dateLayout;

  @NonNull
  public final TextView dateValue;

  @NonNull
  public final TextView txtSelectDateTitleText;

  @NonNull
  public final TextView orAsap;

  @NonNull
  public final IconicsTextView dateEditIcon;

  @NonNull
  public final MaterialCardView confirmAsapPick;

  @NonNull
  public final RelativeLayout timeLayout;

  @NonNull
  public final TextView timeEditIcon;

  @NonNull
  public final TextView timeValue;

  @NonNull
  public final TextView timeTitle;

  /**
   * The fifteen arguments are positional and match bind's lookup order. Three MaterialCardView,
   * three IconicsTextView and five TextView parameters mean a swapped pair compiles silently.
   */
  public DualRowBinding(@NonNull RelativeLayout rootView, @NonNull MaterialCardView addDateCard, @NonNull IconicsTextView asapIcon, @NonNull MaterialCardView timeConfirm, @NonNull IconicsTextView dateIcon, @NonNull RelativeLayout dateLayout, @NonNull TextView dateValue, @NonNull TextView txtSelectDateTitleText, @NonNull TextView orAsap, @NonNull IconicsTextView dateEditIcon, @NonNull MaterialCardView confirmAsapPick, @NonNull RelativeLayout timeLayout, @NonNull TextView timeEditIcon, @NonNull TextView timeValue, @NonNull TextView timeTitle) {
    this.rootView = rootView;
    this.addDateCard = addDateCard;
    this.asapIcon = asapIcon;
    this.timeConfirm = timeConfirm;
    this.dateIcon = dateIcon;
    this.dateLayout = dateLayout;
    this.dateValue = dateValue;
    this.txtSelectDateTitleText = txtSelectDateTitleText;
    this.orAsap = orAsap;
    this.dateEditIcon = dateEditIcon;
    this.confirmAsapPick = confirmAsapPick;
    this.timeLayout = timeLayout;
    this.timeEditIcon = timeEditIcon;
    this.timeValue = timeValue;
    this.timeTitle = timeTitle;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static DualRowBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflated with the parent for layout params but not attached. It is added only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.pickup_date_screen, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DualRowBinding bind(@NonNull View rootView) {
    int id;
    // id is written before every lookup, so the reported id follows this sequence. If both
    // dateValue and timeValue are missing, dateValue is the one named.
    missingId: {
      id = R.id.addDateCard;
      MaterialCardView addDateCard = rootView.findViewById(id);
      if (addDateCard == null) {
        break missingId;
      }

      id = R.id.asapIcon;
      IconicsTextView asapIcon = rootView.findViewById(id);
      if (asapIcon == null) {
        break missingId;
      }

      id = R.id.timeConfirm;
      MaterialCardView timeConfirm = rootView.findViewById(id);
      if (timeConfirm == null) {
        break missingId;
      }

      id = R.id.dateIcon;
      IconicsTextView dateIcon = rootView.findViewById(id);
      if (dateIcon == null) {
        break missingId;
      }

      id = R.id.dateLayout;
      RelativeLayout dateLayout = rootView.findViewById(id);
      if (dateLayout == null) {
        break missingId;
      }

      id = R.id.dateValue;
      TextView dateValue = rootView.findViewById(id);
      if (dateValue == null) {
        break missingId;
      }

      id = R.id.txtSelectDateTitleText;
      TextView txtSelectDateTitleText = rootView.findViewById(id);
      if (txtSelectDateTitleText == null) {
        break missingId;
      }

      id = R.id.orAsap;
      TextView orAsap = rootView.findViewById(id);
      if (orAsap == null) {
        break missingId;
      }

      // dateEditIcon must be an IconicsTextView in the layout, while timeEditIcon below only needs
      // to be a TextView. A mismatch throws ClassCastException at the assignment.
      id = R.id.dateEditIcon;
      IconicsTextView dateEditIcon = rootView.findViewById(id);
      if (dateEditIcon == null) {
        break missingId;
      }

      id = R.id.confirmAsapPick;
      MaterialCardView confirmAsapPick = rootView.findViewById(id);
      if (confirmAsapPick == null) {
        break missingId;
      }

      id = R.id.timeLayout;
      RelativeLayout timeLayout = rootView.findViewById(id);
      if (timeLayout == null) {
        break missingId;
      }

      id = R.id.timeEditIcon;
      TextView timeEditIcon = rootView.findViewById(id);
      if (timeEditIcon == null) {
        break missingId;
      }

      id = R.id.timeValue;
      TextView timeValue = rootView.findViewById(id);
      if (timeValue == null) {
        break missingId;
      }

      id = R.id.timeTitle;
      TextView timeTitle = rootView.findViewById(id);
      if (timeTitle == null) {
        break missingId;
      }

      // Reached only after all fourteen lookups succeed. The root must be a RelativeLayout for the
      // cast.
      return new DualRowBinding((RelativeLayout) rootView, addDateCard, asapIcon, timeConfirm, dateIcon, dateLayout, dateValue, txtSelectDateTitleText, orAsap, dateEditIcon, confirmAsapPick, timeLayout, timeEditIcon, timeValue, timeTitle);
    }
    // Builds the error text from the resource name of the first missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
