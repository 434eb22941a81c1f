/*
 * Stand-in for darsh's multipleimageselect AlbumSelectActivity, which no registry serves: a small
 * image picker. It lists the device's images (MediaStore), newest first, lets the user tick up to
 * the "limit" extra of them, and returns the chosen ones as an ArrayList<Image> under "images".
 * The "orientation" extra follows the app's setting: 2 is portrait, any other value landscape.
 */
package com.darsh.multipleimageselect.activities;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.darsh.multipleimageselect.models.Image;

import java.util.ArrayList;

public class AlbumSelectActivity extends Activity {

    private final ArrayList<Image> images = new ArrayList<>();
    private ListView listView;
    private int limit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        limit = intent.getIntExtra("limit", Integer.MAX_VALUE);
        setRequestedOrientation(intent.getIntExtra("orientation", 1) == 2
                ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        loadImages();

        // Lists every image by display name in one flat list, unlike the library, which first
        // shows a grid of albums and then the chosen album's images.
        ArrayList<String> names = new ArrayList<>();
        for (Image image : images) {
            names.add(image.name);
        }
        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (listView.isItemChecked(position) && listView.getCheckedItemCount() > limit) {
                listView.setItemChecked(position, false);
                Toast.makeText(this, "At most " + limit + " images", Toast.LENGTH_SHORT).show();
            }
        });

        Button done = new Button(this);
        done.setText(android.R.string.ok);
        done.setOnClickListener(v -> returnSelection());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));
        root.addView(done, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    private void loadImages() {
        String[] projection = {MediaStore.Images.Media.DISPLAY_NAME, MediaStore.Images.Media.DATA};
        try (Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                projection, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC")) {
            while (cursor != null && cursor.moveToNext()) {
                images.add(new Image(cursor.getString(0), cursor.getString(1)));
            }
        }
    }

    private void returnSelection() {
        ArrayList<Image> chosen = new ArrayList<>();
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < images.size(); i++) {
            if (checked.get(i)) {
                chosen.add(images.get(i));
            }
        }
        setResult(RESULT_OK, new Intent().putParcelableArrayListExtra("images", chosen));
        finish();
    }
}
