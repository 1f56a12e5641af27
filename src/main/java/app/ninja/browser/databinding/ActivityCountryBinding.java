/*
 * Binds the country picker's view tree to typed fields. Inflate loads activity_country and hands
 * the root to bind, which finds the error text, country list and progress bar by id. It returns a
 * binding only when all three are present, and it casts the root to LinearLayout. A missing view
 * stops the search and raises an exception that names its id.
 */
package app.ninja.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ninja.browser.R;

public final class ActivityCountryBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView errorText;

    @NonNull
    public final ListView listCountries;

    @NonNull
    public final ProgressBar progress;

    private ActivityCountryBinding(@NonNull LinearLayout rootView, @NonNull TextView errorText,
            @NonNull ListView listCountries, @NonNull ProgressBar progress) {
        this.rootView = rootView;
        this.errorText = errorText;
        this.listCountries = listCountries;
        this.progress = progress;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent and no attach, the root is returned detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static ActivityCountryBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is always false here; when attachToParent is true, parent must be non-null
        // because the root is added with addView.
        View root = inflater.inflate(R.layout.activity_country, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static ActivityCountryBinding bind(@NonNull View rootView) {
        int id;
        // The labelled block lets any failed lookup jump straight to the throw with id still
        // holding the id just searched. For example, if listCountries is absent, progress is never
        // looked up.
        missingId: {
            id = R.id.errorText;
            TextView errorText = ViewBindings.findChildViewById(rootView, id);
            if (errorText == null) {
                break missingId;
            }

            id = R.id.listCountries;
            ListView listCountries = ViewBindings.findChildViewById(rootView, id);
            if (listCountries == null) {
                break missingId;
            }

            id = R.id.progress;
            ProgressBar progress = ViewBindings.findChildViewById(rootView, id);
            if (progress == null) {
                break missingId;
            }

            // The root must be a LinearLayout, or this cast throws ClassCastException.
            return new ActivityCountryBinding((LinearLayout) rootView, errorText, listCountries, progress);
        }
        throw new NullPointerException("Missing required view with ID: "
                .concat(rootView.getResources().getResourceName(id)));
    }
}
