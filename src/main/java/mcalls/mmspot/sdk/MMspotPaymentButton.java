/*
 * Image button that runs a redemption. On tap it checks the SDK app key, the amount and the
 * reference, rewrites the amount to two decimals, and opens the payment dialog. When SdkSession
 * has no token or payer name, it first opens the login dialog and continues to payment only on a
 * login result of "1". Dialog outcomes reach a PaymentCallback as success, failure or error.
 * setAmount, setReference and setPaymentListener must be called before a tap.
 */
package mcalls.mmspot.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.Locale;

import mcalls.mmspot.sdk.helper.SdkSession;
import mcalls.mmspot.sdk.strings.LanguageSwitcher;

public class MMspotPaymentButton  extends AppCompatImageButton {
    /**
     * Set from getContext() once the superclass constructor has run, so it holds the view's own
     * context rather than needing a setter.
     */
    private Context context = getContext();
    /**
     * All of these start empty; a tap with an empty amount or reference only logs a message.
     */
    private String description = "", amount = "", reference = "", payername = "", payertoken = "";
    Typeface bookTypeface, mediumTypeface;
    /**
     * Static, so all payment buttons share one listener, and the one set last receives all
     * callbacks.
     */
    private static PaymentCallback paymentListener;

    public MMspotPaymentButton(Context context) {
        super(context);
    }

    public MMspotPaymentButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMspotPaymentButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The amount is kept as text and parsed only at tap time, so an invalid value is caught then,
     * not here.
     */
    public void setAmount(String amount) {
        this.amount = amount;
    }

    public void setReference(String reference) {
        this.reference = reference;
    }

    public void setPaymentListener(PaymentCallback paymentListener) {
        this.paymentListener = paymentListener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if("EN".equalsIgnoreCase(SdkSession.language))
            this.setImageResource(R.drawable.redeem_mmspot_en);
        else
            this.setImageResource(R.drawable.redeem_mmspot_cn);
        this.setScaleType(ScaleType.FIT_XY);
        this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        bookTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Gotham-Book.ttf");
        mediumTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Gotham-Medium.ttf");


        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                if(SdkSession.appKey.equalsIgnoreCase("")) {
                    Log.d("WalletSDK",LanguageSwitcher.sdkSetupRequired);
                } else if(amount.equalsIgnoreCase("") || (reference.equalsIgnoreCase(""))) {
                    Log.d("WalletSDK",LanguageSwitcher.redemptionInfoRequired);
                } else {

                    // Check amount is numeric
                    try {
                        // Parsing throws NumberFormatException for text such as "abc", which lands
                        // in the catch below; that catch spans the whole block, so any exception
                        // from the dialog calls is logged the same way.
                        Double testAmount = Double.valueOf(Double.parseDouble(amount));
                        // Check amount is greater than zero
                        if(testAmount > 0) {
                            // Convert amount to 2dp
                            Double amt = Double.parseDouble(amount);
                            // Overwrites the amount field, e.g. "5" becomes "5.00" and "7.5"
                            // becomes "7.50"; String.format always uses a dot as the
                            // decimal separator.
                            amount = String.format(Locale.US, "%.2f", amt);
                            // If either value is missing, the payer goes through login first; both
                            // values are otherwise set by an earlier success on the login button.
                            if(SdkSession.token.equalsIgnoreCase("") || (SdkSession.payerName.equalsIgnoreCase(""))) {

                                // Payer not logged in - show login dialog
                                SdkDialogs.showLoginDialog(context, "3", new SdkDialogs.ResultListener() {
                                    @Override
                                    public void onLoginSuccess(String mobileno, String fullname, String result, String token, String mmspotname, String secret) {

                                        // Any other login result ends the flow here: no payment
                                        // dialog opens and the payment listener is not called.
                                        if(result.equalsIgnoreCase("1")) {
                                            // This listener keeps the login result only in these
                                            // fields and does not write it to SdkSession.
                                            payername = fullname;
                                            payertoken = token;
                                            // Payer authenticated successfully - show payment dialog
                                            SdkDialogs.showPaymentDialog(context, "3", fullname, token, amount, reference, new SdkDialogs.ResultListener() {
                                                @Override
                                                public void onLoginSuccess(String mobileno, String fullname, String result, String token, String mmspotname, String secret) {

                                                }

                                                @Override
                                                public void onStatus(int status, String statusMsg) {
                                                    // Only status 0 is passed on, as an error message;
                                                    // other status codes are ignored.
                                                    if(status == 0)
                                                        paymentListener.onPaymentError(statusMsg);
                                                }

                                                @Override
                                                public void onPaymentSuccess(String result, String transactionid, String merchant, String payername, String payertoken, String redeemamount, String reference, String timestamp, String secret) {
                                                    // A result other than "1" reports failure with an
                                                    // empty transaction id and the secret in the message
                                                    // position.
                                                    if(result.equalsIgnoreCase("1")) {
                                                        paymentListener.onPaymentSucceeded(result, transactionid, merchant, payername, payertoken, redeemamount, reference, timestamp, secret);
                                                    } else {
                                                        paymentListener.onPaymentFailed("", secret);
                                                    }
                                                }
                                            });
                                        }
                                    }

                                    @Override
                                    public void onStatus(int status, String statusMsg) {

                                    }

                                    @Override
                                    public void onPaymentSuccess(String result, String transactionid, String merchant, String payername, String payertoken, String redeemamount, String reference, String timestamp, String secret) {

                                    }
                                });

                            } else {

                                // When the payer is already logged in, the session values are
                                // copied into the fields and the payment dialog opens directly.
                                payername = SdkSession.payerName;
                                payertoken = SdkSession.token;
                                SdkDialogs.showPaymentDialog(context, "3", SdkSession.payerName, SdkSession.token, amount, reference, new SdkDialogs.ResultListener() {
                                    @Override
                                    public void onLoginSuccess(String mobileno, String fullname, String result, String token, String mmspotname, String secret) {

                                    }

                                    @Override
                                    public void onStatus(int status, String statusMsg) {
                                        if(status == 0)
                                            paymentListener.onPaymentError(statusMsg);
                                    }

                                    @Override
                                    public void onPaymentSuccess(String result, String transactionid, String merchant, String payername, String payertoken, String redeemamount, String reference, String timestamp, String secret) {

                                        if(result.equalsIgnoreCase("1")) {
                                            paymentListener.onPaymentSucceeded(result, transactionid, merchant, payername, payertoken, redeemamount, reference, timestamp, secret);
                                        } else {
                                            paymentListener.onPaymentFailed("", secret);
                                        }
                                    }
                                });
                            }
                        } else {
                            // Reached for zero, negative values and NaN, since each fails the
                            // greater-than-zero test.
                            Log.d("WalletSDK",LanguageSwitcher.amountPositiveError);
                        }
                    } catch(Exception e) {
                        Log.d("WalletSDK",LanguageSwitcher.amountNumericError);
                    }
                }
            }
        });
    }
}
