/*
 * Shows a modal dialog for choosing the profile picture source as one of three radio rows: visitor
 * picture, article picture or a custom picture from the device. Choosing a row opens the system
 * image chooser, and onActivityResult decodes the picked image and shows an 80x80 preview. Confirm
 * writes or deletes InfoPlay/profile.jpg in external storage, stores the checked row's
 * ProfileValue under the profile_key preference, logs an event and notifies the static listener.
 * Reset, or a picked image that fails the height check, rebuilds the rows with the visitor row
 * checked and marks the stored picture for deletion.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.fragment.app.DialogFragment;

import com.renvanor.infoplay.R;
import com.renvanor.infoplay.adapter.RadioDialogAdapter;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.enums.ProfileValue;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

public class ProfileDialogFragment extends DialogFragment implements RadioDialogAdapter.RadioClickListener {
    /**
     * Set in onAttach; onCreateDialog and the click handlers use it for resources, decoding and
     * toasts, so the fragment must be attached before the dialog is built.
     */
    private Activity activity;
    private CustomButton confirmButton;
    private CustomButton cancelButton;
    private static ProfileClickListener listener;
    private ListView listView;
    private RadioDialogAdapter optionsAdapter;
    /**
     * Always three rows in the order visitor, article, custom, because confirm maps a row index
     * straight to ProfileValue.values()[index].
     */
    private ArrayList<TitleData> options;
    private final int requestCode = 1;

    private ImageView avatarView;
    private RelativeLayout customPictureLayout;
    private RelativeLayout resetLayout;
    /**
     * Null until an image is accepted; confirm writes the file only when this is non-null, at full
     * decoded size rather than the 80x80 preview.
     */
    private Bitmap pickedBitmap;
    /**
     * True after reset or a rejected pick; confirm then deletes profile.jpg.
     */
    private boolean isDefaultPicture;

    public ProfileDialogFragment() {
    }

    /**
     * The listener is static, so every instance shares whichever value the last call passed in.
     */
    public static ProfileDialogFragment newInstance(ProfileClickListener eventListener) {
        listener = eventListener;
        ProfileDialogFragment fragment = new ProfileDialogFragment();
        return fragment;
    }

    /**
     * Retry path used when decoding in onActivityResult throws: it decodes again with the last
     * argument set to true, and it changes the preview and flags only when the height check
     * passes, so a failure leaves the earlier state.
     */
    private void setPickedImage(Intent data) {
        try {
            Bitmap picked = Utility.decodeSampledBitmap(activity, data.getData(), 250, true);
            boolean isOk = Utility.checkImageHeight(activity, picked, 250);
            if (isOk) {
                pickedBitmap = picked;
                // Only the preview is scaled; the full picture is kept for saving
                Bitmap scaledBitmap = Bitmap.createScaledBitmap(pickedBitmap, 80, 80, false);
                avatarView.setImageBitmap(scaledBitmap);
                customPictureLayout.setVisibility(View.VISIBLE);
                isDefaultPicture = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onItemSelected(int position) {
        // Opens a chooser for any image content; the result comes back to onActivityResult with
        // request code 1.
        Intent intent = new Intent();
        intent.setType("image/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(Intent.createChooser(intent, getResources().getString(R.string.select_picture)), requestCode);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled chooser returns null data or a null Uri and is ignored, so the current
        // preview and rows stay as they were.
        if (requestCode == 1 && data != null && data.getData() != null) {
            try {
                pickedBitmap = Utility.decodeSampledBitmap(activity, data.getData(), 250, false);
                boolean isOk = Utility.checkImageHeight(activity, pickedBitmap, 250);
                if (isOk) {
                    Bitmap scaledBitmap = Bitmap.createScaledBitmap(pickedBitmap, 80, 80, false);
                    avatarView.setImageBitmap(scaledBitmap);
                    customPictureLayout.setVisibility(View.VISIBLE);
                    isDefaultPicture = false;
                } else {
                    customPictureLayout.setVisibility(View.GONE);
                    isDefaultPicture = true;
                    options.clear();
                    options.add(new TitleData("", activity.getResources().getString(R.string.visitor_picture), true));
                    options.add(new TitleData("", activity.getResources().getString(R.string.article_picture), false));
                    options.add(new TitleData("", activity.getResources().getString(R.string.custom_picture), false));
                    optionsAdapter.notifyDataSetChanged();
                }
            } catch (Exception e) {
                // Any exception from decoding or the check falls back to a second decode attempt
                // in setPickedImage.
                setPickedImage(data);
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Stored because onCreateDialog runs after attachment and builds the Dialog and list
        // adapter from this reference.
        this.activity = activity;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstance) {
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_avatar);
        // With cancelling turned off, the back key and outside touches do not close the dialog, so
        // only the buttons dismiss it.
        setCancelable(false);

        listView = (ListView) dialog.findViewById(R.id.lv_list);
        options = new ArrayList<>();
        // The stored value defaults to 0 when unset; a row is pre-checked only if its ProfileValue
        // equals that value.
        int value = Prefs.getIntOrDefault(getResources().getString(R.string.profile_key), 0);
        options.add(new TitleData("", activity.getResources().getString(R.string.visitor_picture), value == ProfileValue.VISITOR.getValue()));
        options.add(new TitleData("", activity.getResources().getString(R.string.article_picture), value == ProfileValue.ARTICLE_PICTURE.getValue()));
        options.add(new TitleData("", activity.getResources().getString(R.string.custom_picture), value == ProfileValue.CUSTOM_PICTURE.getValue()));

        optionsAdapter = new RadioDialogAdapter(activity, options, this);
        listView.setAdapter(optionsAdapter);

        avatarView = dialog.findViewById(R.id.img_avatar);

        resetLayout = dialog.findViewById(R.id.layout_reset);

        customPictureLayout = dialog.findViewById(R.id.layout_custom_picture);
        customPictureLayout = dialog.findViewById(R.id.layout_custom_picture);

        // A previously saved custom picture is loaded at full size and scaled to the 80x80
        // preview; decodeFile can return null for an unreadable file, and then the preview is left
        // unchanged.
        File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "profile.jpg");
        if (file.exists()) {
            Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, 80, 80, false);
                avatarView.setImageBitmap(bitmap);
            }
        } else {
            customPictureLayout.setVisibility(View.GONE);
        }

        // This decides the custom preview's visibility after the file check above, so it is shown
        // only when the saved preference is CUSTOM_PICTURE, even if profile.jpg exists.
        int value2 = Prefs.getIntOrDefault(activity.getResources().getString(R.string.profile_key), 0);
        if (value2 == ProfileValue.CUSTOM_PICTURE.getValue()) {
            customPictureLayout.setVisibility(View.VISIBLE);
        } else {
            customPictureLayout.setVisibility(View.GONE);
        }

        resetLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                customPictureLayout.setVisibility(View.GONE);
                // Nothing is deleted yet; the flag only tells confirm to remove profile.jpg, and
                // cancel leaves the file and preference untouched.
                isDefaultPicture = true;
                options.clear();
                options.add(new TitleData("", activity.getResources().getString(R.string.visitor_picture), true));
                options.add(new TitleData("", activity.getResources().getString(R.string.article_picture), false));
                options.add(new TitleData("", activity.getResources().getString(R.string.custom_picture), false));
                optionsAdapter.notifyDataSetChanged();
            }
        });

        confirmButton = (CustomButton) dialog.findViewById(R.id.btn_ok);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    File filee = new File(Environment.getExternalStorageDirectory().toString()
                            + File.separator + "InfoPlay");
                    // The InfoPlay folder is created first so the FileOutputStream below can open
                    // profile.jpg inside it.
                    filee.mkdirs();

                    if (pickedBitmap != null) {
                        File mediaFile = new File(filee, "profile.jpg");
                        FileOutputStream fos = new FileOutputStream(mediaFile);
                        try {
                            // JPEG at quality 100; the finally block closes the stream even if
                            // compress or flush throws.
                            pickedBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                            fos.flush();
                        } finally {
                            fos.close();
                        }
                    }

                    File file2 = new File(filee, "temp.jpg");
                    if (file2.exists()) {
                        file2.delete();
                    }

                    // Runs after the write above, so picking an image and then pressing reset
                    // writes profile.jpg and deletes it straight away.
                    if (isDefaultPicture) {
                        file2 = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "profile.jpg");
                        if (file2.exists()) {
                            file2.delete();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A storage error stops the confirm only when the custom row (index 2) is
                    // checked; for the other rows the preference is still saved.
                    if (options.get(2).getIsChecked()) {
                        Utility.showShortToast(activity, getResources().getString(R.string.something_went_wrong));
                        return;
                    }
                }

                for (int i = 0; i < options.size(); i++) {
                    if (options.get(i).getIsChecked()) {
                        // Example: if only the third row is checked, i is 2 and the value is
                        // CUSTOM_PICTURE; the outer break stops at the first checked row.
                        ProfileValue profile = ProfileValue.values()[i];
                        switch (profile) {
                            case VISITOR:
                                Prefs.putInt(getResources().getString(R.string.profile_key), ProfileValue.VISITOR.getValue());
                                EventLogManager.getInstance().logEvent(6, "Profile Picture : " + ProfileValue.VISITOR);
                                break;
                            case ARTICLE_PICTURE:
                                Prefs.putInt(getResources().getString(R.string.profile_key), ProfileValue.ARTICLE_PICTURE.getValue());
                                EventLogManager.getInstance().logEvent(6, "Profile Picture : " + ProfileValue.ARTICLE_PICTURE);
                                break;
                            // The preference is written after the file check. When profile.jpg is
                            // missing, nothing is stored, the listener is not called and the
                            // dialog stays open.
                            case CUSTOM_PICTURE:
                                File file = new File(Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "profile.jpg");
                                if (!file.exists()) {
                                    Utility.showShortToast(activity, getResources().getString(R.string.no_custom_picture_to_show));
                                    return;
                                }
                                Prefs.putInt(getResources().getString(R.string.profile_key), ProfileValue.CUSTOM_PICTURE.getValue());
                                EventLogManager.getInstance().logEvent(6, "Profile Picture : " + ProfileValue.CUSTOM_PICTURE);
                                break;
                        }
                        break;
                    }
                }

                // Reached only when no early return ran; the listener hears of the change before
                // the dialog closes.
                if (listener != null) {
                    listener.onProfileChanged();
                }
                dismiss();
            }
        });

        cancelButton = (CustomButton) dialog.findViewById(R.id.btn_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Defers to the superclass, so the visible content is the layout set on the Dialog in
        // onCreateDialog.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Implemented by the host that passed it to newInstance; its callback runs once per successful
     * confirm.
     */
    public interface ProfileClickListener {
        void onProfileChanged();
    }
}
