/*
 * Stand-in for the music store's API server (api.melodia.example): serves the
 * song list, the song URLs and the song files of one folder of songs named
 * "<id> - <title> - <artist>.mp3". Everything it answers is computed from that
 * folder and the request.
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

public class StoreServer {

    static final String HOST = "http://api.melodia.example";

    private final File folder;

    StoreServer(File folder) {
        this.folder = folder;
    }

    /** Starts a server over the folder on a free local port and returns that port. */
    public static int start(File folder) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StoreServer store = new StoreServer(folder);
        server.createContext("/", exchange -> {
            try {
                store.answer(exchange);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server.getAddress().getPort();
    }

    private void answer(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        if (path.startsWith("/apishop/feeds/music/")) {
            StringBuilder feed = new StringBuilder("<feed>");
            for (File song : songs()) {
                String[] parts = song.getName().replaceFirst("\\.mp3$", "").split(" - ", 3);
                feed.append("<song id=\"").append(xml(parts[0])).append("\" title=\"").append(xml(parts[1]))
                        .append("\" artist=\"").append(xml(parts[2])).append("\"/>");
            }
            send(exchange, 200, "text/xml", feed.append("</feed>").toString().getBytes("UTF-8"));
        } else if (path.equals("/apishop/download/music")) {
            Map<String, String> form = form(exchange.getRequestBody());
            String id = form.get("contentId");
            if (!token(id).equals(form.get("token"))) {
                send(exchange, 403, "text/plain", "wrong token".getBytes("UTF-8"));
            } else if (song(id) == null) {
                send(exchange, 404, "text/plain", "no such song".getBytes("UTF-8"));
            } else {
                send(exchange, 200, "text/plain", (HOST + "/apishop/songs/" + id + ".mp3").getBytes("UTF-8"));
            }
        } else if (path.startsWith("/apishop/songs/") && path.endsWith(".mp3")) {
            File song = song(path.substring("/apishop/songs/".length(), path.length() - 4));
            if (song == null || !song.isFile()) { // the name may stay in the folder without its file
                send(exchange, 404, "text/plain", "no such song".getBytes("UTF-8"));
            } else {
                exchange.getResponseHeaders().set("Content-Type", "audio/mpeg");
                exchange.sendResponseHeaders(200, song.length());
                sendSong(song, exchange.getResponseBody());
            }
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes("UTF-8"));
        }
    }

    /** Sends a song file: at full speed, or at the pace of a phone's network where -Dstore.rate (KB a second) is set. */
    private static void sendSong(File song, OutputStream out) throws IOException {
        int rate = Integer.getInteger("store.rate", 0);
        try (InputStream in = new FileInputStream(song)) {
            byte[] buffer = new byte[1024];
            long start = System.currentTimeMillis();
            long sent = 0;
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
                sent += n;
                if (rate > 0) { // sleep as many milliseconds as the song is ahead of the pace
                    Thread.sleep(Math.max(0, sent / rate - (System.currentTimeMillis() - start)));
                }
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    private File[] songs() {
        File[] songs = folder.listFiles((dir, name) -> name.endsWith(".mp3") && name.split(" - ").length == 3);
        if (songs == null) {
            return new File[0];
        }
        Arrays.sort(songs);
        return songs;
    }

    private File song(String id) {
        for (File song : songs()) {
            if (song.getName().startsWith(id + " - ")) {
                return song;
            }
        }
        return null;
    }

    /** The token of the signRequest scheme: MD5 hex of "<id>|46|SECRET_KEY". */
    static String token(String id) {
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest((id + "|46|SECRET_KEY").getBytes("ISO-8859-1"));
            return String.format("%032x", new BigInteger(1, md5));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, String> form(InputStream body) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        for (int n; (n = body.read(buffer)) > 0; ) {
            bytes.write(buffer, 0, n);
        }
        Map<String, String> form = new HashMap<>();
        for (String pair : bytes.toString("UTF-8").split("&")) {
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return form;
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
    }

    private static void send(HttpExchange exchange, int code, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
