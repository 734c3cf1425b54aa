/*
 * Fills the registration form through the UI and checks the result both on screen and in the
 * server's record, which serverUser fetches with a direct UserLogin request. The static helpers
 * are shared with PasswordTest: registered chains filledForm with Register and OK, so callers land
 * on the change-password screen, and generatedPassword reads the PrePassword the app stored, which
 * stays null when registration is refused.
 */
package com.mysmccschurch;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.EditText;

import com.rallatia.activities.ChangePasswordActivity;
import com.rallatia.activities.RegistrationActivity;

import launcher.AppDriver;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Instant;

import parishserver.ParishServer;

/** A new member registers from the login screen's link. */
public class RegistrationTest extends AppTest {

    static final String NEW_EMAIL = "john.doe@mail.example";

    @Test
    public void registrationAnnouncesTheGeneratedPasswordAndOpensChangePassword() throws Exception {
        // Ministry is optional, and picking one here checks that the name, language and ministry
        // all reach the server's record.
        filledForm(app, NEW_EMAIL).tap("edt_ministry").tap("Youth Ministry").tap("btn_register");
        assertTrue(app.screen().contains("System Generated Password has been sent to your email..!"));
        app.tap("btn_ok");
        assertEquals(ChangePasswordActivity.class, app.top().getClass());
        JSONObject user = serverUser(NEW_EMAIL, generatedPassword());
        assertEquals("John Doe", user.getString("Name"));
        assertEquals("English", user.getString("LanguageName"));
        assertEquals("Youth Ministry", user.getString("MinistryName"));
    }

    @Test
    public void missingAndMalformedFieldsAreMarked() {
        // Register on the empty form marks the four required fields but not the ministry.
        app.start().tap("txt_register").tap("btn_register");
        assertEquals("Please enter the username", error(app, "edt_username"));
        assertEquals("Please enter your email", error(app, "edt_email"));
        assertEquals("Please enter phone number", error(app, "edt_phone"));
        assertEquals("Please select the language", error(app, "edt_language"));
        assertNull(error(app, "edt_ministry"));
        // A malformed email is caught on the device: no dialog opens and the form stays in front.
        app.type("edt_email", "john.doe.mail.example").tap("btn_register");
        assertEquals("Invalid email id", error(app, "edt_email"));
        assertTrue(app.dialogs().isEmpty());
        assertEquals(RegistrationActivity.class, app.top().getClass());
    }

    @Test
    public void aClearedMinistryIsRegisteredAsNone() throws Exception {
        // clear_ministry empties the field and hides itself, and the server then records
        // MinistryID 0.
        filledForm(app, NEW_EMAIL).tap("edt_ministry").tap("Choir").tap("clear_ministry");
        assertEquals("", ((EditText) app.find("edt_ministry")).getText().toString());
        assertEquals(View.GONE, app.top().findViewById(R.id.clear_ministry).getVisibility());
        app.tap("btn_register").tap("btn_ok");
        assertEquals(0, serverUser(NEW_EMAIL, generatedPassword()).getInt("MinistryID"));
    }

    @Test
    public void aRegisteredEmailIsRefusedWithTheServersMessage() {
        filledForm(app, EMAIL).tap("btn_register");
        // The server's refusal arrives as a toast, the form stays open, and no generated password
        // is stored.
        assertEquals("This email is already registered", ShadowToast.getTextOfLatestToast());
        assertEquals(RegistrationActivity.class, app.top().getClass());
        assertNull(generatedPassword());
    }

    @Test
    public void aParishWithoutColourCodeStillLoadsTheForm() throws Exception {
        // An empty colour code must not stop the form's lists from loading, so English can still
        // be picked.
        serveCopy(json -> json.replace("\"colorCode\": \"#1e6fa8\"", "\"colorCode\": \"\""), Instant.now());
        filledForm(app, NEW_EMAIL);
        assertEquals("English", ((EditText) app.find("edt_language")).getText().toString());
    }

    @Test
    public void aPickerTouchedOfflineOpensOnceTheNetworkIsBack() throws Exception {
        // the form's lists could not be loaded, so a picker loads them first
        server.stop();
        // With the server stopped, the form's lists fail to load when it opens, and a picker
        // tapped offline only shows a toast.
        app.start().tap("txt_register");
        setOnline(false);
        app.tap("edt_language");
        assertEquals("Please enable the internet..", ShadowToast.getTextOfLatestToast());
        setOnline(true);
        // A new server is started at the same api_url and assigned to server, so the code after
        // this line works against the running one.
        server = ParishServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        // Back online, a single tap loads the lists and opens the picker.
        app.tap("edt_language").tap("English");
        assertEquals("English", ((EditText) app.find("edt_language")).getText().toString());
    }

    /** The registration form reached from the login screen, filled in but for the ministry. */
    static AppDriver filledForm(AppDriver app, String email) {
        // Ministry is left empty, so each test can choose one or leave it out.
        return app.start().tap("txt_register").type("edt_username", "John Doe").type("edt_email", email)
                .type("edt_phone", "0501234567").tap("edt_language").tap("English");
    }

    /** Registers a new member; the change-password screen is shown then. */
    static AppDriver registered(AppDriver app) {
        return filledForm(app, NEW_EMAIL).tap("btn_register").tap("btn_ok");
    }

    /** The password the server generated, as the app stored it. */
    static String generatedPassword() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
                .getString("PrePassword", null);
    }

    /**
     * Returns the field's inline error as a String, or null when the field is not marked, so an
     * unmarked field can be checked with assertNull.
     */
    static String error(AppDriver app, String idName) {
        CharSequence error = ((EditText) app.find(idName)).getError();
        return error == null ? null : error.toString();
    }

    /** The user record the server answers a login with, or null when it refuses the login. */
    static JSONObject serverUser(String email, String password) throws Exception {
        // Builds a UserLogin request with a ParishID, a RequestKey and RequestData, the same
        // top-level RequestKey the app's request bodies carry.
        JSONObject login = new JSONObject().put("ParishID", "1").put("RequestKey", "UserLogin")
                .put("RequestData", new JSONObject().put("EmailId", email).put("Password", password));
        HttpURLConnection http = (HttpURLConnection) new URL(
                RuntimeEnvironment.getApplication().getString(R.string.api_url)).openConnection();
        // setDoOutput makes HttpURLConnection send the body as a POST.
        http.setDoOutput(true);
        http.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = http.getOutputStream()) {
            out.write(login.toString().getBytes(UTF_8));
        }
        JSONObject reply;
        // An HTTP error status makes getInputStream throw, so null is returned only for a reply
        // whose Status is not true.
        try (InputStream in = http.getInputStream()) {
            reply = new JSONObject(new String(in.readAllBytes(), UTF_8));
        }
        // Only the first UserDetails entry is returned.
        return reply.optBoolean("Status")
                ? reply.getJSONObject("ResultData").getJSONArray("UserDetails").getJSONObject(0) : null;
    }
}
