package com.renvanor.infoplay;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renvanor.infoplay.remote.management.RemoteManagementService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;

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

    public Host() {
        service = Robolectric.buildService(RemoteManagementService.class).create().get();
        IBinder binder = service.onBind(new Intent(app, RemoteManagementService.class));
        shadowApp.setComponentNameAndServiceForBindService(new ComponentName(app, RemoteManagementService.class), binder);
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
            if (next != null) {
                Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
                return open(cls, next);
            }
            Thread.sleep(20);
        }
        return null;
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
