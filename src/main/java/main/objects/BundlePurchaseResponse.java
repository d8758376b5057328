/*
 * Holds the result of a bundle purchase request as read from a JSON answer: service name, numeric
 * code, message, error message, reference number, date and time. prepareResponse creates an empty
 * response and copies each field whose key is present. Absent keys leave Java defaults: null text
 * and zero numbers.
 */
package main.objects;

import org.json.JSONException;
import org.json.JSONObject;

public class BundlePurchaseResponse {
    private static final String CONST_RESP_SERVICE = "RespService";
    private static final String CONST_RESP_CODE = "RespCode";
    private static final String CONST_RESP_MSG = "RespMsg";
    private static final String CONST_RESP_ERR_MSG = "RespErrMsg";
    private static final String CONST_RESP_REF_NUM = "RespRefNum";
    private static final String CONST_RESP_DATE = "RespDate";
    private static final String CONST_RESP_TIME = "RespTime";
    private int respCode;
    /**
     * Unlike BundleResponse, the reference number is read as an int here, so a non-numeric
     * RespRefNum makes getInt throw.
     */
    private int respRefNum;
    /**
     * RespDate and RespTime are kept as raw longs; no date conversion is done here.
     */
    private long respDate;
    private long respTime;
    private String respService;
    private String respMsg;
    private String respErrMsg;

    public int getRespCode() {
        return respCode;
    }

    public int getRespRefNum() {
        return respRefNum;
    }

    public long getRespDate() {
        return respDate;
    }

    public long getRespTime() {
        return respTime;
    }

    public String getRespService() {
        return respService;
    }

    public String getRespMsg() {
        return respMsg;
    }

    public String getRespErrMsg() {
        return respErrMsg;
    }

    public void setRespCode(int respCode) {
        this.respCode = respCode;
    }

    public void setRespRefNum(int respRefNum) {
        this.respRefNum = respRefNum;
    }

    public void setRespDate(long respDate) {
        this.respDate = respDate;
    }

    public void setRespTime(long respTime) {
        this.respTime = respTime;
    }

    public void setRespService(String respService) {
        this.respService = respService;
    }

    public void setRespMsg(String respMsg) {
        this.respMsg = respMsg;
    }

    public void setRespErrMsg(String respErrMsg) {
        this.respErrMsg = respErrMsg;
    }

    /**
     * json must not be null: unlike BundleResponse.parseBundleResponse, there is no null check
     * here, and only JSONException is caught.
     */
    public static BundlePurchaseResponse prepareResponse(JSONObject json) {
        BundlePurchaseResponse response = new BundlePurchaseResponse();
        // Reads run in key order inside one try, so the first failing read stops the rest. A
        // RespCode that is not a number leaves respService set and every later field at its
        // default.
        try {

            if (json.has(CONST_RESP_SERVICE))
                response.setRespService(json.getString(CONST_RESP_SERVICE));

            if (json.has(CONST_RESP_CODE))
                response.setRespCode(json.getInt(CONST_RESP_CODE));

            if (json.has(CONST_RESP_MSG))
                response.setRespMsg(json.getString(CONST_RESP_MSG));

            if (json.has(CONST_RESP_ERR_MSG))
                response.setRespErrMsg(json.getString(CONST_RESP_ERR_MSG));

            if (json.has(CONST_RESP_REF_NUM))
                response.setRespRefNum(json.getInt(CONST_RESP_REF_NUM));

            if (json.has(CONST_RESP_DATE))
                response.setRespDate(json.getLong(CONST_RESP_DATE));

            if (json.has(CONST_RESP_TIME))
                response.setRespTime(json.getLong(CONST_RESP_TIME));


        } catch (JSONException e) {
            e.printStackTrace();
        }
        return response;
    }
}
