/*
 * Runnable that starts AlertActivity from the stored context when run; CallUtils.scheduleAlert
 * creates it with itself as owner and posts it to the main looper with a two second delay.
 */
package com.elvovo.callrecorder.util;

import android.content.Context;
import android.content.Intent;

import com.elvovo.callrecorder.AlertActivity;

final class AlertLauncher implements Runnable {
   final CallUtils owner;
   private final Context appContext;

   AlertLauncher(CallUtils owner, Context context) {
      this.owner = owner;
      this.appContext = context;
   }

   @Override
   public final void run() {
      Intent intent = new Intent(this.appContext, AlertActivity.class);
      // A new task is required when starting from a non-activity context.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      this.appContext.startActivity(intent);
   }
}
