package jobs;

import com.google.gson.JsonParser;
import com.mysmccschurch.R;
import com.rallatia.appController.AppController;
import com.sun.net.httpserver.HttpServer;

import launcher.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Map;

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

    /**
     * Until closed, a server in the parish server's place answers each RequestKey with its reply in
     * replies (read at each request) and any other with HTTP 500.
     */
    protected AutoCloseable answerOnly(Map<String, String> replies) throws IOException {
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        server.stop();
        HttpServer standIn = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        standIn.createContext(api.getPath(), exchange -> {
            String key = JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("RequestKey").getAsString();
            byte[] reply = replies.getOrDefault(key, "").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(reply.length > 0 ? 200 : 500, reply.length > 0 ? reply.length : -1);
            exchange.getResponseBody().write(reply);
            exchange.close();
        });
        standIn.start();
        return () -> {
            standIn.stop(0);
            server = ParishServer.start(api.toString());
        };
    }
}
