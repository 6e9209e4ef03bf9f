package com.obtaro.propanetracker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The navigation drawer. It lists the screens in the order of the positions that
 * {@link NavigationDrawerCallbacks#onNavigationDrawerItemSelected(int)} receives.
 */
public class NavigationDrawerFragment extends Fragment {

  private NavigationDrawerCallbacks mCallbacks;
  private ActionBarDrawerToggle mDrawerToggle;
  private DrawerLayout mDrawerLayout;
  private View mFragmentContainerView;

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    mCallbacks = (NavigationDrawerCallbacks) context;
  }

  @Override
  public void onDetach() {
    super.onDetach();
    mCallbacks = null;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    ListView listView = new ListView(getActivity());
    listView.setBackgroundColor(Color.WHITE);
    listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1,
        new String[]{getString(R.string.daily_entry), getString(R.string.fill_up),
            getString(R.string.charts), getString(R.string.settings)}));
    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override
      public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        mDrawerLayout.closeDrawer(mFragmentContainerView);
        mCallbacks.onNavigationDrawerItemSelected(position);
      }
    });
    return listView;
  }

  public boolean isDrawerOpen() {
    return mDrawerLayout != null && mDrawerLayout.isDrawerOpen(mFragmentContainerView);
  }

  /**
   * Lets the action bar's home button open and close the drawer.
   * @param fragmentId the id of this fragment in the activity's layout
   * @param drawerLayout the drawer that holds this fragment
   */
  public void setUp(int fragmentId, DrawerLayout drawerLayout) {
    mFragmentContainerView = getActivity().findViewById(fragmentId);
    mDrawerLayout = drawerLayout;

    // The options menu is made again once the drawer opens or closes, so that the activity shows
    // the chosen screen's title.
    mDrawerToggle = new ActionBarDrawerToggle(getActivity(), mDrawerLayout,
        R.string.navigation_drawer_open, R.string.navigation_drawer_close) {
      @Override
      public void onDrawerClosed(View drawerView) {
        super.onDrawerClosed(drawerView);
        getActivity().invalidateOptionsMenu();
      }

      @Override
      public void onDrawerOpened(View drawerView) {
        super.onDrawerOpened(drawerView);
        getActivity().invalidateOptionsMenu();
      }
    };
    mDrawerLayout.addDrawerListener(mDrawerToggle);
    mDrawerToggle.syncState();
    setHasOptionsMenu(true);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    return mDrawerToggle.onOptionsItemSelected(item) || super.onOptionsItemSelected(item);
  }

  public interface NavigationDrawerCallbacks {
    void onNavigationDrawerItemSelected(int position);
  }
}
