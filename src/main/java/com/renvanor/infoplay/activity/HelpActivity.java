/*
 * Shows a paged walkthrough of help images chosen by the stored app type, with one HelpFragment
 * per image. The image list is a static field filled in onCreate and read by both the adapter and
 * each fragment, so it is filled before the adapter is set. The first visit clears a preference
 * and flags back navigation to also open the dashboard. Each fragment's button calls
 * onBackPressed.
 */
package com.renvanor.infoplay.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.MotionEvent;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;

import java.util.ArrayList;

public class HelpActivity extends BaseActivity {
  static {
    // Runs once when the class loads, before any layout inflates, so vector drawables can be
    // loaded from resources app-wide.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Drawable ids in page order; shared and static, cleared and refilled on every onCreate.
   */
  public static ArrayList<Integer> helpImages = new ArrayList<Integer>();
  /**
   * Set only in onCreate; true just for the first help visit.
   */
  private boolean isRedirectDashBoard = false;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  private void applyOrientation() {
    boolean isLargeDevice = Utility.isLargeDevice();
    int orientation = (isLargeDevice ? Orientation.Landscape : Orientation.Portrait).getValue();

    int storedOrientation = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_orientation),
        orientation);

    if (storedOrientation == Orientation.Portrait.getValue()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  @Override
  public void onBackPressed() {
    // super closes this screen; on the first visit the dashboard is then started from it.
    super.onBackPressed();

    if (isRedirectDashBoard) {
      Intent intent = new Intent(HelpActivity.this, DashboardActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // Orientation, theme and locale are all applied before setContentView so the layout inflates
    // with them.
    applyOrientation();
    Utility.applyTheme(this);
    Utility.applyLocale(this);
    setContentView(R.layout.activity_help);
    EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());

    // The first time help is shown, leaving it opens the dashboard
    boolean show = Prefs.getBoolean(getResources().getString(R.string.pref_show_help_first_time), true);
    // The flag is stored as false at once, so only this visit redirects, even if the user never
    // leaves by back.
    if (show) {
      Prefs.putBoolean(getResources().getString(R.string.pref_show_help_first_time), false);
      isRedirectDashBoard = true;
    } else {
      isRedirectDashBoard = false;
    }

    ViewPager myPager = (ViewPager) findViewById(R.id.help_pager);

    // Cleared first so a recreated activity does not append a second set of pages.
    helpImages.clear();
    String appType = Prefs.getStringOrDefault(getResources().getString(R.string.pref_app_type),
        getResources().getString(R.string.app_type_visitor_info));
    // An empty or visitor-info type, which is also the default when unset, gets the visitor
    // images. An unrecognised type adds nothing, leaving zero pages.
    if (appType.equalsIgnoreCase("") || appType.equalsIgnoreCase(getResources().getString(R.string.app_type_visitor_info))) {
      helpImages.add(R.drawable.help_visitor_info_1);
      helpImages.add(R.drawable.help_visitor_info_2);
      helpImages.add(R.drawable.help_visitor_info_3);
      helpImages.add(R.drawable.help_visitor_info_4);
    } else if (appType.equalsIgnoreCase(getResources().getString(R.string.app_type_zone_summary))) {
      helpImages.add(R.drawable.help_zone_summary_1);
      helpImages.add(R.drawable.help_zone_summary_2);
      helpImages.add(R.drawable.help_zone_summary_3);
      helpImages.add(R.drawable.help_zone_summary_4);
    } else if (appType.equalsIgnoreCase(getResources().getString(R.string.app_type_exhibition))) {
      helpImages.add(R.drawable.help_exhibition_1);
      helpImages.add(R.drawable.help_exhibition_2);
      helpImages.add(R.drawable.help_exhibition_3);
      helpImages.add(R.drawable.help_exhibition_4);
    } else if (appType.equalsIgnoreCase(getResources().getString(R.string.app_type_bookings))) {
      helpImages.add(R.drawable.help_bookings_1);
      helpImages.add(R.drawable.help_bookings_2);
      helpImages.add(R.drawable.help_bookings_3);
      helpImages.add(R.drawable.help_bookings_4);
    }
    myPager.setAdapter(new HelpPagerAdapter(getSupportFragmentManager()));
  }

  @Override
  protected void onResume() {
    super.onResume();
    applyOrientation();
  }

  private class HelpPagerAdapter extends FragmentStatePagerAdapter {

    HelpPagerAdapter(FragmentManager fm) {
      super(fm);
    }

    @Override
    public int getCount() {
      // The page count follows the shared list, which must be filled before the pager asks.
      return helpImages.size();
    }

    @Override
    public Fragment getItem(int position) {
      // Creates a new fragment per position. The position travels under the emp_intent_data key,
      // which HelpFragment reads back to index the shared list.
      Fragment fragment = new HelpFragment();
      Bundle args = new Bundle();
      args.putInt("emp_intent_data", position);
      fragment.setArguments(args);
      return fragment;
    }
  }
}
