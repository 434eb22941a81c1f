/*
 * Shows the state of the remote management server and of the network on a settings screen, and
 * lets the user start, restart or stop the server. While started, the fragment binds to
 * RemoteManagementService. onServiceConnected stores the service, attaches the host, and then
 * shows either the server URL as a link with Stop and Restart, or a red status with only Start.
 * While resumed, a NetworkStateReceiver registered for connectivity changes calls
 * updateNetworkStatus to repaint the network row. The buttons go through onClick, and restart and
 * stop both need the service reference that the connection sets.
 */
package com.renvanor.infoplay.fragment;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.renvanor.infoplay.AppController;
import com.renvanor.infoplay.R;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.receiver.NetworkStateReceiver;
import com.renvanor.infoplay.remote.management.RemoteManagementService;
import com.renvanor.infoplay.utility.Utility;
import com.renvanor.infoplay.widget.CustomButton;
import com.renvanor.infoplay.widget.CustomTextView;

import java.sql.DriverManager;

public class RemoteConfigFragment extends Fragment implements View.OnClickListener, NetworkStateReceiver.NetworkStateReceiverListener {

    @BindView(R.id.img_fragment_network_status)
    ImageView imgNetworkStatus;

    @BindView(R.id.txt_fragment_remote_config_server_url)
    CustomTextView txtServerUrl;

    @BindView(R.id.txt_fragment_network_url)
    CustomTextView txtNetworkUrl;

    @BindView(R.id.btn_fragment_remote_config_start)
    CustomButton btnStart;

    @BindView(R.id.btn_fragment_remote_config_restart)
    CustomButton btnRestart;

    @BindView(R.id.btn_fragment_remote_config_stop)
    CustomButton btnStop;

    @BindView(R.id.img_fragment_remote_config_server_status)
    ImageView imgServerStatus;

    private String title;

    private RemoteManagementService service;

    /**
     * Set true on connection and by start and restart, cleared on disconnect and in onStop. onStop
     * unbinds only when it is true, and refreshServerStatus reads the service only then.
     */
    private boolean bound = false;

    /**
     * Title view inside the host activity's toolbar; onDestroy writes the settings name back into
     * it.
     */
    private CustomTextView titleView;

    private Activity activity;

    /**
     * Non-null only between onResume and onPause. onResume creates it when null and onPause
     * unregisters and clears it, so each resume registers exactly one receiver.
     */
    private NetworkStateReceiver networkReceiver;

    /**
     * Reads the connection state at call time, so one method serves the first layout and both
     * receiver callbacks.
     */
    private void updateNetworkStatus() {
        if (Utility.getInstance().isNetworkConnected()) {
            txtNetworkUrl.setText(AppController.getResourceString(R.string.available));
            imgNetworkStatus.setImageResource(R.drawable.ic_status_green);
        } else {
            txtNetworkUrl.setText(AppController.getResourceString(R.string.notavailable));
            imgNetworkStatus.setImageResource(R.drawable.ic_status_red);
        }
    }



    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            // The binder is cast to LocalBinder, so the service must run in this process and
            // return that type.
            RemoteManagementService.LocalBinder binder =
                    (RemoteManagementService.LocalBinder) iBinder;
            service = binder.getService();
            service.attachActivity(getActivity());
            bound = true;
            if (service.getServiceState().isServerStarted()) {
                // The URL is used both as the href and as the visible text, with spaces around it;
                // Html.fromHtml turns it into a link span.
                String link = "<a href='" + service.getServiceState().getServerUrl() + "'> " + service.getServiceState().getServerUrl() + " </a>";

                txtServerUrl.setText(Html.fromHtml(link));
                imgServerStatus.setImageResource(R.drawable.ic_status_green);
                // While the server runs, Start is hidden; while it is stopped, Stop and Restart
                // are hidden.
                btnStart.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                btnRestart.setVisibility(View.VISIBLE);
            } else {
                imgServerStatus.setImageResource(R.drawable.ic_status_red);
                txtServerUrl.setText(getResources().getString(R.string.empty_server_url));
                btnStop.setVisibility(View.GONE);
                btnRestart.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName componentName) {
            // Android calls this when the service's process is lost, not on unbindService. It
            // resets only the server row and leaves the buttons as they were.
            bound = false;
            imgServerStatus.setImageResource(R.drawable.ic_status_red);
            txtServerUrl.setText(getResources().getString(R.string.empty_server_url));
        }
    };


    /**
     * The title is kept in the arguments so it survives recreation; onCreateView reads it back.
     */
    public static RemoteConfigFragment newInstance(String title) {
        RemoteConfigFragment frag = new RemoteConfigFragment();
        Bundle args = new Bundle();
        args.putString("title", title);
        frag.setArguments(args);
        return frag;
    }

    /**
     * Calls the bound service's onDestroy and then starts it again by intent, so service must
     * already be set by onServiceConnected.
     */
    private void restartServer() {
        service.onDestroy();
        startServer();
        bound = true;
    }

    /**
     * startService keeps the service running apart from the binding, so onStop's unbind alone does
     * not end it.
     */
    private void startServer() {
        Intent intent = new Intent(getActivity(), RemoteManagementService.class);
        getActivity().startService(intent);
        bound = true;
    }

    /**
     * Shuts the server down by calling onDestroy on the bound instance; like restart, it needs a
     * prior connection.
     */
    private void stopServer() {
        service.onDestroy();
    }

    @Override
    public void onNetworkAvailable() {
        updateNetworkStatus();
    }

    @Override
    public void onNetworkLost() {
        updateNetworkStatus();
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // All three buttons share this listener, set in onCreateView, and are told apart by view
        // id.
        switch (v.getId()) {
            case R.id.btn_fragment_remote_config_start:
                startServer();
                break;
            case R.id.btn_fragment_remote_config_restart:
                restartServer();
                break;
            case R.id.btn_fragment_remote_config_stop:
                stopServer();
                break;
            default:
                break;
        }
    }


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_remote_config, container, false);
        // Binding must come before any use of the annotated views below.
        ButterKnife.bind(this, view);
        title = getArguments().getString("title");

        // The toolbar belongs to the host layout, so activity from onAttach must already be set.
        Toolbar toolbar = (Toolbar) activity.findViewById(R.id.toolbar);
        titleView = (CustomTextView) toolbar.findViewById(R.id.txt_toolbar_title_text);
        titleView.setText(title);
        btnStart.setOnClickListener(this);
        btnRestart.setOnClickListener(this);
        btnStop.setOnClickListener(this);
        updateNetworkStatus();
        // Logs an event with this screen's class name; onDestroyView logs one with a different
        // code.
        EventLogManager.getInstance().logEvent(8, getClass().getSimpleName());
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // titleView was set in onCreateView; the settings name is put back when this screen goes
        // away.
        titleView.setText(getResources().getString(R.string.app_name_settings));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventLogManager.getInstance().logEvent(9, getClass().getSimpleName());
    }

    @Override
    public void onPause() {
        super.onPause();
        // Unregistered before the reference is dropped, so the receiver no longer calls into a
        // paused fragment.
        getActivity().unregisterReceiver(networkReceiver);
        networkReceiver.removeListener(this);
        networkReceiver = null;
    }

    @Override
    public void onResume() {
        super.onResume();
        Utility.trackScreen(this);
        if (networkReceiver == null) {
            networkReceiver = new NetworkStateReceiver();
            networkReceiver.addListener(this);
            getActivity().registerReceiver(networkReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Intent intent = new Intent(getActivity(), RemoteManagementService.class);
        // BIND_AUTO_CREATE creates the service if needed, and the connection callbacks then fill
        // the server row. The matching unbind is in onStop.
        getActivity().bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void onStop() {
        super.onStop();
        if (bound) {
            getActivity().unbindService(serviceConnection);
            bound = false;
        }
    }

    /**
     * Does nothing while unbound. Like onServiceConnected, this method reads
     * isServerStarted.
     */
    public void refreshServerStatus() {
        if (bound) {
            RemoteManagementService.ServiceState state = service.getServiceState();
            if (state.isServerStarted()) {
                // DriverManager.println writes to the JDBC log writer and prints nothing unless
                // one has been set.
                DriverManager.println("Starging HTTPD");
                // Same link form as in onServiceConnected.
                String link = "<a href='" + state.getServerUrl() + "'> " + state.getServerUrl() + " </a>";
                txtServerUrl.setText(Html.fromHtml(link));
                btnStart.setVisibility(View.GONE);
                btnStop.setVisibility(View.VISIBLE);
                btnRestart.setVisibility(View.VISIBLE);
                imgServerStatus.setImageResource(R.drawable.ic_status_green);
            } else {
                DriverManager.println("Stopping HTTPD");
                imgServerStatus.setImageResource(R.drawable.ic_status_red);
                txtServerUrl.setText(getResources().getString(R.string.empty_server_url));
                btnStop.setVisibility(View.GONE);
                btnRestart.setVisibility(View.GONE);
                btnStart.setVisibility(View.VISIBLE);
            }
        }
    }
}
