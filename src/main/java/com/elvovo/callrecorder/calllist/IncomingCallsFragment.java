/*
 * Shows a searchable, selectable call list backed by CallListAdapter, with share and delete while
 * items are selected and a settings item that may first show an interstitial ad. onCreate ties the
 * fragment to MainActivity, onCreateView builds the list, adapter, ad and broadcast registration,
 * and onCreateOptionsMenu shapes the menu from the adapter's mode, so the view must exist before
 * the menu. The helper listeners read and write the package-private optionsMenu, callAdapter,
 * mainActivity and searchQuery fields directly, and together they keep the menu and the action bar
 * matching the adapter's selection mode.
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

public final class IncomingCallsFragment extends Fragment implements PageListener, ResumeCallback {
   private static int instanceCounter = 0;
   /**
    * Null until onCreateOptionsMenu runs; the helper listeners read it directly, and only the
    * selection listener checks it for null.
    */
   Menu optionsMenu;
   private InterstitialAd interstitialAd;
   private AmazingListView listView;
   /**
    * Set in onCreate and passed to the adapter in onCreateView, so onCreate must run first.
    */
   private int listMode;
   MainActivity mainActivity;
   /**
    * One instance for the fragment's whole life, so the receiver unregistered in onDestroy is the
    * same object registered in onCreateView.
    */
   private BroadcastReceiver refreshReceiver;
   /**
    * Created in onCreateView; the menu, key, title, search and broadcast handlers all dereference
    * it, so they depend on the view having been built.
    */
   CallListAdapter callAdapter;
   SelectionListener selectionListener;
   /**
    * Last query applied to the adapter filter; compared case-insensitively by the search listener
    * to skip repeats.
    */
   String searchQuery;

   /**
    * The receiver and selection listener exist before any lifecycle call, so onCreateView can hand
    * them out; the empty starting query means an empty text change is not refiltered.
    */
   public IncomingCallsFragment() {
      this.refreshReceiver = new IncomingReloadReceiver(this);
      this.searchQuery = "";
      this.selectionListener = new IncomingSelectionListener(this);
   }

   @Override
   public final void onAction() {
      this.callAdapter.refresh();
   }

   @Override
   public final void onResult() {
      this.callAdapter.refresh();
   }

   @Override
   public final void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      this.listMode = 1;
      this.mainActivity = (MainActivity)this.getActivity();
      // Registers this fragment with MainActivity so its page and resume events reach onAction and
      // onResult.
      this.mainActivity.setResumeCallback(this);
      this.mainActivity.setPageListener(this);
   }

   @Override
   public final void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
      super.onCreateOptionsMenu(menu, inflater);
      // Clearing first keeps items from piling up when the same menu resource is inflated again on
      // a rebuild.
      menu.clear();
      inflater.inflate(R.menu.main, menu);
      this.optionsMenu = menu;
      // The menu is derived from the adapter's mode, so a rebuild during selection keeps share and
      // delete showing instead of resetting them.
      if (this.callAdapter.isSelectionMode()) {
         menu.findItem(R.id.setting).setVisible(false);
         menu.findItem(R.id.search).setVisible(false);
         menu.findItem(R.id.back).setVisible(false);
         menu.findItem(R.id.share).setVisible(true);
         menu.findItem(R.id.delete).setVisible(true);
         this.mainActivity.getActionBar().setIcon(this.getResources().getDrawable(R.drawable.ic_back));
      } else {
         // Normal mode shows the app name, the launcher icon, settings and search.
         this.mainActivity.getActionBar().setTitle(this.getString(R.string.app_name));
         this.mainActivity.getActionBar().setIcon(this.getResources().getDrawable(R.drawable.ic_launcher));
         menu.findItem(R.id.setting).setVisible(true);
         menu.findItem(R.id.search).setVisible(true);
         menu.findItem(R.id.back).setVisible(false);
         menu.findItem(R.id.share).setVisible(false);
         menu.findItem(R.id.delete).setVisible(false);
         menu.findItem(R.id.select_all).setVisible(false);
      }

      MenuItem searchItem = menu.findItem(R.id.search);
      // A new SearchView is made from the action bar's themed context on every rebuild, so the
      // previous view and its listener are dropped.
      SearchView searchView = new SearchView(this.getActivity().getActionBar().getThemedContext());
      // Shown always and collapsible, so the collapse below closes it.
      MenuItemCompat.setShowAsAction(searchItem, MenuItem.SHOW_AS_ACTION_ALWAYS | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);
      searchItem.collapseActionView();
      MenuItemCompat.setActionView(searchItem, searchView);
      // A fresh view is forced iconified so the search box starts closed.
      if (!searchView.isIconified()) {
         searchView.setIconified(true);
      }

      // Text changes go to IncomingSearchQueryListener, which filters the adapter and updates
      // searchQuery.
      searchView.setOnQueryTextListener(new IncomingSearchQueryListener(this));
   }

   @Override
   public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      try {
         // Enabling the options menu here leads the host to call onCreateOptionsMenu, which needs
         // callAdapter created below.
         this.setHasOptionsMenu(true);
      } catch (Exception e) {
         e.printStackTrace();
      }

      View view = inflater.inflate(R.layout.list_call, container, false);
      this.listView = view.findViewById(R.id.listview_call);
      // Inflated with the list as parent but not attached, so the header gets layout params from
      // the list while the list pins it itself.
      this.listView.setPinnedHeaderView(LayoutInflater.from(this.getActivity()).inflate(R.layout.item_composer_header, this.listView, false));
      // Uses mainActivity and listMode set in onCreate.
      this.callAdapter = new CallListAdapter(this.mainActivity, this.listMode);
      this.listView.setAdapter(this.callAdapter);
      // From here on selection changes reach IncomingSelectionListener, which toggles the menu and
      // icon.
      this.callAdapter.setSelectionListener(this.selectionListener);

      try {
         // The ad starts loading now so it may be ready when settings is tapped; if anything here
         // throws, the exception is printed and the settings item falls back to opening settings
         // directly.
         this.interstitialAd = new InterstitialAd(this.getActivity());
         this.interstitialAd.setAdUnitId(this.getString(R.string.ads_id_full));
         this.interstitialAd.loadAd(new AdRequest.Builder().build());
         this.interstitialAd.setAdListener(new IncomingAdClosedListener(this));
      } catch (Exception e) {
         e.printStackTrace();
      }

      if (this.mainActivity != null) {
         // Each local broadcast of MainActivity.updateViewAction reloads the list; registration is
         // skipped when there is no activity.
         LocalBroadcastManager.getInstance(this.mainActivity).registerReceiver(this.refreshReceiver, new IntentFilter(MainActivity.updateViewAction));
      }

      return view;
   }

   @Override
   public final void onDestroy() {
      try {
         if (this.mainActivity != null) {
            // Wrapped so a failure while unregistering cannot stop super.onDestroy from running.
            LocalBroadcastManager.getInstance(this.mainActivity).unregisterReceiver(this.refreshReceiver);
         }
      } catch (Exception e) {
         e.printStackTrace();
      }

      super.onDestroy();
   }

   @Override
   public final boolean onOptionsItemSelected(MenuItem item) {
      // Every handled item falls through to the superclass call at the end, so the result is
      // whatever Fragment returns for the item.
      switch(item.getItemId()) {
      case android.R.id.home:
         // Home and back both clear the selection, then choose the menu from the mode the adapter
         // reports afterwards.
         this.callAdapter.clearSelection();
         if (this.callAdapter.isSelectionMode()) {
            this.optionsMenu.findItem(R.id.setting).setVisible(false);
            this.optionsMenu.findItem(R.id.search).setVisible(false);
            this.optionsMenu.findItem(R.id.back).setVisible(false);
            this.optionsMenu.findItem(R.id.share).setVisible(true);
            this.optionsMenu.findItem(R.id.delete).setVisible(true);
         } else {
            try {
               this.mainActivity.getActionBar().setTitle(this.getString(R.string.app_name));
               this.optionsMenu.findItem(R.id.setting).setVisible(true);
               this.optionsMenu.findItem(R.id.search).setVisible(true);
               this.optionsMenu.findItem(R.id.back).setVisible(false);
               this.optionsMenu.findItem(R.id.share).setVisible(false);
               this.optionsMenu.findItem(R.id.delete).setVisible(false);
               this.optionsMenu.findItem(R.id.select_all).setVisible(false);
            } catch (Exception e) {
               e.printStackTrace();
            }
         }
         break;
      case R.id.share:
         // Sharing leaves the selection and menu as they are.
         this.callAdapter.shareSelected();
         break;
      case R.id.delete:
         // After deleting, the menu is reset to normal mode without asking the adapter for its
         // mode.
         this.callAdapter.deleteSelected();
         this.mainActivity.getActionBar().setTitle(this.getString(R.string.app_name));
         this.optionsMenu.findItem(R.id.setting).setVisible(true);
         this.optionsMenu.findItem(R.id.search).setVisible(true);
         this.optionsMenu.findItem(R.id.back).setVisible(false);
         this.optionsMenu.findItem(R.id.share).setVisible(false);
         this.optionsMenu.findItem(R.id.delete).setVisible(false);
         this.optionsMenu.findItem(R.id.select_all).setVisible(false);
         break;
      case R.id.back:
         this.callAdapter.clearSelection();
         if (this.callAdapter.isSelectionMode()) {
            this.optionsMenu.findItem(R.id.setting).setVisible(false);
            this.optionsMenu.findItem(R.id.search).setVisible(false);
            this.optionsMenu.findItem(R.id.back).setVisible(false);
            this.optionsMenu.findItem(R.id.share).setVisible(true);
            this.optionsMenu.findItem(R.id.delete).setVisible(true);
         } else {
            this.mainActivity.getActionBar().setTitle(this.getString(R.string.app_name));
            this.optionsMenu.findItem(R.id.setting).setVisible(true);
            this.optionsMenu.findItem(R.id.search).setVisible(true);
            this.optionsMenu.findItem(R.id.back).setVisible(false);
            this.optionsMenu.findItem(R.id.share).setVisible(false);
            this.optionsMenu.findItem(R.id.delete).setVisible(false);
            this.optionsMenu.findItem(R.id.select_all).setVisible(false);
         }
         break;
      case R.id.setting:
         // A loaded ad is shown and IncomingAdClosedListener opens settings when it closes; with
         // no ad or one still loading, settings opens at once.
         if (this.interstitialAd != null && this.interstitialAd.isLoaded()) {
            this.interstitialAd.show();
         } else {
            this.startActivity(new Intent(this.getActivity(), SettingActivity.class));
         }
      }

      return super.onOptionsItemSelected(item);
   }

   @Override
   public final void onResume() {
      // Reloads the list on every resume, then makes the root view focusable and focused so its
      // key listener receives BACK.
      this.callAdapter.refresh();
      if (this.getView() != null) {
         this.getView().setFocusableInTouchMode(true);
         this.getView().requestFocus();
         // A new key listener is attached on each resume, replacing the previous one.
         this.getView().setOnKeyListener(new IncomingBackKeyListener(this));
         super.onResume();
      }
   }
}
