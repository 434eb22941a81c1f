/*
 * Lets the user choose one of four app languages in a radio list and stores the choice in Prefs
 * under the language key. onAttach records the stored language, and onCreateDialog builds the
 * options with the current one preselected. The OK handler writes the new code, sets
 * Global.languageChanged by comparing it with the recorded value, logs the change and calls the
 * static listener. Cancel closes the dialog without touching Prefs.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.RadioDialogAdapter;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.LangValue;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

import java.util.ArrayList;

import javax.annotation.Nullable;

public class LanguageDialogFragment extends DialogFragment {
    private Activity activity;
    /**
     * Both static fields are shared by all instances: newInstance overwrites the listener, and
     * each attach overwrites the recorded language.
     */
    private static LangListener listener;
    private static String initialLanguage;
    private CustomTextView titleView;
    private ListView listView;
    private CustomButton okButton;
    private CustomButton cancelButton;
    private String title;
    private ArrayList<TitleData> options;
    private RadioDialogAdapter adapter;

    public static LanguageDialogFragment newInstance(String title, LangListener lis) {
        listener = lis;
        LanguageDialogFragment fragment = new LanguageDialogFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
        // Captured before any choice is made, so OK can tell whether the language actually
        // changed. Defaults to the English code when nothing is stored.
        initialLanguage = Prefs.getStringOrDefault(activity.getResources().getString(R.string.language),
                activity.getResources().getString(R.string.english));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        title = getArguments().getString("title");
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_radio_dialog);
        // Disables back-press and outside-touch dismissal, so the dialog closes only through OK or
        // Cancel.
        setCancelable(false);
        titleView = (CustomTextView) dialog.findViewById(R.id.header_title);
        listView = (ListView) dialog.findViewById(R.id.audio_guide_dialog_list);
        okButton = (CustomButton) dialog.findViewById(R.id.ok_button);
        cancelButton = (CustomButton) dialog.findViewById(R.id.cancel_button);
        titleView.setText(title);
        options = new ArrayList<>();

        // Each option is preselected when the stored code equals that option's code ignoring case.
        // If the stored value matches none of the four, no row starts checked.
        String pref_lang = Prefs.getStringOrDefault(getResources().getString(R.string.language),
                getResources().getString(R.string.english));
        TitleData itemEn = new TitleData("", activity.getResources().getString(R.string.language_english),
                getResources().getString(R.string.english).equalsIgnoreCase(pref_lang));
        TitleData itemNl = new TitleData("", activity.getResources().getString(R.string.language_dutch),
                getResources().getString(R.string.dutch).equalsIgnoreCase(pref_lang));
        TitleData itemFr = new TitleData("", activity.getResources().getString(R.string.language_french),
                getResources().getString(R.string.french).equalsIgnoreCase(pref_lang));
        TitleData itemDe = new TitleData("", activity.getResources().getString(R.string.language_german),
                getResources().getString(R.string.german).equalsIgnoreCase(pref_lang));

        // The order English, Dutch, French, German matters, because the OK handler turns a row's
        // position into a LangValue by index.
        options.add(itemEn);
        options.add(itemNl);
        options.add(itemFr);
        options.add(itemDe);

        adapter = new RadioDialogAdapter(activity, options);
        listView.setAdapter(adapter);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getIsChecked()) {
                        // Position i maps to the i-th declared LangValue constant. The order of
                        // options above must therefore match the declaration order of LangValue
                        // for the chosen language's code to be saved.
                        LangValue lang = LangValue.values()[i];
                        switch (lang) {
                            case EN:
                                Prefs.putString(getResources().getString(R.string.language),
                                        getResources().getString(R.string.english));
                                break;
                            case FR:
                                Prefs.putString(getResources().getString(R.string.language),
                                        getResources().getString(R.string.french));
                                break;
                            case NL:
                                Prefs.putString(getResources().getString(R.string.language),
                                        getResources().getString(R.string.dutch));
                                break;
                            case DE:
                                Prefs.putString(getResources().getString(R.string.language),
                                        getResources().getString(R.string.german));
                                break;
                        }
                        // Stops at the first checked row. If no row is checked, the stored
                        // language stays unchanged.
                        break;
                    }
                }
                String currentLanguage = Prefs.getStringOrDefault(activity.getResources().getString(R.string.language),
                        activity.getResources().getString(R.string.english));
                // True only when the saved code differs from the one recorded in onAttach,
                // ignoring case. Switching from English to German sets it, while choosing English
                // again or checking nothing leaves it false.
                Global.languageChanged = (!initialLanguage.equalsIgnoreCase(currentLanguage));
                // Logs the code now in Prefs, whether or not it changed.
                EventLogManager.getInstance().logEvent(6, "Language Changed : " +
                        Prefs.getString(getResources().getString(R.string.language)));
                // The listener is called after every OK, even when the language stayed the same;
                // Global.languageChanged tells the two cases apart.
                if (listener != null) {
                    listener.onLanguageChanged();
                }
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

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Returns only what DialogFragment gives by default, so the visible content comes from the
        // Dialog built in onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    public interface LangListener {
        void onLanguageChanged();
    }
}
