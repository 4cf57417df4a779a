/*
 * Receives SMS broadcasts and decodes each PDU in the intent's "pdus" extra into an SmsMessage. It
 * passes every message body to the single listener that setListener stores statically.
 */
package mcalls.mmspot.sdk.helper;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.SmsMessage;

public class MMspotSmsReceiver
        extends BroadcastReceiver {

    private static SmsListener listener;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle localBundle = intent.getExtras();
        Object[] pdus = (Object[]) localBundle.get("pdus");

        for (int i = 0; i < pdus.length; i++) {
            SmsMessage message = SmsMessage.createFromPdu((byte[]) pdus[i]);
            message.getDisplayOriginatingAddress();

            // Any exception here is swallowed, including the one thrown when no listener is set,
            // so the loop still goes on to the remaining PDUs.
            try {
                String msg = message.getMessageBody();
                listener.onSmsReceived(msg);
            } catch (Exception e) { }
        }
    }

    public static void setListener(SmsListener l) {
        listener = l;
    }
}
