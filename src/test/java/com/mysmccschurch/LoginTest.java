/*
 * Drives the login screen through the AppDriver held as app, and checks where each path ends:
 * member login, guest login, field checks, a refused login, taps while offline, a short parish
 * colour, a server that never answers, and the next start after either kind of login. Each test
 * either starts the app itself or begins from loggedIn(). Results are read from the top activity,
 * the screen's text lines, field errors, toasts and the default shared preferences. Tests that
 * change the server's replies, through serveCopy or by replacing server, do so before the login
 * that reads them.
 */
package com.mysmccschurch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.widget.EditText;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.activities.LoginActivity;
import com.sun.net.httpserver.HttpServer;

import launcher.AppDriver;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.net.URI;
import java.time.Instant;
import java.util.List;

import parishserver.ParishServer;

public class LoginTest extends AppTest {

    /** The menu entries only a member sees. */
    private static final List<String> MEMBER_ENTRIES = List.of("Prayer Request", "Profile", "Feedback");

    @Test
    public void loginWithEmailAndPasswordOpensTheMainScreen() {
        loggedIn();
        assertEquals(AppMainActivity.class, app.top().getClass());
        // shown() splits the screen into lines, so containsAll matches whole menu labels rather
        // than parts of longer texts.
        assertTrue(shown(app).containsAll(MEMBER_ENTRIES));
    }

    @Test
    public void guestLoginOpensTheMainScreenWithoutMemberEntries() {
        app.start().tap("Continue as Guest");
        assertEquals(AppMainActivity.class, app.top().getClass());
        List<String> shown = shown(app);
        assertTrue(shown.containsAll(List.of("Parish Priest", "Contact Us", "About")));
        for (String entry : MEMBER_ENTRIES) {
            // Passing the entry as the message names the member entry that appeared on the guest
            // menu.
            assertFalse(entry, shown.contains(entry));
        }
    }

    @Test
    public void emptyAndMalformedFieldsAreMarkedAndNothingIsSent() {
        // One tap with both fields empty marks both fields at once, so both error checks follow a
        // single tap.
        app.start().tap("btn_login");
        assertEquals("Please enter your email", error("edt_email"));
        assertEquals("Please enter your password", error("edt_password"));

        // The password is valid here, so only the email check fails. The test takes an empty
        // dialog list and the login screen still on top to mean nothing was sent.
        app.type("edt_email", "mary.thomas.mail.example").type("edt_password", PASSWORD).tap("btn_login");
        assertEquals("Invalid email id", error("edt_email"));
        assertTrue(app.dialogs().isEmpty());
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    @Test
    public void aRefusedLoginShowsTheServersMessageAndStoresNobody() {
        app.start().type("edt_email", EMAIL).type("edt_password", "Grace2025").tap("btn_login");
        assertEquals(LoginActivity.class, app.top().getClass());
        assertTrue(app.screen().contains("Invalid email or password"));
        // The default null makes the check pass only if the refused login stored no email. The
        // restart test reads the same key after a login that succeeds.
        assertNull(PreferenceManager.getDefaultSharedPreferences(app.top()).getString("Email", null));
    }

    @Test
    public void offlineNeitherLoginIsSent() {
        // The network is turned off before start(). The two buttons then answer differently: login
        // with a toast, guest with text on the screen.
        setOnline(false);

        app.start().type("edt_email", EMAIL).type("edt_password", PASSWORD).tap("btn_login");
        assertEquals("Please enable your internet", ShadowToast.getTextOfLatestToast());
        app.tap("Continue as Guest");
        assertTrue(app.screen().contains("Please enable your internet connectivity..!"));
        assertEquals(LoginActivity.class, app.top().getClass());
    }

    @Test
    public void aThreeDigitParishColourFallsBackToTheDefault() throws Exception {
        // The served JSON's six-digit colour is replaced by its three-digit form. The stored
        // colour must then equal the parsed fallback, not the short value.
        serveCopy(json -> json.replace("\"colorCode\": \"#1e6fa8\"", "\"colorCode\": \"#16a\""), Instant.now());
        loggedIn();
        assertEquals(AppMainActivity.class, app.top().getClass());
        // With the default 0, a missing key also fails the check.
        assertEquals(Color.parseColor("#52BCD3"),
                PreferenceManager.getDefaultSharedPreferences(app.top()).getInt("parishColor", 0));
    }

    @Test
    public void aLoginTheServerNeverAnswersEndsWithTheServerProblem() throws Exception {
        app.start().type("edt_email", EMAIL).type("edt_password", PASSWORD);
        // The regular server is stopped first, so the stalled one can bind the same host and port
        // taken from api_url.
        server.stop();
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        HttpServer stalled = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        // The handler never responds and never closes the exchange, so every request to the API
        // path hangs until the client gives up.
        stalled.createContext(api.getPath(), exchange -> { });
        stalled.start();
        try {
            // two tries, of 10 and 20 seconds; each settle waits up to 20 seconds
            app.tap("btn_login").settle();
            // Once the tries are used up, no progress dialog remains and the toast reports the
            // server problem.
            assertTrue(app.dialogs().isEmpty());
            assertEquals("Server Problem, Please try again..", ShadowToast.getTextOfLatestToast());
        } finally {
            // stop(0) closes without waiting for the hung exchanges. Restarting ParishServer at
            // the same URL inside finally leaves later tests a working server even when an
            // assertion fails.
            stalled.stop(0);
            server = ParishServer.start(api.toString());
        }
    }

    @Test
    public void theNextStartKeepsTheMemberLoggedIn() {
        loggedIn();
        // A second AppDriver starts the app again. It sees the preferences the first login wrote,
        // which is what the assertions rely on.
        AppDriver restarted = new AppDriver().start();
        assertEquals(AppMainActivity.class, restarted.top().getClass());
        assertTrue(shown(restarted).containsAll(MEMBER_ENTRIES));
        // The main screen logs in again at each start with what the login stored.
        SharedPreferences stored = PreferenceManager.getDefaultSharedPreferences(restarted.top());
        assertEquals(EMAIL, stored.getString("Email", null));
        assertEquals(PASSWORD, stored.getString("Password", null));
    }

    @Test
    public void theNextStartKeepsTheGuestMenu() {
        app.start().tap("Continue as Guest");
        // The guest choice also survives the restart: the main screen opens and Profile stays off
        // the menu.
        AppDriver restarted = new AppDriver().start();
        assertEquals(AppMainActivity.class, restarted.top().getClass());
        assertFalse(shown(restarted).contains("Profile"));
    }

    /** The lines of text the screen shows; on the main screen the menu labels are among them. */
    private static List<String> shown(AppDriver driver) {
        // Each line of the screen text becomes one entry of an immutable list.
        return List.of(driver.screen().split("\n"));
    }

    private String error(String field) {
        // getError is null for a field with no error set. The null is passed through so
        // assertEquals can compare it, and other errors are turned into plain strings.
        CharSequence error = ((EditText) app.find(field)).getError();
        return error == null ? null : error.toString();
    }
}
