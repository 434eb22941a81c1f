/*
 * Shows a searchable checkbox list whose rows come either from the caller's arguments or from the
 * data manager and a stored exposition file, depending on the zone type passed in. onCreateView
 * builds the rows, hands them to a CheckBoxAdapter and wires up a select-all checkbox and a filter
 * button that live in the host activity's toolbar. Row changes reach onCheckChanged, which keeps
 * the select-all box in step. Select-all changes reach onCheckedChanged, which checks or unchecks
 * every row and may save place selections on a background thread. The host later calls
 * validateSelection to require a selection, save it through the data manager and notify the entry
 * listener.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.ExhibitionFilterActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.adapter.CheckBoxAdapter;
import com.renvanor.infoplay.database.PlaceData;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.entities.Exposition;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.ReaderZoneValue;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.ParseManager;
import com.renvanor.infoplay.manager.RequestType;
import com.renvanor.infoplay.response.ListExpositionResponse;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CheckboxListFragment extends Fragment implements CheckBoxAdapter.CheckChangeListener,
		CompoundButton.OnCheckedChangeListener {

	private CheckBox selectAllCheckBox;
	/**
	 * Despite its name, this is set to items.size() whenever the rows are built; validateSelection
	 * uses it as the loop bound over items.
	 */
	private int checkedCount = 0;
	private ArrayList<TitleData> items;
	private CheckBoxAdapter adapter;
	private CustomTextView emptyView;
	private CustomEditText searchEdit;
	private ImageView filterButton;
	/**
	 * Holds this fragment once onCreateView has run, so onCheckChanged can reattach the select-all
	 * listener after muting it.
	 */
	private CompoundButton.OnCheckedChangeListener checkChangeListener;
	/**
	 * Static, so it is shared by every instance; validateSelection reads its zone code for the
	 * ENTRY type.
	 */
	private static ZoneData zoneData;
	private int zoneType;
	private Activity activity;
	/**
	 * Static, so the parsed exposition list is shared across instances and replaced on each parse.
	 */
	private static ListExpositionResponse expositionResponse;
	private Thread worker;
	private ProgressDialog progressDialog = null;
	private InfoTypeDataManager dataManager;
	private ReaderDialogFragment.ReaderEntryClickListener entryClickListener;

	/**
	 * Shows or hides the search box and the select-all checkbox. In the empty case the empty view
	 * also gets the filter-empty text, which the exposition branches use when the stored list has
	 * no entries.
	 */
	private void setEmptyState(boolean isEmpty) {
		if (isEmpty) {
			searchEdit.setVisibility(View.GONE);
			emptyView.setText(getActivity().getResources().getString(R.string.filter_empty_text));
			selectAllCheckBox.setVisibility(View.INVISIBLE);
		} else {
			searchEdit.setVisibility(View.VISIBLE);
			selectAllCheckBox.setVisibility(View.VISIBLE);
		}
	}

	private boolean allChecked() {
		for (int i = 0; i < items.size(); i++) {
			if (!items.get(i).getIsChecked())
				return false;
		}
		// An empty list does not count as all checked
		return !items.isEmpty();
	}

	public static CheckboxListFragment newInstance(String title, ArrayList<TitleData> items, int zoneValue) {
		CheckboxListFragment fragment = new CheckboxListFragment();
		Bundle args = new Bundle();
		args.putString("title", title);
		args.putSerializable("data", items);
		args.putInt("type_value", zoneValue);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCheckChanged() {
		// The listener is removed before setChecked and restored after it, so syncing the box does
		// not fire onCheckedChanged, which would check or uncheck every row and start a save.
		// Example: unchecking one row of three makes allChecked false, so the box clears while the
		// other two rows stay checked.
		selectAllCheckBox.setOnCheckedChangeListener(null);
		selectAllCheckBox.setChecked(allChecked());
		selectAllCheckBox.setOnCheckedChangeListener(checkChangeListener);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 is the one the filter button passes to startActivityForResult. Only an OK
		// result rebuilds the list, so a cancelled filter leaves the rows as they were.
		if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
			filterButton.setVisibility(View.VISIBLE);
			searchEdit.setHint(getString(R.string.exposition_hint));
			// The exposition file is read and parsed again here, replacing the shared static
			// response, so the rows reflect what the filter screen stored.
			String expositionContents = Utility.readFile(getActivity(), Global.EXPOSITION_FILE_NAME);
			expositionResponse = (ListExpositionResponse) ParseManager.parseResponse(RequestType.LIST_EXPOSITIONS,
					expositionContents);
			List<Exposition> exposition = expositionResponse.getExposition();
			if (exposition.size() > 0)
				setEmptyState(false);
			else
				setEmptyState(true);
			items = new ArrayList<>();
			int size = exposition.size();
			for (int i = 0; i < size; i++) {
				TitleData titleData = new TitleData(exposition.get(i).getId(), exposition.get(i).getName(),
						exposition.get(i).isSelected);
				items.add(titleData);
			}

			// Sorts by lower-cased title, so case does not affect order: 'apple' comes before
			// 'Banana', whereas a plain compareTo would put 'Banana' first.
			Collections.sort(items, new Comparator<TitleData>() {
				@Override
				public int compare(TitleData item1, TitleData item2) {
					return item1.getTitle().toLowerCase().compareTo(item2.getTitle().toLowerCase());
				}
			});
			checkedCount = items.size();
			// The existing adapter's item list is emptied, refilled and then notified, so the
			// ListView keeps the same adapter while showing the new rows.
			adapter.getAllItems().clear();
			adapter.getAllItems().addAll(items);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void onCheckedChanged(final CompoundButton buttonView, boolean isChecked) {
		// Runs only for user taps on the select-all box, since onCheckChanged and onCreateView
		// change the box while no listener is set.
		if (isChecked)
			adapter.checkAll();
		else
			adapter.uncheckAll();
		// The rows are already updated at this point; without an activity there is no dialog to
		// show, so the save is skipped.
		if (getActivity() == null) {
			return;
		}
		progressDialog = Utility.getInstance().showProgressDialog(getActivity());
		progressDialog.show();
		worker = new Thread(new Runnable() {

			@Override
			public void run() {
				// Lowers the thread's priority so the save competes less with the UI thread.
				worker.setPriority(Thread.MIN_PRIORITY);
				try {
					// Place selections are stored only while a SettingsActivity shows the
					// occupancy config. Exceptions are caught and reported so the progress dialog
					// below is still dismissed.
					if ( getActivity() instanceof SettingsActivity && ((SettingsActivity) getActivity()).isOccupancyConfigShown ) {
						dataManager.updatePlaceSelections(items);
					}

				} catch (Exception e) {
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							Utility.showShortToast(activity, activity.getString(R.string.update_error_msg));
						}
					});
				}
				// Dismissal has to run on the UI thread that created the dialog. The fragment may have
				// left its activity meanwhile, so the one it was attached to is used.
				activity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						if (progressDialog != null && progressDialog.isShowing())
							progressDialog.dismiss();
					}
				});
			}
		});
		worker.start();

	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The arguments must hold the title, data and type_value keys set by newInstance. The data
		// list is used directly only for the ENTRY and ACTIVITY types; the other types rebuild
		// items.
		View root = inflater.inflate(R.layout.fragment_ckeckbox, container, false);
		dataManager = InfoTypeDataManager.getInstance(getActivity());
		String title = getArguments().getString("title");
		items = (ArrayList<TitleData>) getArguments().getSerializable("data");
		zoneType = getArguments().getInt("type_value");
		// The toolbar belongs to the host activity, not to this fragment's layout, so the activity
		// must contain toolbar_settings with a title, select_All and img_filter. onDestroyView
		// hides these shared views again.
		Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar_settings);
		CustomTextView toolbarTitle = (CustomTextView) toolbar.findViewById(R.id.toolbar_title);
		toolbarTitle.setText(title);

		selectAllCheckBox = (CheckBox) toolbar.findViewById(R.id.select_All);
		selectAllCheckBox.setVisibility(View.VISIBLE);
		filterButton = (ImageView) toolbar.findViewById(R.id.img_filter);
		filterButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(), ExhibitionFilterActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		CustomTextView titleView = (CustomTextView) root.findViewById(R.id.header_title);
		ListView listView = (ListView) root.findViewById(R.id.check_list_view);
		emptyView = (CustomTextView) root.findViewById(R.id.empty_list_text);
		searchEdit = (CustomEditText) root.findViewById(R.id.edt_search);
		listView.setEmptyView(emptyView);
		// ENTRY rows keep the argument order unsorted; this branch only sets the empty-list text.
		if (ReaderZoneValue.ENTRY.getValue() == zoneType) {
			emptyView.setText(getActivity().getResources().getString(R.string.upload_empty_text));
		} else if (zoneType == ReaderZoneValue.ZONE.getValue()) {
			searchEdit.setHint(getString(R.string.zone_hint));
			items = new ArrayList<>();
			// ZONE rows are checked when the zone is enabled. VIS_ZONE below builds from the same
			// zone list but checks rows by the restricted flag instead.
			ArrayList<ZoneData> itemlist = dataManager.buildZoneDataList();
			int listSize = itemlist.size();
			for (int i = 0; i < listSize; i++) {
				TitleData item = new TitleData(itemlist.get(i).getZoneCode(), itemlist.get(i).getZoneName(),
						itemlist.get(i).isEnabled());
				items.add(item);
			}

			// Plain compareTo is case-sensitive, so titles starting with an upper case letter sort
			// before lower case ones, for example 'Zone B' before 'annex'.
			Collections.sort(items, new Comparator<TitleData>() {
				@Override
				public int compare(TitleData item1, TitleData item2) {
					return item1.getTitle().compareTo(item2.getTitle());
				}
			});
		} else if (zoneType == ReaderZoneValue.VIS_ZONE.getValue()) {
			searchEdit.setHint(getString(R.string.zone_hint));
			items = new ArrayList<>();
			ArrayList<ZoneData> itemlist = dataManager.buildZoneDataList();
			int listSize = itemlist.size();
			for (int i = 0; i < listSize; i++) {
				TitleData item = new TitleData(itemlist.get(i).getZoneCode(), itemlist.get(i).getZoneName(),
                        itemlist.get(i).isRestricted());
				items.add(item);
			}

			Collections.sort(items, new Comparator<TitleData>() {
				@Override
				public int compare(TitleData item1, TitleData item2) {
					return item1.getTitle().compareTo(item2.getTitle());
				}
			});
		} else if (zoneType == ReaderZoneValue.PLACE.getValue()) {
			searchEdit.setHint(getString(R.string.place_hint));
			items = new ArrayList<>();
			ArrayList<PlaceData> itemlist = dataManager.buildPlaceDataList();
			int listSize = itemlist.size();
			for (int i = 0; i < listSize; i++) {
				// Place rows also carry the dressing-room flag, and the adapter is told further
				// down that it is showing places.
				TitleData item = new TitleData(itemlist.get(i).getId(), itemlist.get(i).getName(),
						itemlist.get(i).isSelected(), itemlist.get(i).isDressingRoom());
				items.add(item);
			}

			Collections.sort(items, new Comparator<TitleData>() {
				@Override
				public int compare(TitleData item1, TitleData item2) {
					return item1.getTitle().compareTo(item2.getTitle());
				}
			});
		} else if (zoneType == ReaderZoneValue.ACTIVITY.getValue()) {
			searchEdit.setHint(getString(R.string.activity_hint));
			Collections.sort(items, new Comparator<TitleData>() {
				@Override
				public int compare(TitleData item1, TitleData item2) {
					return item1.getTitle().compareTo(item2.getTitle());
				}
			});
		} else if (zoneType == ReaderZoneValue.EXPOSITION.getValue()) {
			filterButton.setVisibility(View.VISIBLE);
			searchEdit.setHint(getString(R.string.exposition_hint));
			// Same parsing and row building as in onActivityResult, including the case-insensitive
			// sort and the empty-state switch.
			String expositionContents = Utility.readFile(getActivity(), Global.EXPOSITION_FILE_NAME);
			expositionResponse = (ListExpositionResponse) ParseManager.parseResponse(RequestType.LIST_EXPOSITIONS,
					expositionContents);
			List<Exposition> exposition = expositionResponse.getExposition();
			if (exposition.size() > 0)
				setEmptyState(false);
			else
				setEmptyState(true);
			items = new ArrayList<>();
			int size = exposition.size();
			for (int i = 0; i < size; i++) {
				TitleData titleData = new TitleData(exposition.get(i).getId(), exposition.get(i).getName(),
						exposition.get(i).isSelected);
				items.add(titleData);
			}

			Collections.sort(items, new Comparator<TitleData>() {
				@Override
				public int compare(TitleData item1, TitleData item2) {
					return item1.getTitle().toLowerCase().compareTo(item2.getTitle().toLowerCase());
				}
			});
		}


		titleView.setText(title);
		checkedCount = items.size();
		// The third argument is true only for PLACE. The fragment passes itself as the row-change
		// callback.
		adapter = new CheckBoxAdapter(activity, items, zoneType == ReaderZoneValue.PLACE.getValue(), this);
		listView.setAdapter(adapter);
		// Set before the listener is attached on the lines below, so the initial state does not
		// trigger check-all or a save.
		selectAllCheckBox.setChecked(allChecked());

		searchEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Each keystroke reruns the adapter's filter with the full current text.
				adapter.getFilter().filter(s.toString());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		checkChangeListener = this;
		selectAllCheckBox.setOnCheckedChangeListener(this);
		EventLogManager.getInstance().logEvent(8, this.getClass().getSimpleName());
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		Utility.hideSoftKeyboard(getActivity(), searchEdit);
		// These views sit in the shared activity toolbar, so they are hidden here; otherwise they
		// would stay visible on the next screen.
		selectAllCheckBox.setVisibility(View.GONE);
		filterButton.setVisibility(View.GONE);
		EventLogManager.getInstance().logEvent(9, this.getClass().getSimpleName());
	}

	public void setEntryClickListener(ReaderDialogFragment.ReaderEntryClickListener listener) {
		entryClickListener = listener;
	}

	/**
	 * Returns false with a toast when no row is checked. ZONE and VIS_ZONE demand a checked row
	 * even when the list is empty, while the other types let an empty list pass. Example: an
	 * ACTIVITY list with zero rows skips the toast and goes on to save.
	 */
	public boolean validateSelection() {
		if (ReaderZoneValue.ZONE.getValue() == zoneType || ReaderZoneValue.VIS_ZONE.getValue() == zoneType) {
			boolean isCheckedExist = false;
			// Loops up to checkedCount, the row count set when the items were built.
			for (int i = 0; i < checkedCount; i++) {
				if (items.get(i).getIsChecked())
					isCheckedExist = true;
			}
			if (!isCheckedExist) {
				Utility.showShortToast(activity, activity.getResources().getString(R.string.zone_validate_message));
				return false;
			}
		}
		if (ReaderZoneValue.ENTRY.getValue() == zoneType) {
			boolean isCheckedExist = false;
			for (int i = 0; i < checkedCount; i++) {
				if (items.get(i).getIsChecked())
					isCheckedExist = true;
			}
			if (!isCheckedExist && items != null && !items.isEmpty()) {
				Utility.showShortToast(activity, activity.getResources().getString(R.string.upload_validation_text));
				return false;
			}
		}
		if (ReaderZoneValue.PLACE.getValue() == zoneType) {
			boolean isCheckedExist = false;
			for (int i = 0; i < checkedCount; i++) {
				if (items.get(i).getIsChecked())
					isCheckedExist = true;
			}
			if (!isCheckedExist && items != null && !items.isEmpty()) {
				Utility.showShortToast(activity, activity.getResources().getString(R.string.place_validate_message));
				return false;
			}
		}
		if (ReaderZoneValue.ACTIVITY.getValue() == zoneType) {
			boolean isCheckedExist = false;
			for (int i = 0; i < checkedCount; i++) {
				if (items.get(i).getIsChecked())
					isCheckedExist = true;
			}
			if (!isCheckedExist && items != null && !items.isEmpty()) {
				Utility.showShortToast(activity, activity.getResources().getString(R.string.activity_validate_message));
				return false;
			}
		}

		if (ReaderZoneValue.EXPOSITION.getValue() == zoneType) {
			boolean isCheckedExist = false;
			for (int i = 0; i < checkedCount; i++) {
				if (items.get(i).getIsChecked())
					isCheckedExist = true;
			}
			if (!isCheckedExist && items != null && !items.isEmpty()) {
				Utility.showShortToast(activity, activity.getResources().getString(R.string.exposition_validate_message));
				return false;
			}
		}

		// zoneType is used as an index into the declared order of the ReaderZoneValue constants,
		// so each type's value must equal its position for the right case to run.
		switch (ReaderZoneValue.values()[zoneType]) {
		case ENTRY:
			dataManager.updateReaderSelection(items, zoneData.getZoneCode());
			break;
		case ZONE:
			dataManager.updateZoneSelection(items, ReaderZoneValue.ZONE.name());
			entryClickListener.onEntryDismissed();
			break;
		case VIS_ZONE:
			dataManager.updateZoneSelection(items, ReaderZoneValue.VIS_ZONE.name());
			entryClickListener.onEntryAdded();
			break;
		// No save call is made here for places; in this class, onCheckedChanged is where place
		// selections are written.
		case PLACE:
			entryClickListener.onEntryOpened();
			break;
		case ACTIVITY:
			dataManager.updateActivitySelection(items);
			entryClickListener.onEntryTapped();
			break;
		case EXPOSITION:
			// Expositions are saved without notifying the entry listener.
			dataManager.updateExpositionSelection(items);
            break;
		}

		return true;
	}
}
