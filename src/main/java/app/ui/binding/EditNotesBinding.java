package app.ui.binding;

import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.mikepenz.iconics.view.IconicsTextView;

public final class EditNotesBinding implements m.h0.a {

    public final FrameLayout rootView;
    public final TextView titleText;
    public final IconicsTextView closeText;
    public final TextView headerText;
    public final IconicsTextView backText;
    public final EditText notesEdit;
    public final CardView notesCard;
    public final ScrollView scrollView;
    public final TextView hintText;
    public final TextView counterText;

    public EditNotesBinding(
            FrameLayout rootView,
            TextView titleText,
            IconicsTextView closeText,
            TextView headerText,
            IconicsTextView backText,
            LinearLayout contentLayout,
            EditText notesEdit,
            CardView notesCard,
            ScrollView scrollView,
            TextView hintText,
            TextView counterText) {
        this.rootView = rootView;
        this.titleText = titleText;
        this.closeText = closeText;
        this.headerText = headerText;
        this.backText = backText;
        this.notesEdit = notesEdit;
        this.notesCard = notesCard;
        this.scrollView = scrollView;
        this.hintText = hintText;
        this.counterText = counterText;
    }

    @Override
    public View a() {
        return rootView;
    }

}
