/*
 * Holds the dashboard's non-UI logic and reaches the screen only through DashboardView. The
 * constructor initialises the views and shows the welcome screen only on a fresh start. Real-time
 * messages arrive as Base64 text and are decrypted with a key from preferences, then parsed and
 * passed to handleRealTimeResponse. That method uses the back stack, the top fragment and the home
 * value to decide whether to switch to visitor info or close it. hasActiveReader searches the
 * restricted zones of InfoTypeDataManager for an enabled reader, and buildImageUrl joins the
 * service base URL, the shop id and an image name.
 */
package com.renvanor.infoplay.activity;

import android.content.Intent;
import android.os.Environment;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.database.ReaderData;
import com.renvanor.infoplay.database.ZoneData;
import com.renvanor.infoplay.enums.HomeValue;
import com.renvanor.infoplay.fragment.ExhibitionFragment;
import com.renvanor.infoplay.fragment.VisitorInfoFragment;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Manager;
import com.renvanor.infoplay.manager.ParseManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.manager.RequestType;
import com.renvanor.infoplay.manager.ServiceUrlManager;
import com.renvanor.infoplay.response.RealTimeResponse;
import com.renvanor.infoplay.utility.DirectoryCleaner;
import com.renvanor.infoplay.utility.Global;
import com.renvanor.infoplay.utility.Utility;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

class DashboardPresenter {
    private DashboardView view;

    DashboardPresenter(DashboardView view) {
        this.view = view;
        view.initViews();
        // When saved state is present, the welcome screen is skipped regardless of
        // shouldShowWelcome.
        if (!view.hasSavedState() && view.shouldShowWelcome()) {
            view.showWelcome();
        }
    }

    private String getServiceBaseUrl() {
        String url = ServiceUrlManager.getInstance().getServiceUrl();
        String baseUrl = "";
        if (url != null) {
            // The suffix is matched ignoring case, and everything before it is kept as the base. A
            // null URL, or one without the suffix, yields the empty string.
            if (url.toLowerCase().contains(Global.SERVICE_URL_SUFFIX)) {
                int trimUrlIndex = url.toLowerCase().indexOf(Global.SERVICE_URL_SUFFIX);
                baseUrl = url.substring(0, trimUrlIndex);
            }
        }
        return baseUrl;
    }

    private String getShopId() {
        String shopId = "";
        // Without a service context the view shows the no-shop error and null is returned, which
        // buildImageUrl passes on as null.
        if (Manager.getInstance().getServiceContext() != null) {
            shopId = Manager.getInstance().getServiceContext().ShopId;
        } else {
            view.showNoShopError();
            return null;
        }
        return shopId;
    }

    public RealTimeResponse decryptResponse(String result) {
        RealTimeResponse realTimeResponse = null;
        String decryptedResult = "";
        // Decoding and decryption failures are only printed. decryptedResult then stays empty but
        // is still logged and parsed.
        try {
            String encryptionKey = Prefs.getStringOrDefault(AppController.getInstance().getResources().getString(R.string.encryptionKey), "");
            byte[] decrypted = Base64.decode(result, Base64.NO_WRAP);
            decryptedResult = Utility.decrypt(encryptionKey, decrypted);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Log.d("Socket", "decryptResponse : " + decryptedResult);
        EventLogManager.getInstance().logEvent(10, "Result : " + decryptedResult);
        // When parsing yields null, the method returns null without touching the UI. Otherwise
        // handleRealTimeResponse runs before the response is returned.
        realTimeResponse = (RealTimeResponse) ParseManager.parseResponse(RequestType.REAL_TIME, decryptedResult);

        if (realTimeResponse != null) {
            handleRealTimeResponse(realTimeResponse);
        } else {
            return null;
        }

        return realTimeResponse;
    }

    void clearImageCache() {
        String imgPath = Environment.getExternalStorageDirectory().toString() + File.separator + "InfoPlay" + File.separator + "Images";

        File myDirs = new File(imgPath);
        if (myDirs.exists()) {
            DirectoryCleaner directoryCleaner = new DirectoryCleaner(myDirs);
            // File.delete removes only an empty directory, so the cleaner runs first and the
            // folder itself is deleted afterwards.
            directoryCleaner.clean();
            myDirs.delete();
        }
    }

    public String buildImageUrl(String imageName) {
        String serviceBaseUrl = getServiceBaseUrl();
        String shopId = getShopId();
        if (shopId == null) {
            return null;
        }
        String getImageUrl = serviceBaseUrl + "/WebShopImageService.svc/" + Global.IMAGE_SERVICE_METHOD + "/" + shopId + "/" + imageName;
        return getImageUrl;
    }

    public Fragment getTopFragment() {
        List<Fragment> fragments = view.getSupportFragmentManager().getFragments();
        Fragment frag = null;
        // The loop scans from the end and stops at the first non-null entry, so it returns null
        // for an empty or all-null list.
        for (int i = (fragments.size() - 1); i >= 0; i--) {
            frag = fragments.get(i);
            if (frag != null) {
                break;
            }
        }
        return frag;
    }

    public boolean isExhibitionOnTop() {
        int backStackCount = view.getBackStackCount();
        return view.isExhibitionVisible() && backStackCount > 0 && getTopFragment() instanceof ExhibitionFragment;
    }

    public boolean hasActiveReader(String readerName) {
        InfoTypeDataManager manager = InfoTypeDataManager.getInstance(AppController.getInstance());
        ArrayList<ZoneData> zoneDataArrayList = manager.buildVisitorZoneDataList();

        if (zoneDataArrayList.size() == 0) {
            return false;
        }

        boolean isReaderOnline = false;
        // Only restricted zones are searched. The loop does not stop at a match, so one enabled
        // reader with the name in any restricted zone makes the result true, and a later disabled
        // duplicate does not reset it. Only the argument is trimmed, and the names are compared
        // ignoring case.
        for (ZoneData zoneData : zoneDataArrayList) {
            if (zoneData.isRestricted()) {
                ArrayList<ReaderData> readerDataList = manager.getReaderDataList(zoneData.getZoneCode());

                for (ReaderData readerData : readerDataList) {
                    if (readerData.getReaderName().equalsIgnoreCase(readerName.trim())) {
                        if (readerData.isEnabled()) {
                            isReaderOnline = true;
                        }
                    }
                }
            }
        }

        return isReaderOnline;
    }

    public void handleRealTimeResponse(RealTimeResponse realTimeResponse) {
        int backStackCount = view.getBackStackCount();

        // The switch happens only when visitor info is not on top, the exhibition is not visible
        // and the home value equals HomeValue.VISITOR_INFO. The home value is then reset to 0, the
        // "kill_your_self" broadcast is sent, and the toast follows after 2000 ms.
        if ((backStackCount > 0 && getTopFragment() instanceof VisitorInfoFragment) || view.isExhibitionVisible() || view.getHomeValue() != HomeValue.VISITOR_INFO.getValue()) {
            // do nothing
        } else {
            view.setHomeValue(0);
            LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(new Intent("kill_your_self"));
            // The no-argument Handler binds to the calling thread's Looper, so this must run on a
            // thread that has one, such as the main thread.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    view.showToast(R.id.nav_visitor_info);
                }
            }, 2000);
        }

        // This check reuses the back-stack count read at entry and runs independently of the
        // branch above. Visitor info is dismissed only if the response's reader id names an
        // enabled reader in a restricted zone.
        if ((backStackCount > 0 && getTopFragment() instanceof VisitorInfoFragment)) {
            if (hasActiveReader(realTimeResponse.getReaderId())) {
                view.dismissVisitorInfo();
                LocalBroadcastManager.getInstance(AppController.getInstance()).sendBroadcast(new Intent("kill_your_self"));
            }
        }
    }

    void refreshHomeState() {
        // The toolbar is refreshed in both cases, after either reinitialising the views or showing
        // the default content.
        if (view.isSessionActive()) {
            view.initViews();
        } else {
            view.showDefaultContent();
        }

        view.refreshToolbar();
    }

    void refreshStatus() {
        view.onResumeView();
    }
}
