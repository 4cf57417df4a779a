/*
 * Builds and drives two dialogs that talk to a remote service through one shared Volley queue: a
 * login form and a payment confirmation with an optional one-time-password step. Each dialog
 * inflates its layout, applies asset fonts and LanguageSwitcher strings, shows itself, and then
 * fires background requests. The callbacks of those requests toggle the loading, alert and input
 * views of that same dialog. Results reach the caller only through a ResultListener. Static fields
 * carry state across calls: the queue, the last looked-up number, the last SMS-parsed code, the
 * current resend countdown and the last device id.
 */
package mcalls.mmspot.sdk;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mcalls.mmspot.sdk.helper.MMspotSmsReceiver;
import mcalls.mmspot.sdk.helper.SdkSession;
import mcalls.mmspot.sdk.helper.SmsListener;
import mcalls.mmspot.sdk.strings.LanguageSwitcher;

import org.json.JSONObject;

/**
 * Every member is static, so all dialogs shown share the same queue, countdown reference and
 * cached values. A second payment dialog replaces the otpTimer reference held for the first one.
 */
class SdkDialogs {

    /**
     * Filled by requestPayment with the number returned by the token lookup. It starts empty and
     * keeps the last value across dialogs.
     */
    static String msisdn = "";
    /**
     * Holds the last code pulled from an incoming SMS by the payment dialog's listener. The OK
     * handler reads the edit field, not this field, so edits made after autofill win.
     */
    static String otp;
    /**
     * Resend countdown of the most recent successful OTP request. Each submit or resend success
     * replaces it, and the OK button cancels it.
     */
    static CountDownTimer otpTimer;
    /**
     * Overwritten on every getDeviceId call. Requests send the value that call returns, not a
     * value read back from this field.
     */
    static String deviceId = "";
    /**
     * Created on first use by getRequestQueue and then reused for every request made in this
     * class.
     */
    private static RequestQueue requestQueue;

    /**
     * synchronized, so two first calls cannot each build a separate queue. The application context
     * is used so the long-lived queue does not hold a reference to the activity that opened a
     * dialog.
     */
    private static synchronized RequestQueue getRequestQueue(Context c) {
        if (requestQueue == null) {
            requestQueue = Volley.newRequestQueue(c.getApplicationContext());
        }
        return requestQueue;
    }

    /**
     * Shows the login form. type is sent to both the access check and the login endpoint; when it
     * is "2", a login for the session's own number is refused. On success the listener gets the
     * server's fields and the dialog closes, while validation and server errors stay inside the
     * dialog.
     */
    static void showLoginDialog(final Context context, final String type, final SdkDialogs.ResultListener listener) {
        final Context c = context;
        // Both fonts are read from assets on every call. createFromAsset throws if a file is
        // absent, and that happens before the dialog exists.
        final Typeface typefaceBook = Typeface.createFromAsset(c.getAssets(), "fonts/Gotham-Book.ttf");
        final Typeface typefaceMedium = Typeface.createFromAsset(c.getAssets(), "fonts/Gotham-Medium.ttf");
        LayoutInflater inflater1 = LayoutInflater.from(c);
        final View dialogView = inflater1.inflate(R.layout.mmspot_sdk_activity_login, null);
        // The custom view is attached before show() so that it fills the dialog instead of the
        // default message area.
        final AlertDialog dialog = new AlertDialog.Builder(c).create();
        dialog.setView(dialogView);

        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_mcalls_number)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_password)).setTypeface(typefaceMedium);
        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_mcalls_number)).setTypeface(typefaceBook);
        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_password)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_error)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_alert)).setTypeface(typefaceBook);
        ((Button)dialogView.findViewById(R.id.mmspot_sdk_login_button)).setTypeface(typefaceMedium);

        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_mcalls_number)).setText(LanguageSwitcher.mcallsMobileNoLabel);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_password)).setText(LanguageSwitcher.passwordLabel);
        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_mcalls_number)).setHint(LanguageSwitcher.enterMobileNoHint);
        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_password)).setHint(LanguageSwitcher.enterPasswordHint);
        ((Button)dialogView.findViewById(R.id.mmspot_sdk_login_button)).setText(LanguageSwitcher.loginLabel);

        // Both overlays start hidden. checkAccess, called after show(), turns the loading overlay
        // on while it waits for its reply.
        dialogView.findViewById(R.id.mmspot_sdk_alert_layout).setVisibility(View.GONE);
        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);

        // One watcher is shared by both fields, so typing in either field clears and hides any
        // error left by the last click or server reply.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_error)).setText("");
                // INVISIBLE rather than GONE keeps the error row's space, so the form does not
                // jump as errors appear and disappear.
                dialogView.findViewById(R.id.mmspot_sdk_text_error).setVisibility(View.INVISIBLE);
            }
        };

        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_mcalls_number)).addTextChangedListener(watcher);
        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_password)).addTextChangedListener(watcher);

        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_password)).setOnEditorActionListener(new TextView.OnEditorActionListener(){
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the GO action is consumed. Returning false for any other action lets the
                // system apply its default handling.
                boolean handled = false;
                if(actionId == EditorInfo.IME_ACTION_GO) {
                    ((Button)dialogView.findViewById(R.id.mmspot_sdk_login_button)).performClick();
                    handled = true;
                }
                return handled;
            }
        });

        dialogView.findViewById(R.id.mmspot_sdk_login_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Fields are checked in order: an empty number is reported before the password is
                // looked at, so only one error shows at a time. equalsIgnoreCase("") is true only
                // for the empty string, so a value made of spaces passes as input.
                String mobileNumber = ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_mcalls_number)).getText().toString();
                String password = ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_password)).getText().toString();

                if(mobileNumber.equalsIgnoreCase("")){
                    ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_error)).setText(LanguageSwitcher.mcallsMobileNoPrompt);
                    dialogView.findViewById(R.id.mmspot_sdk_text_error).setVisibility(View.VISIBLE);
                }else{
                    if(password.equalsIgnoreCase("")){
                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_error)).setText(LanguageSwitcher.passwordPrompt);
                        dialogView.findViewById(R.id.mmspot_sdk_text_error).setVisibility(View.VISIBLE);
                    }else{
                        // The button is disabled while the request is pending and re-enabled in
                        // every callback path, which stops a second tap from sending a duplicate
                        // login.
                        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.VISIBLE);
                        dialogView.findViewById(R.id.mmspot_sdk_login_button).setEnabled(false);

                        Map<String, String> params = new HashMap<String, String>();
                        // The field is read again, and a leading 6 is prepended: typing 0123456789
                        // sends 60123456789. No trimming or digit check happens here.
                        params.put("msisdn", "6"+((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_mcalls_number)).getText().toString());
                        params.put("password", ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_password)).getText().toString());
                        // Resolved at click time, so the value sent follows getDeviceId's fallback
                        // from the secure id to the Wi-Fi address.
                        params.put("deviceid", getDeviceId(context));
                        params.put("deviceModel", SdkSession.deviceModel);
                        params.put("deviceMade", SdkSession.deviceMade);
                        params.put("AppVersion", "Android");
                        params.put("os", "0");
                        params.put("merchantid", SdkSession.merchantId);
                        params.put("bundleid", SdkSession.bundleId);
                        // The same type string passed to showLoginDialog, which checkAccess also
                        // sends.
                        params.put("type", type);
                        params.put("language", SdkSession.language);

                        // All requests share one queue and may run in parallel. A late checkAccess
                        // reply can therefore still disable the form after this login has been
                        // sent.
                        RequestQueue queue = getRequestQueue(c);
                        String url = "https://sdk-host.example/sdk/v1/login3";

                        // Method 1 is Volley's POST, so the map returned by getParams is encoded
                        // as the form body.
                        StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                            @Override
                            public void onResponse(String response) {
                                // Loading is hidden first so that it disappears whichever branch
                                // follows, including a parse failure.
                                dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                try {
                                    dialogView.findViewById(R.id.mmspot_sdk_login_button).setEnabled(true);
                                    JSONObject object = new JSONObject(response);
                                    // A reply counts as accepted only when allow is exactly 1. Any
                                    // other value falls to the error branch, which shows the
                                    // server's status text.
                                    if (object.getString("allow").equalsIgnoreCase("1")) {
                                        // For type 2 the login is refused when the server's msisdn
                                        // equals SdkSession.ownMsisdn, ignoring case. The dialog
                                        // stays open and the button was already re-enabled above,
                                        // so another number can be tried.
                                        if(type.equalsIgnoreCase("2") && SdkSession.ownMsisdn.equalsIgnoreCase(object.getString("msisdn"))){
                                            //tell user to use another number for payment
                                            showMessage(c, LanguageSwitcher.tryOtherNumberMessage);
                                        }else {
                                            // All six getString calls run before the listener is
                                            // invoked. If a key is missing, a JSONException lands
                                            // in the catch, the listener is not called and the
                                            // dialog stays open. On success the listener runs
                                            // before dismiss.
                                            listener.onLoginSuccess(object.getString("id"), object.getString("msisdn"), object.getString("allow"), object.getString("token"), object.getString("secret"), object.getString("status"));
                                            dialog.dismiss();
                                        }
                                    }else{
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_error)).setText(object.getString("status"));
                                        dialogView.findViewById(R.id.mmspot_sdk_text_error).setVisibility(View.VISIBLE);
                                        dialogView.findViewById(R.id.mmspot_sdk_login_button).setEnabled(true);
                                    }
                                }catch (Exception e){
                                    // Covers non-JSON bodies and missing keys: the form becomes
                                    // usable again, with no message shown.
                                    dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                    dialogView.findViewById(R.id.mmspot_sdk_login_button).setEnabled(true);
                                }
                            }
                        }, new Response.ErrorListener() {
                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Network and HTTP errors restore the form silently, and the typed
                                // values remain for another try.
                                dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                dialogView.findViewById(R.id.mmspot_sdk_login_button).setEnabled(true);
                            }
                        }) {
                            @Override
                            protected Map<String, String> getParams() {
                                // Returns the map built at click time, so the body matches the
                                // fields as they were when tapped, even if they are edited while
                                // the request is in flight.
                                return params;
                            }
                        };

                        // With zero retries, Volley does not resend a failed or timed-out login,
                        // so each accepted tap sends one request.
                        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                                0,
                                1.0f)); //disable retry
                        // Adding the request starts it asynchronously. Volley delivers the
                        // callbacks on the main thread, which is why they can touch views
                        // directly.
                        queue.add(stringRequest);
                    }
                }


            }
        });

        // Closing does not cancel a pending request, so its callback still updates the views of
        // the dismissed dialog.
        dialogView.findViewById(R.id.mmspot_sdk_close_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // A tap outside the dialog also dismisses it, with the same effect as the close button.
        dialog.setCanceledOnTouchOutside(true);
        //prompt dialog to login and input number and password
        dialog.show();
        // Called after show() so the form is visible while access is checked. Until the reply
        // arrives, the inputs keep the enabled state set by the layout.
        checkAccess(context, type,
                (RelativeLayout) dialogView.findViewById(R.id.mmspot_sdk_alert_layout),
                (TextView) dialogView.findViewById(R.id.mmspot_sdk_text_alert),
                (RelativeLayout)dialogView.findViewById(R.id.mmspot_sdk_loading_layout),
                (Button) dialogView.findViewById(R.id.mmspot_sdk_login_button),
                (EditText) dialogView.findViewById(R.id.mmspot_sdk_edit_mcalls_number),
                (EditText) dialogView.findViewById(R.id.mmspot_sdk_edit_password));
    }

    /**
     * Asks the server whether login is allowed for this merchant, bundle and type, then locks or
     * unlocks the form. It touches only the views passed in, so it works with any layout that
     * supplies views in these roles.
     */
    static void checkAccess(final Context c, final String type, final RelativeLayout alertLayout, final TextView alertText, final RelativeLayout loadingLayout,
                                    final Button loginButton, final EditText mobileEditText, final EditText passwordEditText){

        // Only session settings and type are sent, so the check can run before anything is typed.
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantid", SdkSession.merchantId);
        params.put("bundleid", SdkSession.bundleId);
        params.put("os", "0");
        params.put("type", type);
        params.put("language", SdkSession.language);

        RequestQueue queue = getRequestQueue(c);
        String url = "https://sdk-host.example/sdk/v1/checkAccess2";

        //loading
        loadingLayout.setVisibility(View.VISIBLE);

        // A POST with the same zero-retry policy as the login request.
        StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadingLayout.setVisibility(View.GONE);
                try {
                    JSONObject object = new JSONObject(response);
                    // An allow of 1 unlocks all three inputs and hides the alert. Any other value
                    // shows status in the alert and disables the inputs, so the login request
                    // cannot be reached.
                    if (object.getString("allow").equalsIgnoreCase("1")) {
                        //allow access
                        alertText.setText(object.getString("status"));
                        alertLayout.setVisibility(View.GONE);
                        loginButton.setEnabled(true);
                        mobileEditText.setEnabled(true);
                        passwordEditText.setEnabled(true);
                    }else{
                        //prevent access
                        alertText.setText(object.getString("status"));
                        alertLayout.setVisibility(View.VISIBLE);
                        loginButton.setEnabled(false);
                        mobileEditText.setEnabled(false);
                        passwordEditText.setEnabled(false);
                    }
                }catch (Exception e){
                    // A malformed reply only hides the loading overlay, and the inputs keep
                    // whatever enabled state they already had.
                    loadingLayout.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // After a network error the form is left as it is, so a login can still be
                // attempted without this check having passed.
                loadingLayout.setVisibility(View.GONE);
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0, //disable retry
                0,
                1.0f));
        queue.add(stringRequest);
    }

    /**
     * Shows a confirmation for paying amount with reference, optionally guarded by an SMS code.
     * type "3" and type "2" pick different OTP endpoints, and requestPayment also branches on "2".
     * merchantId becomes the payer code of the final payment and, outside type "2", the number
     * used for the amount breakdown. token goes with every OTP call.
     */
    static void showPaymentDialog(final Context context, final String type, final String merchantId, final String token, final String amount, final String reference, final SdkDialogs.ResultListener listener) {
        final Context c = context;
        final Typeface typefaceBook = Typeface.createFromAsset(c.getAssets(), "fonts/Gotham-Book.ttf");
        final Typeface typefaceMedium = Typeface.createFromAsset(c.getAssets(), "fonts/Gotham-Medium.ttf");
        LayoutInflater inflater1 = LayoutInflater.from(c);
        final View dialogView = inflater1.inflate(R.layout.mmspot_sdk_activity_scan_redeem, null);
        final AlertDialog dialog = new AlertDialog.Builder(c).create();
        dialog.setView(dialogView);

        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_title)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bap_title)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bapname_title)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_amount_title)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_amount_detail)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_reference_title)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_request_otp)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_mmspot_otp)).setTypeface(typefaceBook);
        ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_otp)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_tnc)).setTypeface(typefaceBook);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bap)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bapname)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_amount)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_reference)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_resend_code)).setTypeface(typefaceMedium);
        ((Button)dialogView.findViewById(R.id.mmspot_sdk_button_submit)).setTypeface(typefaceMedium);
        ((Button)dialogView.findViewById(R.id.mmspot_sdk_button_ok)).setTypeface(typefaceMedium);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_alert)).setTypeface(typefaceBook);

        // INVISIBLE keeps the overlays' space. The request callbacks later switch the loading
        // overlay between VISIBLE and GONE.
        dialogView.findViewById(R.id.mmspot_sdk_alert_layout).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.INVISIBLE);

        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_title)).setText(LanguageSwitcher.redemptionConfirmation);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bap_title)).setText(LanguageSwitcher.bapId);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bapname_title)).setText(LanguageSwitcher.bap);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_amount_title)).setText(LanguageSwitcher.redemptionAmount);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_reference_title)).setText(LanguageSwitcher.reference);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_mmspot_otp)).setText(LanguageSwitcher.mmspotOtpTitle);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_request_otp)).setText(LanguageSwitcher.requestOtpLabel);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_tnc)).setText(LanguageSwitcher.otpFeeNotice);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setText(LanguageSwitcher.noCodeQuestion);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_resend_code)).setText(LanguageSwitcher.resendCode);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_amount)).setText(amount);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_reference)).setText(reference);
        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bap)).setText(SdkSession.merchantId.toUpperCase());
        ((Button)dialogView.findViewById(R.id.mmspot_sdk_button_submit)).setText(LanguageSwitcher.submit);
        ((Button)dialogView.findViewById(R.id.mmspot_sdk_button_submit_no_otp)).setText(LanguageSwitcher.submit);
        ((Button)dialogView.findViewById(R.id.mmspot_sdk_button_ok)).setText(LanguageSwitcher.okLabel);

        // The code-entry group starts hidden. Only a successful OTP request from the submit button
        // reveals it.
        dialogView.findViewById(R.id.mmspot_sdk_otp_layout).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.mmspot_sdk_text_mmspot_otp).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.mmspot_sdk_button_ok).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code).setVisibility(View.INVISIBLE);
        dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setVisibility(View.INVISIBLE);

        // Stays GONE until loadOtpSetup chooses between the OTP section and the plain submit
        // section.
        dialogView.findViewById(R.id.mmspot_sdk_submit_layout).setVisibility(View.GONE);
        // These three requests run in parallel and each fills its own part of the dialog, so their
        // replies can arrive in any order.
        loadMerchantName(context, (TextView)dialogView.findViewById(R.id.mmspot_sdk_text_bapname));
        loadSmsMessage(context, (TextView)dialogView.findViewById(R.id.mmspot_sdk_text_tnc));
        loadOtpSetup(context, (RelativeLayout) dialogView.findViewById(R.id.mmspot_sdk_main_otp_layout), (RelativeLayout) dialogView.findViewById(R.id.mmspot_sdk_submit_layout), (RelativeLayout) dialogView.findViewById(R.id.mmspot_sdk_alert_layout), (TextView) dialogView.findViewById(R.id.mmspot_sdk_text_alert), (Button) dialogView.findViewById(R.id.mmspot_sdk_button_submit), (Button) dialogView.findViewById(R.id.mmspot_sdk_button_submit_no_otp));

        // A listener is registered with the SMS receiver each time a payment dialog opens. Its
        // closure refers to this dialog's view.
        MMspotSmsReceiver.setListener(new SmsListener() {
            @Override
            public void onSmsReceived(String sms) {
                // fill the otp field with the digits found in the sms
                Pattern p = Pattern.compile("[0-9]{1,6}");
                Matcher m = p.matcher(sms);
                if (m.find()) {
                    // Stored in the static field and also written into the field that the OK
                    // handler reads.
                    otp = m.group();
                    ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_otp)).setText(otp);
                }
            }
        });


        // Requests the first code. The resend link sends the same request, but only this path
        // switches the dialog into code-entry mode and briefly locks submit.
        dialogView.findViewById(R.id.mmspot_sdk_button_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //request to send otp
                dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.VISIBLE);

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                // The type parameter carries the session merchant id, not the dialog's type
                // argument.
                params.put("type", SdkSession.merchantId);
                params.put("deviceid", getDeviceId(context));
                params.put("language", SdkSession.language);

                RequestQueue queue = getRequestQueue(c);

                String url = "";

                // The same choice between type "3" and "2" is repeated for resend and for the code
                // check, so all three calls of one dialog hit the same family of endpoints.
                if(type.equalsIgnoreCase("3")) {
                    url = "https://sdk-host.example/sdk/v1/requestOtp3";
                }else if(type.equalsIgnoreCase("2")){
                    url = "https://sdk-host.example/sdk/v1/requestPaymentOtp";
                }

                StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                        try{
                            JSONObject object = new JSONObject(response);

                            if (object.getString("allow").equalsIgnoreCase("1")) {
                                // On an allow of 1, the server's tac value goes to the caller
                                // through onStatus with status 0, before any view changes.
                                listener.onStatus(0, object.getString("tac"));
                                // Keeps submit disabled for two seconds, ticking each second, and
                                // re-enables it when the timer ends. The button is also hidden
                                // just below.
                                new CountDownTimer(2000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        dialogView.findViewById(R.id.mmspot_sdk_button_submit).setEnabled(false);
                                    }

                                    public void onFinish() {
                                        dialogView.findViewById(R.id.mmspot_sdk_button_submit).setEnabled(true);
                                    }
                                }.start();
                                // Swaps the request section (prompt, fee notice, submit) for the
                                // entry section (field, title, OK button, resend row).
                                dialogView.findViewById(R.id.mmspot_sdk_text_request_otp).setVisibility(View.INVISIBLE);
                                dialogView.findViewById(R.id.mmspot_sdk_text_tnc).setVisibility(View.INVISIBLE);
                                dialogView.findViewById(R.id.mmspot_sdk_button_submit).setVisibility(View.INVISIBLE);
                                dialogView.findViewById(R.id.mmspot_sdk_otp_layout).setVisibility(View.VISIBLE);
                                dialogView.findViewById(R.id.mmspot_sdk_text_mmspot_otp).setVisibility(View.VISIBLE);
                                dialogView.findViewById(R.id.mmspot_sdk_button_ok).setVisibility(View.VISIBLE);
                                dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code).setVisibility(View.VISIBLE);
                                dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setVisibility(View.VISIBLE);

                                // Starts the 60-second resend countdown. It is kept in the static
                                // field so the OK button can cancel it.
                                otpTimer = new CountDownTimer(60000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        // Each tick shows the remaining whole seconds. With 59,400
                                        // ms left the label shows 59, because
                                        // millisUntilFinished/1000 is integer division. The resend
                                        // link stays hidden until onFinish.
                                        dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code).setVisibility(View.VISIBLE);
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setText(LanguageSwitcher.resendWaitPrefix+" "+(millisUntilFinished/1000)+" "+LanguageSwitcher.secondsSuffix);
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setTextColor(Color.parseColor("#D5223C"));
                                        dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setVisibility(View.INVISIBLE);
                                    }

                                    // When the countdown ends, the label returns to the no-code
                                    // question and the resend link reappears.
                                    public void onFinish() {
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setTextColor(Color.parseColor("#000000"));
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setText(LanguageSwitcher.noCodeQuestion);
                                        dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setVisibility(View.VISIBLE);
                                    }
                                }.start();

                            }else{
                                // Only the message Session expired., matched ignoring case, gets a
                                // response. Any other refusal just hides the loading overlay.
                                if(object.getString("message").equalsIgnoreCase("Session expired.")){
                                    // The notice's OK button reports status 1, and only that value
                                    // closes the payment dialog. The other two callbacks do
                                    // nothing here.
                                    showMessageWithCallback(context, LanguageSwitcher.sessionExpired, new ResultListener(){

                                        @Override
                                        public void onStatus(int status, String message){
                                            if(status == 1) {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onLoginSuccess(String id, String msisdn, String allow, String token, String secret, String status) {

                                        }

                                        @Override
                                        public void onPaymentSuccess(String status, String transactionId, String ref, String datetime, String companyName, String totalPay, String totalMA, String totalMRS, String description) {

                                        }
                                    });
                                }
                            }
                        }
                        catch (Exception e){
                            // A malformed reply leaves the dialog in request mode with no message
                            // shown.
                            dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                        0,
                        1.0f)); //disable retry
                queue.add(stringRequest);

            }
        });

        // Sends the same request as submit but does not touch the section layout, which is already
        // in entry mode whenever this link is visible.
        dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //request to send otp
                dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.VISIBLE);

                Map<String, String> params = new HashMap<String, String>();
                params.put("token", token);
                params.put("type", SdkSession.merchantId);
                params.put("deviceid", getDeviceId(context));
                params.put("language", SdkSession.language);

                RequestQueue queue = getRequestQueue(c);

                String url = "";

                if(type.equalsIgnoreCase("3")) {
                    url = "https://sdk-host.example/sdk/v1/requestOtp3";
                }else if(type.equalsIgnoreCase("2")){
                    url = "https://sdk-host.example/sdk/v1/requestPaymentOtp";
                }

                StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                        try{
                            JSONObject object = new JSONObject(response);

                            if (object.getString("allow").equalsIgnoreCase("1")) {
                                // A successful resend also reports the new tac through onStatus(0,
                                // ...).
                                listener.onStatus(0, object.getString("tac"));
                                // A fresh 60-second countdown replaces the otpTimer reference and
                                // hides resend again until it finishes.
                                otpTimer = new CountDownTimer(60000, 1000) {

                                    public void onTick(long millisUntilFinished) {
                                        dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code).setVisibility(View.VISIBLE);
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setText(LanguageSwitcher.resendWaitPrefix+" "+(millisUntilFinished/1000)+" "+LanguageSwitcher.secondsSuffix);
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setTextColor(Color.parseColor("#D5223C"));
                                        dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setVisibility(View.INVISIBLE);
                                    }

                                    // This finish colour differs from the one in the submit path,
                                    // so the label's colour after a countdown depends on which
                                    // request started it.
                                    public void onFinish() {
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setTextColor(Color.parseColor("#313032"));
                                        ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setText(LanguageSwitcher.noCodeQuestion);
                                        dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setVisibility(View.VISIBLE);
                                    }
                                }.start();
                            }else{
                                // Handles an expired session the same way as the submit path.
                                if(object.getString("message").equalsIgnoreCase("Session expired.")){
                                    showMessageWithCallback(context, LanguageSwitcher.sessionExpired, new ResultListener(){

                                        @Override
                                        public void onStatus(int status, String message){
                                            if(status == 1) {
                                                dialog.dismiss();
                                            }
                                        }

                                        @Override
                                        public void onLoginSuccess(String id, String msisdn, String allow, String token, String secret, String status) {

                                        }

                                        @Override
                                        public void onPaymentSuccess(String status, String transactionId, String ref, String datetime, String companyName, String totalPay, String totalMA, String totalMRS, String description) {

                                        }
                                    });
                                }
                            }
                        }
                        catch (Exception e){
                            dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                        }
                    }
                }, new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                    }
                }) {
                    @Override
                    protected Map<String, String> getParams() {
                        return params;
                    }
                };

                stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                        0,
                        1.0f)); //disable retry
                queue.add(stringRequest);
            }
        });

        // Confirms the entered code. The countdown is stopped and the resend row reset before
        // validation, so even when validation fails the user can resend at once.
        dialogView.findViewById(R.id.mmspot_sdk_button_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setTextColor(Color.parseColor("#313032"));
                ((TextView)dialogView.findViewById(R.id.mmspot_sdk_text_not_get_code)).setText(LanguageSwitcher.noCodeQuestion);
                dialogView.findViewById(R.id.mmspot_sdk_text_resend_code).setVisibility(View.VISIBLE);
                // Cancels whichever countdown submit or resend set last. The OK button only
                // becomes visible after a successful submit, and that submit sets the timer.
                otpTimer.cancel();

                // Checks run in order: empty, longer than six, shorter than six. Only exactly six
                // characters reach the server, so 12345 gets the minimum-length message and
                // 1234567 the maximum-length one. Non-digits are not rejected here.
                if(((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_otp)).getText().toString().equalsIgnoreCase("")){
                    showMessage(c, LanguageSwitcher.otpPrompt);
                }else{
                    if(((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_otp)).getText().toString().length() > 6){
                        showMessage(c, LanguageSwitcher.otpMaxLengthError);
                    }else{
                        if(((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_otp)).getText().toString().length() < 6){
                            showMessage(c, LanguageSwitcher.otpMinLengthError);
                        }else{
                            // Loading stays visible through both the check and the payment
                            // request. On success, only the payment callbacks hide it.
                            dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.VISIBLE);
                            //call check otp api
                            Map<String, String> params = new HashMap<String, String>();
                            params.put("token", token);
                            // The text is sent as typed; at this point it is known to be six
                            // characters long.
                            params.put("otp", ((EditText)dialogView.findViewById(R.id.mmspot_sdk_edit_otp)).getText().toString());
                            params.put("type", SdkSession.merchantId);
                            params.put("deviceid", getDeviceId(context));
                            params.put("language", SdkSession.language);

                            RequestQueue queue = getRequestQueue(c);

                            String url = "";
                            // The check endpoint follows the same type choice as the request
                            // endpoints.
                            if(type.equalsIgnoreCase("3")) {
                                url = "https://sdk-host.example/sdk/v1/checkOtp3";
                            }else if(type.equalsIgnoreCase("2")){
                                url = "https://sdk-host.example/sdk/v1/checkPaymentOtp";
                            }

                            // Unlike the other callbacks, this one does not hide loading at its
                            // start, so the overlay stays up while the payment is sent.
                            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    try{
                                        JSONObject object = new JSONObject(response);

                                        // An allow of 1 means the code was accepted, and the
                                        // payment request is sent straight from this callback.
                                        if (object.getString("allow").equalsIgnoreCase("1")) {
                                            //otp correct, call payment api
                                            Calendar calendar = Calendar.getInstance();
                                            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                                            // Fourteen digits, from year to second, are appended
                                            // to the session merchant id to form requestRef. For
                                            // id M1, the reference is M1 followed by those digits.
                                            SimpleDateFormat qf = new SimpleDateFormat("yyyyMMddHHmmss");

                                            String currentDateTimeString = df.format(calendar.getTime());
                                            String qrDateTimeString = qf.format(calendar.getTime());

                                            // Declared inside this callback, this map shadows the
                                            // outer check map and is handed to the
                                            // MMspotJsonRequest constructor.
                                            Map<String, String> params = new HashMap<String, String>();
                                            params.put("token", "API_TOKEN_PLACEHOLDER");

                                            params.put("requestRef", SdkSession.merchantId+qrDateTimeString); //generate unique reference number
                                            // fromDealerCode is the merchantId argument of
                                            // showPaymentDialog, while toMerchantID is the
                                            // session's merchant id, so the two values can differ.
                                            params.put("fromDealerCode", merchantId);  //user dealer code
                                            params.put("toMerchantID", SdkSession.merchantId);  //merchant id
                                            params.put("paymentAmount", amount);  //payment amount
                                            params.put("ref", reference);  //reference
                                            params.put("authCode", "1001");
                                            params.put("transType", "9");
                                            params.put("language", SdkSession.language);

                                            RequestQueue queue = getRequestQueue(c);
                                            String url = "https://sdk-host.example/sdk/v1/request/request";

                                            // Method 0 is Volley's GET. The parameters are passed
                                            // to the MMspotJsonRequest constructor, and the
                                            // anonymous subclass overrides nothing.
                                            MMspotJsonRequest jsonRequest = new MMspotJsonRequest(0, url, params,
                                                    new Response.Listener<JSONObject>() {

                                                        @Override
                                                        public void onResponse(JSONObject response) {
                                                            dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                                            try {
                                                                // A resultCode of 0 means the payment went through.
                                                                // Both branches dismiss the dialog before the caller
                                                                // is told.
                                                                String status = response.getString("resultCode");
                                                                String description = response.getString("description");
                                                                if (status.equalsIgnoreCase("0")) {
                                                                    //payment success
                                                                    dialog.dismiss();
                                                                    // Status 1 plus eight reply fields. The dialog is
                                                                    // already closed when these are read, so if a key is
                                                                    // missing the listener is not called and the catch
                                                                    // only hides loading on the closed view.
                                                                    listener.onPaymentSuccess("1", response.getString("transactionID"), response.getString("ref"), response.getString("datetime"), response.getString("companyName"), response.getString("totalPay"), response.getString("totalMA"), response.getString("totalMRS"), response.getString("description"));
                                                                } else {
                                                                    dialog.dismiss();
                                                                    // A refusal reports status 0, with empty strings for
                                                                    // every field except description.
                                                                    listener.onPaymentSuccess("0", "", "", "", "", "", "", "", response.getString("description"));
                                                                }

                                                            } catch (Exception e) {
                                                                dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                                            }
                                                        }
                                                    }, new Response.ErrorListener() {
                                                @Override
                                                public void onErrorResponse(VolleyError error) {
                                                    // A failed payment request hides loading but leaves
                                                    // the dialog open with the entered code.
                                                    dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                                }
                                            }) {

                                            };

                                            jsonRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                                                    0,
                                                    1.0f)); //disable retry

                                            //add the request object to the queue to be executed
                                            queue.add(jsonRequest);

                                        }else{
                                            // A refused code hides loading here, because no
                                            // further request follows on this path.
                                            dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                            // Handles an expired session the same way as the two
                                            // OTP request paths.
                                            if(object.getString("message").equalsIgnoreCase("Session expired.")){
                                                showMessageWithCallback(context, LanguageSwitcher.sessionExpired, new ResultListener(){

                                                    @Override
                                                    public void onStatus(int status, String message){
                                                        if(status == 1) {
                                                            dialog.dismiss();
                                                        }
                                                    }

                                                    @Override
                                                    public void onLoginSuccess(String id, String msisdn, String allow, String token, String secret, String status) {

                                                    }

                                                    @Override
                                                    public void onPaymentSuccess(String status, String transactionId, String ref, String datetime, String companyName, String totalPay, String totalMA, String totalMRS, String description) {

                                                    }
                                                });
                                            }else{
                                                //otp wrong
                                                showMessage(context, object.getString("status"));
                                            }




                                        }
                                    }
                                    catch (Exception e){
                                        // A malformed check reply only hides loading.
                                        dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    dialogView.findViewById(R.id.mmspot_sdk_loading_layout).setVisibility(View.GONE);
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    return params;
                                }
                            };

                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                                    0,
                                    1.0f)); //disable retry
                            queue.add(stringRequest);

                        }
                    }
                }
            }
        });

        // Closing does not cancel pending requests or the running countdown, whose callbacks keep
        // updating the dismissed view.
        dialogView.findViewById(R.id.mmspot_sdk_image_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.setCanceledOnTouchOutside(true);
        //show payment dialog
        dialog.show();
        // Starts the amount breakdown after show(). Its reply enables or disables submit and fills
        // the amount detail line.
        requestPayment(context, type, token, merchantId, amount, (Button) dialogView.findViewById(R.id.mmspot_sdk_button_submit), (RelativeLayout) dialogView.findViewById(R.id.mmspot_sdk_alert_layout), (TextView) dialogView.findViewById(R.id.mmspot_sdk_text_alert), (TextView)dialogView.findViewById(R.id.mmspot_sdk_text_amount_detail), (RelativeLayout) dialogView.findViewById(R.id.mmspot_sdk_loading_layout));
    }

    /**
     * Fetches the display name for the session merchant id and writes it, or a dash on any
     * failure.
     */
    static void loadMerchantName(final Context c, final TextView nameText){

        Map<String, String> params = new HashMap<String, String>();

        RequestQueue queue = getRequestQueue(c);
        // The id travels in the query string. With method 0, Volley's GET, the empty map from
        // getParams is not sent as a body.
        String url = "https://sdk-host.example/api/API/app_api/getMerchant.php?merchantID="+SdkSession.merchantId;

        StringRequest stringRequest = new StringRequest(0, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject object = new JSONObject(response);

                    // A reply without a name key throws and falls back to the dash, just like a
                    // network error.
                    nameText.setText(object.getString("name"));
                }catch (Exception e){
                    nameText.setText("-");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nameText.setText("-");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                1.0f)); //disable retry
        queue.add(stringRequest);
    }

    /**
     * Fetches the fee notice shown under the OTP prompt. It replaces the localized default set
     * earlier, or a dash replaces it on failure.
     */
    static void loadSmsMessage(final Context c, final TextView messageText){

        Map<String, String> params = new HashMap<String, String>();
        params.put("token", "API_TOKEN_PLACEHOLDER");
        params.put("stype", "Online");
        params.put("language", SdkSession.language);

        RequestQueue queue = getRequestQueue(c);
        String url = "https://sdk-host.example/api/API/app_api_v2/getSMS";

        StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject object = new JSONObject(response);

                    // On success the server's message overrides LanguageSwitcher.otpFeeNotice,
                    // which was set when the dialog was built.
                    messageText.setText(object.getString("message"));
                }catch (Exception e){
                    messageText.setText("-");
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                messageText.setText("-");
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                1.0f)); //disable retry
        queue.add(stringRequest);
    }

    /**
     * Fetches the ma and mrs values for amount and unlocks submit only when the service accepts
     * the payment. Type "2" first resolves the payer number from token; other types use merchantId
     * directly as fromMSISDN. Loading is shown first and hidden in every callback path.
     */
    static void requestPayment(final Context c, final String type, String token, final String merchantId, final String amount, final Button submitButton, final RelativeLayout alertLayout, final TextView alertText, final TextView amountText, final RelativeLayout loadingLayout){

        loadingLayout.setVisibility(View.VISIBLE);

        if(type.equalsIgnoreCase("2")) {
            // look up the number that belongs to the token first
            Map<String, String> params = new HashMap<String, String>();
            // token is used only for this lookup. The breakdown request that follows carries its
            // own fixed token value.
            params.put("token", token);
            params.put("language", SdkSession.language);

            RequestQueue queue = getRequestQueue(c);
            String url = "https://sdk-host.example/sdk/v1/numFromToken";

            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    try {
                        JSONObject object = new JSONObject(response);
                        // Without an allow of 1, the flow stops with loading hidden, and submit
                        // keeps its prior enabled state.
                        if (object.getString("allow").equalsIgnoreCase("1")) {
                            //get payment amount

                            msisdn = object.getString("msisdn");
                            //calculate payment
                            Map<String, String> params = new HashMap<String, String>();
                            // This map lives inside the callback and shadows the outer one, so the
                            // nested request's getParams returns these values, not the lookup's.
                            // The msisdn just stored in the static field becomes fromMSISDN.
                            params.put("token", "API_TOKEN_PLACEHOLDER");
                            params.put("authCode", "1001");
                            params.put("transType", "8");
                            params.put("fromMSISDN", msisdn);
                            params.put("paymentAmount", amount);
                            params.put("language", SdkSession.language);

                            RequestQueue queue = getRequestQueue(c);
                            String url = "https://sdk-host.example/sdk/v1/request/request";

                            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                                @Override
                                public void onResponse(String response) {
                                    loadingLayout.setVisibility(View.GONE);

                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // A resultCode of 0 accepts the payment: the detail line
                                        // shows both parts, so ma 10.00 and mrs 5.00 give (10.00
                                        // MA, 5.00 MRS), and submit is enabled.
                                        if (object.getString("resultCode").equalsIgnoreCase("0")) {
                                            //able to accept payment
                                            String ma = object.getString("ma");
                                            String mrs = object.getString("mrs");

                                            amountText.setText("(" + ma + " MA, " + mrs + " MRS)");
                                            alertLayout.setVisibility(View.GONE);
                                            submitButton.setEnabled(true);
                                        } else {
                                            // Any other code shows description in the alert and
                                            // disables submit, which blocks the OTP request.
                                            String description = object.getString("description");
                                            //prevent user to make payment
                                            alertText.setText(description);
                                            alertLayout.setVisibility(View.VISIBLE);
                                            submitButton.setEnabled(false);
                                        }
                                    } catch (Exception e) {
                                        // A reply missing ma, mrs or description leaves the alert
                                        // and submit unchanged; loading was already hidden above.
                                        loadingLayout.setVisibility(View.GONE);
                                    }
                                }
                            }, new Response.ErrorListener() {
                                @Override
                                public void onErrorResponse(VolleyError error) {
                                    loadingLayout.setVisibility(View.GONE);
                                }
                            }) {
                                @Override
                                protected Map<String, String> getParams() {
                                    return params;
                                }
                            };

                            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                                    0,
                                    1.0f)); //disable retry
                            queue.add(stringRequest);
                        } else {
                            loadingLayout.setVisibility(View.GONE);
                        }
                    } catch (Exception e) {
                        // A malformed lookup reply ends the flow silently.
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }) {

                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    0,
                    1.0f)); //disable retry
            queue.add(stringRequest);

        }else{
            //calculate ma and mrs
            Map<String, String> params = new HashMap<String, String>();
            // For types other than "2", the merchantId argument goes in as fromMSISDN, and the
            // reply is handled the same way as in the type "2" branch.
            params.put("token", "API_TOKEN_PLACEHOLDER");
            params.put("authCode", "1001");
            params.put("transType", "8");
            params.put("fromMSISDN", merchantId);
            params.put("paymentAmount", amount);
            params.put("language", SdkSession.language);

            RequestQueue queue = getRequestQueue(c);
            String url = "https://sdk-host.example/sdk/v1/request/request";

            StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
                @Override
                public void onResponse(String response) {
                    loadingLayout.setVisibility(View.GONE);

                    try {
                        JSONObject object = new JSONObject(response);
                        if (object.getString("resultCode").equalsIgnoreCase("0")) {
                            //able to accept payment
                            String ma = object.getString("ma");
                            String mrs = object.getString("mrs");

                            amountText.setText("(" + ma + " MA, " + mrs + " MRS)");
                            alertLayout.setVisibility(View.GONE);
                            submitButton.setEnabled(true);
                        } else {
                            String description = object.getString("description");
                            //prevent user to make payment
                            alertText.setText(description);
                            alertLayout.setVisibility(View.VISIBLE);
                            submitButton.setEnabled(false);
                        }
                    } catch (Exception e) {
                        loadingLayout.setVisibility(View.GONE);
                    }
                }
            }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    loadingLayout.setVisibility(View.GONE);
                }
            }) {
                @Override
                protected Map<String, String> getParams() {
                    return params;
                }
            };

            stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                    0,
                    1.0f)); //disable retry
            queue.add(stringRequest);
        }
    }

    /**
     * Asks whether this merchant uses the code step and shows one of two sections: otpLayout for
     * the code flow, noOtpLayout for a plain submit. A refusal shows status in the alert and
     * disables both submit buttons.
     */
    static void loadOtpSetup(final Context c, final RelativeLayout otpLayout, final RelativeLayout noOtpLayout, final RelativeLayout alertLayout, final TextView alertText, final Button submitButton, final Button submitButtonNoOtp){
        Map<String, String> params = new HashMap<String, String>();
        params.put("merchantid", SdkSession.merchantId);
        params.put("language", SdkSession.language);

        RequestQueue queue = getRequestQueue(c);
        String url = "https://sdk-host.example/sdk/v1/setupOtp";

        StringRequest stringRequest = new StringRequest(1, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try{
                    JSONObject object = new JSONObject(response);
                    // allow and otp are each compared to 1, ignoring case. Any otp value other
                    // than 1 selects the plain section.
                    if(object.getString("allow").equalsIgnoreCase("1")) {
                        // show either the otp section or the plain submit section
                        if(object.getString("otp").equalsIgnoreCase("1")){
                            otpLayout.setVisibility(View.VISIBLE);
                            noOtpLayout.setVisibility(View.GONE);
                        }else{
                            otpLayout.setVisibility(View.GONE);
                            noOtpLayout.setVisibility(View.VISIBLE);
                        }
                    }else{
                        alertLayout.setVisibility(View.VISIBLE);
                        alertText.setText(object.getString("status"));
                        submitButton.setEnabled(false);
                        submitButtonNoOtp.setEnabled(false);
                    }

                }catch (Exception e){

                }

            }
        }, new Response.ErrorListener() {
            // Errors and malformed replies change nothing, so noOtpLayout stays GONE and the OTP
            // section keeps the visibility set by the layout.
            @Override
            public void onErrorResponse(VolleyError error) {

            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };

        stringRequest.setRetryPolicy(new DefaultRetryPolicy(0,
                0,
                1.0f)); //disable retry
        queue.add(stringRequest);
    }

    /**
     * Returns the secure Android id. When that is null or empty, it falls back to the Wi-Fi MAC
     * address reported by WifiManager. Any exception in the fallback is swallowed, and the null or
     * empty id is returned. The result is also cached in deviceId.
     */
    public static String getDeviceId(Context context){
        deviceId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if(deviceId == null || deviceId.length() == 0) {
            try {
                WifiManager manager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
                WifiInfo info = manager.getConnectionInfo();
                deviceId = info.getMacAddress();
            } catch (Exception e) {
            }
        }

        return deviceId;
    }

    /**
     * Shows a modal notice with one OK button. Because of setCancelable(false), the back key does
     * not close it; only OK does, and the empty handler leaves the button's default dismissal in
     * place.
     */
    public static void showMessage(Context c, String message) {
        new android.support.v7.app.AlertDialog.Builder(c)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(LanguageSwitcher.okLabel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {

                    }
                })
                .show();
    }

    /**
     * Works like showMessage, but OK also reports onStatus(1, "") to the listener. The callers in
     * this class close the payment dialog on that status.
     */
    public static void showMessageWithCallback(Context c, String message, final SdkDialogs.ResultListener loginListener) {
        new android.support.v7.app.AlertDialog.Builder(c)
                .setCancelable(false)
                .setMessage(message)
                .setPositiveButton(LanguageSwitcher.okLabel, new DialogInterface.OnClickListener() {

                    public void onClick(DialogInterface dialog, int which) {
                        loginListener.onStatus(1, "");
                    }
                })
                .show();
    }

    /**
     * Contract from the dialogs to the caller. onStatus carries 0 with the tac after an OTP
     * request, or 1 after a session-expired notice is acknowledged. onPaymentSuccess carries
     * status 1 with details, or 0 with only a description. onLoginSuccess carries the six login
     * reply fields.
     */
    interface ResultListener {

        void onStatus(int status, String message);
        /**
         * Also called when a payment is refused, with status 0 and empty detail strings.
         */
        void onPaymentSuccess(String status, String transactionId, String ref, String datetime, String companyName, String totalPay, String totalMA, String totalMRS, String description);
        void onLoginSuccess(String id, String msisdn, String allow, String token, String secret, String status);
    }
}
