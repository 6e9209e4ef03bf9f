package com.obtaro.propanetracker;

import android.Manifest;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

public class MainActivity extends AppCompatActivity implements
    NavigationDrawerFragment.NavigationDrawerCallbacks,
    DailyEntryFragment.OnFragmentInteractionListener,
    FillUpFragment.OnFragmentInteractionListener {
  
  public final static String FRAG_DAILY = "Daily";
  private final static String FRAG_FILLUP = "Fillup";
  private final static String FRAG_CHARTS = "Charts";
  private final static String FRAG_SETTINGS = "Settings";
  
  private static final int PERMISSION_REQUEST_CODE = 1;

  private static final String CURRENT_FRAG = "current_frag";
  private static final String TAG = "MainActivity";


  /**
   * Fragment managing the behaviors, interactions and presentation of the navigation drawer.
   */
  private NavigationDrawerFragment mNavigationDrawerFragment;

  /**
   * Used to store the last screen title.  For use in {@link #restoreActionBar()}.
   */
  private CharSequence mTitle;

  /**
   * The drawer toggle that {@link #restoreActionBar()} last added.
   */
  private ActionBarDrawerToggle mDrawerToggle;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    //Make the check before any other super-calls are made to change anything, such as init Fragments, etc.
    checkPermissions();

    setContentView(R.layout.activity_main);

    mNavigationDrawerFragment = (NavigationDrawerFragment)
        getSupportFragmentManager().findFragmentById(R.id.navigation_drawer);
    mTitle = getTitle();

    // Set up the drawer.
    mNavigationDrawerFragment.setUp(
        R.id.navigation_drawer,
        (DrawerLayout) findViewById(R.id.drawer_layout));

    initFrags(savedInstanceState);
  }
  
  private void checkPermissions() {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M &&
        checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE)
            != PackageManager.PERMISSION_GRANTED) {
  
      // The request is asynchronous. The check below and the rest of onCreate run before the user
      // answers the dialog.
      Log.d(TAG, "Permission denied to read external storage.  Requesting it now");
  
      // Permission is not granted
      // No explanation needed, we can request the permission.
      requestPermissions(
          new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
          PERMISSION_REQUEST_CODE);
  
      // PERMISSION_REQUEST_CODE is an
      // app-defined int constant. The callback method gets the
      // result of the request.
  
      // Should we show an explanation?
      if (ActivityCompat.shouldShowRequestPermissionRationale(this,
          Manifest.permission.READ_EXTERNAL_STORAGE)) {
        // Reached only if the user has denied the permission before without asking not to be
        // prompted again.
        Log.d(TAG, "User denied request for file read permission.  Show explanation");
      }
    }
  }

  /**
   * The Fragment which was current active on the last {@link #onSaveInstanceState(android.os.Bundle)}
   * is already restored by onCreate through initFrags, so only the views' state is left to restore.
   * @param savedInstanceState
   */
  @Override
  public void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
  }


  /**
   * Save the state of the active Fragment.
   * @param outState
   */
  @Override
  public void onSaveInstanceState(Bundle outState) {
    // Back-stack entries are named with the same tag as their fragment, so the top entry's name is
    // also the tag initFrags looks up on restore. An empty back stack falls back to Daily.
    int c = getSupportFragmentManager().getBackStackEntryCount();
    String tag;

    if(c > 0) {
      tag = getSupportFragmentManager().getBackStackEntryAt(c-1).getName();
    }else {
      tag = FRAG_DAILY;
    }

    outState.putString(CURRENT_FRAG, tag);
    super.onSaveInstanceState(outState);
  }

  /**
   * Start the default fragments.
   * @param savedInstanceState
   */
  private void initFrags(Bundle savedInstanceState) {
    String fragName = null;
    Fragment frag = null;

    if(savedInstanceState != null) {
      Log.d(TAG, "SavedInstanceState != null");
      fragName = savedInstanceState.getString(CURRENT_FRAG);
      // A missing name or fragment falls through to a new Daily fragment below.
      frag = getSupportFragmentManager().findFragmentByTag(fragName);
      Log.d(TAG, "SavedInstanceState - fragName: " + fragName + " frag == " + ((frag != null) ? frag.getTag() : null));
    }

    FragmentManager fragmentManager = getSupportFragmentManager();
    FragmentTransaction transaction = fragmentManager.beginTransaction();


    if(frag != null) {
      Log.d(TAG, "SavedInstanceState - frag != null");
      // The restored fragment is shown without adding a back-stack entry.
      transaction.replace(R.id.container, frag, fragName).commit();
    }else {
      Log.d(TAG, "SavedInstanceState - frag == null");
      frag =  DailyEntryFragment.newInstance();
      // The first Daily fragment becomes back-stack entry one, which onBackPressed counts on.
      transaction.addToBackStack(FRAG_DAILY);
      transaction.replace(R.id.container, frag, FRAG_DAILY).commit();
    }
    
    // The title here is the fragment tag, such as "Daily", not a string resource.
    mTitle = frag.getTag();

    // force FragmentManager to execute transactions immediately.
    getSupportFragmentManager().executePendingTransactions();
  }

  @Override
  public void onBackPressed() {
    int c = getSupportFragmentManager().getBackStackEntryCount();

    // On the first screen, the only entry, the activity finishes instead of popping.
    if(c <= 1) {
      Log.d(TAG, "Backstack Entry Count: " + getSupportFragmentManager().getBackStackEntryCount());
      finish();
      return;
    }
    

    FragmentManager fm = getSupportFragmentManager();
    // popBackStack is asynchronous, so the count below still includes the entry being popped. With
    // Daily, Fillup and Charts the count stays 3, and index 1 gives "Fillup", the entry left on
    // top.
    fm.popBackStack();

    if(fm.getBackStackEntryCount() > 1) {
      mTitle = fm.getBackStackEntryAt(fm.getBackStackEntryCount() - 2).getName();
      restoreActionBar();
    }
  }

  @Override
  public void onNavigationDrawerItemSelected(int position) {
    // update the main content by replacing fragments
    DailyEntryFragment frag;
    
    FragmentManager fm = getSupportFragmentManager();
    FragmentTransaction transaction = fm.beginTransaction();

    // Drawer positions 0 to 3 map to Daily, Fill Up, Charts and Settings. Any other position
    // commits an empty transaction and leaves the title unchanged.
    if(position == 0) {
      frag = (DailyEntryFragment) getSupportFragmentManager().findFragmentByTag(FRAG_DAILY);

      if(frag == null) {
        frag = DailyEntryFragment.newInstance();
        transaction.addToBackStack(FRAG_DAILY);
        transaction.replace(R.id.container, frag, FRAG_DAILY);
      }else {                                                                     //Pop the back stack to the bottom-most instance of the DailyEntryFragment
        // Without POP_BACK_STACK_INCLUSIVE the named entry stays and only the entries above it are
        // popped.
        getSupportFragmentManager().popBackStack(FRAG_DAILY, 0);
      }

      mTitle = getString(R.string.daily_entry);
    }else if(position == 1) {
      FillUpFragment f = (FillUpFragment) getSupportFragmentManager().findFragmentByTag(FRAG_FILLUP);

      if(f == null) {
        Log.d(TAG, "Create a new instance of FillUp Fragment.");
        f = FillUpFragment.newInstance("arg0", "arg1");

        transaction.addToBackStack(FRAG_FILLUP);
        transaction.replace(R.id.container, f, FRAG_FILLUP);
      }else {
        getSupportFragmentManager().popBackStack(FRAG_FILLUP, 0);
      }
      
      mTitle = getString(R.string.fill_up);
    }else if(position == 2) {
      ChartsFragment f = (ChartsFragment) getSupportFragmentManager().findFragmentByTag(FRAG_CHARTS);

      if(f == null) {
        Log.d(TAG, "Create a new instance of Charts Fragment.");        
        f = ChartsFragment.newInstance();

        transaction.addToBackStack(FRAG_CHARTS);
        transaction.replace(R.id.container, f, FRAG_CHARTS);
      }else {
        getSupportFragmentManager().popBackStack(FRAG_CHARTS, 0);
      }
      
      mTitle = getString(R.string.charts);
    }else if(position == 3) {
      SettingsFragment f = (SettingsFragment)getSupportFragmentManager().findFragmentByTag(FRAG_SETTINGS);

      if (f == null) {
        Log.d(TAG, "Create a new instance of Settings Fragment");

        f = SettingsFragment.newInstance();

        transaction.addToBackStack(FRAG_SETTINGS);
        transaction.replace(R.id.container, f, FRAG_SETTINGS);
      } else {
        getSupportFragmentManager().popBackStack(FRAG_SETTINGS, 0);
      }

      mTitle = getString(R.string.settings);
    }
    
    // Committed even when only a pop was requested. Executing pending transactions also applies
    // that pop before returning.
    transaction.commit();
    getSupportFragmentManager().executePendingTransactions();
  }





  /**
   * Section numbers here are 1-based, unlike drawer positions. Other values leave the title
   * unchanged.
   */
  public void onSectionAttached(int number) {
    switch (number) {
      case 1:
        mTitle = getString(R.string.main_screen);
        break;
      case 2:
        mTitle = getString(R.string.fill_up);
        break;
      case 3:
        mTitle = getString(R.string.charts);
        break;
      case 4:
        mTitle = getString(R.string.settings);
        break;
    }
  }

  public void restoreActionBar() {
    ActionBar actionBar = getSupportActionBar();
    
    DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
    // The toggle from the last call is replaced, so one listener stays.
    drawer.removeDrawerListener(mDrawerToggle);
    mDrawerToggle = new ActionBarDrawerToggle(
        this, drawer, R.string.navigation_drawer_open, R.string.navigation_drawer_close
    );

    drawer.addDrawerListener(mDrawerToggle);
    mDrawerToggle.syncState();
    actionBar.setDisplayHomeAsUpEnabled(true);

    actionBar.setTitle(mTitle);
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Menu items and the title are updated only while the drawer is closed.
    if (!mNavigationDrawerFragment.isDrawerOpen()) {
      // Only show items in the action bar relevant to this screen
      // if the drawer is not showing. Otherwise, let the drawer
      // decide what to show in the action bar.
      getMenuInflater().inflate(R.menu.main, menu);
      restoreActionBar();
      return true;
    }
    return super.onCreateOptionsMenu(menu);
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    // Handle action bar item clicks here. The action bar will
    // automatically handle clicks on the Home/Up button, so long
    // as you specify a parent activity in AndroidManifest.xml.
    int id = item.getItemId();

    //noinspection SimplifiableIfStatement
    if (id == R.id.action_settings) {
      return true;
    }

    return super.onOptionsItemSelected(item);
  }

  @Override
  public void onFragmentInteraction(Uri uri) {
    Log.d(TAG, "Callback from DailyEntryFragment");
  }
}
