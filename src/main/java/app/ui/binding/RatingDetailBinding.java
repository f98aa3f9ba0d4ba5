package app.ui.binding;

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

    public final TextView detailBig;

    public final TextView detailLabel;

    public final TextView detailLabelDate;

    public final TextView detailBigMid;

    public final TextView detailNotes;

    public final TextView detailSummary;

    public final MaterialCardView detailCard;

    public final TextView share;

    public final RelativeLayout shareBtn;

    public final ImageView image;

    public final ImageView star;

    public final MaterialCardView ratingCard;

    public final TextView shareReview;

    public final RatingBar ratingBar;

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
        this.detailBig = detailBig;
        this.detailLabel = detailLabel;
        this.detailLabelDate = detailLabelDate;
        this.detailBigMid = detailBigMid;
        this.detailNotes = detailNotes;
        this.detailSummary = detailSummary;
        this.detailCard = detailCard;
        this.share = share;
        this.shareBtn = shareBtn;
        this.image = image;
        this.star = star;
        this.ratingCard = ratingCard;
        this.shareReview = shareReview;
        this.ratingBar = ratingBar;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
