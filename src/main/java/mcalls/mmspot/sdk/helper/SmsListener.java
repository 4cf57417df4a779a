/*
 * Callback that receives each SMS body MMspotSmsReceiver decodes.
 */
package mcalls.mmspot.sdk.helper;

public interface SmsListener {
    public void onSmsReceived(String messageText);
}
