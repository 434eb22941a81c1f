/*
 * Shows a non-cancelable dialog that lists reader titles with checkboxes for one zone, and on OK
 * checks that something was chosen before closing. newInstance packs the titles, zone type and
 * zone into the arguments. onCreateDialog unpacks them, fills the list through CheckBoxAdapter and
 * wires the two buttons. The OK handler reads the checked flag of each TitleData at click time.
 * Only the ENTRY type passes the list to InfoTypeDataManager to be saved against the zone code;
 * every other type just closes.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.CheckBoxAdapter;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

/**
 * Picks readers for one zone from a checkbox list. The input travels in the arguments, and the
 * dialog reads it back into the static fields each time it is created.
 */
public class ReaderDialogFragment extends DialogFragment implements CheckBoxAdapter.CheckChangeListener {

    /**
     * Captured in onAttach; onCreateDialog builds the Dialog on it, so attach must come first.
     */
    private Activity activity;

    private static ArrayList<TitleData> titles;

    private static int zoneType;

    private static ZoneData zoneData;

    /**
     * Size of titles taken in onCreateDialog; each OK check loops up to this count.
     */
    private int titleCount = 0;

    /**
     * The zone name goes into the arguments as the dialog title, beside the list, the type and the
     * zone.
     */
    public static ReaderDialogFragment newInstance(ArrayList<TitleData> titles, int zoneType, ZoneData zoneData) {
        // Not cancelable, so back and outside taps do nothing and only OK or Cancel close it.
        ReaderDialogFragment frag = new ReaderDialogFragment();
        frag.setCancelable(false);
        Bundle args = new Bundle();
        // zoneData must be non-null here, since its name becomes the dialog title.
        args.putString("title", zoneData.getZoneName());
        args.putSerializable("data", titles);
        args.putInt("type_value", zoneType);
        args.putSerializable("zone", zoneData);
        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        String title = getArguments().getString("title");
        titles = (ArrayList<TitleData>) getArguments().getSerializable("data");
        zoneType = getArguments().getInt("type_value");
        zoneData = (ZoneData) getArguments().getSerializable("zone");
        final Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_reader_custom);
        dialog.setCancelable(false);
        CustomTextView txtTitle = (CustomTextView) dialog.findViewById(R.id.txt_info_type_dialog);
        ListView list = (ListView) dialog.findViewById(R.id.list_reader_custom_dialog);
        TextView emptyText = (CustomTextView) dialog.findViewById(android.R.id.empty);
        Button okButton = (CustomButton) dialog.findViewById(R.id.btn_ok);
        Button cancelButton = (CustomButton) dialog.findViewById(R.id.btn_cancel);
        list.setEmptyView(emptyText);
        // Only ENTRY replaces the empty-list text; other types keep the layout's own text.
        if (ReaderZoneValue.ENTRY.getValue() == zoneType) {
            emptyText.setText(getActivity().getResources().getString(R.string.no_entry_to_assign));
        }
        txtTitle.setText(title);
        CheckBoxAdapter adapter;
        titleCount = titles.size();
        // The third argument is true only for PLACE and false for every other type.
        adapter = new CheckBoxAdapter(activity, titles, zoneType != ReaderZoneValue.PLACE.getValue() ? false : true, this);
        list.setAdapter(adapter);


        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ZONE and VIS_ZONE require at least one checked title even when the list is
                // empty: with zero titles the loop never runs, isEntryFound stays false, and the
                // toast stops the dialog from closing.
                if (ReaderZoneValue.ZONE.getValue() == zoneType || ReaderZoneValue.VIS_ZONE.getValue() == zoneType) {
                    boolean isEntryFound = false;
                    for (int i = 0; i < titleCount; i++) {
                        if (titles.get(i).getIsChecked()) {
                            isEntryFound = true;
                        }
                    }
                    if (!isEntryFound) {
                        Utility.showShortToast(activity, activity.getResources().getString(R.string.select_entry_add_reader_msg));
                        return;
                    }
                }
                // ENTRY, PLACE and ACTIVITY block only when the list has items and none of them is
                // checked; an empty list goes straight on to the switch.
                if (ReaderZoneValue.ENTRY.getValue() == zoneType) {
                    boolean isRfidEnry = false;
                    for (int i = 0; i < titleCount; i++) {
                        if (titles.get(i).getIsChecked()) {
                            isRfidEnry = true;
                        }
                    }
                    if (!isRfidEnry) {
                        if (titles != null && !titles.isEmpty()) {
                            Utility.showShortToast(activity, activity.getResources().getString(R.string.select_entry_edit_reader_msg));
                            return;
                        }
                    }
                }
                if (ReaderZoneValue.PLACE.getValue() == zoneType) {
                    boolean isRfidPlace = false;
                    for (int i = 0; i < titleCount; i++) {
                        if (titles.get(i).getIsChecked()) {
                            isRfidPlace = true;
                        }
                    }
                    if (!isRfidPlace) {
                        if (titles != null && !titles.isEmpty()) {
                            Utility.showShortToast(activity, activity.getResources().getString(R.string.select_place_edit_reader_msg));
                            return;
                        }
                    }
                }
                // ACTIVITY uses the same check and the same message as PLACE.
                if (ReaderZoneValue.ACTIVITY.getValue() == zoneType) {
                    boolean isRfidPlace = false;
                    for (int i = 0; i < titleCount; i++) {
                        if (titles.get(i).getIsChecked()) {
                            isRfidPlace = true;
                        }
                    }
                    if (!isRfidPlace) {
                        if (titles != null && !titles.isEmpty()) {
                            Utility.showShortToast(activity, activity.getResources().getString(R.string.select_place_edit_reader_msg));
                            return;
                        }
                    }
                }
                // This indexes values() by zoneType, so zoneType must lie between 0 and
                // values().length - 1 and pick the same constant that getValue() matched above.
                // Only ENTRY saves: updateReaderSelection receives the whole list with its checked
                // flags, together with the zone code.
                switch (ReaderZoneValue.values()[zoneType]) {
                    case PLACE:
                        break;
                    case ENTRY:
                        InfoTypeDataManager.getInstance(getActivity()).updateReaderSelection(titles, zoneData.getZoneCode());
                        break;
                    case ACTIVITY:
                        break;
                    case ZONE:
                        break;
                    case VIS_ZONE:
                        break;
                }
                // Reached only when none of the checks above returned early.
                dismiss();
            }
        });
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return dialog;
    }

    /**
     * OK reads getIsChecked from the items when it is tapped, so nothing is done on each toggle.
     */
    @Override
    public void onCheckChanged() {

    }

    interface ReaderEntryClickListener {
        void onEntryAdded();

        void onEntryOpened();

        void onEntryTapped();

        void onEntryDismissed();
    }
}
