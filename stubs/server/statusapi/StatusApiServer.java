// Stand-in for the app's status API (http://api.statusvideos.example), which can't be had here: a
// small working server on the JDK's HttpServer, serving the config, categories and videos of
// status-data.json beside it. The app reaches it through the JVM's http.proxyHost/http.proxyPort,
// which the constructor points at it. Thumbnails and image statuses are plain solid-colour images made
// here; there are no video bytes, so a video's .mp4 answers 404.
package statusapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class StatusApiServer {
    public static final String HOST = "http://api.statusvideos.example";
    /** The config that category.php answers; a run may change it before the app asks. */
    public final JSONObject config;
    /** Path and query of every request, in order. */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<String>());
    private final JSONObject data;
    private final List<String> subcategories = new ArrayList<>();
    private final Map<String, Integer> downloads = new HashMap<>();
    private final HttpServer server;

    public StatusApiServer() throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/statusapi/status-data.json")),
                StandardCharsets.UTF_8));
        config = data.getJSONObject("config");
        JSONObject groups = data.getJSONObject("category");
        Iterator<String> keys = groups.keys();
        while (keys.hasNext()) {
            JSONArray names = groups.getJSONArray(keys.next());
            for (int i = 0; i < names.length(); i++) {
                subcategories.add(names.getString(i));
            }
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new Handler());
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
    }

    /** Answers from now on; requests made since the constructor bound the port wait until then. */
    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    class Handler implements HttpHandler {
        @Override
        public void handle(HttpExchange exchange) throws IOException {
            String path = exchange.getRequestURI().getPath();
            Map<String, String> query = query(exchange.getRequestURI().getRawQuery());
            requests.add(path + (query.isEmpty() ? "" : "?" + exchange.getRequestURI().getRawQuery()));
            try {
                if (path.equals("/v5/category.php")) {
                    json(exchange, categories());
                } else if (path.equals("/v4/post.php")) {
                    String cat = query.get("cat");
                    String sub = cat == null ? null : subcategories.get(Integer.parseInt(cat));
                    json(exchange, page(videos(sub, null), query, "/v4/post.php?" + (cat == null ? "" : "cat=" + cat + "&")));
                } else if (path.equals("/v5/search.php")) {
                    String word = query.get("q");
                    json(exchange, page(videos(null, word), query, "/v5/search.php?q=" + URLEncoder.encode(word, "UTF-8") + "&"));
                } else if (path.equals("/v4/download.php")) {
                    send(exchange, "text/plain; charset=utf-8", String.valueOf(download(query.get("id")))
                            .getBytes(StandardCharsets.UTF_8));
                } else if (path.startsWith("/media/") && !path.endsWith(".mp4")) {
                    String format = path.endsWith(".jpg") ? "jpeg" : "png";
                    send(exchange, "image/" + format, image(Integer.parseInt(path.replaceAll("\\D", "")), format));
                } else {
                    exchange.sendResponseHeaders(404, -1);
                }
            } catch (JSONException | RuntimeException e) {
                exchange.sendResponseHeaders(400, -1);
            }
            exchange.close();
        }
    }

    private synchronized int download(String id) {
        Integer count = downloads.get(id);
        downloads.put(id, count == null ? 1 : count + 1);
        return downloads.get(id);
    }

    private JSONObject categories() throws JSONException {
        JSONObject groups = data.getJSONObject("category");
        JSONObject category = new JSONObject();
        Iterator<String> keys = groups.keys();
        while (keys.hasNext()) {
            String group = keys.next();
            JSONArray names = groups.getJSONArray(group);
            JSONObject subs = new JSONObject();
            for (int i = 0; i < names.length(); i++) {
                String url = HOST + "/v4/post.php?cat=" + subcategories.indexOf(names.getString(i));
                subs.put(names.getString(i), new JSONObject().put("url", url));
            }
            category.put(group, subs);
        }
        return new JSONObject().put("config", config).put("category", category);
    }

    /** Indexes (from 1, the video's id) of the videos of a subcategory, or whose title holds a word. */
    private List<Integer> videos(String sub, String word) throws JSONException {
        JSONArray videos = data.getJSONArray("videos");
        List<Integer> ids = new ArrayList<>();
        for (int i = 0; i < videos.length(); i++) {
            JSONObject video = videos.getJSONObject(i);
            if ((sub == null || sub.equals(video.getString("sub")))
                    && (word == null || video.getString("title").toLowerCase().contains(word.toLowerCase()))) {
                ids.add(i + 1);
            }
        }
        return ids;
    }

    /** One page of videos, "next" last: the following page's url, or this page's own past the end. */
    private JSONObject page(List<Integer> ids, Map<String, String> query, String url) throws JSONException {
        int size = data.getInt("pageSize");
        int page = query.containsKey("page") ? Integer.parseInt(query.get("page")) : 1;
        JSONObject post = new JSONObject();
        for (int i = (page - 1) * size; i < Math.min(ids.size(), page * size); i++) {
            int id = ids.get(i);
            JSONObject video = data.getJSONArray("videos").getJSONObject(id - 1);
            String src = HOST + "/media/" + id + (video.getString("type").equals("2") ? ".jpg" : ".mp4");
            post.put(String.valueOf(id), new JSONObject()
                    .put("title", video.getString("title"))
                    .put("type", video.getString("type"))
                    .put("featuredImage", HOST + "/media/" + id + ".png")
                    .put("src", src)
                    .put("share", src)
                    .put("download", HOST + "/v4/download.php?id=" + id));
        }
        post.put("next", HOST + url + "page=" + (post.length() == 0 ? page : page + 1));
        return new JSONObject().put("post", post);
    }

    private static byte[] image(int id, String format) throws IOException {
        BufferedImage image = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        Graphics graphics = image.getGraphics();
        graphics.setColor(new Color(Color.HSBtoRGB(id * 0.17f, 0.6f, 0.85f)));
        graphics.fillRect(0, 0, image.getWidth(), image.getHeight());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, format, out);
        return out.toByteArray();
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> query = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] parts = pair.split("=", 2);
                query.put(URLDecoder.decode(parts[0], "UTF-8"), parts.length < 2 ? "" : URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return query;
    }

    private static void json(HttpExchange exchange, JSONObject body) throws IOException {
        send(exchange, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
