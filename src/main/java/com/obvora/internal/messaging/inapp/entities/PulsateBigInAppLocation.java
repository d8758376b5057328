/*
 * Shows a near full-screen popup asking the user to allow location, foreground or background, and
 * then requests the Android runtime permission. Each create method posts to the activity's content
 * view, inflates its layout hidden and opens a focusable popup sized from the display. Only after
 * one more post does it reveal the view and wire the opt-in and not-now buttons. Each outcome
 * reports once to the caller's listener: the buttons pass their own view after removing the
 * dismiss listener, and any other dismissal passes null. Opting in also enables location updates
 * through Pulsate's static component.
 */
package com.obvora.internal.messaging.inapp.entities;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.os.Build;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.app.ActivityCompat;

import com.obvora.databinding.BigInAppMessageBackgroundLocationBinding;
import com.obvora.databinding.BigInAppMessageLocationBinding;
import com.obvora.internal.Pulsate;
import com.obvora.internal.util.view.PulsateOnSingleClickListener;

public class PulsateBigInAppLocation {
  private final Activity mActivity;
  private final LayoutInflater mLayoutInflater;
  /**
   * Passed to requestPermissions so the activity can match the result in its permission callback.
   */
  private final int mRequestCode;

  public PulsateBigInAppLocation(Activity activity, int requestCode) {
    mActivity = activity;
    mRequestCode = requestCode;
    ViewGroup vg =
        (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
    // Built once from the content view's context and reused by both create methods.
    mLayoutInflater = LayoutInflater.from(vg.getContext());
  }

  public void createLocationPermissionInApp(PulsateOnSingleClickListener listener) {
    ViewGroup vg =
        (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
    // The posted block runs on the UI thread, so runOnUiThread inside it executes at once.
    vg.post(() -> mActivity.runOnUiThread(() -> {
      BigInAppMessageLocationBinding binding = BigInAppMessageLocationBinding.inflate(mLayoutInflater);
      // Stays invisible until the post below, so the buttons never show before their listeners are
      // set.
      binding.getRoot().setVisibility(View.INVISIBLE);
      Display display =  mActivity.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      // Full display width and 10 px short of its height, e.g. 1080 by 2390 on a 1080 by 2400
      // display; the true flag makes the popup focusable, so back dismisses it.
      PopupWindow popupWindow =
          new PopupWindow(binding.getRoot(), size.x,size.y - 10, true);
      popupWindow.showAtLocation(vg, Gravity.BOTTOM, 0, 0);
      // A dismissal other than opt-in or not-now, such as back, reports to the listener with a
      // null view; opt-in and not-now report their own view instead.
      popupWindow.setOnDismissListener(() -> listener.onSingleClick(null));

      binding.getRoot().post(() -> {
        binding.getRoot().setVisibility(View.VISIBLE);

        binding.btnOptIn.setOnClickListener(new PulsateOnSingleClickListener() {
          @Override
          public void onSingleClick(View view) {
            Pulsate.mPulsateDaggerComponent.pulsateManager()
                .setLocationUpdatesEnabled(true);
            // Removing the dismiss listener first keeps dismiss from also reporting null, so the
            // listener fires once, with the button view.
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            listener.onSingleClick(view);

            // On API 30 and up only fine location is asked for, and background access has its own
            // prompt in createBackgroundLocationPermissionInApp. On 29, fine and background are
            // requested together when fine is missing. Below 29, fine is requested without a prior
            // check.
            if (Build.VERSION.SDK_INT >= 30) {
              if (ActivityCompat.checkSelfPermission(mActivity,
                  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request the permission
                ActivityCompat.requestPermissions(mActivity,
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION}, mRequestCode);
              }
            } else if (Build.VERSION.SDK_INT >= 29) {
              if (ActivityCompat.checkSelfPermission(mActivity,
                  Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request the permission
                ActivityCompat.requestPermissions(mActivity,
                    new String[] {Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.ACCESS_BACKGROUND_LOCATION}, mRequestCode);
              }
            } else {
              ActivityCompat.requestPermissions(mActivity,
                  new String[] {
                      Manifest.permission.ACCESS_FINE_LOCATION}, mRequestCode);
            }
          }
        });

        binding.btnNotNow.setOnClickListener(new PulsateOnSingleClickListener() {
          @Override
          public void onSingleClick(View view) {
            // Same single report as opt-in, without enabling updates or asking for permissions.
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            listener.onSingleClick(view);
          }
        });
      });
    }));
  }

  /**
   * Same flow as the foreground prompt with the background layout; opt-in asks for background
   * location only on API 30 and up and asks for nothing below that, though it still enables
   * location updates.
   */
  public void createBackgroundLocationPermissionInApp(PulsateOnSingleClickListener listener) {
    ViewGroup vg =
        (ViewGroup) mActivity.getWindow().getDecorView().findViewById(android.R.id.content);
    vg.post(() -> mActivity.runOnUiThread(() -> {
      BigInAppMessageBackgroundLocationBinding binding =
          BigInAppMessageBackgroundLocationBinding.inflate(mLayoutInflater);
      binding.getRoot().setVisibility(View.INVISIBLE);
      Display display =  mActivity.getWindowManager().getDefaultDisplay();
      Point size = new Point();
      display.getSize(size);
      PopupWindow popupWindow =
          new PopupWindow(binding.getRoot(), size.x,size.y - 10, true);
      popupWindow.showAtLocation(vg, Gravity.BOTTOM, 0, 0);
      popupWindow.setOnDismissListener(() -> listener.onSingleClick(null));

      binding.getRoot().post(() -> {
        binding.getRoot().setVisibility(View.VISIBLE);

        binding.btnOptIn.setOnClickListener(new PulsateOnSingleClickListener() {
          @Override
          public void onSingleClick(View view) {
            Pulsate.mPulsateDaggerComponent.pulsateManager()
                .setLocationUpdatesEnabled(true);
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            listener.onSingleClick(view);

            if (Build.VERSION.SDK_INT >= 30) {
              if (ActivityCompat.checkSelfPermission(mActivity,
                  Manifest.permission.ACCESS_BACKGROUND_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request the permission
                ActivityCompat.requestPermissions(mActivity,
                    new String[] {Manifest.permission.ACCESS_BACKGROUND_LOCATION}, mRequestCode);
              }
            }
          }
        });

        binding.btnNotNow.setOnClickListener(new PulsateOnSingleClickListener() {
          @Override
          public void onSingleClick(View view) {
            popupWindow.setOnDismissListener(null);
            popupWindow.dismiss();
            listener.onSingleClick(view);
          }
        });
      });
    }));
  }
}
