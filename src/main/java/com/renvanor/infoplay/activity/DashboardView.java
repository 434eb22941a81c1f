/*
 * Lists what DashboardPresenter needs from the dashboard screen: view setup, the welcome and
 * default screens, session and home-value state, back-stack and fragment-manager access, and toast
 * and error display.
 */
package com.renvanor.infoplay.activity;

import androidx.fragment.app.FragmentManager;

public interface DashboardView {
    // === Core UI Setup ===
    void initViews();
    void refreshToolbar();

    // === Screen Navigation ===
    boolean shouldShowWelcome();
    boolean hasSavedState();
    void showWelcome();
    void onResumeView();
    void showDefaultContent();

    // === Session & Visitor Handling ===
    boolean isSessionActive();
    /**
     * The presenter compares this value against HomeValue.VISITOR_INFO's value and sets it to 0
     * when it switches screens.
     */
    int getHomeValue();
    void setHomeValue(int value);
    boolean isExhibitionVisible();
    void dismissVisitorInfo();
    int getBackStackCount();

    // === Menu & Errors ===
    void showToast(int screenId);
    void showNoShopError();

    // === Fragment Management ===
    FragmentManager getSupportFragmentManager();

    FragmentManager getCurrentFragmentManager();

    void initViewsOrientation();
}
