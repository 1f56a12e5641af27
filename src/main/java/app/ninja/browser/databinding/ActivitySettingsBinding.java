/*
 * Binds the activity_settings layout: the inflate overloads inflate it and hand the root to bind,
 * which looks up five child ids in order and builds the object only if all of them exist. A
 * missing child ends in a NullPointerException naming the first absent id, and the root must be a
 * LinearLayout because bind casts it.
 */
package app.ninja.browser.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import app.ninja.browser.R;

public final class ActivitySettingsBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final Button btnReactivate;

  @NonNull
  public final TextView licenseInfo;

  @NonNull
  public final LinearLayout rotateRow;

  @NonNull
  public final TextView rotateValue;

  /**
   * Private and reached only from bind, which passes references it has already checked against
   * null.
   */
  private ActivitySettingsBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnBack,
      @NonNull Button btnReactivate, @NonNull TextView licenseInfo, @NonNull LinearLayout rotateRow,
      @NonNull TextView rotateValue) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnReactivate = btnReactivate;
    this.licenseInfo = licenseInfo;
    this.rotateRow = rotateRow;
    this.rotateValue = rotateValue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The inflater is never told to attach; attaching is done by hand so the new root, not parent,
   * reaches bind. attachToParent true needs a non-null parent.
   */
  @NonNull
  public static ActivitySettingsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_settings, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySettingsBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first view that is missing.
    int id;
    // The order decides the report: if both btnBack and rotateValue are absent, only btnBack is
    // named.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnReactivate;
      Button btnReactivate = ViewBindings.findChildViewById(rootView, id);
      if (btnReactivate == null) {
        break missingId;
      }

      id = R.id.licenseInfo;
      TextView licenseInfo = ViewBindings.findChildViewById(rootView, id);
      if (licenseInfo == null) {
        break missingId;
      }

      id = R.id.rotateRow;
      LinearLayout rotateRow = ViewBindings.findChildViewById(rootView, id);
      if (rotateRow == null) {
        break missingId;
      }

      id = R.id.rotateValue;
      TextView rotateValue = ViewBindings.findChildViewById(rootView, id);
      if (rotateValue == null) {
        break missingId;
      }

      // The LinearLayout cast throws ClassCastException for a root of another class, even when all
      // five children exist.
      return new ActivitySettingsBinding((LinearLayout) rootView, btnBack, btnReactivate,
          licenseInfo, rotateRow, rotateValue);
    }
    // Converts the failing id to its resource name so the message identifies the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
