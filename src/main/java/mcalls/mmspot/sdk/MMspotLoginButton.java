/*
 * Image button that opens the SDK login dialog when tapped and reports the outcome to a
 * LoginCallback. On success it stores the token and name in SdkSession. fetchProfile later uses
 * that stored token to request profile data through ProfileFetcher. Call setContext and
 * setLoginListener before a tap, because the dialog uses the stored context and every result goes
 * to the listener. The SDK setup must also have set a non-empty app key.
 */
package mcalls.mmspot.sdk;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatImageButton;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

import mcalls.mmspot.sdk.helper.SdkSession;
import mcalls.mmspot.sdk.strings.LanguageSwitcher;

public class MMspotLoginButton extends AppCompatImageButton {

    /**
     * Filled only by setContext; the constructors leave it null until that call.
     */
    private Context context;
    private String token = "";
    Typeface bookTypeface, mediumTypeface;
    /**
     * Static, so every button instance shares one login listener, and the one set last receives
     * all callbacks.
     */
    private static LoginCallback loginListener;
    private static ProfileListener profileListener;

    public MMspotLoginButton(Context context) {
        super(context);
    }

    public MMspotLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MMspotLoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The image follows the language stored at SDK setup; any value other than EN, in any
        // letter case, gets the _cn drawable.
        if("EN".equalsIgnoreCase(SdkSession.language))
            this.setImageResource(R.drawable.sign_in_mmspot_en);
        else
            this.setImageResource(R.drawable.sign_in_mmspot_cn);
        this.setScaleType(ScaleType.FIT_XY);
        this.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        bookTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Gotham-Book.ttf");
        mediumTypeface = Typeface.createFromAsset(this.getContext().getAssets(), "fonts/Gotham-Medium.ttf");
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an app key from SDK setup, a tap only writes a debug log and no dialog
                // opens.
                if(SdkSession.appKey.equalsIgnoreCase("")) {
                    Log.d("WalletSDK",LanguageSwitcher.sdkSetupRequired);
                } else {
                    SdkDialogs.showLoginDialog(context, "1", new SdkDialogs.ResultListener() {
                        @Override
                        public void onLoginSuccess(String mobileno, String fullname, String result, String token, String mmspotname, String secret) {
                        // Only a result of "1" counts as success; the token and name are then kept
                        // in SdkSession, which fetchProfile and the payment button read.
                        if(result.equalsIgnoreCase("1")) {
                            SdkSession.token = token;
                            SdkSession.payerName = fullname;
                            loginListener.onLoginSucceeded(mobileno, fullname, result, token, mmspotname, secret);
                        } else {
                            loginListener.onLoginFailed(mobileno, fullname, result, secret);
                        }
                        }

                        @Override
                        public void onStatus(int status, String statusMsg) {

                        }

                        @Override
                        public void onPaymentSuccess(String result, String transactionid, String merchant, String payername, String payertoken, String redeemamount, String reference, String timestamp, String secret) {

                        }
                    });
                }
            }
        });
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setLoginListener(LoginCallback loginListener) {
        this.loginListener = loginListener;
    }

    /**
     * Stores the listener statically, then posts the session token; with no token, only a log is
     * written and the listener is never called.
     */
    public void fetchProfile(ProfileListener listener) {
        this.profileListener = listener;
        if(SdkSession.token.equalsIgnoreCase("")) {
            Log.d("WalletSDK",LanguageSwitcher.invalidToken);
        } else {
            Map<String, String> params = new HashMap<String, String>();
            params.put("token", SdkSession.token);
            ProfileFetcher fetcher = new ProfileFetcher();
            // The request queue is built from the context given to setContext.
            fetcher.fetchProfile(context, params, new ProfileFetcher.ProfileFetchCallback() {
                @Override
                public void onFetchSucceeded(String mobileno, String fullname, String mmspotname, String secret) {
                    profileListener.onProfileReceived(mobileno, fullname, mmspotname, secret);
                }

                @Override
                public void onFetchFailed(String secret) {
                    // Failure comes through the same callback with four empty strings, so callers
                    // detect it by the empty values, e.g. mobileno equal to "".
                    profileListener.onProfileReceived("", "", "", "");
                }
            });
        }
    }
}
