/*
 * Callback contract for profile data; empty strings in all four fields signal a failed fetch.
 */
package mcalls.mmspot.sdk;

public interface ProfileListener {
    void onProfileReceived(String mobileno, String fullname, String mmspotname, String secret);
}
