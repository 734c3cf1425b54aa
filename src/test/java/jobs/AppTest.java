package jobs;

import com.mysmccschurch.R;
import com.rallatia.appController.AppController;
import com.sun.net.httpserver.HttpServer;

import launcher.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import parishserver.ParishServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;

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
    /** What answers in the parish server's place after answerAll, if anything. */
    private HttpServer standIn;

    @Before
    public void startServer() throws Exception {
        server = ParishServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        app = new AppDriver();
    }

    @After
    public void stopServer() {
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
        if (standIn != null) {
            standIn.stop(0);
        }
    }

    /** Stops the parish server and answers every request from now on with the given JSON reply. */
    protected void answerAll(String reply) throws IOException {
        server.stop();
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        standIn = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        standIn.createContext(api.getPath(), exchange -> {
            byte[] body = reply.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        standIn.start();
    }

    /** JSON written with single quotes, as the tests write short replies. */
    protected static String json(String text) {
        return text.replace('\'', '"');
    }

    /** Starts the app and logs in as the demo user; the main screen is shown then. */
    protected AppDriver loggedIn() {
        return app.start().type("edt_email", EMAIL).type("edt_password", PASSWORD).tap("btn_login");
    }
}
