/*
 * Activities bind through LocalBinder and read the server's state through the ServiceState and
 * ConnectionState views. They register with attachActivity, so notifyActivity can refresh a
 * SettingsActivity or ConfigurationActivity. startServer and stopServer are synchronized and share
 * the server field. Client lets a caller stop the server while the service keeps running, and a
 * later start command builds a new container.
 */
package com.renvanor.infoplay.remote.management;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import com.renvanor.infoplay.activity.ConfigurationActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.remote.management.admin.authentication.LoginServlet;
import com.renvanor.infoplay.remote.management.admin.booking.ActivityServlet;
import com.renvanor.infoplay.remote.management.admin.booking.BookingServlet;
import com.renvanor.infoplay.remote.management.admin.booking.PlacesServlet;
import com.renvanor.infoplay.remote.management.admin.configuration.ConfigurationServlet;
import com.renvanor.infoplay.remote.management.admin.enums.RouteAction;
import com.renvanor.infoplay.remote.management.admin.exhibition.ExhibitionDetailServlet;
import com.renvanor.infoplay.remote.management.admin.exhibition.ExhibitionServlet;
import com.renvanor.infoplay.remote.management.admin.filter.LogoutFilter;
import com.renvanor.infoplay.remote.management.admin.filter.SecurityFilter;
import com.renvanor.infoplay.remote.management.admin.general.AdvertisementServlet;
import com.renvanor.infoplay.remote.management.admin.general.GeneralServlet;
import com.renvanor.infoplay.remote.management.admin.general.SwitchScreenServlet;
import com.renvanor.infoplay.remote.management.admin.visitor.VisitorDetailServlet;
import com.renvanor.infoplay.remote.management.admin.visitor.VisitorServlet;
import com.renvanor.infoplay.remote.management.admin.visitor.VisitorZoneServlet;
import com.renvanor.infoplay.remote.management.admin.zoneSummary.ZoneServlet;
import com.renvanor.infoplay.remote.management.admin.zoneSummary.ZoneSummaryServlet;

import java.io.IOException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Collections;

import ro.polak.http.configuration.ServerConfig;
import ro.polak.http.servlet.ServletContainer;
import ro.polak.http.servlet.ServletContext;

/**
 * Runs the admin web server on every interface of the device, at the port of the setting
 * PORT_KEY. Starting the service starts the server; onDestroy stops it. Bound activities are told
 * when its state changes.
 */
public class RemoteManagementService extends Service {

    /**
     * The port is read from Prefs each time startServer builds a container, and by getServerUrl
     * while no server exists; 8080 applies when the setting is unset.
     */
    public static final String PORT_KEY = "remote_management_port";
    public static final int DEFAULT_PORT = 8080;

    private final IBinder binder = new LocalBinder();
    private final ServiceState serviceState = new ServiceState();
    private final ConnectionState connectionState = new ConnectionState();
    private final Client client = new Client();
    /**
     * Only onStartCommand assigns this, setting it to true, so after Client.stop the service still
     * reports enabled while the server reports not running.
     */
    private boolean serviceStarted;
    /**
     * Holds a container only after its start succeeded. It is null before the first start and
     * after stopServer; a failed start leaves the previous value in place. Readers outside the
     * locks copy it to a local before checking and using it.
     */
    private ServletContainer server;
    /**
     * The last activity attached; notifyActivity does nothing while this is null.
     */
    private Activity activity;

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        serviceStarted = true;
        // Repeated start commands do no harm, because startServer returns early while a server is
        // alive.
        startServer();
        // START_STICKY asks the system to recreate the service after killing it; onStartCommand
        // then runs again and restarts the server.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopServer();
    }

    public void attachActivity(Activity activity) {
        this.activity = activity;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }

    public Client getClient() {
        return client;
    }

    private synchronized void startServer() {
        // An alive server is kept and the screen is not notified; a null or dead one is replaced
        // by a newly built container below.
        if (server != null && server.isAlive()) {
            return;
        }
        ServerConfig serverConfig = new ServerConfig(null, Prefs.getIntOrDefault(PORT_KEY, DEFAULT_PORT));
        ServletContext servletContext = new ServletContext();
        // The config is stored in the servlet context under the class's name, so code holding the
        // context can look it up by that key.
        servletContext.setAttribute(ServerConfig.class.getName(), serverConfig);
        ServletContainer container = new ServletContainer(serverConfig, servletContext);
        // The pages' images and scripts, from the app's assets under public/.
        container.setStaticRoot(getAssets(), RouteAction.BasePath.getPath());
        // Every page but login and logout needs an authorised session.
        container.addFilter(RouteAction.ZeroOrMore.getPath(), RouteAction.CheckLogin.getPath(), new SecurityFilter());
        container.addFilter(RouteAction.Logout.getPath(), null, new LogoutFilter());
        container.addServlet(RouteAction.Login.getPath(), new LoginServlet());
        // One GeneralServlet instance serves both the default path and the general path.
        GeneralServlet generalServlet = new GeneralServlet();
        container.addServlet(RouteAction.Default.getPath(), generalServlet);
        container.addServlet(RouteAction.General.getPath(), generalServlet);
        container.addServlet(RouteAction.GeneralAdvertisement.getPath(), new AdvertisementServlet());
        container.addServlet(RouteAction.GeneralSwitchScreen.getPath(), new SwitchScreenServlet());
        container.addServlet(RouteAction.Booking.getPath(), new BookingServlet());
        container.addServlet(RouteAction.Places.getPath(), new PlacesServlet());
        container.addServlet(RouteAction.Activities.getPath(), new ActivityServlet());
        container.addServlet(RouteAction.Exhibition.getPath(), new ExhibitionServlet());
        container.addServlet(RouteAction.ExhibitionDetail.getPath(), new ExhibitionDetailServlet());
        container.addServlet(RouteAction.Zone.getPath(), new ZoneServlet());
        container.addServlet(RouteAction.ZoneSummary.getPath(), new ZoneSummaryServlet());
        container.addServlet(RouteAction.Visitor.getPath(), new VisitorServlet());
        container.addServlet(RouteAction.VisitorDetail.getPath(), new VisitorDetailServlet());
        container.addServlet(RouteAction.VisitorZone.getPath(), new VisitorZoneServlet());
        container.addServlet(RouteAction.Configuration.getPath(), new ConfigurationServlet());
        try {
            container.start();
            // Assigned only after start() returns, so on IOException isServerStarted keeps
            // reporting false.
            server = container;
        } catch (IOException e) {
            Log.e("RemoteManagement", "The admin server could not start", e);
        }
        // Runs after success and after failure alike, so the screen shows the outcome either way.
        notifyActivity();
    }

    private synchronized void stopServer() {
        // Only an existing server is stopped and reported, so a second call does nothing.
        if (server != null) {
            server.stop();
            server = null;
            notifyActivity();
        }
    }

    /**
     * Lets the screen that shows the server's state show it again.
     */
    private void notifyActivity() {
        // A local copy, so the posted task refreshes the activity attached at this moment, even if
        // attachActivity changes the field before the task runs.
        final Activity target = activity;
        if (target == null) {
            return;
        }
        // The refresh is posted to that activity's UI thread, because start and stop run on
        // whichever thread calls them.
        target.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Activities of any other type get no refresh.
                if (target instanceof SettingsActivity) {
                    ((SettingsActivity) target).refreshRemoteConfig();
                } else if (target instanceof ConfigurationActivity) {
                    ((ConfigurationActivity) target).updateServerStatus();
                }
            }
        });
    }

    private boolean isServerRunning() {
        ServletContainer current = server;
        return current != null && current.isAlive();
    }

    /**
     * The first IPv4 address of the device that is not the loopback, else the loopback.
     */
    private static String getAddress() {
        try {
            // Interfaces and addresses are scanned in enumeration order, and IPv6 addresses are
            // skipped.
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException | NullPointerException e) {
            Log.w("RemoteManagement", "No network address", e);
        }
        return "127.0.0.1";
    }

    public class LocalBinder extends Binder {
        public RemoteManagementService getService() {
            return RemoteManagementService.this;
        }
    }

    public class ServiceState {

        /**
         * Whether the service was started, which asks for the server to run.
         */
        public boolean isServiceStarted() {
            return serviceStarted;
        }

        public boolean isServerStarted() {
            return isServerRunning();
        }

        /**
         * The address a browser opens the admin pages at.
         */
        public String getServerUrl() {
            ServletContainer current = server;
            // The running container's actual port is used when there is one, else the configured
            // port.
            int port = current != null ? current.getListeningPort() : Prefs.getIntOrDefault(PORT_KEY, DEFAULT_PORT);
            return "http://" + getAddress() + ":" + port + "/";
        }
    }

    public class ConnectionState {

        /**
         * Reports the same flag as ServiceState.isServiceStarted.
         */
        public boolean isEnabled() {
            return serviceStarted;
        }

        public boolean isConnected() {
            // Reports the same check as ServiceState.isServerStarted: a non-null, alive server.
            return isServerRunning();
        }
    }

    /**
     * The running server, as the splash screen stops it before starting the service again.
     */
    public class Client {

        public void stop() {
            // Stops only the server; the service and its serviceStarted flag stay as they are.
            stopServer();
        }
    }
}
