/*
 * Binds a list of time periods to cards in a RecyclerView, each card showing the period's start
 * and end time, an occupancy status and an arrow icon. On every bind it turns the period's from
 * and until timestamps into HH:mm strings and compares them with the device's current clock time.
 * Depending on a preference, it computes either the available or the occupied percentage.
 * Threshold bands on that percentage choose the card background, the status text and a status code
 * from 0 to 3 stored on the Periods object, and applyStatusTextColor turns that code into text
 * colors. Theme and display choices come from Prefs, and setLayoutId must be called before any
 * view holder is created.
 */
package com.renvanor.infoplay.adapter;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.Periods;
import com.renvanor.infoplay.enums.ExhibitionDisplay;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.widget.CustomTextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ExhibitionOverviewAdapter extends RecyclerView.Adapter<ExhibitionOverviewAdapter.ItemHolder> {

    /**
     * Holds the views of one card. The inflated root must be a RelativeLayout, because
     * onCreateViewHolder casts it to one.
     */
    class ItemHolder extends RecyclerView.ViewHolder {
        CustomTextView titleText;
        RelativeLayout card;
        ImageView icon;
        CustomTextView statusText;
        LinearLayout extraPanel;

        ItemHolder(RelativeLayout itemView) {
            super(itemView);
            statusText = itemView.findViewById(R.id.statustextview);
            titleText = itemView.findViewById(R.id.timeexhtextview);
            card = itemView.findViewById(R.id.card);
            icon = itemView.findViewById(R.id.imageItemView);
            extraPanel = itemView.findViewById(R.id.extratopscreenlayout);
        }
    }

    /**
     * Member variables.
     */
    private final SimpleDateFormat fullFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    /**
     * hourFormat and minuteFormat re-format a Date parsed by fullFormat into its hour and minute
     * fields. For example, a timestamp whose time part is 09:05:00 yields "09" and "05", which
     * parse to 9 and 5.
     */
    private final SimpleDateFormat hourFormat = new SimpleDateFormat("HH");
    private final SimpleDateFormat minuteFormat = new SimpleDateFormat("mm");

    private Context context;
    private List<Periods> periods;
    /**
     * Stays zero until setLayoutId is called, and onCreateViewHolder inflates whatever value it
     * holds.
     */
    private int layoutId;
    private boolean animateItems;
    /**
     * Highest position animated so far. Starting at -1 lets position 0 animate, and because the
     * value only grows, each position animates at most once per adapter, even after setPeriods.
     */
    private int lastAnimatedPosition = -1;
    /**
     * Overwritten in the constructor and in refreshTheme from the theme preference, whose default
     * is also true.
     */
    private boolean darkMode = true;

    public ExhibitionOverviewAdapter(Context context, List<Periods> periods) {
        this.context = context;
        this.periods = periods;
        this.animateItems = context.getResources().getBoolean(R.bool.animate_items_boolean);
        darkMode = Prefs.getBoolean(context.getResources().getString(R.string.theme_key), true);
    }

    /**
     * Set the color of the title and default status text according to occupancy and theme.
     *
     * @param occupancyStatus occupancy status
     * @param holder          view holder
     */
    private void applyStatusTextColor(int occupancyStatus, ItemHolder holder) {
        // Status codes come from onBindViewHolder: 0 for a period that is already over, 1 for
        // plenty of room or a zero maximum, 2 for the nearly-full band and 3 for full. Any other
        // value leaves the colors as they are.
        int themebsv = Prefs.getIntOrDefault(context.getResources().getString(R.string.theme_style_key),ThemeOptions.Theme_Regal_Blue_Light.getValue());
        // In dark mode, statuses 1 to 3 turn both texts white. In light mode, only the status text
        // takes the green, orange or red color, and the title keeps whatever color it last had.
        if (darkMode) {
            switch (occupancyStatus) {
                case 0:
                    holder.titleText.setTextColor(Color.BLACK);

                    if (themebsv >= 2) {
                        holder.statusText.setTextColor(Color.BLACK);
                    } else {
                        holder.statusText.setTextColor(Color.BLACK);
                    }
                    break;
                case 1:
                case 2:
                case 3:
                    if (themebsv >= 2) {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                    } else {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                        holder.titleText.setTextColor(ContextCompat.getColor(context, R.color.color_white));
                    }
                    break;
            }
        } else {
            switch (occupancyStatus) {
                case 0:
                    holder.titleText.setTextColor(Color.BLACK);
                    if (themebsv >= 2) {
                        holder.statusText.setTextColor(Color.BLACK);
                    } else {
                        holder.statusText.setTextColor(Color.BLACK);
                    }
                    break;
                case 1:
                    if (themebsv >= 2) {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_dark_green));
                    } else {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_dark_green));
                    }
                    break;
                case 2:
                    if (themebsv >= 2) {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_orange));
                    } else {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.color_orange));
                    }
                    break;
                case 3:
                    if (themebsv >= 2) {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.light_red));
                    } else {
                        holder.statusText.setTextColor(ContextCompat.getColor(context, R.color.light_red));
                    }
                    break;
            }
        }
    }

    /**
     * Check if a time is between 'start' and 'end'.
     *
     * @param start start time
     * @param end   end time
     * @param time  time to be checked
     * @return true if time is between start and end
     */
    private boolean isTimeInRange(String start, String end, String time) {
        // Both ends are inclusive: for 10:00 to 11:00, both 10:00 and 11:00 count as inside, while
        // 11:01 does not.
        boolean valid = false;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        // Any string that fails to parse, such as the empty strings left by a failed bind parse,
        // makes the result false. Times are compared within one day, so a range such as 23:00 to
        // 01:00 contains no time at all.
        try {
            Date startTime = format.parse(start);
            Date endTime = format.parse(end);
            Date currentTime = format.parse(time);

            if (currentTime.after(startTime) && currentTime.before(endTime)) {
                valid = true;
            }

            if (currentTime.compareTo(endTime) == 0) {
                valid = true;
            }

            if (currentTime.compareTo(startTime) == 0) {
                valid = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }

    /**
     * Format a time field, such as hours or minutes, as two digits.
     *
     * @param number time value, such as hours or minutes
     * @return a zero-padded two-digit field
     */
    private String formatTwoDigits(int number) {
        int targetStringLength = 2;
        String pattern = "%0" + targetStringLength + "d";
        // For example, 7 becomes "07" and 12 stays "12".
        return String.format(pattern, number);
    }

    /**
     * Check if a time is before another.
     *
     * @param firstTime  first time
     * @param secondTime second time
     * @return true if first is before second
     */
    private boolean isBefore(String firstTime, String secondTime) {
        boolean valid = false;
        SimpleDateFormat format = new SimpleDateFormat("HH:mm");

        try {
            Date firstTimeObject = format.parse(firstTime);
            Date secondTimeObject = format.parse(secondTime);
            // The comparison is strict, so equal times give false; a parse failure also gives
            // false.
            valid = firstTimeObject.before(secondTimeObject);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return valid;
    }

    private void animateItemEntrance(View itemView, int position) {
        // Only positions beyond the highest one seen so far animate, so scrolling back up plays no
        // animation.
        if (position > lastAnimatedPosition) {
            AnimationUtils.loadAnimation(context, R.anim.slide_down);
            Animation animation = AnimationUtils.loadAnimation(context, R.anim.slide_down);
            itemView.startAnimation(animation);
            lastAnimatedPosition = position;
        }
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // These start empty so that a failed parse leaves isBefore and isTimeInRange both false
        // below: the card is then not greyed out and its arrow is hidden.
        String fromTimeTextTmp = "";
        String untilTimeTextTmp = "";
        String currentTimeText = "";
        String statustext = "";

        Periods period = periods.get(position);

        try {
            Calendar now = Calendar.getInstance();
            // get hours
            int currentHour = now.get(Calendar.HOUR_OF_DAY);
            // Each timestamp is parsed with fullFormat, and only its hour and minute are kept. The
            // date part is dropped, so every comparison below works on time of day alone.
            int fromHour = Integer.parseInt(hourFormat.format(fullFormat.parse(period.getFrom())));
            int untilHour = Integer.parseInt(hourFormat.format(fullFormat.parse(period.getUntil())));

            // get minutes
            int currentMinute = now.get(Calendar.MINUTE);
            int fromMinute = Integer.parseInt(minuteFormat.format(fullFormat.parse(period.getFrom())));
            int untilMinute = Integer.parseInt(minuteFormat.format(fullFormat.parse(period.getUntil())));

            fromTimeTextTmp = formatTwoDigits(fromHour) + ":" + formatTwoDigits(fromMinute);
            untilTimeTextTmp = formatTwoDigits(untilHour) + ":" + formatTwoDigits(untilMinute);
            // The current time comes from the device clock in the default time zone and is built
            // the same way, so all three HH:mm strings compare alike.
            currentTimeText = formatTwoDigits(currentHour) + ":" + formatTwoDigits(currentMinute);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        // If any parse failed above, the time strings are still empty at this point.
        holder.titleText.setText(fromTimeTextTmp + " - " + untilTimeTextTmp);

        // Both display preferences are read on every bind, so a changed setting shows on the next
        // bind without rebuilding the adapter.
        boolean displayOccupancyStatusText = Prefs.getBoolean(context.getResources().getString(R.string.occupancy_status_text_key), false);
        int percentageToDisplay = Prefs.getIntOrDefault(context.getResources().getString(R.string.what_to_display_key), ExhibitionDisplay.AVAILABLE.getValue());

        // -1 marks that no percentage was computed, because the maximum is zero or negative.
        int availableSpacesPercentage = -1;
        int occupiedSpacesPercentage = -1;

        if (period.getOccupancy().getMaximum() > 0) {
            // Integer division truncates. Remaining 7 of maximum 25 gives 700 / 25 = 28, while
            // remaining 1 of 200 gives 0, which then falls into the fully booked band.
            availableSpacesPercentage = ((period.getOccupancy().getRemaining() * 100) / period.getOccupancy().getMaximum());
            occupiedSpacesPercentage = ((period.getOccupancy().getCurrent() * 100) / period.getOccupancy().getMaximum());
        }


        // In light mode, the arrow color follows the theme style. A style value outside the four
        // listed leaves the image the recycled holder already had.
        if (darkMode) {
            holder.icon.setImageResource(R.drawable.ic_arrow_forward_white_18dp);
        } else {
            String th = context.getResources().getString(R.string.theme_style_key);
            int th_value = Prefs.getIntOrDefault(th, ThemeOptions.Theme_Regal_Blue_Light.getValue());

            if (th_value == ThemeOptions.Theme_Regal_Blue_Dark.getValue()) {
                holder.icon.setImageResource(R.drawable.ic_arrow_forward_black_18dp);
            } else if (th_value == ThemeOptions.Theme_Regal_Blue_Light.getValue()) {
                holder.icon.setImageResource(R.drawable.ic_arrow_forward_blue_regal_18dp);
            } else if (th_value == ThemeOptions.Theme_Martinique_Light.getValue()) {
                holder.icon.setImageResource(R.drawable.ic_arrow_forward_blue_martinique_18dp);
            } else if (th_value == ThemeOptions.Theme_Teal_Light.getValue()) {
                holder.icon.setImageResource(R.drawable.ic_arrow_forward_teal_18dp);
            }
        }

        if (availableSpacesPercentage != -1) {
            if (percentageToDisplay == ExhibitionDisplay.AVAILABLE.getValue()) {
                // Bands for available space: 1 to 30 percent is status 2, below 1 is status 3 and
                // above 30 is status 1. For example, 28 percent gives the orange-style background
                // and status 2, and 50 percent gives green and status 1.
                if (availableSpacesPercentage <= 30 && availableSpacesPercentage >= 1) {
                    if (darkMode) {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated);
                    } else {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_orange);
                    }
                    period.setCurrentStatus(2);
                    statustext = context.getString(R.string.status_nearly_booked) + " - " + availableSpacesPercentage + "%";
                } else if (availableSpacesPercentage < 1) {
                    if (darkMode) {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_red);
                    } else {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_red_orange);
                    }
                    period.setCurrentStatus(3);

                    statustext = context.getString(R.string.status_fully_booked);
                } else {
                    if (darkMode) {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_green);
                    } else {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_green_orange);
                    }
                    period.setCurrentStatus(1);

                    statustext = context.getString(R.string.status_nearly_booked) + " - " + availableSpacesPercentage + "%";
                }
            } else {
                // Bands for occupied space: 70 to 99 percent is status 2, above 99 is status 3 and
                // below 70 is status 1. For example, current 18 of maximum 25 gives 72 percent and
                // status 2, and 25 of 25 gives 100 and status 3.
                if (occupiedSpacesPercentage >= 70 && occupiedSpacesPercentage <= 99) {
                    if (darkMode) {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated);
                    } else {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_orange);
                    }
                    period.setCurrentStatus(2);
                    statustext = context.getString(R.string.status_almost_full) + " - " + occupiedSpacesPercentage + "%";
                } else if (occupiedSpacesPercentage > 99) {
                    if (darkMode) {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_red);
                    } else {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_red_orange);
                    }
                    period.setCurrentStatus(3);

                    statustext = context.getString(R.string.status_fully_booked);
                } else {
                    if (darkMode) {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_green);
                    } else {
                        holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_green_orange);
                    }
                    period.setCurrentStatus(1);

                    statustext = context.getString(R.string.status_almost_full) + " - " + occupiedSpacesPercentage + "%";
                }
            }

            // This visibility can still be overridden below by the end-time check and the maximum
            // check.
            if (displayOccupancyStatusText) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(statustext);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }

            applyStatusTextColor(period.getCurrentStatus(), holder);

        } else if (period.getOccupancy().getMaximum() == 0) {
            // A maximum of exactly zero is shown as status 1 with the status string but no
            // percentage. With the preference off, the status text visibility is left unchanged
            // here and is settled further down.
            if (darkMode) {
                holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_green);
            } else {
                holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_green_orange);
            }
            period.setCurrentStatus(1);

            if (displayOccupancyStatusText) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(context.getString(R.string.status_nearly_booked));
            }

            applyStatusTextColor(period.getCurrentStatus(), holder);
        } else {
            // A negative maximum neither computes a status nor changes the status already stored
            // on the period.
            holder.statusText.setVisibility(View.GONE);
        }

        // A period whose end time is strictly before now is greyed out as status 0, with its icon
        // and status text hidden, whatever the occupancy branch decided above.
        if (isBefore(untilTimeTextTmp, currentTimeText)) {
            // setBackground exists only from API 16, so older devices take the resource path; both
            // paths apply the same grey drawable.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                holder.card.setBackground(ContextCompat.getDrawable(context, R.drawable.drawer_item_occupancy_deactivated_grey));
            } else {
                holder.card.setBackgroundResource(R.drawable.drawer_item_occupancy_deactivated_grey);
            }
            holder.statusText.setVisibility(View.GONE);
            period.setCurrentStatus(0);
            applyStatusTextColor(period.getCurrentStatus(), holder);

            holder.icon.setVisibility(View.GONE);
        } else {
            // The arrow shows only while the current time lies within from and until, both ends
            // included.
            if (isTimeInRange(fromTimeTextTmp, untilTimeTextTmp, currentTimeText)) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.icon.setVisibility(View.VISIBLE);
            } else {
                holder.icon.setVisibility(View.GONE);
            }

            // For periods not yet over, this check, not the one just above, sets the final status
            // text visibility: shown only when the maximum is zero or more and the preference is
            // on.
            if (period.getOccupancy().getMaximum() >= 0 && displayOccupancyStatusText) {
                holder.statusText.setVisibility(View.VISIBLE);
                applyStatusTextColor(period.getCurrentStatus(), holder);
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
        }

        if (animateItems) {
            animateItemEntrance(holder.card, position);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout id set through setLayoutId. Its root must be a RelativeLayout for
        // the cast and for the ItemHolder lookups.
        return new ItemHolder((RelativeLayout) LayoutInflater.from(context).inflate(layoutId, parent, false));
    }

    public void setLayoutId(int layoutId) {
        this.layoutId = layoutId;
    }

    @Override
    public int getItemCount() {
        return periods.size();
    }

    /**
     * Replaces the list and rebinds every row. lastAnimatedPosition is not reset, so rows that
     * have already animated do not animate again.
     */
    public void setPeriods(List<Periods> periods) {
        this.periods = periods;
        notifyDataSetChanged();
    }

    public void refreshTheme() {
        // Rereads only the dark-mode flag and does not notify the adapter, so visible cards keep
        // their old look until they are rebound.
        darkMode = Prefs.getBoolean(context.getResources().getString(R.string.theme_key), true);
    }
}
