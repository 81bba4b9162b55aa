/*
 * Shows the recorded calls in a pinned-header list and switches the action bar between a normal
 * layout (settings, search) and a selection layout (share, delete). The fragment owns the adapter
 * and the options menu, and the helper listeners in this package read and change those fields
 * directly. The adapter reloads on resume, on activity callbacks and on a local broadcast, and
 * search text reaches it as a filter.
 */
package com.elvovo.callrecorder.calllist;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.MenuItemCompat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;

import com.foound.widget.AmazingListView;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.elvovo.callrecorder.MainActivity;
import com.elvovo.callrecorder.PageListener;
import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.ResumeCallback;
import com.elvovo.callrecorder.SettingActivity;
import com.elvovo.callrecorder.adapter.CallListAdapter;

public final class CallListFragment extends Fragment implements 
		PageListener, ResumeCallback {

	/**
	 * Set in onCreateOptionsMenu and toggled by the helper listeners, so it stays null until the
	 * menu has first been created.
	 */
	Menu optionsMenu;

	private AmazingListView listView;
	private InterstitialAd interstitialAd;

	/**
	 * Handed to the adapter when it is built; onCreate always sets it to 0.
	 */
	private int mode;

	MainActivity activity;
	CallListAdapter adapter;

	private BroadcastReceiver refreshReceiver = new RefreshReceiver(this);
	/**
	 * The last text applied as a filter; SearchQueryListener compares new text against it,
	 * ignoring case, to skip repeat filtering.
	 */
	String searchQuery = "";

	com.elvovo.callrecorder.adapter.SelectionListener selectionListener = new SelectionListener(
			this);

	public CallListFragment() {
	}
	

	/**
	 * Both activity callbacks reload the adapter, so they need onCreateView to have built it
	 * first.
	 */
	@Override
	public final void onAction() {
		adapter.refresh();
	}

	@Override
	public final void onResult() {
		adapter.refresh();
	}

	

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		//Define mode for call list contacts
		mode = 0;


		// The cast requires MainActivity as host; registering here makes the activity call
		// onAction and onResult.
		activity = ((MainActivity) getActivity());
		activity.setResumeCallback(this);
		activity.setPageListener(this);
	}

	@Override
	public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		
		//Reload menu
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		optionsMenu = menu;
		// The item set follows the adapter's current selection state, so a rebuilt menu matches
		// what the list shows.
		if (adapter.isSelectionMode()) {
			menu.findItem(R.id.setting).setVisible(false);
			menu.findItem(R.id.search).setVisible(false);
			menu.findItem(R.id.back).setVisible(false);
			menu.findItem(R.id.share).setVisible(true);
			menu.findItem(R.id.delete).setVisible(true);
			activity.getActionBar().setIcon(
					getResources().getDrawable(R.drawable.ic_back));

		} else {

			 activity.getActionBar().setTitle(getString(R.string.app_name));
			activity.getActionBar().setIcon(
					getResources().getDrawable(R.drawable.ic_launcher));
			menu.findItem(R.id.setting).setVisible(true);
			menu.findItem(R.id.search).setVisible(true);
			menu.findItem(R.id.back).setVisible(false);
			menu.findItem(R.id.share).setVisible(false);
			menu.findItem(R.id.delete).setVisible(false);
			menu.findItem(R.id.select_all).setVisible(false);
		}

		MenuItem searchItem = menu.findItem(R.id.search);
		// Each rebuild attaches a fresh SearchView themed for the action bar; collapsing and
		// iconifying it makes search start closed.
		SearchView searchView = new SearchView(getActivity()
				.getActionBar().getThemedContext());

		MenuItemCompat.setShowAsAction(searchItem,
				MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

		searchItem.collapseActionView();
		MenuItemCompat.setActionView(searchItem, searchView);
		if (!searchView.isIconified()) {
			searchView.setIconified(true);
		}
		
		//Define SearchQueryListener
		searchView
				.setOnQueryTextListener(new SearchQueryListener(this));
	}

	

	@Override
	public final View onCreateView(
			LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		try {
			setHasOptionsMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View view = inflater.inflate(R.layout.list_call, container,
				false);
		listView = view.findViewById(R.id.listview_call);
		listView.setPinnedHeaderView(LayoutInflater.from(getActivity())
				.inflate(R.layout.item_composer_header, listView, false));
		
		//set value for adapter
		adapter = new CallListAdapter(activity,
				mode);
		listView.setAdapter(adapter);

		// Selection changes in the adapter go to SelectionListener, which updates the menu and
		// icon.
		adapter.setSelectionListener(selectionListener);

		// Setup failures are only logged, leaving interstitialAd null or unloaded; the settings
		// item checks both before showing it.
		try {
			this.interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId(getString(R.string.ads_id_full));
			interstitialAd.loadAd(new AdRequest.Builder().build());
			interstitialAd.setAdListener(new AdClosedListener(
					this));
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Registration and the matching unregistration in onDestroy use the same null check on
		// activity.
		if (activity != null) {
			LocalBroadcastManager.getInstance(activity).registerReceiver(
					refreshReceiver, new IntentFilter(MainActivity.updateViewAction));
		}
		return view;
	}

	@Override
	public final void onDestroy() {
		try {
			if (activity != null) {
				LocalBroadcastManager.getInstance(activity)
						.unregisterReceiver(refreshReceiver);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public final boolean onOptionsItemSelected(MenuItem item) {
		// Branches that clear the selection ask the adapter again afterwards, so the menu matches
		// whatever state clearSelection leaves.
		switch (item.getItemId()) {
		// The home button acts as back here, since selection mode swaps the action bar icon to a
		// back arrow.
		case android.R.id.home:
			adapter.clearSelection();
			if (adapter.isSelectionMode()) {
				optionsMenu.findItem(R.id.setting).setVisible(false);
				optionsMenu.findItem(R.id.search).setVisible(false);
				optionsMenu.findItem(R.id.back).setVisible(false);
				optionsMenu.findItem(R.id.share).setVisible(true);
				optionsMenu.findItem(R.id.delete).setVisible(true);
			} else {
				try {
					activity.getActionBar().setTitle(getString(R.string.app_name));
					optionsMenu.findItem(R.id.setting).setVisible(true);
					optionsMenu.findItem(R.id.search).setVisible(true);
					optionsMenu.findItem(R.id.back).setVisible(false);
					optionsMenu.findItem(R.id.share).setVisible(false);
					optionsMenu.findItem(R.id.delete).setVisible(false);
					optionsMenu.findItem(R.id.select_all).setVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
			
		case R.id.setting:
			// With no ad ready, settings opens at once; otherwise AdClosedListener opens it when
			// the ad closes.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				startActivity(new Intent(getActivity(), SettingActivity.class));
			}
			break;
		case R.id.back:
			adapter.clearSelection();
			if (adapter.isSelectionMode()) {
				optionsMenu.findItem(R.id.setting).setVisible(false);
				optionsMenu.findItem(R.id.search).setVisible(false);
				optionsMenu.findItem(R.id.back).setVisible(false);
				optionsMenu.findItem(R.id.share).setVisible(true);
				optionsMenu.findItem(R.id.delete).setVisible(true);
			} else {
				activity.getActionBar().setTitle(getString(R.string.app_name));
				optionsMenu.findItem(R.id.setting).setVisible(true);
				optionsMenu.findItem(R.id.search).setVisible(true);
				optionsMenu.findItem(R.id.back).setVisible(false);
				optionsMenu.findItem(R.id.share).setVisible(false);
				optionsMenu.findItem(R.id.delete).setVisible(false);
				optionsMenu.findItem(R.id.select_all).setVisible(false);
			}
			break;
			
		case R.id.share:
			adapter
					.shareSelected();
			break;
		case R.id.delete:
			// After deleting, the normal layout is restored without asking the adapter.
			adapter.deleteSelected();
			activity.getActionBar().setTitle(getString(R.string.app_name));
			optionsMenu.findItem(R.id.setting).setVisible(true);
			optionsMenu.findItem(R.id.search).setVisible(true);
			optionsMenu.findItem(R.id.back).setVisible(false);
			optionsMenu.findItem(R.id.share).setVisible(false);
			optionsMenu.findItem(R.id.delete).setVisible(false);
			optionsMenu.findItem(R.id.select_all).setVisible(false);
			break;
		}
		return super.onOptionsItemSelected(item);
	}


	@Override
	public final void onResume() {
		adapter.refresh();
		if (getView() != null) {
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			// The view must be focusable in touch mode and hold focus to receive key events, which
			// lets BackKeyListener catch Back.
			getView().setOnKeyListener(
					new BackKeyListener(this));
			super.onResume();
		}
	}
	
	
}
