/*
 * Shows a searchable list of TitleData rows under the host activity's shared toolbar, filled
 * either from the "data" argument or, for the zone type, from InfoTypeDataManager's zone list
 * sorted by name. Typing in the search box filters the RadioAdapter. A toolbar button opens
 * ExhibitionFilterActivity for a result. submitSelection checks that at least one zone is ticked,
 * saves the ticks through InfoTypeDataManager and tells the reader listener. onDestroyView hides
 * the keyboard and the toolbar widgets again, because the host's toolbar outlives this fragment.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.ExhibitionFilterActivity;
import com.renvanor.infoplay.adapter.RadioAdapter;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class RadioListFragment extends Fragment implements RadioAdapter.RadioClickListener {

    private Activity activity;
    private ArrayList<TitleData> items;
    private RadioAdapter adapter;
    private ReaderDialogFragment.ReaderEntryClickListener readerEntryListener;
    private InfoTypeDataManager infoTypeDataManager;
    /**
     * ReaderZoneValue value from the arguments; submitSelection also uses it as a position in
     * ReaderZoneValue.values().
     */
    private int zoneType;
    /**
     * Row count taken when the view is built; submitSelection scans only this many rows.
     */
    private int itemCount = 0;
    private CustomTextView emptyView;
    private CustomEditText searchEdit;
    private CheckBox selectAllCheckBox;
    private ImageView filterButton;

    // true only when the list is non-empty and every item is checked
    private boolean allChecked() {
        for (int i = 0; i < items.size(); i++) {
            if (!items.get(i).getIsChecked()) {
                return false;
            }
        }
        return items.size() > 0;
    }


    /**
     * The title, the rows and the type are kept as arguments; the rows must be Serializable for
     * putSerializable.
     */
    public static RadioListFragment newInstance(final String title,
                                                ArrayList<TitleData> data, int type_value) {
        RadioListFragment frag = new RadioListFragment();

        Bundle args = new Bundle();
        args.putString("title", title);
        args.putSerializable("data", data);
        args.putInt("type_value", type_value);

        frag.setArguments(args);
        return frag;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_radiobuttonlistfragment,
                container, false);

        infoTypeDataManager = InfoTypeDataManager.getInstance(getActivity());
        String title = getArguments().getString("title");
        // For the zone type, this list is replaced below, so the passed data only matters for
        // other types.
        items = (ArrayList<TitleData>) getArguments().getSerializable("data");
        zoneType = getArguments().getInt("type_value");

        Toolbar toolbar = activity.findViewById(R.id.toolbar_default);
        TextView titleTextView = toolbar.findViewById(R.id.toolbar_title);
        titleTextView.setText(title);

        // The select-all box belongs to the shared toolbar and stays hidden here, though its
        // checked state is still set below.
        selectAllCheckBox = toolbar.findViewById(R.id.toolbar_check);
        selectAllCheckBox.setVisibility(View.GONE);
        filterButton = toolbar.findViewById(R.id.toolbar_filter);
        filterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), ExhibitionFilterActivity.class);
                // Starts the filter screen with request code 1.
                startActivityForResult(intent, 1);
            }
        });


        TextView titleView = view.findViewById(R.id.fm_title);
        ListView listView = view.findViewById(R.id.lv_numberplate);
        emptyView = view.findViewById(R.id.tv_emptyView);
        searchEdit = view.findViewById(R.id.edt_search);

        listView.setEmptyView(emptyView);

        // For the zone type, the rows come from the zone store, not the arguments. The zone code
        // becomes the row id and the zone name becomes its title.
        if (zoneType == ReaderZoneValue.VIS_ZONE.getValue()) {
            searchEdit.setHint(getString(R.string.enter_vis_zone_name));
            items = new ArrayList<>();
            ArrayList<ZoneData> zoneDataArrayList = infoTypeDataManager.buildZoneDataList();

            for (int i = 0; i < zoneDataArrayList.size(); i++) {
                // A row starts ticked when its zone is flagged restricted.
                TitleData titleData = new TitleData(zoneDataArrayList.get(i).getZoneCode(), zoneDataArrayList.get(i).getZoneName(), zoneDataArrayList.get(i).isRestricted());
                items.add(titleData);
            }
            // Sorted by title with String.compareTo, so ordering is case-sensitive, and uppercase
            // letters sort before lowercase.
            Collections.sort(items, new Comparator<TitleData>() {
                @Override
                public int compare(TitleData o1, TitleData o2) {
                    return o1.getTitle().compareTo(o2.getTitle());
                }
            });
        }

        titleView.setText(title);

        itemCount = items.size();
        adapter = new RadioAdapter(activity, items, this);
        listView.setAdapter(adapter);

        // With no rows the box is left unchecked, because allChecked returns false for an empty
        // list.
        selectAllCheckBox.setChecked(allChecked());

        searchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke, so the list narrows as the user types; the filter
                // string is the whole current text.
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {


            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }
        });
        // Event 8 marks this screen being shown; onDestroyView logs event 9 for it leaving.
        EventLogManager.getInstance().logEvent(8, this.getClass().getSimpleName());

        return view;
    }


    /**
     * Resets the shared toolbar, because its check box and filter button live on after this
     * fragment is gone.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Utility.hideSoftKeyboard(getActivity(), searchEdit);
        selectAllCheckBox.setVisibility(View.GONE);
        filterButton.setVisibility(View.GONE);
        EventLogManager.getInstance().logEvent(9, this.getClass().getSimpleName());
    }

    public void setReaderEntryClickListener(ReaderDialogFragment.ReaderEntryClickListener readerEntryClickListener) {
        this.readerEntryListener = readerEntryClickListener;
    }


    /**
     * Returns false and shows a toast when no zone is ticked; otherwise it saves and returns true.
     * Types other than the zone type skip the check.
     */
    public boolean submitSelection() {
        if (ReaderZoneValue.VIS_ZONE.getValue() == zoneType) {
            boolean checked = false;
            for (int i = 0; i < itemCount; i++) {
                if (items.get(i).getIsChecked()) {
                    checked = true;
                }
            }
            if (!checked) {
                Utility.showShortToast(activity, activity.getResources().getString(R.string.error_msg_select_any_zone));
                return false;
            }
        }
        // zoneType is used as a position in values(), so it must be a valid index or this line
        // throws.
        ReaderZoneValue zoneValue = ReaderZoneValue.values()[zoneType];
        switch (zoneValue) {
            case VIS_ZONE:
                infoTypeDataManager.updateZoneSelection(items, ReaderZoneValue.VIS_ZONE.name());
                // The reader listener is called without a null check, so
                // setReaderEntryClickListener must be called before a zone selection is submitted.
                readerEntryListener.onEntryAdded();
                break;
        }
        return true;
    }

    /**
     * The adapter callback needs no action here; ticks are read from the rows only when
     * submitSelection runs.
     */
    @Override
    public void onItemSelected() {
    }
}
