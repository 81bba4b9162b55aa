/*
 * Opens a fixed web page in whatever app handles a view intent when the About screen's website
 * item is clicked.
 */
package com.elvovo.callrecorder;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class AboutWebsiteClickListener implements View.OnClickListener {
    final AboutActivity aboutActivity;

    AboutWebsiteClickListener(AboutActivity aboutActivity) {
        this.aboutActivity = aboutActivity;
    }

    @Override
    public final void onClick(View view) {
        try {
            Intent launchBrowser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://app-site.example/about"));
            // Starting only when resolveActivity finds a handler avoids ActivityNotFoundException
            // on devices with no browser, and any other failure is printed and swallowed.
            if (launchBrowser.resolveActivity(aboutActivity.getPackageManager()) != null) {
                aboutActivity.startActivity(launchBrowser);
            }
        } catch (Exception e2) {
            e2.printStackTrace();
        }
    }
}
