// Stand-in for the app's backend: serves the ad config, the frame lists and the frame files of a data folder.
package server;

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
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * GET /config: config.json of the folder. POST /frames (id=&lt;category&gt;): the files of
 * frames/&lt;id&gt;/ as [{"fileName","encryptedName"}], where encryptedName is Base64 of
 * AES/ECB/PKCS5Padding('&lt;id&gt;/&lt;name&gt;'). GET /files/&lt;id&gt;/&lt;name&gt;: that file.
 */
public class FrameServer {
    static final String DEFAULT_KEY = "PhotoFrameKey016";

    public static void main(String[] args) throws Exception {
        HttpServer server = start(Integer.parseInt(args[0]), new File(args[1]), args.length > 2 ? args[2] : DEFAULT_KEY);
        System.out.println("FrameServer on http://127.0.0.1:" + server.getAddress().getPort() + "/ serving " + args[1]);
    }

    public static HttpServer start(int port, File folder, String key) throws IOException {
        File frames = new File(folder, "frames");
        SecretKeySpec aes = new SecretKeySpec(key.getBytes(StandardCharsets.UTF_8), "AES");
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/config", exchange -> sendFile(exchange, folder, new File(folder, "config.json")));
        server.createContext("/files/", exchange -> sendFile(exchange, frames, new File(frames, exchange.getRequestURI().getPath().substring(7))));
        server.createContext("/frames", exchange -> {
            String id = "";
            for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (pair.startsWith("id=")) {
                    id = URLDecoder.decode(pair.substring(3), "UTF-8");
                }
            }
            File dir = new File(frames, id);
            String[] names = inside(frames, dir) ? dir.list((d, name) -> new File(d, name).isFile()) : null;
            StringBuilder json = new StringBuilder("[");
            if (names != null) {
                Arrays.sort(names);
                for (String name : names) {
                    if (json.length() > 1) {
                        json.append(',');
                    }
                    json.append("{\"fileName\":\"").append(name.replace("\\", "\\\\").replace("\"", "\\\""))
                            .append("\",\"encryptedName\":\"").append(encrypt(aes, id + "/" + name)).append("\"}");
                }
            }
            send(exchange, 200, json.append(']').toString().getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    private static boolean inside(File folder, File file) throws IOException {
        return file.getCanonicalPath().startsWith(folder.getCanonicalPath() + File.separator);
    }

    private static String encrypt(SecretKeySpec key, String text) throws IOException {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            return Base64.getEncoder().encodeToString(cipher.doFinal(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IOException(e);
        }
    }

    private static void sendFile(HttpExchange exchange, File folder, File file) throws IOException {
        if (file.isFile() && inside(folder, file)) {
            exchange.getResponseHeaders().set("Cache-Control", "max-age=60");
            send(exchange, 200, Files.readAllBytes(file.toPath()));
        } else {
            send(exchange, 404, new byte[0]);
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
