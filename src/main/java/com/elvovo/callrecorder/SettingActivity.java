/*
 * Shows the stored preferences from Prefs and lets the user change them through toggles, clickable
 * rows and two selection dialogs. Each listener is a separate class created in a field initializer
 * with this activity, so every listener exists before onCreate attaches it. The listeners reach
 * back through package-visible fields such as the toggles and row layouts. onCreate loads the
 * toggles before attaching listeners. onResume refreshes the format and source labels and the
 * passcode row each time the screen comes back. A static instance refers to the live activity
 * between onCreate and onDestroy.
 */
package com.elvovo.callrecorder;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.banana.lib.AppHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

public class SettingActivity extends Activity {

    /**
     * Static reference to the most recently created instance; it is set at the end of onCreate and
     * cleared in onDestroy.
     */
    public static SettingActivity instance;
    private LinearLayout audioExtensionLayout;
    private LinearLayout audioSourceLayout;
    private LinearLayout ignoreListLayout;
    private SeekBar volumeSeek;
    private LinearLayout allowRecordLayout;
    private LinearLayout notificationLayout;
    private LinearLayout passwordLayout;
    private LinearLayout changePasswordLayout;
    private LinearLayout rateLayout;
    private LinearLayout shareLayout;
    private LinearLayout aboutLayout;
    private LinearLayout removeAdsLayout;
    private TextView extensionText;
    private TextView audioSourceText;
    private LinearLayout qualityLayout;
    /**
     * The in-call and out-call rows and toggles are package-visible so listeners can reach them.
     * onCreate shows the rows only when recording is allowed.
     */
    LinearLayout recordOutCallLayout;
    LinearLayout recordInCallLayout;
    ToggleButton recordOutCallToggle;
    ToggleButton recordInCallToggle;
    ToggleButton allowRecordToggle;
    ToggleButton notificationToggle;
    ToggleButton passwordToggle;
    Context context;
    private ToggleButton qualityToggle;
    /**
     * Passed with appDate and proCounter to AppHelper.isFeatureEnabled. The same three values
     * decide the remove-ads row, the menu resource and the more-apps action.
     */
    String proVersionKey = "KEY_ENABLE_PRO_VERSION_APPEAR";
    String appDate = "2018-06-25T09:27:37Z";
    int proCounter = 0;
    AdView adView;

    public static SettingActivity getInstance() {
        return instance;
    }

    /**
     * Listener fields are initialized at construction, before onCreate. Passing this here only
     * stores the reference, and none of the views exist yet.
     */
    View.OnClickListener ignoreListListener = new SettingsIgnoreClickListener(this);

    CompoundButton.OnCheckedChangeListener recordOutCallListener = new RecordOutCallCheckedListener(this);

    CompoundButton.OnCheckedChangeListener allowRecordListener = new AllowRecordCheckedListener(this);

    CompoundButton.OnCheckedChangeListener recordInCallListener = new RecordInCallCheckedListener(this);

    /**
     * 0 maps to MIC and any other value to VOICE CALL. showAudioSourceDialog uses the same split
     * when it checks a button.
     */
    final void updateSourceLabel(int audioSource) {
        if (audioSource == 0) {
            this.audioSourceText.setText("MIC");
        } else {
            this.audioSourceText.setText("VOICE CALL");
        }
    }

    /**
     * Traced through the branches, 1 gives .3gpp, 2 gives .mpg, 3 gives .amr, 5 gives .ogg and 6
     * gives .wav. 4 or any other value, such as 0 or 7, enters the middle branch and gives .mp3.
     * This matches the MP3 default in showFileTypeDialog.
     */
    final void updateExtensionLabel(int recordFormat) {
        if (recordFormat == 1) {
            this.extensionText.setText(".3gpp");
        } else if (recordFormat == 2) {
            this.extensionText.setText(".mpg");
        } else if (recordFormat == 3) {
            this.extensionText.setText(".amr");
        } else if (recordFormat == 4 || recordFormat != 5) {
            if (recordFormat == 6) {
                this.extensionText.setText(".wav");
            } else {
                this.extensionText.setText(".mp3");
            }
        } else {
            this.extensionText.setText(".ogg");
        }
    }

    /**
     * Builds a borderless dialog with one radio button per format, checks the button for the
     * stored format, and hands the choice to RecordFormatDialogListener. That listener gets the
     * dialog as well as the activity.
     */
    static void showFileTypeDialog(SettingActivity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Fully transparent, so only the layout's own background shows.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_file_type);
        int recordFormat = Prefs.getRecordFormat(activity);
        RadioGroup fileTypeGroup = dialog.findViewById(R.id.rad_group_file_type);
        RadioButton gppButton = dialog.findViewById(R.id.rad_3gp);
        RadioButton mpgButton = dialog.findViewById(R.id.rad_mpg);
        RadioButton amrButton = dialog.findViewById(R.id.rad_amr);
        // These formats are not offered from API level 23 on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            gppButton.setVisibility(View.GONE);
            mpgButton.setVisibility(View.GONE);
            amrButton.setVisibility(View.GONE);
        }
        // Values other than 1, 2, 3, 5 and 6 check the MP3 button, which agrees with
        // updateExtensionLabel.
        if (recordFormat == 1) {
            fileTypeGroup.check(R.id.rad_3gp);
        } else if (recordFormat == 2) {
            fileTypeGroup.check(R.id.rad_mpg);
        } else if (recordFormat == 3) {
            fileTypeGroup.check(R.id.rad_amr);
        } else if (recordFormat == 5) {
            fileTypeGroup.check(R.id.rad_ogg);
        } else if (recordFormat == 6) {
            fileTypeGroup.check(R.id.rad_wav);
        } else {
            fileTypeGroup.check(R.id.rad_mp3);
        }
        // Attached after the initial check, because RadioGroup.check calls any listener already
        // set. Showing the stored value therefore does not count as a user choice.
        fileTypeGroup.setOnCheckedChangeListener(new RecordFormatDialogListener(activity, dialog));
        dialog.show();
    }

    /**
     * Follows the same pattern as showFileTypeDialog for the audio source. 0 checks the microphone
     * button, and anything else checks the voice-call button.
     */
    static void showAudioSourceDialog(SettingActivity activity) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.dialog_choose_audio_source);
        int audioSource = Prefs.getAudioSource(activity);
        RadioGroup sourceGroup = dialog.findViewById(R.id.rad_group_audio_source);
        if (audioSource == 0) {
            sourceGroup.check(R.id.rad_mic);
        } else {
            sourceGroup.check(R.id.rad_voice_call);
        }
        // Attached after check for the same reason as in showFileTypeDialog.
        sourceGroup.setOnCheckedChangeListener(new AudioSourceDialogListener(activity, dialog));
        dialog.show();
    }

    View.OnClickListener allowRecordClickListener = new AllowRecordClickListener(this);

    View.OnClickListener recordInCallClickListener = new RecordInCallClickListener(this);

    View.OnClickListener recordOutCallClickListener = new RecordOutCallClickListener(this);

    View.OnClickListener audioExtensionListener = new FileTypeClickListener(this);

    CompoundButton.OnCheckedChangeListener notificationCheckListener = new NotificationCheckedListener(this);

    View.OnClickListener notificationClickListener = new NotificationClickListener(this);

    CompoundButton.OnCheckedChangeListener passwordCheckListener = new PasscodeCheckedListener(this);

    View.OnClickListener passwordClickListener = new PasscodeClickListener(this);

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        // A transparent icon keeps the action bar's home area clickable while drawing nothing
        // there.
        getActionBar().setIcon(new ColorDrawable(getResources().getColor(android.R.color.transparent)));
        getActionBar().setHomeButtonEnabled(true);
        getActionBar().setDisplayHomeAsUpEnabled(true);
        this.context = this;
        this.ignoreListLayout = findViewById(R.id.ll_ignore_list);
        this.ignoreListLayout.setOnClickListener(this.ignoreListListener);
        this.allowRecordLayout = findViewById(R.id.layout_allow_record);
        this.recordOutCallLayout = findViewById(R.id.layout_record_out_call);
        this.recordInCallLayout = findViewById(R.id.layout_record_in_call);
        this.allowRecordToggle = findViewById(R.id.toggle_allow_record);
        this.recordOutCallToggle = findViewById(R.id.toggle_record_out_call);
        this.recordInCallToggle = findViewById(R.id.toggle_record_in_call);
        this.audioExtensionLayout = findViewById(R.id.layout_audio_extension);
        this.extensionText = findViewById(R.id.tv_current_audio_extension);
        this.notificationLayout = findViewById(R.id.layout_show_notification);
        this.notificationToggle = findViewById(R.id.toggle_show_notification);
        this.audioSourceLayout = findViewById(R.id.layout_audio_source);
        this.audioSourceText = findViewById(R.id.tv_current_audio_source);
        this.removeAdsLayout = findViewById(R.id.ll_remove_ads);
        this.qualityLayout = findViewById(R.id.layout_ajust_quaity);
        this.qualityToggle = findViewById(R.id.toggle_ajust_quaity);
        this.volumeSeek = findViewById(R.id.seek_volume);
        this.passwordLayout = findViewById(R.id.ll_password_enable);
        this.passwordToggle = findViewById(R.id.toggle_pass_enable);
        this.changePasswordLayout = findViewById(R.id.layout_change_password);
        this.rateLayout = findViewById(R.id.layout_rate_me);
        this.shareLayout = findViewById(R.id.layout_share);
        this.aboutLayout = findViewById(R.id.layout_about);
        // onResume always follows onCreate and replaces this text by calling updateExtensionLabel.
        this.extensionText.setText("dsadsa");
        // Toggles get their stored state before the checked-change listeners are attached below,
        // so loading them does not fire those listeners.
        this.allowRecordToggle.setChecked(Prefs.isAllowRecord(this));
        this.recordOutCallToggle.setChecked(Prefs.isRecordOutCall(this));
        this.recordInCallToggle.setChecked(Prefs.isRecordInCall(this));
        this.notificationToggle.setChecked(Prefs.isShowNotification(this));
        // The change-passcode row is shown only while a passcode is enabled. onResume repeats this
        // check.
        if (!Prefs.isPasscodeEnabled(this)) {
            this.changePasswordLayout.setVisibility(View.GONE);
        } else {
            this.changePasswordLayout.setVisibility(View.VISIBLE);
        }
        // The in-call and out-call rows follow the allow-record setting.
        if (Prefs.isAllowRecord(this)) {
            this.recordInCallLayout.setVisibility(View.VISIBLE);
            this.recordOutCallLayout.setVisibility(View.VISIBLE);
        } else {
            this.recordInCallLayout.setVisibility(View.GONE);
            this.recordOutCallLayout.setVisibility(View.GONE);
        }
        this.allowRecordToggle.setOnCheckedChangeListener(this.allowRecordListener);
        this.recordOutCallToggle.setOnCheckedChangeListener(this.recordOutCallListener);
        this.recordInCallToggle.setOnCheckedChangeListener(this.recordInCallListener);
        this.notificationToggle.setOnCheckedChangeListener(this.notificationCheckListener);
        this.allowRecordLayout.setOnClickListener(this.allowRecordClickListener);
        this.recordInCallLayout.setOnClickListener(this.recordInCallClickListener);
        this.recordOutCallLayout.setOnClickListener(this.recordOutCallClickListener);
        this.notificationLayout.setOnClickListener(this.notificationClickListener);
        // The passcode toggle gets no checked-change listener here. onResume sets its state and
        // then attaches the listener.
        this.passwordLayout.setOnClickListener(this.passwordClickListener);
        this.changePasswordLayout.setOnClickListener(this.changePasswordListener);
        this.audioExtensionLayout.setOnClickListener(this.audioExtensionListener);
        this.audioSourceLayout.setOnClickListener(this.audioSourceListener);
        this.rateLayout.setOnClickListener(new RateClickListener(this));
        this.shareLayout.setOnClickListener(new ShareAppClickListener(this));
        this.aboutLayout.setOnClickListener(new OpenAboutClickListener(this));
        // The row is made visible only when the feature check passes; otherwise it keeps its
        // layout visibility. Its click listener is attached either way.
        if (AppHelper.isFeatureEnabled(this, this.proVersionKey, this.appDate, this.proCounter)) {
            this.removeAdsLayout.setVisibility(View.VISIBLE);
        }
        this.removeAdsLayout.setOnClickListener(new RemoveAdsClickListener(this));
        // The quality row is always hidden, and qualityToggle gets no listener.
        this.qualityLayout.setVisibility(View.GONE);
        // Set before the ad block, so an ad failure caught below still leaves instance pointing
        // here.
        instance = this;
        try {
            this.adView = findViewById(R.id.adView);
            this.adView.setVisibility(View.GONE);
            // The banner starts hidden, and SettingAdListener gets this activity.
            this.adView.setAdListener(new SettingAdListener(this));
            this.adView.loadAd(new AdRequest.Builder().build());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Declared after onCreate but still initialized at construction with the other fields, so both
     * are non-null when onCreate attaches them.
     */
    View.OnClickListener changePasswordListener = new PasscodeChangeClickListener(this);
    View.OnClickListener audioSourceListener = new AudioSourceClickListener(this);

    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        // The same feature check as in onCreate picks one of the two menu resources.
        if (AppHelper.isFeatureEnabled(this, this.proVersionKey, this.appDate, this.proCounter)) {
            inflater.inflate(R.menu.menu_settings_pro, menu);
        } else {
            inflater.inflate(R.menu.menu_settings, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    public void onDestroy() {
        if (this.adView != null) {
            this.adView.destroy();
        }
        // Once this runs, getInstance returns null.
        instance = null;
        super.onDestroy();
    }

    /**
     * Both handled items still fall through to super, so the base class result is returned in
     * every case.
     */
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                try {
                    onBackPressed();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            case R.id.more_apps:
                try {
                    // When the feature check fails, AppHelper.showMoreApps runs. When it passes, a
                    // store details page opens through an ACTION_VIEW intent. The outer catch
                    // covers startActivity, which throws when no app handles the market URI.
                    if (!AppHelper.isFeatureEnabled(this, this.proVersionKey, this.appDate, this.proCounter)) {
                        try {
                            AppHelper.showMoreApps(this.context);
                            break;
                        } catch (Exception e2) {
                            e2.printStackTrace();
                            break;
                        }
                    }
                    startActivity(new Intent(Intent.ACTION_VIEW,
                            Uri.parse("market://details?id=com.elvovo.callrecorderpro")));
                    break;
                } catch (Exception e3) {
                    try {
                        e3.printStackTrace();
                        break;
                    } catch (Exception e4) {
                        e4.printStackTrace();
                        break;
                    }
                }
        }
        return super.onOptionsItemSelected(item);
    }

    public void onPause() {
        if (this.adView != null) {
            // The ad is paused before super.onPause.
            this.adView.pause();
        }
        super.onPause();
    }

    protected void onResume() {
        // Runs after every onCreate and on each return to this screen, so the labels pick up
        // changes made in the dialogs or elsewhere.
        super.onResume();
        if (this.adView != null) {
            this.adView.resume();
        }
        updateExtensionLabel(Prefs.getRecordFormat(this));
        updateSourceLabel(Prefs.getAudioSource(this));
        // Both passcode listeners are removed so that syncing the toggle with Prefs through
        // setChecked does not fire passwordCheckListener. They are attached again right after.
        this.passwordToggle.setOnCheckedChangeListener(null);
        this.passwordLayout.setOnClickListener(null);
        this.passwordToggle.setChecked(Prefs.isPasscodeEnabled(this));
        this.passwordToggle.setOnCheckedChangeListener(this.passwordCheckListener);
        this.passwordLayout.setOnClickListener(this.passwordClickListener);
        // Repeats the rule from onCreate, since the passcode may have been turned on or off while
        // this screen was away.
        if (!Prefs.isPasscodeEnabled(this)) {
            this.changePasswordLayout.setVisibility(View.GONE);
        } else {
            this.changePasswordLayout.setVisibility(View.VISIBLE);
        }
    }
}
