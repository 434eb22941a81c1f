/*
 * Shows the audiences from InfoTypeDataManager as a checkbox list sorted by title, with a
 * select-all checkbox that lives in the host activity's layout. Each individual toggle reaches
 * onCheckChanged through CheckBoxAdapter, which syncs select-all and pushes the whole `titles`
 * list to updateAudienceSelection. Select-all checks or unchecks every row through the adapter and
 * saves the same way, and onPause saves once more.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.CheckBoxAdapter;
import com.renvanor.infoplay.entities.Audiences;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class AudienceFragment extends Fragment implements CheckBoxAdapter.CheckChangeListener,
                                                 CompoundButton.OnCheckedChangeListener {

    private ArrayList<TitleData> titles;
    private CheckBoxAdapter adapter;
    private Activity activity;
    private CheckBox selectAllBox;
    private InfoTypeDataManager dataManager;
    private CompoundButton.OnCheckedChangeListener selectAllListener;

    // True only when the list is not empty and every entry is checked
    private boolean allChecked() {
        for (int i = 0; i < titles.size(); i++) {
            if (!titles.get(i).getIsChecked())
                return false;
        }
        return titles.size() > 0;
    }

    /**
     * The select-all listener is detached while syncing. Otherwise, unchecking one of three rows
     * would set select-all to false, fire uncheckAll and clear the other two.
     */
    @Override
    public void onCheckChanged() {
        selectAllBox.setOnCheckedChangeListener(null);
        selectAllBox.setChecked(allChecked());
        selectAllBox.setOnCheckedChangeListener(selectAllListener);
        dataManager.updateAudienceSelection(titles);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        dataManager.updateAudienceSelection(titles);
    }

    /**
     * The data manager is fetched here because onCreateView uses it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        dataManager = InfoTypeDataManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ads_typelist, container, false);
        ListView list = (ListView) view.findViewById(R.id.list);
        CustomTextView empty = (CustomTextView) view.findViewById(android.R.id.empty);
        CustomEditText searchEdit = (CustomEditText)view.findViewById(R.id.text_search);
        searchEdit.setVisibility(View.GONE);
        list.setEmptyView(empty);

        List<Audiences> audiences = dataManager.getAudienceList();
        titles = new ArrayList<TitleData>();

        // Copies each audience's id, name and selection into a TitleData that the adapter can
        // toggle.
        for (int i = 0, l = audiences.size(); i < l; i++) {
            TitleData title = new TitleData(audiences.get(i).getId(), audiences.get(i).getName(),
                                            audiences.get(i).isSelected());
            titles.add(title);
        }
        // Sorts ascending by getTitle so the list order does not depend on the manager's order.
        Collections.sort(titles, new Comparator<TitleData>() {
            @Override
            public int compare(TitleData title1, TitleData title2) {
                return title1.getTitle().compareTo(title2.getTitle());
            }
        });

        // The box is set before its listener is attached, so restoring its state does not check or
        // uncheck every row.
        this.selectAllBox = (CheckBox)activity.findViewById(R.id.checkBoxFirst);
        this.selectAllBox.setChecked(allChecked());
        this.selectAllListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    adapter.checkAll();
                } else {
                    adapter.uncheckAll();
                }
                dataManager.updateAudienceSelection(titles);
            }
        };
        this.selectAllBox.setOnCheckedChangeListener(selectAllListener);

        // Passes this fragment as the listener, so each row toggle calls onCheckChanged.
        adapter = new CheckBoxAdapter(activity, titles, false, this);
        list.setAdapter(adapter);

        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        // Saves the current selection when the fragment leaves the screen.
        super.onPause();
        dataManager.updateAudienceSelection(titles);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.trackScreen(this);
    }

}
