/*
 * Base class for app-level tests. Each test starts the parish server at the address named by the
 * app's api_url resource, drives the app through AppDriver, and stops everything afterwards.
 * Helpers let a test swap the server for canned replies keyed by RequestKey, turn the network off
 * or on as the app sees it, or restart the server on edited data.
 */
package com.mysmccschurch;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.gson.JsonParser;
import com.rallatia.appController.AppController;
import com.sun.net.httpserver.HttpServer;

import launcher.AppDriver;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.function.Function;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.time.Instant;
import java.util.function.UnaryOperator;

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
    /** The parish's colour when the server's data writes it in upper case. */
    protected static final int UPPER_CASE_COLOUR = 0xFF1E6FA8;

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    protected ParishServer server;
    protected AppDriver app;
    /** What answers in the parish server's place after answer, if anything. */
    private HttpServer standIn;

    @Before
    public void startServer() throws Exception {
        // Reading the same api_url resource that ApiEndpoints reads makes every app request reach
        // this server.
        server = ParishServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        app = new AppDriver();
    }

    @After
    public void stopServer() {
        // The app's request queue is stopped first, so no queued request goes out to a server that
        // is being stopped.
        AppController.getInstance().getRequestQueue().stop();
        server.stop();
        // This is set only while a handle returned by answer is still open.
        if (standIn != null) {
            standIn.stop(0);
        }
    }

    /** JSON written with single quotes, as the tests write short replies. */
    protected static String json(String text) {
        // For example, {'ok':true} becomes {"ok":true}. Every apostrophe is replaced, so the text
        // cannot carry one inside a value.
        return text.replace('\'', '"');
    }

    /** Starts the app and logs in as the demo user; the main screen is shown then. */
    protected AppDriver loggedIn() {
        // The strings are view ids that the driver looks up: the email field, the password field
        // and the login button.
        return app.start().type("edt_email", EMAIL).type("edt_password", PASSWORD).tap("btn_login");
    }

    /**
     * Stops the parish server. Until the returned handle closes, a server in its place answers each
     * request with what replies gives for its RequestKey (asked at each request), or with HTTP 500
     * where that is null. Closing starts the parish server again.
     */
    protected AutoCloseable answer(Function<String, String> replies) throws IOException {
        URI api = URI.create(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        // The parish server is stopped first because the new server binds the same host and port.
        server.stop();
        // A backlog of 0 lets the system choose its default queue length.
        standIn = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        standIn.createContext(api.getPath(), exchange -> {
            // Each request body must be a JSON object with a string RequestKey. The body is read
            // in full, and the key is passed to replies.
            String reply = replies.apply(JsonParser.parseString(new String(exchange.getRequestBody().readAllBytes(),
                    StandardCharsets.UTF_8)).getAsJsonObject().get("RequestKey").getAsString());
            byte[] body = reply == null ? new byte[0] : reply.getBytes(StandardCharsets.UTF_8);
            // A length of -1 tells HttpExchange there is no body, which goes with the 500 reply. A
            // 200 reply sends its exact byte count.
            exchange.sendResponseHeaders(reply == null ? 500 : 200, reply == null ? -1 : body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        standIn.start();
        // Clearing standIn here keeps stopServer from stopping it a second time.
        return () -> {
            standIn.stop(0);
            standIn = null;
            server = ParishServer.start(api.toString());
        };
    }

    /** Gives or takes the network, as AppSettings.isNetworkAvailable sees it. */
    protected static void setOnline(boolean online) {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The DISCONNECTED state makes isConnected false, so isNetworkAvailable returns false.
        // CONNECTED makes it return true.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(
                online ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true,
                online ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED));
    }

    /** Serves an edited copy of the server's data whose file last changed at the given time. */
    protected void serveCopy(UnaryOperator<String> edit, Instant changed) throws IOException {
        // The path is resolved against the working directory the tests run in.
        Path data = Paths.get("stubs/server/data");
        Path copy = folder.newFolder().toPath();
        Path json = copy.resolve("parish.json");
        Files.writeString(json, edit.apply(Files.readString(data.resolve("parish.json"))));
        Files.setLastModifiedTime(json, FileTime.from(changed));
        // The images folder is linked rather than copied, so only parish.json is edited.
        Files.createSymbolicLink(copy.resolve("images"), data.resolve("images").toAbsolutePath());
        server.stop();
        // ParishServer.start runs while parish.data names the copy. Clearing the property in
        // finally, even when start throws, limits the setting to this one start.
        System.setProperty("parish.data", copy.toString());
        try {
            server = ParishServer.start(RuntimeEnvironment.getApplication().getString(R.string.api_url));
        } finally {
            System.clearProperty("parish.data");
        }
    }
}
