/*
 * An Android screen for choosing which booking attributes fill the slots of a booking preview
 * (three, five or seven templates, with up to six numbered slots plus a locker slot), with every
 * choice saved to Prefs. After onCreate builds the shared collections, the presenter is asked to
 * refresh the view, and it calls back into the view methods here. Tapping a slot stores it in
 * selectedHolder and asks the presenter for the list of choices. Picking from rvBookingFields then
 * rewrites holderFieldMap, fieldEnabledMap and the slot's preference key. setupRecyclerView must
 * fill fieldTexts and fieldPrefKeys before showFieldsSelection or any slot click reads them.
 */
package com.renvanor.infoplay.activity;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Spinner;

import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.BookingFieldsAdapter;
import com.renvanor.infoplay.enums.BookingFields;
import com.renvanor.infoplay.enums.Numbers;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.enums.PreviewOption;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomTextView;
import com.renvanor.infoplay.widget.GridSpaceItemDecoration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class DynamicBookingConfigActivity extends BaseActivity implements
        DynamicBookingConfigView, View.OnClickListener, BookingFieldsAdapter.BookingFieldClickListener, AdapterView.OnItemSelectedListener
{

    //region View Bindings
    @BindView(R.id.llTemplate)
    LinearLayout llTemplate;
    @BindView(R.id.llImageHolder)
    LinearLayout llImageHolder;
    @BindView(R.id.llField3Holder)
    LinearLayout llField3Holder;
    @BindView(R.id.llField5Holder)
    LinearLayout llField5Holder;
    @BindView(R.id.rvBookingFields)
    RecyclerView rvBookingFields;
    @BindView(R.id.imgField1Cancel)
    ImageView imgField1Cancel;
    @BindView(R.id.imgField2Cancel)
    ImageView imgField2Cancel;
    @BindView(R.id.imgField3Cancel)
    ImageView imgField3Cancel;
    @BindView(R.id.imgField4Cancel)
    ImageView imgField4Cancel;
    @BindView(R.id.imgField5Cancel)
    ImageView imgField5Cancel;
    @BindView(R.id.imgField6Cancel)
    ImageView imgField6Cancel;
    @BindView(R.id.imgLockerCancel)
    ImageView imgLockerCancel;
    @BindView(R.id.rlBookingPreview)
    RelativeLayout rlBookingPreview;
    @BindView(R.id.rlField1Holder)
    RelativeLayout rlField1Holder;
    @BindView(R.id.rlField2Holder)
    RelativeLayout rlField2Holder;
    @BindView(R.id.rlField3Holder)
    RelativeLayout rlField3Holder;
    @BindView(R.id.rlField4Holder)
    RelativeLayout rlField4Holder;
    @BindView(R.id.rlLockerHolder)
    RelativeLayout rlLockerHolder;
    @BindView(R.id.rlField5Holder)
    RelativeLayout rlField5Holder;
    @BindView(R.id.rlField6Holder)
    RelativeLayout rlField6Holder;
    @BindView(R.id.txtField1)
    CustomTextView txtField1;
    @BindView(R.id.txtField2)
    CustomTextView txtField2;
    @BindView(R.id.txtField3)
    CustomTextView txtField3;
    @BindView(R.id.txtField4)
    CustomTextView txtField4;
    @BindView(R.id.txtField5)
    CustomTextView txtField5;
    @BindView(R.id.txtField6)
    CustomTextView txtField6;
    @BindView(R.id.txtLocker)
    CustomTextView txtLocker;
    @BindView(R.id.txtImage)
    CustomTextView txtImage;
    @BindView(R.id.txtSelectTemplate)
    CustomTextView txtSelectTemplate;
    @BindView(R.id.txt3FieldsSelection)
    CustomTextView txt3FieldsSelection;
    @BindView(R.id.txt5FieldsSelection)
    CustomTextView txt5FieldsSelection;
    @BindView(R.id.txt7FieldsSelection)
    CustomTextView txt7FieldsSelection;
    @BindView(R.id.txtSelectFieldHeader)
    CustomTextView txtSelectFieldHeader;
    @BindView(R.id.txtSwitchSelectedFieldHeader)
    CustomTextView txtSwitchSelectedFieldHeader;
    @BindView(R.id.txtHide)
    CustomTextView txtHide;
    @BindView(R.id.spinFont)
    Spinner spinFont;
    //endregion

    private DynamicBookingConfigPresenter presenter;
    /**
     * Parallel to fieldTexts and fieldPrefKeys: index i belongs to the slot whose holder tag is i
     * + 1.
     */
    public ArrayList<ImageView> fieldCancelIcons;
    private ArrayList<CustomTextView> fieldTexts;
    /**
     * Preference keys for slots one to six in slot order, so the key for a holder is
     * fieldPrefKeys.get(tag - 1); for example, tag 3 gives the pref_custom_field_3_id key.
     */
    public ArrayList<String> fieldPrefKeys;
    /**
     * Maps each slot holder visible in the current template to its assigned field; a cleared slot
     * maps to NONE. The locker holder is never a key.
     */
    private HashMap<View, BookingFields> holderFieldMap;
    /**
     * True for a field that is currently shown in a slot. loadFields offers only the fields mapped
     * to false, so a field can't be placed in two slots through the list.
     */
    private HashMap<BookingFields, Boolean> fieldEnabledMap;
    private BookingFieldsAdapter fieldsAdapter;
    /**
     * The same list object is handed to fieldsAdapter, so loadFields refills the adapter's data in
     * place.
     */
    private ArrayList<com.renvanor.infoplay.entities.BookingFields> bookingFieldList;
    /**
     * The slot the user is editing, or null when none is selected; onItemClick does nothing while
     * it is null.
     */
    private RelativeLayout selectedHolder;
    /**
     * The active PreviewOption value (three, five or seven template); it is set by
     * loadPreviewOption and by the template buttons.
     */
    private int fieldCount;
    private ImageView settingsIcon;
    private BookingFields selectedField;
    /**
     * Fallback sentinel: if reading the slot one key returns exactly this value, setupRecyclerView
     * treats the slots as still on defaults.
     */
    private int defaultValue = 100;
    /**
     * When true, the next loadFields builds the locker choices instead of slot fields, then resets
     * it to false.
     */
    private boolean lockerMode = false;
    /**
     * In updateEnabledFields this caps which enum positions count as shown in the three and five
     * templates.
     */
    private boolean useDefaultFields = false;

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        // Reapplies the app's chosen locale after the system configuration changes.
        super.onConfigurationChanged(newConfig);
        Utility.applyLocale(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Theme and crash handler are installed before super.onCreate and setContentView, so the
        // inflated layout uses the theme.
        Utility.applyTheme(this);
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_booking_config);
        // Must follow setContentView so the @BindView fields resolve against the inflated layout.
        ButterKnife.bind(this);

        // Every collection and the adapter exist before presenter.refreshView, because the view
        // callbacks it triggers read them.
        bookingFieldList = new ArrayList<>();
        holderFieldMap = new HashMap<>();
        fieldEnabledMap = new HashMap<>();
        fieldCancelIcons = new ArrayList<>();
        fieldTexts = new ArrayList<>();
        fieldPrefKeys = new ArrayList<>();
        fieldsAdapter = new BookingFieldsAdapter(this, bookingFieldList);
        presenter = new DynamicBookingConfigPresenter(this);
        presenter.refreshView();

    }

    /**
     * Appends the six slot labels, cancel icons and preference keys in slot order; each list's
     * index must line up with the holder tags set in setupHolders.
     */
    private void initFieldViews()
    {
        fieldTexts.add(txtField1);
        fieldTexts.add(txtField2);
        fieldTexts.add(txtField3);
        fieldTexts.add(txtField4);
        fieldTexts.add(txtField5);
        fieldTexts.add(txtField6);
        fieldCancelIcons.add(imgField1Cancel);
        fieldCancelIcons.add(imgField2Cancel);
        fieldCancelIcons.add(imgField3Cancel);
        fieldCancelIcons.add(imgField4Cancel);
        fieldCancelIcons.add(imgField5Cancel);
        fieldCancelIcons.add(imgField6Cancel);
        fieldPrefKeys.add(getResources().getString(R.string.pref_custom_field_1_id));
        fieldPrefKeys.add(getResources().getString(R.string.pref_custom_field_2_id));
        fieldPrefKeys.add(getResources().getString(R.string.pref_custom_field_3_id));
        fieldPrefKeys.add(getResources().getString(R.string.pref_custom_field_4_id));
        fieldPrefKeys.add(getResources().getString(R.string.pref_custom_field_5_id));
        fieldPrefKeys.add(getResources().getString(R.string.pref_custom_field_6_id));
    }

    //region Interface Methods
    @Override
    public void onBackPressed()
    {
        // The result is set before finishing, so the caller always receives RESULT_OK, also via
        // the toolbar's up arrow.
        setResult(RESULT_OK, new Intent());
        finish();
        super.onBackPressed();
    }

    private void openSettings(View v)
    {
        startActivity(new Intent(this, SettingsActivity.class));
    }

    /**
     * Builds a grid of the given column count for the choice list; the spacing decoration gets the
     * same span count so its gaps match the columns.
     */
    private void setupRecycler(int spanCount)
    {
        GridLayoutManager manager = new GridLayoutManager(this, spanCount);

        GridSpaceItemDecoration gid = new GridSpaceItemDecoration(
                (int) getResources().getDimension(R.dimen.template_horizontal_spacing),
                (int) getResources().getDimension(R.dimen.template_vertical_spacing), true,
                manager.getSpanCount());
        rvBookingFields.addItemDecoration(gid);
        rvBookingFields.setLayoutManager(manager);
        fieldsAdapter.setOnItemClickListener(this);
        rvBookingFields.setAdapter(fieldsAdapter);
        fieldsAdapter.notifyDataSetChanged();
    }

    //region Preference Setup
    private void saveDefaultFields()
    {
        useDefaultFields = true;
        Prefs.putInt(fieldPrefKeys.get(0), BookingFields.CUSTOMER_NAME.getCode()); //Customer Name Default Value
        Prefs.putInt(fieldPrefKeys.get(1), BookingFields.TIME.getCode()); //Booking Time Default Value
        Prefs.putInt(fieldPrefKeys.get(2), BookingFields.ACTIVITY_CODE.getCode()); //Activity Default Value
        Prefs.putInt(fieldPrefKeys.get(3), BookingFields.BOOKING_DESC.getCode()); //Booking Desc Default Value
        Prefs.putInt(fieldPrefKeys.get(4), BookingFields.INFRA_CODE.getCode()); //Booking Infra Default Value
        Prefs.putInt(fieldPrefKeys.get(5), BookingFields.PLACE_CODE.getCode()); //Booking Place Default Value
        Prefs.putInt(getResources().getString(R.string.pref_locker_field), BookingFields.LOCKER_CODE.getCode()); //Locker Default Value
        Prefs.putBoolean(getResources().getString(R.string.pref_use_dynamic_fields), false);
        // Prefs are written first, so the presenter sync and showFieldsSelection read the new
        // defaults.
        presenter.syncOptionState();
        showFieldsSelection();
    }

    /**
     * Only acts while a slot is selected: that holder's border goes back to gray, and all slot
     * labels plus the locker label lose the highlight colour.
     */
    private void clearSelection()
    {
        if (selectedHolder != null)
        {
            selectedHolder.setBackgroundResource(R.drawable.rounded_gray_corners);
            for (CustomTextView cv : fieldTexts)
                presenter.setFieldTextColor(cv, false);
            presenter.setFieldTextColor(txtLocker, false);
            selectedHolder = null;
        }
    }
    //endregion

    //region Field Holders
    //Load selected fields from preferences
    private void loadFieldMapping()
    {
        holderFieldMap.clear();
        holderFieldMap.put(rlField1Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_1_id), BookingFields.CUSTOMER_NAME.getCode())));
        holderFieldMap.put(rlField2Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_2_id), BookingFields.TIME.getCode())));
        holderFieldMap.put(rlField3Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_3_id), BookingFields.ACTIVITY_CODE.getCode())));

        if (fieldCount == PreviewOption.THREE_FIELDS.getValue())
        {
            //Do Nothing
        }
        else if (fieldCount == PreviewOption.FIVE_FIELDS.getValue())
        {
            holderFieldMap.put(rlField4Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_4_id), BookingFields.BOOKING_DESC.getCode())));

        }
        else
        {
            holderFieldMap.put(rlField4Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_4_id), BookingFields.BOOKING_DESC.getCode())));
            holderFieldMap.put(rlField5Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_5_id), BookingFields.INFRA_CODE.getCode())));
            holderFieldMap.put(rlField6Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_6_id), BookingFields.PLACE_CODE.getCode())));
        }
    }

    private void showFieldList()
    {
        rvBookingFields.setVisibility(View.VISIBLE);
        txtSwitchSelectedFieldHeader.setVisibility(View.VISIBLE);
    }

    /**
     * Marks each BookingFields constant, in declaration order, as shown or not. A field counts
     * only if it is not NONE and some slot maps to it. With useDefaultFields on, the five template
     * disables constants at position 6 or later and the three template those at position 5 or
     * later, even when assigned. For example, in the three template the sixth declared constant
     * (index 5) stays false and so remains offered in the list.
     */
    private void updateEnabledFields()
    {
        fieldEnabledMap.clear();
        Collection<BookingFields> values = holderFieldMap.values();
        int index = 0;
        for (BookingFields field : BookingFields.values())
        {
            // loadPreviewOption is read on every pass; in portrait it also rewrites the stored
            // template to seven, and it updates fieldCount.
            if (loadPreviewOption() == PreviewOption.SEVEN_FIELDS.getValue())
            {
                if (field != BookingFields.NONE && values.contains(field))
                    fieldEnabledMap.put(field, true);
                else
                    fieldEnabledMap.put(field, false);
            }
            else if (loadPreviewOption() == PreviewOption.FIVE_FIELDS.getValue())
            {
                if (field != BookingFields.NONE && values.contains(field))
                {
                    if (useDefaultFields && index > 5)
                        fieldEnabledMap.put(field, false);
                    else
                        fieldEnabledMap.put(field, true);
                }
                else
                    fieldEnabledMap.put(field, false);

            }
            else
            {
                if (field != BookingFields.NONE && values.contains(field))
                {
                    if (useDefaultFields && index > 4)
                        fieldEnabledMap.put(field, false);
                    else
                        fieldEnabledMap.put(field, true);
                }
                else
                    fieldEnabledMap.put(field, false);
            }
            index++;
        }
    }
    //endregion


    private void applyTextAppearance(int style)
    {
        for (CustomTextView cv : fieldTexts)
            TextViewCompat.setTextAppearance(cv, style);
        TextViewCompat.setTextAppearance(txtImage, style);
        TextViewCompat.setTextAppearance(txtLocker, style);
    }

    /**
     * Gives every holder a numeric tag in every template, since refreshFields, removeFieldHolder
     * and onItemClick unbox the tag, and a missing tag would fail there. Tags 1–6 select the
     * slot's pref key (tag − 1), and tag 8 marks the locker. Only the slots the template shows are
     * put into holderFieldMap, and then the enabled map is rebuilt from it.
     */
    private void setupHolders()
    {
        rlField1Holder.setTag(Numbers.ONE.getValue());
        holderFieldMap.put(rlField1Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_1_id), BookingFields.CUSTOMER_NAME.getCode())));
        rlField2Holder.setTag(Numbers.TWO.getValue());
        holderFieldMap.put(rlField2Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_2_id), BookingFields.TIME.getCode())));
        rlField3Holder.setTag(Numbers.THREE.getValue());
        holderFieldMap.put(rlField3Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_3_id), BookingFields.ACTIVITY_CODE.getCode())));

        if (fieldCount == PreviewOption.THREE_FIELDS.getValue())
        {
            rlField4Holder.setTag(Numbers.FOUR.getValue());
            rlField5Holder.setTag(Numbers.FIVE.getValue());
            rlField6Holder.setTag(Numbers.SIX.getValue());
        }
        else if (fieldCount == PreviewOption.FIVE_FIELDS.getValue())
        {
            rlField4Holder.setTag(Numbers.FOUR.getValue());
            holderFieldMap.put(rlField4Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_4_id), BookingFields.BOOKING_DESC.getCode())));
            rlField5Holder.setTag(Numbers.FIVE.getValue());
            rlField6Holder.setTag(Numbers.SIX.getValue());

        }
        else
        {
            rlField4Holder.setTag(Numbers.FOUR.getValue());
            holderFieldMap.put(rlField4Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_4_id), BookingFields.BOOKING_DESC.getCode())));
            rlField5Holder.setTag(Numbers.FIVE.getValue());
            holderFieldMap.put(rlField5Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_5_id), BookingFields.INFRA_CODE.getCode())));
            rlField6Holder.setTag(Numbers.SIX.getValue());
            holderFieldMap.put(rlField6Holder, BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_6_id), BookingFields.PLACE_CODE.getCode())));

        }
        rlLockerHolder.setTag(Numbers.EIGHT.getValue());

        updateEnabledFields();

    }
    //endregion

    private int countSelectedFields()
    {
        int selectedCount = 0;
        for (BookingFields field : fieldEnabledMap.keySet())
        {
            if (fieldEnabledMap.get(field))
                selectedCount++;
        }
        if (fieldCount != PreviewOption.THREE_FIELDS.getValue() && getLockerField().getCode() != BookingFields.NONE.getCode())
            selectedCount++;
        return selectedCount;
    }

    /**
     * Despite its name, getFieldCount returns the stored orientation: portrait gets a two-column
     * list, any other value three.
     */
    private int getSpanCount()
    {

        return !(getFieldCount() == Orientation.Portrait.getValue()) ? Numbers.THREE.getValue() : Numbers.TWO.getValue();
    }

    private void hideFieldList()
    {
        rvBookingFields.setVisibility(View.GONE);
        txtSwitchSelectedFieldHeader.setVisibility(View.GONE);
    }

    /**
     * Reloads the mapping and enabled state from Prefs, hides the choice list, then marks the
     * active template button green and fills each visible slot with its field's text. Each slot
     * label is looked up by its parent view, so every txtFieldN must be a direct child of the
     * holder used as its map key. A slot mapped to NONE hides its cancel icon.
     */
    @Override
    public void showFieldsSelection()
    {
        clearSelection();
        loadFieldMapping();
        updateEnabledFields();
        hideFieldList();
        if (fieldCount == PreviewOption.SEVEN_FIELDS.getValue())
        {
            txt3FieldsSelection.setBackgroundResource(R.drawable.rounded_gray_corners);
            txt5FieldsSelection.setBackgroundResource(R.drawable.rounded_gray_corners);
            txt7FieldsSelection.setBackgroundResource(R.drawable.rounded_green_corners);
            presenter.setFieldTextColor(txt3FieldsSelection, false);
            presenter.setFieldTextColor(txt5FieldsSelection, false);
            presenter.setFieldTextColor(txt7FieldsSelection, true);
            rlField1Holder.setVisibility(View.VISIBLE);
            rlField2Holder.setVisibility(View.VISIBLE);
            llField5Holder.setVisibility(View.VISIBLE);
            rlLockerHolder.setVisibility(View.VISIBLE);
            rlField4Holder.setVisibility(View.VISIBLE);
            // Seven template: all six slots plus the locker.
            for (int i = 0; i < fieldTexts.size(); i++)
            {
                if (i != 6)
                {
                    fieldTexts.get(i).setText(holderFieldMap.get(fieldTexts.get(i).getParent()).getText());
                    presenter.setFieldTextColor(fieldTexts.get(i), false);
                    fieldCancelIcons.get(i).setVisibility(holderFieldMap.get(fieldTexts.get(i).getParent()) == BookingFields.NONE ? View.INVISIBLE : View.VISIBLE);
                }
            }
            txtLocker.setText(getLockerField().getText());
            presenter.setFieldTextColor(txtLocker, false);
            imgLockerCancel.setVisibility(getLockerField() != BookingFields.NONE ? View.VISIBLE : View.INVISIBLE);
        }
        else if (fieldCount == PreviewOption.FIVE_FIELDS.getValue())
        {
            txt3FieldsSelection.setBackgroundResource(R.drawable.rounded_gray_corners);
            txt5FieldsSelection.setBackgroundResource(R.drawable.rounded_green_corners);
            txt7FieldsSelection.setBackgroundResource(R.drawable.rounded_gray_corners);
            presenter.setFieldTextColor(txt3FieldsSelection, false);
            presenter.setFieldTextColor(txt5FieldsSelection, true);
            presenter.setFieldTextColor(txt7FieldsSelection, false);
            rlField1Holder.setVisibility(View.VISIBLE);
            rlField2Holder.setVisibility(View.VISIBLE);
            rlLockerHolder.setVisibility(View.VISIBLE);
            rlField4Holder.setVisibility(View.VISIBLE);
            llField5Holder.setVisibility(View.GONE);
            // Five template: the loop skips index 4, so only slots 1–4 are filled; llField5Holder
            // is hidden, and the locker stays visible.
            for (int i = 0; i < Numbers.FIVE.getValue(); i++)
            {
                if (i != 4 && i != 5 && i != 6)
                {
                    fieldTexts.get(i).setText(holderFieldMap.get(fieldTexts.get(i).getParent()).getText());
                    presenter.setFieldTextColor(fieldTexts.get(i), false);
                    fieldCancelIcons.get(i).setVisibility(holderFieldMap.get(fieldTexts.get(i).getParent()) == BookingFields.NONE ? View.INVISIBLE : View.VISIBLE);
                }
            }
            txtLocker.setText(getLockerField().getText());
            presenter.setFieldTextColor(txtLocker, false);
            imgLockerCancel.setVisibility(getLockerField() != BookingFields.NONE ? View.VISIBLE : View.INVISIBLE);
        }
        else
        {
            txt3FieldsSelection.setBackgroundResource(R.drawable.rounded_green_corners);
            txt5FieldsSelection.setBackgroundResource(R.drawable.rounded_gray_corners);
            txt7FieldsSelection.setBackgroundResource(R.drawable.rounded_gray_corners);
            rlField4Holder.setVisibility(View.GONE);
            rlField2Holder.setVisibility(View.VISIBLE);
            llField5Holder.setVisibility(View.GONE);
            rlLockerHolder.setVisibility(View.GONE);
            presenter.setFieldTextColor(txt3FieldsSelection, true);
            presenter.setFieldTextColor(txt5FieldsSelection, false);
            presenter.setFieldTextColor(txt7FieldsSelection, false);
            // Three template: only slots 1–3; slot 4 and the locker are hidden, since
            // loadFieldMapping left them out of the map.
            for (int i = 0; i < Numbers.THREE.getValue(); i++)
            {
                fieldTexts.get(i).setText(holderFieldMap.get(fieldTexts.get(i).getParent()).getText());
                presenter.setFieldTextColor(fieldTexts.get(i), false);
                fieldCancelIcons.get(i).setVisibility(holderFieldMap.get(fieldTexts.get(i).getParent()) == BookingFields.NONE ? View.INVISIBLE : View.VISIBLE);
            }
        }
    }

    @Override
    public void setupViews()
    {
        // The toolbar's save icon goes to onClick (img_ok → saveDefaultFields), and its settings
        // icon opens SettingsActivity.
        Toolbar toolbar = findViewById(R.id.custom_toolbar);
        CustomTextView txtTitle = toolbar.findViewById(R.id.txt_header_name);
        ImageView imgSave = toolbar.findViewById(R.id.img_ok);
        imgSave.setVisibility(View.VISIBLE);
        settingsIcon = toolbar.findViewById(R.id.img_settings);
        settingsIcon.setOnClickListener(this::openSettings);
        imgSave.setOnClickListener(this);
        txtTitle.setText(getResources().getString(R.string.setup_shift_list));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.arrow_backward);
        // Tints the back arrow blue before installing it as the up indicator.
        upArrow.setColorFilter(getResources().getColor(R.color.blue_regular), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        toolbar.getChildAt(0).clearFocus();
        // The toolbar's navigation button uses onBackPressed, so it returns the same RESULT_OK as
        // the system back.
        toolbar.setNavigationOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                onBackPressed();
            }
        });
    }

    @Override
    public View getBookingView()
    {
        // The selected slot holder; null when no slot is selected.
        return selectedHolder;
    }

    @Override
    public int getFieldCount()
    {
        // Reads the preview orientation preference, falling back to Landscape on tablets and
        // Portrait otherwise; callers compare the result with Orientation values, not with a field
        // count.
        return Prefs.getIntOrDefault(getResources().getString(R.string.pref_preview_orientation), (Utility.isTablet() ? Orientation.Landscape : Orientation.Portrait).getValue());
    }

    /**
     * A numbered slot is set to NONE in memory and in Prefs, and its old field becomes selectable
     * again. The pref key comes from selectedHolder's tag, so onClick must set selectedHolder to
     * this holder first. The locker only has its own preference cleared. Both paths end by
     * highlighting the holder.
     */
    @Override
    public void removeFieldHolder(RelativeLayout holder)
    {
        if ((Integer) holder.getTag() != Numbers.EIGHT.getValue())
        {
            fieldEnabledMap.put(holderFieldMap.get(holder), false);
            holderFieldMap.put(holder, BookingFields.NONE);
            Prefs.putInt(fieldPrefKeys.get((Integer) selectedHolder.getTag() - 1), BookingFields.NONE.getCode());
            refreshFields(holder);
        }
        else
        {
            Prefs.putInt(getResources().getString(R.string.pref_locker_field), BookingFields.NONE.getCode());
            refreshFields(holder);
        }

    }

    @Override
    public void onItemClick(View itemView, int position)
    {
        if (selectedHolder == null)
            return;
        // The locker (tag 8) is stored under its own key instead of a slot key.
        if ((Integer) selectedHolder.getTag() != Numbers.EIGHT.getValue())
        {
            // Releases the slot's previous field: it is marked not shown, and the boolean
            // preference keyed by its alt text is set false. The new field then gets true in both
            // places.
            fieldEnabledMap.put(holderFieldMap.get(selectedHolder), false);
            Prefs.putBoolean(holderFieldMap.get(selectedHolder).getAltText(), false);
            holderFieldMap.put(selectedHolder, BookingFields.fromCode(bookingFieldList.get(position).getId()));
            fieldEnabledMap.put(BookingFields.fromCode(bookingFieldList.get(position).getId()), true);
            Prefs.putBoolean(BookingFields.fromCode(bookingFieldList.get(position).getId()).getAltText(), true);
            // Saves the chosen field id under the slot's key; for example, holder tag 4 writes to
            // fieldPrefKeys index 3.
            Prefs.putInt(fieldPrefKeys.get((Integer) selectedHolder.getTag() - 1), bookingFieldList.get(position).getId());
            // Depends on the holder layout: child 0 is the label and child 1 the cancel icon,
            // which becomes visible now that the slot has a field.
            CustomTextView txt = (CustomTextView) selectedHolder.getChildAt(0);
            selectedHolder.getChildAt(1).setVisibility(View.VISIBLE);
            presenter.setFieldTextColor(txt, false);
            if (txt != null)
                txt.setText(BookingFields.textForCode(bookingFieldList.get(position).getId()));
        }
        else
        {
            Prefs.putInt(getResources().getString(R.string.pref_locker_field), bookingFieldList.get(position).getId());
            txtLocker.setText(bookingFieldList.get(position).getName());
            imgLockerCancel.setVisibility(View.VISIBLE);
            lockerMode = true;
        }
        // Whichever holder was edited, the selection highlight is cleared and the choice list
        // hidden after the choice is stored.
        clearSelection();
        presenter.restoreState();
        hideFieldList();
    }

    //Setup Initial config and preview orientation
    @Override
    public void setupRecyclerView()
    {
        fieldCount = loadPreviewOption();
        if (getFieldCount() == Orientation.Portrait.getValue())
        {
            llTemplate.setVisibility(View.GONE);
            txtSelectTemplate.setVisibility(View.GONE);
        }
        else
        {
            llTemplate.setVisibility(View.VISIBLE);
            txtSelectTemplate.setVisibility(View.VISIBLE);
        }

        txt3FieldsSelection.setOnClickListener(this);
        txt5FieldsSelection.setOnClickListener(this);
        txt7FieldsSelection.setOnClickListener(this);
        // True when the slot one preference reads back as the sentinel 100, meaning it has not
        // been saved yet.
        useDefaultFields = Prefs.getIntOrDefault(getResources().getString(R.string.pref_custom_field_1_id), defaultValue) == defaultValue;

        initFieldViews();
        setupHolders();
        rlField1Holder.setOnClickListener(this);
        rlField2Holder.setOnClickListener(this);
        rlField3Holder.setOnClickListener(this);
        rlField4Holder.setOnClickListener(this);
        rlField5Holder.setOnClickListener(this);
        rlField6Holder.setOnClickListener(this);
        rlLockerHolder.setOnClickListener(this);
        imgField1Cancel.setOnClickListener(this);
        imgField2Cancel.setOnClickListener(this);
        imgField3Cancel.setOnClickListener(this);
        imgField4Cancel.setOnClickListener(this);
        imgField5Cancel.setOnClickListener(this);
        imgField6Cancel.setOnClickListener(this);
        imgLockerCancel.setOnClickListener(this);
        txtHide.setOnClickListener(this);

        List<String> spinnerStrings = Arrays.asList(AppController.getContext().getResources().getStringArray(R.array.font_sizes));
        ArrayAdapter<String> spinnerArrayAdapter = new ArrayAdapter<>(this, R.layout.spinner_item_layout, spinnerStrings);
        spinnerArrayAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        spinFont.setAdapter(spinnerArrayAdapter);
        spinFont.setOnItemSelectedListener(this);
        // Restores the saved spinner index; the stored size is applied through onItemSelected,
        // which also writes the index back.
        spinFont.setSelection(Prefs.getInt(getResources().getString(R.string.pref_label_style)));
        setupRecycler(getSpanCount());
    }

    /**
     * fieldHolder is cast to CustomTextView, so callers must pass the slot's label, not its
     * RelativeLayout holder.
     */
    @Override
    public void resetFieldView(View fieldHolder, ImageView imgCancel)
    {
        ((CustomTextView) fieldHolder).setText(getResources().getString(R.string.field_hint));
        imgCancel.setVisibility(View.INVISIBLE);
    }
    //endregion


    //Update the field list shown by the adapter
    @Override
    public void updateTemplate()
    {
        // Hands the shared bookingFieldList back to the adapter after loadFields has rebuilt it.
        fieldsAdapter.setItems(bookingFieldList);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.img_ok:
                saveDefaultFields();
                break;

            // Each template button stores its option and updates fieldCount before
            // saveDefaultFields, because that method's redraw branches on fieldCount.
            case R.id.txt3FieldsSelection:
                fieldCount = PreviewOption.THREE_FIELDS.getValue();
                Prefs.putInt(getResources().getString(R.string.pref_preview_option), PreviewOption.THREE_FIELDS.getValue());
                saveDefaultFields();
                break;
            case R.id.txt5FieldsSelection:
                fieldCount = PreviewOption.FIVE_FIELDS.getValue();
                Prefs.putInt(getResources().getString(R.string.pref_preview_option), PreviewOption.FIVE_FIELDS.getValue());
                saveDefaultFields();
                break;
            case R.id.txt7FieldsSelection:
                fieldCount = PreviewOption.SEVEN_FIELDS.getValue();
                Prefs.putInt(getResources().getString(R.string.pref_preview_option), PreviewOption.SEVEN_FIELDS.getValue());
                saveDefaultFields();
                break;

            // Selecting a slot records the holder and its current field, then asks the presenter
            // for choices; lockerMode false makes loadFields list slot fields.
            case R.id.rlField1Holder:
            case R.id.rlField2Holder:
            case R.id.rlField3Holder:
            case R.id.rlField4Holder:
            case R.id.rlField5Holder:
            case R.id.rlField6Holder:
                lockerMode = false;
                selectedHolder = (RelativeLayout) v;
                selectedField = holderFieldMap.get(v);
                presenter.updateFields();
                break;

            case R.id.rlLockerHolder:
                lockerMode = true;
                selectedHolder = (RelativeLayout) v;
                selectedField = getLockerField();
                presenter.updateFields();
                break;

            case R.id.imgField1Cancel:
            case R.id.imgField2Cancel:
            case R.id.imgField3Cancel:
            case R.id.imgField4Cancel:
            case R.id.imgField5Cancel:
            case R.id.imgField6Cancel:
                // At least two fields must stay shown: when countSelectedFields is exactly 2,
                // removal is refused with a toast and nothing changes.
                lockerMode = false;
                
                if (countSelectedFields() == 2)
                {
                    Utility.showShortToast(this, getResources().getString(R.string.field_restriction));
                    return;
                }
                
                // The cancel icon's parent is the slot holder; setting it as selectedHolder is
                // what lets removeFieldHolder find the right pref key.
                selectedHolder = (RelativeLayout) v.getParent();
                selectedField = holderFieldMap.get(v.getParent());
                presenter.onCancelClicked((ImageView) v);
                break;

            case R.id.imgLockerCancel:
                lockerMode = true;

                if (countSelectedFields() == 2)
                {
                    Utility.showShortToast(this, getResources().getString(R.string.field_restriction));
                    return;
                }
                
                selectedHolder = (RelativeLayout) v.getParent();
                selectedField = getLockerField();
                presenter.onCancelClicked((ImageView) v);
                break;
            case R.id.txtHide:
                // Flips the stored dynamic-fields option, then the presenter syncs the screen to
                // the new value.
                if (isFieldsEnabled())
                    Prefs.putBoolean(getResources().getString(R.string.pref_use_dynamic_fields), false);
                else
                    Prefs.putBoolean(getResources().getString(R.string.pref_use_dynamic_fields), true);
                presenter.syncOptionState();
                break;

        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // settingsIcon is assigned in setupViews, which must have run before this point; its
        // visibility follows the pref_show_settings option on each resume.
        if (Prefs.getBooleanByResId(R.string.pref_show_settings))
            settingsIcon.setVisibility(View.VISIBLE);
        else
            settingsIcon.setVisibility(View.GONE);
    }

    /**
     * Shows the choice list and highlights only the tapped holder. Tag 8 turns the locker green
     * and every mapped slot gray. Any other tag turns green the mapped slot whose tag matches, and
     * all others gray. Only holders in holderFieldMap are restyled, so slots hidden by the
     * template are left alone.
     */
    @Override
    public void refreshFields(View viewClicked)
    {
        presenter.restoreState();
        showFieldList();
        int selectedFieldCount = (int) viewClicked.getTag();
        if (selectedFieldCount == Numbers.EIGHT.getValue())
        {
            rlLockerHolder.setBackgroundResource(R.drawable.rounded_green_corners);
            presenter.setFieldTextColor(txtLocker, true);
            for (View view : holderFieldMap.keySet())
            {
                view.setBackgroundResource(R.drawable.rounded_gray_corners);
                CustomTextView cv = (CustomTextView) ((RelativeLayout) view).getChildAt(0);
                if (cv != null)
                    presenter.setFieldTextColor(cv, false);
            }
        }
        else
        {
            for (View view : holderFieldMap.keySet())
            {
                if ((int) view.getTag() == selectedFieldCount)
                {
                    view.setBackgroundResource(R.drawable.rounded_green_corners);
                    CustomTextView cv = (CustomTextView) ((RelativeLayout) view).getChildAt(0);
                    if (cv != null)
                        presenter.setFieldTextColor(cv, true);
                }
                else
                {
                    view.setBackgroundResource(R.drawable.rounded_gray_corners);
                    CustomTextView cv = (CustomTextView) ((RelativeLayout) view).getChildAt(0);
                    if (cv != null)
                        presenter.setFieldTextColor(cv, false);
                }
            }
            rlLockerHolder.setBackgroundResource(R.drawable.rounded_gray_corners);
            presenter.setFieldTextColor(txtLocker, false);
        }
    }

    @Override
    public void setFieldsEnabled(boolean enabled)
    {
        // The label text is chosen from the passed flag; both cases also close the choice list and
        // drop any slot selection.
        if (enabled)
            txtHide.setText(getResources().getString(R.string.enable));
        else
            txtHide.setText(getResources().getString(R.string.disable));
        hideFieldList();
        clearSelection();
    }

    @Override
    public void setFieldCount(int value)
    {
        // Any value other than Portrait requests landscape.
        if (value == Orientation.Portrait.getValue())
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    /**
     * Rebuilds the adapter's list. For a slot it offers every field not shown elsewhere, except
     * NONE, the customer image and both locker fields; for the locker it offers only the locker
     * options.
     */
    @Override
    public void loadFields()
    {
        bookingFieldList.clear();

        if (!lockerMode)
        {
            for (BookingFields field : fieldEnabledMap.keySet())
            {
                if (field != BookingFields.NONE && !fieldEnabledMap.get(field) && field != BookingFields.CUSTOMER_IMAGE && field != BookingFields.LOCKER_CODE && field != BookingFields.LOCKER_DESC)
                {
                    // The third argument comes from the boolean preference keyed by the field's
                    // alt text, defaulting to true here but to false for the locker options below.
                    bookingFieldList.add(new com.renvanor.infoplay.entities.BookingFields(field.getCode(), field.getText(), Prefs.getBoolean(field.getAltText(), true)));
                }
            }
        }
        else
        {
            // The locker offers the other option: LOCKER_DESC when it holds LOCKER_CODE,
            // LOCKER_CODE when it holds LOCKER_DESC, and both when it holds NONE or anything else.
            if (getLockerField().getCode() == BookingFields.LOCKER_CODE.getCode())
            {
                bookingFieldList.add(new com.renvanor.infoplay.entities.BookingFields(BookingFields.LOCKER_DESC.getCode(), BookingFields.LOCKER_DESC.getText(), Prefs.getBoolean(BookingFields.LOCKER_DESC.getAltText(), false)));
            }
            else if (getLockerField().getCode() == BookingFields.LOCKER_DESC.getCode())
            {
                bookingFieldList.add(new com.renvanor.infoplay.entities.BookingFields(BookingFields.LOCKER_CODE.getCode(), BookingFields.LOCKER_CODE.getText(), Prefs.getBoolean(BookingFields.LOCKER_CODE.getAltText(), false)));
            }
            else
            {
                bookingFieldList.add(new com.renvanor.infoplay.entities.BookingFields(BookingFields.LOCKER_CODE.getCode(), BookingFields.LOCKER_CODE.getText(), Prefs.getBoolean(BookingFields.LOCKER_CODE.getAltText(), false)));
                bookingFieldList.add(new com.renvanor.infoplay.entities.BookingFields(BookingFields.LOCKER_DESC.getCode(), BookingFields.LOCKER_DESC.getText(), Prefs.getBoolean(BookingFields.LOCKER_DESC.getAltText(), false)));
            }
            lockerMode = false;
        }
        // Keys come from a HashMap in no fixed order, so the list is sorted by name, ignoring
        // case, for a stable display.
        Collections.sort(bookingFieldList, new Comparator<com.renvanor.infoplay.entities.BookingFields>()
        {
            @Override
            public int compare(com.renvanor.infoplay.entities.BookingFields o1, com.renvanor.infoplay.entities.BookingFields o2)
            {
                return o1.getName().compareToIgnoreCase(o2.getName());
            }
        });
    }
    //endregion

    public int loadPreviewOption()
    {
        if (getFieldCount() == Orientation.Portrait.getValue())
        {
            Prefs.putInt(getResources().getString(R.string.pref_preview_option), PreviewOption.SEVEN_FIELDS.getValue());
            fieldCount = Prefs.getIntOrDefault(getResources().getString(R.string.pref_preview_option), PreviewOption.SEVEN_FIELDS.getValue());
        }
        else
        {
            fieldCount = Prefs.getIntOrDefault(getResources().getString(R.string.pref_preview_option), PreviewOption.SEVEN_FIELDS.getValue());
        }
        return fieldCount;

    }

    @Override
    public boolean isFieldsEnabled()
    {
        // The dynamic-fields option counts as off until it is stored.
        return Prefs.getBoolean(getResources().getString(R.string.pref_use_dynamic_fields), false);
    }

    public BookingFields getLockerField()
    {
        // Reads the locker preference, falling back to LOCKER_CODE.
        return BookingFields.fromCode(Prefs.getIntOrDefault(getResources().getString(R.string.pref_locker_field), BookingFields.LOCKER_CODE.getCode()));

    }

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l)
    {
        // Spinner position 0 means Large, 1 Medium, any other position Small; the index itself is
        // what gets stored.
        if (i == 0)
            applyTextAppearance(android.R.style.TextAppearance_Large);
        else if (i == 1)
            applyTextAppearance(android.R.style.TextAppearance_Medium);
        else
            applyTextAppearance(android.R.style.TextAppearance_Small);
        Prefs.putInt(getResources().getString(R.string.pref_label_style), i);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView)
    {

    }
}
