/*
 * Lets the user set up advertisements: a start time, a duration, an on/off switch and one image
 * slot per AdSequenceEnum constant. onCreateView reads the stored times from Prefs, and initViews
 * builds the `advertisements` list from Prefs, with one entry per constant and its position
 * matching the constant's ordinal. Every change is written straight back to Prefs, using keys
 * taken from the constant's title or subtitle string resource: a time picker result, a delete, a
 * checkbox toggle or the switch. refreshImageViews rebuilds the thumbnail tiles from that list.
 * onActivityResult fills empty slots with images returned by AlbumSelectActivity under request
 * code 2000, which is the same code onClick launches it with.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.SwitchCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.darsh.multipleimageselect.activities.AlbumSelectActivity;
import com.darsh.multipleimageselect.models.Image;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.Advertisement;
import com.renvanor.infoplay.enums.AdSequenceEnum;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.ValueInt;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.timepicker.MyTimePickerDialog;
import com.renvanor.infoplay.timepicker.TimePicker;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.apmem.tools.layouts.FlowLayout;

/**
 * Handles clicks for the start-time, duration and add-image layouts through onClick, which
 * initViews registers.
 */
public class AdvertisementFragment extends Fragment implements View.OnClickListener {

    private CustomTextView durationText;
    private CustomTextView startTimeText;
    private CustomTextView titleText;
    private RelativeLayout addImageLayout;

    /**
     * Start time parts, read from Prefs in onCreateView; seconds default to ValueInt.FIVE and
     * hours and minutes to 0.
     */
    private int startHour, startMinute, startSecond;
    private Activity activity;

    private FlowLayout imageFlowLayout;
    /**
     * Duration parts, loaded and defaulted the same way as the start time.
     */
    private int durationHour;
    private int durationMinute;
    private int durationSecond;

    /**
     * One entry per AdSequenceEnum constant, in ordinal order; an empty path marks a free slot.
     */
    private ArrayList<Advertisement> advertisements;
    /**
     * Number of slots with a non-empty path, recomputed by countImages; onClick uses it to limit
     * how many images the picker may return.
     */
    private int imageCount;
    /**
     * Cached result of hasEmptySlot(); when the list is empty the loop never runs, so the previous
     * value (initially true) is returned.
     */
    private boolean hasEmptySlot = true;
    private SwitchCompat enableSwitch;
    /**
     * Weak references to the decoded thumbnails so onDestroyView can recycle them; a new list is
     * created on every refresh.
     */
    private ArrayList<WeakReference<Bitmap>> bitmapReferences;

    /**
     * Counts slots whose path is non-empty; for example, paths "a", "" and "b" give 2.
     */
    private void countImages() {
        imageCount = 0;
        for (int i = 0; i < advertisements.size(); i++) {
            if (advertisements.get(i).getPath().length() > 0) {
                imageCount++;
            }
        }
    }

    /**
     * Appends one entry per constant without clearing the list first, so it relies on onCreateView
     * having created an empty list. Name and path are both read from the title key, and the
     * enabled flag comes from the subtitle key with a default of false.
     */
    private void loadAdvertisements() {
        for (int i = 0; i < AdSequenceEnum.values().length; i++) {
            Advertisement advertisement = new Advertisement();
            advertisement.setIndex(i);
            advertisement.setName(Prefs.getStringOrDefault(getActivity().getResources().getString(AdSequenceEnum.values()[i].getTitleRes()), ""));
            advertisement.setPath(Prefs.getStringOrDefault(getActivity().getResources().getString(AdSequenceEnum.values()[i].getTitleRes()), ""));
            advertisement.setIsEnable(Prefs.getBoolean(getActivity().getResources().getString(AdSequenceEnum.values()[i].getSubtitleRes()), false));
            advertisements.add(advertisement);
        }
        refreshImageViews();
    }

    /**
     * The text views show values that onCreateView has already loaded. loadSwitchState runs before
     * the switch listener is attached, so restoring the saved state does not write it back to
     * Prefs.
     */
    private void initViews(View view) {
        startTimeText = view.findViewById(R.id.txtStartTime);
        durationText = view.findViewById(R.id.txtDuration);
        imageFlowLayout = view.findViewById(R.id.flow_layout);
        LinearLayout startTimeLayout = view.findViewById(R.id.startTimeLayout);
        LinearLayout durationLayout = view.findViewById(R.id.durationLayout);
        addImageLayout = view.findViewById(R.id.addImageLayout);
        enableSwitch = view.findViewById(R.id.enableSwitch);
        startTimeLayout.setOnClickListener(this);
        durationLayout.setOnClickListener(this);
        addImageLayout.setOnClickListener(this);
        updateStartTimeText();
        updateDurationText();
        loadAdvertisements();
        countImages();
        loadSwitchState();
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                Prefs.putBoolean(getString(R.string.advertisement_enable), isChecked);

            }
        });

    }

    /**
     * Stops at the first empty path and returns true; for example, paths "x", "" and "y" stop at
     * index 1. If every slot has a path, the flag ends up false.
     */
    private boolean hasEmptySlot() {
        for (int i = 0; i < advertisements.size(); i++) {
            if (advertisements.get(i).getPath().length() == 0) {
                hasEmptySlot = true;
                break;
            } else {
                hasEmptySlot = false;
            }
        }
        return hasEmptySlot;
    }

    /**
     * Stores the title in the arguments; onCreateView shows it in the host activity's toolbar.
     */
    public static AdvertisementFragment newInstance(String title) {
        AdvertisementFragment fragment = new AdvertisementFragment();
        Bundle b = new Bundle();
        b.putString("title", title);
        fragment.setArguments(b);
        return fragment;

    }

    /**
     * Rebuilds every thumbnail tile from `advertisements`, attaches its click handlers, and shows
     * the add button only while a slot is free.
     */
    private void refreshImageViews() {

        bitmapReferences = new ArrayList<>();
        // Remove the image views added before; untagged children stay
        for (int i = 0; i < imageFlowLayout.getChildCount(); i++) {
            if (imageFlowLayout.getChildAt(i).getTag() != null) {
                imageFlowLayout.removeViewAt(i);
                // Removing a child shifts the later children left, so the index steps back;
                // without this the next child would be skipped.
                --i;
            }
        }

        // The counter is a one-element array so the reference stays final. The listeners capture
        // `index`, a copy taken per pass, because i[0] keeps changing.
        for (final int[] i = new int[]{0}; i[0] < advertisements.size(); i[0]++) {
            View imageView = LayoutInflater.from(getActivity()).inflate(R.layout.picture_row_item, null);
            // The slot index is set as the tag, and that tag is how the next refresh finds and
            // removes this tile.
            imageView.setTag(i[0]);

            final ImageView bkgImage = imageView.findViewById(R.id.image);
            bkgImage.setTag(i[0]);
            final RelativeLayout deleteLayout = imageView.findViewById(R.id.deleteLayout);
            // Tapping the shown delete overlay hides it again.
            deleteLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (deleteLayout.getVisibility() == View.VISIBLE) {
                        deleteLayout.setVisibility(View.GONE);
                    }
                }
            });
            ImageView deleteButton = imageView.findViewById(R.id.deleteButton);
            final int index = i[0];
            // Clears the slot's path and enabled flag in Prefs and in memory, then rebuilds, which
            // drops the tile and shows the add button again.
            deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Prefs.putString(getActivity().getResources().getString(AdSequenceEnum.values()[index].getTitleRes()), "");
                    Prefs.putBoolean(getActivity().getResources().getString(AdSequenceEnum.values()[index].getSubtitleRes()), false);
                    advertisements.get(index).setPath("");
                    advertisements.get(index).setName("");
                    advertisements.get(index).setIsEnable(false);
                    refreshImageViews();
                }
            });

            // Click toggles the checkbox that enables or disables the image as advertisement
            final CheckBox checkBox = imageView.findViewById(R.id.checkbox);
            // The saved state is set before the listener is attached, so this does not write to
            // Prefs.
            checkBox.setChecked(advertisements.get(i[0]).getIsEnable());
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    checkBox.setChecked(!checkBox.isChecked());
                }
            });

            // Saves each toggle under the slot's subtitle key and mirrors it into the list entry,
            // which hasEnabledAd later reads.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    Prefs.putBoolean(getActivity().getResources().getString(AdSequenceEnum.values()[index].getSubtitleRes()), checkBox.isChecked());
                    advertisements.get(index).setIsEnable(checkBox.isChecked());
                }
            });

            // Long click shows or hides the delete layout
            imageView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    if (deleteLayout.getVisibility() == View.VISIBLE) {
                        deleteLayout.setVisibility(View.GONE);
                    } else {
                        deleteLayout.setVisibility(View.VISIBLE);
                    }
                    return true;
                }
            });

            // Only slots with a path get a tile. If the file no longer exists, the slot is cleared
            // in Prefs and in memory, so it counts as free.
            if (advertisements.get(i[0]).getPath().length() > 0) {
                File imgFile = new File(advertisements.get(i[0]).getPath());
                if (imgFile.exists()) {
                    // The ImageView holds the bitmap strongly; the weak reference only lets
                    // onDestroyView find and recycle it.
                    WeakReference<Bitmap> bitmap = new WeakReference<>(BitmapFactory.decodeFile(imgFile.getAbsolutePath()));
                    bkgImage.setImageBitmap(bitmap.get());
                    bitmapReferences.add(bitmap);
                    imageFlowLayout.addView(imageView);
                } else {
                    Prefs.putString(getActivity().getResources().getString(AdSequenceEnum.values()[i[0]].getTitleRes()), "");
                    Prefs.putBoolean(getActivity().getResources().getString(AdSequenceEnum.values()[i[0]].getSubtitleRes()), false);
                    advertisements.get(i[0]).setPath("");
                    advertisements.get(i[0]).setName("");
                    advertisements.get(i[0]).setIsEnable(false);

                }
            }
            // Logs every slot's enabled state, including the empty ones.
            EventLogManager.getInstance().logEvent(6, "Advertisement Image : " + i[0] + " : " + advertisements.get(i[0]).getIsEnable());
        }
        if (!hasEmptySlot()) {
            addImageLayout.setVisibility(View.GONE);
        } else {
            addImageLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Builds text such as " 1m 5s" by skipping zero parts. With 0h, 1m and 5s, the padded pieces
     * give "  1m  5s", and replacing double spaces yields " 1m 5s". When every part is zero, the
     * text is empty.
     */
    private void updateDurationText() {

        String durationTime = "";
        if (durationHour > 0) {
            durationTime = durationTime + " " + String.format("%2d", durationHour) + "h";
        }

        if (durationMinute > 0) {
            durationTime = durationTime + " " + String.format("%2d", durationMinute) + "m";
        }

        if (durationSecond > 0) {
            durationTime = durationTime + " " + String.format("%2d", durationSecond) + "s";
        }

        durationTime = durationTime.replace("  ", " ");

        durationText.setText(durationTime);
    }

    /**
     * Returns true as soon as any slot is enabled; an empty list returns false.
     */
    private boolean hasEnabledAd() {
        if (advertisements.size() == 0) {
            return false;
        }
        for (int i = 0; i < advertisements.size(); i++) {
            if (advertisements.get(i).getIsEnable()) {
                return true;
            }
        }
        return false;
    }

    private void loadSwitchState() {
        enableSwitch.setChecked(Prefs.getBoolean(getString(R.string.advertisement_enable), false));
    }

    /**
     * Formats the start time the same way as updateDurationText; for example, 12m alone becomes "
     * 12m".
     */
    private void updateStartTimeText() {

        String start = "";
        if (startHour > 0) {
            start = start + " " + String.format("%2d", startHour) + "h";
        }

        if (startMinute > 0) {
            start = start + " " + String.format("%2d", startMinute) + "m";
        }

        if (startSecond > 0) {
            start = start + " " + String.format("%2d", startSecond) + "s";
        }

        start = start.replace("  ", " ");

        startTimeText.setText(start);
    }

    /**
     * Opens a picker seeded with the current values for whichever layout was clicked. An unmatched
     * id leaves the dialog null, and nothing is shown.
     */
    private void showTimePicker(View view) {

        AlertDialog dialog = null;
        switch (view.getId()) {
            case R.id.startTimeLayout:
                dialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute, int second) {
                        startHour = hour;
                        startMinute = minute;
                        startSecond = second;

                        // When hours and minutes are zero, seconds below ValueInt.FIVE are refused
                        // with a toast, and neither the text nor Prefs is updated.
                        if (startHour == 0 && startMinute == 0 && startSecond < ValueInt.FIVE.getValue()) {
                            Utility.showShortToast(getActivity(), getActivity().getResources().getString(R.string.minimum_advertisement_value));
                            return;
                        }
                        updateStartTimeText();

                        Prefs.putInt(getActivity().getResources().getString(R.string.advertisement_start_hour), startHour);
                        Prefs.putInt(getActivity().getResources().getString(R.string.advertisement_start_minute), startMinute);
                        Prefs.putInt(getActivity().getResources().getString(R.string.advertisement_start_second), startSecond);
                        EventLogManager.getInstance().logEvent(6, "Advertisement Display after : " + startHour + ":" + startMinute + ":" + startSecond);
                    }
                }, startHour, startMinute, startSecond, true);
                break;

            case R.id.durationLayout:
                dialog = new MyTimePickerDialog(getActivity(), new MyTimePickerDialog.OnTimeSetListener() {
                    @Override
                    public void onTimeSet(TimePicker view, int hour, int minute, int second) {
                        durationHour = hour;
                        durationMinute = minute;
                        durationSecond = second;

                        // Applies the same lower bound as the start time.
                        if (durationHour == 0 && durationMinute == 0 && durationSecond < ValueInt.FIVE.getValue()) {
                            Utility.showShortToast(getActivity(), getActivity().getResources().getString(R.string.minimum_advertisement_value));
                            return;
                        }
                        updateDurationText();
                        Prefs.putInt(getActivity().getResources().getString(R.string.advertisement_duration_hour), durationHour);
                        Prefs.putInt(getActivity().getResources().getString(R.string.advertisement_duration_minute), durationMinute);
                        Prefs.putInt(getActivity().getResources().getString(R.string.advertisement_duration_second), durationSecond);
                        EventLogManager.getInstance().logEvent(6, "Advertisement Duration : " + durationHour + ":" + durationMinute + ":" + durationSecond);
                    }
                }, durationHour, durationMinute, durationSecond, true);
                break;
        }
        if (dialog != null) {
            dialog.show();
        }
    }

    /**
     * Returns the stored screen orientation, falling back to Landscape; it is passed to the image
     * picker.
     */
    private int getOrientation() {
        return Prefs.getIntOrDefault(getActivity().getResources().getString(R.string.screen_orientation), Orientation.Landscape.getValue());
    }

    /**
     * Puts the returned images into empty slots in index order, marking each one enabled. For
     * example, slots "", "a" and "" with two images fill slots 0 and 2. Images beyond the free
     * slots are dropped.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Context context = getActivity();

        if (requestCode == 2000 && resultCode == Activity.RESULT_OK && data != null) {
            ArrayList<Image> images = data.getParcelableArrayListExtra("images");

            int imageIndex = 0;
            for (int i = 0; i < advertisements.size(); i++) {

                if (advertisements.get(i).getPath().length() == 0) {
                    if (imageIndex < images.size()) {
                        Prefs.putString(getActivity().getResources().getString(AdSequenceEnum.values()[i].getTitleRes()), images.get(imageIndex).path);
                        Prefs.putBoolean(getActivity().getResources().getString(AdSequenceEnum.values()[i].getSubtitleRes()), true);
                        advertisements.get(i).setPath(images.get(imageIndex).path);
                        advertisements.get(i).setName(images.get(imageIndex).name);
                        advertisements.get(i).setIsEnable(true);
                        advertisements.get(i).setIndex(i);
                        imageIndex++;
                    }
                }
            }

            if (!hasEmptySlot()) {
                addImageLayout.setVisibility(View.GONE);
            }

            refreshImageViews();
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.startTimeLayout:
            case R.id.durationLayout:
                showTimePicker(view);
                break;

            case R.id.addImageLayout:

                countImages();

                if (hasEmptySlot()) {
                    Intent intent = new Intent(getActivity(), AlbumSelectActivity.class);
                    intent.putExtra("limit", AdSequenceEnum.values().length - imageCount);
                    intent.putExtra("orientation", getOrientation());
                    startActivityForResult(intent, 2000);
                }

                break;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_advertisement, container, false);
        startHour = Prefs.getIntOrDefault(getActivity().getResources().getString(R.string.advertisement_start_hour), 0);
        startMinute = Prefs.getIntOrDefault(getActivity().getResources().getString(R.string.advertisement_start_minute), 0);
        startSecond = Prefs.getIntOrDefault(getActivity().getResources().getString(R.string.advertisement_start_second), ValueInt.FIVE.getValue());
        durationHour = Prefs.getIntOrDefault(getActivity().getResources().getString(R.string.advertisement_duration_hour), 0);
        durationMinute = Prefs.getIntOrDefault(getActivity().getResources().getString(R.string.advertisement_duration_minute), 0);
        durationSecond = Prefs.getIntOrDefault(getActivity().getResources().getString(R.string.advertisement_duration_second), ValueInt.FIVE.getValue());

        Utility.applyLocale(getActivity());

        String title = getArguments().getString("title");
        Toolbar toolBar = this.activity.findViewById(R.id.infoTypeListToolbar);
        titleText = toolBar.findViewById(R.id.InfoType_title);
        titleText.setText(title);

        // Must be created before initViews, because loadAdvertisements appends to it.
        advertisements = new ArrayList<>();
        initViews(view);

        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        titleText.setText(getActivity().getResources().getString(R.string.information_shop_window));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());

        if (bitmapReferences != null && bitmapReferences.size() > 0) {
            for (WeakReference<Bitmap> bitmapWeakReference : bitmapReferences) {
                Bitmap bitmap = bitmapWeakReference.get();
                if (bitmap != null) {
                    bitmap.recycle();
                }
                bitmapWeakReference.clear();
            }
        }
    }

    /**
     * When the switch is on but no slot is enabled, shows a dialog whose buttons do nothing and
     * returns false; otherwise returns true.
     */
    public boolean validateEnabledAds() {
        if (enableSwitch.isChecked()) {
            if (!hasEnabledAd()) {
                ConfirmDialogFragment dialog = ConfirmDialogFragment.newInstance(getResources().getString(R.string.at_least_one_advertisement), getResources().getString(R.string.empty_advertisement_msg), new ConfirmDialogFragment.DialogClickListener() {
                    @Override
                    public void onConfirm() {

                    }

                    @Override
                    public void onCancel() {

                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "data");
                return false;
            }
        }
        return true;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.trackScreen(this);
    }

}
