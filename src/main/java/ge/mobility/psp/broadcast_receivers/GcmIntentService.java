/*
 * Receives GCM push messages and shows each one as a system notification. The message bundle
 * supplies the title, which serves as both ticker and content title, along with the body text. It
 * also supplies a newsId, which goes on the intent opened by a tap.
 */
package ge.mobility.psp.broadcast_receivers;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.google.android.gms.gcm.GcmListenerService;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.NewHomeActivity;

/**
 * Every incoming GCM message becomes a notification that opens NewHomeActivity at the given news
 * item.
 */
public class GcmIntentService extends GcmListenerService {

    private NotificationManager mNotificationManager;
    NotificationCompat.Builder builder;
    public static final int NOTIFICATION_ID = 1;

    @Override
    public void onMessageReceived(String from, Bundle data) {

        // The notification is posted before the superclass handler runs.
        sendNotification(data);
        super.onMessageReceived(from, data);
    }

    private void sendNotification(Bundle data) {
        mNotificationManager = (NotificationManager)
                this.getSystemService(Context.NOTIFICATION_SERVICE);

                Intent intent = new Intent(getApplicationContext(), NewHomeActivity.class);
                // getString returns null when the message has no newsId key, so the extra is then
                // null.
                intent.putExtra("NEWS_ID", data.getString("newsId"));
                // The value 4 is passed under NEWS_NOTIFICATION for NewHomeActivity to read.
                intent.putExtra("NEWS_NOTIFICATION", 4);
                // Every push's PendingIntent uses request code 0.
                PendingIntent pIntent = PendingIntent.getActivity(getApplicationContext(), 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);

                Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext())
                        .setSmallIcon(R.mipmap.ic_launcher)
                        .setTicker(data.getString("title"))
                        .setContentIntent(pIntent)
                        .setContentTitle(data.getString("title"))
                        .setAutoCancel(true)
                        .setContentText(data.getString("body"));

                builder.setSound(alarmSound);

        NotificationManager notificationManager = (NotificationManager) getApplicationContext().getSystemService(Context.NOTIFICATION_SERVICE);
        // Id 0 is reused for every message, so each new push replaces the previous notification
        // instead of adding another.
        notificationManager.notify(0, builder.build());
    }
}
