/*
 * Shows the day's period grid and price strip for a rotating set of exhibitions, each fetched one
 * at a time with Retrofit. On resume it walks the selected exhibitions with a chain of one-by-one
 * requests. It keeps in visibleExpositions only those whose answer still has periods after the
 * expiry filter, and when the chain ends it builds tabs on phones and starts the rotation. On
 * tablets a Handler runs rotationTask every intervalMillis: it pages through the current
 * exhibition's periods, then moves to the next exhibition, and rebuilds the whole list after the
 * last one. Pausing and resuming carry the elapsed part of the interval over through elapsedMillis
 * and resumeTimeNanos, and the host activity is cast to DashboardActivity throughout.
 */
package com.renvanor.infoplay.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.google.android.material.tabs.TabLayout;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.adapter.ExhibitionOverviewAdapter;
import com.renvanor.infoplay.adapter.PriceGroupAdapter;
import com.renvanor.infoplay.entities.Exposition;
import com.renvanor.infoplay.entities.Periods;
import com.renvanor.infoplay.entities.Price;
import com.renvanor.infoplay.entities.ValidateExpositionSubscriptionItemResult;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.response.ExpositionOverviewResponse;
import com.renvanor.infoplay.utility.DateUtils;
import com.renvanor.infoplay.utility.SimpleGestureFilter;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomGridLayoutManager;
import com.renvanor.infoplay.widget.CustomTextView;
import com.renvanor.infoplay.widget.GridSpaceItemDecoration;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ExhibitionFragment extends Fragment implements SimpleGestureFilter.SimpleGestureListener {

    /**
     * Every exhibition selected in InfoTypeDataManager, replaced on each resume; the chain in
     * loadNextExposition walks it by expositionIndex.
     */
    private LinkedList<Exposition> expositions = new LinkedList<>();
    /**
     * Subset of expositions whose overview had at least one period after filterPeriods, in the
     * same order; pageIndex, nextIndex and phone tab positions all index into it.
     */
    private LinkedList<Exposition> visibleExpositions = new LinkedList<>();
    private CustomTextView titleView, titleViewAlt, labelOne, labelTwo, labelThree;
    private LinearLayout indicatorLayout;
    private TabLayout tabLayout;
    private int pageIndex = 0;
    private int nextIndex = 0;
    /**
     * Cursor of the one-by-one request chain; -1 means nothing has been requested yet, so the
     * first step asks for index 0.
     */
    private int expositionIndex = -1;
    private ExhibitionOverviewAdapter overviewAdapter;
    /**
     * Filtered and sorted periods of the exhibition on screen; tablet pages are sliced from it,
     * and showError checks it to choose between the empty view and a toast.
     */
    private List<Periods> periods = new ArrayList<>();
    private List<Periods> displayedPeriods = new ArrayList<>();
    private Handler handler = new Handler();
    /**
     * How long each exhibition or page stays on screen, set in onResume from the hour, minute and
     * second preferences.
     */
    private long intervalMillis = 0;
    private long scrollIntervalMillis = 0;
    /**
     * One-based number of the page sortAndShowPeriods shows next on tablets; reset to 1 after the
     * last page.
     */
    private int pageNumber = 1;
    /**
     * One-based number of the page before the one last shown, 0 while the first page is on screen;
     * a back swipe jumps to it.
     */
    private int previousPage = 0;
    private boolean hasMorePages = false;
    /**
     * Set once any exhibition's answer has had periods since the last onResume; advanceOrEmpty
     * uses it to tell a wholly empty run from a single empty exhibition.
     */
    private boolean hasPeriods = false;
    private boolean pricesVisible = true;
    private boolean manualSwipe = false;
    private int pageSize = 16;

    /**
     * Milliseconds of the current interval already spent when rotation was paused; subtracted from
     * intervalMillis to schedule the rest.
     */
    private long elapsedMillis;
    private long resumeTimeNanos;

    private RecyclerView overviewRecycler;
    private ShimmerRecyclerView shimmerGrid;
    private RecyclerView priceRecycler;
    private ShimmerRecyclerView shimmerPriceList;
    private GridSpaceItemDecoration gridDecoration;
    private GridSpaceItemDecoration shimmerDecoration;
    private LinearLayoutManager priceLayoutManager;
    private LinearLayoutManager shimmerPriceLayoutManager;
    private PriceGroupAdapter priceAdapter;
    private ArrayList<Price> prices;
    private CustomGridLayoutManager gridLayoutManager;
    private CustomGridLayoutManager shimmerLayoutManager;
    private SimpleGestureFilter gestureFilter;

    private Activity activity;
    private Context context;
    private View rootView;
    private View emptyView, touchArea, sidePanel;
    private boolean isTablet;

    /**
     * True until the price strip's scroll listener has measured cycleWidth once.
     */
    private boolean firstScrollPending = true;
    private Handler scrollHandler;
    private Runnable scrollRunnable;
    /**
     * +1 scrolls the price strip forward, -1 back; multiplied into each 10 px step.
     */
    private int scrollDirection = 1;
    private int cycleWidth;
    private int scrollOffset;
    private int visibleChildCount;
    private int priceCount;
    private int firstVisiblePosition;
    private boolean paused = false;
    /**
     * True until the first overview answer arrives, which dismisses the visitor info and schedules
     * rotation.
     */
    private boolean firstLoad = true;
    /**
     * Latest request of the exposition chain; callbacks of any other call are ignored.
     */
    private Call<ExpositionOverviewResponse> chainCall;

    /**
     * Sets the same span count on the item decoration as on the layout manager, so the spacing
     * matches the columns.
     */
    private void updateGridColumns() {
        if (isTablet) {
            // Tablet: 3 in portrait, 4 (few) or 6 (many) in landscape
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {

                if (periods.size() <= 12) {
                    gridLayoutManager.setSpanCount(4);
                    gridDecoration.setSpanCount(4);
                } else {
                    gridLayoutManager.setSpanCount(6);
                    gridDecoration.setSpanCount(6);
                }

            } else {
                gridLayoutManager.setSpanCount(3);
                gridDecoration.setSpanCount(3);
            }

        } else {
            // Phone: 3 portrait / 5 landscape
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {

                gridLayoutManager.setSpanCount(5);
                gridDecoration.setSpanCount(5);

            } else {
                gridLayoutManager.setSpanCount(3);
                gridDecoration.setSpanCount(3);
            }
        }
    }

    /**
     * Same choice for the loading placeholder grid, except that tablet landscape always uses 6
     * because the period count is not known while loading; the count also goes to the placeholder
     * view itself.
     */
    private void updateShimmerColumns() {
        if (isTablet) {
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                shimmerLayoutManager.setSpanCount(6);
                shimmerDecoration.setSpanCount(6);
                shimmerGrid.setGridChildCount(6);
            } else {
                shimmerLayoutManager.setSpanCount(3);
                shimmerDecoration.setSpanCount(3);
                shimmerGrid.setGridChildCount(3);
            }
        } else {
            if (activity.getResources().getConfiguration().orientation
                    == Configuration.ORIENTATION_LANDSCAPE) {
                shimmerLayoutManager.setSpanCount(5);
                shimmerDecoration.setSpanCount(5);
                shimmerGrid.setGridChildCount(5);
            } else {
                shimmerLayoutManager.setSpanCount(3);
                shimmerDecoration.setSpanCount(3);
                shimmerGrid.setGridChildCount(3);
            }
        }
    }


    /**
     * Tablets with 12 or fewer periods use item_group_grid, every other case item_group_grid_two;
     * called once in initViews before any periods exist, then again for each exhibition.
     */
    private int getGridLayoutRes() {

        if (periods.size() <= 12 && isTablet) {
            return R.layout.item_group_grid;
        }
        return R.layout.item_group_grid_two;
    }
    
    /**
     * Reads the page size from an integer resource, replacing the field's default of 16; reloaded
     * on each resume.
     */
    private void loadPageSize() {
        pageSize = context.getResources().getInteger(R.integer.exposition_page_size);
    }

    /**
     * Marks the start of a new interval and, when more than one exhibition rotates, restarts the
     * activity's progress animation for intervalMillis and shows the position, e.g. pageIndex 0 of
     * 3 exhibitions gives 1/3; with one or none the progress bar is hidden.
     */
    private void updateIndicator() {
        resumeTimeNanos = System.nanoTime();
        if (visibleExpositions.size()>1){
            ((DashboardActivity) activity).setProgressVisible(true);
            ((DashboardActivity) activity).startProgressAnimation((int) intervalMillis);
            String pageNumber = pageIndex + 1 + "/" + visibleExpositions.size();
            ((DashboardActivity) activity).setPageIndicator(pageNumber);
        }else {
            ((DashboardActivity) activity).setProgressVisible(false);
        }
    }

    /**
     * Any touch on the grid or the root view counts as use: the activity's visitor info is
     * dismissed and its idle timer starts over; skipped when no activity was attached.
     */
    private void resetDashboardIdle() {
        if (activity != null) {
            ((DashboardActivity) activity).dismissVisitorInfo();
            ((DashboardActivity) activity).restartIdleTimer();
        }

    }

    /**
     * Swaps the grid for the empty view; on tablets the side panel is hidden too.
     */
    private void showEmptyState() {
        overviewRecycler.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        if (isTablet) sidePanel.setVisibility(View.GONE);
    }

    /**
     * Label texts come from preferences, with string resources as the fallback.
     */
    private void updateLabels() {
        labelOne.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.key_cp_label_x), AppController.getResourceString(R.string.label_x)));
        labelTwo.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.key_cp_label_y), AppController.getResourceString(R.string.label_y)));
        labelThree.setText(Prefs.getStringOrDefault(AppController.getResourceString(R.string.key_cp_label_z), AppController.getResourceString(R.string.label_z)));
    }

    /**
     * Handles the tablet look-ahead answer for the exhibition after the current one. If it has no
     * periods left after filterPeriods, nextIndex moves on, wrapping to 0 past the end, and
     * another look-ahead is sent; e.g. with 3 visible exhibitions and nextIndex 2, the retry asks
     * for index 0. Otherwise the next name is animated into titleViewAlt.
     */
    private void animateNextTitle(final ExpositionOverviewResponse response) {

        if (response.getValidateExpoSbcrItemResult().size() <= 0 ||
                response.getValidateExpoSbcrItemResult().get(0).getPeriods().size() <= 0 ||
                filterPeriods(response.getValidateExpoSbcrItemResult().get(0).getPeriods()).size() <= 0) {
            nextIndex++;
            if (nextIndex >= visibleExpositions.size()) {
                nextIndex = 0;
            }
            loadOverview(true, nextIndex);
        } else {

            if (isTablet) {
                final Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
                in.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        // Swap text INSIDE the end listener
                        titleViewAlt.setText(response.getValidateExpoSbcrItemResult().get(0).getExpositionName());

                        Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
                        titleViewAlt.startAnimation(out);
                    }
                });

                titleViewAlt.startAnimation(in);
            }

        }
    }

    /**
     * Renders one exhibition's answer. An empty result list, or periods that are empty before or
     * after filterPeriods, goes to advanceOrEmpty instead of drawing anything.
     */
    private void showOverview(final ExpositionOverviewResponse response) {

        if (response.getValidateExpoSbcrItemResult().size() <= 0 ||
                response.getValidateExpoSbcrItemResult().get(0).getPeriods().size() <= 0) {
            advanceOrEmpty();
            return;
        }

        // hasPeriods is set before filtering, so an exhibition whose periods all expired still
        // counts here.
        hasPeriods = true;
        periods = response.getValidateExpoSbcrItemResult().get(0).getPeriods();

        // filterPeriods may return this very list, so the later sort reorders the response's own
        // list.
        periods = filterPeriods(periods);

        if (periods.size() <= 0) {
            advanceOrEmpty();
            return;
        }
        // Prices come from the same first result item as the periods.
        showPrices(response.getValidateExpoSbcrItemResult().get(0).getPrices());

        if (isTablet) {
            final Animation in = AnimationUtils.loadAnimation(context, R.anim.slide_in_right);
            in.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The text changes only when slide_in_right ends; slide_out_left then runs on
                    // the same view.
                    titleView.setText(response.getValidateExpoSbcrItemResult().get(0).getExpositionName());

                    Animation out = AnimationUtils.loadAnimation(context, R.anim.slide_out_left);
                    titleView.startAnimation(out);
                }
            });

            titleView.startAnimation(in);
        }


        hideShimmer();

        showContent();

        // Reached only when at least one period survived filtering, which the tablet slicing in
        // sortAndShowPeriods relies on.
        sortAndShowPeriods();

        // On tablets a look-ahead request for the following exhibition goes out at once, wrapping
        // from the last index to 0; its answer goes to animateNextTitle because isNext is true.
        if (isTablet) {
            nextIndex = pageIndex + 1;
            if (pageIndex == visibleExpositions.size() - 1) {
                nextIndex = 0;
            }
            loadOverview(true, nextIndex);
        }
    }

    /**
     * Fills the horizontal price strip, hiding the strip and its placeholder when prices are
     * disabled or the list is empty. The items are copied into the list created in initViews and a
     * new PriceGroupAdapter is set each time. On tablets the strip ignores touches and scrolls
     * itself back and forth through startPriceAutoScroll.
     */
    private void showPrices(ArrayList<Price> prices) {
        if (!pricesVisible || prices.size() == 0) {
            priceRecycler.setVisibility(View.GONE);
            shimmerPriceList.setVisibility(View.GONE);
            return;
        }

        priceRecycler.setVisibility(View.VISIBLE);
        this.prices.clear();
        this.prices.addAll(prices);

        priceAdapter = new PriceGroupAdapter(context, this.prices);
        priceRecycler.setAdapter(priceAdapter);

        if (isTablet) {
            // Prevent the user from swiping:
            priceRecycler.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    // Returning true consumes every touch event, so the strip can't be dragged by
                    // hand.
                    return true;
                }
            });

            // Reset direction for first scroll pass
            scrollDirection = 1;
            scrollOffset = 0;
            priceRecycler.scrollTo(0, 0);

            // Old listeners are removed first, or each call would add one more and every scroll
            // would restart the step loop several times.
            priceRecycler.clearOnScrollListeners();
            priceRecycler.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrolled(RecyclerView rv, int dx, int dy) {
                    // dx is the horizontal distance moved in this callback; scrollOffset sums it
                    // between end points.
                    scrollOffset += dx;
                    visibleChildCount = priceLayoutManager.getChildCount();
                    priceCount = priceAdapter.getItemCount();

                    firstVisiblePosition = priceLayoutManager.findFirstVisibleItemPosition();

                    // ─── One-time cycle width calculation ───
                    if (firstScrollPending && priceCount > 2) {
                        View firstChild = priceLayoutManager.getChildAt(0);
                        if (firstChild != null) {
                            // Width of one full pass, taking each item to be as wide as the first,
                            // e.g. 6 prices with a 200 px first child give 1200 px.
                            cycleWidth = priceCount * firstChild.getWidth();
                            firstScrollPending = false;
                        }
                    }

                    // ─── When reaching the LAST item going right ───
                    if (priceLayoutManager.findLastCompletelyVisibleItemPosition() == priceAdapter.getItemCount() - 1) {
                        // Reset offset to 0 and reverse direction
                        scrollOffset = 0;
                        scrollDirection = -1;
                        // Restarting cancels the running step loop, so the strip waits the 2500 ms
                        // start delay before moving back.
                        startPriceAutoScroll();
                    }

                    if (priceLayoutManager.findFirstCompletelyVisibleItemPosition() == 0) {
                        // Back at start, go forward again
                        scrollOffset = 0;
                        scrollDirection = 1;
                        // The same wait applies at the start before the strip moves forward again.
                        startPriceAutoScroll();
                    }
                }
            });

            startPriceAutoScroll();

        }
    }

    /**
     * Requests the overview of visibleExpositions at index and passes the answer to
     * animateNextTitle for a tablet look-ahead, or to showOverview otherwise. Without a network
     * connection it returns before any request; with no visible exhibitions it shows the empty
     * state. Failed or bodiless answers go to showError.
     */
    private void loadOverview(final boolean isNext, final int index) {
        if (isTablet) {
            // The position indicator is hidden when only one exhibition rotates.
            if(visibleExpositions.size() == 1) {
                indicatorLayout.setVisibility(View.GONE);
            } else {
                indicatorLayout.setVisibility(View.VISIBLE);
            }
        }


        if (!Utility.getInstance().isNetworkConnected()) {
            return;
        }
        if (visibleExpositions == null || visibleExpositions.size() == 0) {
            showEmptyState();
            hideShimmer();
            return;
        }

        Call<ExpositionOverviewResponse> call = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class).findExpositionOverviewByDay(Manager.getInstance().buildExpositionOverviewRequest(context, visibleExpositions.get(index).getId()));
        // Code 0 is logged before the call, 1 in onResponse and 2 in onFailure; loadNextExposition
        // uses the same codes.
        EventLogManager.getInstance().logEvent(0,"Expositions/FindExpositionOverviewByDay");
        call.enqueue(new Callback<ExpositionOverviewResponse>() {
            @Override
            public void onResponse(Call<ExpositionOverviewResponse> call, Response<ExpositionOverviewResponse> response) {
                // Answers arriving after the fragment was removed are dropped, since getResources
                // and the views need an attached fragment.
                if (!isAdded()) return;
                // Only the first answer since onCreate does this: the visitor info is dismissed
                // unless the visitor-info-player preference is on, and on tablets rotationTask is
                // posted with intervalMillis minus elapsedMillis as its delay.
                if(firstLoad) {
                    if (!Prefs.getBoolean(getResources().getString(R.string.key_visitor_info_player), false)) {
                        ((DashboardActivity) activity).dismissVisitorInfo();

                    }
                    if (isTablet) {
                        long remainingMillis = intervalMillis - elapsedMillis;
                        handler.postDelayed(rotationTask, remainingMillis);
                    }
                    firstLoad = false;
                }
                EventLogManager.getInstance().logEvent(1,"Expositions/FindExpositionOverviewByDay");

                if (response.isSuccessful() && response.body() != null) {
                    // isNext is only ever true from tablet paths; look-ahead answers update just
                    // the next title, all others replace the grid.
                    if (isNext && isTablet) {
                        animateNextTitle(response.body());
                    } else {
                        showOverview(response.body());
                    }

                } else {
                    showError();
                }
            }

            @Override
            public void onFailure(Call<ExpositionOverviewResponse> call, Throwable t) {
                showError();
                EventLogManager.getInstance().logEvent(2,"Expositions/FindExpositionOverviewByDay");
            }
        });


    }

    /**
     * Steps through expositions one request at a time: each answer or failure triggers the next
     * step, and an exhibition is appended to visibleExpositions only when its periods survive
     * filterPeriods. The chain stops while paused is set; onResume restarts it from -1. E.g. with
     * 3 selected exhibitions where the second has no periods, requests go out for 0, 1 and 2, and
     * the list ends with the first and third.
     */
    private void loadNextExposition() {
        if (paused) return;

        if (expositionIndex < expositions.size() - 1) {
            expositionIndex++;

            Call<ExpositionOverviewResponse> call = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class).findExpositionOverviewByDay(Manager.getInstance().buildExpositionOverviewRequest(context, expositions.get(expositionIndex).getId()));
            EventLogManager.getInstance().logEvent(0,"Expositions/FindExpositionOverviewByDay");
            // A chain restarted meanwhile has its own request; an answer to an older one is dropped.
            chainCall = call;

            call.enqueue(new Callback<ExpositionOverviewResponse>() {
                @Override
                public void onResponse(Call<ExpositionOverviewResponse> call, Response<ExpositionOverviewResponse> response) {
                    if (call != chainCall) return;
                    if (response.isSuccessful() && response.body() != null) {

                        if (response.body().getValidateExpoSbcrItemResult().size() > 0 &&
                                response.body().getValidateExpoSbcrItemResult().get(0).getPeriods().size() > 0 &&
                                filterPeriods(response.body().getValidateExpoSbcrItemResult().get(0).getPeriods()).size() > 0) {
                            visibleExpositions.add(expositions.get(expositionIndex));
                        }
                    }
                    loadNextExposition();
                    EventLogManager.getInstance().logEvent(1,"Expositions/FindExpositionOverviewByDay");
                }

                @Override
                public void onFailure(Call<ExpositionOverviewResponse> call, Throwable t) {
                    if (call != chainCall) return;
                    loadNextExposition();
                    EventLogManager.getInstance().logEvent(2,"Expositions/FindExpositionOverviewByDay");
                }
            });
        } else {
            // Each tab carries the exhibition id as its tag and sits at the same position as its
            // exhibition in visibleExpositions, which the tab listener passes to loadOverview.
            if (!isTablet) {
                tabLayout.removeAllTabs();

                for (Exposition e : visibleExpositions) {
                    TabLayout.Tab tab = tabLayout.newTab();
                    LinearLayout tabView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.custom_tab_layout, tabLayout, false);
                    TextView tabTitle = (TextView) tabView.findViewById(R.id.tv_title);
                    tabTitle.setText(e.getName());
                    tab.setCustomView(tabView);
                    tab.setTag(e.getId());
                    tabLayout.addTab(tab);
                }
            }
            // Runs even when no exhibition qualified; loadOverview then shows the empty state.
            startRotation();
        }
    }

    /**
     * Applies the prices preference on each resume, storing it in pricesVisible for showPrices,
     * and lets the overview adapter refresh its theme.
     */
    private void applyPriceSetting() {
        if (!Prefs.getBoolean(context.getResources().getString(R.string.key_prices_enable), true)) {
            priceRecycler.setVisibility(View.GONE);
            shimmerPriceList.setVisibility(View.GONE);
            pricesVisible = false;
        } else {
            priceRecycler.setVisibility(View.VISIBLE);
            shimmerPriceList.setVisibility(View.VISIBLE);
            pricesVisible = true;
        }
        if (overviewAdapter != null) {
            overviewAdapter.refreshTheme();
        }
    }

    /**
     * A failed update keeps the periods already on screen and only shows a toast; the empty view
     * appears only when nothing has been loaded yet.
     */
    private void showError() {
        hideShimmer();
        if (periods == null || periods.isEmpty()) {
            showEmptyState();
        } else {
            Utility.showLongToast(context, context.getResources().getString(R.string.update_error_msg));
        }
    }

    /**
     * When the expired-exhibition preference is off, returns a new list without the periods
     * DateUtils.isExpired reports for their until value; when it is on, the default, returns the
     * argument itself, not a copy. An empty input gives an empty result either way.
     */
    private List<Periods> filterPeriods(List<Periods> periods) {
        List<Periods> newPeriods = new ArrayList<>();
        if (!Prefs.getBoolean(AppController.getResourceString(R.string.key_enable_expired_exhibition), true)) {
            for (Periods p : periods) {
                if (!DateUtils.isExpired(p.getUntil())) {
                    newPeriods.add(p);
                }
            }
        } else {
            newPeriods = periods;
        }
        return newPeriods;
    }

    /**
     * The custom know-us label is used only when that preference is on, with the today-overview
     * string as fallback both when it is off and when the label is unset.
     */
    private String getTitleText() {

        String titleText = context.getResources().getString(R.string.txt_today_overview);

        if (Prefs.getBoolean(context.getResources().getString(R.string.key_know_us_index_enabled), false)) {

            titleText = Prefs.getStringOrDefault(context.getResources().getString(R.string.key_know_us_label_name), context.getResources().getString(R.string.txt_today_overview));
        }

        return titleText;
    }

    private void showContent() {
        overviewRecycler.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        if (isTablet) sidePanel.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the real grid and hides its placeholder; the price views are switched only when prices
     * are enabled, so a disabled strip stays hidden.
     */
    private void hideShimmer() {
        overviewRecycler.setVisibility(View.VISIBLE);
        shimmerGrid.setVisibility(View.GONE);
        shimmerGrid.hideShimmerAdapter();

        if (Prefs.getBoolean(context.getResources().getString(R.string.key_prices_enable), true)) {
            priceRecycler.setVisibility(View.VISIBLE);
            shimmerPriceList.setVisibility(View.GONE);
            shimmerPriceList.hideShimmerAdapter();
        }
    }

    /**
     * Looks up views and wires adapters, layout managers and decorations; tablets use the side
     * panel, titles and indicator, phones the TabLayout. Needs isTablet already set and the layout
     * managers from onCreate.
     */
    private void initViews(View view) {
        touchArea = view.findViewById(R.id.root_view);

        overviewRecycler = view.findViewById(R.id.rv_overview);
        shimmerGrid = view.findViewById(R.id.shimmer_grid);
        emptyView = view.findViewById(R.id.empty_view);
        priceRecycler = view.findViewById(R.id.rv_price_list);
        shimmerPriceList = view.findViewById(R.id.shimmer_price_list);
        if (isTablet) {
            sidePanel = view.findViewById(R.id.side_panel);
            titleView = view.findViewById(R.id.main_title);
            indicatorLayout = view.findViewById(R.id.indicator_layout);
            titleViewAlt = view.findViewById(R.id.main_title_alt);
        } else {
            tabLayout = view.findViewById(R.id.tl_exhibition_tabs);
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {

                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // A selected tab shows the placeholder and loads the exhibition at the tab's
                    // position in visibleExpositions.
                    showShimmer();
                    loadOverview(false, tab.getPosition());
                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }
            });
        }
        labelOne = view.findViewById(R.id.label_one);
        labelTwo = view.findViewById(R.id.label_two);
        labelThree = view.findViewById(R.id.label_three);

        priceRecycler.setHasFixedSize(true);
        priceRecycler.setLayoutManager(priceLayoutManager);
        shimmerPriceList.setLayoutManager(shimmerPriceLayoutManager);
        prices = new ArrayList<>();
        priceAdapter = new PriceGroupAdapter(context, prices);
        priceRecycler.setAdapter(priceAdapter);

        // displayedPeriods starts empty; sortAndShowPeriods later hands the adapter each page's
        // list.
        overviewAdapter = new ExhibitionOverviewAdapter(context, displayedPeriods);
        overviewAdapter.setLayoutId(getGridLayoutRes());
        overviewRecycler.setAdapter(overviewAdapter);

        // Two decorations with the same spacing, one per grid, since each gets its own span count.
        gridDecoration = new GridSpaceItemDecoration(
                (int) context.getResources().getDimension(R.dimen.grid_item_top_space_expo_grid),
                (int) context.getResources().getDimension(R.dimen.grid_item_spacing_expo_grid));
        shimmerDecoration = new GridSpaceItemDecoration(
                (int) context.getResources().getDimension(R.dimen.grid_item_top_space_expo_grid),
                (int) context.getResources().getDimension(R.dimen.grid_item_spacing_expo_grid));

        overviewRecycler.addItemDecoration(gridDecoration);
        overviewRecycler.setHasFixedSize(true);
        overviewRecycler.setLayoutManager(gridLayoutManager);
        overviewRecycler.setItemAnimator(new DefaultItemAnimator());

        shimmerGrid.addItemDecoration(shimmerDecoration);
        shimmerGrid.setLayoutManager(shimmerLayoutManager);
        updateShimmerColumns();

        // If sliding is disabled, lock the grid scrolling and show the overview title as name text
        if (!Prefs.getBoolean(context.getResources().getString(R.string.key_slide_left_right_enabled), true)) {
            // Inside this branch the preference reads false, so grid scrolling is turned off.
            gridLayoutManager.setScrollEnabled(Prefs.getBoolean(context.getResources().getString(R.string.key_slide_left_right_enabled), false));
            ((DashboardActivity) activity).setNameText(context.getResources().getString(R.string.txt_today_overview));
        }
        // The gesture filter reports swipes to onSwipe.
        gestureFilter = new SimpleGestureFilter(activity, this);
        overviewRecycler.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // Swipes are detected only while sliding is enabled; returning false leaves the
                // touch to the RecyclerView itself.
                if (Prefs.getBoolean(context.getResources().getString(R.string.key_slide_left_right_enabled), true)) {
                    gestureFilter.filterTouch(event);
                }
                resetDashboardIdle();
                return false;
            }
        });
    }

    /**
     * Called when the exhibition that just answered has nothing to show. On tablets the empty
     * state appears only if it was the last exhibition and none has had periods since the last
     * resume; otherwise rotationTask is posted to run at once and move on. Phones have no rotation
     * and show the empty state directly.
     */
    private void advanceOrEmpty() {
        if (isTablet) {
            // if this was the last index and it had no periods, show empty
            if (pageIndex == visibleExpositions.size() - 1 && !hasPeriods) {
                hideShimmer();
                showEmptyState();
            } else {
                manualSwipe = false;
                if (isTablet) {
                    handler.post(rotationTask);
                    updateIndicator();
                }
            }
        } else {
            hideShimmer();
            showEmptyState();
        }
    }

    /**
     * Sorts periods by start time, then end time, and on tablets shows only the slice for
     * pageNumber, moving pageNumber on for the next call. E.g. 20 periods with pageSize 16: the
     * first call shows indexes 0 to 15, sets previousPage 0, hasMorePages true and pageNumber 2;
     * the second shows 16 to 19, sets previousPage 1, hasMorePages false and pageNumber back to 1.
     */
    private void sortAndShowPeriods() {
        int size = periods.size();
        List<Periods> tempPeriods = new ArrayList<>();

        // Dates must match this pattern; a value that doesn't parse makes the comparator return 0,
        // so that pair counts as equal.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        Collections.sort(periods, new Comparator<Periods>() {
            public int compare(Periods p1, Periods p2) {
                try {
                    int result = format.parse(p1.getFrom()).compareTo(format.parse(p2.getFrom()));
                    if (result == 0) {
                        result = format.parse(p1.getUntil()).compareTo(format.parse(p2.getUntil()));
                    }
                    return result;
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                return 0;
            }
        });

        if (isTablet) {
            int startIndex = (pageNumber - 1) * pageSize;

            // Each index is added before the check, so the loop stops after the last period even
            // when the page isn't full; periods must be non-empty and startIndex in range, or get
            // throws.
            for (int i = 0; i < pageSize; i++) {
                tempPeriods.add(periods.get(startIndex + i));
                if (startIndex + i >= size - 1) {
                    break;
                }
            }

            previousPage = pageNumber - 1;

            int pages = pageSize;
            if (size > startIndex + pages) {
                hasMorePages = true;
                pageNumber++;
            } else {
                hasMorePages = false;
                pageNumber = 1;
            }
        } else {
            // Phone: show all items, no pagination or page transitions
            tempPeriods.addAll(periods);
        }

        overviewAdapter.setLayoutId(getGridLayoutRes());
        overviewAdapter.setPeriods(tempPeriods);
        overviewRecycler.setAdapter(overviewAdapter);
        // Columns are set after the new periods because tablet landscape depends on how many there
        // are.
        updateGridColumns();
    }

    /**
     * Direction 1 moves to the next page of the current exhibition at once, if there is one.
     * Direction 2 sets pageNumber to previousPage and hasMorePages to true, so rotationTask pages
     * instead of changing exhibition; e.g. with page 3 on screen previousPage is 2 and page 2
     * appears, while on the first page previousPage is 0 and nothing happens. Either way the
     * interval restarts.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {

            case 1:
                manualSwipe = false;
                if (hasMorePages) {
                    handler.removeCallbacks(rotationTask);
                    // Removing first keeps a single pending rotationTask; posting runs it as soon
                    // as the handler gets to it.
                    handler.post(rotationTask);
                    updateIndicator();
                }
                break;

            case 2:
                manualSwipe = true;
                if (previousPage <= 0) {
                    return;
                } else {
                    hasMorePages = true;
                    pageNumber = previousPage;
                    handler.removeCallbacks(rotationTask);
                    handler.post(rotationTask);
                    updateIndicator();
                }
        }
    }

    @Override
    public void onDoubleTap() {

    }

    /**
     * Swaps the grid for its placeholder, and the price strip for its placeholder only when prices
     * are enabled.
     */
    public void showShimmer() {
        overviewRecycler.setVisibility(View.GONE);
        shimmerGrid.setVisibility(View.VISIBLE);
        shimmerGrid.showShimmerAdapter();

        if (Prefs.getBoolean(context.getResources().getString(R.string.key_prices_enable), true)) {
            priceRecycler.setVisibility(View.GONE);
            shimmerPriceList.setVisibility(View.VISIBLE);
            shimmerPriceList.showShimmerAdapter();
        }
    }

    /**
     * Redraws the current grid items without any new request.
     */
    public void notifyOverviewChanged() {
        overviewAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces any running step loop with a new one that waits 2500 ms, then scrolls the price
     * strip by 10 px in scrollDirection every 50 ms, about 200 px per second. The loop reposts
     * itself with no end; only the next call or onDestroyView stops it.
     */
    public void startPriceAutoScroll() {
        // Cancel any existing task
        if (scrollRunnable != null && scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        scrollRunnable = null;

        scrollRunnable = new Runnable() {
            @Override
            public void run() {
                priceRecycler.smoothScrollBy(scrollDirection * (10), 0);
                scrollHandler.postDelayed(this, 50);
            }
        };

        scrollHandler = null;
        scrollHandler = new Handler(Looper.getMainLooper());
        scrollHandler.postDelayed(scrollRunnable, 2500);
    }

    /**
     * Freezes the tablet rotation: the progress animation pauses and elapsedMillis records how far
     * into the interval it was, e.g. 2 s into a 5 s interval, so resumeRotation waits the
     * remaining 3 s. Does nothing on phones.
     */
    public void pauseRotation() {
        if (!isTablet) return;
        ((DashboardActivity) activity).pauseProgressAnimation();
        elapsedMillis = System.nanoTime() - resumeTimeNanos;
        elapsedMillis = TimeUnit.MILLISECONDS.convert(elapsedMillis, TimeUnit.NANOSECONDS);
        if (isTablet) {
            handler.removeCallbacks(rotationTask);
        }
    }

    /**
     * Uses the elapsedMillis saved by pauseRotation or onPause; a negative remainder, when more
     * than the interval elapsed, posts rotationTask to run at once.
     */
    public void resumeRotation() {

        if (!isTablet) return;
        ((DashboardActivity) activity).resumeProgressAnimation();
        long remainingMillis = intervalMillis - elapsedMillis;
        handler.postDelayed(rotationTask, remainingMillis);
    }

    /**
     * Keeps the activity for the DashboardActivity casts; a context that is not an Activity leaves
     * it null.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }
    }

    /**
     * Creates the layout managers once per fragment instance, starting at 6 spans until
     * updateGridColumns and updateShimmerColumns set the real counts, so initViews can attach
     * them; firstLoad is reset so the first answer schedules rotation again.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        gridLayoutManager = new CustomGridLayoutManager(context, 6,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        shimmerLayoutManager = new CustomGridLayoutManager(context, 6,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        priceLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        shimmerPriceLayoutManager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        firstLoad = true;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_exhibition, container, false);
        // Must be read before initViews, which chooses views by it.
        isTablet = context.getResources().getBoolean(R.bool.is_tablet);
        loadPageSize();
        initViews(rootView);
        // Code 8 is logged here on view creation and 9 in onDestroyView, each with the class name.
        EventLogManager.getInstance().logEvent(8,getClass().getSimpleName());
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the price strip's step loop, which would otherwise keep posting to the main looper
        // after the view is gone.
        if (scrollHandler != null) {
            scrollHandler.removeCallbacks(scrollRunnable);
        }
        EventLogManager.getInstance().logEvent(9,getClass().getSimpleName());
    }


    /**
     * paused makes the chain stop at its next step, and the elapsed interval time is saved as in
     * pauseRotation. On tablets the rotation is unscheduled and, when no ad is playing and the
     * animator exists, the progress bar is hidden and its animator cancelled.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        elapsedMillis = System.nanoTime() - resumeTimeNanos;
        elapsedMillis = TimeUnit.MILLISECONDS.convert(elapsedMillis, TimeUnit.NANOSECONDS);
        if (isTablet) {
            handler.removeCallbacks(rotationTask);

            hideShimmer();
            ((DashboardActivity) activity).pauseProgressAnimation();
            if (!((DashboardActivity)activity).adPlaying &&
                    ((DashboardActivity) activity).progressAnimator != null){
                ((DashboardActivity) activity).setProgressVisible(false);
                ((DashboardActivity) activity).progressAnimator.cancel();
            }
        }

    }

    /**
     * Reloads all settings and the selected exhibitions and, unless an ad was playing, rebuilds
     * the visible list from scratch, which in turn restarts rotation.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        applyPriceSetting();
        loadPageSize();

        updateLabels();
        touchArea.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                resetDashboardIdle();
                return false;
            }
        });

        // Whole seconds from the hour and minute preferences; e.g. 0 h, 1 min and the default 5 s
        // give 65 s, so intervalMillis becomes 65000.
        int m = (Prefs.getIntOrDefault(context.getResources().getString(R.string.key_cp_time_material_hours), 0) * 60 * 60) + (Prefs.getIntOrDefault(context.getResources().getString(R.string.key_cp_time_material_mins), 0) * 60);
        int s = Prefs.getIntOrDefault(context.getResources().getString(R.string.key_cp_time_material_secs), ValueInt.FIVE.getValue());
        intervalMillis = (m + s) * 1000;

        int m1 = (Prefs.getIntOrDefault(context.getResources().getString(R.string.key_cp_scrolling_time_hours), 0) * 60 * 60) + (Prefs.getIntOrDefault(context.getResources().getString(R.string.key_cp_scrolling_time_mins), 0) * 60);
        int s1 = Prefs.getIntOrDefault(context.getResources().getString(R.string.key_cp_scrolling_time_secs), ValueInt.FIVE.getValue());
        scrollIntervalMillis = (m1 + s1) * 1000;

        ((DashboardActivity)activity).setResumeTime(intervalMillis);
        hasPeriods = false;
        // The selection is read again on each resume, so a changed choice takes effect here.
        expositions = InfoTypeDataManager.getInstance(activity).getSelectedExpositions();
        // After an ad the old visible list and rotation state are kept; otherwise the chain is
        // rebuilt from index -1.
        if(!((DashboardActivity)activity).adPlaying) {
            ((DashboardActivity) activity).setProgressVisible(false);
            // Reload the expositions that have periods before the rotation starts
            visibleExpositions.clear();
            expositionIndex = -1;
            showShimmer();
            loadNextExposition();
        }

        // With sliding disabled the grid is locked and the title goes to the name text; otherwise
        // it goes to the toolbar title.
        if (!Prefs.getBoolean(context.getResources().getString(R.string.key_slide_left_right_enabled), true)) {
            gridLayoutManager.setScrollEnabled(Prefs.getBoolean(context.getResources().getString(R.string.key_slide_left_right_enabled), true));
            ((DashboardActivity) activity).setNameText(getTitleText());
        }else {
            ((DashboardActivity) activity).setToolbarTitle(getTitleText());
        }

        // Only restart rotation if not first load (first load handled by API callback), and only
        // when an ad kept the list: a rebuilt list restarts it in startRotation
        if (isTablet && !firstLoad && ((DashboardActivity) activity).adPlaying) {
            long remainingMillis = intervalMillis - elapsedMillis;
            handler.removeCallbacks(rotationTask);
            handler.postDelayed(rotationTask, remainingMillis);
        }

        // adPlaying is cleared here so the next resume rebuilds the list.
        if (((DashboardActivity)activity).adPlaying) {
            ((DashboardActivity) activity).adPlaying = false;
            if (isTablet){
            ((DashboardActivity) activity).resumeProgressAnimation();
            }
        }

        Utility.trackScreen(this);
    }

    /**
     * Starts from the first visible exhibition and its first page; on tablets the first
     * rotationTask runs after a full intervalMillis and the indicator restarts. Without a network
     * connection nothing changes.
     */
    public void startRotation() {
        if (!Utility.getInstance().isNetworkConnected()) {
            return;
        } else {
            showShimmer();
            pageIndex = 0;
            hasMorePages = false;
            pageNumber = 1;
            loadOverview(false, 0);
            manualSwipe = false;
            if (isTablet) {
                handler.postDelayed(rotationTask, intervalMillis);
                updateIndicator();
            }
        }
    }

    /**
     * One tick of the tablet rotation. With more pages left it shows the next page of the same
     * exhibition; otherwise it moves pageIndex on and loads that exhibition, e.g. with 2 visible
     * exhibitions pageIndex 0 becomes 1. After the last exhibition it clears the list and the
     * grid's recycled views and restarts the request chain, returning without rescheduling because
     * startRotation posts the next tick when the chain ends.
     */
    private Runnable rotationTask = new Runnable() {
        @Override
        public void run() {

            if (hasMorePages) {
                sortAndShowPeriods();
            } else {
                if (pageIndex >= visibleExpositions.size() - 1) {
                    pageIndex = 0;
                    handler.removeCallbacks(rotationTask);
                    showShimmer();
                    visibleExpositions.clear();
                    overviewRecycler.getRecycledViewPool().clear();
                    overviewAdapter.notifyDataSetChanged();
                    expositionIndex = -1;
                    loadNextExposition();
                    return;
                } else {
                    pageIndex++;
                }

                if (pageIndex <= visibleExpositions.size() - 1) {
                    loadOverview(false, pageIndex);
                }
            }
            // Removing first keeps one pending tick even when this run came from a direct post.
            handler.removeCallbacks(rotationTask);
            handler.postDelayed(rotationTask, intervalMillis);
            updateIndicator();
        }
    };
}
