package main.activities;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;

import main.CallingCardApplication;
import main.R;
import main.utils.PermissionUtils;

/**
 * Help screen. An int resource extra can replace the default title.
 */
public class CustomerSupportActivity extends BaseActivity {
  /**
   * Called when the activity is first created.
   */
  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.customer_support_activity);

    /*
     * if this activity was called with extras i.e. the title binding is changed otherwise it stay
     * same
     */

    if (getIntent().getExtras() != null) {

      /*
       * check if the title value was already set and avoid passing Default title
       */

      if (getIntent().getIntExtra("actionBarTitle", -1) != -1) {
        setActionBar(getIntent().getIntExtra("actionBarTitle", -1), R.string.help, true, -1);
      } else {
        setActionBar(R.string.help, R.string.help, true, -1);
      }
    } else {
      setActionBar(R.string.help, R.string.help, true, -1);
    }
  }

  @Override public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      // Home finishes the screen, then control still reaches super.
      case android.R.id.home:
        finish();
    }
    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
      @NonNull int[] grantResults) {
    // PERMISSION_REQUEST_CODE is the request code for the call permission. A grant retries the
    // pending call, and a denial goes to PermissionUtils.
    switch (requestCode) {
      // call permission request
      case PermissionUtils.PERMISSION_REQUEST_CODE: {
        // If request is cancelled, the result arrays are empty.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
          // call permission granted
          CallingCardApplication.from(this).retryCallAfterPermissionRequest(this);
        } else {
          PermissionUtils.parsePermissionDenial(this, android.Manifest.permission.CALL_PHONE, true);
        }
        break;
      }

      default:
        break;
    }
  }

  /**
   * Each method writes a fixed extra key, so a repeated call overwrites the earlier value.
   */
  public static class IntentBuilder {
    private Intent intent;

    public IntentBuilder(Context context) {
      intent = new Intent(context, CustomerSupportActivity.class);
    }

    public IntentBuilder withTitle(String title) {
      intent.putExtra("Title", title);
      return this;
    }

    public IntentBuilder withTitle(int titleId) {
      intent.putExtra("TitleId", titleId);
      return this;
    }

    /**
     * A non-null message wins, and the ID is stored only when the message is null.
     */
    public IntentBuilder withMessage(String message, int messageId) {
      if (message != null) {
        intent.putExtra("Message", message);
      } else {
        intent.putExtra("MessageId", messageId);
      }
      return this;
    }

    public IntentBuilder withMessage(int messageId) {
      intent.putExtra("MessageId", messageId);
      return this;
    }

    public IntentBuilder withErrorCode(int errorCode) {
      intent.putExtra("ErrorCode", errorCode);
      return this;
    }

    public IntentBuilder hideStatusBar(boolean hide) {
      intent.putExtra("hideStatusBar", hide);
      return this;
    }

    public IntentBuilder makeCall() {
      intent.putExtra("makeCall", true);
      return this;
    }

    public IntentBuilder sendEmail() {
      intent.putExtra("sendEmail", true);
      return this;
    }

    /**
     * Returns the same Intent each time, so later builder calls still change it.
     */
    public Intent build() {
      return intent;
    }
  }
}
