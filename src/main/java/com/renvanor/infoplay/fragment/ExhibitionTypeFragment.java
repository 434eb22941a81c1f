/*
 * Shows the exposition types as a sorted checkbox list and keeps a select-all checkbox owned by
 * the host activity in step with it. Titles come from InfoTypeDataManager in onCreateView. The
 * adapter reports single-row toggles through onCheckChanged, while the select-all listener checks
 * or clears every row through the adapter. Each of those paths, and onPause, writes the whole
 * titles list back with updateExpositionTypeSelection. The select-all listener is detached
 * whenever the box is set from code, and again in onDestroyView, because the box lives in the
 * activity and outlives this view.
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
import com.renvanor.infoplay.entities.ExpositionType;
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

public class ExhibitionTypeFragment extends Fragment implements CheckBoxAdapter.CheckChangeListener {
    private InfoTypeDataManager dataManager;
    private CheckBox selectAllBox;
    private Activity activity;
    private ArrayList<TitleData> titles;
    private CheckBoxAdapter adapter;

    private CompoundButton.OnCheckedChangeListener checkChangeListener;

    public ExhibitionTypeFragment() {
    }

    /**
     * True only when the list is non-empty and every title is checked. An empty list returns false
     * because the loop never sets the flag, so the select-all box starts unchecked when there are
     * no types.
     */
    private boolean isAllChecked() {
        boolean isAllChecked = false;
        for (int i = 0; i < titles.size(); i++) {
            if (!titles.get(i).getIsChecked()) return false;
            isAllChecked = true;
        }
        return isAllChecked;
    }

    @Override
    public void onCheckChanged() {
        // Update the select-all box without triggering its listener
        selectAllBox.setOnCheckedChangeListener(null);
        boolean isAllChecked = isAllChecked();
        selectAllBox.setChecked(isAllChecked);
        selectAllBox.setOnCheckedChangeListener(checkChangeListener);
        // Persists after every single-row toggle so the stored selection matches the list.
        dataManager.updateExpositionTypeSelection(titles);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = getActivity();
        dataManager = InfoTypeDataManager.getInstance(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dialog, container, false);
        CustomTextView titleDialog = (CustomTextView) view.findViewById(R.id.title_dialog);
        ListView listView = (ListView) view.findViewById(R.id.list_view_check);
        CustomTextView emptyView = (CustomTextView) view.findViewById(android.R.id.empty);
        CustomEditText editTextSearch = (CustomEditText) view.findViewById(R.id.dialog_search_edit_text);
        editTextSearch.setVisibility(View.GONE);


        listView.setEmptyView(emptyView);
        List<ExpositionType> expositionTypes = dataManager.getExpositionTypes();
        titles = new ArrayList<>();
        for (int i = 0, l = expositionTypes.size(); i < l; i++) {
            TitleData titleData = new TitleData(expositionTypes.get(i).getId(), expositionTypes.get(i).getName(), expositionTypes.get(i).isSelected());
            titles.add(titleData);
        }
        // Sorts ignoring case. For "apple" and "Banana", a plain compareTo puts "Banana" first
        // because uppercase letters sort before lowercase; after lower-casing, "apple" comes
        // first.
        Collections.sort(titles, new Comparator<TitleData>() {
            @Override
            public int compare(TitleData lhs, TitleData rhs) {
                return lhs.getTitle().toLowerCase().compareTo(rhs.getTitle().toLowerCase());
            }
        });
        // Looked up in the activity rather than in this fragment's view, so the box belongs to the
        // host layout and is shared with it.
        selectAllBox = (CheckBox) activity.findViewById(R.id.checkBoxSecond);
        boolean isAllChecked = isAllChecked();
        // Set before the listener below is attached, so restoring the state does not check or
        // clear every row.
        selectAllBox.setChecked(isAllChecked);

        checkChangeListener = new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                if (b) {
                    adapter.checkAll();
                } else {
                    adapter.uncheckAll();
                }
                dataManager.updateExpositionTypeSelection(titles);
            }
        };
        selectAllBox.setOnCheckedChangeListener(checkChangeListener);


        // This fragment is passed as the CheckChangeListener, so each row toggle calls
        // onCheckChanged.
        adapter = new CheckBoxAdapter(activity, titles, false, this);
        listView.setAdapter(adapter);
        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Detached so that toggling the activity's box after this view is gone no longer reaches
        // the old adapter and titles.
        selectAllBox.setOnCheckedChangeListener(null);
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Writes the current selection again when the fragment leaves the foreground.
        dataManager.updateExpositionTypeSelection(titles);
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.trackScreen(this);
    }
}
