/*
 * Schedules repeating medicine reminders through AlarmManager and turns each delivered alarm into
 * a notification. SetAlarm stores the reminder message and quantity as extras on a broadcast to
 * this receiver. onReceive copies them into an intent for NewLoginActivity, which the notification
 * opens when tapped. CancelAlarm removes an alarm by rebuilding a matching PendingIntent from the
 * same requestCode.
 */
package ge.mobility.psp.broadcast_receivers;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;

import ge.mobility.psp.R;
import ge.mobility.psp.activity.NewLoginActivity;

public class AlarmManagerBroadcastReceiver extends BroadcastReceiver {

    public static final String ONE_TIME= "onetime";

    @Override
    public void onReceive(Context context, Intent intent) {

        // A partial wake lock keeps the CPU running while the notification is built and posted,
        // and it is released at the end.
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        PowerManager.WakeLock wl = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "YOUR TAG");
        wl.acquire();

        Intent intentLogin = new Intent(context, NewLoginActivity.class);
        intentLogin.putExtra("NOTIFICATION_MESSAGE_BODY", intent.getStringExtra("MESSAGE"));
        // A missing quantity extra arrives as -1.
        intentLogin.putExtra("NOTIFICATION_MESSAGE_QUANTITY", intent.getIntExtra("MEDICINE_QUANTITY", -1));

        PendingIntent pIntent = PendingIntent.getActivity(context, 0, intentLogin, Intent.FLAG_ACTIVITY_NEW_TASK);

        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context)
                .setSmallIcon(R.mipmap.ic_launcher)
                .setTicker("შეხსენება")
                .setContentIntent(pIntent)
                .setContentTitle(intent.getStringExtra("MESSAGE"))
                .setAutoCancel(true)
                .setContentText("შეგახსენებთ რომ მოვიდა აღნიშული მედიკამენტის მიღების დრო");

        builder.setSound(alarmSound);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every reminder posts with id 0, so a new one replaces any reminder notification still
        // showing.
        notificationManager.notify(0, builder.build());

        wl.release();

    }

    public void SetAlarm(Context context, long timeToAlarm, long interval, int requestCode, String notificationMessage, int notificationMessageQuantity)
    {

        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent=new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra("MESSAGE", notificationMessage);
        intent.putExtra("MEDICINE_QUANTITY", notificationMessageQuantity);
        intent.putExtra(ONE_TIME, Boolean.FALSE);
        // FLAG_UPDATE_CURRENT gives an existing PendingIntent for this requestCode the new extras,
        // so a rescheduled alarm shows the changed message and quantity.
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        // timeToAlarm is an offset from now in milliseconds, not an absolute time. With
        // timeToAlarm 60000 and interval 86400000, the first reminder fires one minute from now
        // and then every 24 hours. RTC_WAKEUP wakes the device when the alarm fires.
        am.setRepeating(AlarmManager.RTC_WAKEUP, System.currentTimeMillis() + timeToAlarm, interval, pendingIntent);
    }

    public void CancelAlarm(Context context, int requestCode)
    {
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        // PendingIntent matching ignores extras, so the same component and requestCode as in
        // SetAlarm find that alarm's PendingIntent to cancel.
        PendingIntent sender = PendingIntent.getBroadcast(context, requestCode, intent, 0);
        AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        alarmManager.cancel(sender);
    }

    public void setOnetimeTimer(Context context){
        AlarmManager am=(AlarmManager)context.getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(context, AlarmManagerBroadcastReceiver.class);
        intent.putExtra(ONE_TIME, Boolean.TRUE);
        PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, intent, 0);
        // Fires once, as soon as possible, using request code 0.
        am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis(), pendingIntent);
    }


}
