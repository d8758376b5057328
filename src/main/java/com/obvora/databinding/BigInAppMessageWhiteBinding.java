// View binding for res/layout/big_in_app_message_white.xml, in the form the view binder generates.
package com.obvora.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
 * Binding for big_in_app_message_white: a RelativeLayout root holding three buttons, two
 * LinearLayout containers and the image_close ImageView, all required.
 */
public final class BigInAppMessageWhiteBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final Button buttonInappLeft;

  @NonNull
  public final Button buttonInappMid;

  @NonNull
  public final Button buttonInappRight;

  @NonNull
  public final LinearLayout contentAdminHeader;

  @NonNull
  public final LinearLayout contentLayout;

  @NonNull
  public final ImageView imageClose;

  private BigInAppMessageWhiteBinding(@NonNull RelativeLayout rootView,
      @NonNull Button buttonInappLeft,
      @NonNull Button buttonInappMid,
      @NonNull Button buttonInappRight,
      @NonNull LinearLayout contentAdminHeader,
      @NonNull LinearLayout contentLayout,
      @NonNull ImageView imageClose) {
    this.rootView = rootView;
    this.buttonInappLeft = buttonInappLeft;
    this.buttonInappMid = buttonInappMid;
    this.buttonInappRight = buttonInappRight;
    this.contentAdminHeader = contentAdminHeader;
    this.contentLayout = contentLayout;
    this.imageClose = imageClose;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and no attachment, for callers that add the root themselves.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BigInAppMessageWhiteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attachToParent is true the root is added with addView,
    // which needs parent to be non-null.
    View root = inflater.inflate(R.layout.big_in_app_message_white, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BigInAppMessageWhiteBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Six lookups run in a fixed order: left, mid, right, header, content, close. The first null
    // breaks out with id still set to that view's ID, so only the earliest missing view is
    // reported.
    missingId: {
      id = R.id.button_inapp_left;
      Button buttonInappLeft = ViewBindings.findChildViewById(rootView, id);
      if (buttonInappLeft == null) {
        break missingId;
      }

      id = R.id.button_inapp_mid;
      Button buttonInappMid = ViewBindings.findChildViewById(rootView, id);
      if (buttonInappMid == null) {
        break missingId;
      }

      id = R.id.button_inapp_right;
      Button buttonInappRight = ViewBindings.findChildViewById(rootView, id);
      if (buttonInappRight == null) {
        break missingId;
      }

      id = R.id.content_admin_header;
      // findChildViewById is generic, so the LinearLayout type comes from this assignment; a view
      // of another type with this ID fails the implicit cast with ClassCastException.
      LinearLayout contentAdminHeader = ViewBindings.findChildViewById(rootView, id);
      if (contentAdminHeader == null) {
        break missingId;
      }

      id = R.id.content_layout;
      LinearLayout contentLayout = ViewBindings.findChildViewById(rootView, id);
      if (contentLayout == null) {
        break missingId;
      }

      id = R.id.image_close;
      ImageView imageClose = ViewBindings.findChildViewById(rootView, id);
      if (imageClose == null) {
        break missingId;
      }

      // Reached only when all six lookups returned non-null; the cast requires the root to be a
      // RelativeLayout.
      return new BigInAppMessageWhiteBinding((RelativeLayout) rootView, buttonInappLeft, buttonInappMid, buttonInappRight, contentAdminHeader, contentLayout, imageClose);
    }
    // Resolved only on failure, to turn the numeric id into a resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // This is a NullPointerException, so callers that want to catch a missing view must catch that
    // type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
