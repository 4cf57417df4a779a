/*
 * Callback contract that receives the login outcome from the login button, split into success and
 * failure.
 */
package mcalls.mmspot.sdk;

public interface LoginCallback {
    void onLoginSucceeded(String mobileno, String fullname, String result, String token, String mmspotname, String secret);
    void onLoginFailed(String mobileno, String fullname, String result, String secret);
}
