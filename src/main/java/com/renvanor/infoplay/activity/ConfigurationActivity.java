/*
 * Lets the user set up the app's connection settings: a service URL, an id, a password, and a
 * socket IP and port. The fields can be typed, filled from a live ZBar QR scan in a camera
 * preview, or filled from a QR code returned by a still-image activity; each QR payload is
 * decrypted and parsed as JSON. A ConfigurationPresenter validates the form and calls back into
 * this view. submitConfiguration sends a Retrofit version request, and on success
 * showServiceVersion writes the values to Prefs. The save button stores the socket settings, tests
 * a TCP connection off the main thread and then restarts the app at the splash screen. While
 * started, the activity binds to RemoteManagementService to show its server status, and it shares
 * camera, scan and retry flags across callbacks.
 */
package com.renvanor.infoplay.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.hardware.Camera.AutoFocusCallback;
import android.hardware.Camera.PreviewCallback;
import android.hardware.Camera.Size;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.google.gson.Gson;
import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.QrData;
import com.renvanor.infoplay.entities.ServiceContext;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.fragment.CustomDialogFragment;
import com.renvanor.infoplay.fragment.CustomDialogFragment.DialogClickListener;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.remote.management.RemoteManagementService;
import com.renvanor.infoplay.request.ConfigurationRequest;
import com.renvanor.infoplay.response.ConfigurationResponse;
import com.renvanor.infoplay.utility.AESQR;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CameraPreview;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomEditText;
import com.renvanor.infoplay.widget.CustomTextView;

import java.io.IOException;
import java.net.Socket;
import java.util.List;

import net.sourceforge.zbar.Config;
import net.sourceforge.zbar.Image;
import net.sourceforge.zbar.ImageScanner;
import net.sourceforge.zbar.Symbol;
import net.sourceforge.zbar.SymbolSet;

import pub.devrel.easypermissions.AfterPermissionGranted;
import pub.devrel.easypermissions.AppSettingsDialog;
import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.EasyPermissions.PermissionCallbacks;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * <p>
 * Handles the configuration of connection parameters and scan mode for QR
 * </p>
 * <p>
 * Dependencies: {@link CustomButton}, {@link CustomTextView},
 * {@link CustomEditText}, {@link ApiClient}
 * </p>
 */

public class ConfigurationActivity extends BaseActivity implements OnClickListener, OnTouchListener, DialogClickListener, ConfigurationView, PermissionCallbacks {

    /**
     * Created in onCreate before setupViews. It runs the form checks and response handling and
     * reports back through this class's show* and on* methods.
     */
    private ConfigurationPresenter presenter;
    private Utility utility;

    /**
     * Cached copies of the form values. The getters below overwrite them from the fields,
     * setupViews and onConfigurationSaved reload them from Prefs, and onRetryClicked resubmits
     * them as they stand.
     */
    private String socketPort;
    private String socketIp;
    private String webShopUrl;
    private String webShopId;
    private String password;

    private ApiInterface apiInterface;
    private ProgressDialog progressDialog = null;
    private boolean isUrlEmpty;
    /**
     * True from the moment the preview starts until a code is decoded or the camera is released;
     * the autofocus loop stops when it turns false.
     */
    private boolean isScanning;
    /**
     * Set only through setScanMode. The camera menu item reads it to choose between starting a
     * scan and releasing the camera.
     */
    private boolean isScanMode;
    /**
     * Decides whether the retry dialog resubmits in onRetryClicked, and is also passed to that
     * dialog. Error paths that are worth retrying set it true; input errors and success set it
     * false.
     */
    private boolean isConfigurationValid = false;
    @BindView(R.id.rootLayout)
    RelativeLayout rootLayout;
    @BindView(R.id.tvRCXVersion)
    CustomTextView tvRCXVersion;
    @BindView(R.id.edtUrl)
    CustomEditText edtUrl;
    @BindView(R.id.edtWebshopId)
    CustomEditText edtWebshopId;
    @BindView(R.id.edtSocketIp)
    CustomEditText edtSocketIp;
    @BindView(R.id.edtSocketPort)
    CustomEditText edtSocketPort;
    @BindView(R.id.edtPassword)
    CustomEditText edtPassword;
    @BindView(R.id.txtServerUrl)
    CustomTextView txtServerUrl;
    @BindView(R.id.frameLayoutCamera)
    FrameLayout frameLayoutCamera;
    @BindView(R.id.imgServerStatus)
    ImageView imgServerStatus;
    private CameraPreview cameraPreview;
    /**
     * Built anew for each scan session in startCameraScan; previewCallback reads it for every
     * frame.
     */
    private ImageScanner scanner;
    private Camera camera;
    private MenuItem scanMenuItem;
    /**
     * Created when a camera is opened; autoFocusCallback posts the next focus attempt to it.
     */
    private Handler focusHandler;

    private ImageView settingsButton;

    private RemoteManagementService remoteService;
    private boolean isServiceBound = false;
    /**
     * Sent with the StillImageActivity request and checked in onActivityResult to recognise its
     * reply.
     */
    int requestCodeQr = 101;

    /**
     * Starts the service as a started service, so it keeps running after this activity unbinds in
     * onStop.
     */
    private void startRemoteService() {
        Intent serviceIntent = new Intent(this, RemoteManagementService.class);
        startService(serviceIntent);
    }

    /**
     * Shows the toolbar settings button only once the is_config_ready preference is true. It is
     * called from onResume, after setupToolbar has assigned settingsButton.
     */
    private void updateSettingsButtonVisibility() {
        if (Prefs.getBooleanByResId(R.string.is_config_ready)) {
            settingsButton.setVisibility(View.VISIBLE);
        } else {
            settingsButton.setVisibility(View.GONE);
        }
    }

    static {
        // Runs once, when the class is loaded and before any instance exists, so the native
        // library is already present when a scan begins. The next line lets AppCompat load vector
        // drawables from resources.
        System.loadLibrary("iconv");
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Appends a red asterisk to a field's current hint. For a hint "URL" the result is "URL*",
     * with the colour span covering index 3 to 4.
     */
    private void markHintRequired(CustomEditText editText) {
        SpannableStringBuilder ssb = new SpannableStringBuilder();

        ssb.append(editText.getHint());
        int start = ssb.length();
        ssb.append("*");
        int end = ssb.length();

        // With EXCLUSIVE_EXCLUSIVE the red span does not spread to text inserted right before or
        // after the asterisk.
        ssb.setSpan(new ForegroundColorSpan(0xFFFF0000), start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); //Change "*" to red

        editText.setHint(ssb);
    }

    /**
     * Decrypts a scanned payload with AESQR, parses the JSON into QrData and fills the URL, id and
     * password fields. Any exception lands in the catch, including a decryption failure, malformed
     * JSON, or a null field whose trim() throws, and it shows the same scan-error toast as blank
     * values do.
     */
    private void handleQrData(String encryptedData) {
        try {
            AESQR aes = new AESQR();
            String jsonString = aes.decrypt(encryptedData.trim()); // Decrypted JSON
            Gson gson = new Gson();
            // Parse JSON into QrData object
            QrData qrData = gson.fromJson(jsonString, QrData.class);
            // All three values must be non-blank after trimming. An id of "  " fails this check
            // and shows the toast, and no field is changed.
            if (!qrData.getWebShopId().trim().isEmpty() && !qrData.getWebShopPassword().trim().isEmpty() && !qrData.getWebShopUrl().trim().isEmpty()) {

            edtUrl.setText(qrData.getWebShopUrl().trim());
            edtWebshopId.setText(qrData.getWebShopId().trim());
            edtPassword.setText(qrData.getWebShopPassword().trim());

            // Marked valid before validation, so if the submit that follows fails with a service
            // or connection error, the retry dialog can resubmit.
            isConfigurationValid = true;
            presenter.validateForm();

        } else {
                Utility.showLongToast(this, getResources().getString(R.string.error_qr_scan));

            }

        } catch (Exception e) {
        e.printStackTrace();
            Utility.showLongToast(this, getResources().getString(R.string.error_qr_scan));
        }
    }


    /**
     * Tints a mutated copy of the camera icon semi-transparent white while scanning. Without
     * mutate() the tint would reach every other user of the same drawable resource.
     */
    private void dimMenuIcon() {
        if (scanMenuItem != null) {
            Drawable myDrawable = getResources().getDrawable(R.drawable.ic_camera_scan);
            myDrawable.mutate().setColorFilter(Color.parseColor("#66FFFFFF"), PorterDuff.Mode.SRC_IN);
            scanMenuItem.setIcon(myDrawable);
        }
    }

    /**
     * Restores the camera icon to opaque white. releaseCamera calls it when scanning ends.
     */
    private void brightenMenuIcon() {
        if (scanMenuItem != null) {
            Drawable myDrawable = getResources().getDrawable(R.drawable.ic_camera_scan);
            myDrawable.mutate().setColorFilter(Color.parseColor("#FFFFFF"), PorterDuff.Mode.SRC_IN);
            scanMenuItem.setIcon(myDrawable);
        }
    }

    /**
     * Opens the camera and starts QR decoding on the thread of the current Looper. If a camera is
     * already open it returns early, so repeated taps do not open a second one. The scanner is set
     * up before the preview starts, so previewCallback never sees a null scanner.
     */
    private void startCameraScan() {
        final Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (scanMenuItem != null)
                    scanMenuItem.setEnabled(true);

                setScanMode(true);
                frameLayoutCamera.setVisibility(View.VISIBLE);
                dimMenuIcon();
                if (hasCameraFeature()) {
                    if (camera != null)
                        return;
                    focusHandler = new Handler();
                    camera = openCamera();
                    if (camera == null) {
                        // When the camera cannot be opened, Camera.open failed inside openCamera
                        // and gave null. The frame is hidden again, but scan mode stays set.
                        Utility.showLongToast(ConfigurationActivity.this, getResources().getString(R.string.camera_not_available));
                        frameLayoutCamera.setVisibility(View.GONE);
                        return;
                    }

                    scanner = new ImageScanner();
                    // Config for symbol type 0 applies to all symbologies. The density of 3 is set
                    // on both axes, and QR decoding is then switched on explicitly.
                    scanner.setConfig(0, Config.X_DENSITY, 3);
                    scanner.setConfig(0, Config.Y_DENSITY, 3);
                    scanner.setConfig(Symbol.QRCODE, Config.ENABLE, 1);

                    cameraPreview = new CameraPreview(ConfigurationActivity.this, camera, previewCallback, autoFocusCallback);
                    frameLayoutCamera.addView(cameraPreview);

                    // The same callback goes to CameraPreview and to the camera itself, so frames
                    // reach the decoder as soon as startPreview runs.
                    camera.setPreviewCallback(previewCallback);
                    camera.startPreview();
                    isScanning = true;

                    hideKeyboards();
                    // Touching any of these four fields calls onTouch, which releases the camera.
                    // The password field is not among them.
                    edtUrl.setOnTouchListener(ConfigurationActivity.this);
                    edtWebshopId.setOnTouchListener(ConfigurationActivity.this);
                    edtSocketIp.setOnTouchListener(ConfigurationActivity.this);
                    edtSocketPort.setOnTouchListener(ConfigurationActivity.this);

                } else {
                    Utility.showLongToast(ConfigurationActivity.this, getResources().getString(R.string.no_camera));
                    if (scanMenuItem != null)
                        scanMenuItem.setEnabled(true);
                    frameLayoutCamera.setVisibility(View.GONE);
                }
                handler.removeCallbacks(this);
            }
        });
    }

    public void setScanMode(boolean scanMode) {
        isScanMode = scanMode;
    }

    /**
     * The binder is cast to the service's LocalBinder, so the service must run in this process.
     * After attaching this activity, it starts the service if the service reports that it has not
     * started, and otherwise refreshes the status widgets right away.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            RemoteManagementService.LocalBinder binder = (RemoteManagementService.LocalBinder) service;
            remoteService = binder.getService();
            remoteService.attachActivity(ConfigurationActivity.this);
            isServiceBound = true;
            if (!remoteService.getServiceState().isServiceStarted()) {
                startRemoteService();
            } else {
                updateServerStatus();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Only the flag is cleared; remoteService keeps its last reference, and
            // updateServerStatus checks the flag before using it.
            isServiceBound = false;
        }
    };

    /**
     * Decodes each preview frame. On the first frame with a result it stops the preview and
     * releases the camera before handling the payload, so later frames do not decode the same code
     * again.
     */
    PreviewCallback previewCallback = new PreviewCallback() {

        @Override
        public void onPreviewFrame(byte[] data, Camera camera) {
            Size size = camera.getParameters().getPreviewSize();
            // Android's default NV21 preview frames begin with a full width-by-height luminance
            // plane, which a Y800 image of the same size reads as grayscale.
            Image barcode = new Image(size.width, size.height, "Y800");
            barcode.setData(data);

            // scanImage returns the number of symbols found, so any nonzero value means at least
            // one QR code was decoded.
            int result = scanner.scanImage(barcode);

            if (result != 0) {
                isScanning = false;
                // The callback parameter named camera hides the field, so the field is reached
                // through ConfigurationActivity.this. The null check covers frames delivered after
                // the camera was already released.
                if (ConfigurationActivity.this.camera != null) {
                    ConfigurationActivity.this.camera.setPreviewCallback(null);
                    ConfigurationActivity.this.camera.stopPreview();
                    releaseCamera();
                }
                SymbolSet syms = scanner.getResults();
                // Only the first decoded symbol is used; the break skips the rest.
                for (Symbol sym : syms) {
                    String dummyResult = sym.getData();
                    handleQrData(dummyResult);

                    break;
                }


                // Once a scan has filled the id, focus moves on to the socket IP, which a QR code
                // does not supply.
                if (edtWebshopId != null && edtWebshopId.getText() != null && edtWebshopId.getText().toString() != null && !edtWebshopId.getText().toString().isEmpty()) {
                    edtSocketIp.requestFocus();
                }
            }
        }
    };

    /**
     * Each focus result schedules another attempt 1000 ms later, giving a focus loop that lasts
     * for the whole scan. autoFocusRunnable ends the loop once isScanning is false or the camera
     * is gone.
     */
    AutoFocusCallback autoFocusCallback = new AutoFocusCallback() {

        @Override
        public void onAutoFocus(boolean success, Camera camera) {
            focusHandler.postDelayed(autoFocusRunnable, 1000);
        }
    };

    private Runnable autoFocusRunnable = new Runnable() {

        @Override
        public void run() {
            if (isScanning && camera != null) {
                camera.autoFocus(autoFocusCallback);
            }
        }
    };

    /**
     * Returns null instead of throwing when the camera is busy or missing. startCameraScan checks
     * for null and shows camera_not_available.
     */
    public static Camera openCamera() {
        Camera c = null;
        try {
            c = Camera.open(); // attempt to get a Camera instance
        } catch (Exception e) {
            e.printStackTrace();
            // Camera is not available (in use or does not exist)
        }
        return c; // returns null if camera is unavailable
    }

    /**
     * True only when storage read, storage write and camera are all granted. onStart uses it to
     * choose between binding the service and asking for permissions.
     */
    private boolean hasCameraPermissions() {
        return EasyPermissions.hasPermissions(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
    }

    private void hideKeyboards() {
        Utility.hideSoftKeyboard(this, edtUrl);
        Utility.hideSoftKeyboard(this, edtWebshopId);
        Utility.hideSoftKeyboard(this, edtSocketIp);
        Utility.hideSoftKeyboard(this, edtSocketPort);
    }

    /**
     * Posted to the UI thread so that Retrofit callbacks and worker threads can call it. It does
     * nothing when no dialog is showing.
     */
    private void dismissProgress() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing())
                    progressDialog.dismiss();
            }
        });
    }

    /**
     * Wires the touch, click and editor listeners, then fills the form from Prefs. The order
     * matters: the fields are read before the focus and cursor calls that use them.
     */
    private void setupViews() {

        // The scroll view's touch listener releases any open camera and hides the keyboard, but it
        // returns false so scrolling still works.
        findViewById(R.id.scrollView).setOnTouchListener((v, event) -> onScrollTouch(v, event));
        findViewById(R.id.imageStill).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openStillImage();
            }
        });

        findViewById(R.id.imageCamera).setOnClickListener((new OnClickListener() {
            @Override
            public void onClick(View v) {

                startCameraScan();

            }
        }));

        CustomButton buttonSave = (CustomButton) findViewById(R.id.buttonSave);

        markHintRequired(edtUrl);
        markHintRequired(edtWebshopId);
        rootLayout.setOnTouchListener((v, event) -> onRootTouch(v, event));

        setupToolbar();

        buttonSave.setOnClickListener(this);
        // Done on the keyboard after the last field submits the form for the version check.
        edtSocketPort.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE)
                presenter.validateForm();
            return false;
        });
        webShopUrl = Prefs.getString(getResources().getString(R.string.webshop_url));
        webShopId = Prefs.getString(getResources().getString(R.string.webshop_id));
        password = Prefs.getString(getResources().getString(R.string.webshop_password));

        socketIp = Prefs.getString(getResources().getString(R.string.socket_ip));
        // A missing port is read as the int 0 and shown as an empty field below. For example,
        // nothing saved gives "0", which becomes "".
        socketPort = String.valueOf(Prefs.getIntOrDefault(getResources().getString(R.string.socket_port), 0));

        edtUrl.setText(webShopUrl);
        edtWebshopId.setText(webShopId);
        edtPassword.setText(password);

        // The version line shows only after a successful version check has stored system_version.
        if (Prefs.getString(getResources().getString(R.string.system_version)) != null && !Prefs.getString(getResources().getString(R.string.system_version)).isEmpty()) {
            tvRCXVersion.setVisibility(View.VISIBLE);
            tvRCXVersion.setText(getString(R.string.system_version_heading, Prefs.getString(getResources().getString(R.string.system_version))));
        } else
            tvRCXVersion.setVisibility(View.GONE);

        // Puts the cursor at the end of the loaded URL.
        edtUrl.setSelection(webShopUrl.length());

        edtSocketIp.setText(socketIp);

        if (socketPort.equals("0"))
            socketPort = "";
        edtSocketPort.setText(socketPort);

        edtUrl.requestFocus();

        isUrlEmpty = webShopUrl.equalsIgnoreCase("");

        // Returning false from onCreateActionMode stops the copy/cut action bar from opening, so
        // the password text cannot be copied through the selection menu.
        edtPassword.setTextIsSelectable(false);
        edtPassword.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {
            }

            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }
        });

        // On devices whose model name contains this value, the camera is released while the view
        // is set up. That also hides the camera frame and brightens the menu icon.
        if (Build.MODEL.toLowerCase().contains("Msm8960".toLowerCase())) {
            releaseCamera();
        }
    }

    private boolean onScrollTouch(View v, MotionEvent event) {

        if (camera != null) {
            releaseCamera();
        }
        hideKeyboards();
        return false;
    }


    /**
     * Consumes touches on empty parts of the layout, only to dismiss the keyboard.
     */
    private boolean onRootTouch(View v, MotionEvent event) {
        hideKeyboards();
        return true;
    }


    private void openSettings(View view) {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }


    /**
     * The chosen image's result returns to onActivityResult under requestCodeQr, with the payload
     * in the "qrData" extra.
     */
    private void openStillImage() {
        Intent i = new Intent(this, StillImageActivity.class);
        startActivityForResult(i, requestCodeQr);

    }

    /**
     * Can be called any number of times. The camera part runs only when a camera is open, but the
     * scan flag and frame reset run every time. It is called from onPause, onDestroy, field
     * touches, scroll touches and after a successful decode.
     */
    private void releaseCamera() {
        if (camera != null) {
            isScanning = false;
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
        setScanMode(false);
        frameLayoutCamera.removeAllViews();
        frameLayoutCamera.setVisibility(View.GONE);
        brightenMenuIcon();
    }

    private void requestPermissions() {
        EasyPermissions.requestPermissions(this, getResources().getString(R.string.need_write_permissions), 210, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);

    }

    /**
     * Saves the socket IP and port, then restarts at the splash screen. When either value is blank
     * the connection test is skipped. Otherwise the test runs on a new thread, because Android
     * forbids network I/O on the main thread.
     */
    private void saveAndConnect() {

        Prefs.putString(getResources().getString(R.string.socket_ip), getPrimaryCode());


        // A blank port is stored as 0. For example, "" becomes "0" and then int 0, which
        // setupViews later shows as an empty field. Integer.parseInt needs the field to hold
        // digits only.
        socketPort = getAccessCode().isEmpty() ? "0" : getAccessCode();
        Prefs.putInt(getResources().getString(R.string.socket_port), Integer.parseInt(socketPort));

        if (getPrimaryCode().isEmpty() || getAccessCode().isEmpty()) {
            navigateToSplash();
            return;
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                // A failed test only shows a toast and stays here; success hops back to the UI
                // thread to start the splash activity.
                if (!testSocketConnection()) {
                    showSocketError();
                } else {

                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            navigateToSplash();
                        }
                    });
                }

            }
        }).start();

    }

    /**
     * Tablets default to landscape and other devices to portrait, but a stored preference wins. A
     * stored value of 2 gives portrait and any other value landscape. It runs in onCreate and
     * onResume, so a change made in settings applies on return.
     */
    private void applyOrientation() {

        Orientation defaultOrientation;

        if (Utility.isTablet()) {
            defaultOrientation = Orientation.Landscape;
        } else
            defaultOrientation = Orientation.Portrait;

        int currentOrientation = Prefs.getIntOrDefault(getResources().getString(R.string.prefOrientation), defaultOrientation.getValue());
        if (currentOrientation == 2) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }

    private void setupToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        CustomTextView toolbarTextView = (CustomTextView) toolbar.findViewById(R.id.toolbarText);
        toolbarTextView.setText(getResources().getString(R.string.configuration));
        // settingsButton is assigned here; updateSettingsButtonVisibility depends on it and runs
        // later, in onResume.
        settingsButton = toolbar.findViewById(R.id.imageSettings);
        settingsButton.setOnClickListener(view -> openSettings(view));
        Drawable upArrow = ContextCompat.getDrawable(this, R.drawable.ic_back);
        upArrow.setColorFilter(getResources().getColor(R.color.white), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                onBackPressed();

            }
        });

    }


    /**
     * Dismisses any progress dialog first, so the retry dialog is not hidden behind it. The user's
     * choice returns through onRetryClicked.
     */
    private void showDialog(String message) {
        dismissProgress();
        CustomDialogFragment.newRetryInstance(null, message, isConfigurationValid, this).show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void showExistingConfiguration() {
        // The restore dialog's OK comes back through onOkClicked, which asks the presenter to
        // save.
        CustomDialogFragment.newRestoreInstance(null, AppController.getResourceString(R.string.configuration_exists), true, this).show(getSupportFragmentManager(), "tag");
    }

    @Override
    public void showUrlError() {
        edtUrl.setHintTextColor(Color.RED);
        edtUrl.setHint(getResources().getString(R.string.url_not_correct));
        edtUrl.requestFocus();
    }

    @Override
    public void showServiceError() {
        // A missing service may be temporary, so retry is allowed.
        isConfigurationValid = true;
        showDialog(getResources().getString(R.string.no_service_found));

    }

    @Override
    public void showPrimaryCodeError() {
        // A bad IP needs the user to edit it, so retry is disabled.
        isConfigurationValid = false;
        showDialog((getResources().getString(R.string.invalid_ip)));

    }

    /**
     * Rejects ports outside 1025 to 65535. For example, 80 gives true, 8080 gives false and 65536
     * gives true. Integer.parseInt needs the field to be numeric.
     */
    @Override
    public boolean isAccessCodeBlocked() {

        if (Integer.parseInt(getAccessCode()) < 1025 || Integer.parseInt(getAccessCode()) > 65535) {
            return true;
        }

        return false;
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

        // When a permission is permanently denied, the app settings screen is offered. Otherwise
        // the request is repeated, so the user is asked again until they grant or permanently
        // deny.
        if (EasyPermissions.somePermissionPermanentlyDenied(this, perms)) {
            new AppSettingsDialog.Builder(this).build().show();
        } else {
            requestPermissions();

        }

    }

    /**
     * Points the shared ServiceUrlManager at the new URL and rebuilds the Retrofit client for it
     * before sending, because the request goes to whatever URL the client was built with. The
     * service context uses the stored package id, or the default one, and the fixed type
     * "Desktop".
     */
    @Override
    public void submitConfiguration(String url, String webShopId, String password) {


        Utility.hideSoftKeyboard(this, edtUrl);
        showProgress();
        ServiceUrlManager.getInstance().setServiceUrl(url);
        String packageId = Prefs.getStringOrDefault(getResources().getString(R.string.package_id), getResources().getString(R.string.default_package));

        ServiceContext context = new ServiceContext(packageId, webShopId, "Desktop", password);
        ConfigurationRequest request = new ConfigurationRequest(context);

        ApiClient.resetClient();
        apiInterface = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);

        Call<ConfigurationResponse> call = apiInterface.getCurrentWsdlVersion(request);
        call.enqueue(new Callback<ConfigurationResponse>() {

            @Override
            public void onResponse(Call<ConfigurationResponse> call, Response<ConfigurationResponse> response) {
                int actualStatusCode = response.code();

                // For any status other than 500, the body goes to the presenter. Retrofit's body()
                // is null for other non-2xx codes, so the presenter receives null in those cases.
                if (actualStatusCode == 500) {
                    // Handle 500 response
                    dismissProgress();
                    // Points the shared service URL back at the last saved URL, so a failed
                    // attempt does not leave the app talking to an unchecked address.
                    ServiceUrlManager.getInstance().setServiceUrl(Prefs.getStringOrDefault(AppController.getInstance().getString(R.string.webshop_url), ""));
                    showDialog(getResources().getString(R.string.error_connection));
                    Utility.showLongToast(getApplicationContext(), getResources().getString(R.string.error_connection));
                }else {
                presenter.handleConfigurationResponse(response.body());
            }


            }

            @Override
            public void onFailure(Call<ConfigurationResponse> call, Throwable t) {
                dismissProgress();

                // Network-level failures such as DNS errors, refused connections and timeouts end
                // up here. They show the exception message and then the retryable no-service
                // dialog.
                Utility.showLongToast(getApplicationContext(), "Throwable : " + t.getMessage());
                ServiceUrlManager.getInstance().setServiceUrl(Prefs.getStringOrDefault(AppController.getInstance().getString(R.string.webshop_url), ""));
                showDialog(getResources().getString(R.string.no_service_found));

            }
        });

    }

    @Override
    public String getBaseUrl() {
        webShopUrl = edtUrl.getText().toString().trim();
        String[] urlParts = webShopUrl.split("/");
        boolean endsWithJson = urlParts[urlParts.length - 1].equalsIgnoreCase("json");
        if (!endsWithJson)
            webShopUrl = webShopUrl + "/json";
        return webShopUrl;
    }

    @Override
    public String getAccessCode() {
        // Unlike the other getters, this value is not trimmed, so spaces reach the empty checks
        // and Integer.parseInt unchanged.
        socketPort = edtSocketPort.getText().toString();
        return socketPort;
    }

    @Override
    public void showNoConnection() {
        // Retryable, like the service error.
        isConfigurationValid = true;
        showDialog((getResources().getString(R.string.no_connection)));
    }


    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        // Binds the service once EasyPermissions reports that permissions were granted.
        bindRemoteService();
    }

    @Override
    public String getPrimaryCode() {
        socketIp = edtSocketIp.getText().toString().trim();
        return socketIp;
    }

    /**
     * Runs on a successful version check. It stores the trimmed field values, not the arguments
     * that were submitted, plus the version. Setting system_version here is what later lets the
     * save button proceed.
     */
    @Override
    public void showServiceVersion(String serviceVersion) {
        dismissProgress();
        isConfigurationValid = false;


        Prefs.putString(getResources().getString(R.string.webshop_url), getBaseUrl());
        Prefs.putString(getResources().getString(R.string.webshop_id), getServiceName());
        Prefs.putString(getResources().getString(R.string.webshop_password), getDeviceIdText());
        Prefs.putString(getResources().getString(R.string.system_version), serviceVersion);

        // On a first configuration, stale websocket, host and subscription state is cleared. A
        // reconfiguration keeps it.
        if (!presenter.isConfigured) {
            Prefs.putString(getResources().getString(R.string.websocket_url), "");
            Prefs.putString(getResources().getString(R.string.last_host_url), "");
            Prefs.putBoolean(getResources().getString(R.string.subscription_status), false);
        }

        String packageId = Prefs.getStringOrDefault(getResources().getString(R.string.package_id), getResources().getString(R.string.default_package));
        // The global service context is built from the values just written to Prefs, so it matches
        // what was saved. The info-type load then reuses the client built in submitConfiguration.
        Manager.getInstance().setServiceContext(packageId, Prefs.getString(getResources().getString(R.string.webshop_id)), "Desktop", Prefs.getString(getResources().getString(R.string.webshop_password)));

        presenter.loadInfoTypeData(this, apiInterface);
        utility.logDeviceInfo();
    }

    @Override
    public String getDeviceIdText() {
        password = edtPassword.getText().toString().trim();
        return password;
    }

    /**
     * Reloads the form from Prefs after the presenter saves, in the same way as setupViews,
     * including showing a stored port of 0 as blank.
     */
    @Override
    public void onConfigurationSaved() {
        webShopUrl = Prefs.getString(getResources().getString(R.string.webshop_url));
        webShopId = Prefs.getString(getResources().getString(R.string.webshop_id));
        password = Prefs.getString(getResources().getString(R.string.webshop_password));


        socketIp = Prefs.getString(getResources().getString(R.string.socket_ip));
        socketPort = String.valueOf(Prefs.getIntOrDefault(getResources().getString(R.string.socket_port), 0));


        edtUrl.setText(webShopUrl);
        edtWebshopId.setText(webShopId);
        edtPassword.setText(password);
        edtUrl.setSelection(webShopUrl.length());

        edtSocketIp.setText(socketIp);

        if (socketPort.equals("0"))
            socketPort = "";
        edtSocketPort.setText(socketPort);

        edtUrl.requestFocus();
    }

    @Override
    public void showProgress() {
        // Makes a new dialog on every call and keeps only the latest reference, which
        // dismissProgress closes.
        progressDialog = new ProgressDialog(this);
        progressDialog.show();
        progressDialog.setCancelable(false);
        progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Called after show(), so it replaces the layout the dialog installs when it first
        // appears.
        progressDialog.setContentView(R.layout.progress_dialog);
    }

    /**
     * Besides closing the progress dialog, it registers the presenter's file listener and
     * refreshes the version line on the UI thread. The version line is shown when a webshop URL
     * has been saved.
     */
    @Override
    public void hideProgress() {
        dismissProgress();
        presenter.registerFileListener();
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Prefs.getString(getResources().getString(R.string.webshop_url)) != null && !Prefs.getString(getResources().getString(R.string.webshop_url)).isEmpty()) {
                    tvRCXVersion.setVisibility(View.VISIBLE);
                    tvRCXVersion.setText(getString(R.string.system_version_heading, Prefs.getString(getResources().getString(R.string.system_version))));
                } else
                    tvRCXVersion.setVisibility(View.GONE);

                rootLayout.invalidate();
            }
        });

    }

    /**
     * Does nothing until the service is bound. When the server is running, the server URL is shown
     * as a clickable anchor rendered by Html.fromHtml; otherwise the off icon and a stopping
     * message are shown.
     */
    public void updateServerStatus() {
        if (isServiceBound) {
            RemoteManagementService.ServiceState serviceState = remoteService.getServiceState();
            if (serviceState.isServerStarted()) {
                // Server is started
                logRemoteMessage("Starging HTTPD");
                String serverUrl = "<a href='" + serviceState.getServerUrl() + "'> " + serviceState.getServerUrl() + " </a>";
                txtServerUrl.setText(Html.fromHtml(serverUrl));
                imgServerStatus.setImageResource(R.drawable.switch_on);
            } else {
                logRemoteMessage("Stopping HTTPD");
                imgServerStatus.setImageResource(R.drawable.ic_switch_off);
                txtServerUrl.setText(getResources().getString(R.string.stopping_server));
            }
        }
    }


    @Override
    public void onInfoTypesLoaded() {
        @SuppressLint("HandlerLeak") Handler handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                Utility.showLongToast(ConfigurationActivity.this, getResources().getString(R.string.connection_restored));

            }
        };
    }

    @Override
    public boolean isOnline() {
        return utility.isNetworkConnected();
    }

    /**
     * FEATURE_CAMERA reports a back-facing camera. It controls both the scan menu and
     * startCameraScan.
     */
    public boolean hasCameraFeature() {
        return getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA);
    }

    @Override
    public void showOfflineError() {

        // OK asks AppController to request permissions again; Cancel closes this activity.
        Utility.showAlertDialog(this, getString(R.string.error_network), getString(R.string.need_write_permissions), R.mipmap.ic_launcher, getString(R.string.ok), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AppController.getInstance().requestPermissions(ConfigurationActivity.this);
            }
        }, getString(R.string.cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                finish();
            }
        }, false);

    }

    /**
     * Blocks while connecting, with no explicit timeout, so it must stay off the main thread, as
     * saveAndConnect ensures. Any IOException, such as a refused connection or an unknown host,
     * gives false. The socket is closed at once because only reachability is tested.
     */
    public boolean testSocketConnection() {
        boolean connected = false;
        try {
            Socket s = new Socket(getPrimaryCode(), Integer.parseInt(getAccessCode()));
            s.close();
            connected = true;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return connected;
    }

    @Override
    public void showAccessCodeRequired() {
        edtSocketPort.setHintTextColor(Color.RED);
        edtSocketPort.setHint(getResources().getString(R.string.access_code_required));
        edtSocketPort.requestFocus();
    }

    @Override
    public void showAccessCodeError() {
        // An invalid port needs editing, so retry is disabled.
        isConfigurationValid = false;
        showDialog((getResources().getString(R.string.invalid_access_code)));
    }


    /**
     * Any other outcome, including a cancelled pick or a different request code, shows the
     * scan-error toast. An OK result with no data or no "qrData" extra does nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == requestCodeQr && resultCode == Activity.RESULT_OK) {


            if (data != null) {
                String markerValue = data.getStringExtra("qrData");
                if (markerValue != null)
                    handleQrData(markerValue);

            }


        } else {
            Utility.showLongToast(this, getResources().getString(R.string.error_qr_scan));

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.buttonSave:
                // Saving needs a system version from a successful check in showServiceVersion;
                // without one the config_required dialog appears.
                String serviceVersion = Prefs.getStringOrDefault(AppController.getInstance().getString(R.string.system_version), "");
                if (!serviceVersion.isEmpty())
                    saveAndConnect();
                else {
                    showDialog(getResources().getString(R.string.config_required));
                }
                break;

            default:
                break;
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        Utility.applyLocale(this);
    }

    /**
     * The order matters. Orientation is requested before the layout is set, theme and locale are
     * applied before inflation so views pick them up, ButterKnife binds before setupViews uses the
     * fields, and the presenter exists before any listener can call it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        applyOrientation();
        //Default Exception Handler
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());

        utility = Utility.getInstance();
        Utility.applyTheme(this);
        Utility.applyLocale(this);
        setContentView(R.layout.activity_configuration);
        ButterKnife.bind(this);

        EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());

        presenter = new ConfigurationPresenter(this);

        // A client is built up front only when a service URL is already known. Otherwise
        // apiInterface stays null until submitConfiguration builds one.
        if (!ServiceUrlManager.getInstance().getServiceUrl().isEmpty())
            apiInterface = ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl()).create(ApiInterface.class);

        setupViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Without a camera the menu is not inflated. findItem in onPrepareOptionsMenu then returns
        // null, and the icon helpers skip a null item.
        if (hasCameraFeature()) {
            getMenuInflater().inflate(R.menu.menu_main, menu);
            return true;
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        releaseCamera();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                break;
            case R.id.imgCamera:

                // After 500 ms the current isScanMode picks the action: start a scan with the
                // keyboard hidden, or release the camera.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isScanMode) {
                            startCameraScan();
                            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
                            edtUrl.requestFocus();
                        } else {
                            releaseCamera();
                        }
                    }
                }, 500);


                break;

        }
        // Returns true for every item, including ones not handled above.
        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Releasing in onPause frees the camera for other apps while this activity is in the
        // background.
        releaseCamera();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // Runs each time the menu is prepared, which refreshes the cached item and dims its icon.
        scanMenuItem = menu.findItem(R.id.imgCamera);
        dimMenuIcon();
        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Passes the result to EasyPermissions, which calls onPermissionsGranted or
        // onPermissionsDenied and the @AfterPermissionGranted(210) method.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applied again on resume so that an orientation chosen in settings takes effect.
        applyOrientation();
        updateSettingsButtonVisibility();
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Binds only when every permission is held. Otherwise the request's result leads to
        // binding through onPermissionsGranted or bindRemoteService.
        if (hasCameraPermissions()) {
            bindRemoteService();
        } else {
            requestPermissions();

        }
    }

    @AfterPermissionGranted(210)
    private void bindRemoteService() {
        Intent intent = new Intent(ConfigurationActivity.this, RemoteManagementService.class);
        // BIND_AUTO_CREATE creates the service if it is not running; serviceConnection then
        // finishes the setup.
        bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    private void navigateToSplash() {

        Intent intent = new Intent(this, SplashActivity.class);
        // NEW_TASK with CLEAR_TASK empties the task, so the splash activity starts fresh and back
        // cannot return here.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Pairs with the binding in onStart; the flag stops a second unbind of an already released
        // connection.
        if (isServiceBound) {
            unbindService(serviceConnection);
            isServiceBound = false;
        }
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returns false so the touched field still takes focus and opens the keyboard after the
        // camera closes.
        releaseCamera();
        return false;
    }

    @Override
    public void showInfoTypeError() {
        // Allows retry without showing a dialog here.
        isConfigurationValid = true;

    }

    @Override
    public void showServerError(String serverMessage) {
        dismissProgress();
        isConfigurationValid = true;
        // Shows the server's own message when there is one, and the generic service error
        // otherwise.
        if (serverMessage != null)
            showDialog((serverMessage));
        else
            showDialog((getResources().getString(R.string.service_error)));

    }


    public void logRemoteMessage(final String message) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Posted to the UI thread. If Utility.logInfo throws, the message falls back to
                // Log.i under the tag "HTTP".
                try {
                    Utility.logInfo("Remote server log:" + message + "\n");
                } catch (Exception e) {

                    Log.i("HTTP", message);
                }
            }
        });
    }

    @Override
    public void showUrlRequired() {
        // Marks the web shop id field, not the URL field, with a red required hint and focuses it.
        edtWebshopId.setHintTextColor(Color.RED);
        edtWebshopId.setHint(getResources().getString(R.string.url_required));
        edtWebshopId.requestFocus();
    }

    @Override
    public void showPrimaryCodeRequired() {
        edtSocketIp.setHintTextColor(Color.RED);
        edtSocketIp.setHint(getResources().getString(R.string.ip_required));
        edtSocketIp.requestFocus();
    }

    @Override
    public void onRetryClicked() {
        // Resubmits the cached values, which the getters last refreshed or which were last loaded
        // from Prefs, not a fresh read of the fields.
        if (isConfigurationValid)
            submitConfiguration(webShopUrl, webShopId, password);
    }

    @Override
    public String getServiceName() {
        webShopId = edtWebshopId.getText().toString().trim();
        return webShopId;
    }

    @Override
    public void onOkClicked() {
        presenter.saveConfiguration();

    }

    /**
     * Checks the trimmed socket IP field through Utility.isValidIpAddress.
     */
    @Override
    public boolean isPrimaryCodeValid() {
        return Utility.isValidIpAddress(getPrimaryCode());
    }

    /**
     * Callable from the connection-test thread; the toast is posted to the UI thread.
     */
    public void showSocketError() {
        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                Utility.showShortToast(ConfigurationActivity.this, getResources().getString(R.string.no_service_found));
            }
        });
    }
}
