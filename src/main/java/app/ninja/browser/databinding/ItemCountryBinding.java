/*
 * Binds the item_country layout, a LinearLayout row with three TextViews. inflate funnels into
 * bind, which finds checkText, flagText and nameText in that order. It either builds the binding
 * or throws a NullPointerException naming the first id it could not find.
 */
package app.ninja.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ninja.browser.R;

public final class ItemCountryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView checkText;

  @NonNull
  public final TextView flagText;

  @NonNull
  public final TextView nameText;

  private ItemCountryBinding(@NonNull LinearLayout rootView, @NonNull TextView checkText,
      @NonNull TextView flagText, @NonNull TextView nameText) {
    this.rootView = rootView;
    this.checkText = checkText;
    this.flagText = flagText;
    this.nameText = nameText;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCountryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaching is kept out of the inflater call, so the inflated row, not parent, is what bind
    // receives. parent is still used for layout params, and must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.item_country, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCountryBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // Each step stores the id before searching, so a break leaves id on the missing child for the
    // message below.
    missingId: {
      id = R.id.checkText;
      TextView checkText = ViewBindings.findChildViewById(rootView, id);
      if (checkText == null) {
        break missingId;
      }

      id = R.id.flagText;
      TextView flagText = ViewBindings.findChildViewById(rootView, id);
      if (flagText == null) {
        break missingId;
      }

      id = R.id.nameText;
      TextView nameText = ViewBindings.findChildViewById(rootView, id);
      if (nameText == null) {
        break missingId;
      }

      // The cast to LinearLayout fails with ClassCastException if the root is of another class.
      return new ItemCountryBinding((LinearLayout) rootView, checkText, flagText, nameText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
