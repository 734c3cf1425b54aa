/*
 * Checks which activity is on top once the app has started from the splash screen, given what the
 * default shared preferences hold beforehand: nothing, a stored Email with RoleID, or both of
 * those plus the isCP flag. The app driver and EMAIL are inherited from AppTest.
 */
package com.mysmccschurch;

import static org.junit.Assert.assertEquals;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.rallatia.activities.AppMainActivity;
import com.rallatia.activities.ChangePasswordActivity;
import com.rallatia.activities.LoginActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

public class StartTest extends AppTest {

    @Test
    public void firstStartEndsOnTheLoginScreen() {
        assertEquals(LoginActivity.class, app.start().top().getClass());
    }

    @Test
    public void aStoredUserStartsOnTheMainScreen() {
        // commit() writes at once rather than in the background, so the splash screen reads these
        // values as soon as start() launches it.
        stored().putString("Email", EMAIL).putString("RoleID", "2").commit();
        assertEquals(AppMainActivity.class, app.start().top().getClass());
    }

    @Test
    public void aPendingPasswordChangeComesBeforeTheStoredUser() {
        stored().putString("Email", EMAIL).putString("RoleID", "2").putBoolean("isCP", true).commit();
        assertEquals(ChangePasswordActivity.class, app.start().top().getClass());
    }

    /** The preferences the splash screen reads, to be filled before the app starts. */
    private static SharedPreferences.Editor stored() {
        // Each call returns a new editor on the same preferences; nothing is stored until the
        // caller commits.
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit();
    }
}
