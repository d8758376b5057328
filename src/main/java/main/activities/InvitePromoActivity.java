/*
 * Presents the referral offer and sends an invite for the number passed in the preSelectedContact
 * extra, or, when none is passed, moves on to choosing several numbers. Continue stores the
 * checkbox under SHOW_INV_DESC_AGAIN_KEY and then invites; once true, onResume invites straight
 * away, and ContactInfoActivity reads the same key to bypass this screen. inviteRequested keeps
 * repeated resumes from sending twice and is cleared on failure so a later resume can retry.
 */
package main.activities;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import main.API;
import main.ContactUtils;
import main.MessageBox;
import main.R;
import main.Settings;

import org.json.JSONArray;

public class InvitePromoActivity extends BaseActivity {
  private TextView tv;
  private CheckBox cb;
  private Button btnContinue;
  /**
   * True from the moment a request starts; only the error path resets it, so after success no
   * further request is made.
   */
  private boolean inviteRequested;

  public static String SHOW_INV_DESC_AGAIN_KEY = "SHOW_INV_DESC_AGAIN_KEY";

  @Override public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    setContentView(R.layout.invite_promo_activity);

    setActionBar(R.string.invite_friends_earn_credit, 0, true, -1);

    String promoText = Settings.getReferralOfferText();
    tv = findViewById(R.id.txt_promo);
    cb = findViewById(R.id.cb_never_again);
    btnContinue = findViewById(R.id.btn_continue);
    tv.setText(promoText);

    btnContinue.setOnClickListener(v -> {
      hideThis(cb.isChecked());
      makeInvite();
    });
  }

  @Override protected void onResume() {
    super.onResume();
    // Runs on every resume, so with the flag set this screen forwards without waiting for input,
    // or sends the invite unless one is already under way.
    if (hideThis() && !inviteRequested) {
      makeInvite();
    }
  }

  public void makeInvite() {
    // Without a preselected number the user picks numbers on another screen and this one closes.
    if (getIntent().getStringExtra("preSelectedContact") != null) {
      inviteRequested = true;

      final String destination = ContactUtils.prepareNumber(this,
          getIntent().getStringExtra("preSelectedContact")).getPhoneNumberWithoutPlus();
      final JSONArray numbersToInvite = new JSONArray();

      if (!TextUtils.isEmpty(destination)) {
        numbersToInvite.put(destination.replaceAll("\\s", ""));
      }

      Single.fromCallable(() -> {
        return API.referFriend(Settings.getCLI(),
            numbersToInvite.toString(),
            Html.fromHtml(String.format("%s %s", Settings.getInviteMessage(),
                "<font color='#CC3439'>" + Settings.getInviteLink() + "</font>")).toString(),
            Settings.getRegistrationId());
      })
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread())
          .subscribe(result -> {
            new MessageBox(InvitePromoActivity.this)
                .withMessage(getString(R.string.refer_success))
                .setPositiveButton("OK", () -> {
                  finish();
                })
                .setCancelable(false)
                .show();
          }, error -> {
            inviteRequested = false;
            Log.e("InvitePromoActivity", "Referral request failed", error);
          });

    } else {
      startActivity(new Intent(this, SelectMultiplePhoneNumsActivity.class));
      finish();
    }
  }

  private boolean hideThis() {
    return Settings.getBoolean(SHOW_INV_DESC_AGAIN_KEY);
  }

  /**
   * Overload of the getter above: stores the checkbox state, so an unchecked box also writes
   * false.
   */
  private void hideThis(Boolean cbSelected) {
    Settings.setBoolean(SHOW_INV_DESC_AGAIN_KEY, cbSelected);
  }
}
