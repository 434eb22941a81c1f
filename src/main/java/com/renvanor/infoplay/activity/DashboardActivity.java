/*
 * Runs the main dashboard: one content area shows visitor info, zone summary, booking overview or
 * exhibition, chosen through showToast from the drawer, the stored home setting or an idle
 * rotation. Three main-thread handlers drive the timed behaviour: resetHandler fires idleRunnable
 * to step the rotation, adHandler fires adRunnable to launch AdvertisementActivity, and
 * refreshHandler fires visitorRefreshRunnable to reload visitors. onPause cancels all three;
 * onResume arms the refresh and ad timers and onResumeView arms the idle timer. A once-a-minute
 * time-tick receiver updates the date and handles the midnight day change, and a connectivity
 * receiver shows or hides a snackbar. Real-time messages from Subscribe arrive in
 * onSubscriptionMarked and are routed to the matching fragment, while the settings and exit
 * dialogs, both shown under the tag "tag", hold off ads and rotation.
 */
package com.renvanor.infoplay.activity;

import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SubMenu;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.snackbar.Snackbar;
import com.google.gson.Gson;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.Advertisement;
import com.renvanor.infoplay.enums.AdSequenceEnum;
import com.renvanor.infoplay.enums.DisplayScreens;
import com.renvanor.infoplay.enums.HomeValue;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.RealTimeType;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.fragment.BookingOverviewFragment;
import com.renvanor.infoplay.fragment.ExhibitionFragment;
import com.renvanor.infoplay.fragment.ExitDialogFragment;
import com.renvanor.infoplay.fragment.SettingsDialogFragment;
import com.renvanor.infoplay.fragment.VisitorInfoFragment;
import com.renvanor.infoplay.fragment.ZoneSummaryFragment;
import com.renvanor.infoplay.listener.SubscriptionMarkedI;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.UserManager;
import com.renvanor.infoplay.receiver.NetworkStateReceiver;
import com.renvanor.infoplay.response.RealTimeResponse;
import com.renvanor.infoplay.utility.CustomTypefaceSpan;
import com.renvanor.infoplay.utility.DateUtils;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Subscribe;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.utility.VersionUtils;
import com.renvanor.infoplay.widget.CustomTextView;
import com.renvanor.infoplay.widget.DonutProgress;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Implements the callbacks that the presenter, the settings and exit dialogs, the network receiver
 * and Subscribe use to reach this screen.
 */
public class DashboardActivity extends BaseActivity implements SubscriptionMarkedI, NavigationView.OnNavigationItemSelectedListener, SettingsDialogFragment.OnClickSettings, ExitDialogFragment.DialogClickListener, NetworkStateReceiver.NetworkStateReceiverListener, DashboardView {

    /**
     * Support fragment manager used for every tag lookup; onStart and onBackPressed assign it
     * again when it is null, because receivers and runnables read it.
     */
    protected FragmentManager fragmentManager;
    /**
     * Reassigned by each screen switch in showToast; onCreate uses it once to drop a leftover
     * dialog.
     */
    protected FragmentTransaction fragmentTransaction;
    /**
     * The bundle passed to onCreate; while it is null, showToast takes the support manager and a
     * new transaction before choosing a screen.
     */
    protected Bundle savedState;

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Found inside the toolbar by setupToolbar; the page indicator, progress and animation methods
     * do nothing while it is null.
     */
    View indicatorLayout;
    @BindView(R.id.txt_toolbar_title)
    CustomTextView txtToolbarTitle;
    @BindView(R.id.txt_name)
    CustomTextView txtName;
    DonutProgress donutProgress;
    CustomTextView pageIndicator;
    @BindView(R.id.txt_time)
    CustomTextView txtTime;
    @BindView(R.id.txt_toolbar_date)
    CustomTextView txtToolbarDate;
    @BindView(R.id.txt_toolbar_no_internet)
    CustomTextView txtToolbarNoInternet;
    /**
     * Created by each startProgressAnimation call; pause and resume act on the latest one and skip
     * when none has been started.
     */
    public ObjectAnimator progressAnimator;
    @BindView(R.id.drawer)
    DrawerLayout drawer;
    @BindView(R.id.img_drawer)
    ImageView imgDrawer;
    @BindView(R.id.img_filter)
    ImageView imgFilter;
    @BindView(R.id.imgMenu)
    public ImageView imgMenu;

    /**
     * Non-null exactly while registered: onStart creates and registers it only when null, and
     * onStop unregisters it and sets it back to null.
     */
    public BroadcastReceiver timeTickReceiver;

    /**
     * Text parsed by DateUtils.parseDate; the tick handler only checks staleness when this is
     * non-null and non-empty.
     */
    public String lastActivityTime;
    /**
     * Non-null while registered; created in onResume and released in onDestroy.
     */
    private NetworkStateReceiver networkReceiver;
    public Snackbar snackbar;
    public DashboardPresenter presenter;
    /**
     * Built with the activity on the main thread, so every runnable posted to these handlers runs
     * on that thread.
     */
    private Handler resetHandler = new Handler();
    private Handler adHandler = new Handler();
    private Handler refreshHandler = new Handler();
    /**
     * Milliseconds computed in scheduleVisitorRefresh and reused by restartRefreshTimer; zero
     * until the first onResume.
     */
    private long refreshDelay;
    /**
     * Rotation position: 0 home, 1 to 3 the switch-screen pages 1 to 3.
     */
    private int screenIndex = 0;

    /**
     * Milliseconds onResumeView waits before the next rotation step, shortened by the time that
     * passed before an ad started.
     */
    private long remainingDelay;

    @BindView(R.id.ivAppTracingWarning)
    ImageView ivAppTracingWarning;

    private long savedTime;

    /**
     * Idle time in milliseconds before a rotation step, summed from the screen-reset hours,
     * minutes and seconds settings in onResumeView.
     */
    private long resetDelay;
    /**
     * Wait in milliseconds between ads, set by loadAdvertisements only when at least one ad is
     * enabled.
     */
    private long adInterval;
    /**
     * True between a finger going down on the date and either the finger lifting or the
     * four-second check running.
     */
    private boolean touchHeld;
    /**
     * System.nanoTime() at the last rotation step; adRunnable measures adElapsed from this point.
     */
    private long resetStartTime;
    /**
     * Nanoseconds from the last rotation step to the start of an ad, converted in place to
     * milliseconds by onResumeView.
     */
    private long adElapsed;
    /**
     * How long the ad activity shows one ad, in milliseconds, passed as the duration extra.
     */
    private long adDuration;

    /**
     * Enabled ads with a non-empty path, rebuilt on every onResume; onCreate creates the list
     * before the first onResume reads it.
     */
    private ArrayList<Advertisement> advertisements;
    /**
     * Next ad to show; it wraps to 0 after the last ad, and is reset when the list shrinks below
     * it or after the PIN opens settings.
     */
    private int adIndex = 0;
    /**
     * Set when the user picks a screen from the drawer and cleared at each rotation step;
     * isExhibitionVisible returns it.
     */
    private boolean navigatedManually = false;

    static {
        // Lets AppCompat load vector drawables referenced from resources; runs once when the class
        // is loaded.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * True from the moment adRunnable starts the ad activity until onResumeView or onPostResume
     * clears it; while it is set, onStop keeps the tick receiver registered.
     */
    public boolean adPlaying = false;
    /**
     * Formats with the default locale; the tick handler also searches this output for the midnight
     * time.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("EEEE - dd MMM yyyy, HH:mm");
    /**
     * Posted once per schedule and never posts itself again, so restartRefreshTimer or the next
     * onResume must arm it once more.
     */
    private Runnable visitorRefreshRunnable = new Runnable() {
        @Override
        public void run() {
            VisitorInfoFragment fragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
            if (fragment != null && fragment.isVisible()) {
                fragment.refreshVisitors();
            }
        }
    };
    /**
     * Fades the no-internet label between half and full opacity every 500 ms, reversing without
     * end until clearAnimation is called.
     */
    private AlphaAnimation blinkAnimation;

    /**
     * Loads the default font from assets again on every call and spans it over the whole title,
     * from index 0 to its length.
     */
    private void applyMenuFont(MenuItem item) {
        Typeface font = Typeface.createFromAsset(getAssets(), "font/" + getResources().getString(R.string.font_name_default));
        SpannableString title = new SpannableString(item.getTitle());
        title.setSpan(new CustomTypefaceSpan("", font), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    /**
     * ACTION_TIME_TICK arrives once a minute and can only be received by a receiver registered at
     * runtime. Every tick refreshes the date text and rebinds the exhibition overview rows, whose
     * status depends on the time, if that screen is visible.
     */
    private void createTimeTickReceiver() {
        timeTickReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent.getAction().compareTo(Intent.ACTION_TIME_TICK) == 0) {
                    txtToolbarDate.setText(dateFormat.format(new Date()));
                }
                ExhibitionFragment exhibitionFragment = (ExhibitionFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_exhibition));
                if (exhibitionFragment != null && exhibitionFragment.isVisible()) {
                    exhibitionFragment.notifyOverviewChanged();
                }
                // The pattern ends in HH:mm and holds no other colon, so "00:00" only appears
                // during the minute after midnight; "…, 00:00" matches while "…, 10:00" does not,
                // so this block runs once a day.
                if (dateFormat.format(new Date()).contains("00:00")) {
                    final BookingOverviewFragment bookingOverviewFragment = (BookingOverviewFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_booking_overview));
                    if (bookingOverviewFragment != null && bookingOverviewFragment.isVisible()) {
                        // Cancels the pending ad so it does not start over the booking screen; the
                        // state reset follows one second later on a new handler.
                        adHandler.removeCallbacks(adRunnable);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                EventLogManager.getInstance().logMessage("Day Change", "Request called");
                                bookingOverviewFragment.resetState();
                            }
                        }, 1000);
                    }
                    // A visible visitor list reloads at once, without the one-second wait used for
                    // bookings.
                    VisitorInfoFragment visitorInfoFragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
                    if (visitorInfoFragment != null && visitorInfoFragment.isVisible()) {
                        visitorInfoFragment.refreshVisitors();
                    }
                }
                // Only with auto refresh on: every tick compares the last activity with the
                // configured window, so a refresh comes within about a minute of going stale.
                if (Prefs.getBoolean(getResources().getString(R.string.key_auto_api_refresh_flag), false)) {
                    if (lastActivityTime != null && !lastActivityTime.isEmpty()) {
                        refreshIfStale();
                    }
                }
            }
        };
    }

    /**
     * Rebuilds the ad list from one settings pair per AdSequenceEnum entry: the title key holds
     * the path, also used as the name, and the subtitle key holds the enabled flag. With at least
     * one ad it converts the duration and interval settings to milliseconds and arms adRunnable
     * through dismissVisitorInfo; with none, no ad is scheduled here.
     */
    private void loadAdvertisements() {
        advertisements.clear();
        for (int i = 0; i < AdSequenceEnum.values().length; i++) {
            Advertisement ad = new Advertisement();
            ad.setIndex(i);
            ad.setName(Prefs.getString(getResources().getString(AdSequenceEnum.values()[i].getTitleRes())));
            ad.setPath(Prefs.getString(getResources().getString(AdSequenceEnum.values()[i].getTitleRes())));
            ad.setIsEnable(Prefs.getBoolean(getResources().getString(AdSequenceEnum.values()[i].getSubtitleRes()), false));
            // Disabled ads and ads with an empty path are left out, so positions in the list need
            // not match enum positions.
            if (ad.getPath().length() > 0 && ad.getIsEnable()) {
                advertisements.add(ad);
            }
        }
        // Keeps adIndex inside the rebuilt list; for example, index 3 with only two ads left
        // restarts at 0.
        if (adIndex >= advertisements.size()) {
            adIndex = 0;
        }
        if (advertisements.size() > 0) {
            // Example: 0 hours, 2 minutes and 30 seconds give 0 + 120 + 30 = 150 seconds, which
            // becomes 150000 ms after the multiply below.
            adDuration = Prefs.getIntOrDefault(getResources().getString(R.string.key_ad_duration_hours), 0) * 60 * 60;
            adDuration += Prefs.getIntOrDefault(getResources().getString(R.string.key_ad_duration_minutes), 0) * 60;
            adDuration += Prefs.getIntOrDefault(getResources().getString(R.string.key_ad_duration_seconds), ValueInt.FIVE.getValue());
            adDuration = adDuration * 1000;
            // Same hours, minutes and seconds sum as the duration, scaled to milliseconds for
            // postDelayed.
            adInterval = Prefs.getIntOrDefault(getResources().getString(R.string.key_ad_interval_hours), 0) * 60 * 60;
            adInterval += Prefs.getIntOrDefault(getResources().getString(R.string.key_ad_interval_minutes), 0) * 60;
            adInterval += Prefs.getIntOrDefault(getResources().getString(R.string.key_ad_interval_seconds), ValueInt.FIVE.getValue());
            adInterval = adInterval * 1000;
            dismissVisitorInfo();
        }
    }

    /**
     * With the shop-theme flag on, returns the themed label stored in settings, falling back to
     * the resource text; otherwise returns the resource text. The three title helpers below follow
     * the same rule with their own keys.
     */
    private String getBookingsTitle() {
        String title = getResources().getString(R.string.bookings);
        if (Prefs.getBoolean(getResources().getString(R.string.key_shop_theme_flag), false)) {
            return Prefs.getStringOrDefault(getResources().getString(R.string.key_shop_theme_bookings), getResources().getString(R.string.bookings));
        } else {
            return title;
        }
    }

    private String getExhibitionTitle() {
        String title = getResources().getString(R.string.exhibition);
        if (Prefs.getBoolean(getResources().getString(R.string.key_shop_theme_flag), false)) {
            return Prefs.getStringOrDefault(getResources().getString(R.string.key_shop_theme_exhibition), getResources().getString(R.string.exhibition));
        } else {
            return title;
        }
    }

    private String getVisitorTitle() {
        String title = getResources().getString(R.string.visitor_info);
        if (Prefs.getBoolean(getResources().getString(R.string.key_shop_theme_flag), false)) {
            return Prefs.getStringOrDefault(getResources().getString(R.string.key_shop_theme_visitor_info), getResources().getString(R.string.visitor_info));
        } else {
            return title;
        }
    }

    private String getZoneTitle() {
        String title = getResources().getString(R.string.zone_summary);
        if (Prefs.getBoolean(getResources().getString(R.string.key_shop_theme_flag), false)) {
            return Prefs.getStringOrDefault(getResources().getString(R.string.key_shop_theme_zone_summary), getResources().getString(R.string.zone_summary));
        } else {
            return title;
        }
    }

    /**
     * Fires after adInterval. When the drawer is open or a dialog tagged "tag" is showing, it arms
     * itself again through dismissVisitorInfo. Otherwise, with advertising enabled, it starts the
     * ad activity with the current path and advances adIndex. It does not arm itself again after
     * starting an ad; onResume does that when the dashboard comes back.
     */
    private Runnable adRunnable = new Runnable() {
        @Override
        public void run() {
            if (advertisements.size() > 0) {
                Fragment fragment = fragmentManager.findFragmentByTag("tag");
                if (!drawer.isDrawerOpen(GravityCompat.START) && fragment == null) {
                    if (isAdvertisingEnabled()) {
                        if (Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), true)) {
                            // Records how far into the idle wait the ad starts, so onResumeView
                            // can subtract that time from the resume delay.
                            adElapsed = System.nanoTime() - resetStartTime;
                        }
                        adPlaying = true;
                        Intent intent = new Intent(DashboardActivity.this, AdvertisementActivity.class);
                        intent.putExtra("image_path", advertisements.get(adIndex).getPath());
                        intent.putExtra("duration", adDuration);
                        // Cycles through the list: with three ads the indexes go 0, 1, 2, 0 and so
                        // on.
                        if (adIndex == advertisements.size() - 1) {
                            adIndex = 0;
                        } else {
                            adIndex++;
                        }
                        startActivity(intent);
                    }
                } else {
                    dismissVisitorInfo();
                }
            }
        }
    };

    private void openSettings(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }

    /**
     * Hands the subscription to the visitor info fragment whenever it is attached, visible or not;
     * nothing happens when it is absent.
     */
    private void pushSubscription(RealTimeResponse realTimeResponse) {
        VisitorInfoFragment visitorInfoFragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
        if (visitorInfoFragment != null) {
            visitorInfoFragment.markSubscription(realTimeResponse.getLogId(), realTimeResponse.getSubscriptionId(), realTimeResponse.getReaderId(), realTimeResponse.getLogId());
        }
    }

    /**
     * Same routing as pushSubscription, but for an activation message, passing its activation log
     * id first.
     */
    private void pushActivation(RealTimeResponse realTimeResponse) {
        VisitorInfoFragment visitorInfoFragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
        if (visitorInfoFragment != null) {
            visitorInfoFragment.markActivation(realTimeResponse.getActivationLogId(), realTimeResponse.getSubscriptionId(), realTimeResponse.getReaderId(), realTimeResponse.getLogId());
        }
    }

    private void openDrawer() {
        drawer.openDrawer(GravityCompat.START);
    }

    /**
     * Treats the last activity as stale when it is older than the refresh window. Example: a
     * window of 1 minute 30 seconds at 10:05:00 gives a threshold of 10:03:30; a last activity at
     * 10:03:00 lies before it, so the visible visitor list reloads.
     */
    private void refreshIfStale() {
        int minutes = Prefs.getIntOrDefault(getResources().getString(R.string.key_auto_api_refresh_minutes), ValueInt.ONE.getValue());
        int seconds = Prefs.getIntOrDefault(getResources().getString(R.string.key_auto_api_refresh_seconds), 0);
        Calendar staleTime = Calendar.getInstance();
        staleTime.add(Calendar.MINUTE, -minutes);
        staleTime.add(Calendar.SECOND, -seconds);
        Date lastDate = DateUtils.parseDate(lastActivityTime);
        if (lastDate.before(staleTime.getTime())) {
            VisitorInfoFragment visitorInfoFragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
            if (visitorInfoFragment != null && visitorInfoFragment.isVisible()) {
                visitorInfoFragment.refreshVisitors();
            }
        }
    }

    /**
     * Advances the idle rotation: screenIndex 0 is home, 1 to 3 the switch-screen pages, whose
     * stored screen code is passed to showScreen. Disabled pages are skipped, and after 3 (or when
     * nothing further is enabled) it returns home. The rotation clock and manual-navigation flag
     * are reset and the idle timer is re-armed before the switch.
     */
    private void rotateHomeScreen() {
        // Restarts the clock that adRunnable measures from and re-arms the idle timer, so the
        // following step comes another resetDelay later.
        resetStartTime = System.nanoTime();
        navigatedManually = false;
        restartIdleTimer();
        // Each branch reads the target page's stored setting into delay, and showScreen compares
        // that value with the DisplayScreens codes. Example: from home, with zone summary hidden
        // and booking overview shown, the second branch applies and screenIndex becomes 2.
        int delay;
        if (screenIndex == 0 && Prefs.getBoolean(getResources().getString(R.string.key_show_zone_summary), true)) {
            delay = Prefs.getIntOrDefault(getResources().getString(R.string.key_zone_summary_delay), 1);
            screenIndex = 1;
        } else if (screenIndex == 0 && Prefs.getBoolean(getResources().getString(R.string.key_show_booking_overview), true)) {
            delay = Prefs.getIntOrDefault(getResources().getString(R.string.key_booking_overview_delay), 1);
            screenIndex = 2;
        } else if (screenIndex == 0 && Prefs.getBoolean(getResources().getString(R.string.key_show_exhibition), true)) {
            delay = Prefs.getIntOrDefault(getResources().getString(R.string.key_exhibition_delay), 1);
            screenIndex = 3;
        } else if (screenIndex == 1 && Prefs.getBoolean(getResources().getString(R.string.key_show_booking_overview), true)) {
            delay = Prefs.getIntOrDefault(getResources().getString(R.string.key_booking_overview_delay), 1);
            screenIndex = 2;
        } else if (screenIndex == 1 && Prefs.getBoolean(getResources().getString(R.string.key_show_exhibition), true)) {
            delay = Prefs.getIntOrDefault(getResources().getString(R.string.key_exhibition_delay), 1);
            screenIndex = 3;
        } else if (screenIndex == 2 && Prefs.getBoolean(getResources().getString(R.string.key_show_exhibition), true)) {
            delay = Prefs.getIntOrDefault(getResources().getString(R.string.key_exhibition_delay), 1);
            screenIndex = 3;
        } else {
            showHomeScreen();
            return;
        }
        showScreen(delay);
    }

    /**
     * Computes the window in milliseconds even with auto refresh off, so restartRefreshTimer has a
     * value; for example, 1 minute and 15 seconds give 75000 ms. It posts without removing an
     * earlier post; onPause removes it.
     */
    private void scheduleVisitorRefresh() {
        refreshDelay = Prefs.getIntOrDefault(getResources().getString(R.string.key_auto_api_refresh_minutes), ValueInt.ONE.getValue()) * 60;
        refreshDelay += Prefs.getIntOrDefault(getResources().getString(R.string.key_auto_api_refresh_seconds), 0);
        refreshDelay = refreshDelay * 1000;
        if (Prefs.getBoolean(getResources().getString(R.string.key_auto_api_refresh_flag), false)) {
            refreshHandler.postDelayed(visitorRefreshRunnable, refreshDelay);
        }
    }

    /**
     * Maps a DisplayScreens code to its drawer item id and shows that screen; a value matching no
     * code leaves the current screen in place.
     */
    private void showScreen(int delay) {
        if (delay == DisplayScreens.VISITOR_INFO.getCode()) {
            showToast(R.id.nav_visitor_info);
        } else if (delay == DisplayScreens.ZONE_SUMMARY.getCode()) {
            showToast(R.id.nav_zone_summary);
        } else if (delay == DisplayScreens.OCCUPANCY_OVERVIEW.getCode()) {
            showToast(R.id.nav_overview);
        } else if (delay == DisplayScreens.EXHIBITION.getCode()) {
            showToast(R.id.nav_exhibition);
        }
    }

    /**
     * Reads the home setting, visitor info when unset, and shows the matching screen; a stored
     * value matching no HomeValue changes nothing but screenIndex. The bookings branch also
     * removes the toolbar's up and navigation icons.
     */
    private void showHomeScreen() {
        screenIndex = 0;
        if (Prefs.getIntOrDefault(getResources().getString(R.string.key_home_screen_display), HomeValue.VISITOR_INFO.getValue()) == HomeValue.VISITOR_INFO.getValue()) {
            showToast(R.id.nav_visitor_info);
        } else if (Prefs.getIntOrDefault(getResources().getString(R.string.key_home_screen_display), HomeValue.VISITOR_INFO.getValue()) == HomeValue.ZONE_SUMMARY.getValue()) {
            showToast(R.id.nav_zone_summary);
        } else if (Prefs.getIntOrDefault(getResources().getString(R.string.key_home_screen_display), HomeValue.VISITOR_INFO.getValue()) == HomeValue.BOOKINGS.getValue()) {
            showToast(R.id.nav_overview);
            getSupportActionBar().setDisplayHomeAsUpEnabled(false);
            getSupportActionBar().setHomeButtonEnabled(false);
            toolbar.setNavigationIcon(null);
        } else if (Prefs.getIntOrDefault(getResources().getString(R.string.key_home_screen_display), HomeValue.VISITOR_INFO.getValue()) == HomeValue.EXHIBITION.getValue()) {
            showToast(R.id.nav_exhibition);
        }
    }

    /**
     * Fills the drawer header with the shop logo, the user name and the role, wires the drawer
     * button, and applies the default font to every menu and submenu title. It needs presenter to
     * exist, which onCreate provides before calling it.
     */
    private void setupNavigation() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerView = navigationView.getHeaderView(0);
        final ImageView imageView = (ImageView) headerView.findViewById(R.id.imageView);
        final String imagePath = presenter.buildImageUrl(Prefs.getString(AppController.getResourceString(R.string.key_shop_logo)));
        // Skips the load when the built URL is null or the literal text "null", leaving the header
        // image as inflated.
        if (imagePath != null && !imagePath.equals("null")) {
            ((RequestBuilder<Drawable>) Glide.with(this)
                    .load(imagePath)
                    .dontAnimate())
                    .listener(new RequestListener<Drawable>() {

                        // Shows a fallback drawable; returning false lets Glide still run its own
                        // failure handling on the target.
                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                            imageView.setImageResource(R.drawable.bg_drop_shadow);
                            return false;
                        }

                        // Returning false lets Glide set the drawable on the view as usual.
                        @Override
                        public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                            return false;
                        }
                    })
                    .into(imageView);
        }
        final TextView name = (CustomTextView) headerView.findViewById(R.id.txt_name);
        TextView email = (CustomTextView) headerView.findViewById(R.id.txt_email);
        name.setText(UserManager.getInstance().getUserName());
        email.setText(getResources().getString(R.string.txt_role) + " " + UserManager.getInstance().getRole());

        imgDrawer.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (drawer.isDrawerOpen(GravityCompat.START)) {
                    drawer.closeDrawer(GravityCompat.START);
                } else {
                    drawer.openDrawer(GravityCompat.START);
                }
            }
        });

        // Submenu items are styled before their parent item; both go through applyMenuFont.
        Menu m = navigationView.getMenu();
        for (int i = 0; i < m.size(); i++) {
            MenuItem mi = m.getItem(i);
            //for submenu menu item
            SubMenu subMenu = mi.getSubMenu();
            if (subMenu != null && subMenu.size() > 0) {
                for (int j = 0; j < subMenu.size(); j++) {
                    MenuItem subMenuItem = subMenu.getItem(j);
                    applyMenuFont(subMenuItem);
                }
            }
            applyMenuFont(mi);
        }
    }

    /**
     * Finds the progress widgets inside the toolbar and installs it as action bar with a drawer
     * toggle, then removes the toggle's icon; the drawer opens through imgDrawer and the long
     * press on the date instead.
     */
    private void setupToolbar() {
        donutProgress = (DonutProgress) toolbar.findViewById(R.id.donutProgress);
        pageIndicator = (CustomTextView) toolbar.findViewById(R.id.txt_page_indicator);
        indicatorLayout = (View) toolbar.findViewById(R.id.layout_indicator);
        setSupportActionBar(toolbar);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.action_settings, R.string.action_settings);
        drawer.addDrawerListener(toggle);
        // syncState follows addDrawerListener so the toggle matches the drawer's current open or
        // closed state.
        toggle.syncState();
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setHomeButtonEnabled(false);
        toolbar.setNavigationIcon(null);

        blinkAnimation = new AlphaAnimation(0.5f, 1.0f);
        blinkAnimation.setDuration(500);
        blinkAnimation.setRepeatMode(Animation.REVERSE);
        blinkAnimation.setRepeatCount(Animation.INFINITE);

        // The filter button only acts while visitor info is the visible screen.
        imgFilter.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                VisitorInfoFragment fragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
                if (fragment != null && fragment.isVisible()) {
                    fragment.showFilter();
                }
            }
        });
    }

    /**
     * Read from settings on every call, so a change made in settings applies at the next
     * scheduling.
     */
    private boolean isAdvertisingEnabled() {
        return Prefs.getBoolean(getString(R.string.key_enable_advertising_sequence), false);
    }

    /**
     * Stops the real-time subscription before returning to the splash screen and closing the
     * dashboard.
     */
    private void logout() {
        Subscribe.getInstance().stop();
        Intent intent = new Intent(this, SplashActivity.class);
        startActivity(intent);
        finish();
    }

    /**
     * Restricted layout: keeps the screen on, locks the drawer closed and hides the drawer and
     * filter buttons; initViews unlocks the drawer again.
     */
    @Override
    public void showDefaultContent() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        imgDrawer.setVisibility(View.GONE);
        imgFilter.setVisibility(View.GONE);
        txtToolbarDate.setVisibility(View.VISIBLE);
    }

    @Override
    public FragmentManager getCurrentFragmentManager() {
        return fragmentManager;
    }

    /**
     * Screen items store the choice in Global.selectedHome, which onCreate uses to reopen it after
     * a restart, and mark the navigation as manual. Settings opens as a dialog tagged "tag", which
     * holds off ads and rotation while shown. The drawer closes for every item.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.nav_visitor_info || id == R.id.nav_zone_summary || id == R.id.nav_overview || id == R.id.nav_exhibition) {
            if (id == R.id.nav_visitor_info) {
                Global.selectedHome = HomeValue.VISITOR_INFO.getValue();
            } else if (id == R.id.nav_zone_summary) {
                Global.selectedHome = HomeValue.ZONE_SUMMARY.getValue();
            } else if (id == R.id.nav_overview) {
                Global.selectedHome = HomeValue.BOOKINGS.getValue();
            } else if (id == R.id.nav_exhibition) {
                Global.selectedHome = HomeValue.EXHIBITION.getValue();
            }
            showToast(id);
            navigatedManually = true;
        } else if (id == R.id.nav_settings) {
            SettingsDialogFragment dialog = SettingsDialogFragment.newInstance(this);
            dialog.show(getSupportFragmentManager(), "tag");
        } else if (id == R.id.nav_about_us) {
            Intent intent = new Intent(this, AboutusActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_help) {
            Intent intent = new Intent(this, HelpActivity.class);
            startActivity(intent);
        } else if (id == R.id.nav_out) {
            logout();
        }

        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * True when the auto-close duration setting is non-zero; showWelcome passes the same setting
     * to Subscribe as the port.
     */
    @Override
    public boolean shouldShowWelcome() {
        if (Prefs.getInt(getResources().getString(R.string.key_auto_close_duration)) != 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Counts the fragments attached to the manager, dialogs included, rather than back stack
     * entries.
     */
    @Override
    public int getBackStackCount() {
        return fragmentManager.getFragments().size();
    }

    @Override
    public void onSubscriptionMarked(String data) {
        onMarkedStateChanged(false);
        RealTimeResponse realTimeResponse = presenter.decryptResponse(data);
        Log.d("Socket", "JSON DATA : " + new Gson().toJson(realTimeResponse));
        Log.d("Socket", "subscription: ID : " + realTimeResponse.getLogId());
        Log.d("Socket", "subscription: SUB ID : " + realTimeResponse.getSubscriptionId());
        Log.d("Socket", "subscription: READER ID :" + realTimeResponse.getReaderId());
        Log.d("Socket", "subscription: Type :" + realTimeResponse.getType());

        if (presenter.isExhibitionOnTop()) {
            return;
        }

        if (realTimeResponse.getType().equalsIgnoreCase(RealTimeType.SUBSCRIPTION.getLabel()) && realTimeResponse.getReaderId() != null) {
            if (presenter.hasActiveReader(realTimeResponse.getReaderId())) {
                setProgressVisible(false);
                // With reset-with-delay on, the dashboard switches to visitor info first;
                // showToast leaves it unchanged if it is already on top.
                if (Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), false)) {
                    showToast(R.id.nav_visitor_info);
                }
                runOnUiThread(() -> pushSubscription(realTimeResponse));
            }
        } else if (new VersionUtils(Prefs.getString(getResources().getString(R.string.key_latest_version))).isAtRequiredVersion()
                && realTimeResponse.getType().equalsIgnoreCase(RealTimeType.SUBSCRIPTION_ACTIVATION.getLabel())
                && realTimeResponse.getReaderId() != null) {
            if (presenter.hasActiveReader(realTimeResponse.getReaderId())) {
                setProgressVisible(false);
                if (Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), false)) {
                    showToast(R.id.nav_visitor_info);
                }
                runOnUiThread(() -> pushActivation(realTimeResponse));
            }
        } else if (realTimeResponse.getType().equalsIgnoreCase(RealTimeType.NEW_RESERVATION.getLabel())) {
            // A new reservation only affects a booking overview that is visible.
            final BookingOverviewFragment bookingFragment = (BookingOverviewFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_booking_overview));
            if (bookingFragment != null && bookingFragment.isVisible()) {
                bookingFragment.navigateBack();
            }
        }
    }

    /**
     * Walks the attached fragments from the end and returns the first non-null one, the most
     * recently added; returns null for an empty list or one that holds only nulls.
     */
    public Fragment getTopFragment() {
        List<Fragment> fragmentList = fragmentManager.getFragments();
        Fragment parent = null;
        for (int i = fragmentList.size() - 1; i >= 0; i--) {
            parent = fragmentList.get(i);
            if (parent != null) {
                return parent;
            }
        }
        return parent;
    }

    @Override
    @SuppressLint("RestrictedApi")
    public void showToast(int screenId) {
        int count = 0;
        Fragment fragment = null;
        // count stays 0 when the list is null, which skips every already-on-top check below.
        if (fragmentManager.getFragments() != null) {
            count = fragmentManager.getFragments().size();
        }
        if (savedState == null) {
            fragmentManager = getSupportFragmentManager();
            fragmentTransaction = fragmentManager.beginTransaction();
        }
        switch (screenId) {
            case R.id.nav_visitor_info:
                if (count > 0 && getTopFragment() instanceof VisitorInfoFragment) {
                    return;
                }
                getSupportActionBar().setTitle(null);
                imgMenu.setVisibility(View.GONE);
                txtToolbarTitle.setText(getVisitorTitle());
                // With the app-lock setting on, visitor info shows the filter button and on phones
                // also hides the date; with it off the filter is hidden.
                if (Prefs.getBoolean(getResources().getString(R.string.key_enable_app_lock), true)) {
                    imgFilter.setVisibility(View.VISIBLE);
                } else {
                    imgFilter.setVisibility(View.GONE);
                }
                if (!getResources().getBoolean(R.bool.is_tablet)) {
                    if (Prefs.getBoolean(getResources().getString(R.string.key_enable_app_lock), true)) {
                        txtToolbarDate.setVisibility(View.GONE);
                    } else {
                        // The date and the no-internet label share the toolbar slot, so the date
                        // only returns while the label is not visible.
                        if (txtToolbarNoInternet.getVisibility() != View.VISIBLE) {
                            txtToolbarDate.setVisibility(View.VISIBLE);
                        }
                    }
                } else {
                    if (txtToolbarNoInternet.getVisibility() != View.VISIBLE) {
                        txtToolbarDate.setVisibility(View.VISIBLE);
                    }
                }
                fragment = new VisitorInfoFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment, getResources().getString(R.string.tag_fragment_visitor_info));
                fragmentTransaction.commitAllowingStateLoss();
                break;

            case R.id.nav_zone_summary:
                if (count > 0 && getTopFragment() instanceof ZoneSummaryFragment) {
                    return;
                }
                getSupportActionBar().setTitle(null);
                txtToolbarTitle.setText(getZoneTitle());
                imgFilter.setVisibility(View.GONE);
                imgMenu.setVisibility(View.VISIBLE);
                if (txtToolbarNoInternet.getVisibility() != View.VISIBLE) {
                    txtToolbarDate.setVisibility(View.VISIBLE);
                }
                fragment = new ZoneSummaryFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment, getResources().getString(R.string.tag_fragment_zone_summary));
                fragmentTransaction.commitAllowingStateLoss();
                break;

            case R.id.nav_overview:
                if (count > 0 && getTopFragment() instanceof BookingOverviewFragment) {
                    return;
                }
                getSupportActionBar().setTitle(null);
                txtToolbarTitle.setText(getBookingsTitle());
                imgFilter.setVisibility(View.GONE);
                imgMenu.setVisibility(View.GONE);
                if (txtToolbarNoInternet.getVisibility() != View.VISIBLE) {
                    txtToolbarDate.setVisibility(View.VISIBLE);
                }
                fragment = new BookingOverviewFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment, getResources().getString(R.string.tag_fragment_booking_overview));
                fragmentTransaction.commitAllowingStateLoss();
                // Without reset-with-delay, opening bookings cancels the pending ad, and no ad
                // runs until onResume arms the timer again; the exhibition case below does the
                // same.
                if (!Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), false)) {
                    adHandler.removeCallbacks(adRunnable);
                }
                break;

            case R.id.nav_exhibition:
                if (count > 0 && getTopFragment() instanceof ExhibitionFragment) {
                    return;
                }
                getSupportActionBar().setTitle(null);
                txtToolbarTitle.setText(getExhibitionTitle());
                imgFilter.setVisibility(View.GONE);
                imgMenu.setVisibility(View.GONE);
                if (txtToolbarNoInternet.getVisibility() != View.VISIBLE) {
                    txtToolbarDate.setVisibility(View.VISIBLE);
                }
                fragment = new ExhibitionFragment();
                fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.replace(R.id.content_main, fragment, getResources().getString(R.string.tag_fragment_exhibition));
                fragmentTransaction.commitAllowingStateLoss();
                if (!Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), false)) {
                    adHandler.removeCallbacks(adRunnable);
                }
                break;
        }
    }

    @Override
    public void initViews() {
        // Normal layout: keeps the screen on and unlocks the drawer; when visitor info is visible,
        // shows the filter and shows the date only on tablets.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        drawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        imgDrawer.setVisibility(View.VISIBLE);
        VisitorInfoFragment fragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
        if (fragment != null && fragment.isVisible()) {
            imgFilter.setVisibility(View.VISIBLE);
            if (!getResources().getBoolean(R.bool.is_tablet)) {
                txtToolbarDate.setVisibility(View.GONE);
            } else {
                txtToolbarDate.setVisibility(View.VISIBLE);
            }
        }
    }

    @SuppressLint("NewApi")
    public void pauseProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.pause();
        }
    }

    @Override
    public void onNetworkLost() {
        // Shows the indefinite no-reader snackbar, which also suppresses the toolbar
        // connection-error label in onMarkedStateChanged. The fragment list must be non-empty
        // here, and only an exhibition on top pauses its rotation.
        snackbar.show();
        Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
        if (fragment instanceof ExhibitionFragment) {
            ((ExhibitionFragment) fragment).pauseRotation();
        }
    }

    /**
     * Re-arms the visitor refresh with the delay from the last scheduleVisitorRefresh, dropping
     * any pending post first.
     */
    public void restartRefreshTimer() {
        if (Prefs.getBoolean(getResources().getString(R.string.key_auto_api_refresh_flag), false)) {
            refreshHandler.removeCallbacks(visitorRefreshRunnable);
            refreshHandler.postDelayed(visitorRefreshRunnable, refreshDelay);
        }
    }

    @Override
    public void refreshToolbar() {
        BookingOverviewFragment bookingOverviewFragment = (BookingOverviewFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_booking_overview));
        VisitorInfoFragment visitorInfoFragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
        ZoneSummaryFragment zoneSummaryFragment = (ZoneSummaryFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_zone_summary));
        ExhibitionFragment exhibitionFragment = (ExhibitionFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_exhibition));
        if (visitorInfoFragment != null && visitorInfoFragment.isVisible()) {
            txtName.setText(getResources().getString(R.string.visitor_info));
            txtToolbarTitle.setText(getVisitorTitle());
        } else if (zoneSummaryFragment != null && zoneSummaryFragment.isVisible()) {
            txtName.setText(getResources().getString(R.string.zone_summary));
            zoneSummaryFragment.applyScrollPreference();
            txtToolbarTitle.setText(getZoneTitle());
        } else if (bookingOverviewFragment != null && bookingOverviewFragment.isVisible()) {
            txtName.setText(getResources().getString(R.string.bookings));
            bookingOverviewFragment.updateLayoutScroll();
            txtToolbarTitle.setText(getBookingsTitle());
        } else if (exhibitionFragment != null && exhibitionFragment.isVisible()) {
            txtToolbarTitle.setText(getExhibitionTitle());
        }
    }

    /**
     * Only acts with reset-with-delay on; removing first keeps a single pending idleRunnable, so
     * each call pushes the next rotation step a full resetDelay away.
     */
    public void restartIdleTimer() {
        if (Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), false)) {
            resetHandler.removeCallbacks(idleRunnable);
            resetHandler.postDelayed(idleRunnable, resetDelay);
        }
    }

    @SuppressLint("NewApi")
    public void resumeProgressAnimation() {
        if (progressAnimator != null) {
            progressAnimator.resume();
        }
    }

    @Override
    public void dismissVisitorInfo() {
        if (isAdvertisingEnabled()) {
            adHandler.removeCallbacks(adRunnable);
            adHandler.postDelayed(adRunnable, adInterval);
        }
    }

    public void setResumeTime(long timeLeft) {
        this.savedTime = timeLeft;
    }

    /**
     * Does nothing when the toolbar has no indicator layout.
     */
    public void setPageIndicator(String text) {
        if (indicatorLayout != null) {
            pageIndicator.setText(text);
        }
    }

    @Override
    public void setHomeValue(int val) {
        screenIndex = val;
    }

    @Override
    public void onPinVerified() {
        startActivityForResult(new Intent(this, SettingsActivity.class), 1000);
        adIndex = 0;
    }

    @Override
    public void initViewsOrientation() {
        int defaultOrientation = (Utility.isTablet() ? Orientation.Landscape : Orientation.Portrait).getValue();
        if (Prefs.getIntOrDefault(getResources().getString(R.string.key_orientation), defaultOrientation) == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
    }

    public void setToolbarTitle(String title) {
        txtToolbarTitle.setText(title);
    }

    @Override
    public int getHomeValue() {
        return Prefs.getIntOrDefault(getResources().getString(R.string.key_home_screen_display), HomeValue.VISITOR_INFO.getValue());
    }

    @Override
    public void onNetworkAvailable() {
        snackbar.dismiss();
        // Same rule as onNetworkLost: the last attached fragment must exist, and only an
        // exhibition resumes its rotation.
        Fragment fragment = fragmentManager.getFragments().get(fragmentManager.getFragments().size() - 1);
        if (fragment instanceof ExhibitionFragment) {
            ((ExhibitionFragment) fragment).resumeRotation();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        presenter.refreshHomeState();
        if (Global.restartRequired) {
            Global.restartRequired = false;
            Intent mStartActivity = Intent.makeRestartActivityTask(new Intent(this, DashboardActivity.class).getComponent());
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(mStartActivity);
        }
    }

    @Override
    public void onBackPressed() {
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            if (Prefs.getBoolean(getResources().getString(R.string.key_enable_app_lock), true)) {
                ExitDialogFragment.newInstance(getResources().getString(R.string.txt_confirm_title), getResources().getString(R.string.txt_exit_desc), this).show(fragmentManager, "tag");
            }
        }
    }

    public void setNameText(String name) {
        txtName.setText(name);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (fragmentManager == null) {
            fragmentManager = getSupportFragmentManager();
        }
        if (timeTickReceiver == null) {
            createTimeTickReceiver();
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // While an ad is playing the receiver stays registered, so the date and the midnight
        // handling keep running behind the ad activity.
        if (timeTickReceiver != null && !adPlaying) {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the connectivity receiver from onResume; onResume only creates one while
        // networkReceiver is null, so at most one is registered.
        super.onDestroy();
        unregisterReceiver(networkReceiver);
        networkReceiver.removeListener(this);
        networkReceiver = null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // With app lock off, the dashboard's task is moved back to the front each time it pauses.
        if (!Prefs.getBoolean(getResources().getString(R.string.key_enable_app_lock), true)) {
            ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(Context.ACTIVITY_SERVICE);
            activityManager.moveTaskToFront(getTaskId(), 0);
        }
        // Cancels all three timers so none fires while paused; onResume and onResumeView arm them
        // again.
        if (resetHandler != null && idleRunnable != null) {
            resetHandler.removeCallbacks(idleRunnable);
        }
        if (adHandler != null && adRunnable != null) {
            adHandler.removeCallbacks(adRunnable);
        }
        if (refreshHandler != null && visitorRefreshRunnable != null) {
            refreshHandler.removeCallbacks(visitorRefreshRunnable);
        }
    }

    @Override
    protected void onResume() {
        // Sends the user to splash when SplashActivity.splashShown is false, refreshes status,
        // re-arms the visitor refresh, rebuilds the ads (which re-arms the ad timer) and matches
        // the warning icon to the stored background-service error state.
        super.onResume();
        if (!SplashActivity.splashShown) {
            showNoShopError();
        }
        if (presenter != null) {
            presenter.refreshStatus();
        }
        scheduleVisitorRefresh();
        loadAdvertisements();
        // The warning icon opens settings.
        ivAppTracingWarning.setOnClickListener(view -> openSettings(view));
        if (Prefs.getBooleanByResId(R.string.key_background_service_error_state)) {
            ivAppTracingWarning.setVisibility(View.VISIBLE);
        } else {
            ivAppTracingWarning.setVisibility(View.GONE);
        }
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
            networkReceiver.addListener(this);
            registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utility.applyLocale(this);
    }

    @Override
    @SuppressLint("ClickableViewAccessibility")
    public void onCreate(Bundle savedInstanceState) {
        Utility.applyTheme(this);
        Utility.applyLocale(this);
        initViewsOrientation();
        // Installs ExceptionHandler as the default for every thread that has no handler of its
        // own.
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dashboard);
        ButterKnife.bind(this);
        EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());
        fragmentManager = getSupportFragmentManager();
        presenter = new DashboardPresenter(this);
        presenter.clearImageCache();
        savedState = savedInstanceState;
        fragmentTransaction = getSupportFragmentManager().beginTransaction();
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("tag");
        if (fragment != null) {
            fragmentTransaction.remove(fragment);
        }
        // The removal is committed as a back stack entry with a null name.
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commit();
        advertisements = new ArrayList<>();
        setupToolbar();
        setupNavigation();
        if (Global.selectedHome == -1) {
            showHomeScreen();
        } else {
            if (Global.selectedHome == HomeValue.VISITOR_INFO.getValue()) {
                showToast(R.id.nav_visitor_info);
            } else if (Global.selectedHome == HomeValue.ZONE_SUMMARY.getValue()) {
                showToast(R.id.nav_zone_summary);
            } else if (Global.selectedHome == HomeValue.BOOKINGS.getValue()) {
                showToast(R.id.nav_overview);
                // As in the bookings home case, bookings also removes the toolbar's up and
                // navigation icons.
                getSupportActionBar().setDisplayHomeAsUpEnabled(false);
                getSupportActionBar().setHomeButtonEnabled(false);
                toolbar.setNavigationIcon(null);
            } else if (Global.selectedHome == HomeValue.EXHIBITION.getValue()) {
                showToast(R.id.nav_exhibition);
            }
        }
        // Created once and reused: onNetworkLost shows it, onNetworkAvailable dismisses it, and
        // its visibility also decides whether the connection-error label may show.
        snackbar = Snackbar.make(findViewById(android.R.id.content), getResources().getString(R.string.msg_snackbar_no_reader), Snackbar.LENGTH_INDEFINITE);

        // holding the date for four seconds opens the drawer
        txtToolbarDate.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Each press arms a four-second check on a new main-thread handler; lifting the
                // finger clears touchHeld, so the check finds it false. Returning true consumes
                // every touch on the date.
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    touchHeld = true;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            if (touchHeld) {
                                openDrawer();
                            }
                            touchHeld = false;
                        }
                    }, 4000);
                } else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                    touchHeld = false;
                }
                return true;
            }
        });
        txtToolbarDate.setText(dateFormat.format(new Date()));
        // Runs last, after the toolbar, drawer and first screen exist; onActivityResult calls it
        // again.
        presenter.refreshHomeState();
    }

    /**
     * Runs after resetDelay or remainingDelay. While the drawer is open or a dialog tagged "tag"
     * shows, it re-arms and waits again; otherwise it steps the rotation, which re-arms it when
     * reset-with-delay is on.
     */
    private Runnable idleRunnable = new Runnable() {
        @Override
        public void run() {
            Fragment fragment = fragmentManager.findFragmentByTag("tag");
            if (drawer.isDrawerOpen(GravityCompat.START) || fragment != null) {
                restartIdleTimer();
                return;
            }
            if (Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), true)) {
                rotateHomeScreen();
            }
        }
    };

    @Override
    public boolean isSessionActive() {
        if (Prefs.getBoolean(getResources().getString(R.string.key_enable_app_lock), true)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Animates the donut from 0 to 100 over duration milliseconds, easing in and out; without an
     * indicator layout it is skipped and progressAnimator keeps its old value.
     */
    public void startProgressAnimation(int duration) {
        EventLogManager.getInstance().logMessage("Progress Duration", "" + duration);
        if (indicatorLayout != null) {
            progressAnimator = ObjectAnimator.ofInt(donutProgress, "progress", 0, 100);
            progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
            progressAnimator.setDuration(duration);
            progressAnimator.start();
        }
    }

    @Override
    public boolean isExhibitionVisible() {
        return navigatedManually;
    }

    @Override
    public void onResumeView() {
        if (Prefs.getBoolean(getResources().getString(R.string.key_reset_with_delay), false)) {
            resetDelay = Prefs.getIntOrDefault(getResources().getString(R.string.key_screen_reset_hours), 0) * 60 * 60;
            resetDelay += Prefs.getIntOrDefault(getResources().getString(R.string.key_screen_reset_minutes), 0) * 60;
            resetDelay += Prefs.getIntOrDefault(getResources().getString(R.string.key_screen_reset_seconds), ValueInt.FIVE.getValue());
            resetDelay = resetDelay * 1000;
            long adInterval = Prefs.getIntOrDefault(getResources().getString(R.string.key_resume_delay_hours), 0) * 60 * 60;
            adInterval += Prefs.getIntOrDefault(getResources().getString(R.string.key_resume_delay_minutes), 0) * 60;
            adInterval += Prefs.getIntOrDefault(getResources().getString(R.string.key_resume_delay_seconds), ValueInt.FIVE.getValue());
            adInterval = adInterval * 1000;
            if (adPlaying) {
                // adElapsed turns from nanoseconds into milliseconds here; adPlaying is cleared
                // right after, so each ad is converted only once.
                adElapsed = TimeUnit.MILLISECONDS.convert(adElapsed, TimeUnit.NANOSECONDS);
                remainingDelay = adInterval - adElapsed;
                adPlaying = false;
            } else {
                remainingDelay = adInterval;
            }
            resetHandler.removeCallbacks(idleRunnable);
            if (remainingDelay > 0) {
                resetHandler.postDelayed(idleRunnable, remainingDelay);
            } else {
                resetHandler.postDelayed(idleRunnable, 5000);
            }
        }
    }

    /**
     * Runs after the fragments have resumed and read adPlaying, so an ad that has ended is cleared
     * here with reset-with-delay off too.
     */
    @Override
    protected void onPostResume() {
        super.onPostResume();
        adPlaying = false;
    }

    @Override
    public void showNoShopError() {
        Intent intent = new Intent(this, SplashActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
    }

    @Override
    public boolean hasSavedState() {
        return adPlaying;
    }

    @Override
    public void onConfirm() {
        Subscribe.getInstance().stop();
        finish();
    }

    @Override
    public void onMarkedStateChanged(boolean connectionError) {
        Log.d("Socket", "connError: " + connectionError);
        if (txtToolbarNoInternet != null) {
            if (snackbar.isShown()) {
                connectionError = false;
            }
            if (connectionError) {
                if (txtToolbarNoInternet.getVisibility() == View.VISIBLE) {
                    return;
                }
                if (Prefs.getInt(getResources().getString(R.string.key_auto_close_duration)) != 0) {
                    txtToolbarNoInternet.setVisibility(View.VISIBLE);
                    txtToolbarDate.setVisibility(View.GONE);
                    txtToolbarNoInternet.startAnimation(blinkAnimation);
                }
                // On a portrait phone the title and filter are hidden while the error shows; in
                // landscape or on a tablet the title stays and the filter returns if visitor info
                // is visible.
                int orientation = getResources().getConfiguration().orientation;
                boolean isLandscape = (orientation == Configuration.ORIENTATION_LANDSCAPE);
                if (!isLandscape && !getResources().getBoolean(R.bool.is_tablet)) {
                    txtToolbarTitle.setVisibility(View.GONE);
                    imgFilter.setVisibility(View.GONE);
                } else {
                    txtToolbarTitle.setVisibility(View.VISIBLE);
                    VisitorInfoFragment fragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
                    if (fragment != null && fragment.isVisible()) {
                        imgFilter.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                if (txtToolbarNoInternet.getVisibility() == View.GONE) {
                    return;
                }
                txtToolbarNoInternet.setVisibility(View.GONE);
                txtToolbarNoInternet.clearAnimation();
                // On a phone showing visitor info, the app-lock setting chooses between date and
                // filter, as in showToast; in every other case the date returns.
                VisitorInfoFragment visitorInfoFragment = (VisitorInfoFragment) fragmentManager.findFragmentByTag(getResources().getString(R.string.tag_fragment_visitor_info));
                if (visitorInfoFragment != null && visitorInfoFragment.isVisible() && !getResources().getBoolean(R.bool.is_tablet)) {
                    if (!Prefs.getBoolean(getResources().getString(R.string.key_enable_app_lock), true)) {
                        txtToolbarDate.setVisibility(View.VISIBLE);
                        imgFilter.setVisibility(View.GONE);
                    } else {
                        txtToolbarDate.setVisibility(View.GONE);
                        imgFilter.setVisibility(View.VISIBLE);
                    }
                } else {
                    txtToolbarDate.setVisibility(View.VISIBLE);
                }
                txtToolbarTitle.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void showWelcome() {
        Subscribe.getInstance()
                .setUserId(Prefs.getString(getResources().getString(R.string.key_station_id)))
                .setHost(Prefs.getString(getResources().getString(R.string.key_auto_host_name)))
                .setPort(Prefs.getInt(getResources().getString(R.string.key_auto_close_duration)))
                .restart();
        Subscribe.getInstance().setListener(this);
    }

    public void setProgressVisible(boolean flag) {
        // With the indicator text "1/1" the layout stays hidden even when flag is true; INVISIBLE
        // keeps its space in the toolbar, and txtTime is hidden on every call.
        if (indicatorLayout != null) {
            if (flag && !pageIndicator.getText().toString().equals("1/1")) {
                indicatorLayout.setVisibility(View.VISIBLE);
            } else {
                indicatorLayout.setVisibility(View.INVISIBLE);
            }
            txtTime.setVisibility(View.GONE);
        }
    }
}
