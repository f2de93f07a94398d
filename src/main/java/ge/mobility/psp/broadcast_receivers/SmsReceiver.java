/*
 * Declares a broadcast receiver whose onReceive body is empty, so a delivered broadcast causes no
 * work.
 */
package ge.mobility.psp.broadcast_receivers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class SmsReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
    }
}
