/*
 * Interstitial callbacks for the second list fragment: load and failure do nothing, and closing
 * the ad opens SettingActivity, since showing the ad took the place of the direct settings launch.
 */
package com.elvovo.callrecorder.calllist;

import android.content.Intent;

import com.google.android.gms.ads.AdListener;
import com.elvovo.callrecorder.SettingActivity;

final class OutgoingAdClosedListener extends AdListener {
   final OutgoingCallsFragment host;

   OutgoingAdClosedListener(OutgoingCallsFragment host) {
      this.host = host;
   }

   @Override
   public final void onAdClosed() {
      // Printed rather than thrown if the fragment can no longer start activities; the superclass
      // still gets the close.
      try {
         if (this.host.mainActivity != null) {
            this.host.startActivity(new Intent(this.host.mainActivity, SettingActivity.class));
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      super.onAdClosed();
   }

   @Override
   public final void onAdFailedToLoad(int errorCode) {
   }

   @Override
   public final void onAdLoaded() {
   }
}
