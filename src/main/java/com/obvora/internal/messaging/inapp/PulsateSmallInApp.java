/*
 * Shows a small in-app message as a Material transient bar, built from one of two layouts,
 * personal or corporate. A make method inflates the chosen layout, wires a content animation
 * callback and moves the bar to the top when asked. The returned bar is then filled through
 * chained setters, which write only into the layout it was built with. Only a "top" position gets
 * the custom slide from ContentViewCallback, and a click on the message runs the caller's listener
 * and then dismisses the bar.
 */
package com.obvora.internal.messaging.inapp;

import android.app.Application;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.obvora.databinding.SmallInAppCorporateMessageBinding;
import com.obvora.databinding.SmallInAppPersonalMessageBinding;

public class PulsateSmallInApp extends BaseTransientBottomBar<PulsateSmallInApp> {

  private final Application mApplication;
  /**
   * Exactly one of the two bindings is set, by whichever constructor ran; the other stays null,
   * and every setter branches on which one is non-null.
   */
  private SmallInAppPersonalMessageBinding mPersonalBinding = null;
  private SmallInAppCorporateMessageBinding mCorporateBinding = null;

  private PulsateSmallInApp(Application application, @NonNull ViewGroup parent,
      @NonNull SmallInAppCorporateMessageBinding binding,
      @NonNull ContentViewCallback contentViewCallback) {
    super(parent, binding.getRoot(), contentViewCallback);
    mApplication = application;
    mCorporateBinding = binding;
  }

  private PulsateSmallInApp(Application application, @NonNull ViewGroup parent,
      @NonNull SmallInAppPersonalMessageBinding binding,
      @NonNull ContentViewCallback contentViewCallback) {
    super(parent, binding.getRoot(), contentViewCallback);
    mApplication = application;
    mPersonalBinding = binding;
  }

  /**
   * Position is compared with "top" using equals, so it must be non-null; any other value leaves
   * the bar where the parent lays it out and skips the custom animation.
   */
  @NonNull
  public static PulsateSmallInApp makePersonal(Application application, @NonNull ViewGroup parent,
      int duration, String position,
      BaseCallback<PulsateSmallInApp> callback) {
    SmallInAppPersonalMessageBinding binding = SmallInAppPersonalMessageBinding.inflate(
        LayoutInflater.from(parent.getContext()));
    final ContentViewCallback contentViewCallback = new ContentViewCallback(binding.getRoot(),
        position);
    PulsateSmallInApp pulsateSmallInApp = new PulsateSmallInApp(application, parent, binding,
        contentViewCallback);
    // Clearing padding here and setting a transparent background below let the inflated layout
    // alone define what the user sees, rather than the bar's own frame.
    pulsateSmallInApp.getView().setPadding(0, 0, 0, 0);
    pulsateSmallInApp.setDuration(duration);
    pulsateSmallInApp.addCallback(callback);
    pulsateSmallInApp.getView().setBackgroundColor(Color.parseColor("#00000000"));
    if (position.equals("top")) {
      // The params type depends on the parent the bar was attached to, so gravity is set through
      // Coordinator or Frame params, and the params are then reassigned so the view picks up the
      // change.
      ViewGroup.LayoutParams layoutParams = pulsateSmallInApp.getView().getLayoutParams();
      if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
        ((CoordinatorLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
      } else {
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
      }
      pulsateSmallInApp.getView().setLayoutParams(layoutParams);
    }

    return pulsateSmallInApp;
  }

  /**
   * Same steps as makePersonal, using the corporate layout.
   */
  @NonNull
  public static PulsateSmallInApp makeCorporate(Application application, @NonNull ViewGroup parent,
      int duration, String position,
      BaseCallback<PulsateSmallInApp> callback) {
    SmallInAppCorporateMessageBinding binding = SmallInAppCorporateMessageBinding.inflate(
        LayoutInflater.from(parent.getContext()));
    ContentViewCallback contentViewCallback = new ContentViewCallback(binding.getRoot(), position);
    PulsateSmallInApp pulsateSmallInApp = new PulsateSmallInApp(application, parent, binding,
        contentViewCallback);
    pulsateSmallInApp.getView().setPadding(0, 0, 0, 0);
    pulsateSmallInApp.setDuration(duration);
    pulsateSmallInApp.addCallback(callback);
    pulsateSmallInApp.getView().setBackgroundColor(Color.parseColor("#00000000"));
    if (position.equals("top")) {
      ViewGroup.LayoutParams layoutParams = pulsateSmallInApp.getView().getLayoutParams();
      if (layoutParams instanceof CoordinatorLayout.LayoutParams) {
        ((CoordinatorLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
      } else {
        ((FrameLayout.LayoutParams) layoutParams).gravity = Gravity.TOP;
      }
      pulsateSmallInApp.getView().setLayoutParams(layoutParams);
    }

    return pulsateSmallInApp;
  }

  /**
   * Corporate layouts have no admin title, so this does nothing for them.
   */
  public PulsateSmallInApp setAdminTitle(CharSequence text) {
    if (mPersonalBinding != null) {
      mPersonalBinding.textAdminTitle.setText(text);
    }
    return this;
  }

  public PulsateSmallInApp setMessage(CharSequence text) {
    if (mPersonalBinding != null) {
      mPersonalBinding.textMessage.setText(text);
    } else if (mCorporateBinding != null) {
      mCorporateBinding.textMessage.setText(text);
    }

    return this;
  }

  public PulsateSmallInApp setImage(String url) {
    if (mPersonalBinding != null) {
      // Personal avatars are loaded circle-cropped and corporate ones uncropped; both loads use
      // the application context, not an activity.
      Glide.with(mApplication).load(url).apply(RequestOptions.circleCropTransform())
          .into(mPersonalBinding.imageAvatar);
    } else if (mCorporateBinding != null) {
      Glide.with(mApplication).load(url).into(mCorporateBinding.imageAvatar);
    }

    return this;
  }

  public PulsateSmallInApp setAction(View.OnClickListener listener) {
    if (mPersonalBinding != null) {
      // The caller's listener runs before dismiss, so it still sees the bar on screen.
      mPersonalBinding.getRoot().setOnClickListener(view -> {
        listener.onClick(view);
        this.dismiss();
      });
    } else if (mCorporateBinding != null) {
      mCorporateBinding.getRoot().setOnClickListener(view -> {
        listener.onClick(view);
        this.dismiss();
      });
    }
    return this;
  }

  /**
   * Attaches to the same message root that carries the click action from setAction.
   */
  public PulsateSmallInApp setOnTouchListener(PulsateInAppSwipeListener listener) {
    if (mPersonalBinding != null) {
      mPersonalBinding.getRoot().setOnTouchListener(listener);
    } else if (mCorporateBinding != null) {
      mCorporateBinding.getRoot().setOnTouchListener(listener);
    }
    return this;
  }

  private static class ContentViewCallback implements com.google.android.material.snackbar.ContentViewCallback {
    private final View mView;
    private final String mPosition;

    public ContentViewCallback(View mView, String mPosition) {
      this.mView = mView;
      this.mPosition = mPosition;
    }

    /**
     * Only "top" bars animate here; for other positions both methods do nothing.
     */
    @Override
    public void animateContentIn(int delay, int duration) {
      if (mPosition.equals("top")) {
        // Starts twice the view's height above its resting place and slides down over twice the
        // given duration; for a height of 100 px and a duration of 250 ms, that is from -200 to 0
        // in 500 ms.
        mView.setTranslationY(-mView.getHeight() * 2);
        ViewCompat.animate(mView).translationY(0).setDuration(duration * 2)
            .setStartDelay(delay);
      }
    }

    @Override
    public void animateContentOut(int delay, int duration) {
      if (mPosition.equals("top")) {
        // Slides back to twice the height above over the plain duration, so leaving takes half as
        // long as entering.
        ViewCompat.animate(mView).translationY(-mView.getHeight() * 2).setDuration(duration)
            .setStartDelay(delay);
      }
    }
  }
}
