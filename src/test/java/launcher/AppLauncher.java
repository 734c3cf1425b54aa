package launcher;

import com.mysmccschurch.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.time.Duration;

import parishserver.ParishServer;

/**
 * The host's part: starts the parish-server stand-in and the app (AppController, then
 * SplashActivity) under Robolectric, and lets a person use it from standard input. After each step
 * it prints what the screen shows and draws it to target/screen.png.
 * Its device holds a maps app, and it plays the system's permission dialog.
 * Commands: tap ID_OR_TEXT, type ID TEXT, back, menu ITEM_ID, wait SECONDS, allow, deny, quit.
 */
public final class AppLauncher {

    public static void main(String[] args) {
        // Runs the session on this thread until it returns; failures print their stack traces to
        // standard error.
        Result result = JUnitCore.runClasses(Session.class);
        for (Failure failure : result.getFailures()) {
            System.err.println(failure.getTrace());
        }
        // Robolectric's main thread never ends by itself.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** One session of the app, from its start to quit or the end of the input. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Session {

        @Test
        public void run() throws Exception {
            // The server listens at the same api_url string resource the app reads, so the app's
            // requests reach it. It is started before the app so the splash screen's first request
            // gets an answer.
            ParishServer server = ParishServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
            try {
                // The maps app is installed before start(), so it already exists on the first
                // screen.
                AppDriver driver = new AppDriver().installMaps().start();
                show(driver);
                BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
                for (String line; (line = in.readLine()) != null; ) {
                    // The line splits into at most three words, so a typed text keeps its spaces.
                    // Example: "type name John Smith" gives ["type", "name", "John Smith"].
                    String[] words = line.trim().split("\\s+", 3);
                    try {
                        switch (words[0]) {
                            case "tap":
                                // The rest of the line after "tap" is kept whole, so "tap Mass
                                // Timings" targets "Mass Timings".
                                driver.tap(line.trim().substring(4).trim());
                                break;
                            case "type":
                                driver.type(words[1], words.length > 2 ? words[2] : "");
                                break;
                            case "back":
                                driver.back();
                                break;
                            case "menu":
                                driver.menu(words[1]);
                                break;
                            case "allow":
                                driver.allow();
                                break;
                            case "deny":
                                driver.deny();
                                break;
                            case "wait":
                                // Fractional seconds are allowed: "wait 1.5" passes 1500 ms.
                                driver.pass(Duration.ofMillis((long) (Double.parseDouble(words[1]) * 1000)));
                                break;
                            case "quit":
                                // Returning still runs the finally block that stops the server,
                                // and main() then exits.
                                return;
                            case "":
                                // A blank line trims to "", which the split leaves as the only
                                // word; it skips show().
                                continue;
                            default:
                                System.out.println("! commands: tap ID_OR_TEXT, type ID TEXT, back, menu ITEM_ID,"
                                        + " wait SECONDS, allow, deny, quit");
                                continue;
                        }
                    } catch (RuntimeException e) {
                        System.out.println("! " + e.getMessage());
                    }
                    show(driver);
                }
            } finally {
                server.stop();
            }
        }

        private static void show(AppDriver driver) throws Exception {
            System.out.print(driver.screen());
            System.out.flush();
            // The file is overwritten after every step, and the printed screen comes first.
            driver.screenshot(new File("target/screen.png"));
        }
    }
}
