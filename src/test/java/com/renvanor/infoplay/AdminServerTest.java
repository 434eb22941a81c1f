package com.renvanor.infoplay;

import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.remote.management.RemoteManagementService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import stub.backend.BackendStub;

@RunWith(RobolectricTestRunner.class)
public class AdminServerTest {

    private BackendStub stub;
    private String base;
    private String cookie;

    @After
    public void tearDown() {
        if (stub != null) {
            stub.stop();
        }
    }

    private Host start() throws Exception {
        try (ServerSocket free = new ServerSocket(0)) {
            Prefs.putInt2(RemoteManagementService.PORT_KEY, free.getLocalPort());
            base = "http://127.0.0.1:" + free.getLocalPort();
        }
        stub = BackendStub.start();
        Host host = new Host();
        host.configure(stub);
        return host;
    }

    /** Sends a request (a POST when form is not null) with the session cookie; returns "code location\nbody". */
    private String http(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(base + path).openConnection();
        c.setInstanceFollowRedirects(false);
        if (cookie != null) {
            c.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = c.getResponseCode();
        String set = c.getHeaderField("Set-Cookie");
        if (set != null) {
            cookie = set.split(";")[0];
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        try (InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream()) {
            byte[] b = new byte[8192];
            for (int n; in != null && (n = in.read(b)) > 0; ) {
                body.write(b, 0, n);
            }
        }
        return code + " " + c.getHeaderField("Location") + "\n" + body.toString("UTF-8");
    }

    @Test
    public void explore() throws Exception {
        org.robolectric.shadows.ShadowLog.stream = System.out;
        Host h = start();
        System.out.println("XX cur " + h.current + " running " + h.service.getServiceState().isRunning() + " started " + h.service.getServiceState().isServiceStarted());
        System.out.println("XX " + http("/Index", null));
        System.out.println("XX " + http("/Login", "password=1234"));
        System.out.println("XX " + http("/Login", "password=4711"));
        for (String p : new String[]{"/Index", "/GeneralAdvertisement", "/GeneralSwitchScreen", "/Booking", "/Places", "/Activities", "/Exhibition", "/ExhibitionDetail", "/Zone", "/Visitor", "/VisitorDetail", "/VisitorZone", "/Configuration"}) {
            String r = http(p, null);
            System.out.println("XX " + p + " " + r.substring(0, Math.min(300, r.length())));
            java.nio.file.Files.write(java.nio.file.Paths.get("/tmp/w8" + p + ".html"), r.getBytes(StandardCharsets.UTF_8));
        }
    }
}
