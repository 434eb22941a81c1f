/*
 * Binds a list of ReservationData rows into RecyclerView cards that show customer, time window,
 * activity, booking description, infrastructure, place and a nested list of dressing-room lockers.
 * The constructor reads preferences once into cached flags. On phones these are show/hide toggles
 * with code-or-description modes, applied by bindSimpleItem. On tablets (customFieldsMode) each
 * slot holds a chosen BookingFields code, and its text comes from the per-item fieldValues map.
 * onBindViewHolder first derives the display date, the display time and the "current" highlight,
 * then picks a row binder by orientation and preview option, and finally fills or hides the locker
 * list. hasSettingsChanged compares the cached flags with stored preferences, and updateData swaps
 * the rows through DiffUtil.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.DiffUtil;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.Place;
import com.renvanor.infoplay.entities.Reservation;
import com.renvanor.infoplay.entities.ReservationData;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.DisplayValues;
import com.renvanor.infoplay.enums.DressingRoomGender;
import com.renvanor.infoplay.enums.DressingRoomTeam;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.PreviewOption;
import com.renvanor.infoplay.enums.TextSize;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.utility.AlphanumComparator;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;
import com.renvanor.infoplay.widget.GridSpaceItemDecoration;

import de.hdodenhof.circleimageview.CircleImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class BookingOverviewAdapter extends RecyclerView.Adapter<BookingOverviewAdapter.ItemHolder> {

    /**
     * Parses the full timestamps from getTimeFrom and getTimeTo; the formats below turn the parsed
     * Date into a day label, a date-only value, an hour and a minute.
     */
    private final SimpleDateFormat isoDateTimeFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    private final SimpleDateFormat dayMonthFormat = new SimpleDateFormat("dd MMM");
    /**
     * SimpleDateFormat.parse(String) stops once the pattern is matched and ignores the trailing
     * text, so this reads only the leading date of a full timestamp and yields a Date at midnight
     * of that day.
     */
    private final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");
    /**
     * Captured once from the configuration at construction and final, so the layout and binder
     * choice follow the orientation this instance was created in.
     */
    private final boolean isLandscape;
    private Context context;
    private List<ReservationData> reservations;
    private LayoutInflater inflater;
    /**
     * Highest adapter position that has already played the entry animation; starting at -1 lets
     * position 0 animate on its first bind.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Written by setAnimationFlag and read in animateItem when it picks the animation to start.
     */
    private boolean animationFlag = false;
    /**
     * Prefix joined with item.getImageUrl() for avatars; it stays empty when the service URL lacks
     * the suffix, so the stored image path is then used on its own.
     */
    private String baseImageUrl;
    /**
     * True on tablets. It selects the slot model (fieldValues plus BookingFields codes) over the
     * phone toggle model, and it is fixed for the adapter's life.
     */
    private boolean customFieldsMode;
    /**
     * Phone toggles read in the constructor's first branch; only showAvatar and showLockers are
     * also assigned in the tablet branch, so the others keep false there.
     */
    private boolean showAvatar;
    private boolean showCustomerName;
    private boolean showTimeRow;
    private boolean showActivity;
    private boolean showBookingDesc;
    private boolean showInfrastructure;
    private boolean showPlace;
    private boolean showLockers;
    /**
     * Each mode is compared with DisplayValues.CODE: equal shows the code or name, any other value
     * shows the description. On tablets lockerDisplayMode instead holds the locker BookingFields
     * code, and bindLockerList accepts both forms.
     */
    private int activityDisplayMode;
    private int placeDisplayMode;
    private int infraDisplayMode;
    private int lockerDisplayMode;
    private boolean showDressingRoomGender;
    private boolean showDressingRoomTeam;
    /**
     * Tablet slot choices as BookingFields codes; NONE hides the slot, and any other code selects
     * which fieldValues entry is shown in it.
     */
    private int customerNameField;
    private int timeField;
    private int activityField;
    private int bookingDescField;
    private int infraField;
    private int placeField;
    /**
     * Cached "slot is not NONE" flags derived from the codes above; the binders branch on them and
     * hasSettingsChanged compares them with fresh values.
     */
    private boolean hasCustomerNameField;
    private boolean hasTimeField;
    private boolean hasActivityField;
    private boolean hasBookingDescField;
    private boolean hasInfraField;
    private boolean hasPlaceField;
    /**
     * PreviewOption value read at construction; it decides the tablet-landscape layout, which
     * binder runs and whether the locker section is touched.
     */
    private int previewOption;
    private int textSizeOption;
    /**
     * Style resource applied to the tablet cells. It is set only in the tablet branch, and only
     * the tablet binders apply it.
     */
    private int textAppearanceRes;
    /**
     * Recreated by fillFieldValues on every tablet bind, so it always holds the item being bound
     * when the row binders read it.
     */
    private HashMap<BookingFields, String> fieldValues;

    /**
     * Reads every display setting once; later preference changes are not seen by this instance,
     * and hasSettingsChanged is the way to detect them.
     */
    public BookingOverviewAdapter(Context context, List<ReservationData> reservations) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // Kept by reference, not copied: updateData clears and refills this same list, so the
        // caller's list changes with it.
        this.reservations = reservations;
        String rawUrl = ServiceUrlManager.getInstance().getServiceUrl();
        baseImageUrl = "";
        // Image base URL is the service URL cut before the service path, plus the image folder
        if (rawUrl != null && rawUrl.toLowerCase().contains(Global.SERVICE_URL_SUFFIX)) {
            // The index is found on the lower-cased URL but applied to the original string, so the
            // host part keeps its case while the suffix and everything after it are dropped.
            baseImageUrl = rawUrl.substring(0, rawUrl.toLowerCase().indexOf(Global.SERVICE_URL_SUFFIX));
            baseImageUrl += "/" + Global.imageFolder + "/";
        }
        // Tablets use the slot model with per-field dropdown preferences; phones use the boolean
        // toggles.
        customFieldsMode = Utility.isTablet();
        // getPreviewOption uses getString and therefore context, so it must run after context is
        // assigned; with a portrait orientation preference it also writes SEVEN_FIELDS back to
        // preferences.
        previewOption = getPreviewOption();
        isLandscape = context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Phone defaults: avatar and dressing-room gender/team start hidden, every other part
        // starts shown, and all display modes start at CODE.
        if (!customFieldsMode) {
            showAvatar = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_avatar), false);
            showCustomerName = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_customer_name), true);
            showTimeRow = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_time), true);
            showActivity = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_activity), true);
            showBookingDesc = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_booking_desc), true);
            showInfrastructure = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_infrastructure), true);
            showPlace = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_place), true);
            showLockers = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_lockers), true);
            activityDisplayMode = Prefs.getIntOrDefault(context.getResources().getString(R.string.settings_activity_display_mode), DisplayValues.CODE.getValue());
            placeDisplayMode = Prefs.getIntOrDefault(context.getResources().getString(R.string.settings_place_display_mode), DisplayValues.CODE.getValue());
            infraDisplayMode = Prefs.getIntOrDefault(context.getResources().getString(R.string.settings_infra_display_mode), DisplayValues.CODE.getValue());
            lockerDisplayMode = Prefs.getIntOrDefault(context.getResources().getString(R.string.settings_locker_display_mode), DisplayValues.CODE.getValue());
            showDressingRoomGender = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_dressing_room_gender), false);
            showDressingRoomTeam = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_dressing_room_team), false);
        } else {
            // The tablet avatar uses its own key. The dressing-room gender and team flags are not
            // read here and stay false, so onBindViewHolder never shows them on tablets.
            showAvatar = Prefs.getBoolean(getString(R.string.settings_landscape_show_avatar), false);
            // getLockerField returns NONE for the three-field preview, so lockers are off there
            // regardless of the stored locker slot.
            showLockers = getLockerField() != BookingFields.NONE;
            customerNameField = Prefs.getIntOrDefault(getString(R.string.landscape_customerNameDropdown3), BookingFields.CUSTOMER_NAME.getCode());
            timeField = Prefs.getIntOrDefault(getString(R.string.landscape_timeDropdown3), BookingFields.TIME.getCode());
            activityField = Prefs.getIntOrDefault(getString(R.string.landscape_activityDropdown3), BookingFields.ACTIVITY_CODE.getCode());
            bookingDescField = Prefs.getIntOrDefault(getString(R.string.landscape_bookingDescDropdown3), BookingFields.BOOKING_DESC.getCode());
            infraField = Prefs.getIntOrDefault(getString(R.string.landscape_infraDropdown3), BookingFields.INFRA_CODE.getCode());
            placeField = Prefs.getIntOrDefault(getString(R.string.landscape_placeDropdown3), BookingFields.PLACE_CODE.getCode());
            int lockerField = getLockerField().getCode();
            // lockerDisplayMode takes the locker BookingFields code here: LOCKER_CODE makes
            // bindLockerList show place names, and any other code shows place descriptions.
            lockerDisplayMode = lockerField;
            hasCustomerNameField = customerNameField != BookingFields.NONE.getCode();
            hasTimeField = timeField != BookingFields.NONE.getCode();
            hasActivityField = activityField != BookingFields.NONE.getCode();
            hasBookingDescField = bookingDescField != BookingFields.NONE.getCode();
            hasInfraField = infraField != BookingFields.NONE.getCode();
            hasPlaceField = placeField != BookingFields.NONE.getCode();
            // MEDIUM and LARGE map to their own styles; any other stored value, including an
            // unknown one, falls through to the extra-large style.
            textSizeOption = Prefs.getIntOrDefault(context.getResources().getString(R.string.settings_text_size_option), TextSize.MEDIUM.getValue());
            if (textSizeOption == TextSize.MEDIUM.getValue()) {
                textAppearanceRes = R.style.BookingOverviewMediumText;
            } else if (textSizeOption == TextSize.LARGE.getValue()) {
                textAppearanceRes = R.style.BookingOverviewLargeText;
            } else {
                textAppearanceRes = R.style.BookingOverviewXLargeText;
            }
        }
    }

    /**
     * Five-field binder. bindNameTimeRow fills the first row and the activity cell, and this
     * method then adds the booking description. When only one of activity and description is
     * present, the second row's weight follows that field.
     */
    private void bindActivityRow(ItemHolder holder, ReservationData item) {
        bindNameTimeRow(holder, item);
        TextViewCompat.setTextAppearance(holder.activityCell, textAppearanceRes);
        TextViewCompat.setTextAppearance(holder.bookingDescCell, textAppearanceRes);
        if (hasBookingDescField) {
            holder.bookingDescCell.setVisibility(View.VISIBLE);
            holder.bookingDescCell.setText(fieldValues.get(BookingFields.fromCode(bookingDescField)));
        } else {
            holder.bookingDescCell.setVisibility(View.GONE);
        }
        // Both slots at NONE collapse the whole second row. When both are present the row keeps
        // whatever weight it already has, because neither branch below matches.
        if (!hasActivityField && !hasBookingDescField) {
            holder.secondRow.setVisibility(View.GONE);
        } else {
            holder.secondRow.setVisibility(View.VISIBLE);
            if (!hasActivityField && hasBookingDescField) {
                // applyFieldWeight gives 0.5 only for TIME and 1 for every other field, e.g. a
                // booking-description slot sets the row weight to 1.
                holder.secondRow.setLayoutParams(applyFieldWeight(BookingFields.fromCode(bookingDescField), holder.secondRow));
            } else if (hasActivityField && !hasBookingDescField) {
                holder.secondRow.setLayoutParams(applyFieldWeight(BookingFields.fromCode(activityField), holder.secondRow));
            }
        }
    }

    /**
     * Portrait tablet binder: it sets each slot's text and visibility and labels infra and place
     * with BookingFields.textForCode, without applying text appearance or weights.
     */
    private void bindDetailRows(ItemHolder holder, ReservationData item) {
        if (hasCustomerNameField) {
            holder.customerNameCell.setVisibility(View.VISIBLE);
            holder.customerNameCell.setText(fieldValues.get(BookingFields.fromCode(customerNameField)));
        } else {
            holder.customerNameCell.setVisibility(View.GONE);
        }
        if (hasTimeField) {
            holder.timeCell.setVisibility(View.VISIBLE);
            holder.timeCell.setText(fieldValues.get(BookingFields.fromCode(timeField)));
        } else {
            holder.timeCell.setVisibility(View.GONE);
        }
        // The first row collapses only when both the name slot and the time slot are NONE.
        if (!hasCustomerNameField && !hasTimeField) {
            holder.firstRow.setVisibility(View.GONE);
        } else {
            holder.firstRow.setVisibility(View.VISIBLE);
        }
        if (hasActivityField) {
            holder.activityCell.setVisibility(View.VISIBLE);
            holder.activityCell.setText(fieldValues.get(BookingFields.fromCode(activityField)));
        } else {
            holder.activityCell.setVisibility(View.GONE);
        }
        if (hasBookingDescField) {
            holder.bookingDescCell.setVisibility(View.VISIBLE);
            holder.bookingDescCell.setText(fieldValues.get(BookingFields.fromCode(bookingDescField)));
        } else {
            holder.bookingDescCell.setVisibility(View.GONE);
        }
        if (hasInfraField) {
            holder.thirdRow.setVisibility(View.VISIBLE);
            holder.infraValueText.setText(fieldValues.get(BookingFields.fromCode(infraField)));
            // The label comes from the chosen code, so choosing a description field instead of a
            // code field changes both the value and its caption.
            holder.infraLabelText.setText(BookingFields.textForCode(infraField));
        } else {
            holder.thirdRow.setVisibility(View.GONE);
        }
        if (hasPlaceField) {
            holder.fourthRow.setVisibility(View.VISIBLE);
            holder.placeValueText.setText(fieldValues.get(BookingFields.fromCode(placeField)));
            holder.placeLabelText.setText(BookingFields.textForCode(placeField));
        } else {
            holder.fourthRow.setVisibility(View.GONE);
        }
        // This runs after the infra branch above, so the third row's final visibility depends on
        // infra, place and showLockers together: it is visible if any of them is on.
        if (!hasInfraField && !hasPlaceField && !showLockers) {
            holder.thirdRow.setVisibility(View.GONE);
        } else {
            holder.thirdRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Seven-field binder: bindActivityRow (and through it bindNameTimeRow) fills the first two
     * rows, and infrastructure and place then share the third row.
     */
    private void bindInfraPlaceRow(ItemHolder holder, ReservationData item) {
        bindActivityRow(holder, item);
        TextViewCompat.setTextAppearance(holder.infraValueText, textAppearanceRes);
        TextViewCompat.setTextAppearance(holder.placeValueText, textAppearanceRes);
        if (hasInfraField) {
            holder.infraValueText.setVisibility(View.VISIBLE);
            holder.infraValueText.setText(fieldValues.get(BookingFields.fromCode(infraField)));
        } else {
            holder.infraValueText.setVisibility(View.GONE);
        }
        if (hasPlaceField) {
            holder.placeValueText.setVisibility(View.VISIBLE);
            holder.placeValueText.setText(fieldValues.get(BookingFields.fromCode(placeField)));
        } else {
            holder.placeValueText.setVisibility(View.GONE);
        }
        // With both slots at NONE the third row collapses. With only one present, the row's weight
        // follows that field, the same way as the second row in bindActivityRow.
        if (!hasInfraField && !hasPlaceField) {
            holder.thirdRow.setVisibility(View.GONE);
        } else {
            holder.thirdRow.setVisibility(View.VISIBLE);
            if (!hasInfraField && hasPlaceField) {
                holder.thirdRow.setLayoutParams(applyFieldWeight(BookingFields.fromCode(placeField), holder.thirdRow));
            } else if (hasInfraField && !hasPlaceField) {
                holder.thirdRow.setLayoutParams(applyFieldWeight(BookingFields.fromCode(infraField), holder.thirdRow));
            }
        }
    }

    /**
     * Three-field binder and base of the other landscape binders. Each of name, time and activity
     * gets the chosen text and a weight from its field, so a TIME slot takes half the share of a
     * neighbouring cell with weight 1.
     */
    private void bindNameTimeRow(ItemHolder holder, ReservationData item) {
        TextViewCompat.setTextAppearance(holder.customerNameCell, textAppearanceRes);
        TextViewCompat.setTextAppearance(holder.timeCell, textAppearanceRes);
        // The activity cell gets its text appearance here as well as in bindActivityRow; with the
        // same style resource both calls give the same result.
        TextViewCompat.setTextAppearance(holder.activityCell, textAppearanceRes);
        if (hasCustomerNameField) {
            holder.customerNameCell.setVisibility(View.VISIBLE);
            holder.customerNameCell.setText(fieldValues.get(BookingFields.fromCode(customerNameField)));
            // applyFieldWeight changes this cell's existing LinearLayout params in place; setting
            // them back makes the layout pick up the new weight.
            holder.customerNameCell.setLayoutParams(applyFieldWeight(BookingFields.fromCode(customerNameField), holder.customerNameCell));
        } else {
            holder.customerNameCell.setVisibility(View.GONE);
        }
        if (hasTimeField) {
            holder.timeCell.setVisibility(View.VISIBLE);
            holder.timeCell.setText(fieldValues.get(BookingFields.fromCode(timeField)));
            holder.timeCell.setLayoutParams(applyFieldWeight(BookingFields.fromCode(timeField), holder.timeCell));
        } else {
            holder.timeCell.setVisibility(View.GONE);
        }
        if (hasActivityField) {
            holder.activityCell.setVisibility(View.VISIBLE);
            holder.activityCell.setText(fieldValues.get(BookingFields.fromCode(activityField)));
            holder.activityCell.setLayoutParams(applyFieldWeight(BookingFields.fromCode(activityField), holder.activityCell));
        } else {
            holder.activityCell.setVisibility(View.GONE);
        }
    }

    /**
     * Only tablet landscape uses the field-count layouts: SEVEN_FIELDS and FIVE_FIELDS are matched
     * explicitly and any other value gets the three-field layout. Every other case gets the phone
     * layout, and all holders share the one result because viewType is not used.
     */
    private int getItemLayoutRes() {
        if (customFieldsMode && isLandscape) {
            if (previewOption == PreviewOption.SEVEN_FIELDS.getValue()) {
                return R.layout.item_booking_overview_seven_fields;
            }
            if (previewOption == PreviewOption.FIVE_FIELDS.getValue()) {
                return R.layout.item_booking_overview_five_fields;
            }
            return R.layout.item_booking_overview_three_fields;
        }
        return R.layout.item_booking_overview;
    }

    /**
     * Without a stored orientation, tablets default to landscape and phones to portrait;
     * getPreviewOption relies on this default.
     */
    private int getOrientationPref() {
        int defaultOrientation;
        if (Utility.isTablet()) {
            defaultOrientation = Orientation.Landscape.getValue();
        } else {
            defaultOrientation = Orientation.Portrait.getValue();
        }
        return Prefs.getIntOrDefault(getString(R.string.settings_orientation), defaultOrientation);
    }

    /**
     * Linear search over DressingRoomGender for the value stored on the row; the first match gives
     * its label resource string, and no match gives an empty string.
     */
    private String getDressingRoomGenderText(ReservationData item) {
        DressingRoomGender[] values = DressingRoomGender.values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            DressingRoomGender option = values[i];
            if (option.getValue() == item.getDressingRoomGender().intValue()) {
                return getString(option.getLabelRes());
            }
            i++;
        }
        return "";
    }

    /**
     * Same lookup for one dressing-room Reservation; bindLockerList uses it to suffix each locker
     * label.
     */
    private String getDressingRoomGenderText(Reservation reservation) {
        DressingRoomGender[] values = DressingRoomGender.values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            DressingRoomGender option = values[i];
            if (option.getValue() == reservation.getDressingRoomGender().intValue()) {
                return getString(option.getLabelRes());
            }
            i++;
        }
        return "";
    }

    /**
     * Team counterpart of the gender lookup for the row; no match gives an empty string.
     */
    private String getDressingRoomTeamText(ReservationData item) {
        DressingRoomTeam[] values = DressingRoomTeam.values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            DressingRoomTeam option = values[i];
            if (option.getValue() == item.getDressingRoomTeam().intValue()) {
                return getString(option.getLabelRes());
            }
            i++;
        }
        return "";
    }

    /**
     * Team lookup for one dressing-room Reservation, used for the locker label suffix.
     */
    private String getDressingRoomTeamText(Reservation reservation) {
        DressingRoomTeam[] values = DressingRoomTeam.values();
        int length = values.length;
        int i = 0;
        while (i < length) {
            DressingRoomTeam option = values[i];
            if (option.getValue() == reservation.getDressingRoomTeam().intValue()) {
                return getString(option.getLabelRes());
            }
            i++;
        }
        return "";
    }

    /**
     * The outer format first turns "%%0%dd" with 2 into the pattern "%02d", which then zero-pads,
     * e.g. 7 gives "07" and 14 stays "14"; three-digit numbers are not cut.
     */
    private String formatTwoDigits(int number) {
        String format = "%%0%dd";
        return String.format(String.format(format, 2), number);
    }

    private String getString(int id) {
        return context.getString(id);
    }

    /**
     * Starts the entry animation only for positions beyond the highest one already animated.
     * Scrolling back or rebinding an earlier row does not replay it, and the record lasts for the
     * adapter's life.
     */
    private void animateItem(View target, int position) {
        if (position > lastAnimatedPosition) {
            AnimationUtils.loadAnimation(context, R.anim.itemview_animation);
            target.startAnimation(
                    animationFlag
                            ? AnimationUtils.loadAnimation(context, R.anim.itemview_animation)
                            : AnimationUtils.loadAnimation(context, R.anim.itemview_animation)
            );
            lastAnimatedPosition = position;
        }
    }

    /**
     * Maps each field a slot can choose to this item's text. An empty string becomes "--", so a
     * chosen but empty slot still shows a placeholder. The getters are dereferenced through
     * isEmpty and must not return null.
     */
    private void fillFieldValues(ReservationData item) {
        fieldValues = new HashMap<>();
        fieldValues.put(BookingFields.CUSTOMER_NAME, item.getCustomerName().isEmpty() ? "--" : item.getCustomerName());
        fieldValues.put(BookingFields.TIME, item.getDisplayTime().isEmpty() ? "--" : item.getDisplayTime());
        fieldValues.put(BookingFields.ACTIVITY_CODE, item.getActivityName().isEmpty() ? "--" : item.getActivityName());
        fieldValues.put(BookingFields.ACTIVITY_DESC, item.getActivityDescription().isEmpty() ? "--" : item.getActivityDescription());
        fieldValues.put(BookingFields.BOOKING_DESC, item.getBookingDescription().isEmpty() ? "--" : item.getBookingDescription());
        fieldValues.put(BookingFields.INFRA_CODE, item.getInfrastructure().isEmpty() ? "--" : item.getInfrastructure());
        fieldValues.put(BookingFields.INFRA_DESC, item.getInfrastructureDesc().isEmpty() ? "--" : item.getInfrastructureDesc());
        fieldValues.put(BookingFields.PLACE_CODE, item.getPlace().isEmpty() ? "--" : item.getPlace());
        fieldValues.put(BookingFields.PLACE_DESC, item.getPlaceDesc().isEmpty() ? "--" : item.getPlaceDesc());
        // Gender and team go through the enum lookups, so no match stores an empty string rather
        // than "--".
        fieldValues.put(BookingFields.DRESSING_ROOM_GENDER, getDressingRoomGenderText(item));
        fieldValues.put(BookingFields.DRESSING_ROOM_TEAM, getDressingRoomTeamText(item));
    }

    /**
     * Builds the nested locker list: labels from each dressing-room reservation, sorted, capped
     * with a "remaining" entry, and shown through a new LockerAdapter on every bind.
     */
    private void bindLockerList(ItemHolder holder, ReservationData item) {
        GridSpaceItemDecoration decoration = new GridSpaceItemDecoration((int) context.getResources().getDimension(R.dimen.booking_overview_divider_height), 0);
        GridLayoutManager layoutManager;
        // Both branches use a one-column grid; only the decoration's span count differs, 2 in
        // tablet landscape and 1 otherwise.
        if (customFieldsMode && isLandscape) {
            layoutManager = new GridLayoutManager(context, 1);
            decoration.setSpanCount(2);
        } else {
            layoutManager = new GridLayoutManager(context, 1);
            decoration.setSpanCount(1);
        }
        holder.lockerList.setLayoutManager(layoutManager);
        // The tag records that a decoration is already attached. A recycled holder keeps its first
        // decoration, including that decoration's span count, so decorations are not stacked on
        // each bind.
        if (holder.lockerList.getTag() == null) {
            holder.lockerList.addItemDecoration(decoration);
            holder.lockerList.setTag(decoration);
        }
        List<String> lockerNames = new ArrayList<>();
        for (Reservation reservation : item.getDressingRoomReservations()) {
            // The suffix is added only when the looked-up label differs from the txt_empty
            // resource, e.g. a label "X" appends " - X". The lookup runs twice per suffix.
            String genderSuffix = getDressingRoomGenderText(reservation).equals(context.getString(R.string.txt_empty))
                    ? ""
                    : " - " + getDressingRoomGenderText(reservation);
            String teamSuffix = getDressingRoomTeamText(reservation).equals(context.getString(R.string.txt_empty))
                    ? ""
                    : " - " + getDressingRoomTeamText(reservation);
            // Accepts both the phone mode value (DisplayValues.CODE) and the tablet locker code
            // (LOCKER_CODE) for place names; any other value shows place descriptions.
            if (lockerDisplayMode == DisplayValues.CODE.getValue() || lockerDisplayMode == BookingFields.LOCKER_CODE.getCode()) {
                lockerNames.add(reservation.getPlace().getName() + genderSuffix + teamSuffix);
            } else {
                lockerNames.add(reservation.getPlace().getDescription() + genderSuffix + teamSuffix);
            }
        }
        // Sorting happens before trimming, so the visible lockers are the first ones in
        // AlphanumComparator order.
        Collections.sort(lockerNames, new AlphanumComparator());
        List<String> visibleLockers;
        // Show at most 8 (9 in landscape) lockers plus an entry with the remaining count
        if (item.getDressingRoomReservations().size() > 8) {
            if (customFieldsMode && isLandscape) {
                // subList(0, 9) is safe here because this branch needs more than 8 lockers. With
                // exactly 9 in tablet landscape, all 9 fit and remaining is 0, so no extra entry
                // is added.
                visibleLockers = new ArrayList<>(lockerNames.subList(0, 9));
            } else {
                visibleLockers = new ArrayList<>(lockerNames.subList(0, 8));
            }
            int remaining = item.getDressingRoomReservations().size() - visibleLockers.size();
            if (remaining > 0) {
                // The count label is wrapped in a new Place and Reservation and read straight
                // back; only the formatted string reaches the locker list.
                Reservation extra = new Reservation();
                Place place = new Place();
                place.setName(String.format(context.getString(R.string.format_remaining_count), remaining));
                extra.setPlace(place);
                visibleLockers.add(extra.getPlace().getName());
            }
        } else {
            visibleLockers = new ArrayList<>(lockerNames);
        }
        LockerAdapter adapter = new LockerAdapter(context, visibleLockers);
        holder.lockerList.setAdapter(adapter);
    }

    /**
     * Phone binder: each toggle shows or hides its part, and the display modes choose between code
     * and description text.
     */
    private void bindSimpleItem(ItemHolder holder, ReservationData item) {
        holder.dateText.setText(item.getDisplayDate());
        holder.timeText.setText(item.getDisplayTime());
        if (showCustomerName) {
            holder.customerNameText.setText(item.getCustomerName());
            holder.customerNameText.setVisibility(View.VISIBLE);
        } else {
            // A hidden customer name uses INVISIBLE and keeps its space in the row, while the
            // other parts use GONE.
            holder.customerNameText.setVisibility(View.INVISIBLE);
        }
        if (showTimeRow) {
            holder.timeRow.setVisibility(View.VISIBLE);
        } else {
            holder.timeRow.setVisibility(View.GONE);
        }
        if (showActivity) {
            holder.activityText.setVisibility(View.VISIBLE);
            // This name text is replaced right away by the mode check below, which picks the name
            // or the description.
            holder.activityText.setText(item.getActivityName());
            if (activityDisplayMode == DisplayValues.CODE.getValue()) {
                holder.activityText.setText(item.getActivityName());
            } else {
                holder.activityText.setText(item.getActivityDescription());
            }
        } else {
            holder.activityText.setVisibility(View.GONE);
        }
        if (showBookingDesc) {
            holder.bookingDescText.setVisibility(View.VISIBLE);
            holder.bookingDescText.setText(item.getBookingDescription());
        } else {
            holder.bookingDescText.setVisibility(View.GONE);
        }
        // A shown place makes only placeText visible, while a hidden place collapses the whole
        // placeRow; infrastructure works the same way with infraText and infraPanel.
        if (showPlace) {
            holder.placeText.setVisibility(View.VISIBLE);
            if (placeDisplayMode == DisplayValues.CODE.getValue()) {
                holder.placeText.setText(item.getPlace());
            } else {
                holder.placeText.setText(item.getPlaceDesc());
            }
        } else {
            holder.placeRow.setVisibility(View.GONE);
        }
        if (showInfrastructure) {
            holder.infraText.setVisibility(View.VISIBLE);
            if (infraDisplayMode == DisplayValues.CODE.getValue()) {
                holder.infraText.setText(item.getInfrastructure());
            } else {
                holder.infraText.setText(item.getInfrastructureDesc());
            }
        } else {
            holder.infraPanel.setVisibility(View.GONE);
        }
        // The customer row collapses only when name, avatar and time are all off.
        if (!showCustomerName && !showAvatar && !showTimeRow) {
            holder.customerRow.setVisibility(View.GONE);
        } else {
            holder.customerRow.setVisibility(View.VISIBLE);
        }
        if (!showActivity && !showBookingDesc) {
            holder.activityRow.setVisibility(View.GONE);
        } else {
            holder.activityRow.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A portrait orientation preference forces and stores SEVEN_FIELDS, so the read right after
     * the write returns it. Otherwise the stored value is used, with SEVEN_FIELDS as the default.
     * The constructor, getLockerField and hasSettingsChanged all call this method, so each of them
     * can write preferences.
     */
    public int getPreviewOption() {
        if (getOrientationPref() == Orientation.Portrait.getValue()) {
            Prefs.putInt(getString(R.string.settings_preview_option), PreviewOption.SEVEN_FIELDS.getValue());
            return Prefs.getIntOrDefault(getString(R.string.settings_preview_option), PreviewOption.SEVEN_FIELDS.getValue());
        }
        return Prefs.getIntOrDefault(getString(R.string.settings_preview_option), PreviewOption.SEVEN_FIELDS.getValue());
    }

    /**
     * Returns the view's own params with the weight changed, not a copy. The cast requires the
     * view's parent to be a LinearLayout; otherwise it throws ClassCastException.
     */
    public LinearLayout.LayoutParams applyFieldWeight(BookingFields field, View view) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
        params.weight = field == BookingFields.TIME ? 0.5f : 1f;
        return params;
    }

    /**
     * The three-field preview never has lockers. Otherwise the stored locker slot is returned, and
     * LOCKER_CODE is the default when nothing is stored.
     */
    public BookingFields getLockerField() {
        if (getPreviewOption() == PreviewOption.THREE_FIELDS.getValue()) {
            return BookingFields.NONE;
        }
        return BookingFields.fromCode(Prefs.getIntOrDefault(getString(R.string.landscape_lockerTag1), BookingFields.LOCKER_CODE.getCode()));
    }

    /**
     * Re-reads the constructor's keys and defaults and reports true when any cached value differs.
     * The tablet branch compares only whether each slot is NONE, plus the locker code, the avatar
     * and the preview option, so moving a slot between two non-NONE fields or changing the text
     * size returns false. The phone branch compares toggles but not display modes.
     */
    public boolean hasSettingsChanged() {
        if (customFieldsMode) {
            boolean customerNameValue = Prefs.getIntOrDefault(getString(R.string.landscape_customerNameDropdown3), BookingFields.CUSTOMER_NAME.getCode()) != BookingFields.NONE.getCode();
            boolean timeValue = Prefs.getIntOrDefault(getString(R.string.landscape_timeDropdown3), BookingFields.TIME.getCode()) != BookingFields.NONE.getCode();
            boolean activityValue = Prefs.getIntOrDefault(getString(R.string.landscape_activityDropdown3), BookingFields.ACTIVITY_CODE.getCode()) != BookingFields.NONE.getCode();
            boolean bookingDescValue = Prefs.getIntOrDefault(getString(R.string.landscape_bookingDescDropdown3), BookingFields.BOOKING_DESC.getCode()) != BookingFields.NONE.getCode();
            boolean infraValue = Prefs.getIntOrDefault(getString(R.string.landscape_infraDropdown3), BookingFields.INFRA_CODE.getCode()) != BookingFields.NONE.getCode();
            boolean placeValue = Prefs.getIntOrDefault(getString(R.string.landscape_placeDropdown3), BookingFields.PLACE_CODE.getCode()) != BookingFields.NONE.getCode();
            // getLockerField runs twice here and again through getPreviewOption, each time
            // re-reading preferences and possibly writing the portrait preview option.
            boolean lockerValue = getLockerField() != BookingFields.NONE;
            boolean showAvatarValue = Prefs.getBoolean(context.getResources().getString(R.string.settings_landscape_show_avatar), false);
            int lockerDisplayValue = getLockerField().getCode();
            return hasCustomerNameField != customerNameValue
                    || hasTimeField != timeValue
                    || hasActivityField != activityValue
                    || hasBookingDescField != bookingDescValue
                    || hasInfraField != infraValue
                    || hasPlaceField != placeValue
                    || showLockers != lockerValue
                    || lockerDisplayMode != lockerDisplayValue
                    || showAvatar != showAvatarValue
                    || getPreviewOption() != previewOption;
        }
        boolean activitySetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_activity), true);
        boolean placeSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_place), true);
        boolean customerNameSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_customer_name), true);
        boolean bookingDescSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_booking_desc), true);
        boolean lockerSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_lockers), true);
        boolean timeSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_time), true);
        boolean infraSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_infrastructure), true);
        boolean avatarSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_avatar), false);
        boolean genderSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_dressing_room_gender), false);
        boolean teamSetting = Prefs.getBoolean(context.getResources().getString(R.string.settings_show_dressing_room_team), false);
        return showActivity != activitySetting
                || showPlace != placeSetting
                || showCustomerName != customerNameSetting
                || showBookingDesc != bookingDescSetting
                || showLockers != lockerSetting
                || showTimeRow != timeSetting
                || showInfrastructure != infraSetting
                || showAvatar != avatarSetting
                || showDressingRoomGender != genderSetting
                || showDressingRoomTeam != teamSetting;
    }

    @Override
    public void onBindViewHolder(final ItemHolder holder, final int position) {
        // Order matters: the time block sets displayDate and displayTime on the item before
        // fillFieldValues and bindSimpleItem read them.
        final ReservationData item = reservations.get(position);
        try {
            Calendar calendar = Calendar.getInstance();
            // Each timestamp is parsed in full and reformatted to an hour or minute string, then
            // parsed to an int, e.g. a start ending "T09:05:00" gives hour 9 and minute 5.
            int fromHourValue = Integer.parseInt(hourFormat.format(isoDateTimeFormat.parse(item.getTimeFrom())));
            int toHourValue = Integer.parseInt(hourFormat.format(isoDateTimeFormat.parse(item.getTimeTo())));
            int fromMinuteValue = Integer.parseInt(minuteFormat.format(isoDateTimeFormat.parse(item.getTimeFrom())));
            int toMinuteValue = Integer.parseInt(minuteFormat.format(isoDateTimeFormat.parse(item.getTimeTo())));
            // The current hour and minute of the device clock, compared with the booking start
            // below.
            int currentHour = calendar.get(11);
            int currentMinute = calendar.get(12);
            Date dateFrom = dateFormat.parse(item.getTimeFrom());
            Date dateTo = dateFormat.parse(item.getTimeTo());
            // Today's date is taken by formatting now in the ISO pattern and parsing only its date
            // part, so a result of 0 means the booking starts on today's date.
            int todayCompare = dateFrom.compareTo(dateFormat.parse(isoDateTimeFormat.format(new Date())));
            // Current when the booking is not on today's date or has already started today
            boolean isCurrent = todayCompare != 0 || (fromHourValue <= currentHour && (fromHourValue != currentHour || fromMinuteValue <= currentMinute));
            // Example for a booking today: with a start of 14:30 at 14:10, the hours match but 30
            // > 10, so it is not current; with a start of 13:50 the hour is already past, so it is
            // current.
            item.setCurrent(isCurrent);
            if (!item.isCurrent()) {
                // Non-current rows get a transparent background. Current rows get a color by theme
                // value; a theme value outside the four cases leaves whatever background the
                // recycled holder had.
                holder.itemBackground.setBackgroundColor(0);
            } else {
                switch (Prefs.getIntOrDefault(context.getResources().getString(R.string.settings_theme), ThemeOptions.Theme_Regal_Blue_Light.getValue())) {
                    case 1:
                        holder.itemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_50));
                        break;
                    case 2:
                        holder.itemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.grey_50));
                        break;
                    case 3:
                        holder.itemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.material_blue_grey_50));
                        break;
                    case 4:
                        holder.itemBackground.setBackgroundColor(ContextCompat.getColor(context, R.color.yellow_50));
                        break;
                }
            }
            // Clearing the time fields keeps the comparison on whole days; dates from dateFormat
            // are already at midnight, so equal days give a single "dd MMM" label and different
            // days give a range.
            dateFrom.setHours(0);
            dateFrom.setMinutes(0);
            dateFrom.setSeconds(0);
            dateTo.setHours(0);
            dateTo.setMinutes(0);
            dateTo.setSeconds(0);
            if (dateFrom.compareTo(dateTo) == 0) {
                item.setDisplayDate(dayMonthFormat.format(dateFrom));
            } else {
                item.setDisplayDate(dayMonthFormat.format(dateFrom) + " - " + dayMonthFormat.format(dateTo));
            }
            // Example: 9:05 to 10:30 gives "09:05 - 10:30".
            item.setDisplayTime(formatTwoDigits(fromHourValue) + ":" + formatTwoDigits(fromMinuteValue) + " - " + formatTwoDigits(toHourValue) + ":" + formatTwoDigits(toMinuteValue));
        } catch (ParseException parseException) {
            // On a parse failure the rest of the time block is skipped: the item keeps its
            // previous displayDate, displayTime and current flag, and binding continues.
            parseException.printStackTrace();
        }
        // The gender and team views are handled only in phone mode; on tablets their flags stay
        // false and these views are not touched.
        if (!customFieldsMode) {
            if (showDressingRoomGender) {
                holder.genderLabel.setVisibility(View.VISIBLE);
                holder.genderText.setVisibility(View.VISIBLE);
                holder.genderText.setText(getDressingRoomGenderText(item));
            } else {
                holder.genderLabel.setVisibility(View.GONE);
                holder.genderText.setVisibility(View.GONE);
            }
            if (showDressingRoomTeam) {
                holder.teamLabel.setVisibility(View.VISIBLE);
                holder.teamText.setVisibility(View.VISIBLE);
                holder.teamText.setText(getDressingRoomTeamText(item));
            } else {
                holder.teamLabel.setVisibility(View.GONE);
                holder.teamText.setVisibility(View.GONE);
            }
        }
        if (showAvatar) {
            // The initial is the upper-cased first character of the customer name, or empty for an
            // empty name; it shows until the image loads.
            String initials = item.getCustomerName().isEmpty() ? "" : String.valueOf(item.getCustomerName().charAt(0)).toUpperCase();
            holder.initialsText.setVisibility(View.VISIBLE);
            holder.initialsText.setText(initials);
            String imageUrl = baseImageUrl + item.getImageUrl();
            // The literal string "null" counts as a missing path, like a real null. Only then is
            // the image skipped.
            if (item.getImageUrl() != null && !item.getImageUrl().equals("null")) {
                Log.d("BookingOverviewAdapter", "onBindViewHolder: " + item.getImageUrl());
                ((RequestBuilder) Glide.with(context).load(imageUrl).dontAnimate()).listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        holder.avatarImage.setVisibility(View.GONE);
                        holder.initialsText.setVisibility(View.VISIBLE);
                        holder.initialsText.setText(initials);
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        holder.avatarImage.setVisibility(View.VISIBLE);
                        holder.initialsText.setVisibility(View.GONE);
                        return false;
                    }
                }).into(holder.avatarImage);
            } else {
                // Clearing cancels any pending load on this recycled view, so an earlier row's
                // avatar cannot arrive later and appear on this row.
                Glide.with(context).clear(holder.avatarImage);
                holder.avatarImage.setVisibility(View.GONE);
            }
        } else {
            // With avatars off the whole container is hidden, including the initials.
            holder.avatarContainer.setVisibility(View.GONE);
        }
        if (customFieldsMode) {
            // Every tablet binder reads fieldValues, so it must be filled for this item before any
            // of them runs.
            fillFieldValues(item);
            if (isLandscape) {
                if (previewOption == PreviewOption.THREE_FIELDS.getValue()) {
                    bindNameTimeRow(holder, item);
                } else if (previewOption == PreviewOption.FIVE_FIELDS.getValue()) {
                    bindActivityRow(holder, item);
                } else {
                    bindInfraPlaceRow(holder, item);
                }
            } else {
                bindDetailRows(holder, item);
            }
            // The entry animation plays only in tablet mode.
            animateItem(holder.animatedContainer, position);
        } else {
            bindSimpleItem(holder, item);
        }
        // With lockers off, the container is hidden; with lockers on but none booked, the empty
        // text replaces the list. The three-field preview is excluded from both cases, so its
        // locker views are left as inflated.
        if (!showLockers || item.getDressingRoomReservations() == null || item.getDressingRoomReservations().size() <= 0) {
            if (!showLockers) {
                if (previewOption != PreviewOption.THREE_FIELDS.getValue()) {
                    holder.lockerContainer.setVisibility(View.GONE);
                }
            } else if (previewOption != PreviewOption.THREE_FIELDS.getValue()) {
                holder.emptyLockerText.setVisibility(View.VISIBLE);
                holder.emptyLockerText.setText(context.getString(R.string.booking_list_no_lockers));
                holder.lockerList.setVisibility(View.GONE);
            }
        } else {
            bindLockerList(holder, item);
            holder.lockerList.setVisibility(View.VISIBLE);
            holder.emptyLockerText.setVisibility(View.GONE);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the item itself.
        View view = inflater.inflate(getItemLayoutRes(), parent, false);
        return new ItemHolder(view);
    }

    /**
     * Stored for animateItem; callers pass whether the screen is returning from the back stack.
     */
    public void setAnimationFlag(boolean isBackStack) {
        animationFlag = isBackStack;
    }

    /**
     * The diff must be computed before clear(), because the callback reads the old list that
     * clear() then empties; the dispatched updates then animate against the refilled list.
     */
    public void updateData(List<ReservationData> newReservations) {
        DiffUtil.DiffResult result = DiffUtil.calculateDiff(new BookingDiffCallback(reservations, newReservations));
        reservations.clear();
        reservations.addAll(newReservations);
        result.dispatchUpdatesTo(this);
    }

    @Override
    public int getItemCount() {
        return reservations.size();
    }

    /**
     * Holds views from every item layout this adapter can inflate. findViewById returns null for
     * ids the inflated layout lacks, so a field is non-null only in layouts that contain it, and
     * each binder touches only its own layout's views.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        View itemBackground;
        View avatarContainer;
        View animatedContainer;
        View customerRow;
        View timeRow;
        View activityRow;
        View placeRow;
        View extraRow;
        View lockerContainer;
        View infraPanel;
        CircleImageView avatarImage;
        CustomTextView initialsText;
        CustomTextView customerNameText;
        CustomTextView dateText;
        CustomTextView timeText;
        CustomTextView activityText;
        CustomTextView placeText;
        CustomTextView bookingDescText;
        CustomTextView infraText;
        RecyclerView lockerList;
        CustomTextView emptyLockerText;
        CustomTextView genderLabel;
        CustomTextView genderText;
        CustomTextView teamLabel;
        CustomTextView teamText;
        CustomTextView customerNameCell;
        CustomTextView timeCell;
        CustomTextView activityCell;
        CustomTextView bookingDescCell;
        CustomTextView infraValueText;
        CustomTextView placeValueText;
        CustomTextView infraLabelText;
        CustomTextView placeLabelText;
        CustomTextView extraText;
        LinearLayout firstRow;
        LinearLayout secondRow;
        LinearLayout thirdRow;
        LinearLayout fourthRow;
        LinearLayout fifthRow;

        /**
         * All lookups run once per holder; the binders then reuse these references on every rebind
         * of a recycled row.
         */
        ItemHolder(View view) {
            super(view);
            itemBackground = view.findViewById(R.id.view_bg_current);
            avatarImage = (CircleImageView) view.findViewById(R.id.img_avatar);
            animatedContainer = view.findViewById(R.id.layout_container);
            customerRow = view.findViewById(R.id.layout_name);
            timeRow = view.findViewById(R.id.layout_time);
            avatarContainer = view.findViewById(R.id.layout_avatar);
            activityRow = view.findViewById(R.id.layout_activity);
            lockerContainer = view.findViewById(R.id.layout_lockers);
            placeRow = view.findViewById(R.id.layout_place);
            infraPanel = view.findViewById(R.id.layout_unit);
            extraRow = view.findViewById(R.id.layout_remaining);
            customerNameText = (CustomTextView) view.findViewById(R.id.txt_name);
            dateText = (CustomTextView) view.findViewById(R.id.txt_date);
            timeText = (CustomTextView) view.findViewById(R.id.txt_time);
            activityText = (CustomTextView) view.findViewById(R.id.txt_activity);
            bookingDescText = (CustomTextView) view.findViewById(R.id.txt_description);
            infraText = (CustomTextView) view.findViewById(R.id.txt_unit);
            placeText = (CustomTextView) view.findViewById(R.id.txt_place);
            initialsText = (CustomTextView) view.findViewById(R.id.txt_initials);
            emptyLockerText = (CustomTextView) view.findViewById(R.id.txt_empty_location);
            genderLabel = (CustomTextView) view.findViewById(R.id.txt_gender_label);
            genderText = (CustomTextView) view.findViewById(R.id.txt_gender);
            teamLabel = (CustomTextView) view.findViewById(R.id.txt_team_label);
            teamText = (CustomTextView) view.findViewById(R.id.txt_team);
            customerNameCell = (CustomTextView) view.findViewById(R.id.txt_cell_customer_name);
            timeCell = (CustomTextView) view.findViewById(R.id.txt_cell_time);
            activityCell = (CustomTextView) view.findViewById(R.id.txt_cell_activity);
            bookingDescCell = (CustomTextView) view.findViewById(R.id.txt_cell_booking_desc);
            infraValueText = (CustomTextView) view.findViewById(R.id.txt_cell_unit_value);
            placeValueText = (CustomTextView) view.findViewById(R.id.txt_cell_place_value);
            infraLabelText = (CustomTextView) view.findViewById(R.id.txt_cell_unit_label);
            placeLabelText = (CustomTextView) view.findViewById(R.id.txt_cell_place_label);
            extraText = (CustomTextView) view.findViewById(R.id.txt_more);
            firstRow = (LinearLayout) view.findViewById(R.id.row_1st_line);
            secondRow = (LinearLayout) view.findViewById(R.id.row_2nd_line);
            thirdRow = (LinearLayout) view.findViewById(R.id.row_3rd_line);
            fourthRow = (LinearLayout) view.findViewById(R.id.row_4th_line);
            fifthRow = (LinearLayout) view.findViewById(R.id.row_locker_line);
            lockerList = (RecyclerView) view.findViewById(R.id.rv_location);
        }
    }
}
