/*
 * Hosts two filter tabs in a pager, with a check box shown for the current tab, and reloads
 * exposition data when the user leaves. Back from the toolbar arrow or the system shows a progress
 * dialog and starts a low-priority thread that fetches expositions. The fetch call used depends on
 * the stored system version. The activity implements the data manager's callbacks: only
 * onLoadComplete finishes the screen with RESULT_OK, so after onError it stays open. Orientation
 * is reapplied from preferences on each resume.
 */
package com.renvanor.infoplay.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.TabsPagerAdapter;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.utility.VersionUtils;
import com.renvanor.infoplay.widget.CustomTextView;
import com.renvanor.infoplay.widget.SlidingTabLayout;

public class ExhibitionFilterActivity extends BaseActivity implements InfoTypeDataManager.InfoTypeDataProcessInterface {

  /**
   * Looked up in setupTabs; which one is visible depends on the pager position.
   */
  private CheckBox checkBoxFirst, checkBoxSecond;
  private Activity activity;
  /**
   * Created on the first back press and reused on later ones. onError and onLoadComplete read it,
   * so they assume a back press has already created it.
   */
  private ProgressDialog progressDialog = null;
  /**
   * Reassigned on every back press, so each press starts its own fetch thread.
   */
  private Thread worker;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    Utility.applyTheme(this);
    // Sets the default handler for the whole process, covering every thread, not just this screen.
    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    setContentView(R.layout.activity_exhibition_filter);
    EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());

    activity = this;

    setupTabs();
  }

  private void setupTabs() {
    setupToolbar();
    checkBoxFirst = (CheckBox) findViewById(R.id.checkBoxFirst);
    checkBoxSecond = (CheckBox) findViewById(R.id.checkBoxSecond);

    ViewPager viewPager = (ViewPager) findViewById(R.id.pager);
    TabsPagerAdapter adapter = new TabsPagerAdapter(getSupportFragmentManager(), activity);

    SlidingTabLayout slidingTabLayout = (SlidingTabLayout) findViewById(R.id.sliding_tabs);
    slidingTabLayout.setSelectedIndicatorColors(getResources().getColor(R.color.tab_indicator));
    slidingTabLayout.setDistributeEvenly(true);

    slidingTabLayout.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
      @Override
      public void onPageScrollStateChanged(final int position) {

      }

      // Shows the check box that belongs to the tab being scrolled to
      @Override
      public void onPageScrolled(final int position, final float positionOffset,
          final int positionOffsetPixels) {
        // position is the page at the left edge of the scroll. Tab 0 shows the second box and tab
        // 1 the first; any other position leaves visibility unchanged.
        if (position == 0) {
          checkBoxFirst.setVisibility(View.GONE);
          checkBoxSecond.setVisibility(View.VISIBLE);
        } else if (position == 1) {
          checkBoxFirst.setVisibility(View.VISIBLE);
          checkBoxSecond.setVisibility(View.GONE);
        }
      }

      @Override
      public void onPageSelected(final int state) {

      }
    });
    viewPager.setAdapter(adapter);
    slidingTabLayout.setViewPager(viewPager);
  }

  /**
   * When no orientation is stored, large devices default to landscape and others to portrait.
   * Only Portrait requests portrait; any other value requests landscape.
   */
  private void applyOrientation() {
    boolean isLargeDevice = Utility.isLargeDevice();
    // Example: a large device with nothing stored gets landscape, a small one portrait.
    int orientation = (isLargeDevice ? Orientation.Landscape : Orientation.Portrait).getValue();

    int storedOrientation = Prefs.getIntOrDefault(getResources().getString(R.string.pref_key_orientation),
        orientation);

    if (storedOrientation == Orientation.Portrait.getValue()) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  private void setupToolbar() {
    Toolbar toolbar = (Toolbar) findViewById(R.id.settingsToolbar);
    ((CustomTextView) toolbar.findViewById(R.id.title)).setText(getResources().getString(R.string.exhibition_filter_title));
    setSupportActionBar(toolbar);
    getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    getSupportActionBar().setDisplayShowTitleEnabled(false);

    Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_backward);
    // SRC_ATOP keeps the arrow's shape and replaces its colour with the toolbar icon colour.
    upArrow.setColorFilter(getResources().getColor(R.color.toolbar_icon), PorterDuff.Mode.SRC_ATOP);
    getSupportActionBar().setHomeAsUpIndicator(upArrow);
    toolbar.setNavigationOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(final View v) {
        // Routes the toolbar arrow through onBackPressed, so it also triggers the data reload
        // instead of closing at once.
        onBackPressed();
      }
    });
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Done on resume rather than create, so a changed orientation preference takes effect when
    // returning to this screen.
    applyOrientation();
  }

  @Override
  public void onError(final String mErrorMessage) {
    // Dialog work is posted to the UI thread so this callback can be invoked from any thread.
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (progressDialog.isShowing()) {
          // hide keeps the dialog for reuse by the next back press, unlike the dismiss in
          // onLoadComplete.
          progressDialog.hide();
        }
      }
    });
    Utility.showShortToast(this, getResources().getString(R.string.exhibitions_updated));
  }

  // Reloads the exposition data before the screen is closed
  @Override
  public void onBackPressed() {
    // super.onBackPressed is never called, so back alone does not close the screen; only the
    // finish in onLoadComplete does.
    if (progressDialog == null) {
      progressDialog = Utility.getInstance().showProgressDialog(this);
    }
    progressDialog.show();
    ApiInterface apiService = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);
    final InfoTypeDataManager dataManager = new InfoTypeDataManager(this,
        apiService, ExhibitionFilterActivity.this);
    worker = new Thread(new Runnable() {
      @Override
      public void run() {
        // The thread lowers its own priority once it starts running.
        worker.setPriority(Thread.MIN_PRIORITY);
        // A stored system version at or above the required one selects fetchExpositionsNew,
        // otherwise fetchExpositions; both receive false.
        if (new VersionUtils(Prefs.getString(getResources().getString(R.string.system_version))).isAtRequiredVersion()) {
          dataManager.fetchExpositionsNew(false);
        } else {
          dataManager.fetchExpositions(false);
        }
      }
    });
    worker.start();

  }

  @Override
  public void onLoadComplete() {
    runOnUiThread(new Runnable() {
      @Override
      public void run() {
        if (progressDialog.isShowing()) {
          progressDialog.dismiss();
        }
      }
    });
    // An empty intent with RESULT_OK reports success to the activity that started this one.
    setResult(RESULT_OK, new Intent());
    finish();
  }
}
