package com.obvora.internal.messaging.fcm;

import android.app.IntentService;
import android.content.Intent;

import com.obvora.internal.Pulsate;
import com.obvora.internal.util.PulsateCallToActionActivity;

import java.util.ArrayList;

/**
 * Runs a notification's quick action ("guid" = campaign, "d" = destination) without opening the
 * app first, through the same handling as any call to action.
 */
public class PulsateNotificationQuickReplyService extends IntentService {
    public PulsateNotificationQuickReplyService() {
        super("PulsateNotificationQuickReplyService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null) {
            return;
        }
        String destination = intent.getStringExtra("d");
        Intent action = PulsateCallToActionActivity.getIntent(PulsateCallToActionActivity.CTAOrigin.PUSH_NOTIFICATION,
                intent.getStringExtra("guid"), "0", destination, destination, new ArrayList<>());
        PulsateCallToActionActivity.handleCTAClick(null, Pulsate.mPulsateDaggerComponent.application(), action);
    }
}
