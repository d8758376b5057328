/*
 * Holds the result of a transfer request: a success flag, a numeric response code, optional
 * receipt parameters carrying a pin, a transaction code, receipt text, messages and a reference
 * number. Fields are package-visible and also reachable through getters and setters. Three static
 * factories build fixed responses for the failed, success-without-receipt and success-with-receipt
 * cases.
 */
package main.imtu;

public class IMTUTransferResponse {
    boolean IsSuccess;
    int RespCode;
    ReceiptParams ReceiptParams;
    String UniqueTransactionCode;
    String ReceiptText;
    String RespMsg;
    String RespErrMsg;
    String RespRefNum;


    /**
     * Leaves IsSuccess false, RespCode 0 and every reference field null.
     */
    public IMTUTransferResponse() {

    }

    public IMTUTransferResponse(boolean isSuccess, int respCode, ReceiptParams receiptParams, String uniqueTransactionCode, String receiptText, String respMsg, String respErrMsg, String respRefNum) {
        IsSuccess = isSuccess;
        RespCode = respCode;
        ReceiptParams = receiptParams;
        UniqueTransactionCode = uniqueTransactionCode;
        ReceiptText = receiptText;
        RespMsg = respMsg;
        RespErrMsg = respErrMsg;
        RespRefNum = respRefNum;
    }



    public boolean isSuccess() {
        return IsSuccess;
    }

    public void setSuccess(boolean success) {
        IsSuccess = success;
    }

    public int getRespCode() {
        return RespCode;
    }

    public void setRespCode(int respCode) {
        RespCode = respCode;
    }

    public String getUniqueTransactionCode() {
        return UniqueTransactionCode;
    }

    public void setUniqueTransactionCode(String uniqueTransactionCode) {
        UniqueTransactionCode = uniqueTransactionCode;
    }

    public String getReceiptText() {
        return ReceiptText;
    }

    public void setReceiptText(String receiptText) {
        ReceiptText = receiptText;
    }

    /**
     * The field has the same name as the nested type, so the type is spelled out in full here and
     * in the setter.
     */
    public main.imtu.IMTUTransferResponse.ReceiptParams getReceiptParams() {
        return ReceiptParams;
    }

    public void setReceiptParams(main.imtu.IMTUTransferResponse.ReceiptParams receiptParams) {
        ReceiptParams = receiptParams;
    }

    public String getRespMsg() {
        return RespMsg;
    }

    public void setRespMsg(String respMsg) {
        RespMsg = respMsg;
    }

    public String getRespErrMsg() {
        return RespErrMsg;
    }

    public void setRespErrMsg(String respErrMsg) {
        RespErrMsg = respErrMsg;
    }

    public String getRespRefNum() {
        return RespRefNum;
    }

    public void setRespRefNum(String respRefNum) {
        RespRefNum = respRefNum;
    }

    /**
     * Failure: IsSuccess false, RespCode 99, no ReceiptParams, an empty transaction code, and null
     * receipt text and messages.
     */
    public static IMTUTransferResponse FailResponse(){
        return new IMTUTransferResponse(false,99,null,"",null,null,null,"Unspecified");
    }

    /**
     * Success with code 0 but without ReceiptParams, so callers reading the pin from
     * getReceiptParams() must handle null.
     */
    public static IMTUTransferResponse SuccessNoInstr(){
        return new IMTUTransferResponse(true,0,null,"405117347",null,"",null,"Unspecified");

    }

    /**
     * Success with code 0 whose ReceiptParams pin matches the Pin line embedded in the receipt
     * text.
     */
    public static IMTUTransferResponse SuccessInstr(){
        return new IMTUTransferResponse(true,0,new ReceiptParams("000199725043"),"405117347","Product: Lyca Mobile UK (UAT Test) \nProduct Value: 5.00\nPin: 000199725043\nControl: 844588675","",null,"Unspecified");
    }

    public static class ReceiptParams{
        /**
         * Starts as the empty string, so the no-arg constructor gives a non-null pin.
         */
        String pin ="";

        public ReceiptParams(String pin) {
            this.pin = pin;
        }

        public ReceiptParams() {
        }

        public String getPin() {
            return pin;
        }

        public void setPin(String pin) {
            this.pin = pin;
        }
    }
}
