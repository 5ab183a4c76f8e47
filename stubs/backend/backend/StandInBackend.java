// Stand-in for the app's backend (the bigmak, mystore and allinpay services): a local HTTP and HTTPS server the app reaches as its proxy.
package backend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.CountDownLatch;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.Protocol;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

/**
 * Serves every request the app sends, whatever its host: runs and tests set the JVM's HTTP and
 * HTTPS proxies to this server's two ports, which route on the path of the request line. The https
 * side answers CONNECT and then speaks TLS with a certificate for the app's release hosts, which
 * the JVM's trust store setting names.
 */
public class StandInBackend {
    /** MockWebServer logs every request at INFO; only main() (verbose) wants request lines. */
    private static final Logger SERVER_LOG = Logger.getLogger(MockWebServer.class.getName());
    /** One per JVM: the app's client keeps the trust it was built with. */
    private static HeldCertificate certificate;

    private final MockWebServer server = new MockWebServer();
    private final MockWebServer tlsServer = new MockWebServer();
    private final State state;

    private StandInBackend(State state) {
        this.state = state;
    }

    private static StandInBackend launch(int port, boolean verbose) throws IOException {
        State state = State.load(new File(System.getProperty("backend.seed", "stubs/backend/seed.json")));
        StandInBackend backend = new StandInBackend(state);
        SERVER_LOG.setLevel(Level.WARNING);
        BackendDispatcher dispatcher = new BackendDispatcher(state, verbose);
        backend.server.setDispatcher(dispatcher);
        backend.server.start(InetAddress.getByName("127.0.0.1"), port);
        backend.tlsServer.useHttps(new HandshakeCertificates.Builder().heldCertificate(certificate()).build().sslSocketFactory(), true);
        backend.tlsServer.setProtocols(Collections.singletonList(Protocol.HTTP_1_1));
        backend.tlsServer.setDispatcher(dispatcher);
        backend.tlsServer.start(InetAddress.getByName("127.0.0.1"), port == 0 ? 0 : port + 1);
        return backend;
    }

    /** The release hosts' certificate, made once and written to the JVM's trust store setting. */
    private static synchronized HeldCertificate certificate() throws IOException {
        if (certificate == null) {
            certificate = new HeldCertificate.Builder()
                    .addSubjectAlternativeName("api.example")
                    .addSubjectAlternativeName("pay.example")
                    .build();
            File file = File.createTempFile("stand-in-trust", ".p12");
            file.deleteOnExit();
            try (OutputStream out = new FileOutputStream(file)) {
                KeyStore store = KeyStore.getInstance("PKCS12");
                store.load(null, null);
                store.setCertificateEntry("stand-in", certificate.certificate());
                store.store(out, "stand-in".toCharArray());
            } catch (GeneralSecurityException e) {
                throw new IOException(e);
            }
            System.setProperty("javax.net.ssl.trustStore", file.getPath());
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            System.setProperty("javax.net.ssl.trustStorePassword", "stand-in");
        }
        return certificate;
    }

    /** Starts on free ports of 127.0.0.1 with the seed state and makes it this JVM's HTTP and HTTPS proxy. */
    public static StandInBackend start() throws IOException {
        StandInBackend backend = launch(0, false);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", String.valueOf(backend.tlsServer.getPort()));
        return backend;
    }

    public int port() {
        return server.getPort();
    }

    /** Stops the servers and clears the proxy settings. */
    public void shutdown() throws IOException {
        if (String.valueOf(port()).equals(System.getProperty("http.proxyPort"))) {
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
            System.clearProperty("https.proxyHost");
            System.clearProperty("https.proxyPort");
        }
        server.shutdown();
        tlsServer.shutdown();
    }

    /** The code last "sent" by SMS to that phone (registration or password reset), or null. */
    public String lastSmsCode(String phone) {
        synchronized (state) {
            return state.lastSms.get(phone);
        }
    }

    /** The request lines received since the last call: absolute URLs over http, CONNECT and then paths over https. */
    public List<String> takeRequestLines() throws InterruptedException {
        List<String> lines = new ArrayList<>();
        for (MockWebServer side : new MockWebServer[]{server, tlsServer}) {
            for (RecordedRequest r; (r = side.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
                lines.add(r.getRequestLine());
            }
        }
        return lines;
    }

    /** The live state; lock on it while changing it during requests. */
    public State state() {
        return state;
    }

    /** Runs the stand-in on args[0] (default 8000) and the next port until killed, printing each request line. */
    public static void main(String[] args) throws Exception {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
        StandInBackend backend = launch(port, true);
        System.out.println("[backend] stand-in backend on 127.0.0.1:" + backend.port() + " and " + backend.tlsServer.getPort()
                + " (point the app at it with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + backend.port()
                + " -Dhttps.proxyHost=127.0.0.1 -Dhttps.proxyPort=" + backend.tlsServer.getPort()
                + " -Djavax.net.ssl.trustStore=" + System.getProperty("javax.net.ssl.trustStore")
                + " -Djavax.net.ssl.trustStoreType=PKCS12 -Djavax.net.ssl.trustStorePassword=stand-in)");
        new CountDownLatch(1).await();
    }
}
