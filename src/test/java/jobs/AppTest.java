package jobs;

import com.mysmccschurch.R;
import com.rallatia.appController.AppController;

import launcher.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parishserver.ParishServer;

/**
 * Each test runs the app from its start against the parish-server stand-in at the address the
 * app's setting names.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    /** The parish's registered demo user in the server's data. */
    protected static final String EMAIL = "mary.thomas@mail.example";
    protected static final String PASSWORD = "Grace2024";

    protected ParishServer server;
    protected AppDriver app;

    @Before
    public void startServer() throws Exception {
        server = ParishServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        app = new AppDriver();
    }

    @After
    public void stopServer() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
    }

    /** Starts the app and logs in as the demo user; the main screen is shown then. */
    protected AppDriver loggedIn() {
        return app.start().type("edt_email", EMAIL).type("edt_password", PASSWORD).tap("btn_login");
    }
}
