/*
 * Builds and posts two kinds of status-bar notifications that open LoadingActivity when tapped.
 * One is a missed-call alert whose text and action label come from the static miscall_count. The
 * other is a general alert whose title starts with a running counter kept in the static
 * notification_id. Both methods use request code 0 for the same activity, so they share one
 * PendingIntent, and each call overwrites its "notification" extra with 2 or 4. Both also post
 * under notification id 0, so each new alert replaces whichever one is showing. cancelNotification
 * removes a posted notification by id.
 */
package com.syretra.homesmart.notification;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;

import com.syretra.homesmart.R;
import com.syretra.homesmart.activity.HomeActivity;
import com.syretra.homesmart.activity.LoadingActivity;
import com.syretra.homesmart.utility.Logger;

public class NotificationAlerts {
    /**
     * Class for handling all type of alerts.
     */

    public static int notification_id = 0;
    /**
     * Only read in this class: showNotification puts its current value in the text and in the
     * first action label.
     */
    public static int miscall_count = 0;
    public static boolean notification_arrived = false;

    /**
     * Method for creating missed call notification.
     *
     * @param context
     */
    @SuppressLint("NewApi")
    public void showNotification(Context context) {
        HomeActivity.bell_press_time = -1;
        Notification mNotification = null;
             /* Set the platform notification sound. */
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        /* Build the Intent object. */
        Intent resultIntent = new Intent(context, LoadingActivity.class);
        resultIntent.putExtra("notification", 2);
        // FLAG_UPDATE_CURRENT makes an existing matching PendingIntent take this intent's extras,
        // and FLAG_ONE_SHOT lets it be sent only once. The body tap and both action buttons use
        // this same PendingIntent, so each one opens LoadingActivity.
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_ONE_SHOT|
                PendingIntent.FLAG_UPDATE_CURRENT);

        // Notification.Builder.build() exists only from Jelly Bean on. On older platforms
        // mNotification stays null and the method returns at the null check without posting.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
            mNotification  = new Notification.Builder(context)

                    .setContentTitle("Missed Call!")
                    .setContentText("You Missed "+miscall_count+ " door call !!!")
                    .setSmallIcon(R.drawable.ic_selected_morning)
                    .setContentIntent(pIntent)
                    .setSound(soundUri)
                    .addAction(R.drawable.miscall,miscall_count+"",pIntent)
                    .addAction(0,"Remind",pIntent)
                    .build();
        }

        /* Get an instance of the NotificationManager service. */
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        /* Issue the notification with the notification manager. */
        if (mNotification == null) {
            return;
        }
        // FLAG_AUTO_CANCEL removes the notification from the status bar once the user taps it.
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, mNotification);
    }

    public void cancelNotification(final Context context, final int id) {

        if (Context.NOTIFICATION_SERVICE != null) {

            final String ns = Context.NOTIFICATION_SERVICE;
            final NotificationManager nMgr = (NotificationManager) context.getApplicationContext().getSystemService(ns);
            // Notifications in this class are posted with id 0, so passing 0 removes the current
            // missed-call or general alert.
            nMgr.cancel(id);

        }

    }

        /**
     * Method for showing all notification except missed call, it shows icon according to the alerts received from HC.
     *
     * @param context
     * @param head
     * @param msg
     * @param smallIcon
     * @param bigIcon
     */
    @SuppressLint("NewApi")
    public void showNotificationAlert(Context context, String head, String msg, int smallIcon, int bigIcon) {
         /* Set the platform notification sound. */
        Uri soundUri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);

        /* Build the Intent object. */
        Intent resultIntent = new Intent(context, LoadingActivity.class);
        resultIntent.putExtra("notification", 4);
        PendingIntent pIntent = PendingIntent.getActivity(context, 0, resultIntent,
                PendingIntent.FLAG_ONE_SHOT|
                        PendingIntent.FLAG_UPDATE_CURRENT);


        Notification mNotification = null;

        // Post-increment: the log shows the old value and the title below uses the new one, so the
        // first call logs 0 and titles the alert "1 <head>".
        Logger.d("notification_id :","notification_id :"+(notification_id++));


        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN) {
                mNotification = new Notification.Builder(context)
                    .setContentTitle(notification_id + " " + head)
                    .setContentText(msg)
                    .addAction(bigIcon,notification_id+"",pIntent)
                    .setSmallIcon(smallIcon)
                    .setContentIntent(pIntent)
                    .setSound(soundUri)
                    .addAction(smallIcon,"Remind",pIntent)
                    .build();
        }

        /* Get an instance of the NotificationManager service. */
        NotificationManager notificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        /* Issue the notification with the notification manager. */
        assert mNotification != null;
        mNotification.flags |= Notification.FLAG_AUTO_CANCEL;
        notificationManager.notify(0, mNotification);

    }

}
