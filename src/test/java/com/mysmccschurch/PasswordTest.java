/*
 * Walks the password flows through the UI and checks each outcome against the server by logging in
 * directly with serverUser. The RegistrationTest helpers start a test on the change-password
 * screen with the server's generated password stored under PrePassword, while the forgot-password
 * flow starts from the login screen. ASSIST_DELAY is the idle time after which the app offers to
 * fill in the received password, and pass lets that time go by.
 */
package com.mysmccschurch;

import static com.mysmccschurch.RegistrationTest.NEW_EMAIL;
import static com.mysmccschurch.RegistrationTest.error;
import static com.mysmccschurch.RegistrationTest.generatedPassword;
import static com.mysmccschurch.RegistrationTest.registered;
import static com.mysmccschurch.RegistrationTest.serverUser;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.preference.PreferenceManager;
import android.widget.EditText;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.activities.ChangePasswordActivity;
import com.rallatia.activities.LoginActivity;

import org.junit.Test;

import java.time.Duration;
import java.time.Instant;

/** The generated password changed after registering, and a forgotten password reset. */
public class PasswordTest extends AppTest {

    private static final Duration ASSIST_DELAY = Duration.ofSeconds(10);

    @Test
    public void theGeneratedPasswordIsChangedAndTheMainScreenOpens() throws Exception {
        // The parish colour is served in upper case, and the stored parishColor must still equal
        // UPPER_CASE_COLOUR.
        serveCopy(json -> json.replace("\"colorCode\": \"#1e6fa8\"", "\"colorCode\": \"#1E6FA8\""),
                Instant.now());
        // Waiting out ASSIST_DELAY brings up the fill-in dialog, and its OK fills the current
        // password, so only the new and confirm fields are typed.
        registered(app).pass(ASSIST_DELAY).tap("btn_ok")
                .type("edt_new_pass", "Psalm23").type("edt_confirm_pass", "Psalm23").tap("btn_register");
        assertTrue(app.screen().contains("Password is updated successfully..!"));
        // the parish colour, written in upper case, is kept
        assertEquals(UPPER_CASE_COLOUR,
                PreferenceManager.getDefaultSharedPreferences(app.top()).getInt("parishColor", 0));
        app.tap("btn_ok");
        assertEquals(AppMainActivity.class, app.top().getClass());
        // The server now accepts the new password.
        assertNotNull(serverUser(NEW_EMAIL, "Psalm23"));
    }

    @Test
    public void changePasswordChecksTheCurrentPasswordAndTheConfirmation() throws Exception {
        // Register on the empty form marks both the current and the new password fields.
        registered(app).tap("btn_register");
        assertEquals("Please enter the password", error(app, "edt_current_pass"));
        assertEquals("Please enter your new password", error(app, "edt_new_pass"));
        // A wrong current password and a mismatched confirmation are both marked at once, with no
        // dialog and no change on the server, since the generated password still logs in.
        app.type("edt_current_pass", "Guess123").type("edt_new_pass", "Psalm23")
                .type("edt_confirm_pass", "Psalm24").tap("btn_register");
        assertEquals("Wrong Password !!", error(app, "edt_current_pass"));
        assertEquals("Password mismatch.!", error(app, "edt_confirm_pass"));
        assertTrue(app.dialogs().isEmpty());
        assertEquals(ChangePasswordActivity.class, app.top().getClass());
        assertNotNull(serverUser(NEW_EMAIL, generatedPassword()));
    }

    @Test
    public void theAssistComesAfterTenSecondsWithoutTypingAndFillsTheGeneratedPassword() {
        // With one letter typed, waiting past the delay shows nothing, because the assist needs
        // the field empty.
        registered(app).type("edt_current_pass", "G").pass(ASSIST_DELAY.plusSeconds(1));
        assertTrue(app.dialogs().isEmpty());
        // After the field is cleared, nine seconds show nothing and one more shows the dialog, so
        // the wait counts from the last change to the field.
        app.type("edt_current_pass", "").pass(ASSIST_DELAY.minusSeconds(1));
        assertTrue(app.dialogs().isEmpty());
        app.pass(Duration.ofSeconds(1));
        assertTrue(app.screen().contains("Fill in the password you received?"));
        // Cancel does not end the assist: another full delay brings the dialog back, and exactly
        // once.
        app.tap("btn_cancel").pass(ASSIST_DELAY);
        assertEquals(1, app.dialogs().size());
        app.tap("btn_ok");
        EditText current = (EditText) app.find("edt_current_pass");
        assertEquals(generatedPassword(), current.getText().toString());
        // Accepting the assist fills in the generated password and locks the field.
        assertFalse(current.isEnabled());
    }

    @Test
    public void aForgottenPasswordIsReplacedAndTheNewOneLogsIn() {
        app.start().tap("forgot_password").type("mail_id", EMAIL).tap("done_btn");
        assertTrue(app.screen().contains("Please check your registered email to reset your password..!"));
        // The same idle assist appears on the reset screen, and its OK supplies the received
        // password, so only the new ones are typed.
        app.tap("btn_ok").pass(ASSIST_DELAY).tap("btn_ok")
                .type("new_password", "Psalm23").type("confirm_password", "Psalm23").tap("btn_change_password");
        assertTrue(app.screen().contains("Password Updated Successfully"));
        app.tap("btn_ok");
        assertEquals(LoginActivity.class, app.top().getClass());
        app.type("edt_email", EMAIL).type("edt_password", "Psalm23").tap("btn_login");
        assertEquals(AppMainActivity.class, app.top().getClass());
    }

    @Test
    public void forgotPasswordRefusesUnknownEmailsAndAWrongReceivedPassword() throws Exception {
        // An address without @ is refused on the device, while a well-formed but unknown one gets
        // the server's message in a dialog.
        app.start().tap("forgot_password").type("mail_id", "mary.thomas").tap("done_btn");
        assertEquals("Invalid mail id", error(app, "mail_id"));
        app.type("mail_id", "nobody@mail.example").tap("done_btn");
        assertTrue(app.screen().contains("Email not registered"));
        // Here the received password is typed by hand with a wrong value, without waiting for the
        // assist.
        app.tap("btn_ok").type("mail_id", EMAIL).tap("done_btn").tap("btn_ok")
                .type("received_password", "Guess123").type("new_password", "Psalm23")
                .type("confirm_password", "Psalm23").tap("btn_change_password");
        assertEquals("Wrong Password !!", error(app, "received_password"));
        assertTrue(app.dialogs().isEmpty());
        // The reset is refused, so the server still rejects the new password.
        assertNull(serverUser(EMAIL, "Psalm23"));
    }
}
