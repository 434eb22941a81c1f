package com.renvanor.infoplay;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.LoginActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.manager.ConfigurationFileManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.remote.management.RemoteManagementService;
import com.renvanor.infoplay.remote.management.admin.common.CommonMethod;
import com.renvanor.infoplay.utility.Global;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.time.Duration;
import java.util.Arrays;
import java.util.Map;

import stub.backend.BackendStub;

import static org.robolectric.Shadows.shadowOf;

/**
 * Does Android's part for the app in Robolectric: creates the admin service when the app binds or starts it, starts
 * each activity the app starts, in turn, and lets the clock run.
 */
public class Host {

    public final Application app = RuntimeEnvironment.getApplication();
    public final ShadowApplication shadowApp = shadowOf(app);
    public RemoteManagementService service;
    public Activity current;

    private static RemoteManagementService previous;

    /**
     * A device starts each run of the app afresh, while Robolectric keeps one sandbox for many tests: the admin server
     * of the test before is stopped, and the app's singletons (the data and settings-file managers, the admin pages'
     * selections, the visitor cache, the app-wide flags) start afresh.
     */
    public Host() {
        if (previous != null) {
            previous.onDestroy();
        }
        try {
            for (Class<?> type : new Class<?>[]{InfoTypeDataManager.class, ConfigurationFileManager.class, CommonMethod.class}) {
                for (Field field : type.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers()) && !Modifier.isFinal(field.getModifiers())
                            && !field.getType().isPrimitive() && !Map.class.isAssignableFrom(field.getType())) {
                        field.setAccessible(true);
                        field.set(null, null);
                    }
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        CommonMethod.imageCache.clear();
        SplashActivity.visInfoByKey.clear();
        Global.selectedHome = -1;
        Global.restartRequired = false;
        service = Robolectric.buildService(RemoteManagementService.class).create().get();
        previous = service;
        IBinder binder = service.onBind(new Intent(app, RemoteManagementService.class));
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, RemoteManagementService.class), binder);
    }

    /**
     * Configures the app as a user would: starts it, follows Splash to the configuration screen, types the stand-in's
     * address and shop, submits (Done on the keyboard), waits for the version check and the master data, presses Save.
     * Returns the Splash that the app starts then.
     */
    public Activity configure(BackendStub stub) throws Exception {
        ConfigurationActivity config = openConfiguration();
        fill(config, stub.baseUrl(), "1001", "kiosk-1001", "127.0.0.1", String.valueOf(stub.socketPort()));
        ((TextView) config.findViewById(R.id.edt_socket_port)).onEditorAction(EditorInfo.IME_ACTION_DONE);
        if (!until(() -> config.findViewById(R.id.tv_app_version).isShown(), 20000)) {
            throw new AssertionError("configuration not accepted:\n" + texts(config));
        }
        config.findViewById(R.id.buttonSave).performClick();
        return follow(10000);
    }

    /** Starts the app, not yet configured, with the permissions it asks for granted, and follows it to the configuration screen. */
    public ConfigurationActivity openConfiguration() throws Exception {
        shadowApp.grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.ACCESS_WIFI_STATE);
        launch(SplashActivity.class);
        return (ConfigurationActivity) follow(5000);
    }

    /** Types the form's fields in the order the screen shows them. */
    public static void fill(Activity config, String url, String shopId, String password, String socketIp, String socketPort) {
        ((TextView) config.findViewById(R.id.edt_url)).setText(url);
        ((TextView) config.findViewById(R.id.edt_webshop_id)).setText(shopId);
        ((TextView) config.findViewById(R.id.edt_password)).setText(password);
        ((TextView) config.findViewById(R.id.edt_socket_ip)).setText(socketIp);
        ((TextView) config.findViewById(R.id.edt_socket_port)).setText(socketPort);
    }

    /** Configures the app, follows Splash to the login screen, logs in as anna, and returns the next screen. */
    public Activity login(BackendStub stub) throws Exception {
        configure(stub);
        LoginActivity login = (LoginActivity) follow(10000);
        ((TextView) login.findViewById(R.id.edtUserName)).setText("anna");
        ((TextView) login.findViewById(R.id.edtPassword)).setText("anna-1234");
        login.findViewById(R.id.btnLogin).performClick();
        return follow(10000);
    }

    /** Starts the launcher activity, as Android does. */
    public <T extends Activity> T launch(Class<T> activityClass) {
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, activityClass);
        return open(activityClass, intent);
    }

    public <T extends Activity> T open(Class<T> activityClass, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(activityClass, intent).setup();
        current = controller.get();
        run(Duration.ZERO);
        return activityClass.cast(current);
    }

    /** Lets the main looper run for the given time, and hands on started services. */
    public void run(Duration duration) {
        shadowOf(Looper.getMainLooper()).idleFor(duration);
        Intent serviceIntent;
        while ((serviceIntent = shadowApp.getNextStartedService()) != null) {
            if (RemoteManagementService.class.getName().equals(serviceIntent.getComponent().getClassName())) {
                service.onStartCommand(serviceIntent, 0, 1);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits (real time, up to the timeout) until the app starts another activity, and starts it. */
    @SuppressWarnings("unchecked")
    public Activity follow(long timeoutMillis) throws Exception {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            run(Duration.ofMillis(100));
            Intent next = shadowApp.getNextStartedActivity();
            if (next != null && PackageManager.ACTION_REQUEST_PERMISSIONS.equals(next.getAction())) {
                grantRequestedPermissions();
            } else if (next != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                return open(cls, next);
            }
            Thread.sleep(20);
        }
        return null;
    }

    /** The user grants the permissions the current screen asked for. */
    private void grantRequestedPermissions() {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        shadowApp.grantPermissions(request.requestedPermissions);
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, PackageManager.PERMISSION_GRANTED);
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
    }

    /** Runs the looper until the condition holds or the timeout (real time) passes. */
    public boolean until(java.util.function.BooleanSupplier condition, long timeoutMillis) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (System.currentTimeMillis() < end) {
            run(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return true;
            }
            Thread.sleep(20);
        }
        return condition.getAsBoolean();
    }

    /** The texts the screen shows: its title and every visible text view. */
    public static String texts(Activity activity) {
        StringBuilder out = new StringBuilder("[" + activity.getClass().getSimpleName() + "] " + activity.getTitle() + "\n");
        collect(activity.getWindow().getDecorView(), out);
        return out.toString();
    }

    private static void collect(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
