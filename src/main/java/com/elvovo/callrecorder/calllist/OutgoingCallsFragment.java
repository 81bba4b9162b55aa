/*
 * Shows a searchable, selectable call list with share and delete during selection and a settings
 * item that may first show an interstitial ad. onCreate ties the fragment to MainActivity,
 * onCreateView builds the list, adapter, ad and broadcast registration, and onCreateOptionsMenu
 * shapes the menu from the adapter's mode, so the view must exist first. Its helper listeners
 * reach the package-private adapter, optionsMenu, mainActivity and searchQuery fields directly to
 * keep the menu in step with the selection.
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
import com.elvovo.callrecorder.PageListener;
import com.elvovo.callrecorder.MainActivity;
import com.elvovo.callrecorder.R;
import com.elvovo.callrecorder.ResumeCallback;
import com.elvovo.callrecorder.SettingActivity;
import com.elvovo.callrecorder.adapter.CallListAdapter;
import com.elvovo.callrecorder.adapter.SelectionListener;

/**
 * Outgoing tab fragment. It is the same as the call list fragment except that the adapter gets list
 * type 2 and its own listener classes.
 */
public final class OutgoingCallsFragment extends Fragment implements
		PageListener, ResumeCallback {
	private static int sCounter = 0;
	/**
	 * Null until onCreateView; onCreateOptionsMenu, onResume and every helper dereference it.
	 */
	CallListAdapter adapter;
	/**
	 * Created once in the constructor and handed to the adapter in onCreateView.
	 */
	SelectionListener selectionListener;
	MainActivity mainActivity;
	/**
	 * Null until the menu is first built; only the selection listener checks it.
	 */
	Menu optionsMenu;
	private AmazingListView listView;
	private InterstitialAd interstitialAd;
	/**
	 * Registered in onCreateView and unregistered in onDestroy; each updateViewAction broadcast
	 * reloads the outgoing adapter.
	 */
	private BroadcastReceiver reloadReceiver = new OutgoingReloadReceiver(
			this);
	/**
	 * Last query applied to the adapter filter, compared case-insensitively to skip repeats.
	 */
	String searchQuery;
	/**
	 * Read by onCreateView, so onCreate must have set it first.
	 */
	private int listType;

	public OutgoingCallsFragment() {
		// Starting empty means an empty text change is not refiltered.
		searchQuery = "";
		selectionListener = new OutgoingSelectionListener(this);
	}

	@Override
	public void onAction() {
		// Page and resume callbacks from MainActivity both just reload the list.
		adapter.refresh();
	}

	@Override
	public void onResult() {
		adapter.refresh();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// list type handed to the adapter
		listType = 2;
		mainActivity = (MainActivity) getActivity();
		// Registers this fragment so MainActivity's page and resume events reach onAction and
		// onResult.
		mainActivity.setResumeCallback(this);
		mainActivity.setPageListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Clearing first keeps items from piling up when the same menu resource is inflated again.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		optionsMenu = menu;
		// The menu follows the adapter's mode, so a rebuild during selection keeps share and
		// delete showing.
		if (adapter.isSelectionMode()) {
			menu.findItem(R.id.setting).setVisible(false);
			menu.findItem(R.id.search).setVisible(false);
			menu.findItem(R.id.back).setVisible(false);
			menu.findItem(R.id.share).setVisible(true);
			menu.findItem(R.id.delete).setVisible(true);
			mainActivity.getActionBar().setIcon(
					getResources().getDrawable(R.drawable.ic_back));
		} else {
			mainActivity.getActionBar().setTitle(
					getString(R.string.app_name));
			mainActivity.getActionBar().setIcon(
					getResources().getDrawable(R.drawable.ic_launcher));
			menu.findItem(R.id.setting).setVisible(true);
			menu.findItem(R.id.search).setVisible(true);
			menu.findItem(R.id.back).setVisible(false);
			menu.findItem(R.id.share).setVisible(false);
			menu.findItem(R.id.delete).setVisible(false);
			menu.findItem(R.id.select_all).setVisible(false);
		}

		MenuItem searchItem = menu.findItem(R.id.search);
		// A new SearchView per rebuild drops the previous view and its listener.
		SearchView searchView = new SearchView(
				getActivity().getActionBar()
						.getThemedContext());

		// Shown always and collapsible; the search box is reset to collapsed and iconified each
		// rebuild.
		MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.collapseActionView();
		MenuItemCompat.setActionView(searchItem, searchView);
		if (!searchView.isIconified()) {
			searchView.setIconified(true);
		}
		// Text changes go to OutgoingQueryListener, which filters the adapter and updates
		// searchQuery.
		searchView.setOnQueryTextListener(new OutgoingQueryListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Enabling the options menu here leads the host to build it, which needs the adapter
			// created below.
			setHasOptionsMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View rootView = inflater.inflate(R.layout.list_call, container, false);
		listView = rootView.findViewById(R.id.listview_call);
		// Inflated with the list as parent but not attached, so the header gets the list's layout
		// params while the list pins it.
		listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
				R.layout.item_composer_header, listView, false));
		// Uses mainActivity and listType set in onCreate.
		adapter = new CallListAdapter(mainActivity,listType);
		listView.setAdapter(adapter);
		adapter.setSelectionListener(selectionListener);
		try {
			// Loading starts now so the ad may be ready when settings is tapped; any exception
			// here is printed, and settings then opens directly.
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId(getString(R.string.ads_id_full));

			interstitialAd.loadAd(new AdRequest.Builder().build());

			interstitialAd.setAdListener(new OutgoingAdClosedListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Registration is skipped when there is no activity.
		if (mainActivity != null)
			LocalBroadcastManager.getInstance(mainActivity).registerReceiver(
					reloadReceiver,
					new IntentFilter(MainActivity.updateViewAction));
		return rootView;
	}

	@Override
	public void onDestroy() {
		try {
			// Wrapped so a failure while unregistering cannot stop super.onDestroy from running.
			if (mainActivity != null)
				LocalBroadcastManager.getInstance(mainActivity)
						.unregisterReceiver(reloadReceiver);
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.onDestroy();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Every handled item falls through to the superclass call, so the result is whatever
		// Fragment returns for it.
		switch (item.getItemId()) {
		case R.id.setting: {
			// A loaded ad is shown and OutgoingAdClosedListener opens settings once it closes;
			// otherwise settings opens at once.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				startActivity(new Intent(getActivity(),
						SettingActivity.class));
			}
			break;
		}
		case android.R.id.home: {
			// Home and back both clear the selection, then choose the menu from the mode the
			// adapter reports afterwards.
			adapter.clearSelection();
			if (adapter.isSelectionMode()) {
				optionsMenu.findItem(R.id.setting).setVisible(false);
				optionsMenu.findItem(R.id.search).setVisible(false);
				optionsMenu.findItem(R.id.back).setVisible(false);
				optionsMenu.findItem(R.id.share).setVisible(true);
				optionsMenu.findItem(R.id.delete).setVisible(true);
			} else
				try {
					mainActivity.getActionBar().setTitle(
							getString(R.string.app_name));
					optionsMenu.findItem(R.id.setting).setVisible(true);
					optionsMenu.findItem(R.id.search).setVisible(true);
					optionsMenu.findItem(R.id.back).setVisible(false);
					optionsMenu.findItem(R.id.share).setVisible(false);
					optionsMenu.findItem(R.id.delete).setVisible(false);
					optionsMenu.findItem(R.id.select_all).setVisible(false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			break;
		}
		case R.id.back: {
			adapter.clearSelection();
			if (adapter.isSelectionMode()) {
				optionsMenu.findItem(R.id.setting).setVisible(false);
				optionsMenu.findItem(R.id.search).setVisible(false);
				optionsMenu.findItem(R.id.back).setVisible(false);
				optionsMenu.findItem(R.id.share).setVisible(true);
				optionsMenu.findItem(R.id.delete).setVisible(true);
			} else {
				mainActivity.getActionBar().setTitle(
						getString(R.string.app_name));
				optionsMenu.findItem(R.id.setting).setVisible(true);
				optionsMenu.findItem(R.id.search).setVisible(true);
				optionsMenu.findItem(R.id.back).setVisible(false);
				optionsMenu.findItem(R.id.share).setVisible(false);
				optionsMenu.findItem(R.id.delete).setVisible(false);
				optionsMenu.findItem(R.id.select_all).setVisible(false);
			}
			break;
		}
		case R.id.share: {
			// Sharing leaves the selection and menu as they are.
			adapter.shareSelected();
			break;
		}
		case R.id.delete: {
			// After deleting, the menu is reset to normal mode without asking the adapter for its
			// mode.
			adapter.deleteSelected();
			mainActivity.getActionBar().setTitle(getString(R.string.app_name));
			optionsMenu.findItem(R.id.setting).setVisible(true);
			optionsMenu.findItem(R.id.search).setVisible(true);
			optionsMenu.findItem(R.id.back).setVisible(false);
			optionsMenu.findItem(R.id.share).setVisible(false);
			optionsMenu.findItem(R.id.delete).setVisible(false);
			optionsMenu.findItem(R.id.select_all).setVisible(false);
			break;
		}
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Reloads the list on every resume, then makes the root view focusable and focused so its
		// key listener receives BACK.
		adapter.refresh();

		if (getView() != null) {
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			// A new key listener replaces the previous one on each resume.
			getView().setOnKeyListener(new OutgoingBackKeyListener(this));
			super.onResume();
		}
	}

}
