/*
 * Drives the admin HTTP server over real sockets, the way the pages' scripts do. Each test logs in
 * with the settings PIN and posts changes as form fields keyed by requesttype. It checks that the
 * page renders them, then posts applysetting to /Configuration and reads the saved preferences and
 * selected ids. Before each test, a free port is written to the preference the service reads, and
 * the inherited host is configured against the inherited stub. A single cookie field, refreshed
 * from every Set-Cookie, carries the login from one request to the next within a test.
 */
package com.renvanor.infoplay;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.renvanor.infoplay.activity.DashboardActivity;
import com.renvanor.infoplay.activity.SettingsActivity;
import com.renvanor.infoplay.activity.SplashActivity;
import com.renvanor.infoplay.enums.ThemeOptions;
import com.renvanor.infoplay.manager.InfoTypeDataManager;
import com.renvanor.infoplay.manager.Prefs;
import com.renvanor.infoplay.remote.management.RemoteManagementService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * The admin web server as a browser uses it, on the port its setting names: each page's change is
 * posted as the page's script posts it, and /Configuration applies it to the app.
 */
@RunWith(RobolectricTestRunner.class)
public class AdminServerTest extends WithBackEnd {

    /**
     * Scheme, loopback address and port, prefixed to every request path.
     */
    private String base;
    /**
     * Holds only the name=value part of the last Set-Cookie seen. It is null until the server sets
     * one, so the first requests go without a session.
     */
    private String cookie;

    @Before
    public void setUp() throws Exception {
        // Binding port 0 lets the system choose an unused port. The socket closes at the end of
        // the block, so the server can bind that same port later.
        try (ServerSocket free = new ServerSocket(0)) {
            Prefs.putInt(RemoteManagementService.PORT_KEY, free.getLocalPort());
            base = "http://127.0.0.1:" + free.getLocalPort();
        }
        host.configure(stub);
    }

    @Test
    public void loginWithSettingsPinLogoutAndUnauthorisedRequestsGoToLogin() throws Exception {
        // Requests without a session redirect to /Login and carry the requested path, query
        // included, as the relocate parameter.
        assertEquals("302 /Login?relocate=/Booking?x=1", head(http("/Booking?x=1", null)));
        assertEquals("302 /Login?relocate=/public/nested/page", head(http("/public/nested/page", null)));
        // The login page's own image is served without a session. It has no Location header, so
        // head reads "200 null".
        assertEquals("200 null", head(http("/assets/img/login.PNG", null))); // the login page's own image
        // A refused password answers with the login page and an error text instead of a redirect.
        String refused = http("/Login", "password=1234");
        assertTrue(refused, refused.contains(host.app.getString(R.string.remote_invalid_password)));
        assertEquals("302 /Login?relocate=/Index", head(http("/Index", null)));
        // A correct PIN redirects to the relocate target. A target starting with two slashes is
        // not followed, and the redirect falls back to /Index.
        assertEquals("302 /Booking", head(http("/Login?relocate=/Booking", "password=" + pin())));
        assertEquals("302 /Index", head(http("/Login?relocate=//example.org/", "password=" + pin())));
        // Logout redirects to /Login and ends the session, so /Index redirects to the login page
        // again.
        assertEquals("302 /Login", head(http("/Logout", null)));
        assertEquals("302 /Login?relocate=/Index", head(http("/Index", null)));
        login();
        // With the refresh query, the logout's redirect also carries relocate=/Index.
        assertEquals("302 /Login?relocate=/Index", head(http("/Logout?refresh", null)));
    }

    @Test
    public void indexThemeIsAppliedToTheApp() throws Exception {
        login();
        String teal = String.valueOf(ThemeOptions.Theme_Teal_Light.getValue());
        // A change is posted as requesttype and selectedvalue, and an accepted change answers with
        // a body of "true". The page then renders the choice as a checked radio button.
        assertEquals("true", body(http("/Index", "requesttype=theme&selectedvalue=" + teal)));
        assertTrue(http("/Index", null).contains("name=\"theme\" value=\"" + teal + "\" checked"));
        apply();
        assertEquals(ThemeOptions.Theme_Teal_Light.getValue(), Prefs.getIntOrDefault(host.app.getString(R.string.pref_key_theme), 0));
    }

    @Test
    public void advertisementAndSwitchScreenSettingsAreApplied() throws Exception {
        login();
        http("/GeneralAdvertisement", "requesttype=showadvertisement&selectedvalue=true");
        // After apply, the ad_2 title preference holds the path of a file written from this data
        // URI, and the check is that file's length.
        http("/GeneralAdvertisement", "requesttype=prefad2upload&selectedvalue=" + URLEncoder.encode("data:image/png;base64,AAEC", "UTF-8"));
        http("/GeneralSwitchScreen", "requesttype=prefswitchscreenidls&selectedvalue=30");
        // A sequence posts each page number with its own enabled flag. Page 2 stays listed but
        // disabled, which apply stores as false under page 2's description key.
        http("/GeneralSwitchScreen", "requesttype=screensequence&prefpage1=12&isprefpage1enabled=true"
                + "&prefpage2=10&isprefpage2enabled=false&prefpage3=11&isprefpage3enabled=true");
        assertTrue(http("/GeneralSwitchScreen", null).contains("id=\"prefpage2\" onclick=\"maintainSequence(this)\" value=10>"));
        apply();
        assertTrue(Prefs.getBoolean(host.app.getString(R.string.advertisement_enable), false));
        assertEquals(3, new File(Prefs.getString(host.app.getString(R.string.ad_2_title))).length());
        assertTrue(Prefs.getBoolean(host.app.getString(R.string.ad_2_sub_title), false));
        assertEquals(30, Prefs.getIntOrDefault(host.app.getString(R.string.idle_seconds), 0));
        assertEquals(12, Prefs.getIntOrDefault(host.app.getString(R.string.key_page_1), 0));
        assertTrue(!Prefs.getBoolean(host.app.getString(R.string.page_2_description), true));
    }

    @Test
    public void bookingPlacesActivitiesAndPageCycleTimeAreApplied() throws Exception {
        login();
        http("/Booking", "requesttype=bookingscreenname&selectedvalue=Courts");
        http("/Booking", "requesttype=bookingplaceids&selectedvalue=P1,P2");
        http("/Booking", "requesttype=bookingpagecycletimem&selectedvalue=1");
        http("/Booking", "requesttype=bookingpagecycletimes&selectedvalue=30");
        String page = http("/Booking", null);
        assertTrue(page.contains("Courts"));
        // Minutes and seconds are posted as separate values, but the page shows them together in
        // one cycle-time span.
        assertTrue(page.contains("<span id=\"spanBookingPageCycleTime\">1 minutes 30 seconds </span>"));
        String activities = http("/Activities", null);
        // With places P1 and P2 chosen, the activities page lists A2 and not A3.
        assertTrue(activities, activities.contains("id=A2") && !activities.contains("id=A3"));
        http("/Booking", "requesttype=bookingactivityids&selectedvalue=A2");
        // Routing RxJava's computation and single schedulers into this TestScheduler holds back
        // any work queued on them. That work runs on the test thread only when triggerActions is
        // called, so the reads below see its result.
        TestScheduler writes = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(scheduler -> writes);
        RxJavaPlugins.setSingleSchedulerHandler(scheduler -> writes);
        apply();
        writes.triggerActions(); // the apply's saves are all made before any file is written
        InfoTypeDataManager data = InfoTypeDataManager.getInstance(host.app);
        assertEquals(Arrays.asList("P1", "P2"), data.getSelectedPlaceIds());
        assertEquals(Collections.singletonList("A2"), data.getSelectedActivityIds());
        assertEquals("Courts", Prefs.getString(host.app.getString(R.string.occupancy_name)));
        // the bookings screen's page time
        assertEquals(1, Prefs.getIntOrDefault(host.app.getString(R.string.key_minutes), 0));
        assertEquals(30, Prefs.getIntOrDefault(host.app.getString(R.string.key_seconds), 0));
    }

    @Test
    public void exhibitionsAreAppliedAndTicketPricesNeverSetStayShown() throws Exception {
        login();
        http("/Exhibition", "requesttype=exhibitionids&selectedvalue=X2");
        // An exhibition choice posted on /Exhibition shows as checked on /ExhibitionDetail.
        assertTrue(http("/ExhibitionDetail", null).contains("id=X2 checked"));
        apply();
        assertEquals(Collections.singletonList("X2"), InfoTypeDataManager.getInstance(host.app).getSelectedExpositionIds());
        // No request sets the exhibition ticket-price preference, yet it reads true after apply.
        assertTrue(Prefs.getBoolean(host.app.getString(R.string.pref_tag_show_ticket_price_exp), false));
    }

    @Test
    public void zoneSummaryZonesAreApplied() throws Exception {
        login();
        // The checkbox on /Zone calls checkCheckbox with the zone id and the request type it was
        // saved under.
        assertEquals("true", body(http("/ZoneSummary", "requesttype=zonesummaryids&selectedvalue=Z1")));
        assertTrue(http("/Zone", null).contains("id=\"Z1\" onclick=\"checkCheckbox('Z1','zonesummaryids')\" checked"));
        apply();
        assertEquals(Collections.singletonList("Z1"), InfoTypeDataManager.getInstance(host.app).getSelectedZoneIds());
    }

    @Test
    public void visitorSettingsAreApplied() throws Exception {
        login();
        http("/Visitor", "requesttype=visitorscreenname&selectedvalue=Front+desk");
        http("/Visitor", "requesttype=viewmode&selectedvalue=2");
        http("/Visitor", "requesttype=visitorzoneids&selectedvalue=Z1");
        http("/Visitor", "requesttype=readerids&selectedvalue=R2");
        http("/Visitor", "requesttype=chkgender&selectedvalue=false");
        http("/Visitor", "requesttype=custominvalidmessage&selectedvalue=" + URLEncoder.encode("Pass expired, see the desk", "UTF-8"));
        String zones = http("/VisitorZone", null);
        // The visitor zone is checked, and so is its reader, whose element id joins the zone and
        // reader ids with two dashes.
        assertTrue(zones, zones.contains("id=\"Z1\" checked") && zones.contains("id=\"Z1--R2\" onclick=\"readerChanged('R2','Z1')\" checked"));
        apply();
        assertEquals(2, Prefs.getIntOrDefault(host.app.getString(R.string.pref_key_view_mode), 0));
        assertEquals(Collections.singletonList("Z1"), InfoTypeDataManager.getInstance(host.app).getSelectedVisitorZoneIds());
        assertTrue(!Prefs.getBoolean(host.app.getString(R.string.entity_display_visitor_gender_visible), true));
        // the message the visitor screen shows for a refused visit
        assertEquals("Pass expired, see the desk", Prefs.getString(host.app.getString(R.string.event_msg)));
        // the screen name is the dashboard's title with the settings' screen-name switch on
        Prefs.putBoolean(host.app.getString(R.string.key_shop_theme_flag), true);
        // The toolbar title is read from a newly opened DashboardActivity, after apply and with
        // the flag set on the line above.
        DashboardActivity dash = host.open(DashboardActivity.class, new Intent(host.app, DashboardActivity.class));
        assertEquals("Front desk", ((TextView) dash.findViewById(R.id.txt_toolbar_title)).getText().toString());
    }

    @Test
    public void configurationIsValidatedAgainstTheBackEnd() throws Exception {
        login();
        assertEquals("false", validate("wrong"));
        // A wrong password answers "false"; the right one answers a JSON object that starts with
        // IsValid true.
        assertTrue(validate("kiosk-1001").startsWith("{\"IsValid\":true"));
        apply();
        // apply stores the webshop URL as the posted service URL with /json appended.
        assertEquals(stub.baseUrl() + "/json", Prefs.getString(host.app.getString(R.string.webshop_url)));
    }

    @Test
    public void remoteConfigPageStopsAndStartsTheServer() throws Exception {
        // From a fresh start the host follows to the login screen, where txtConfig opens a PIN
        // dialog fragment tagged "tag".
        FragmentActivity login = (FragmentActivity) host.follow(10000);
        login.findViewById(R.id.txtConfig).performClick();
        host.run(Duration.ZERO);
        Dialog pinGate = ((DialogFragment) login.getSupportFragmentManager().findFragmentByTag("tag")).getDialog();
        ((TextView) pinGate.findViewById(R.id.pin_edit_case)).setText(pin());
        pinGate.findViewById(R.id.btn_ok).performClick();
        SettingsActivity settings = (SettingsActivity) host.follow(10000);
        settings.findViewById(R.id.ll_remote_configuration).performClick();
        host.run(Duration.ofSeconds(1));
        // Stopping shows the start button and closes the port, so HttpURLConnection's connect
        // fails with ConnectException.
        settings.findViewById(R.id.btn_fragment_remote_config_stop).performClick();
        host.run(Duration.ZERO);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_fragment_remote_config_start).getVisibility());
        try {
            http("/Login", null);
            fail("the server still answers");
        } catch (ConnectException expected) {
        }
        // Starting again restores the stop button, and the login page answers 200.
        settings.findViewById(R.id.btn_fragment_remote_config_start).performClick();
        host.run(Duration.ZERO);
        assertEquals(View.VISIBLE, settings.findViewById(R.id.btn_fragment_remote_config_stop).getVisibility());
        assertEquals("200 null", head(http("/Login", null)));
    }

    private static String pin() {
        // A system property can override the PIN, so the tests can run against a build whose
        // default differs.
        return System.getProperty("infoplay.cipher.defaultSettingPin", "4711");
    }

    private void login() throws Exception {
        // A successful login with no relocate goes to /Index and sets the session cookie that
        // later requests send.
        assertEquals("302 /Index", head(http("/Login", "password=" + pin())));
    }

    /** Applies the settings as the configuration page does; the app starts again at Splash. */
    private void apply() throws Exception {
        // Along with the staged settings, apply posts the stub's service URL, shop id, password
        // and real-time socket address.
        String answer = http("/Configuration", "requesttype=applysetting&webserviceurl=" + stub.baseUrl()
                + "&webshopid=1001&webshoppassword=kiosk-1001&webshopsocketip=127.0.0.1&webshopsocketport=" + stub.socketPort());
        assertEquals(host.app.getString(R.string.setting_applied), body(answer));
        // Applying restarts the app, so the check waits up to 5000 ms for the next started
        // activity to be SplashActivity.
        assertTrue(host.until(() -> {
            Intent next = host.shadowApp.getNextStartedActivity();
            return next != null && SplashActivity.class.getName().equals(next.getComponent().getClassName());
        }, 5000));
    }

    /** Asks until the page has the back end's answer, as its script does. */
    private String validate(String password) throws Exception {
        String form = "requesttype=validateconfig&webserviceurl=" + stub.baseUrl() + "&webshopid=1001&webshoppassword=" + password;
        // An empty body means the back end has not answered yet. The loop polls about every 100 ms
        // for up to 10 seconds, using until with a condition that never holds as a timed wait on
        // the host.
        for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end; ) {
            String answer = body(http("/Configuration", form));
            if (!answer.isEmpty()) {
                return answer;
            }
            host.until(() -> false, 100);
        }
        throw new AssertionError("no answer");
    }

    private static String head(String response) {
        // The response from http starts with one line of "code location", so head takes that line
        // and body takes the rest.
        return response.substring(0, response.indexOf('\n'));
    }

    private static String body(String response) {
        return response.substring(response.indexOf('\n') + 1);
    }

    /** Sends a request, a POST when form is not null, with the session cookie: "code location\nbody". */
    private String http(String path, String form) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(base + path).openConnection();
        // Redirects are not followed, so the 302 and its Location can be checked.
        connection.setInstanceFollowRedirects(false);
        if (cookie != null) {
            connection.setRequestProperty("Cookie", cookie);
        }
        if (form != null) {
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(StandardCharsets.UTF_8));
            }
        }
        int code = connection.getResponseCode();
        if (connection.getHeaderField("Set-Cookie") != null) {
            // Keeps the name=value pair and drops attributes such as Path.
            cookie = connection.getHeaderField("Set-Cookie").split(";")[0];
        }
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        // For codes of 400 and above, HttpURLConnection throws from getInputStream, so the error
        // stream is read instead.
        try (InputStream in = code >= 400 ? connection.getErrorStream() : connection.getInputStream()) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
        }
        // Location is null when the header is absent, which prints as "null".
        return code + " " + connection.getHeaderField("Location") + "\n" + body.toString("UTF-8");
    }
}
