// Stand-in (not part of the app) for the short-video site and its four parse servers, for trying the
// Download tab on this machine; see the class comment.
package videosite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A video is a file NAME.mp4 in the video folder, and its share link is any URL whose last path
 * segment is NAME (for example http://localhost:8080/v/NAME).
 * <ul>
 * <li>GET /s1?url=LINK (s1 to s4, the parse servers) and GET /v/NAME (the site): a page with a
 * &lt;video&gt; of that file; 404 when there is no such file.</li>
 * <li>GET or HEAD /video/NAME.mp4: the file's bytes, honouring a "Range: bytes=a-b" header.</li>
 * </ul>
 * Run: java stubs/videosite/VideoSiteServer.java [port=8080] [video folder=.]
 */
public class VideoSiteServer {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        final File folder = new File(args.length > 1 ? args[1] : ".");
        HttpServer server = HttpServer.create(new InetSocketAddress(port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                try {
                    route(exchange, folder);
                } finally {
                    exchange.close();
                }
            }
        });
        server.start();
        System.out.println("video site stand-in on port " + port + ", videos from " + folder.getAbsolutePath());
    }

    static void route(HttpExchange exchange, File folder) throws IOException {
        URI uri = exchange.getRequestURI();
        String path = uri.getPath();
        if (path.startsWith("/video/")) {
            serveFile(exchange, new File(folder, new File(path.substring(7)).getName()));
        } else if (path.startsWith("/v/")) {
            servePage(exchange, folder, path);
        } else if (path.matches("/s[1-4]")) {
            String link = query(uri.getRawQuery(), "url");
            servePage(exchange, folder, link == null ? "" : URI.create(link.trim()).getPath());
        } else {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The video named by the last segment of linkPath, as a page. */
    static void servePage(HttpExchange exchange, File folder, String linkPath) throws IOException {
        String name = linkPath == null ? "" : linkPath.replaceAll("/+$", "");
        name = name.substring(name.lastIndexOf('/') + 1);
        File video = new File(folder, name + ".mp4");
        if (name.isEmpty() || !video.isFile()) {
            send(exchange, 404, "text/html", "<html><body>No such video</body></html>".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String host = exchange.getRequestHeaders().getFirst("Host");
        String html = "<html><head><title>" + name + "</title></head><body>"
                + "<video controls src=\"http://" + host + "/video/" + video.getName() + "\"></video></body></html>";
        send(exchange, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
    }

    static void serveFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile()) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        long size = file.length();
        long start = 0;
        long end = size - 1;
        int status = 200;
        String range = exchange.getRequestHeaders().getFirst("Range");
        Matcher m = range == null ? null : RANGE.matcher(range.trim());
        if (m != null && m.matches() && !(m.group(1).isEmpty() && m.group(2).isEmpty())) {
            if (m.group(1).isEmpty()) { // the last N bytes
                start = Math.max(0, size - Long.parseLong(m.group(2)));
            } else {
                start = Long.parseLong(m.group(1));
                if (!m.group(2).isEmpty()) {
                    end = Math.min(end, Long.parseLong(m.group(2)));
                }
            }
            if (start >= size || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + size);
                send(exchange, 416, "text/plain", new byte[0]);
                return;
            }
            status = 206;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + size);
        }
        long length = end - start + 1;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        exchange.getResponseHeaders().set("Content-Type", "video/mp4");
        exchange.getResponseHeaders().set("ETag", "\"" + size + "-" + file.lastModified() + "\"");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Length", String.valueOf(length));
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, length);
        try (RandomAccessFile in = new RandomAccessFile(file, "r"); OutputStream out = exchange.getResponseBody()) {
            in.seek(start);
            byte[] buffer = new byte[64 * 1024];
            while (length > 0) {
                int n = in.read(buffer, 0, (int) Math.min(buffer.length, length));
                if (n < 0) {
                    break;
                }
                out.write(buffer, 0, n);
                length -= n;
            }
        }
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    static String query(String rawQuery, String key) throws IOException {
        if (rawQuery == null) {
            return null;
        }
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(key)) {
                return URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            }
        }
        return null;
    }
}
