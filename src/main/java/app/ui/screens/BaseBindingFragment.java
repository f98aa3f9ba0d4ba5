/*
 * Base for fragments that keep a view binding tied to the view's lifetime. Subclasses assign the
 * binding in onCreateView, and onDestroyView clears it, so a null binding marks a destroyed view.
 * Each instance is registered with EventBuses from onViewCreated until onDestroyView. Its argument
 * bundle is exposed through accessors that never return null, and it holds keyboard and back
 * handling that subclasses reuse or override.
 */
package app.ui.screens;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewbinding.ViewBinding;

import com.ralvirex.premiumapp3.ApplicationInstance;
import com.ralvirex.premiumapp3.services.BookingController;
import com.ralvirex.premiumapp3.services.PlaceBookingController;
import com.ralvirex.premiumapp3.services.PresentationController;
import com.ralvirex.premiumapp3.utils.Utility;

import app.core.EventBuses;

public abstract class BaseBindingFragment<T extends ViewBinding> extends Fragment {
    /**
     * Null before onCreateView and after onDestroyView; callbacks that can outlive the view check
     * it before touching widgets.
     */
    protected T _binding;

    public T getBinding() {
        return _binding;
    }

    public void setBinding(T binding) {
        _binding = binding;
    }

    public BookingController getBookingController() {
        return BookingController.getInstance();
    }

    public PlaceBookingController getPlaceBookingController() {
        return PlaceBookingController.getInstance();
    }

    @NonNull
    public Bundle getParameters() {
        // Creates an empty bundle on demand. It is attached only while state is not saved, because
        // Fragment.setArguments can throw once state is saved; in that case writes to the returned
        // bundle are not kept on the fragment.
        Bundle arguments = getArguments();
        if (arguments == null) {
            arguments = new Bundle();
            if (!isStateSaved()) {
                setArguments(arguments);
            }
        }
        return arguments;
    }

    @NonNull
    public Bundle args() {
        return getParameters();
    }

    @NonNull
    public Bundle childArguments() {
        // Shallow copy, so a child can add keys without changing this fragment's arguments.
        return new Bundle(getParameters());
    }

    @NonNull
    public String getScreenName() {
        return getClass().getSimpleName();
    }

    public void setupTransitions() {
    }

    public void onBackPressed() {
        if (isVisible()) {
            hideKeyboard();
            PresentationController.INSTANCE.popBackStack();
        }
    }

    public void hideKeyboard() {
        View view = getView();
        if (view != null) {
            View focused = view.findFocus();
            // Falls back to the root view when nothing inside the fragment has focus.
            Utility.hideKeyboard(focused != null ? focused : view);
        }
    }

    public void prepareForExit() {
        hideKeyboard();
        View view = getView();
        View focused = view != null ? view.findFocus() : null;
        if (focused != null) {
            focused.clearFocus();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs before any view exists, so subclasses configure transitions here.
        setupTransitions();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        EventBuses.register(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        ApplicationInstance.logDebug("Resume: " + getScreenName());
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the binding is cleared, so subscriber methods stop receiving events
        // while the binding is still set.
        EventBuses.unregister(this);
        _binding = null;
        super.onDestroyView();
    }
}
