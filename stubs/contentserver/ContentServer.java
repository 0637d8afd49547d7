/*
 * Stands in for the app's content server (AppData.URL_ROOT), which can't be had here. It answers
 * GET <any host>/<path> with the data file <folder>/<path>.json, so a client whose HTTP proxy
 * setting points at it gets the stored Q&A and dosing instructions under the app's own URLs.
 * Usage: java contentserver.ContentServer <folder> <port>
 */
package contentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class ContentServer {

    public static HttpServer start(final File folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", exchange -> answer(exchange, folder));
        server.start();
        return server;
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

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[1]);
        start(new File(args[0]), port);
        System.out.println("content server on 127.0.0.1:" + port + " from " + args[0]);
    }
}
