package com.elvovo.callrecorder;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

public class AboutActivity extends Activity {

    private TextView projectNameView;
    private TextView versionView;
    private RatingBar ratingBar;
    AdView adView;
    String packageName = "";
    InterstitialAd interstitialAd;
    Context context;


    /**
     * Reads versionName for this app's own package from the package manager. On any failure it
     * logs the stack trace and message and returns the empty string, so the version line shows the
     * label followed by a space and nothing else.
     */
    private static String getVersionName(Context context) {

        String version = "";

        try {
            version = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
            Log.v("log",e.getMessage());
        }

        return version;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The title feature must be requested before setContentView, and the title layout can only
        // be installed after the content view is set, hence this order.
        requestWindowFeature(Window.FEATURE_CUSTOM_TITLE);

        setContentView(R.layout.about);
        getWindow().setFeatureInt(Window.FEATURE_CUSTOM_TITLE, R.layout.bar_activity);
        context = this;
        packageName = getApplicationContext().getPackageName();

        findViewById(R.id.img_bar_gift).setOnClickListener(new AboutClickListener(this));

        findViewById(R.id.img_bar_settings).setOnClickListener(new AboutBackClickListener(this));

        projectNameView = findViewById(R.id.project_name);
        projectNameView.setText(getResources().getString(R.string.app_name));
        versionView = findViewById(R.id.version);
        // Label and version name are joined by one space; for example, a label "Version" and a
        // name "2.1" give "Version 2.1".
        versionView.setText(getResources().getString(R.string.common_str_version) + " " + AboutActivity.getVersionName(this));

        TextView newAppLink = findViewById(R.id.app_website);
        String text = getString(R.string.about_new_app);
        SpannableString content = new SpannableString(text);
        // Underline, bold and italic spans each cover the whole string, from 0 to its length, with
        // no flags.
        content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
        content.setSpan(new StyleSpan(Typeface.BOLD), 0, content.length(), 0);
        content.setSpan(new StyleSpan(Typeface.ITALIC), 0, content.length(), 0);
        newAppLink.setText(content);
        newAppLink.setOnClickListener(new AboutAppClickListener(this));

        TextView privacyPolicy = findViewById(R.id.btn_privacy_policy);
        privacyPolicy.setText(getString(R.string.privacy_policy_text));

        privacyPolicy.setOnClickListener(new AboutWebsiteClickListener(this));


        ((TextView) findViewById(R.id.copyrights_one)).setText(getResources().getString(R.string.app_name) + ", " + getResources().getString(R.string.app_copyright));

        ((TextView) findViewById(R.id.copyrights_two)).setText(getResources().getString(R.string.app_copyright_year));

        ratingBar = findViewById(R.id.rating_5_stars);
        ratingBar.setOnRatingBarChangeListener(new AboutRatingChangeListener(this));

        // Ad setup is isolated so that a failure here leaves the rest of the screen working. If
        // the ad view is absent, adView stays null and the null checks in onPause, onResume and
        // onDestroy skip it.
        try {
            adView = this.findViewById(R.id.adView);
            // The banner is hidden before loading, and its listener is set before loadAd so it
            // receives the load result.
            adView.setVisibility(View.GONE);
            adView.setAdListener(new AboutBannerAdListener(this));
            adView.loadAd(new AdRequest.Builder().build());

            interstitialAd = new InterstitialAd(this);
            interstitialAd.setAdUnitId(getString(R.string.ads_id_full));

            interstitialAd.loadAd(new AdRequest.Builder().build());
            interstitialAd.setAdListener(new AboutInterstitialAdListener(this));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        // adView is null when the layout has no ad view.
        if (adView != null)
            adView.destroy();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Returning true consumes the search key so the default search action does not run.
        if (keyCode == KeyEvent.KEYCODE_SEARCH) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onPause() {

        try {
            if (adView != null)
                adView.pause();
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    public void onResume() {
        if (adView != null)
            adView.resume();
        super.onResume();
    }
}
