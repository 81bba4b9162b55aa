/*
 * Shows the important tab: a list with a pinned header, backed by a CallListAdapter of type 3,
 * under the shared main menu. The menu switches between a normal set (settings, search) and a
 * selection set (share, delete). The fragment registers with MainActivity as page listener and
 * resume callback and listens for the local update-view broadcast. Both callbacks and onResume
 * refresh the adapter. optionsMenu is filled in onCreateOptionsMenu and then edited directly by
 * the item handlers and the Back key listener, so those need the menu to have been built first.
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
 * Fragment for the call list, built on the same layout and menu as the outgoing tab; list type 3
 * picks what the adapter loads.
 */
public final class ImportantCallsFragment extends Fragment implements PageListener, ResumeCallback {
	private static int sCounter = 0;
	/**
	 * Set in onCreateOptionsMenu; the item handlers and ImportantBackKeyListener dereference it,
	 * so it must be set before they run.
	 */
	Menu optionsMenu;
	/**
	 * Created in onCreateView; onAction, onResult and onResume call refresh on it.
	 */
	CallListAdapter adapter;
	/**
	 * Made in the constructor so it already exists when onCreateView passes it to the adapter.
	 */
	SelectionListener selectionListener;
	MainActivity mainActivity;
	private AmazingListView listView;
	private InterstitialAd interstitialAd;
	/**
	 * Registered for MainActivity.updateViewAction in onCreateView and unregistered in onDestroy.
	 */
	private BroadcastReceiver reloadReceiver = new ImportantReloadReceiver(
			this);
	private int listType;

	String searchQuery;

	/**
	 * Fragments need a public no-argument constructor so the framework can recreate them; these
	 * fields are set before onCreate runs.
	 */
	public ImportantCallsFragment() {
		searchQuery = "";
		selectionListener = new ImportantSelectionListener(this);
	}

	/**
	 * Called by MainActivity when the pager selects a page.
	 */
	@Override
	public void onAction() {
		adapter.refresh();
	}

	@Override
	public void onResult() {
		adapter.refresh();
	}

	/**
	 * Runs before onCreateView, so listType and mainActivity are ready when the adapter is built
	 * there. The cast fails if the host is not a MainActivity.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// list type handed to the adapter
		listType = 3;
		mainActivity = (MainActivity) getActivity();
		mainActivity.setResumeCallback(this);
		mainActivity.setPageListener(this);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Drops items added by the activity or other fragments, so the menu holds only
		// R.menu.main.
		menu.clear();
		inflater.inflate(R.menu.main, menu);
		optionsMenu = menu;
		// Selection mode hides settings and search, shows share and delete, and puts the back
		// drawable in the action bar.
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
		// A new SearchView, themed from the action bar, is created on each menu rebuild.
		SearchView searchView = new SearchView(
				getActivity().getActionBar()
						.getThemedContext());

		// Shown always and collapsible; together with the collapse and setIconified calls the
		// search box reopens closed each time the menu is rebuilt.
		MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
		searchItem.collapseActionView();
		MenuItemCompat.setActionView(searchItem, searchView);
		if (!searchView.isIconified()) {
			searchView.setIconified(true);
		}
		// Each rebuild attaches a fresh query listener bound to this fragment.
		searchView.setOnQueryTextListener(new ImportantQueryListener(this));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		try {
			// Makes the framework call this fragment's onCreateOptionsMenu and
			// onOptionsItemSelected.
			setHasOptionsMenu(true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		View rootView = inflater.inflate(R.layout.list_call, container, false);
		listView = rootView.findViewById(R.id.listview_call);
		// The pinned header is inflated with the list as parent but not attached to it.
		listView.setPinnedHeaderView(LayoutInflater.from(getActivity()).inflate(
				R.layout.item_composer_header, listView, false));
		// Uses mainActivity from onCreate; listType 3 selects which calls the adapter loads.
		adapter = new CallListAdapter(mainActivity, listType);
		listView.setAdapter(adapter);
		adapter.setSelectionListener(selectionListener);
		// Ad setup errors are printed and skipped, which is why the settings item checks for null
		// and isLoaded before showing.
		try {
			interstitialAd = new InterstitialAd(getActivity());
			interstitialAd.setAdUnitId(getString(R.string.ads_id_full));

			// Starts loading now so the ad may be ready by the time settings is tapped.
			interstitialAd.loadAd(new AdRequest.Builder().build());

			interstitialAd.setAdListener(new ImportantAdListener(this));
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Listens for the update-view broadcast that ReloadCallsTask sends after a reload.
		if (mainActivity != null)
			LocalBroadcastManager.getInstance(mainActivity).registerReceiver(
					reloadReceiver,
					new IntentFilter(MainActivity.updateViewAction));
		return rootView;
	}

	@Override
	public void onDestroy() {
		// Any exception while unregistering is printed, so destruction still completes.
		try {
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
		switch (item.getItemId()) {
		case R.id.setting: {
			// A loaded interstitial is shown first, and ImportantAdListener.onAdClosed opens
			// settings afterwards; otherwise settings opens at once.
			if (interstitialAd != null && interstitialAd.isLoaded()) {
				interstitialAd.show();
			} else {
				startActivity(new Intent(getActivity(),
						SettingActivity.class));
			}
			break;
		}
		// The home icon shows the back drawable in selection mode. After clearSelection the
		// adapter's mode is checked again: if it still reports selection, the selection items
		// stay; otherwise the normal menu returns.
		case android.R.id.home: {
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
		// Same handling as the home icon.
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
		// Shares the selected records; the selection and the menu stay as they are.
		case R.id.share: {
			adapter.shareSelected();
			break;
		}
		// After deleting, the normal title and menu are shown without checking the adapter's mode
		// again.
		case R.id.delete: {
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
		// Even handled items return the base result, so they are not reported as consumed.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onResume() {
		// Reloads the list each time the tab resumes.
		adapter.refresh();

		// The root view needs focus in touch mode for its key listener to receive Back.
		if (getView() != null) {
			getView().setFocusableInTouchMode(true);
			getView().requestFocus();
			// Each resume attaches a new Back listener, replacing the previous one.
			getView().setOnKeyListener(new ImportantBackKeyListener(this));
			super.onResume();
		}
	}

}
