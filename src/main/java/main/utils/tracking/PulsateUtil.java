package main.utils.tracking;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.obvora.external.pulsate.factory.PulsateFactory;
import com.obvora.external.pulsate.listener.IPulsateRequestListener;
import com.obvora.external.pulsate.listener.IPulsateUnreadCountUpdateListener;
import com.obvora.external.pulsate.listener.IPulsateValueListener;
import com.obvora.external.pulsate.manager.IPulsateManager;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItem;
import com.obvora.internal.data.network.entities.response.inbox.cards.PulsateInboxItemCard;
import com.obvora.internal.messaging.inbox.feed.model.PulsateFeedState;

import io.reactivex.Observable;
import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.LinkedList;

import main.API;
import main.CallingCardApplication;
import main.ContactUtils;
import main.R;
import main.Settings;
import main.activities.CustomerSupportActivity;

public class PulsateUtil implements IPulsateUnreadCountUpdateListener {

    public interface IconBadgeChangeListener {
        void onIconBadgeStateChanged();
    }

    private LinkedList<IconBadgeChangeListener> iconBadgeChangeListeners = new LinkedList<>();

    private static PulsateUtil instance;

    public static PulsateUtil getInstance() {
        if (instance == null)
            instance = new PulsateUtil();

        return instance;
    }

    public void forceSync() {
        getPulsate().forceAttributeSync();
    }

    public IPulsateManager getPulsate() {
        return PulsateFactory.getInstance();
    }

    private PulsateUtil() {
    }

    public void addListener(IconBadgeChangeListener iconBadgeChangeListener) {
        iconBadgeChangeListeners.add(iconBadgeChangeListener);
    }

    public void removeListener(IconBadgeChangeListener iconBadgeChangeListener) {
        iconBadgeChangeListeners.remove(iconBadgeChangeListener);
    }

    private void notifyListeners() {
        for (IconBadgeChangeListener i : iconBadgeChangeListeners) {
            try {
                if (i != null)
                    i.onIconBadgeStateChanged();
            } catch (Exception ignore) {

            }
        }
    }

    public Observable<ArrayList<PulsateInboxItemCard>> getFeed() {
        return Observable.create(subscriber -> getPulsate().getFeed(1, new IPulsateValueListener<PulsateFeedState>() {
            @Override
            public void onSuccess(PulsateFeedState pulsateFeedState) {
                ArrayList<PulsateInboxItemCard> items = new ArrayList<PulsateInboxItemCard>();

                for (PulsateInboxItem i : pulsateFeedState.mInboxItems) {
                    if (i instanceof PulsateInboxItemCard) {
                        items.add(((PulsateInboxItemCard) i));
                    }
                }
                subscriber.onNext(items);
                subscriber.onComplete();
            }

            @Override
            public void onError(Throwable throwable) {
                subscriber.onError(throwable);
            }
        }));
    }

    public void startPulsateSession() {
        getPulsate().startPulsateSession(new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                getPulsate().useInitialsForUserAvatar(false);
            }

            @Override
            public void onError(Throwable throwable) {
            }
        });
    }

    public void startPulsateSessionForAlias(Context context, boolean force) {
        getPulsate().setNewThreadButtonEnabled(false);
        String cli = Settings.getCLI().replace("+", "");
        String plusCli = Settings.getCLI();
        getPulsate().startPulsateSessionForAlias(cli, new IPulsateRequestListener() {
            @Override
            public void onSucess() {
                try {
                    getPulsate().updateFirstName(cli);
                    getPulsate().useInitialsForUserAvatar(false);
                    getPulsate().setUnreadCountUpdateListener(PulsateUtil.this);
                    getPulsate().updatePhoneNumber(plusCli);
                    getPulsate().updateEmail(Settings.getEmailAddress());
                    MasterTracker.getInstance().attrPhoneNumber(Settings.getCLI());
                    MasterTracker.getInstance().attrPhoneNumberStored(true);
                    MasterTracker.getInstance().attrEmail(Settings.getEmailAddress());


                    MasterTracker.getInstance().attrCurrency(Settings.getVarientCurrencyCode());
                    MasterTracker.getInstance().attrProductVariant(Settings.getVarientClientIdVersion());
                    MasterTracker.getInstance().attrISOCountryCode(Settings.getVarientCountryCode());

                    Single.fromCallable(() ->
                            API.getUserSettings(Settings.getRegistrationId(), Settings.getCLI(), CallingCardApplication.appVersion())
                    )
                            .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                            .subscribe((response, throwable) -> {
                                if (response != null) {
                                    Log.e("resp", response.toString());
                                }

                            });


                    Settings.saveVersionCode(context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
                } catch (Exception e) {
                }
            }

            @Override
            public void onError(Throwable throwable) {
                Log.e("sdf", "sdf");


            }
        });
    }


    private void setFeedButton(Context context) {
        getPulsate().setOnInboxRightButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new CustomerSupportActivity.IntentBuilder(context).withTitle(context.getString(R.string.help)).build();
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(intent);
            }
        });
    }


    public static String
            SETTINGS_PULSATE_NOTIF_COUNT = "SETTINGS_PULSATE_NOTIF_COUNT";

    public void pulsatePushNotifications(boolean hasPermissions) {
        getPulsate().setPushNotificationEnabled(hasPermissions);
    }

    public static String SETTINGS_PULSATE_SHOW_BADGE = "SETTINGS_PULSATE_SHOW_BADGE";

    @Override
    public void onUnreadCountUpdate(int i) {

        int currentCount = Settings.getInt(SETTINGS_PULSATE_NOTIF_COUNT);

        if (i < currentCount) {
            //Badge hidden
            Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, false);
            Settings.setInt(SETTINGS_PULSATE_NOTIF_COUNT, i);

        } else if (i > currentCount) {

            //Badge should be shown
            Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, true);
            Settings.setInt(SETTINGS_PULSATE_NOTIF_COUNT, i);
        }

        notifyListeners();
    }


    public void startFeed() {
        Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, false);
        notifyListeners();

        getPulsate().showFeed();
    }

    public void startFeedAt(PulsateInboxItemCard pulsateInboxItemCard) {
        Settings.setBoolean(SETTINGS_PULSATE_SHOW_BADGE, false);
        notifyListeners();

        getPulsate().handleFeedClick(pulsateInboxItemCard, 2);
    }

    public boolean hasNew() {
        return Settings.getBoolean(SETTINGS_PULSATE_SHOW_BADGE);
    }


    private void event(String e) {
        getPulsate().createEvent(e);
    }

    public static String EVENT_CALL_SUCCESS = "call_success";

    public void eventCallSuccess() {
        event(EVENT_CALL_SUCCESS);
    }

    public static String EVENT_CALL_SUCCESS_DEST = "call_success_";

    public void eventCallSuccessDest(String e, Context context) {
        String dest = ContactUtils.getCountryCodeForCli(context, e);
        event(EVENT_CALL_SUCCESS_DEST + dest);
    }

    public static String EVENT_PURCHASED_BUNDLE = "purchased_bundle";

    public void eventPurchasedBundle() {
        event(EVENT_PURCHASED_BUNDLE);
    }

    public static String EVENT_CALL_FAIL = "call_fail";

    public void eventCallFail() {
        event(EVENT_CALL_FAIL);
    }

    public static String REFER_FIREND_SUCCESS = "refer_friend_success";

    public void eventReferFriendSuccess() {
        event(REFER_FIREND_SUCCESS);
    }

    public static String EVENT_FREE_CREDIT_SUCCESS = "free_credit_success";

    public void eventFreeCreditSuccess() {
        event(EVENT_FREE_CREDIT_SUCCESS);
    }

    public static String EVENT_AIRTIME_TOPUP_SUCCESS = "airtime_topup_success";

    public void eventAirtimeTopUpSuccess() {
        event(EVENT_AIRTIME_TOPUP_SUCCESS);
    }

    public static String EVENT_SHARE_CREDIT_SUCCESS = "share_credit_success";

    public void eventShareCreditSuccess() {
        event(EVENT_SHARE_CREDIT_SUCCESS);
    }

    public static String EVENT_AIRTIME_TOPUP_SUCCESS_DEST = "airtime_topup_success_";

    public void eventAirtimeTopUpSuccessDest(String e, Context context) {
        String dest = ContactUtils.getCountryCodeForCli(context, e);
        event(EVENT_AIRTIME_TOPUP_SUCCESS_DEST + dest);
    }

    public static String EVENT_SEND_SMS_SUCCESS = "send_sms_success";

    public void eventSendSmsSuccess() {
        event(EVENT_SEND_SMS_SUCCESS);
    }


    public static String EVENT_SEND_SMS_SUCCESS_DEST = "send_sms_success_";

    public void eventSendSmsSuccess(String e, Context context) {
        String dest = ContactUtils.getCountryCodeForCli(context, e);
        event(EVENT_SEND_SMS_SUCCESS_DEST + dest);
    }

    public static String EVENT_TOPUP_SUCCESS = "topup";

    public void eventTopupSuccess() {
        event(EVENT_TOPUP_SUCCESS);
    }

    public static String EVENT_REGISTER = "register";

    public void eventRegister() {
        event(EVENT_REGISTER);
    }

    public static String EVENT_TOPUP_SUCCESS_ONLINE = "topup_online";

    public void eventTopupSuccessOnline() {
        event(EVENT_TOPUP_SUCCESS_ONLINE);
    }

    public static String EVENT_TOPUP_SUCCESS_VOUCHER = "topup_voucher";

    public void eventTopupSuccessVoucher() {
        event(EVENT_TOPUP_SUCCESS_VOUCHER);
    }

    public static String EVENT_TOPUP_SUCCESS_IVR = "topup_ivr";

    public void eventTopupSuccessIVR() {
        event(EVENT_TOPUP_SUCCESS_IVR);
    }

    public static String EVENT_TOPUP_SUCCESS_BARCODE = "topup_barcode";

    public void eventTopupSuccessBarcode() {
        event(EVENT_TOPUP_SUCCESS_BARCODE);
    }

    private void attr(String type, String value) {
        getPulsate().createAttribute(type, value);
    }

    private void attr(String type, int value) {
        getPulsate().createAttribute(type, value);
    }

    private void attr(String type, float value) {
        getPulsate().createAttribute(type, value);
    }

    private void attr(String type, boolean value) {
        getPulsate().createAttribute(type, value);
    }

    private void attr(String type, Date value) {
        getPulsate().createAttribute(type, value);
    }

    public static String ATTR_CALL_TYPE = "call_type";

    public void attrCallType(String callType) {
        attr(ATTR_CALL_TYPE, callType);
    }

    public static String ATTR_PHONE_NUMBER = "phone_number";

    public void attrPhoneNumber(String phoneNumber) {
        attr(ATTR_PHONE_NUMBER, phoneNumber.replace("+", ""));
    }

    public static String ATTR_AUTO_TOPUP = "auto_topup";

    public void attrAutoTopup(boolean autoTopup) {
        attr(ATTR_AUTO_TOPUP, autoTopup);
    }

    public static String ATTR_ISO_COUNTRY_CODE = "iso_country_code";

    public void attrIsoCountryCode(String isoCountryCode) {
        attr(ATTR_ISO_COUNTRY_CODE, isoCountryCode);
    }

    // Parses an "MMYY" string into the first day of that month
    private static Date stringToDate(String d) {
        String month = d.substring(0, 2);
        String year = d.substring(2, 4);

        GregorianCalendar calendar = new GregorianCalendar(
                Integer.parseInt("20" + year),
                Integer.parseInt(month) - 1,
                1
        );

        return calendar.getTime();
    }

    public static String ATTR_MARKETING_OPTIN = "marketing_optin";

    public void attrMarketingOptin(boolean marketingOptin) {
        attr(ATTR_MARKETING_OPTIN, marketingOptin);
    }

    public static String ATTR_FAILED_CALL_X3 = "failed_call_x3";

    public void attrFailedCallX3(boolean reset) {
        if (reset) {
            Settings.setInt(ATTR_FAILED_CALL_X3, 0);
            attr(ATTR_FAILED_CALL_X3, false);
        } else {
            Settings.setInt(ATTR_FAILED_CALL_X3, Settings.getInt(ATTR_FAILED_CALL_X3) + 1);
            if (Settings.getInt(ATTR_FAILED_CALL_X3) >= 3) {
                attr(ATTR_FAILED_CALL_X3, true);
            }

        }
    }


    public static String ATTR_ACCOUNT_BALANCE = "account_balance";

    public void attrAccountBalance(float f) {
        attr(ATTR_ACCOUNT_BALANCE, f);
    }

    public static String ATTR_CURRENCY = "currency";

    public void attrCurrency(String currency) {
        attr(ATTR_CURRENCY, currency);
    }

    public static String ATTR_EMAIL = "user_email";

    public void attrEmail(String email) {
        attr(ATTR_EMAIL, email);
    }

    public static String ATTR_PRODUCT_VARIANT = "product_variant";

    public void attrProductVariant(String productVariant) {
        attr(ATTR_PRODUCT_VARIANT, productVariant);
    }

    public static String ATTR_CALL_MADE = "call_made";

    public void attrCallMade() {
        attr(ATTR_CALL_MADE, true);
    }

    public static String ATTR_TOPPED_UP = "topped_up";

    public void attrToppedUp(boolean toppedUp) {
        if (Settings.getBoolean(ATTR_TOPPED_UP)) return;
        if (toppedUp)
            attr(ATTR_TOPPED_UP, true);
        Settings.setBoolean(ATTR_TOPPED_UP, true);
    }

    public static String ATTR_PHONE_NUMBER_STORED = "phone_number_stored";

    public void attrPhoneNumberStored(boolean phoneNumberStored) {
        if (Settings.getBoolean(ATTR_PHONE_NUMBER_STORED)) return;
        if (phoneNumberStored)
            attr(ATTR_PHONE_NUMBER_STORED, true);
        Settings.setBoolean(ATTR_PHONE_NUMBER_STORED, true);
    }
}
