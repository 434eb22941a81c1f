/*
 * Shows a list of reservations. On a two-pane layout it cycles through pages sized to fit the
 * screen; on a single-pane layout it shows one scrolling list. The presenter built in onCreateView
 * loads and processes data and reports back through the view methods here, such as
 * showReservations, showTwoPaneList, showList and showEmptyState. For paging, paginate measures
 * rows in an invisible copy of the list and fills pageSizes. pageRunnable then shows one page per
 * refreshInterval and moves offset, pageNumber and pageIndex on; after the last page it rebuilds
 * the list from sourceReservations. Three handlers drive timing: one for page turns, one for a
 * 30-second expiry check, and one for a retry after the empty state. onPause records the time
 * spent on the current page so onResume can continue the page timer after an ad.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.cooltechworks.views.shimmer.ShimmerRecyclerView;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.adapter.BookingOverviewAdapter;
import com.renvanor.infoplay.entities.ReservationData;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.PreviewOption;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.response.FindReservationResponse;
import com.renvanor.infoplay.utility.SimpleGestureFilter;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomLayoutManager;
import com.renvanor.infoplay.widget.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Listens for swipes through the gesture filter and acts as the presenter's view. It also takes
 * touches on the root and list views so that any touch resets the dashboard idle timer.
 */
public class BookingOverviewFragment extends Fragment implements SimpleGestureFilter.SimpleGestureListener, BookingOverviewView, View.OnTouchListener {

    /**
     * Visible list that shows the current page's rows, or every row on a single-pane layout.
     */
    @BindView(R.id.rvOccupancy)
    RecyclerView rvOccupancy;
    /**
     * Kept INVISIBLE so that it still lays out its rows, which paginate measures. It also shows
     * the shimmer placeholder while loading.
     */
    @BindView(R.id.rvDummyOccupancy)
    ShimmerRecyclerView rvDummyOccupancy;
    /**
     * Shown by showEmptyState when there is nothing to display.
     */
    @BindView(R.id.ll_empty_record_holder)
    View llEmptyRecordHolder;
    /**
     * Column header row. updateHeader shows it only on a tablet in landscape orientation.
     */
    @BindView(R.id.ll_header)
    View llHeader;
    /**
     * The txtField views label the header columns; updateHeader sets their text, visibility and
     * widths.
     */
    @BindView(R.id.txt_field1)
    CustomTextView txtField1;
    @BindView(R.id.txt_field2)
    CustomTextView txtField2;
    @BindView(R.id.txt_field3)
    CustomTextView txtField3;
    @BindView(R.id.txt_field4)
    CustomTextView txtField4;
    @BindView(R.id.txt_field5)
    CustomTextView txtField5;
    @BindView(R.id.rootLayout)
    View rootLayout;
    @BindView(R.id.view_image)
    View viewImage;

    /**
     * Created in onCreateView, so onResume and the other callbacks must come after view creation.
     */
    private BookingOverviewPresenter presenter;
    private Context context;
    private Activity activity;
    /**
     * Created in initViews. onResume calls setScrollEnabled on it, so initViews must run before
     * the first onResume.
     */
    private CustomLayoutManager layoutManager;
    /**
     * adapter draws the visible page; dummyAdapter backs the measuring list and is replaced on
     * each setupDummyList.
     */
    private BookingOverviewAdapter adapter, dummyAdapter;
    private SimpleGestureFilter gestureFilter;
    /**
     * pageHandler runs pageRunnable for page turns, refreshHandler runs the 30-second expiry
     * check, and noInfoHandler schedules the retry after an empty state.
     */
    private Handler pageHandler = new Handler();
    private Handler refreshHandler = new Handler();
    private Handler noInfoHandler = new Handler();

    /**
     * startTime is the nanoTime when the current page began. elapsedMillis is how long that page
     * had been shown when the fragment paused.
     */
    private long startTime;
    private long elapsedMillis;
    /**
     * pageSize is the row count of the page being shown. pageNumber is the 1-based page to show
     * next. pageIndex is the page just shown: 0 at a fresh start and -1 after the last page.
     */
    private int pageSize;
    private int pageNumber;
    private int pageIndex;
    /**
     * Number of rows in allReservations. When it is zero, pageRunnable shows the empty state.
     */
    private int totalCount;
    /**
     * Index in allReservations of the first row of the next page.
     */
    private int offset;
    /**
     * Milliseconds each page stays on screen, reloaded from the preferences on every onResume.
     */
    private long refreshInterval = 0;
    private boolean paused;
    /**
     * Set by showResponse. On the next page turn, the stored response is processed one interval
     * later instead of scheduling another page.
     */
    private boolean reloadPending = false;
    /**
     * While true, the progress animation is not started for a deferred reload. showResponse
     * processes responses at once while this is true.
     */
    private boolean firstLoad = true;
    private boolean animateNext = false;
    private boolean tabletMode = false;
    /**
     * True only when the presenter reports landscape orientation. updateHeader needs this and
     * tabletMode together to show the header.
     */
    private boolean headerEnabled = false;
    /**
     * Formatting the current time with this pattern and parsing it back drops milliseconds, so
     * comparisons with reservation times work in whole seconds.
     */
    private final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    /**
     * allReservations is the filtered, sorted list being paged through. sourceReservations is the
     * unfiltered list it is rebuilt from.
     */
    private List<ReservationData> allReservations = new ArrayList<>();
    private List<ReservationData> sourceReservations = new ArrayList<>();
    /**
     * Rows of the current page. initViews hands this same list object to the adapter.
     */
    private List<ReservationData> pageReservations = new ArrayList<>();
    /**
     * Copy of allReservations that paginate consumes from the front while it measures pages.
     */
    private ArrayList<ReservationData> dummyReservations = new ArrayList<>();
    /**
     * Maps a 1-based page number to its row count. For example, {1=3, 2=3, 3=2} describes eight
     * rows on three pages.
     */
    private HashMap<Integer, Integer> pageSizes = new HashMap<>();
    /**
     * Most recent response, kept so that a deferred reload in pageRunnable can process it.
     */
    private FindReservationResponse lastResponse;
    /**
     * Set when the empty-state retry fires, so that showContent skips the shimmer placeholder
     * during that reload.
     */
    private boolean noInfoShown = false;

    /**
     * Runs filterExpired, which posts this runnable again 30 seconds later while rows remain.
     */
    private Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            filterExpired();
        }
    };

    /**
     * Fires one refreshInterval after the empty state is shown and restarts loading from scratch.
     */
    private Runnable noInfoRunnable = new Runnable() {
        @Override
        public void run() {
            noInfoShown = true;
            resetState();
        }
    };

    /**
     * Shows one page and schedules the next. It needs pageSizes from paginate and reads and
     * advances offset, pageNumber and pageIndex.
     */
    private Runnable pageRunnable = new Runnable() {
        @Override
        public void run() {

            if (paused)
                return;

            // Paging happens only on a two-pane layout; a single-pane layout uses showList
            // instead.
            if (!isTwoPane())
                return;

            // A new list each run keeps the previous page's rows out of this page.
            pageReservations = new ArrayList<>();

            // An empty map means paginate has not measured yet, so there is nothing to page
            // through.
            if (pageSizes == null)
                return;
            if (pageSizes.size() == 0)
                return;

            // After the last page, rebuild the list and re-measure only if its content changed
            if ((pageIndex == -1 || pageNumber > pageSizes.size()) && rebuildReservations()) {
                // A changed row count needs new page sizes; paginate measures again and then posts
                // this runnable itself.
                paginate();
                return;
            }

            // If the count did not change, rebuildReservations has already set pageNumber to 1 and
            // offset to 0, so this run shows page 1 again using the old sizes.
            if (pageSizes.containsKey(pageNumber))
                pageSize = pageSizes.get(pageNumber);

            if (pageSizes.size() > 1) {
                // For example, "2/3" while the second of three pages is shown; with a single page
                // the indicator is hidden.
                String pageText = String.valueOf(pageNumber) + "/" + pageSizes.size();
                ((DashboardActivity) activity).setPageIndicator(pageText);
                ((DashboardActivity) activity).setProgressVisible(true);
            } else
                ((DashboardActivity) activity).setProgressVisible(false);

            // With three pages: showing page 1 sets pageIndex to 1 and pageNumber to 2. Showing
            // page 3 sets pageIndex to -1, so the next run rebuilds the list.
            if (pageSizes.size() == pageNumber)
                pageIndex = -1;
            else {
                pageIndex = pageNumber;
                pageNumber = ++pageNumber;
            }

            // The size check stops at the end of the list. For example, with 10 rows, offset 8 and
            // pageSize 4, only rows 8 and 9 are copied.
            for (int i = 0; i < pageSize; i++) {
                if (allReservations.size() > offset + i)
                    pageReservations.add(allReservations.get(offset + i));
            }

            // offset moves by the full pageSize even when fewer rows were copied.
            offset += pageSize;

            if (totalCount > 0) {
                if (pageReservations.size() > 0) {
                    llEmptyRecordHolder.setVisibility(View.GONE);
                    adapter.updateData(pageReservations);
                    rvOccupancy.setVisibility(View.VISIBLE);
                    // Instead of turning the page, the stored response is processed after this
                    // page's interval, which restarts the data flow with the new reservations.
                    if (reloadPending) {
                        reloadPending = false;

                        Handler mHandler = new Handler();
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                presenter.processReservations(lastResponse);
                            }
                        }, refreshInterval);

                        if (!firstLoad)
                            ((DashboardActivity) activity).startProgressAnimation((int) refreshInterval);
                    } else if (totalCount > pageSize || pageSizes.size() == 1) {
                        // Recorded so that onPause can measure how long this page has been shown.
                        startTime = System.nanoTime();
                        adapter.setAnimationFlag(animateNext);
                        pageHandler.postDelayed(pageRunnable, refreshInterval);
                        animateNext = false;
                        ((DashboardActivity) activity).startProgressAnimation((int) refreshInterval);
                    }
                } else {
                    // No rows fell in this page's range, so the runnable runs again at once
                    // instead of waiting an interval.
                    pageHandler.removeCallbacks(pageRunnable);
                    pageHandler.post(pageRunnable);
                }
            } else {
                showEmptyState();
            }
        }
    };

    /**
     * Every DashboardActivity cast in this class uses this reference, so the host must be a
     * DashboardActivity.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity)
            activity = (Activity) context;
    }

    /**
     * Rotation changes the visible height, so the page sizes are measured again.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if (tabletMode) {
            paginate();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_booking_overview, container, false);

        ButterKnife.bind(this, view);

        presenter = new BookingOverviewPresenter(this);
        // Fixed when the view is created, from a boolean resource chosen by the device
        // configuration.
        tabletMode = isTwoPane();
        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the empty-state retry from calling resetState after the views are gone.
        noInfoHandler.removeCallbacks(noInfoRunnable);
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        // The nanosecond difference is converted to milliseconds. For example, pausing 3.2 s into
        // a page gives 3200.
        elapsedMillis = System.nanoTime() - startTime;
        elapsedMillis = TimeUnit.MILLISECONDS.convert(elapsedMillis, TimeUnit.NANOSECONDS);

        // Stops all three timers so nothing pages, filters or reloads while paused.
        pageHandler.removeCallbacks(pageRunnable);
        refreshHandler.removeCallbacks(refreshRunnable);
        noInfoHandler.removeCallbacks(noInfoRunnable);

        if (tabletMode) {
            // With no ad playing, the progress bar is hidden and cancelled. Otherwise it is paused
            // so onResume can continue it.
            if (!((DashboardActivity) activity).adPlaying && ((DashboardActivity) activity).progressAnimator != null) {
                ((DashboardActivity) activity).setProgressVisible(false);
                ((DashboardActivity) activity).progressAnimator.cancel();
            } else {
                ((DashboardActivity) activity).pauseProgressAnimation();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        paused = false;

        rootLayout.setOnTouchListener(this);

        // Read again here so that interval changes in the preferences apply after returning to the
        // screen.
        refreshInterval = getRefreshInterval();

        if (!tabletMode) {
            layoutManager.setScrollEnabled(true);
        } else {
            // With scrolling disabled, the layout manager is locked and the title goes to the name
            // text instead of the toolbar.
            if (!isScrollEnabled()) {
                layoutManager.setScrollEnabled(isScrollEnabled());
                ((DashboardActivity) activity).setNameText(getHeaderTitle());
            } else {
                ((DashboardActivity) activity).setToolbarTitle(getHeaderTitle());
            }
        }

        headerEnabled = presenter.isLandscapeOrientation();

        // Without an ad, paging state is reset and data is loaded again. After an ad, the current
        // page's timer continues from where it stopped.
        if (!((DashboardActivity) activity).adPlaying) {
            ((DashboardActivity) activity).setProgressVisible(false);

            startTime = System.nanoTime();
            totalCount = 0;
            offset = 0;
            pageNumber = 1;
            pageIndex = 0;
            animateNext = false;

            updateHeader();

            presenter.refresh();
        } else {
            ((DashboardActivity) activity).resumeProgressAnimation();
            // Time left on the interrupted page. For example, an interval of 10000 ms and 3200 ms
            // already elapsed gives 6800 ms.
            long continuation = refreshInterval - elapsedMillis;
            pageHandler.removeCallbacks(pageRunnable);
            pageHandler.postDelayed(pageRunnable, continuation);
            ((DashboardActivity) activity).adPlaying = false;
            // onPause cancelled the empty-state retry, so it is armed again while the empty state
            // is showing.
            if (llEmptyRecordHolder.getVisibility() == View.VISIBLE)
                noInfoHandler.postDelayed(noInfoRunnable, refreshInterval);
        }

        // Starts the 30-second expiry check chain.
        refreshHandler.postDelayed(refreshRunnable, 30000);
        Utility.trackScreen(this);
    }

    /**
     * Both lists get their own layout managers. The visible adapter shares the pageReservations
     * object, so updates to that list reach it.
     */
    @Override
    public void initViews() {
        layoutManager = new CustomLayoutManager(context, LinearLayoutManager.VERTICAL, -1, -1);
        CustomLayoutManager dummyLayoutManager = new CustomLayoutManager(context, LinearLayoutManager.VERTICAL, -1, -1);

        adapter = new BookingOverviewAdapter(context, pageReservations);
        rvOccupancy.setAdapter(adapter);
        rvOccupancy.setHasFixedSize(false);
        rvOccupancy.setLayoutManager(layoutManager);
        rvOccupancy.setItemAnimator(new DefaultItemAnimator());

        dummyAdapter = new BookingOverviewAdapter(context, pageReservations);
        rvDummyOccupancy.setAdapter(dummyAdapter);
        rvDummyOccupancy.setLayoutManager(dummyLayoutManager);

        if (!tabletMode) {
            layoutManager.setScrollEnabled(true);
        } else if (!Prefs.getBoolean(context.getResources().getString(R.string.key_enable_scroll), true)) {
            layoutManager.setScrollEnabled(Prefs.getBoolean(context.getResources().getString(R.string.key_enable_scroll), false));
            ((DashboardActivity) activity).setNameText(context.getResources().getString(R.string.areas));
        }

        gestureFilter = new SimpleGestureFilter(activity, this);

        // Only a tablet takes list touches for swipe paging and idle-timer resets.
        if (tabletMode) {
            rvOccupancy.setOnTouchListener(this);
            rvDummyOccupancy.setOnTouchListener(this);
        }
    }

    /**
     * Only when there is a single page does this drop rows whose end time has passed, and redraw
     * if a row's current state differs from the computed one. It stops without rescheduling when
     * there is no adapter or no two-pane layout, which ends the 30-second chain until the next
     * onResume.
     */
    private void filterExpired() {

        if (adapter == null)
            return;

        if (!isTwoPane())
            return;

        if (pageSizes.size() == 1) {
            Calendar c = Calendar.getInstance();
            ArrayList<ReservationData> toRemove = new ArrayList<>();
            ArrayList<ReservationData> toChange = new ArrayList<>();

            for (ReservationData r : pageReservations) {
                Date d = null, dateTo = null, curDate = null;

                try {
                    // Formatting and parsing the current time drops its milliseconds.
                    String currentDateTime = dateTimeFormat.format(new Date());
                    curDate = dateTimeFormat.parse(currentDateTime);
                    dateTo = dateTimeFormat.parse(r.getTimeTo());
                    d = dateTimeFormat.parse(r.getTimeFrom());
                } catch (ParseException e) {
                    e.printStackTrace();
                    continue;
                }

                c.setTime(d);

                // A reservation has ended once the current time is later than its end time.
                if (curDate.compareTo(dateTo) > 0)
                    toRemove.add(r);
                else {
                    try {
                        int hour = Integer.parseInt(hourFormat.format(dateTimeFormat.parse(r.getTimeFrom())));
                        int minute = Integer.parseInt(minuteFormat.format(dateTimeFormat.parse(r.getTimeFrom())));
                        Calendar cDate = Calendar.getInstance();
                        // This is true when the start differs from the current second, or when the
                        // start's hour:minute is at or before the clock. For example, a 09:30
                        // start at 10:15 gives true.
                        boolean isCurrent = d.compareTo(curDate) != 0 || (hour < cDate.get(Calendar.HOUR_OF_DAY) || (hour == cDate.get(Calendar.HOUR_OF_DAY) && minute <= cDate.get(Calendar.MINUTE)));

                        // The computed value is only compared. A mismatch causes a redraw so the
                        // adapter can show the state again.
                        if (r.isCurrent() != isCurrent)
                            toChange.add(r);
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
            }

            // Removal waits until after the loop, because removing from pageReservations while
            // iterating it would throw ConcurrentModificationException.
            for (ReservationData r : toRemove) {
                pageReservations.remove(r);
                allReservations.remove(r);
            }

            if (toChange.size() > 0) {
                adapter.notifyDataSetChanged();
            }
        }

        // With no rows left, the empty state replaces the list and the expiry chain stops.
        if (allReservations.size() == 0)
            showEmptyState();
        else {
            adapter.updateData(pageReservations);
            refreshHandler.postDelayed(refreshRunnable, 30000);
        }
    }

    /**
     * Rebuilds allReservations from sourceReservations. It keeps rows that start within the
     * configured number of hours and have not ended, sorts them, and resets paging to page 1. It
     * returns true only when the row count differs from before, so the same count with different
     * rows returns false.
     */
    private boolean rebuildReservations() {

        // A row whose times cannot be read is skipped. Any other exception below stops the
        // rebuild and returns false, keeping the rows added so far.
        try {
            // The count before the rebuild, compared at the end to decide whether pages must be
            // measured again.
            int previousSize = allReservations.size();

            allReservations.clear();

            for (ReservationData r : sourceReservations) {
                Calendar start = Calendar.getInstance();
                Calendar end = Calendar.getInstance();

                String currentDateTime = dateTimeFormat.format(new Date());
                Date curDate = dateTimeFormat.parse(currentDateTime);
                Date d;
                Date dateFrom;

                try {
                    d = dateTimeFormat.parse(r.getTimeTo());
                    dateFrom = dateTimeFormat.parse(r.getTimeFrom());
                } catch (Exception e) {
                    e.printStackTrace();
                    continue;
                }

                start.setTime(dateFrom);
                // end still holds the current time, so diff is the time until the start. A start
                // three hours ahead gives 3.0; past starts give negative values and always pass
                // the limit.
                long diff = start.getTimeInMillis() - end.getTimeInMillis();
                float diffHours = diff / (60 * 60 * 1000.f);

                // The limit is an hour count stored under this key, with 24 as the default. For
                // example, a start 30 hours ahead exceeds 24 and is left out.
                if (diffHours <= Prefs.getIntOrDefault(context.getResources().getString(R.string.key_language_code), ValueInt.TWENTY_FOUR.getValue()))
                    allReservations.add(r);
                // Rows that have already ended are removed again, even if the hour test added
                // them.
                if (curDate.compareTo(d) > 0)
                    allReservations.remove(r);
            }

            // Sorts with the presenter's date comparator, so pages follow its order.
            Collections.sort(allReservations, new BookingOverviewPresenter.DateComparator());

            // Paging restarts at page 1 whether or not the count changed.
            pageNumber = 1;
            offset = 0;
            pageIndex = 0;

            if (previousSize != allReservations.size()) {
                pageNumber = 1;
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Labels the header columns from the field codes stored in the preferences. The header is
     * hidden unless headerEnabled and tabletMode are both true.
     */
    private void updateHeader() {

        if (!headerEnabled || !tabletMode) {
            llHeader.setVisibility(View.GONE);
            return;
        }

        llHeader.setVisibility(View.VISIBLE);
        int fieldIndex1 = Prefs.getIntOrDefault(getString(R.string.key_field_1), BookingFields.CUSTOMER_NAME.getCode());
        int fieldIndex2 = Prefs.getIntOrDefault(getString(R.string.key_field_2), BookingFields.TIME.getCode());
        int fieldIndex3 = Prefs.getIntOrDefault(getString(R.string.key_field_3), BookingFields.ACTIVITY_CODE.getCode());
        int fieldIndex4 = Prefs.getIntOrDefault(getString(R.string.key_field_7), BookingFields.BOOKING_DESC.getCode());
        int fieldIndex3b = Prefs.getIntOrDefault(getString(R.string.key_field_10), BookingFields.INFRA_CODE.getCode());
        int fieldIndex4b = Prefs.getIntOrDefault(getString(R.string.key_field_11), BookingFields.PLACE_CODE.getCode());
        // The fifth column's field comes from the adapter rather than the preferences.
        int fieldIndex5 = adapter.getLockerField().getCode();
        BookingFields fieldType;
        boolean fieldEnabled1, fieldEnabled2, fieldEnabled3, fieldEnabled3b, fieldEnabled4, fieldEnabled4b, fieldEnabled5;

        // A column counts as enabled unless its code is NONE. fieldEnabled3b goes with
        // fieldIndex4, and fieldEnabled4 goes with fieldIndex3b.
        fieldEnabled1 = (fieldIndex1 != BookingFields.NONE.getCode());
        fieldEnabled2 = (fieldIndex2 != BookingFields.NONE.getCode());
        fieldEnabled3 = (fieldIndex3 != BookingFields.NONE.getCode());
        fieldEnabled3b = (fieldIndex4 != BookingFields.NONE.getCode());
        fieldEnabled4 = (fieldIndex3b != BookingFields.NONE.getCode());
        fieldEnabled4b = (fieldIndex4b != BookingFields.NONE.getCode());
        fieldEnabled5 = (fieldIndex5 != BookingFields.NONE.getCode());

        // Controls the image column's placeholder in the header, defaulting to hidden.
        boolean showImage = Prefs.getBoolean(context.getResources().getString(R.string.key_preview_image), false);
        viewImage.setVisibility(showImage ? View.VISIBLE : View.GONE);

        txtField1.setVisibility(fieldEnabled1 ? View.VISIBLE : View.GONE);
        txtField1.setText(getFieldLabel(fieldIndex1));
        fieldType = BookingFields.fromCode(fieldIndex1);
        // The adapter supplies the layout weight for this field type, which sets the column's
        // width.
        txtField1.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField1));

        txtField2.setVisibility(fieldEnabled2 ? View.VISIBLE : View.GONE);
        txtField2.setText(getFieldLabel(fieldIndex2));
        fieldType = BookingFields.fromCode(fieldIndex2);
        txtField2.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField2));

        // The three-field preview shows only the first three columns and hides columns 4 and 5.
        if (adapter.getPreviewOption() == PreviewOption.THREE_FIELDS.getValue()) {
            txtField3.setVisibility(fieldEnabled3 ? View.VISIBLE : View.GONE);
            txtField3.setText(getFieldLabel(fieldIndex3));
            fieldType = BookingFields.fromCode(fieldIndex3);
            txtField3.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField3));
            txtField4.setVisibility(View.GONE);
            txtField5.setVisibility(View.GONE);
        } else {
            txtField3.setVisibility(View.VISIBLE);
            txtField4.setVisibility(View.GONE);

            // Column 3 combines the field_3 and field_7 labels, for example "Activity / Category".
            // When both are present it uses the CUSTOMER_NAME weight.
            if (fieldEnabled3 && fieldEnabled3b) {
                txtField3.setText(getFieldLabel(fieldIndex3) + " / " + getFieldLabel(fieldIndex4));
                fieldType = BookingFields.CUSTOMER_NAME;
                txtField3.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField3));
            } else if (fieldEnabled3 && !fieldEnabled3b) {
                txtField3.setText(getFieldLabel(fieldIndex3));
                fieldType = BookingFields.fromCode(fieldIndex3);
                txtField3.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField3));
            } else if (!fieldEnabled3 && fieldEnabled3b) {
                txtField3.setText(getFieldLabel(fieldIndex4));
                fieldType = BookingFields.fromCode(fieldIndex4);
                txtField3.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField3));
            } else {
                txtField3.setVisibility(View.GONE);
            }

            // The seven-field preview adds column 4, which combines the field_10 and field_11
            // labels in the same way.
            if (adapter.getPreviewOption() == PreviewOption.SEVEN_FIELDS.getValue()) {
                txtField4.setVisibility(View.VISIBLE);

                if (fieldEnabled4 && fieldEnabled4b) {
                    txtField4.setText(getFieldLabel(fieldIndex3b) + " / " + getFieldLabel(fieldIndex4b));
                    fieldType = BookingFields.CUSTOMER_NAME;
                    txtField4.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField4));
                } else if (fieldEnabled4 && !fieldEnabled4b) {
                    txtField4.setText(getFieldLabel(fieldIndex3b));
                    fieldType = BookingFields.fromCode(fieldIndex3b);
                    txtField4.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField4));
                } else if (!fieldEnabled4 && fieldEnabled4b) {
                    txtField4.setText(getFieldLabel(fieldIndex4b));
                    fieldType = BookingFields.fromCode(fieldIndex4b);
                    txtField4.setLayoutParams(adapter.applyFieldWeight(fieldType, txtField4));
                } else {
                    txtField4.setVisibility(View.GONE);
                }
            }

            // The fifth column shows the adapter's field whenever that field is not NONE.
            txtField5.setVisibility(fieldEnabled5 ? View.VISIBLE : View.GONE);
            txtField5.setText(getFieldLabel(fieldIndex5));
        }
    }

    @Override
    public void onDoubleTap() {
    }

    /**
     * Direction 1 turns to the next page at once, unless offset is still 0. Direction 2 sets
     * offset to pageIndex and redraws with animation. It is skipped while offset equals pageSize
     * at pageIndex 0.
     */
    @Override
    public void onSwipe(int direction) {
        switch (direction) {
            case 1:
                if (offset == 0)
                    return;
                animateNext = false;
                pageHandler.removeCallbacks(pageRunnable);
                pageHandler.post(pageRunnable);
                break;
            case 2:
                if (pageIndex == 0 && offset == pageSize)
                    return;
                animateNext = true;
                offset = pageIndex;
                pageHandler.removeCallbacks(pageRunnable);
                pageHandler.post(pageRunnable);
                break;
        }
    }

    /**
     * Any touch dismisses visitor info and restarts the idle timer. List touches also reach the
     * gesture filter when scrolling is enabled. Returning false leaves the event for the views
     * themselves.
     */
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        switch (view.getId()) {
            case R.id.rvDummyOccupancy:
            case R.id.rvOccupancy:
                if (isScrollEnabled()) {
                    resetDashboard();
                    gestureFilter.filterTouch(motionEvent);
                }
                break;
            case R.id.rootLayout:
                resetDashboard();
                break;
        }

        return false;
    }

    /**
     * Stores the presenter's lists as given, without copying them, and counts the rows that will
     * be paged.
     */
    @Override
    public void showReservations(List<ReservationData> reservationData, List<ReservationData> sourceData) {
        sourceReservations = sourceData;
        allReservations = reservationData;
        totalCount = allReservations.size();
    }

    /**
     * Single-pane path: every row goes into pageReservations. A new adapter is built when
     * showResponse has cleared the old one.
     */
    @Override
    public void showList() {
        llEmptyRecordHolder.setVisibility(View.GONE);
        pageReservations.clear();
        pageReservations.addAll(allReservations);

        if (adapter == null) {
            adapter = new BookingOverviewAdapter(context, pageReservations);
            rvOccupancy.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }

        rvOccupancy.setVisibility(View.VISIBLE);
        rvDummyOccupancy.setVisibility(View.INVISIBLE);
    }

    /**
     * Hides the list and header, then schedules noInfoRunnable after one refreshInterval to reset
     * and reload.
     */
    @Override
    public void showEmptyState() {
        EventLogManager.getInstance().logMessage("OccupancyFragment", "11. showNoInfoLayout");
        rvOccupancy.setVisibility(View.GONE);
        rvDummyOccupancy.hideShimmerAdapter();
        llEmptyRecordHolder.setVisibility(View.VISIBLE);
        ((DashboardActivity) activity).setProgressVisible(false);
        llHeader.setVisibility(View.GONE);
        noInfoHandler.removeCallbacks(noInfoRunnable);
        noInfoHandler.postDelayed(noInfoRunnable, refreshInterval);
    }

    /**
     * Two-pane path: swaps the shimmer for the real list and starts measuring pages.
     */
    @Override
    public void showTwoPaneList() {
        rvDummyOccupancy.hideShimmerAdapter();
        rvOccupancy.setVisibility(View.VISIBLE);
        rvDummyOccupancy.setVisibility(View.INVISIBLE);

        if (headerEnabled && tabletMode)
            llHeader.setVisibility(View.VISIBLE);

        paginate();
    }

    @Override
    public void showContent() {
        // A reload started from the empty state skips the shimmer placeholder.
        if (!noInfoShown) {
            rvDummyOccupancy.setVisibility(View.VISIBLE);
            rvDummyOccupancy.showShimmerAdapter();
        }

        rvOccupancy.setVisibility(View.INVISIBLE);
        llEmptyRecordHolder.setVisibility(View.GONE);
    }

    /**
     * Fills the invisible dummy list and waits 900 ms for it to lay out. It then splits its rows
     * into pages that fit the list height, stores the sizes in pageSizes and starts pageRunnable
     * at once. It does nothing while paused.
     */
    private void paginate() {
        if (paused)
            return;

        setupDummyList();

        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {

                LinearLayoutManager layoutMan = (LinearLayoutManager) rvDummyOccupancy.getLayoutManager();
                int firstVisibleItem = layoutMan.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutMan.findLastVisibleItemPosition();

                EventLogManager.getInstance().logMessage("OccupancyFragment", "8. Handler().postDelayed");

                pageSizes.clear();
                totalCount = allReservations.size();
                if (rvDummyOccupancy != null && rvDummyOccupancy.getChildCount() > 0) {
                    rvDummyOccupancy.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                    int sumHeight;
                    // This local offset shadows the paging field; it counts the children already
                    // assigned to earlier pages.
                    int offset = 0;

                    int pages = dummyReservations.size();
                    lastVisibleItem = layoutMan.findLastVisibleItemPosition();
                    int page = 1;

                    // Split the measured dummy list into pages that fit the visible height
                    while (pages > 0) {

                        sumHeight = 0;
                        pages = dummyReservations.size();

                        // Sums child heights until the sum passes the height. For example, with
                        // height 1000 and rows of 300, the sum reaches 1200 at i = 3, so the page
                        // holds 3 rows.
                        for (int i = 0; i < pages; i++) {
                            try {
                                sumHeight += rvDummyOccupancy.getChildAt(i + offset).getMeasuredHeight();
                            } catch (Exception e) {
                                pageSizes.put(page, i);
                                break;
                            }

                            if (sumHeight > rvDummyOccupancy.getHeight() - 1) {
                                pageSizes.put(page, i);
                                break;
                            }
                        }

                        // When every remaining row fits, the page takes all of them.
                        if (!pageSizes.containsKey(page) && sumHeight < rvDummyOccupancy.getHeight())
                            pageSizes.put(page, dummyReservations.size());

                        // With no size recorded for this page, measuring stops here.
                        if (!pageSizes.containsKey(page))
                            break;

                        // The rows assigned to this page are removed from the front, so the next
                        // pass starts at the next row.
                        try {
                            for (int i = 0; i < pageSizes.get(page); i++) {
                                dummyReservations.remove(0);
                            }
                        } catch (Exception e) {
                            Utility.logException("Exception", e);
                        }

                        offset += pageSizes.get(page);
                        pages = dummyReservations.size();

                        dummyAdapter.notifyDataSetChanged();
                        page++;
                    }
                } else
                    pageSize = (firstVisibleItem + lastVisibleItem) + 1;

                if (pageSize <= 0)
                    pageSize = 1;

                EventLogManager.getInstance().logMessage("OccupancyFragment", "9. rvVisibleItemCount : " + pageSize);

                pageHandler.removeCallbacks(pageRunnable);
                pageHandler.post(pageRunnable);

                if (activity != null) {
                    EventLogManager.getInstance().logMessage("OccupancyFragment", "10. startProgress");
                    ((DashboardActivity) activity).startProgressAnimation((int) refreshInterval);
                }
            }
        }, 900);
    }

    @Override
    public void setLoading(boolean b) {
        ((DashboardActivity) activity).setProgressVisible(b);
    }

    /**
     * This same key supplies the hour limit that rebuildReservations applies.
     */
    @Override
    public String getTimeRangeKey() {
        return context.getResources().getString(R.string.key_language_code);
    }

    @Override
    public boolean isFilterEnabled() {
        return Prefs.getBoolean(context.getResources().getString(R.string.key_field_filter), false);
    }

    /**
     * Copies allReservations so that paginate can consume rows without touching the visible list.
     * INVISIBLE, unlike GONE, still lays the copy out for measuring.
     */
    public void setupDummyList() {

        dummyReservations = new ArrayList<>(allReservations);
        dummyAdapter = new BookingOverviewAdapter(context, dummyReservations);
        rvDummyOccupancy.setVisibility(View.INVISIBLE);
        rvDummyOccupancy.setAdapter(dummyAdapter);
    }

    /**
     * A single-pane layout always scrolls; a tablet follows the scroll preference, which defaults
     * to on.
     */
    public void updateLayoutScroll() {
        if (!tabletMode)
            layoutManager.setScrollEnabled(true);
        else
            layoutManager.setScrollEnabled(Prefs.getBoolean(context.getResources().getString(R.string.key_enable_scroll), true));

    }

    /**
     * With firstLoad cleared, later responses wait for the page cycle and a deferred reload starts
     * the progress animation.
     */
    public void navigateBack() {
        firstLoad = false;
        presenter.loadReservations();
    }

    @Override
    public int getOrientation() {
        return Prefs.getIntOrDefault(getResources().getString(R.string.key_orientation), Orientation.Landscape.getValue());
    }

    /**
     * After a failed load, existing rows stay on screen with a toast; with no rows, the empty
     * state is shown.
     */
    @Override
    public void hideError() {
        EventLogManager.getInstance().logMessage("OccupancyFragment", "3. onErrorOccResponse");
        rvDummyOccupancy.hideShimmerAdapter();
        if (allReservations != null && !allReservations.isEmpty())
            Utility.showLongToast(context, context.getResources().getString(R.string.msg_show_recent_data));
        else
            showEmptyState();
    }

    /**
     * Dismisses the visitor info unless demo mode is set in the preferences.
     */
    @Override
    public void hideProgress() {
        if (!Prefs.getBoolean(AppController.getContext().getResources().getString(R.string.key_demo), false)) {
            if (activity != null)
                ((DashboardActivity) activity).dismissVisitorInfo();
        }
    }

    /**
     * Reports the paused flag.
     */
    @Override
    public boolean isLoading() {
        return paused;
    }

    @Override
    public boolean isTwoPane() {
        return context.getResources().getBoolean(R.bool.dual_pane);
    }

    public boolean isScrollEnabled() {
        return Prefs.getBoolean(context.getResources().getString(R.string.key_enable_scroll), true);
    }

    @Override
    public Context getViewContext() {
        return activity;
    }

    /**
     * Restarts the same way as onResume's no-ad path, and also sets firstLoad so the next response
     * is processed at once.
     */
    public void resetState() {
        ((DashboardActivity) activity).setProgressVisible(false);
        startTime = System.nanoTime();
        totalCount = 0;
        offset = 0;
        pageNumber = 1;
        pageIndex = 0;
        animateNext = false;
        firstLoad = true;

        presenter.refresh();
    }

    /**
     * Stores the response and marks a reload as pending. On a tablet showing several pages,
     * processing waits for the page cycle: the response is handled one interval after the next
     * page appears.
     */
    @Override
    public void showResponse(FindReservationResponse r) {
        noInfoHandler.removeCallbacks(noInfoRunnable);
        noInfoShown = false;
        reloadPending = true;
        lastResponse = r;
        boolean settingsChange = false;

        if (adapter != null) {
            settingsChange = adapter.hasSettingsChanged();

            // On a single-pane layout the adapter is dropped, so showList builds a new one.
            if(!tabletMode)
                adapter = null;
        }

        // The response is processed at once on first load, after a settings change, on a phone
        // (one scrolling list, no pages) or when all rows fit on one page. Otherwise the paging
        // cycle picks it up through reloadPending.
        if (firstLoad || settingsChange || !tabletMode || totalCount <= pageSize) {
            // A settings change gets a new adapter, which rereads its settings.
            if (settingsChange) {
                adapter = new BookingOverviewAdapter(context, pageReservations);
                rvOccupancy.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            }

            presenter.processReservations(r);
        }
    }

    /**
     * Adds the hour, minute and second preferences into milliseconds. For example, 0 h, 1 min and
     * 30 s give 90 seconds, or 90000 ms. The seconds default to ValueInt.FIVE's value. The
     * multiplication happens in int, so totals above 2147483 seconds wrap.
     */
    public long getRefreshInterval() {
        int intRefresh;
        intRefresh = Prefs.getIntOrDefault(context.getResources().getString(R.string.key_hours), 0) * 60 * 60 +
                Prefs.getIntOrDefault(context.getResources().getString(R.string.key_minutes), 0) * 60 +
                Prefs.getIntOrDefault(context.getResources().getString(R.string.key_seconds), ValueInt.FIVE.getValue());
        return intRefresh * 1000;
    }

    /**
     * Uses the stored nickname when the custom name preference is on; otherwise, or without a
     * nickname, it uses the areas label.
     */
    private String getHeaderTitle() {
        String areaName = context.getResources().getString(R.string.areas);
        boolean customName = Prefs.getBoolean(context.getResources().getString(R.string.key_tablet_id_custom_name), false);

        if (customName)
            areaName = Prefs.getStringOrDefault(context.getResources().getString(R.string.key_tablet_nickname), context.getResources().getString(R.string.areas));

        return areaName;
    }

    /**
     * A field's code and description variants share one label. NONE and unknown codes get the
     * R.string.no label.
     */
    private String getFieldLabel(int field) {
        BookingFields fieldType = BookingFields.fromCode(field);

        switch (fieldType) {
            case ACTIVITY_DESC:
            case ACTIVITY_CODE:
                return getString(R.string.activity);
            case BOOKING_DESC:
                return getString(R.string.category);
            case CUSTOMER_NAME:
                return getString(R.string.name);
            case INFRA_DESC:
            case INFRA_CODE:
                return getString(R.string.infra);
            case LOCKER_CODE:
            case LOCKER_DESC:
                return getString(R.string.locker);
            case PLACE_DESC:
            case PLACE_CODE:
                return getString(R.string.place);
            case TIME:
                return getString(R.string.time);
            case CUSTOMER_IMAGE:
                return getString(R.string.image);
            case DRESSING_ROOM_GENDER:
                return getString(R.string.use_gender);
            case DRESSING_ROOM_TEAM:
                return getString(R.string.use_team);
            case NONE:
            default:
                return getString(R.string.no);
        }
    }

    /**
     * Dismisses visitor info and restarts the idle timer on the host activity.
     */
    private void resetDashboard() {
        ((DashboardActivity) activity).dismissVisitorInfo();
        ((DashboardActivity) activity).restartIdleTimer();
    }
}
