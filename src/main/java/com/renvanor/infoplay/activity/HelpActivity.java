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

/**
 * Help pager whose images are chosen by the stored app type. The image list is static and shared
 * with HelpFragment.
 */
public class HelpActivity extends BaseActivity {
  static {
    // Runs once when the class loads, before any instance inflates vector resources.
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * HelpFragment reads this list by page position, so its size sets the page count. It is refilled
   * in every onCreate.
   */
  public static ArrayList<Integer> helpImages = new ArrayList<Integer>();
  private boolean isRedirectDashBoard = false;

  @Override
  public boolean dispatchTouchEvent(MotionEvent ev) {
    return super.dispatchTouchEvent(ev);
  }

  private void applyOrientation() {
    boolean isLargeDevice = Utility.isLargeDevice();
    int orientation = (isLargeDevice ? Orientation.Landscape : Orientation.Portrait).getValue();

    int themeColor = Prefs.getIntOrDefault(getResources().getString(2131755473),
        orientation);

    if (themeColor == 2) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  /**
   * super closes the screen first. The dashboard is then opened only when help is being left after
   * its first showing.
   */
  @Override
  public void onBackPressed() {
    super.onBackPressed();

    if (isRedirectDashBoard) {
      Intent intent = new Intent(HelpActivity.this, DashboardActivity.class);
      startActivity(intent);
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // The orientation is requested before the theme, locale and content view are applied.
    applyOrientation();
    Utility.applyTheme(this);
    Utility.applyLocale(this);
    setContentView(2131492900);
    EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());

    // The first time help is shown, leaving it opens the dashboard
    boolean show = Prefs.getBoolean(getResources().getString(2131755235), true);
    if (show) {
      Prefs.putBoolean(getResources().getString(2131755235), false);
      isRedirectDashBoard = true;
    } else {
      isRedirectDashBoard = false;
    }

    ViewPager myPager = (ViewPager) findViewById(R.id.help_pager);

    // Clearing first stops a recreated activity from appending a second set. An empty or default
    // app type uses the first set. An unmatched type leaves the list empty, so the pager shows no
    // pages.
    helpImages.clear();
    String appType = Prefs.getStringOrDefault(getResources().getString(2131755472),
        getResources().getString(2131755155));
    if (appType.equalsIgnoreCase("") || appType.equalsIgnoreCase(getResources().getString(2131755155))) {
      helpImages.add(2131230862);
      helpImages.add(2131230863);
      helpImages.add(2131230864);
      helpImages.add(2131230865);
    } else if (appType.equalsIgnoreCase(getResources().getString(2131755319))) {
      helpImages.add(2131230973);
      helpImages.add(2131230974);
      helpImages.add(2131230975);
      helpImages.add(2131230976);
    } else if (appType.equalsIgnoreCase(getResources().getString(2131755189))) {
      helpImages.add(2131230869);
      helpImages.add(2131230870);
      helpImages.add(2131230871);
      helpImages.add(2131230872);
    } else if (appType.equalsIgnoreCase(getResources().getString(2131755131))) {
      helpImages.add(2131230852);
      helpImages.add(2131230853);
      helpImages.add(2131230854);
      helpImages.add(2131230855);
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
      return helpImages.size();
    }

    @Override
    public Fragment getItem(int position) {
      Fragment fragment = new HelpFragment();
      Bundle args = new Bundle();
      // The page position goes to HelpFragment, which uses it as the index into helpImages.
      args.putInt("emp_intent_data", position);
      fragment.setArguments(args);
      return fragment;
    }
  }
}
