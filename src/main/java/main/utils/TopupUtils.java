/*
 * Lets the user pick a way to add credit and then starts it. showTopupDialog builds a list dialog
 * from the flag bits set in the variant's top-up option mask. A tap records a numeric method code
 * in MasterTracker and calls one of the do*Topup methods, so a later balance rise can be tied to
 * that choice. Each do*Topup method first stores its TOPUP_TYPE_* string as the last choice, then
 * opens a browser, places a VoIP or PSTN call, or starts an activity.
 */
package main.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;

import main.CallingCardApplication;
import main.R;
import main.Settings;
import main.activities.BarcodeActivity;
import main.activities.MainActivity;
import main.activities.VoucherTopupActivity;
import main.enums.CallFrom;
import main.enums.CallType;
import main.objects.PstnCallDetails;
import main.utils.tracking.MasterTracker;

public class TopupUtils {

    /**
     * Holds the last dialog built by showTopupDialog. The click listener reads it to close the
     * dialog before routing, and the next showTopupDialog call dismisses it and drops it first.
     */
    private static AlertDialog addCreditAlert;

    /**
     * String codes passed to Settings.setLastTopupChoice by the matching do*Topup method.
     */
    public static String TOPUP_TYPE_ONLINE = "online";
    public static String TOPUP_TYPE_VOUCHER = "voucher";
    public static String TOPUP_TYPE_BARCODE = "barcode";
    public static String TOPUP_TYPE_IVR = "ivr";


    public static void showTopupDialog(final Activity mContext) {

        // Closing a dialog that is still open keeps at most one top-up chooser on screen.
        if (addCreditAlert != null) {
            if (addCreditAlert.isShowing()) {
                addCreditAlert.dismiss();
            }
            addCreditAlert = null;
        }

        // Rows are added in a fixed order (phone, online, code, barcode), and the click index maps
        // back into this list, so the row order and the routing stay in step. Example: a mask of
        // 12 (8 + 4) gives two rows, phone at index 0 and online at index 1, while a mask of 0
        // gives a dialog with no rows.
        final LinkedList<TopupTypeObject> items = new LinkedList<TopupTypeObject>();

        // Each check keeps a row only when its own flag bit is set in the mask, and the mask is
        // read again from Settings for each check.
        if ((Settings.getVarientTopupOptionsInt() & TopupTypeObject.AC_PHONE) == TopupTypeObject.AC_PHONE) {
            items.add(new TopupTypeObject(TopupTypeObject.AC_PHONE, mContext.getString(R.string.topup_type_phone), mContext.getString(R.string.topup_subtext_phone), R.drawable.recents_icon_phone_out_paid));
        }
        if ((Settings.getVarientTopupOptionsInt() & TopupTypeObject.AC_ONLINE) == TopupTypeObject.AC_ONLINE) {
            items.add(new TopupTypeObject(TopupTypeObject.AC_ONLINE, mContext.getString(R.string.topup_type_online), mContext.getString(R.string.topup_subtext_online), R.drawable.creditcard_icon_paid));
        }
        if ((Settings.getVarientTopupOptionsInt() & TopupTypeObject.AC_PIN) == TopupTypeObject.AC_PIN) {
            items.add(new TopupTypeObject(TopupTypeObject.AC_PIN, mContext.getString(R.string.topup_type_code), mContext.getString(R.string.topup_subtext_code), R.drawable.voucher_icon_paid));
        }
        if ((Settings.getVarientTopupOptionsInt() & TopupTypeObject.AC_BAR) == TopupTypeObject.AC_BAR) {
            items.add(new TopupTypeObject(TopupTypeObject.AC_BAR, mContext.getString(R.string.topup_type_bar), mContext.getString(R.string.topup_subtext_bar), R.drawable.barcode_icon));
        }

        AlertDialog.Builder addCreditBuilder = new AlertDialog.Builder(mContext);


        // The adapter is given the row layout and title id, but getView fills the title, subtitle
        // and icon of each row itself from the items list.
        addCreditBuilder.setAdapter(new ArrayAdapter<TopupTypeObject>(mContext, R.layout.topup_alert_row, R.id.title, items) {

            public View getView(int position, View convertView, ViewGroup parent) {
                // Reuses a recycled row when the list passes one in, and inflates a new row only
                // when none is given.
                if (convertView == null) {
                    LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
                    convertView = inflater.inflate(R.layout.topup_alert_row, null);
                }

                TextView mTitle = (TextView) convertView.findViewById(R.id.title);
                TextView mSubTitle = (TextView) convertView.findViewById(R.id.subTitle);
                ImageView phoneIcon = (ImageView) convertView.findViewById(R.id.phoneIcon);

                mTitle.setText(items.get(position).getName());
                mSubTitle.setText(items.get(position).getText());
                phoneIcon.setImageResource(items.get(position).getImgRes());

                return convertView;
            }

            @Override
            public int getCount() {
                return items.size();
            }
        }, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int item) {
                // The Settings flag is set before any top-up path starts, whichever row was
                // tapped.
                Settings.setLoginForBalanceUpdate(true);
                if (addCreditAlert != null) {
                    addCreditAlert.dismiss();
                }
                TopupTypeObject selectedType = items.get(item);

                // The numbers passed to setLastTopUpType are the codes MasterTracker.eventTopUp
                // switches on: 0 online, 1 voucher, 2 IVR, 3 barcode.
                if (selectedType.getType() == TopupTypeObject.AC_PHONE) {
                    MasterTracker.getInstance().setLastTopUpType(2);
                    doIvrTopup(mContext);
                } else if (selectedType.getType() == TopupTypeObject.AC_ONLINE) {
                    MasterTracker.getInstance().setLastTopUpType(0);
                    doOnlineTopup(mContext);
                } else if (selectedType.getType() == TopupTypeObject.AC_PIN) {
                    MasterTracker.getInstance().setLastTopUpType(1);
                    doVoucherTopup(mContext);
                } else if (selectedType.getType() == TopupTypeObject.AC_BAR) {
                    MasterTracker.getInstance().setLastTopUpType(3);
                    doBarcodeTopup(mContext);
                }
            }
        });

        // The list is read from the created dialog and styled with a one-pixel gray divider and no
        // footer divider before the dialog is shown.
        addCreditAlert = addCreditBuilder.create();
        ListView lv = addCreditAlert.getListView();
        lv.setDivider(new ColorDrawable(Color.GRAY));
        lv.setDividerHeight(1);
        lv.setFooterDividersEnabled(false);
        lv.setOverscrollFooter(new ColorDrawable(Color.TRANSPARENT));

        addCreditAlert.show();
    }

    public static void doOnlineTopup(final Activity mContext) {

        Settings.setLastTopupChoice(TOPUP_TYPE_ONLINE);

        String topupURL;

        // With a top-up URL configured, the PAN is sent inside a Base64 string that replaces the
        // {encoded} placeholder. Otherwise the PayPal top-up URL from Settings is opened as it is,
        // without the country code.
        if (Settings.getTopupUrl() != null) {

            String data = "Product=APP&PAN=" + Settings.getPAN();
            String encoded = Base64.encode(data.getBytes());
            // Each '=' in the encoded text becomes %3D, so it is not read as a key/value separator
            // inside the URL's query.
            encoded = encoded.replace("=", "%3D");

            topupURL = Settings.getTopupUrl().replace("{encoded}", encoded);

            // The country code is joined with '&', which assumes the template already holds a
            // query string.
            topupURL += "&" + "cc=" + Settings.getVarientCountryCode();

        } else {
            topupURL = Settings.getPayPalTopUpURL();
        }

        CallingCardApplication.openBrowser(mContext, topupURL);
    }

    /**
     * With Wi-Fi preferred, the stored top-up number is dialled as a VoIP call without
     * reformatting. Otherwise it is put into international form and placed as a PSTN call, using
     * the same number for both fields of PstnCallDetails.
     */
    public static void doIvrTopup(final Activity mContext) {

        Settings.setLastTopupChoice(TOPUP_TYPE_IVR);

        if (Settings.getPreferWifi()) {
            // voip call
            initVoIPTopup(Settings.getDDICreditCardTopUp());
        } else {
            // pstn call
            String topupNumber = ensureVoipTopupNumberFormat(Settings.getDDICreditCardTopUp());
            CallingCardApplication.from(mContext).dial(mContext, new PstnCallDetails(topupNumber, topupNumber, CallFrom.TOPUP));
        }
    }

    public static void doBarcodeTopup(final Activity mContext) {

        Settings.setLastTopupChoice(TOPUP_TYPE_BARCODE);

        mContext.startActivity(new Intent(mContext, BarcodeActivity.class));
    }

    public static void doVoucherTopup(final Activity mContext) {

        Settings.setLastTopupChoice(TOPUP_TYPE_VOUCHER);

        mContext.startActivity(new Intent(mContext, VoucherTopupActivity.class));
    }


    /**
     * Example: 02071234567 becomes +442071234567, 442071234567 becomes +442071234567, and
     * +33123456789 is left unchanged. A leading 0 is always read as a UK national prefix, and an
     * empty string becomes just "+".
     */
    private static String ensureVoipTopupNumberFormat(String number) {
        if (number.startsWith("0")) {
            number = "+44" + number.substring(1);
        } else if (!number.startsWith("+")) {
            number = "+" + number;
        }
        return number;
    }


    /**
     * Builds the call through a CallDirectionHelper bound to MainActivity.getInstance(), not to
     * the caller's Activity, tagged as a VoIP call from the top-up flow.
     */
    private static void initVoIPTopup(final String destinationNumber) {

        CallDirectionHelper callDirectionHelper = new CallDirectionHelper(MainActivity.getInstance());
        callDirectionHelper.setDestination(destinationNumber).setCallType(CallType.VOIP).setCallFrom(CallFrom.TOPUP).makeCall();
    }


    /**
     * One row of the top-up chooser: an AC_* flag value, a title, a subtitle and an icon resource.
     */
    public static class TopupTypeObject {

        /**
         * Distinct powers of two, so each one is a single bit of the variant's top-up option mask
         * and they can be combined; for example 1 | 8 = 9 enables barcode and phone.
         */
        public static int AC_BAR = 1;
        public static int AC_PIN = 2;
        public static int AC_ONLINE = 4;
        public static int AC_PHONE = 8;

        private int type;
        private String name;
        private String text;
        private int imgRes;

        public TopupTypeObject(int type, String name, String text, int imgRes) {
            this.type = type;
            this.name = name;
            this.text = text;
            this.imgRes = imgRes;

        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getImgRes() {
            return imgRes;
        }

        public void setImgRes(int imgRes) {
            this.imgRes = imgRes;
        }

    }

    /**
     * Same shape as TopupTypeObject, but keyed by an SH_* type value.
     */
    public static class ShareTypeObject {

        public static int SH_TRANSFER = 0x61;
        public static int SH_IMTU = 0x86;

        private int type;
        private String name;
        private String text;
        private int imgRes;

        public ShareTypeObject(int type, String name, String text, int imgRes) {
            this.type = type;
            this.name = name;
            this.text = text;
            this.imgRes = imgRes;

        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getText() {
            return text;
        }

        public void setText(String text) {
            this.text = text;
        }

        public int getImgRes() {
            return imgRes;
        }

        public void setImgRes(int imgRes) {
            this.imgRes = imgRes;
        }

    }


}
