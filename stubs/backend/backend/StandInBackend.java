// Stand-in for the app's backend (the bigmak, mystore and allinpay services): a local HTTP server the app reaches as its HTTP proxy.
package backend;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

/**
 * Serves every request the app sends, whatever its host: runs and tests set the JVM's HTTP proxy
 * to this server, which routes on the path of the absolute URL in the request line.
 */
public class StandInBackend {
    /** MockWebServer logs every request at INFO; only main() (verbose) wants request lines. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());

    private final MockWebServer server = new MockWebServer();
    private final State state;

    private StandInBackend(State state) {
        this.state = state;
    }

    private static StandInBackend launch(int port, boolean verbose) throws IOException {
        State state = State.load(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        StandInBackend backend = new StandInBackend(state);
        SERVER_LOG.setLevel(Level.WARNING);
        backend.server.setDispatcher(new BackendDispatcher(state, verbose));
        backend.server.start(InetAddress.getByName("127.0.0.1"), port);
        return backend;
    }

    /** Starts on a free port of 127.0.0.1 with the seed state and makes it this JVM's HTTP proxy. */
    public static StandInBackend start() throws IOException {
        StandInBackend backend = launch(0, false);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    public int port() {
        return server.getPort();
    }

    /** Stops the server and clears the proxy setting. */
    public void shutdown() throws IOException {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
        server.shutdown();
    }

    /** The code last "sent" by SMS to that phone (registration or password reset), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSms.get(phone);
        }
    }

    /** The request lines (with the absolute URL the app asked for) received since the last call. */
    public List<String> takeRequestLines() throws InterruptedException {
        List<String> lines = new ArrayList<>();
        for (RecordedRequest r; (r = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            lines.add(r.getRequestLine());
        }
        return lines;
    }

    /** The live state; lock on it while changing it during requests. */
    public State state() {
        return state;
    }

    /** Runs the stand-in on args[0] (default 8000) until killed, printing each request line. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        StandInBackend backend = launch(port, true);
        System.out.println("[backend] stand-in backend on 127.0.0.1:" + backend.port()
                + " (point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port() + ")");
        new CountDownLatch(1).await();
    }
}
