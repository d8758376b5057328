/*
 * Parses a bundle-list JSON answer into a BundleResponse. It carries the parsed BundleItem list
 * plus the service envelope: service, code, message, error message, reference number, date and
 * time. parseBundleResponse hands the Bundles array to BundleItem.parseBundleItems and reads each
 * other key only when present. A literal "null" error message is stored as an empty string.
 */
package main.objects;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class BundleResponse {
    /**
     * Compared case-insensitively, so "null", "NULL" and "Null" all become an empty error message.
     */
    private static final String EMPTY_ERROR_MESSAGE = "null";
    private static final String JSON_ARRAY_BUNDLES = "Bundles";
    private static final String JSON_VALUE_RESP_SERVICE = "RespService";
    private static final String JSON_VALUE_RESP_CODE = "RespCode";
    private static final String JSON_VALUE_RESP_MSG = "RespMsg";
    private static final String JSON_VALUE_RESP_ERR_MSG = "RespErrMsg";
    private static final String JSON_VALUE_RESP_REF_NUM = "RespRefNum";
    private static final String JSON_VALUE_RESP_DATE = "RespDate";
    private static final String JSON_VALUE_RESP_TIME = "RespTime";
    /**
     * Stays null when the answer has no Bundles key; an empty Bundles array gives an empty list
     * instead.
     */
    private ArrayList<BundleItem> bundles;
    private String respService;
    private int respCode;
    private String respMsg;
    private String respErrMsg;
    /**
     * Kept as text, unlike BundlePurchaseResponse, which reads the same key as an int.
     */
    private String respRefNum;
    private long respDate;
    private long respTime;

    /**
     * Stores the bundle list by reference; no copy is made.
     */
    public BundleResponse(ArrayList<BundleItem> bundles, String respService, int respCode, String respMsg, String respErrMsg, String respRefNum, long respDate, long respTime) {
        this.bundles = bundles;
        this.respService = respService;
        this.respCode = respCode;
        this.respMsg = respMsg;
        this.respErrMsg = respErrMsg;
        this.respRefNum = respRefNum;
        this.respDate = respDate;
        this.respTime = respTime;
    }

    public BundleResponse() {
    }

    public ArrayList<BundleItem> getBundles() {
        return bundles;
    }

    public void setBundles(ArrayList<BundleItem> bundles) {
        this.bundles = bundles;
    }

    public String getRespService() {
        return respService;
    }

    public void setRespService(String respService) {
        this.respService = respService;
    }

    public int getRespCode() {
        return respCode;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public String getRespErrMsg() {
        return respErrMsg;
    }

    public void setRespErrMsg(String respErrMsg) {
        this.respErrMsg = respErrMsg;
    }

    public String getRespRefNum() {
        return respRefNum;
    }

    public void setRespRefNum(String respRefNum) {
        this.respRefNum = respRefNum;
    }

    public long getRespDate() {
        return respDate;
    }

    public void setRespDate(long respDate) {
        this.respDate = respDate;
    }

    public long getRespTime() {
        return respTime;
    }

    public void setRespTime(long respTime) {
        this.respTime = respTime;
    }

    public static BundleResponse parseBundleResponse(JSONObject json) {
        BundleResponse response = new BundleResponse();

        // A null answer gives a response with every field at its default, including a null bundle
        // list.
        if (json == null)
            return response;
        // Bundles is read first, and parseBundleItems catches its own element errors. A later bad
        // envelope field therefore still leaves the parsed list in place, and a failure stops only
        // the reads after it. If Bundles is present but not an array, getJSONArray throws and none
        // of the envelope fields are read.
        try {

            if (json.has(JSON_ARRAY_BUNDLES))
                response.setBundles(BundleItem.parseBundleItems(json.getJSONArray(JSON_ARRAY_BUNDLES)));

            if (json.has(JSON_VALUE_RESP_SERVICE))
                response.setRespService(json.getString(JSON_VALUE_RESP_SERVICE));

            if (json.has(JSON_VALUE_RESP_CODE))
                response.setRespCode(json.getInt(JSON_VALUE_RESP_CODE));

            if (json.has(JSON_VALUE_RESP_MSG))
                response.setRespMsg(json.getString(JSON_VALUE_RESP_MSG));

            // The nested if/else belongs to this has() check. RespErrMsg "null" gives "",
            // "Timeout" gives "Timeout", and a missing key leaves the field null.
            if (json.has(JSON_VALUE_RESP_ERR_MSG))
                if (json.getString(JSON_VALUE_RESP_ERR_MSG).equalsIgnoreCase(EMPTY_ERROR_MESSAGE))
                    response.setRespErrMsg("");
                else
                    response.setRespErrMsg(json.getString(JSON_VALUE_RESP_ERR_MSG));

            if (json.has(JSON_VALUE_RESP_REF_NUM))
                response.setRespRefNum(json.getString(JSON_VALUE_RESP_REF_NUM));

            if (json.has(JSON_VALUE_RESP_DATE))
                response.setRespDate(json.getLong(JSON_VALUE_RESP_DATE));

            if (json.has(JSON_VALUE_RESP_TIME))
                response.setRespTime(json.getLong(JSON_VALUE_RESP_TIME));

        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
