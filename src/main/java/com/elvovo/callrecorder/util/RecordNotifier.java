/*
 * Manages the app's single status-bar notification, id 234364, which the failure, recording and
 * stopped notices all share, so each one replaces the last. isRecording is a static flag set by
 * updateRecordingState and cleared by cancelNotification, which removes the notice only when
 * forced or when no recording is active. Stopping also broadcasts MainActivity.reloadDataAction
 * locally so listeners can reload. Errors are logged; when the outer step fails, the notice is
 * force-cancelled.
 */
package com.elvovo.callrecorder.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.support.v4.content.LocalBroadcastManager;

import com.elvovo.callrecorder.MainActivity;
import com.elvovo.callrecorder.R;

public final class RecordNotifier {
   /**
    * Set before any notification is built, so it reflects the requested state even when posting
    * fails.
    */
   public static boolean isRecording = false;

   public static void showFailureNotification(Context context) {
      try {
         NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);

         try {
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
            Notification notification = (new NotificationCompat.Builder(context)).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notiff_recording).setTicker(context.getString(R.string.app_name)).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.str_fail_to_record_call)).build();
            // Tapping clears it despite setAutoCancel(false).
            notification.flags = Notification.FLAG_AUTO_CANCEL;
            // Same id as the recording notice, so a failure notice replaces it.
            manager.notify(234364, notification);
         } catch (Exception e) {
            e.printStackTrace();
         }
      } catch (Exception e) {
         // Force-cancels so no stale notice remains after an outer failure.
         cancelNotification(context, true);
         e.printStackTrace();
      }

   }

   public static void updateRecordingState(Context context, Boolean recording) {
      try {
         isRecording = recording.booleanValue();
         NotificationManager manager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
         Notification notification;
         if (recording.booleanValue()) {
            try {
               PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, new Intent(), 0);
               notification = (new NotificationCompat.Builder(context)).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notiff_recording).setTicker(context.getString(R.string.app_name)).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.notification_content_recording)).build();
               // The user cannot swipe it away while recording.
               notification.flags = Notification.FLAG_NO_CLEAR;
               manager.notify(234364, notification);
            } catch (Exception e) {
               e.printStackTrace();
            }
         } else {
            try {
               Intent intent = new Intent(context, MainActivity.class);
               // Reuses an open MainActivity.
               intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
               // MainActivity receives the extra "name" as true when opened from the stop notice.
               intent.putExtra("name", true);
               // The extra replaces that of any earlier pending intent.
               PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
               notification = (new NotificationCompat.Builder(context)).setContentIntent(pendingIntent).setSmallIcon(R.drawable.ic_notiff_stop).setTicker(context.getString(R.string.app_name)).setWhen(System.currentTimeMillis()).setAutoCancel(false).setContentTitle(context.getString(R.string.app_name)).setContentText(context.getString(R.string.stop_recording)).build();
               // Assigning flags replaces every flag the builder set, leaving only auto-cancel
               // here.
               notification.flags = Notification.FLAG_AUTO_CANCEL;
               manager.notify(234364, notification);
            } catch (Exception e) {
               e.printStackTrace();
            }

            // Sent even when building the stop notice failed, since it sits outside that try
            // block.
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(MainActivity.reloadDataAction));
         }
      } catch (Exception e) {
         cancelNotification(context, true);
         e.printStackTrace();
      }

   }

   /**
    * Example: with isRecording true and force false the notice stays; force true cancels it and
    * clears the flag.
    */
   public static void cancelNotification(Context context, boolean force) {
      try {
         if (force || !isRecording) {
            ((NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE)).cancel(234364);
            isRecording = false;
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

   }
}
