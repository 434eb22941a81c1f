/*
 * Shows an app-update screen. Tapping the button slides the button down and fades in an overlay.
 * One second later, the code cancels the update notification and starts DownloadFileFromURL2 with
 * the APK URL that UpdateReceiver saved in Prefs. The task writes the file to an UpdateManagerApp
 * folder on external storage and publishes percentages, which update the round bar, the percent
 * label and its color. On success it opens the package installer and closes the screen; on failure
 * it hides the overlay and puts the button back. The activity's progress field is written by the
 * task's callbacks.
 */
package com.renvanor.infoplay.ota;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.utility.Utility;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class UpdateDialogActivity extends Activity {
    private TextView percentText,updateButton;
    private DeterminateRoundBar progressBar;

    private int progress = 0;
    private RelativeLayout overlayLayout;

    @Override
    public void onCreate(Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_dialog);
        updateButton=findViewById(R.id.updateButton);
        progressBar=findViewById(R.id.roundProgressBar);
        percentText=findViewById(R.id.percentText);
        overlayLayout=findViewById(R.id.overlay);
        // The overlay stays hidden until the update button is tapped.
        overlayLayout.setVisibility(View.GONE);

        updateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                        overlayLayout.setVisibility(View.VISIBLE);
                        slideButton();
                        fadeInOverlay();
                        Runnable mPendingRunnable = new Runnable() {
                            @Override
                            public void run() {

                                    new UpdateNotification(UpdateDialogActivity.this).cancelNotification();
                                    // The URL is read from Prefs when the runnable fires. With the
                                    // empty default, new URL("") throws MalformedURLException,
                                    // which doInBackground catches and reports as a failure.
                                    // THREAD_POOL_EXECUTOR keeps the download from waiting behind
                                    // other AsyncTasks on the default serial executor.
                                    new DownloadFileFromURL2().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Prefs.getStringOrDefault(UpdateReceiver.updatedApkUrlKey, ""));

                            }
                        };
                        // The Handler is created in the click callback on the main thread, so the
                        // runnable runs there. Its 1000 ms delay is later than the button slide
                        // ends (300 ms offset plus 500 ms).
                        new Handler().postDelayed(mPendingRunnable,1000);

            }
        });

    }

    @Override
    public void onBackPressed() {
        dismiss();
    }

    private void dismiss(){
        finish();
    }

    private void slideButton(){

        // Moves the button 150 px down over 500 ms after a 300 ms delay. setFillAfter keeps it
        // there until onPostExecute clears the animation after a failure.
        TranslateAnimation anim = new TranslateAnimation(0, 0,  0, 150 );
        anim.setStartOffset(300);
        anim. setDuration(500);
        anim. setFillAfter( true );
        updateButton.startAnimation(anim);
    }

    private void fadeInOverlay(){

        Animation fadeInanim = new AlphaAnimation(0.0f, 1.0f);
        fadeInanim.setInterpolator(new DecelerateInterpolator());
        fadeInanim.setDuration(2000);
        fadeInanim.setFillAfter( true );

        TranslateAnimation slideAnim = new TranslateAnimation(0, 0,  -100, 100 );
        slideAnim. setDuration(500);
        slideAnim.setFillAfter( true );

        // AnimationSet(false) lets each child keep its own interpolator: the fade decelerates over
        // 2 s, while the slide from -100 to 100 px lasts 500 ms. The 300 ms start offset applies
        // to the whole set.
        AnimationSet aSet = new AnimationSet(false);
        aSet.addAnimation(fadeInanim);
        aSet.addAnimation(slideAnim);
        aSet.setStartOffset(300);
        aSet.setFillAfter( true );

        // setAnimation only attaches the set; it starts when the overlay, just made visible, is
        // next drawn.
        overlayLayout.setAnimation(aSet);
    }


    /**
     * Takes the URL as its input and publishes progress as strings. It returns null on success and
     * an error text on failure, and onPostExecute depends on that reversed meaning.
     */
    public class DownloadFileFromURL2 extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream inputStream = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only to read the content length; the file itself is read
                // through a separate stream from FirebasePerfUrlConnection.openStream.
                URLConnection connection = (URLConnection) FirebasePerfUrlConnection.instrument(url.openConnection());
                connection.connect();
                // getContentLength returns -1 when the server sends no length; in that case no
                // progress is published and the bar stays where it is.
                int lenghtOfFile = connection.getContentLength();

                // download the file
                inputStream = new BufferedInputStream(FirebasePerfUrlConnection.openStream(url), 8192);

                // The result of mkdir is not checked; if the folder does not exist, the
                // FileOutputStream below throws and the catch block reports a failure.
                File folder = new File(Environment.getExternalStorageDirectory() + "/UpdateManagerApp");
                if (!folder.isDirectory()) {
                    folder.mkdir();
                }

                // Save the path as a string value
                String extStorageDirectory = folder.getAbsolutePath();
                // The file name comes from the app_name resource, so each download overwrites the
                // previous file. installApk is later given a path built the same way, and the two
                // must stay in sync.
                output = new FileOutputStream(extStorageDirectory + "/" + getResources().getString(R.string.app_name) + ".apk");

                byte data[] = new byte[1024];

                long total = 0;

                // Example: with a length of 2,000,000 and 500,000 bytes read, the code publishes
                // 500000 * 100 / 2000000 = "25". The total is a long because total * 100 would
                // overflow an int once more than about 21.4 MB has been read.
                while ((count = inputStream.read(data)) != -1) {
                    total += count;
                    if (lenghtOfFile > 0) {
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    }
                    output.write(data, 0, count);
                }
                // flushing output
                output.flush();
                // closing streams
                output.close();
                inputStream.close();

            } catch (Exception e) {
                Utility.log(Log.ERROR,e.getMessage());
                // The non-null return value tells onPostExecute that the download failed.
                return e.toString();
            } finally {
                // These closes run again after a successful close; under the Closeable contract,
                // closing an already closed stream has no effect.
                try { if (output != null) output.close(); } catch (Exception ignored) { }
                try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) { }
            }

            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {

            // Runs on the UI thread and parses the published string back into the activity's
            // progress field.
            UpdateDialogActivity.this.progress = Integer.parseInt(progress[0]);
            percentText.setText(UpdateDialogActivity.this.progress+"%");
            progressBar.setProgress(UpdateDialogActivity.this.progress);

            updatePercentColor(UpdateDialogActivity.this.progress);
        }


        private void updatePercentColor(int progress){
            // At exactly 25 the text switches to the second color, while the bar, at 25 * 360 /
            // 100 = 90 degrees, still shows only the first quarter.
            if(progress<25) {
                percentText.setTextColor(Color.parseColor("#2ecc71"));
            }else if (progress<50){
                percentText.setTextColor(Color.parseColor("#c0392b"));
            }else if (progress<75){
                percentText.setTextColor(Color.parseColor("#3498db"));
            }else{
                percentText.setTextColor(Color.parseColor("#f1c40f"));
            }
        }

        private void installApk(String filePath){
            Intent intent = new Intent(Intent.ACTION_VIEW);
            // Passes the saved APK as a file: URI with the package-archive MIME type so the system
            // installer handles it. FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            intent.setDataAndType(Uri.fromFile(new File(filePath)),
                    "application/vnd.android.package-archive");

            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        }

        @Override
        protected void onPostExecute(String file_url) {

            // Resets the activity's progress field to 0 whether the download succeeded or failed.
            progress = 0;

            // On failure, clearing both animations hides the overlay and returns the button from
            // its filled-after position, so the user can tap it again.
            if (file_url != null) {
                overlayLayout.clearAnimation();
                overlayLayout.setVisibility(View.GONE);
                updateButton.clearAnimation();
                return;
            }

            // Success: opens the installer for the file just written, then closes this screen.
            installApk(Environment.getExternalStorageDirectory().toString() + "/UpdateManagerApp/" + getResources().getString(R.string.app_name) + ".apk");
            dismiss();
        }
    }
}
