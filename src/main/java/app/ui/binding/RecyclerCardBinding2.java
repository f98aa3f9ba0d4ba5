package app.ui.binding;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import androidx.viewbinding.ViewBinding;

public final class RecyclerCardBinding2 implements ViewBinding {
    public final RelativeLayout rootView;

    public final MaterialCardView card;

    public final RecyclerView recycler;

    public RecyclerCardBinding2(RelativeLayout rootView, MaterialCardView card, RecyclerView recycler,
                                TextView text) {
        this.rootView = rootView;
        this.card = card;
        this.recycler = recycler;
    }

    @Override
    public View getRoot() {
        return rootView;
    }
}
