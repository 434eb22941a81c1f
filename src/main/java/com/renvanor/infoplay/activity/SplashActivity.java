/*
 * Shows the startup splash with a circular reveal and then routes the app to configuration or
 * login. onCreate reads the server URL and account id from prefs, sets the service context and,
 * when a URL exists and remote configuration mode is off, fetches employees whose handling ends in
 * continueStartup; otherwise the end of the reveal animation calls continueStartup.
 * continueStartup opens ConfigurationActivity when URL or account is missing, goes to
 * LoginActivity with sorted employee titles when online, or shows the connection error dialog when
 * offline. A network receiver held from onResume to onPause drives onNetworkLost and
 * onNetworkAvailable, and onStart/onStop bind and unbind RemoteManagementService.
 */
package com.renvanor.infoplay.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.codetail.animation.SupportAnimator;
import com.codetail.animation.ViewAnimationUtils;
import com.codetail.widget.RevealFrameLayout;
import com.google.gson.Gson;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.entities.TitleData;
import com.renvanor.infoplay.entities.VisInfoResult;
import com.renvanor.infoplay.enums.Orientation;
import com.renvanor.infoplay.fragment.ConnectionErrorDialogFragment;
import com.renvanor.infoplay.fragment.CustomDialogFragment;
import com.renvanor.infoplay.log.ExceptionHandler;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.network.ApiClient;
import com.renvanor.infoplay.network.ApiInterface;
import com.renvanor.infoplay.receiver.NetworkStateReceiver;
import com.renvanor.infoplay.remote.management.RemoteManagementService;
import com.renvanor.infoplay.response.FindEmployeeResponse;
import com.renvanor.infoplay.response.FindEmployeeResponseData;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CardViewPlus;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SplashActivity extends BaseActivity implements ViewTreeObserver.OnGlobalLayoutListener,
    CustomDialogFragment.DialogClickListener, NetworkStateReceiver.NetworkStateReceiverListener {
  public static HashMap<String, LinkedList<VisInfoResult>> visInfoByKey = new HashMap<>();

  /**
   * Four reveal origins, one per corner of the card; nextCreation hands them out in this order and
   * wraps.
   */
  private static final Creation[] sideCreations =
      new Creation[]{
          new LeftTopSide(),
          new RightTopSide(),
          new RightBottomSide(),
          new LeftBottomSide()
      };
  /**
   * Static, so once onCreate sets it the value stays true for the process, not just this instance.
   */
  public static boolean splashShown = false;
  /**
   * Card bounds, filled in onGlobalLayout before the animator reads them.
   */
  private final Rect hitRect = new Rect();
  private CardViewPlus cardView;
  private int sideIndex;
  /**
   * Empty until onCreate reads prefs; if either is empty, continueStartup sends the user to
   * configuration.
   */
  private String serverUrl = "", accountId = "";
  private ProgressDialog progressDialog = null;
  private ArrayList<TitleData> employeeTitles = new ArrayList<>();
  /**
   * continueStartup and onNetworkAvailable can both reach goToLogin. This flag makes it run once,
   * and it survives recreation through the saved state.
   */
  private boolean proceedToLogin = false;
  private boolean serviceBound = false;
  /**
   * True only after onStart called bindService, so onStop unbinds only then; unbinding a
   * connection that was never bound throws.
   */
  private boolean bindRequested = false;
  private boolean pendingSetup = true;
  /**
   * Recreated in each onResume; it is added only while it has no fragment manager, that is, while
   * not already attached.
   */
  private DialogFragment errorDialog;
  private FragmentTransaction transaction;
  private NetworkStateReceiver networkReceiver;
  /**
   * At the end of the reveal the root turns white and the card is hidden; startup continues here
   * only in remote configuration mode, which counts as on when the preference is unset.
   */
  private SupportAnimator.SimpleAnimatorListener revealListener = new
      SupportAnimator.SimpleAnimatorListener() {
        @Override
        public void onAnimationEnd() {
          RevealFrameLayout rootView = (RevealFrameLayout) findViewById(R.id.rl_layout);
          rootView.setBackgroundColor(getResources().getColor(R.color.color_white));
          cardView.setVisibility(View.GONE);
          if (Prefs.getBoolean(getResources().getString(R.string.remote_configuration_mode), true))
            continueStartup();
        }
      };
  private ServiceConnection serviceConnection = new ServiceConnection() {
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
      // Bound to RemoteManagementService, get the service instance from the binder
      RemoteManagementService.LocalBinder binder = (RemoteManagementService.LocalBinder) service;
      RemoteManagementService remoteService = binder.getService();
      remoteService.attachActivity(SplashActivity.this);
      serviceBound = true;
      // If the service's client is enabled and connected it is stopped first; both branches then
      // start the service so it keeps running after this activity unbinds.
      if (remoteService.getConnectionState().isEnabled() && remoteService.getConnectionState().isConnected()) {
        remoteService.getClient().stop();
        startRemoteService();
      } else {
        startRemoteService();
      }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
      serviceBound = false;
    }
  };

  static {
    AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
  }

  /**
   * Length of the diagonal; for a 300 by 400 card it gives 500, enough for a reveal from any
   * corner to cover the card.
   */
  public static float distance(float x, float y) {
    return (float) Math.sqrt(Math.pow(x, 2) + Math.pow(y, 2));
  }

  /**
   * Deletes only direct entries of the folder; File.delete does not recurse, so a non-empty
   * subfolder stays.
   */
  private void clearInfoPlayFolder() {
    File dir = new File(Environment.getExternalStorageDirectory().toString() + File.separator +
        "InfoPlay");
    if (dir.isDirectory()) {
      String[] children = dir.list();
      if (children != null) {
        for (String child : children) {
          new File(dir, child).delete();
        }
      }
    }
  }

  /**
   * Reuses the progress dialog across calls. A successful response with a body goes to
   * processEmployees; an error status, empty body or failure goes to proceedAfterDelay, so each
   * outcome eventually reaches continueStartup except a null body passed on.
   */
  private void fetchEmployees() {
    if (progressDialog == null) {
      progressDialog = Utility.getInstance().showProgressDialog(this);
      progressDialog.show();
    } else {
      progressDialog.show();
    }

    ApiClient.getClient(ServiceUrlManager.getInstance().getServiceUrl())
        .create(ApiInterface.class)
        .findEmployees(Manager.getInstance().buildFindEmployeeRequest(null))
        .enqueue(new Callback<FindEmployeeResponse>() {
          @Override
          public void onResponse(Call<FindEmployeeResponse> call, Response<FindEmployeeResponse>
              response) {
            if (response.isSuccessful() && response.body() != null) {
              // Dismissed before processing, since processing ends in continueStartup, which may
              // finish this activity.
              progressDialog.dismiss();
              processEmployees(response.body());
            } else {
              proceedAfterDelay();
            }
          }

          @Override
          public void onFailure(Call<FindEmployeeResponse> call, Throwable t) {
            proceedAfterDelay();
          }
        });
  }

  /**
   * A null response stops here without continuing startup; an empty list continues without
   * touching titles or prefs.
   */
  private void processEmployees(FindEmployeeResponse employeeResponse) {
    if (employeeResponse != null) {
      if (employeeResponse.getEmployees().size() > 0) {
        List<FindEmployeeResponseData> employees = employeeResponse.getEmployees();
        int employeeCount = employeeResponse.getEmployees().size();
        employeeTitles.clear();

        for (int i = 0; i < employeeCount; i++) {
          // Skip employees whose account is blocked.
          if (employees.get(i).getIsBlocked()) {
            continue;
          }
          String firstName = employees.get(i).getName().getFirst();
          // A missing last name becomes an empty string so the checks below never call methods on
          // null.
          String lastName = employees.get(i).getName().getLast() != null
              ? employees.get(i).getName().getLast() : "";
          String title = firstName;

          // Both names present gives "Ann Lee"; a null or empty first name gives the last name
          // alone ("Lee", or "" if both are missing); an empty last name keeps the first name
          // alone ("Ann").
          if (firstName == null || firstName.equalsIgnoreCase("") || lastName.equalsIgnoreCase("")) {
            if (firstName == null || firstName.equalsIgnoreCase("")) {
              title = lastName;
            }
          } else {
            title = firstName + " " + lastName;
          }

          TitleData data = new TitleData(employees.get(i).getId(), title);
          employeeTitles.add(data);
        }
        // The whole response is stored, including blocked employees that were left out of the
        // titles.
        String json = new Gson().toJson(employeeResponse);
        Prefs.putString("employee_response", json);
        // Sorted before continuing so the login screen receives the titles in order.
        sortEmployeeTitles();
        continueStartup();
      } else {
        continueStartup();
      }
    }
  }

  /**
   * Sets the flag first, so a later call through continueStartup or onNetworkAvailable finds it
   * set; CLEAR_TOP and finish keep the splash out of the back stack.
   */
  private void goToLogin() {
    proceedToLogin = true;
    Intent intent = new Intent(this, LoginActivity.class);
    // The restart extra is forwarded only when present and equal to the restart value, ignoring
    // case.
    if (getIntent().hasExtra(Global.extraRestartKey)
        && getIntent().getStringExtra(Global.extraRestartKey).equalsIgnoreCase(Global.extraRestartValue)) {
      intent.putExtra(Global.extraRestartKey, Global.extraRestartValue);
    }
    // Pass the employee list on to the login screen
    intent.putExtra("emp_intent_data", employeeTitles);
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    startActivity(intent);
    finish();
  }

  /**
   * Default is landscape on tablets, portrait otherwise; a stored or default value of 2 requests
   * portrait, and any other value requests landscape.
   */
  private void applyOrientation() {
    int defaultOrientation =
        Utility.isTablet() ? Orientation.Landscape.getValue() : Orientation.Portrait.getValue();
    if (Prefs.getIntOrDefault(getResources().getString(R.string.screen_orientation),
        defaultOrientation) == 2) {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    } else {
      setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
    }
  }

  /**
   * Waits one second, then hides the progress dialog if it is showing and continues; the dialog is
   * non-null here because fetchEmployees creates it before sending the request.
   */
  private void proceedAfterDelay() {
    Handler handler = new Handler();
    handler.postDelayed(new Runnable() {
      public void run() {
        if (progressDialog.isShowing())
          progressDialog.dismiss();
        continueStartup();
      }
    }, 1000);
  }

  /**
   * Uses case-sensitive String.compareTo, so "Zoe" sorts before "adam" because uppercase letters
   * come first.
   */
  private void sortEmployeeTitles() {
    Collections.sort(employeeTitles, new Comparator<TitleData>() {
      @Override
      public int compare(TitleData s1, TitleData s2) {
        return s1.getTitle().compareTo(s2.getTitle());
      }
    });
  }

  /**
   * Must run only after serverUrl and accountId are read in onCreate; its callers are the reveal
   * end, employee processing and the delayed fallback.
   */
  @SuppressLint("NewApi") private void continueStartup() {
    if (serverUrl.isEmpty() || accountId.isEmpty()) {
      pendingSetup = true;
      // Before configuration the InfoPlay folder is emptied and the possibly empty URL is handed
      // to ServiceUrlManager.
      clearInfoPlayFolder();
      ServiceUrlManager.getInstance().setServiceUrl(serverUrl);
      Intent intent = new Intent(SplashActivity.this, ConfigurationActivity.class);
      intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      startActivity(intent);
      finish();
    } else {
      pendingSetup = false;
      if (Utility.getInstance().isNetworkConnected()) {
        if (!proceedToLogin)
          goToLogin();
      } else if (!Utility.getInstance().isNetworkConnected() && errorDialog != null) {
        // Added only when not already attached, and committed only while the activity is alive;
        // executePendingTransactions attaches it at once, so a following call sees a fragment
        // manager and does not add it a second time.
        if (errorDialog.getFragmentManager() == null) {
          transaction = getSupportFragmentManager().beginTransaction();
          transaction.add(errorDialog, null);
          if (!isFinishing() && !isDestroyed()) {
            transaction.commitAllowingStateLoss();
            getSupportFragmentManager().executePendingTransactions();
          }
        }
      }
    }
  }

  private void startRemoteService() {
    startService(new Intent(this, RemoteManagementService.class));
  }

  ViewTreeObserver decorViewObserver() {
    return getWindow().getDecorView().getViewTreeObserver();
  }

  /**
   * Calls return corners 0, 1, 2, 3, then 0 again, since the index resets when it reaches 4.
   */
  public Creation nextCreation() {
    if (sideIndex == sideCreations.length) {
      sideIndex = 0;
    }
    return sideCreations[sideIndex++];
  }

  /**
   * Grows a circle from radius 0 to the card's diagonal over 1000 ms with easing at both ends.
   */
  void startRevealAnimation() {
    SupportAnimator animator = nextCreation().createAnimator(cardView, hitRect);
    animator.addListener(revealListener);
    animator.setDuration(1000);
    animator.setInterpolator(new AccelerateDecelerateInterpolator());
    animator.start();
  }

  @Override
  public void onNetworkLost() {
    // Does nothing until a server URL is set, so a first-run device without configuration gets no
    // error dialog.
    if (!serverUrl.isEmpty()) {
      if (errorDialog != null && errorDialog.getFragmentManager() == null) {
        transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(errorDialog, null);
        // isDestroyed needs API 17 (JELLY_BEAN_MR1), hence the version check before committing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && !isFinishing() && !isDestroyed()) {
          transaction.commitAllowingStateLoss();
          getSupportFragmentManager().executePendingTransactions();
        }
      }
    }
  }

  @Override
  public void onNetworkAvailable() {
    // Acts only while the error dialog is on screen; getDialog is null when it was never shown.
    if (errorDialog != null && errorDialog.getDialog() != null) {
      errorDialog.dismissAllowingStateLoss();

      // Uses the same condition as onCreate: fetch employees when a URL exists and remote
      // configuration mode is off, otherwise go to login unless already done.
      if (!serverUrl.isEmpty() &&
          !Prefs.getBoolean(getResources().getString(R.string.remote_configuration_mode), true))
        fetchEmployees();
      else {
        if (!proceedToLogin)
          goToLogin();
      }
    }
  }

  @Override
  public void onConfigurationChanged(Configuration config) {
    super.onConfigurationChanged(config);
    // Reapplies the saved locale, since a configuration change can reset the resources to the
    // system locale.
    Utility.applyLocale(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Installed before super.onCreate so crashes during the rest of setup also reach the handler.
    Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());
    super.onCreate(savedInstanceState);
    Utility.applyTheme(this);

    String dir = Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay"
        + File.separator + "Images";
    // File.delete removes a directory only when it is empty, so a filled Images folder stays.
    new File(dir).delete();
    Utility.applyLocale(this);
    Global.currentIndex = -1;
    splashShown = true;
    setContentView(R.layout.activity_splash);
    EventLogManager.getInstance().logEvent(4, getClass().getSimpleName());
    cardView = (CardViewPlus) findViewById(R.id.card_view);
    // The card has no size until layout, so the reveal waits for onGlobalLayout.
    decorViewObserver().addOnGlobalLayoutListener(this);
    serverUrl = Prefs.getStringOrDefault(getResources().getString(R.string.server_url), "");
    accountId = Prefs.getStringOrDefault(getResources().getString(R.string.account_id), "");
    // Set before fetchEmployees, which builds its client from ServiceUrlManager.
    ServiceUrlManager.getInstance().setServiceUrl(serverUrl);
    String environment = Prefs.getStringOrDefault(getResources().getString(R.string.key_environment),
        getResources().getString(R.string.environment_default));
    String appVersion = Prefs.getStringOrDefault(getResources().getString(R.string.app_version), "");
    String userId = Prefs.getStringOrDefault(getResources().getString(R.string.user_id), "");
    // Environment falls back to a resource default; app version and user id fall back to empty
    // strings.
    Manager.getInstance().setServiceContext(environment, userId, "Desktop", appVersion);

    if (!serverUrl.isEmpty() &&
        !Prefs.getBoolean(getResources().getString(R.string.remote_configuration_mode), true))
      fetchEmployees();

    Utility.getInstance().logDeviceInfo();
  }

  @Override
  public void onGlobalLayout() {
    // Removed first so later layout passes don't restart the animation; before API 16 the method
    // has its older name.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      decorViewObserver().removeOnGlobalLayoutListener(this);
    } else {
      decorViewObserver().removeGlobalOnLayoutListener(this);
    }
    cardView.getHitRect(hitRect);
    startRevealAnimation();
  }

  @Override
  protected void onPause() {
    // The receiver is unregistered and nulled so onResume registers a fresh one; onPause assumes
    // onResume ran first.
    unregisterReceiver(networkReceiver);
    networkReceiver.removeListener(this);
    networkReceiver = null;
    super.onPause();
  }

  @Override
  protected void onRestoreInstanceState(Bundle savedInstanceState) {
    super.onRestoreInstanceState(savedInstanceState);
    proceedToLogin = savedInstanceState.getBoolean("proceedToLogin");
  }

  @Override
  public void onResume() {
    super.onResume();
    applyOrientation();
    if (networkReceiver == null) {
      networkReceiver = new NetworkStateReceiver();
      networkReceiver.addListener(this);
      registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }
    // A new dialog each resume, so a dialog added before the pause is not reused.
    errorDialog = ConnectionErrorDialogFragment.newInstance();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putBoolean("proceedToLogin", proceedToLogin);
  }

  @Override
  protected void onStart() {
    super.onStart();
    // Bind to the remote management service once a server URL is configured
    if (!Prefs.getStringOrDefault(getResources().getString(R.string.server_url), "").isEmpty()) {
      Intent intent = new Intent(this, RemoteManagementService.class);
      // BIND_AUTO_CREATE creates the service if needed; onServiceConnected then starts it.
      bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
      bindRequested = true;
    }
  }

  @Override
  protected void onStop() {
    super.onStop();

    // Unbind from the service
    if (bindRequested) {
      unbindService(serviceConnection);
      bindRequested = false;
      serviceBound = false;
    }
  }

  @Override
  public void onOkClicked() {
    // Confirming the dialog closes the splash without going further.
    finish();
  }

  @Override
  public void onRetryClicked() {
  }

  /**
   * Produces the reveal animator for a view from the card's bounds; each implementation picks one
   * corner as the circle's center.
   */
  interface Creation {

    SupportAnimator createAnimator(View view, Rect hitRect);
  }

  private static class LeftTopSide implements Creation {

    @Override public SupportAnimator createAnimator(View view, Rect hitRect) {
      return ViewAnimationUtils.createCircularReveal(view, hitRect.left, hitRect.top,
          0f, distance(hitRect.width(), hitRect.height()));
    }
  }

  private static class RightTopSide implements Creation {

    @Override public SupportAnimator createAnimator(View view, Rect hitRect) {
      return ViewAnimationUtils.createCircularReveal(view, hitRect.right, hitRect.top,
          0f, distance(hitRect.width(), hitRect.height()));
    }
  }

  private static class RightBottomSide implements Creation {

    @Override public SupportAnimator createAnimator(View view, Rect hitRect) {
      return ViewAnimationUtils.createCircularReveal(view, hitRect.right, hitRect.bottom,
          0f, distance(hitRect.width(), hitRect.height()));
    }
  }

  private static class LeftBottomSide implements Creation {

    /**
     * Bottom-left corner; like the other three, the end radius is the diagonal from distance.
     */
    @Override public SupportAnimator createAnimator(View view, Rect hitRect) {
      return ViewAnimationUtils.createCircularReveal(view, hitRect.left, hitRect.bottom,
          0f, distance(hitRect.width(), hitRect.height()));
    }
  }
}
