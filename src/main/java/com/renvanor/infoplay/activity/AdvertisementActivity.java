/*
 * Shows one advertisement image full screen and closes itself after a delay. A Handler posts
 * finish() once the "duration" extra has passed, and onDestroy removes that post so it never fires
 * after the activity is gone.
 */
package com.renvanor.infoplay.activity;

import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.EventLogManager;

import java.io.File;

/**
 * Shows one advertisement image, the local file in the "image_path" extra, full screen, and
 * finishes after the "duration" extra in milliseconds. The Dashboard then resumes its rotation.
 */
public class AdvertisementActivity extends BaseActivity {

    /**
     * Created with the activity on the main thread, so the posted finish() also runs there.
     */
    private final Handler handler = new Handler();
    private final Runnable finishRunnable = new Runnable() {
        @Override
        public void run() {
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen hides the status bar, and keep-screen-on stops the display from sleeping
        // while the ad shows.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_advertisement);
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());

        String path = getIntent().getStringExtra("image_path");
        ImageView imageView = (ImageView) findViewById(R.id.img_advertisement);
        // A null or empty path leaves the image view empty, but the timer below still closes the
        // activity.
        if (path != null && !path.isEmpty()) {
            Glide.with(this).load(new File(path)).into(imageView);
        }
        // A missing duration extra gives 0, so the activity finishes as soon as the posted
        // runnable runs.
        handler.postDelayed(finishRunnable, getIntent().getLongExtra("duration", 0));
    }

    @Override
    protected void onDestroy() {
        // Leaving early, for example with back, would otherwise leave finish() queued for a
        // destroyed activity.
        handler.removeCallbacks(finishRunnable);
        super.onDestroy();
    }
}
