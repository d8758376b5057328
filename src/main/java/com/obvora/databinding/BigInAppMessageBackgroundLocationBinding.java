// View binding for res/layout/big_in_app_message_background_location.xml, in the form the view binder generates.
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import com.obvora.R;
import java.lang.NullPointerException;
import java.lang.Override;
import java.lang.String;

/**
 * Wraps one inflated big_in_app_message_background_location view tree: the RelativeLayout root and
 * the two buttons that bind found once, kept as final fields so callers skip repeated lookups.
 */
public final class BigInAppMessageBackgroundLocationBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button btnNotNow;

  @NonNull
  public final Button btnOptIn;

  /**
   * Private, so every instance comes from bind, which has already confirmed that both buttons
   * exist.
   */
  private BigInAppMessageBackgroundLocationBinding(@NonNull RelativeLayout rootView,
      @NonNull Button btnNotNow,
      @NonNull Button btnOptIn) {
    this.rootView = rootView;
    this.btnNotNow = btnNotNow;
    this.btnOptIn = btnOptIn;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppMessageBackgroundLocationBinding inflate(@NonNull LayoutInflater inflater) {
    // Passing a null parent means the root's own layout_ attributes have no container to resolve
    // against and are dropped.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigInAppMessageBackgroundLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false and adds the view by hand afterwards, so parent still
    // supplies layout params when the view is not attached; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.big_in_app_message_background_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppMessageBackgroundLocationBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // id is set before each lookup so that, after a break, it still holds the first missing view's
    // ID; later lookups are skipped.
    missingId: {
      id = R.id.btn_not_now;
      Button btnNotNow = ViewBindings.findChildViewById(rootView, id);
      if (btnNotNow == null) {
        break missingId;
      }

      id = R.id.btn_opt_in;
      Button btnOptIn = ViewBindings.findChildViewById(rootView, id);
      if (btnOptIn == null) {
        break missingId;
      }

      // The cast requires the layout's root to be a RelativeLayout.
      return new BigInAppMessageBackgroundLocationBinding((RelativeLayout) rootView, btnNotNow, btnOptIn);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
