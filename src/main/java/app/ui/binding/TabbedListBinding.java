package app.ui.binding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

public final class TabbedListBinding implements m.h0.a {
    public final RelativeLayout rootView;

    public final LinearLayout controls;

    public final LinearLayout empty;

    public final LinearLayout layoutPage;

    public final RecyclerView list;

    public final SwipeRefreshLayout refresh;

    public final LinearLayout tabLayout;

    public final TabLayout tabs;

    public TabbedListBinding(RelativeLayout rootView,
            LinearLayout controls, LinearLayout empty,
            LinearLayout layoutPage, RecyclerView list,
            TextView label, AppCompatImageView pin,
            LinearLayout tabLayout, SwipeRefreshLayout refresh,
            View viewSpacer, LinearLayout tabOne,
            RelativeLayout container, TabLayout tabs,
            LinearLayout tabTwo) {
        this.rootView = rootView;
        this.controls = controls;
        this.empty = empty;
        this.layoutPage = layoutPage;
        this.list = list;
        this.refresh = refresh;
        this.tabLayout = tabLayout;
        this.tabs = tabs;
    }

    @Override
    public View a() {
        return rootView;
    }
}
