/*
 * Wraps the activation screen's view tree in typed references. Inflate loads the
 * activity_activation layout and passes the root to bind, which looks up the button, error text,
 * key input and progress bar by id. It builds the binding only when all four are found, and it
 * casts the root to ScrollView. Callers keep the returned object and use its public fields and
 * getRoot. Every field is final, so the references never change after construction.
 */
package app.ninja.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ninja.browser.R;

import com.google.android.material.textfield.TextInputEditText;

public final class ActivityActivationBinding implements ViewBinding {
    @NonNull
    private final ScrollView rootView;

    @NonNull
    public final Button btnActivate;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final TextInputEditText keyInput;

    @NonNull
    public final ProgressBar progress;

    private ActivityActivationBinding(@NonNull ScrollView rootView, @NonNull Button btnActivate,
            @NonNull TextView errorText, @NonNull TextInputEditText keyInput,
            @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.btnActivate = btnActivate;
        this.errorText = errorText;
        this.keyInput = keyInput;
        this.progress = progress;
    }

    @Override
    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent with attachToParent false, so the root comes back detached and
        // parent is never used.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityActivationBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflation always attaches false and any attaching is done by hand below, so
        // attachToParent true requires a non-null parent, or addView throws a
        // NullPointerException.
        View root = inflater.inflate(R.layout.activity_activation, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityActivationBinding bind(@NonNull View rootView) {
        int id;
        // Each step stores its id before searching, so a failed lookup breaks out with id naming
        // the first missing view. Later lookups are skipped; if keyInput is absent, progress is
        // never searched.
        missingId: {
            id = R.id.btnActivate;
            Button btnActivate = ViewBindings.findChildViewById(rootView, id);
            if (btnActivate == null) {
                break missingId;
            }

            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.keyInput;
            TextInputEditText keyInput = ViewBindings.findChildViewById(rootView, id);
            if (keyInput == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // Reached only when all four views exist; the cast throws ClassCastException if the
            // root is not a ScrollView.
            return new ActivityActivationBinding((ScrollView) rootView, btnActivate, errorText, keyInput, progress);
        }
        // The message appends the full resource name of the missing id, in the form
        // package:id/keyInput.
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
