/*
 * Stand-in for the update server (pub.updates.example) and the APK host (app.store.example), which
 * can't be had here. The app reaches it through the JVM's proxy setting (http.proxyHost, http.proxyPort),
 * so the app's URLs stay as they are: the proxied request names the whole URL, whose path is read here.
 *
 * It serves a folder with one folder per channel: FOLDER/CHANNEL/NAME.apk.
 *   GET /api/version/2?channel=C  -> {"code":200,"update_url":"http://app.store.example/C/NAME.apk"}
 *                                    or 404 {"code":404,"message":...} when it holds no APK for C
 *   GET /C/NAME.apk               -> the file's bytes, with their Content-Length
 *   anything else                 -> 404
 *
 * Start by hand: java stubs/updateserver/UpdateServer.java FOLDER [PORT]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

public final class UpdateServer {

    private final File folder;
    private final HttpServer server;

    public UpdateServer(File folder, int port) throws IOException {
        this.folder = folder;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
    }

    public int start() {
        server.start();
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.equals("/api/version/2")) {
            String channel = queryParameter(exchange.getRequestURI().getRawQuery(), "channel");
            File apk = channel == null ? null : apkOf(channel);
            if (apk == null) {
                send(exchange, 404, ("{\"code\":404,\"message\":\"no update for this channel\"}").getBytes(StandardCharsets.UTF_8));
            } else {
                String url = "http://app.store.example/" + channel + "/" + apk.getName();
                send(exchange, 200, ("{\"code\":200,\"update_url\":\"" + url + "\"}").getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        File file = new File(folder, path);
        if (path.endsWith(".apk") && file.isFile()) {
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    /** The first APK, by name, in the channel's folder; null when there is none. */
    private File apkOf(String channel) {
        File[] apks = new File(folder, channel).listFiles((dir, name) -> name.endsWith(".apk"));
        if (apks == null || apks.length == 0) {
            return null;
        }
        Arrays.sort(apks);
        return apks[0];
    }

    private static String queryParameter(String query, String name) {
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = new UpdateServer(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 8080).start();
        System.out.println("update server stand-in on 127.0.0.1:" + port + ", serving " + args[0]);
    }
}
