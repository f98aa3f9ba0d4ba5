package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;
import com.mikepenz.iconics.view.IconicsTextView;

import androidx.viewbinding.ViewBinding;

public final class TabsLayoutBinding implements ViewBinding {
    public final RelativeLayout rootView;

    public final AddressItemBinding inflatedLayout;

    public final AddressItemBinding inflatedLayout2;

    public final LinearLayout layout;

    public final FrameLayout frameLayout;

    public final TextView title;

    public final MaterialCardView configLayout;

    public final IconicsTextView config;

    public final RecyclerView list;

    public TabsLayoutBinding(RelativeLayout rootView, AddressItemBinding inflatedLayout,
                             AddressItemBinding inflatedLayout2, RelativeLayout staticLayout,
                             LinearLayout layout, FrameLayout frameLayout, TextView title,
                             MaterialCardView configLayout, IconicsTextView config,
                             MaterialCardView leftLayout, RecyclerView list) {
        this.rootView = rootView;
        this.inflatedLayout = inflatedLayout;
        this.inflatedLayout2 = inflatedLayout2;
        this.layout = layout;
        this.frameLayout = frameLayout;
        this.title = title;
        this.configLayout = configLayout;
        this.config = config;
        this.list = list;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
