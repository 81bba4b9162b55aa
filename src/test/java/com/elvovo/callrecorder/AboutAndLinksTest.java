/*
 * Robolectric tests that drive the about and settings screens and check the intents their links
 * and menu items start. Each test reads started intents one at a time with getNextStartedActivity,
 * so clicks must stay in the order of the expected intents. Whether MainActivity was launched
 * first changes what settings show: after a launch the remove-ads row and the pro menu title
 * appear, and without one the more-apps store search does. The helpers at the end compare an
 * intent to a view of one store page or to a store search by publisher.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.text.Spanned;
import android.text.style.UnderlineSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowLooper.idleMainLooper;

/** The about screen and the settings' store, share and about links. */
@RunWith(RobolectricTestRunner.class)
public class AboutAndLinksTest {

    /**
     * Exact store URIs the rate and pro links must open, compared with the intent's data string.
     */
    private static final String OWN_STORE_PAGE = "market://details?id=com.elvovo.callrecorder";
    private static final String PRO_STORE_PAGE = "market://details?id=com.elvovo.callrecorderpro";

    /** Job 1: main → settings item (via the interstitial) → about row → the about screen and its links. */
    @Test
    public void aboutScreenFromSettingsShowsAppInfoAndOpensItsLinks() throws Exception {
        // The run starts at LockActivity, and MainActivity is built from the intent that
        // LockActivity started.
        LockActivity lock = Robolectric.buildActivity(LockActivity.class).setup().get();
        MainActivity main = Robolectric.buildActivity(MainActivity.class,
                shadowOf(lock).getNextStartedActivity()).setup().get();
        // Runs tasks posted to the main looper so the main screen's startup work is done before
        // the menu click.
        idleMainLooper();
        shadowOf(main).clickMenuItem(R.id.setting);
        // The settings intent must be the next activity started after the menu click.
        Intent toSettings = shadowOf(main).getNextStartedActivity();
        assertEquals(SettingActivity.class.getName(), toSettings.getComponent().getClassName());
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class, toSettings).setup().get();
        settings.findViewById(R.id.layout_about).performClick();
        Intent toAbout = shadowOf(settings).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), toAbout.getComponent().getClassName());

        // Built step by step so the ad view's visibility can be checked after create and again
        // once the screen is visible.
        ActivityController<AboutActivity> aboutController = Robolectric.buildActivity(AboutActivity.class, toAbout);
        AboutActivity about = aboutController.create().get();
        // Right after create the ad view is still hidden; it must show only after resume, visible
        // and a looper pass.
        assertEquals(View.GONE, about.findViewById(R.id.adView).getVisibility());
        aboutController.start().resume().visible();
        idleMainLooper();
        assertEquals(View.VISIBLE, about.findViewById(R.id.adView).getVisibility());

        // The window uses a custom title feature, and the about screen has no action bar.
        assertTrue(about.getWindow().hasFeature(Window.FEATURE_CUSTOM_TITLE));
        assertNull(about.getActionBar());
        assertEquals("Call Recorder", text(about, R.id.project_name));
        // The expected version text comes from the package info, so this check follows whatever
        // versionName the build sets.
        String versionName = about.getPackageManager().getPackageInfo(about.getPackageName(), 0).versionName;
        assertEquals("Version " + versionName, text(about, R.id.version));
        assertEquals("Call Recorder, All rights reserved.", text(about, R.id.copyrights_one));
        assertEquals("Copyright 2018", text(about, R.id.copyrights_two));
        // The website text must carry exactly one underline span running from its first character
        // to its last.
        Spanned link = (Spanned) ((TextView) about.findViewById(R.id.app_website)).getText();
        UnderlineSpan[] underline = link.getSpans(0, link.length(), UnderlineSpan.class);
        assertEquals(1, underline.length);
        assertEquals(0, link.getSpanStart(underline[0]));
        assertEquals(link.length(), link.getSpanEnd(underline[0]));

        // Both the website text and the gift icon open the publisher search in the store.
        about.findViewById(R.id.app_website).performClick();
        assertStoreSearch(shadowOf(about).getNextStartedActivity());
        about.findViewById(R.id.img_bar_gift).performClick();
        assertStoreSearch(shadowOf(about).getNextStartedActivity());

        RatingBar stars = (RatingBar) about.findViewById(R.id.rating_5_stars);
        assertEquals(5, stars.getNumStars());
        // A D-pad right key press on the rating bar counts as a user rating and opens the app's
        // own store page.
        stars.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertView(OWN_STORE_PAGE, shadowOf(about).getNextStartedActivity());

        // The about screen consumes the search key, so onKeyDown returns true.
        assertTrue(about.onKeyDown(KeyEvent.KEYCODE_SEARCH,
                new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_SEARCH)));
        // The settings icon closes the about screen.
        about.findViewById(R.id.img_bar_settings).performClick();
        assertTrue(about.isFinishing());
    }

    /** Job 2: after the app's launch the settings rows and the pro menu item start their intents. */
    @Test
    public void settingsLinksStartRateShareAboutAndProIntents() {
        // Launching MainActivity first is what brings up the remove-ads row and the pro menu
        // title, which the next test checks by leaving it out.
        Robolectric.buildActivity(MainActivity.class).setup();
        idleMainLooper();
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();

        settings.findViewById(R.id.layout_rate_me).performClick();
        assertView(OWN_STORE_PAGE, shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.layout_share).performClick();
        // Share goes through a chooser, and the send intent travels inside it as EXTRA_INTENT.
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Call Recorder", chooser.getCharSequenceExtra(Intent.EXTRA_TITLE).toString());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("text/plain", share.getType());
        assertEquals("Call Recorder", share.getStringExtra(Intent.EXTRA_SUBJECT));
        // Only the end of the share text is fixed: a space followed by the store web link.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
                .endsWith(" https://play.google.com/store/apps/details?id=com.elvovo.callrecorder"));

        settings.findViewById(R.id.layout_about).performClick();
        assertEquals(AboutActivity.class.getName(),
                shadowOf(settings).getNextStartedActivity().getComponent().getClassName());

        View removeAds = settings.findViewById(R.id.ll_remove_ads);
        assertEquals(View.VISIBLE, removeAds.getVisibility());
        removeAds.performClick();
        assertView(PRO_STORE_PAGE, shadowOf(settings).getNextStartedActivity());

        // After a launch the more_apps item carries the pro title and opens the pro store page.
        assertEquals(settings.getString(R.string.menu_pro_version),
                shadowOf(settings).getOptionsMenu().findItem(R.id.more_apps).getTitle().toString());
        shadowOf(settings).clickMenuItem(R.id.more_apps);
        assertView(PRO_STORE_PAGE, shadowOf(settings).getNextStartedActivity());
    }

    /** Before any launch the feature check fails: no remove-ads row, and more-apps shows the publisher's apps. */
    @Test
    public void beforeTheFirstLaunchSettingsOfferMoreAppsInsteadOfPro() {
        // No MainActivity launch here, so settings come up in their pre-launch state.
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        assertEquals(View.GONE, settings.findViewById(R.id.ll_remove_ads).getVisibility());
        assertEquals(settings.getString(R.string.menu_more_apps),
                shadowOf(settings).getOptionsMenu().findItem(R.id.more_apps).getTitle().toString());
        shadowOf(settings).clickMenuItem(R.id.more_apps);
        assertStoreSearch(shadowOf(settings).getNextStartedActivity());
        // The more-apps click must start exactly one intent.
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    /** The privacy link starts only when something resolves it; ratings set from code start nothing. */
    @Test
    public void privacyLinkNeedsAHandlerAndCodeRatingsAreIgnored() {
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
        View privacy = about.findViewById(R.id.btn_privacy_policy);
        privacy.performClick();
        // No activity can handle the https view intent yet, so the click starts nothing.
        assertNull(shadowOf(about).getNextStartedActivity());

        // Registers an example browser activity with a default-category https filter so that the
        // privacy view intent resolves.
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browse");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("https");
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(browser, filter);
        privacy.performClick();
        Intent opened = shadowOf(about).getNextStartedActivity();
        assertNotNull(opened);
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals("https", opened.getData().getScheme());

        ((RatingBar) about.findViewById(R.id.rating_5_stars)).setRating(3f);
        // Setting the rating from code, unlike the key press in the first test, starts no store
        // intent.
        assertNull(shadowOf(about).getNextStartedActivity());
    }

    /**
     * Text of the view with this id as a String; the view must be a TextView or the cast throws.
     */
    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * The intent must be a view of exactly this URI.
     */
    private static void assertView(String uri, Intent intent) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals(uri, intent.getDataString());
    }

    /**
     * A store search: market scheme, search host, and a q parameter naming the publisher.
     */
    private static void assertStoreSearch(Intent intent) {
        assertNotNull(intent);
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        Uri uri = intent.getData();
        assertEquals("market", uri.getScheme());
        assertEquals("search", uri.getHost());
        assertEquals("pub:Call Recorder", uri.getQueryParameter("q"));
    }
}
