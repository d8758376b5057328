/*
 * Lets the user edit an invitation message for one number and hands the text, with the app link
 * appended, to ReferFriendTask. The editable length is capped so message, one space and the link
 * together fit in 160 characters, and a counter shows how many remain. startInviteActivity is the
 * entry point that puts the number in the inviteCLI extra.
 */
package main.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import main.R;
import main.Settings;
import main.tasks.ReferFriendTask;
import main.widgets.CallingCardTextView;

public class InviteToTescoActivity extends BaseActivity {

  /*
   * can't be more than 160
   */
  private final int SMS_SIZE_LIMIT = 160;

  /**
   * The contact number to whom the invitation is sent
   */
  private String inviteCLI;

  /**
   * Composed message is stored here
   */
  private EditText inviteMessage;

  /**
   * The app download link that we show in the invitation message
   */
  private TextView getThisApp;

  /**
   * The referral offer text
   */
  private TextView invitePromoText;

  /**
   * Sends the invitation
   */
  private Button inviteButton;

  /**
   * Extra key shared by startInviteActivity and onCreate.
   */
  private static String INV_CLI = "inviteCLI";

  private CallingCardTextView counter;

  /**
   * Replaced in initViews once the invite link length is known.
   */
  int messageLimitWithInviteLink = SMS_SIZE_LIMIT;

  @Override protected void onCreate(Bundle bundle) {
    super.onCreate(bundle);
    setContentView(R.layout.invite_screen);
    if (getIntent() != null && getIntent().hasExtra(INV_CLI)) {
      inviteCLI = getIntent().getStringExtra(INV_CLI);
    }
    initViews();
    setActionBar(R.string.invite, 0, true, -1);
  }

  private void initViews() {
    inviteMessage = (EditText) findViewById(R.id.inviteMessage);
    getThisApp = (TextView) findViewById(R.id.getThisApp);
    inviteButton = (Button) findViewById(R.id.inviteButton);
    counter = (CallingCardTextView) findViewById(R.id.counter);

    getThisApp.setText(
        String.format("%s\n%s", getString(R.string.invite_info_link_title), Settings.getInviteLink())
    );

    // The extra 1 is the space sendSMS puts before the link: with a 30-character link the message
    // may hold 160 - 31 = 129 characters.
    messageLimitWithInviteLink = SMS_SIZE_LIMIT - (Settings.getInviteLink().length() + 1);

    inviteMessage.addTextChangedListener(new TextWatcher() {

      @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
      }

      @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {
      }

      @Override public void afterTextChanged(Editable s) {
        // Shows the remaining characters; the length filter keeps typed text from pushing this
        // below zero.
        counter.setText("" + (messageLimitWithInviteLink - s.toString().length()));
      }
    });

    InputFilter[] filterArray = new InputFilter[1];
    filterArray[0] = new InputFilter.LengthFilter(messageLimitWithInviteLink);
    // The filter is set before the stored message is loaded, so a stored message longer than the
    // limit is cut to fit, and the watcher already updates the counter for it.
    inviteMessage.setFilters(filterArray);
    inviteMessage.setText(Settings.getInviteMessage());
    // Puts the cursor at the end of the loaded text.
    inviteMessage.setSelection(inviteMessage.getText().toString().length());

    invitePromoText = (TextView) findViewById(R.id.invitePromoText);

    // The stored offer text can be the literal string "null", which is skipped as well as a real
    // null.
    if (Settings.getReferralOfferText() != null && !Settings.getReferralOfferText()
        .equalsIgnoreCase("null")) {
      invitePromoText.setText(Settings.getReferralOfferText());
    }

    inviteButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View view) {
        sendSMS();
      }
    });
  }

  private void sendSMS() {
    // Message, one space and link, matching the length budget worked out in initViews.
    new ReferFriendTask(this, inviteMessage.getText().toString() +" "+ Settings.getInviteLink(), inviteCLI).execute();
  }

  @Override protected void onResume() {
    super.onResume();
    // Plays the slide-up animation on every resume.
    overridePendingTransition(R.anim.slideup, R.anim.nothing);
  }

  @Override public void onBackPressed() {
    finish();
    // Runs after finish so the slide-down replaces the default exit animation.
    overridePendingTransition(0, R.anim.slidedown);
  }

  public static void startInviteActivity(Context context, String destination) {
    Intent intent = new Intent(context, InviteToTescoActivity.class);
    intent.putExtra(INV_CLI, destination);
    context.startActivity(intent);
  }
}
