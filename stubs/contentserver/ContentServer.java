/*
 * Stands in for the app's content server (AppData.URL_ROOT), which can't be had here. It answers
 * GET https://<any host>/<path> with the data file <folder>/<path>.json, so a client whose HTTPS
 * proxy setting points at it gets the stored Q&A and dosing instructions under the app's own URLs.
 * The proxy tunnels each CONNECT to a local HTTPS server holding the test certificate in
 * content.p12 (for primary.example and secondary.example), which clientContext() trusts.
 * Usage, from the project's folder: java contentserver.ContentServer <folder> <port>
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class ContentServer {
    private static final File KEYS = new File("stubs/contentserver/content.p12");
    private static final char[] PASSWORD = "contentserver".toCharArray();

    private final HttpsServer server;
    private final ServerSocket proxy;

    private ContentServer(File folder, int port) throws IOException, GeneralSecurityException {
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
        keys.init(keyStore(), PASSWORD);
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        proxy = new ServerSocket(port, 0, InetAddress.getLoopbackAddress());
        Thread accept = new Thread(() -> {
            try {
                while (true) {
                    Socket client = proxy.accept();
                    new Thread(() -> tunnel(client)).start();
                }
            } catch (IOException closed) {
            }
        });
        accept.setDaemon(true);
        accept.start();
    }

    public static ContentServer start(File folder, int port) throws IOException, GeneralSecurityException {
        return new ContentServer(folder, port);
    }

    /** The proxy's port. */
    public int port() {
        return proxy.getLocalPort();
    }

    public void stop() throws IOException {
        proxy.close();
        server.stop(0);
    }

    /** TLS for a client that trusts the stand-in's certificate. */
    public static SSLContext clientContext() throws IOException, GeneralSecurityException {
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX", "SunJSSE");
        trust.init(keyStore());
        SSLContext tls = SSLContext.getInstance("TLS", "SunJSSE");
        tls.init(null, trust.getTrustManagers(), null);
        return tls;
    }

    private static KeyStore keyStore() throws IOException, GeneralSecurityException {
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(KEYS)) {
            store.load(in, PASSWORD);
        }
        return store;
    }

    /** Reads the CONNECT request's head, answers 200 and then carries the bytes both ways. */
    private void tunnel(Socket client) {
        try (Socket c = client; Socket s = new Socket(InetAddress.getLoopbackAddress(), server.getAddress().getPort())) {
            InputStream in = c.getInputStream();
            for (int ends = 0, b; ends < 4 && (b = in.read()) != -1; ) {
                ends = (b == '\r' || b == '\n') ? ends + 1 : 0;
            }
            c.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes("US-ASCII"));
            Thread up = new Thread(() -> {
                try {
                    in.transferTo(s.getOutputStream());
                } catch (IOException closed) {
                }
            });
            up.start();
            s.getInputStream().transferTo(c.getOutputStream());
        } catch (IOException closed) {
        }
    }

    private static void answer(HttpExchange exchange, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath().replaceAll("/+$", "");
        File file = new File(folder, path + ".json");
        boolean found = "GET".equals(exchange.getRequestMethod()) && !path.contains("..") && file.isFile();
        byte[] body = found ? Files.readAllBytes(file.toPath()) : ("no content at " + path).getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", found ? "application/json; charset=UTF-8" : "text/plain");
        exchange.sendResponseHeaders(found ? 200 : 404, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws Exception {
        ContentServer server = start(new File(args[0]), Integer.parseInt(args[1]));
        System.out.println("content server's proxy on 127.0.0.1:" + server.port() + " from " + args[0]);
    }
}
