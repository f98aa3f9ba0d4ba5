package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import androidx.viewbinding.ViewBinding;

public final class ExpandableCardBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final TextView footerLeft;

    public final LinearLayout footerLeftLayout;

    public final TextView footerText;

    public final IconicsTextView label;

    public final TextView header;

    public final ImageView imageFirst;

    public final ImageView imageSecond;

    public final RecyclerView list;

    public final TextView headerLeft;

    public final LinearLayout headerLeftLayout;

    public final View divider;

    public final TextView headerText;

    public final ConstraintLayout card;

    public final ImageView closeImage;

    public final ImageView previewImage;

    public final MaterialCardView cardView;

    public ExpandableCardBinding(RelativeLayout rootView, TextView footerLeft, LinearLayout footerLeftLayout,
                                 TextView footerText, LinearLayout footerTextLayout, IconicsTextView label,
                                 TextView header, MaterialCardView footerCard, View topDivider,
                                 ImageView imageFirst, ImageView imageSecond, RecyclerView list,
                                 TextView headerLeft, LinearLayout headerLeftLayout, View divider,
                                 ConstraintLayout headerLayout, TextView headerText, ConstraintLayout card,
                                 ImageView closeImage, ImageView previewImage, MaterialCardView cardView,
                                 TextView text) {
        this.rootView = rootView;
        this.footerLeft = footerLeft;
        this.footerLeftLayout = footerLeftLayout;
        this.footerText = footerText;
        this.label = label;
        this.header = header;
        this.imageFirst = imageFirst;
        this.imageSecond = imageSecond;
        this.list = list;
        this.headerLeft = headerLeft;
        this.headerLeftLayout = headerLeftLayout;
        this.divider = divider;
        this.headerText = headerText;
        this.card = card;
        this.closeImage = closeImage;
        this.previewImage = previewImage;
        this.cardView = cardView;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
