/*
 * Callback contract for redemption outcomes: full success details, an error message from the
 * dialog status, or a failure.
 */
package mcalls.mmspot.sdk;

public interface PaymentCallback {
    void onPaymentSucceeded(String result, String transactionid, String merchant, String payername, String payertoken, String redeemamount, String reference, String timestamp, String secret);
    void onPaymentError(String errormsg);
    void onPaymentFailed(String transactionid, String errormsg);
}
