/*
 * Keeps one long-lived TCP subscription open to a configurable host and port and passes each line
 * the server sends to a SubscriptionMarkedI listener. Callers set up the shared instance through
 * the chained setters, then call restart, which posts connectionChecker. The checker runs every 5
 * seconds on the handler's thread and starts a SetupConnection task whenever the socket is null or
 * closed. The task sends an encrypted request, relays replies through onProgressUpdate, and when
 * it finishes calls disconnect, which leads back into restart unless stop has set stopped. The
 * volatile connecting and stopped flags are shared between the handler thread and the background
 * task.
 */
package com.renvanor.infoplay.utility;

import android.os.AsyncTask;
import android.os.Handler;
import android.util.Base64;
import android.util.Log;

import com.renvanor.infoplay.enums.Notification;
import com.renvanor.infoplay.listener.SubscriptionMarkedI;
import com.renvanor.infoplay.manager.EventLogManager;
import com.renvanor.infoplay.request.RealTimeRequest;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;

public class Subscribe {

    /**
     * Created on the first getInstance call; every caller then shares this one connection state.
     */
    private static Subscribe instance;
    private SubscriptionMarkedI listener;
    private Socket socket;
    private String host;
    private int port;

    private String userId;

    /**
     * Set in connect and cleared only in the task's finally block, so connect does not start a
     * second task while one is still running.
     */
    private volatile boolean connecting;
    /**
     * Set by stop and cleared by restart; when true, a finished task skips disconnect and
     * therefore does not reconnect.
     */
    private volatile boolean stopped;

    /**
     * Built without a Looper argument, so it binds to the Looper of the thread that first calls
     * getInstance, and connectionChecker runs on that thread.
     */
    private Handler handler = new Handler();
    /**
     * The listener gets true whenever a reconnect is started and false while the socket is open.
     * While a socket is still being opened the field stays null, so every 5 seconds this reports
     * true again and connect returns early because connecting is set.
     */
    private Runnable connectionChecker = new Runnable() {
        @Override
        public void run() {
            if (socket != null) {
                if (socket.isClosed()) {
                    socket = null;
                    connect();
                    Log.d("Socket", "run: isClosed");
                    if (listener != null) {
                        listener.onMarkedStateChanged(true);
                    }
                } else {
                    if (listener != null) {
                        listener.onMarkedStateChanged(false);
                    }
                }
            } else {
                Utility.log(Log.ERROR, "socket is null");
                EventLogManager.getInstance().logEvent(10, "socket is null");
                connect();
                Log.d("Socket", "run: Socket is null");
                if (listener != null) {
                    listener.onMarkedStateChanged(true);
                }
            }
            // Reschedules itself every time; only removeCallbacks in restart or stop breaks the
            // cycle.
            handler.postDelayed(this, 5000);
        }
    };

    private void connect() {
        if (connecting) {
            return;
        }
        connecting = true;
        Utility.log(Log.INFO, "setup socket connection.");
        EventLogManager.getInstance().logEvent(10, "setup socket connection.");
        new SetupConnection().execute();
    }

    public static Subscribe getInstance() {
        if (instance == null) {
            instance = new Subscribe();
        }
        return instance;
    }

    /**
     * Tries to close the opened socket.
     */
    private void closeSocket() {
        // The finally block nulls the socket and logs even when close throws, so the socket is
        // null afterwards in every case.
        try {
            if (socket != null) {
                socket.close();
                socket = null;
            }
        } catch (IOException e) {
            e.printStackTrace();
            EventLogManager.getInstance().logEvent(10, "Error : " + e.toString());
        } finally {
            socket = null;
            EventLogManager.getInstance().logEvent(10, "Socket closed");
        }
    }

    /**
     * Closes the output stream and the socket, then calls restart, which posts the checker at once
     * so a new connection begins. The task's finally block calls this on the background thread;
     * posting through the handler moves the reconnect back onto the handler's thread.
     */
    public void disconnect() {
        try {
            if (socket != null) {
                socket.getOutputStream().close();
                socket.close();
                socket = null;
            }
            restart();
        } catch (Exception e) {
            e.printStackTrace();
            EventLogManager.getInstance().logEvent(10, "Exception : " + e.toString());
        } finally {
            EventLogManager.getInstance().logEvent(10, "Socket restarted");
        }
    }

    public void setListener(SubscriptionMarkedI listener) {
        this.listener = listener;
    }

    public Subscribe setHost(String host) {
        this.host = host;
        return this;
    }

    public Subscribe setPort(int port) {
        this.port = port;
        return this;
    }

    public Subscribe setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * Removes any pending checker run before posting an immediate one, so the checker reconnects
     * now instead of up to 5 seconds later.
     */
    public void restart() {
        try {
            if (socket != null) {
                socket.getOutputStream().close();
                socket.close();
                socket = null;
            }
            stopped = false;
            handler.removeCallbacks(connectionChecker);
            handler.post(connectionChecker);
        } catch (Exception e) {
            e.printStackTrace();
            EventLogManager.getInstance().logEvent(10, "Exception : " + e.toString());
        } finally {
            EventLogManager.getInstance().logEvent(10, "Socket restarted");
        }
    }

    /**
     * Closing the socket makes a blocking readLine in the task throw, which ends the task. Because
     * stopped is already true, its finally block skips disconnect and no reconnect follows.
     * Updates that arrive after this point are dropped until setListener is called again.
     */
    public void stop() {
        Utility.log(Log.INFO, "stop socket");
        stopped = true;
        handler.removeCallbacks(connectionChecker);
        listener = null;
        EventLogManager.getInstance().logEvent(10, "Socket stopped.");
        if (socket != null) {
            closeSocket();
        }

    }

    /**
     * Covers one connection lifetime: open, send the request, read until the stream ends or fails,
     * then tear down. Each instance is executed once by connect.
     */
    private class SetupConnection extends AsyncTask<Void, String, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            String encData = null;
            try {
                // Asks for every notification label for userId. The request is turned into JSON,
                // encrypted by Utility.encryptDes and Base64-encoded with NO_WRAP so it fits on
                // one line.
                final RealTimeRequest realTimeRequest = new RealTimeRequest(
                        "0", userId, "JSON", Notification.ALL.getLabel());
                encData = Base64.encodeToString(
                        Utility.encryptDes(Utility.toJsonObject(realTimeRequest).toString()),
                        Base64.NO_WRAP);
                Log.d("Socket", "IP: " + host + " PORT : " + port);
                // Blocks until connected; the field stays null until then, which the checker
                // treats as "still needs a connection".
                socket = new Socket(host, port);
                // 1800 * 1000 ms is 30 minutes. A read that waits longer throws, and the inner
                // catch ends the read loop.
                socket.setSoTimeout(1800 * 1000);
                Utility.log(Log.DEBUG, "Socket initialized");
                EventLogManager.getInstance().logEvent(10, "Socket initialized");
                // Published as "200", which onProgressUpdate turns into
                // onMarkedStateChanged(false) on the UI thread.
                publishProgress(SUCCESS_CODE_200);
                try {
                    // Autoflush is on, so println sends the request right away.
                    PrintWriter out = new PrintWriter(new BufferedWriter(
                            new OutputStreamWriter(socket.getOutputStream())), true);
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(socket.getInputStream()));
                    out.println(encData);
                    String text, finalText = "";
                    // Reads and discards the first reply line. Only its absence is logged; it is
                    // never passed to the listener.
                    if (in.readLine() == null) {
                        EventLogManager.getInstance().logEvent(10, "readLine is null");
                        Log.d("Socket", "DATA in.readLine() isnull");
                    }
                    // Each later line is published on its own. finalText only builds up for
                    // logging. readLine returns null when the server closes the stream.
                    while ((text = in.readLine()) != null) {
                        finalText = finalText + text;
                        EventLogManager.getInstance().logEvent(10, "FINAL DATA : " + finalText);
                        Utility.log(Log.DEBUG, "text " + text);
                        EventLogManager.getInstance().logEvent(10, "DATA : " + text);
                        Log.d("Socket", "onProgressUpdate: text " + text);
                        publishProgress(text);
                    }
                    Utility.log(Log.DEBUG, "finalText " + finalText);
                    EventLogManager.getInstance().logEvent(10, "Can't read. Out of loop");
                } catch (Exception e) {
                    Utility.log(Log.ERROR,
                            "Error: " + e);
                    EventLogManager.getInstance()
                            .logEvent(10, "Error : " + e.toString());
                } finally {
                    Utility.log(Log.DEBUG, "Closed");
                    // Runs whether the loop ended by end of stream, timeout or error, so the
                    // socket is null before any reconnect.
                    closeSocket();
                }
            } catch (UnknownHostException e) {
                Utility.log(Log.ERROR,
                        "UnknownHostException: " + e);
                EventLogManager.getInstance()
                        .logEvent(10, "UnknownHostException: " + e.toString());
            } catch (IOException e) {
                Utility.log(Log.ERROR,
                        "IOException: " + e);
                EventLogManager.getInstance()
                        .logEvent(10, "IOException: "
                                + e.toString());
            } catch (Exception e) {
                Utility.log(Log.ERROR,
                        "Exception: " + e);
                EventLogManager.getInstance()
                        .logEvent(10, "Exception: "
                                + e.toString());
            } finally {
                // Clearing connecting lets the next connect go ahead. disconnect then calls
                // restart, so the checker reconnects at once.
                connecting = false;
                if (!stopped) {
                    disconnect();
                }
            }
            Utility.log(Log.INFO, "Returned.");
            // onProgressUpdate ignores this null array because it checks values != null.
            publishProgress((String[]) null);
            return null;
        }

        private static final String SUCCESS_CODE_200 = "200";
        private static final String ERROR_CODE_100 = "100";

        @Override
        protected void onProgressUpdate(String... values) {

            // Runs on the UI thread. A server line exactly equal to "100" or "200" is taken as a
            // status code, not as data.
            if (listener != null && values != null) {
                if (values[0].equals(ERROR_CODE_100)) {
                    Log.d("Socket", "onProgressUpdate: ERROR_CODE_100");
                    listener.onMarkedStateChanged(true);
                } else if (values[0].equals(SUCCESS_CODE_200)) {
                    Log.d("Socket", "onProgressUpdate: SUCCESS_CODE_200");
                    listener.onMarkedStateChanged(false);
                } else {
                    listener.onSubscriptionMarked(values[0]);
                }

            }
        }
    }
}
