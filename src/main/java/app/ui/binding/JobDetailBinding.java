package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import androidx.viewbinding.ViewBinding;
import pl.droidsonroids.gif.GifImageView;

public final class JobDetailBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final LinearLayout button1Layout;

    public final MaterialCardView button2Layout;

    public final View imageContainer;

    public final TextView image;

    public final TextView leftLayout1;

    public final Button leftLayout2;

    public final MaterialCardView logoContainer;

    public final IconicsTextView logoIcon;

    public final FrameLayout logoIcon3;

    public final IconicsTextView scroll;

    public final IconTextRowBinding2 scrollView;

    public final TextView textAddress1;

    public final RelativeLayout textCardView;

    public final IconTextRowBinding2 textLayout1;

    public final IconTextRowBinding2 textLayout2;

    public final AddressItemBinding textLayout3;

    public final MaterialCardView textLayout4;

    public final TextView textText1;

    public final TextView textText2;

    public final LinearLayout textContainer3;

    public final MaterialCardView textLayout5;

    public final IconicsTextView textLayout6;

    public final IconTextRowBinding2 textLayout7;

    public final AddressItemBinding textLayout8;

    public final IconTextRowBinding2 textLayout9;

    public final TextView textText3;

    public final GifImageView textText6;

    public final IconTextRowBinding2 textText7;

    public final TextView textTextsm;

    public final TextView textTextsub;

    public final AddressItemBinding textTextsub1;

    public final AddressItemBinding textTextsubStatus;

    public JobDetailBinding(RelativeLayout rootView, LinearLayout button1Layout,
                            TextView button1Text, MaterialCardView button2Layout,
                            FrameLayout button2Text, View imageContainer,
                            TextView image, TextView leftLayout1,
                            Button leftLayout2, MaterialCardView logoContainer,
                            IconicsTextView logoIcon, MaterialCardView logoIcon2,
                            FrameLayout logoIcon3, IconicsTextView scroll,
                            IconTextRowBinding2 scrollView, TextView textAddress1,
                            RelativeLayout textCardView, IconTextRowBinding2 textLayout1,
                            IconTextRowBinding2 textLayout2, AddressItemBinding textLayout3,
                            MaterialCardView textLayout4, TextView textText1,
                            TextView textText2, LinearLayout textContainer3,
                            MaterialCardView textLayout5, IconicsTextView textLayout6,
                            IconTextRowBinding2 textLayout7, AddressItemBinding textLayout8,
                            IconTextRowBinding2 textLayout9, TextView textText3,
                            ScrollView textText4, MaterialCardView textText5,
                            GifImageView textText6, IconTextRowBinding2 textText7,
                            TextView textText8, TextView textTextsm,
                            TextView textTextsub, AddressItemBinding textTextsub1,
                            AddressItemBinding textTextsubStatus) {
        this.rootView = rootView;
        this.button1Layout = button1Layout;
        this.button2Layout = button2Layout;
        this.imageContainer = imageContainer;
        this.image = image;
        this.leftLayout1 = leftLayout1;
        this.leftLayout2 = leftLayout2;
        this.logoContainer = logoContainer;
        this.logoIcon = logoIcon;
        this.logoIcon3 = logoIcon3;
        this.scroll = scroll;
        this.scrollView = scrollView;
        this.textAddress1 = textAddress1;
        this.textCardView = textCardView;
        this.textLayout1 = textLayout1;
        this.textLayout2 = textLayout2;
        this.textLayout3 = textLayout3;
        this.textLayout4 = textLayout4;
        this.textText1 = textText1;
        this.textText2 = textText2;
        this.textContainer3 = textContainer3;
        this.textLayout5 = textLayout5;
        this.textLayout6 = textLayout6;
        this.textLayout7 = textLayout7;
        this.textLayout8 = textLayout8;
        this.textLayout9 = textLayout9;
        this.textText3 = textText3;
        this.textText6 = textText6;
        this.textText7 = textText7;
        this.textTextsm = textTextsm;
        this.textTextsub = textTextsub;
        this.textTextsub1 = textTextsub1;
        this.textTextsubStatus = textTextsubStatus;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
