/*
 * Single entry point that passes app events on to the analytics helpers: PulsateUtil for most
 * events, AdjustHelper for registration and top-up, and FirebaseUtil for registration, top-up and
 * call success. It also remembers which top-up method was last picked in the top-up dialog. When
 * checkAndUpdateTopup sees the balance rise, it reports a method-specific top-up event and then
 * forgets the choice. The lifecycle hooks forward pause and resume to Adjust, with a Pulsate sync
 * on pause.
 */
package main.utils.tracking;

import android.content.Context;

import main.Settings;

public class MasterTracker {

    private static MasterTracker masterTrackerInstance;

    /**
     * -1 means no method is recorded; 0 is online, 1 voucher, 2 IVR and 3 barcode, as set by
     * TopupUtils. eventTopUp sets it back to -1.
     */
    private int lastTopUpType = -1;

    public static MasterTracker getInstance() {
        if (masterTrackerInstance == null) {
            masterTrackerInstance = new MasterTracker();
        }
        return masterTrackerInstance;
    }


    public void setLastTopUpType(int type) {
        lastTopUpType = type;
    }


    // Lifecycle ----------------------------------------------------------------------------------------------------------------------

    public void onPause() {
        // Forces a Pulsate sync before Adjust is paused.
        PulsateUtil.getInstance().forceSync();
        AdjustHelper.onPause();
    }

    public void onResume() {
        AdjustHelper.onResume();
    }


    // Events -------------------------------------------------------------------------------------------------------------------------

    public void eventCallSuccess(String destination, Context mContext) {

        // Pulsate
        PulsateUtil.getInstance().eventCallSuccess();
        // Sends both a plain and a destination-specific Pulsate event, then logs to Firebase and
        // marks the call-made attribute; Adjust is not told.
        PulsateUtil.getInstance().eventCallSuccessDest(destination, mContext);

        // Firebase
        FirebaseUtil.getInstance(mContext).eventCallSuccess();

        // Attributes
        getInstance().attrCallMade();

    }


    public void eventCallFail(String destination) {
        PulsateUtil.getInstance().eventCallFail();
    }

    public void eventReferFriendSuccess() {
        // Pulsate
        PulsateUtil.getInstance().eventReferFriendSuccess();
        // no adjust tracking for this
    }

    public void eventFreeCreditSuccess() {
        // Pulsate
        PulsateUtil.getInstance().eventFreeCreditSuccess();
        // no adjust tracking for this
    }

    public void eventShareCreditSuccess() {
        // Pulsate
        PulsateUtil.getInstance().eventShareCreditSuccess();
        // no adjust tracking for this
    }

    public void eventAirtimeTopUpSuccess(String destination, Context mContext) {
        // Pulsate
        PulsateUtil.getInstance().eventAirtimeTopUpSuccess();
        PulsateUtil.getInstance().eventAirtimeTopUpSuccessDest(destination, mContext);
        // no adjust tracking for this
    }

    public void eventSendSmsSuccess(String destination, Context mContext) {
        // Pulsate
        PulsateUtil.getInstance().eventSendSmsSuccess();
        PulsateUtil.getInstance().eventSendSmsSuccess(destination, mContext);
        // no adjust tracking for this
    }


    /**
     * Spots a top-up by comparing the new usable credit with the balance saved under the
     * PulsateUtil.EVENT_TOPUP_SUCCESS key. Example: saved 5.0 and new 7.5 give a rise of 2.5,
     * which is at least 2.0, so eventTopUp fires; a rise of 1.5, or any fall, fires nothing. The
     * new balance is always saved afterwards, as a float.
     */
    public void checkAndUpdateTopup(Double totalUsableCredit, Context mContext) {
        // if the new balance is 2 greater than the last balance then it was a topup
        Double storedBalance = Double.valueOf(Settings.getFloat(PulsateUtil.EVENT_TOPUP_SUCCESS, Float.MIN_VALUE));
        Double mBalance = storedBalance;
        // Float.MIN_VALUE marks that no balance is saved yet. The boxed Double is unboxed for a
        // numeric comparison, so on the first call the difference is 0 and only the balance is
        // stored.
        if (storedBalance == Float.MIN_VALUE) {
            mBalance = totalUsableCredit;
        }
        if (totalUsableCredit - mBalance >= 2.0) {
            eventTopUp(mContext);
        }
        Settings.setFloat(PulsateUtil.EVENT_TOPUP_SUCCESS, totalUsableCredit.floatValue());
    }


    /**
     * Sends the general top-up event to Adjust, Firebase and Pulsate and sets the topped-up
     * attribute, then adds a Pulsate event for the recorded method, if there is one.
     */
    public void eventTopUp(Context mContext) {
        // Adjust
        AdjustHelper.trackEvent(AdjustHelper.ADJUST_TOKEN_TOPUP);

        // Firebase
        FirebaseUtil.getInstance(mContext).eventTopup();

        // Pulsate
        PulsateUtil.getInstance().eventTopupSuccess();
        attrToppedUp(true);

        switch (lastTopUpType) {
            case -1:
                // unknown
                break;
            case 0:
                eventTopUpOnline();
                break;
            case 1:
                eventTopUpVoucher();
                break;
            case 2:
                eventTopUpIVR();
                break;
            case 3:
                eventTopUpBarcode();
                break;
        }
        // Setting it back to -1 stops a later balance rise from being tied to the same dialog
        // choice.
        lastTopUpType = -1;
    }

    public void eventTopUpOnline() {
        PulsateUtil.getInstance().eventTopupSuccessOnline();
    }

    public void eventTopUpVoucher() {
        PulsateUtil.getInstance().eventTopupSuccessVoucher();
    }

    public void eventTopUpBarcode() {
        PulsateUtil.getInstance().eventTopupSuccessBarcode();
    }

    public void eventTopUpIVR() {
        PulsateUtil.getInstance().eventTopupSuccessIVR();
    }

    public void eventPurchasedBundle() {
        PulsateUtil.getInstance().eventPurchasedBundle();
    }


    /**
     * Registration goes to all three trackers, and through AdjustHelper it also carries the CLI
     * and PAN.
     */
    public void eventRegister(Context mContext) {

        // pulsate
        PulsateUtil.getInstance().eventRegister();

        // Adjust
        AdjustHelper.trackEvent(AdjustHelper.ADJUST_TOKEN_REGISTER);

        // firebase
        FirebaseUtil.getInstance(mContext).eventRegister();
    }


    // Attributes ---------------------------------------------------------------------------------------------------------------------

    public void attrPhoneNumber(String number) {
        PulsateUtil.getInstance().attrPhoneNumber(number);
    }

    public void attrEmail(String email) {
        PulsateUtil.getInstance().attrEmail(email);
    }

    public void attrPhoneNumberStored(boolean inNativeDialer) {
        PulsateUtil.getInstance().attrPhoneNumberStored(inNativeDialer);
    }

    public void attrCallMade() {
        PulsateUtil.getInstance().attrCallMade();
    }

    public void attrCallFailedX3(boolean reset) {
        PulsateUtil.getInstance().attrFailedCallX3(reset);
    }

    public void attrAccountBalance(float balance) {
        PulsateUtil.getInstance().attrAccountBalance(balance);
    }

    public void attrToppedUp(boolean toppedUp) {
        PulsateUtil.getInstance().attrToppedUp(toppedUp);
    }


    public void attrCallType(String callType) {
        PulsateUtil.getInstance().attrCallType(callType);
    }

    public void attrCurrency(String currency) {
        PulsateUtil.getInstance().attrCurrency(currency);
    }

    public void attrProductVariant(String variant) {
        PulsateUtil.getInstance().attrProductVariant(variant);
    }

    public void attrISOCountryCode(String country) {
        PulsateUtil.getInstance().attrIsoCountryCode(country);
    }


}
