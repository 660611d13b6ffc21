// Stand-in for the app's ringtone server (www.ringtones.example), which can't be had here.
// It serves a folder of this machine: POST .../Audio/zCode/Get.php lists its .mp3 files for the right password,
// GET .../Audio/zCode/Apps.php answers the apps listed in its apps.json, GET /files/<name> sends a file.
// Run: java stubs/ringtone-server/server/RingtoneServer.java PORT PASSWORD FOLDER
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class RingtoneServer {

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Integer.parseInt(args[0]), args[1], new File(args[2]));
        System.out.println("Ringtone server on port " + server.getAddress().getPort() + " serving " + args[2]);
    }

    /** Starts the server on 127.0.0.1 (port 0: a free one). */
    public static HttpServer start(int port, final String password, final File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, password, folder);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    static void handle(HttpExchange exchange, String password, File folder) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String files = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/files/";
        if (path.endsWith("/Audio/zCode/Get.php") && exchange.getRequestMethod().equals("POST")) {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            if (!password.equals(formField(body, "password"))) {
                send(exchange, 200, "{\"success\":0}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            List<String> names = new ArrayList<>();
            String[] all = folder.list();
            Arrays.sort(all);
            for (String name : all) {
                if (name.endsWith(".mp3")) names.add(quote(name));
            }
            send(exchange, 200, ("{\"success\":1,\"url\":" + quote(files) + ",\"list\":[" + String.join(",", names)
                    + "],\"cache\":" + names.size() + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.endsWith("/Audio/zCode/Apps.php") && new File(folder, "apps.json").isFile()) {
            String list = new String(Files.readAllBytes(new File(folder, "apps.json").toPath()), StandardCharsets.UTF_8);
            send(exchange, 200, ("{\"url\":" + quote(files) + ",\"list\":" + list.trim() + "}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/files/") && new File(folder, path.substring(7)).isFile()) {
            send(exchange, 200, Files.readAllBytes(new File(folder, path.substring(7)).toPath()));
        } else {
            send(exchange, 404, "Not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    static String formField(String body, String name) throws IOException {
        for (String pair : body.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && URLDecoder.decode(kv[0], "UTF-8").equals(name)) return URLDecoder.decode(kv[1], "UTF-8");
        }
        return null;
    }

    static String quote(String s) {
        return "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\"";
    }

    static void send(HttpExchange exchange, int status, byte[] body) throws IOException {
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
