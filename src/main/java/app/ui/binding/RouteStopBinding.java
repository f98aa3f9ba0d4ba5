package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.ralvirex.premiumapp3.ui.controls.DottedLine;
import com.ralvirex.taxibooker.Phoenix.taxis.Blyth.R;

public final class RouteStopBinding implements m.h0.a {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final TextView address;

  @NonNull
  public final View divider;

  @NonNull
  public final RelativeLayout dot;

  @NonNull
  public final RelativeLayout dotHollow;

  @NonNull
  public final DottedLine dottedLine;

  @NonNull
  public final TextView title;

  public RouteStopBinding(@NonNull RelativeLayout rootView, @NonNull TextView address,
      @NonNull View divider, @NonNull RelativeLayout dot, @NonNull RelativeLayout dotHollow,
      @NonNull DottedLine dottedLine, @NonNull TextView title,
      @NonNull RelativeLayout titleContainer) {
    this.rootView = rootView;
    this.address = address;
    this.divider = divider;
    this.dot = dot;
    this.dotHollow = dotHollow;
    this.dottedLine = dottedLine;
    this.title = title;
  }

  @Override
  @NonNull
  public View a() {
    return rootView;
  }

  // Looks up every required child view; throws naming the first one that is missing.
  @NonNull
  public static RouteStopBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.address;
      TextView address = (TextView) rootView.findViewById(id);
      if (address == null) {
        break missingId;
      }

      id = R.id.div;
      View divider = rootView.findViewById(id);
      if (divider == null) {
        break missingId;
      }

      id = R.id.dot;
      RelativeLayout dot = (RelativeLayout) rootView.findViewById(id);
      if (dot == null) {
        break missingId;
      }

      id = R.id.dotHollow;
      RelativeLayout dotHollow = (RelativeLayout) rootView.findViewById(id);
      if (dotHollow == null) {
        break missingId;
      }

      id = R.id.dottedLine;
      DottedLine dottedLine = (DottedLine) rootView.findViewById(id);
      if (dottedLine == null) {
        break missingId;
      }

      id = com.judopay.devicedna.R.id.title;
      TextView title = (TextView) rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.titleContainer;
      RelativeLayout titleContainer = (RelativeLayout) rootView.findViewById(id);
      if (titleContainer == null) {
        break missingId;
      }

      return new RouteStopBinding((RelativeLayout) rootView, address, divider, dot, dotHollow,
          dottedLine, title, titleContainer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
