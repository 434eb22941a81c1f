/*
 * Modal dialog that lists four colour themes with the stored one pre-checked. On OK it writes the
 * first checked theme's value to Prefs and notifies a listener. onCreateDialog reads the title and
 * position arguments, builds the list from ThemeOptions values and wires both buttons. The
 * listener receives the position given to newInstance, not the chosen theme, and Cancel closes
 * without storing anything.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.adapter.ThemeAdapter;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.DialogValue;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

public class ThemeDialogFragment extends DialogFragment {

  private String title;
  private CustomTextView titleView;
  private CustomButton okButton, cancelButton;
  private ListView themeList;
  private Activity activity;
  private ArrayList<TitleData> themes;
  private ThemeAdapter adapter;
  private int position;
  private ThemeSelectionListener selectionListener;

  /**
   * The DialogValue is stored as its int value under "pos" and passed back unchanged to the
   * listener after OK.
   */
  public static ThemeDialogFragment newInstance(String context, DialogValue position) {
    ThemeDialogFragment fragment = new ThemeDialogFragment();
    Bundle args = new Bundle();
    args.putString("title", context);
    args.putInt("pos", position.getValue());
    fragment.setArguments(args);
    return fragment;
  }

  @Override
  public void onAttach(Context context) {
    super.onAttach(context);
    // The host must be a SettingsActivity; any other host fails this cast with a
    // ClassCastException.
    activity = (SettingsActivity) context;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    title = getArguments().getString("title");
    position = getArguments().getInt("pos");
    Dialog dialog = new Dialog(activity);
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setContentView(R.layout.alert_with_list_view);
    // Back presses and outside touches do not close the dialog, so it closes only through the two
    // buttons.
    setCancelable(false);

    titleView = (CustomTextView) dialog.findViewById(R.id.txt_title_dialog);
    themeList = (ListView) dialog.findViewById(R.id.theme_list);
    okButton = (CustomButton) dialog.findViewById(R.id.btn_ok);
    cancelButton = (CustomButton) dialog.findViewById(R.id.btn_reset);

    themes = new ArrayList<>();

    // Regal Blue Light is preselected when no theme has been stored. valueOf throws
    // IllegalArgumentException if no constant has the given name.
    int selectedTheme = Prefs.getIntOrDefault(getResources().getString(R.string.theme_position), ThemeOptions.valueOf("Theme_Regal_Blue_Light").getValue());
    // The id holds the theme value as text so that the OK handler can parse it back with
    // Integer.parseInt.
    TitleData theme1 = new TitleData(String.valueOf(ThemeOptions.valueOf("Theme_Regal_Blue_Dark").getValue()), getResources().getString(R.string.theme_regal_blue_dark), selectedTheme == ThemeOptions.valueOf("Theme_Regal_Blue_Dark").getValue() );
    TitleData theme2 = new TitleData(String.valueOf(ThemeOptions.valueOf("Theme_Regal_Blue_Light").getValue()), getResources().getString(R.string.theme_regal_blue_light), selectedTheme == ThemeOptions.valueOf("Theme_Regal_Blue_Light").getValue());
    TitleData theme3 = new TitleData(String.valueOf(ThemeOptions.valueOf("Theme_Martinique_Light").getValue()), getResources().getString(R.string.theme_martinique_light), selectedTheme == ThemeOptions.valueOf("Theme_Martinique_Light").getValue());
    TitleData theme4 = new TitleData(String.valueOf(ThemeOptions.valueOf("Theme_Teal_Light").getValue()), getResources().getString(R.string.theme_teal_light), selectedTheme == ThemeOptions.valueOf("Theme_Teal_Light").getValue());

    // Sets the display order: light blue, Martinique, teal, then dark blue.
    themes.add(theme2);
    themes.add(theme3);
    themes.add(theme4);
    themes.add(theme1);

    adapter = new ThemeAdapter(activity , themes);

    titleView.setText(title);
    themeList.setAdapter(adapter);

    okButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // Reads the isChecked flags on the same TitleData objects handed to the adapter. The first
        // checked item wins, and if none is checked nothing is stored, but the listener is still
        // called.
        for(int i = 0 ;i < themes.size(); i++){
          if(themes.get(i).getIsChecked()){
            Prefs.putInt(getResources().getString(R.string.theme_position), Integer.parseInt((themes.get(i).getId())));
            EventLogManager.getInstance().logEvent(6, "Theme : "+themes.get(i).getTitle());
            break;
          }
        }
        if(selectionListener != null){
          selectionListener.onThemeSelected(position);
        }
        dismiss();
      }
    });

    cancelButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        dismiss();
      }
    });
    return dialog;
  }

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    return super.onCreateView(inflater, container, savedInstanceState);
  }

  public void setThemeSelectionListener(ThemeSelectionListener listener){
    this.selectionListener = listener;
  }

  /**
   * Implemented by the caller and set through setThemeSelectionListener. It is called only after
   * OK, once any storing has been done.
   */
  public interface ThemeSelectionListener{
    public void onThemeSelected(int position);
  }
}
