package com.dorranor.CommonClass;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.TaskStackBuilder;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v4.app.NotificationCompat;

import com.dorranor.Activity.SplashActivity;
import com.dorranor.R;

/**
 * Alarm broadcast handler. It asks open screens to refresh, plays the default alarm sound for 30 s
 * and posts a reminder notification that opens SplashActivity.
 */
public class AlarmReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {

        try
        {
            //Extract Alarm type
            intent.getIntExtra("ALARM_TYPE", 0);
            //Send Intent to update UI
            Intent intent_update = new Intent("REFRESH_UI");
            // This is an implicit broadcast that any receiver registered for "REFRESH_UI" picks
            // up. It is sent before the sound, so a sound failure does not stop it.
            context.sendBroadcast(intent_update);

            // play default alarm sound
            Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            // If this throws, the catch below skips both the notification and the stop timer. With
            // no alarm sound (null) the reminder is posted without one.
            final Ringtone ringtone = RingtoneManager.getRingtone(context, alarmSound);
            if (ringtone != null) ringtone.play();

            String title = " Please punch today attendance.";
            Intent splashIntent = new Intent(context, SplashActivity.class);
            showNotification(context, title,splashIntent);

            // stop the ringtone after 30 seconds
            new CountDownTimer(30000, 1000)
            {
                public void onTick(long millisUntilFinished) {}
                public void onFinish()
                {
                    if (ringtone != null) ringtone.stop();
                }
            }.start();

        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }

    //---------------------------------------------Show Notification-------------------------------------+
    public void showNotification(Context context, String msg, Intent resultIntent) {

        // The notification id is fixed, so each new reminder replaces the previous one instead of
        // stacking.
        NotificationManager mNotifyMgr = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Sets an ID for the notification, so it can be updated
        int notifyID = 1;
        String CHANNEL_ID = "channel-01";

        // Channels exist only from Android O. Creating a channel whose id already exists does not
        // change its importance, so edits to it here won't reach existing installs.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int importance = NotificationManager.IMPORTANCE_HIGH ;

            NotificationChannel mChannel = new NotificationChannel(
                    CHANNEL_ID, "Channel Name", importance);
            mNotifyMgr.createNotificationChannel(mChannel);
        }

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.mipmap.ic_logo)
                .setContentTitle(msg)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        // The stack builder object will contain an artificial back stack for the
        // started Activity.
        // This ensures that navigating backward from the Activity leads out of
        // your app to the Home screen.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        // Adds the Intent to the top of the stack
        stackBuilder.addNextIntent(resultIntent);
        // The flag is set before getPendingIntent, which is the point where the intents are
        // captured.
        resultIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT reuses one PendingIntent and refreshes its
        // extras on each alarm.
        PendingIntent resultPendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
        mBuilder.setContentIntent(resultPendingIntent);
        mBuilder.setColor(context.getResources().getColor(R.color.colorPrimary));

        // Builds the notification and issues it.
        mNotifyMgr.notify(notifyID, mBuilder.build());
    }

    //--------------------------------Get Alarm type--------------------------+
    private String AlarmType(int AlarmType) {
        String Type = "0";
        switch (AlarmType)
        {
            case 1:
                Type = "Sahar";
                break;
        }
        return Type;
    }
}
