/*
 * Binds an already inflated layout with a RelativeLayout root. It locates an address text view, a
 * divider view, two RelativeLayouts (`dot` and `dotHollow`), a dotted line, a title and its
 * container, then stores them in public fields. `bind` checks each ID in turn and throws with the
 * resource name of the first absent view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ui.controls.DottedLine;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class RouteStopBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final View divider;

  @NonNull
  public final View div;

  @NonNull
  public final RelativeLayout dot;

  @NonNull
  public final RelativeLayout dotHollow;

  @NonNull
  public final DottedLine dottedLine;

  @NonNull
  public final TextView title;

  @NonNull
  public final RelativeLayout titleContainer;

  /**
   * Parameters follow `bind`'s lookup order. The three RelativeLayout arguments are positional, so
   * `dot`, `dotHollow` and `titleContainer` depend on that order staying aligned.
   */
  public RouteStopBinding(@NonNull RelativeLayout rootView, @NonNull TextView address, @NonNull View div, @NonNull RelativeLayout dot, @NonNull RelativeLayout dotHollow, @NonNull DottedLine dottedLine, @NonNull TextView title, @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.address = address;
    // `divider` and `div` are two names for one object: both are assigned the same `div` argument.
    // Any change made through one field, such as its visibility, is seen through the other.
    this.divider = div;
    this.div = div;
    this.dot = dot;
    this.dotHollow = dotHollow;
    this.dottedLine = dottedLine;
    this.title = title;
    this.titleContainer = titleContainer;
  }

  @Override
  @NonNull
  public View getRoot() {
    return rootView;
  }

  @NonNull
  public static RouteStopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.address;
      TextView address = rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.div;
      View div = rootView.findViewById(id);
      if (div == null) {
        break missingId;
      }

      id = R.id.dot;
      RelativeLayout dot = rootView.findViewById(id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.dotHollow;
      RelativeLayout dotHollow = rootView.findViewById(id);
      if (dotHollow == null) {
        break missingId;
      }

      id = R.id.dottedLine;
      DottedLine dottedLine = rootView.findViewById(id);
      if (dottedLine == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      RelativeLayout titleContainer = rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      // Reached only when every child was found. The root cast requires a RelativeLayout root.
      return new RouteStopBinding((RelativeLayout) rootView, address, div, dot, dotHollow, dottedLine, title, titleContainer);
    }
    // For example, a layout lacking `dotHollow` throws with a message ending in id/dotHollow.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
