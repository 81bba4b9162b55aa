/*
 * Runs the main screen: a tabbed ViewPager fed by MainPagerAdapter, a banner ad, and a background
 * reload of calls started in onCreate. It receives the local reloadDataAction broadcast through
 * ReloadDataReceiver and watches the home key. Both are set up in onCreate and released in
 * onDestroy. Other code can hook in through setPageListener and setResumeCallback, and the resume
 * callback runs on every onResume.
 */
package com.elvovo.callrecorder;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;

import com.astuetz.PagerSlidingTabStrip;
import com.banana.lib.AppHelper;
import com.banana.lib.LaunchHelper;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.elvovo.callrecorder.adapter.MainPagerAdapter;
import com.elvovo.callrecorder.async.ReloadCallsTask;
import com.elvovo.callrecorder.listener.HomeKeyWatcher;
import com.elvovo.callrecorder.util.RecordNotifier;

public class MainActivity extends FragmentActivity {

	private PagerSlidingTabStrip tabStrip;
	private ViewPager pager;
	private MainPagerAdapter pagerAdapter;
	private HomeKeyWatcher homeKeyWatcher;
	private Context context;
	/**
	 * Opaque grey in ARGB. It survives recreation through onSaveInstanceState and
	 * onRestoreInstanceState.
	 */
	private int currentColor = 0xff666666;
	AdView adView;
	public static int currentPage;
	public static String updateViewAction = "EVENT_UPDATE_VIEW";
	/**
	 * Action that the receiver registered in onCreate listens for. It is public static so senders
	 * can use the same string.
	 */
	public static String reloadDataAction = "EVENT_RELOAD_DATA";

    PageListener pageListener;
	private BroadcastReceiver reloadReceiver = new ReloadDataReceiver(this);

	public final void setPageListener(PageListener listener) {

		this.pageListener = listener;
	}

    protected void onRestoreInstanceState(Bundle savedInstanceState) {

		super.onRestoreInstanceState(savedInstanceState);
		// getInt returns 0 if the key is missing, which would replace the grey default with
		// transparent black. onSaveInstanceState always writes the key.
		this.currentColor = savedInstanceState.getInt("currentColor");
	}

    protected void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putInt("currentColor", this.currentColor);
	}

	ResumeCallback resumeCallback;

	public final void setResumeCallback(ResumeCallback callback) {

		this.resumeCallback = callback;
	}

	public void onBackPressed() {

		super.onBackPressed();
	}

	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		getActionBar().setDisplayShowTitleEnabled(false);
		getActionBar().setDisplayShowTitleEnabled(true);
		getActionBar().setHomeButtonEnabled(true);
		this.context = this;
        new ReloadCallsTask(this).execute();
		this.tabStrip = findViewById(R.id.tabs);
		this.pager = findViewById(R.id.pager);
		this.pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		this.pager.setAdapter(this.pagerAdapter);
		// Keeps up to four pages on each side of the current one alive, so switching tabs does not
		// rebuild their fragments.
		this.pager.setOffscreenPageLimit(4);
		// The margin is 4dp converted to pixels, e.g. 8px at density 2.0.
		this.pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4.0f, getResources().getDisplayMetrics()));
		this.tabStrip.setViewPager(this.pager);
		this.tabStrip.setDividerPadding(0);
		this.tabStrip.setDividerColor(Color.parseColor("#000000"));
		this.tabStrip.setIndicatorColor(Color.parseColor("#000000"));
		this.tabStrip.setIndicatorHeight(8);
		this.tabStrip.setUnderlineColor(Color.TRANSPARENT);
        this.pager.addOnPageChangeListener(new MainPageChangeListener(this));
		this.homeKeyWatcher = new HomeKeyWatcher(this);
    		this.homeKeyWatcher.setListener(new ActivityCloserListener(this));
		// Everything after register in this outer try depends on it. If register throws, the ad
		// load, LaunchHelper.onLaunch and AppHelper.init are all skipped.
		try {
            this.homeKeyWatcher.register();
			try {
                this.adView = findViewById(R.id.adView);
                // The banner starts hidden, and AdLoadedListener gets this activity.
                this.adView.setVisibility(View.GONE);
                this.adView.setAdListener(new AdLoadedListener(this));
                this.adView.loadAd(new AdRequest.Builder().build());
			} catch (Exception ignored) {
                ignored.printStackTrace();
			}
			try {
                    LaunchHelper.onLaunch(this);
                } catch (Exception ignored) {
                    ignored.printStackTrace();
            }
            AppHelper.init(this, "support@apps.example", getString(R.string.app_name));
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
            RecordNotifier.cancelNotification(this, false);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registered last, after all the guarded setup. Because it uses the local broadcast
		// manager, only broadcasts sent inside this app's process with reloadDataAction reach it.
		// onDestroy unregisters it.
		LocalBroadcastManager.getInstance(this).registerReceiver(this.reloadReceiver, new IntentFilter(reloadDataAction));
	}

	public void onDestroy() {
		try {
            // Unregistering happens in onDestroy, so it runs whether the activity is finished from
            // code or made again by the system.
            this.homeKeyWatcher.unregister();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// adView stays null when the outer try in onCreate fails before the ad block runs. That is
		// why this method, onPause and onResume check it.
		if (this.adView != null) {
            this.adView.destroy();
		}
        try {
			LocalBroadcastManager.getInstance(this).unregisterReceiver(this.reloadReceiver);
		} catch (Exception e) {
            e.printStackTrace();
		}
		super.onDestroy();
	}

	public void onPause() {

        try {
			if (this.adView != null) {
                this.adView.pause();
			}
		} catch (Exception e) {
            e.printStackTrace();
		}
		super.onPause();
	}

	public void onResume() {

		if (this.adView != null) {
            this.adView.resume();
		}
		// Runs the callback before super.onResume, on every resume including the first one after
		// onCreate.
		if (this.resumeCallback != null) {
            this.resumeCallback.onResult();
		}
		super.onResume();
	}
}
