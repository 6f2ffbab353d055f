// Stand-in for the app's backend server (a web server with a database), which can't be had here.
// It answers BackgroundTask's requests, POST /<name> with the arguments as "arg" form fields in
// order, from the items in stubs/backend/items.json (newest first) and from the users, comments and
// likes stored while it runs. Every item's image is stubs/backend/placeholder.png, served under
// /image/. It reads its files from the project folder, where the tests and StartApp run.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class StubBackend {

    /** The category of each list request, by the request's name less "load" or "load1". */
    private static final Map<String, String> CATEGORIES = new HashMap<>();
    static {
        String[] names = {"SR", "SANTAPAN ROHANI", "PST", "PROYEK SAAT TEDUH", "RSK", "RUANG SENI KAMU",
                "Lockscreen", "LOCKSCREEN", "Tuhan", "TUHAN", "Personal", "PERSONAL", "Komunitas", "KOMUNITAS",
                "Dunia", "DUNIA", "Isukehidupan", "ISU KEHIDUPAN", "Opini", "OPINI"};
        for (int i = 0; i < names.length; i += 2) {
            CATEGORIES.put(names[i], names[i + 1]);
        }
    }
    private static final String[] SR_FIELDS = {"title", "date", "read", "passage", "verse", "body", "insight", "poem", "thought", "oneyear"};
    private static final String[] USER_FIELDS = {"name", "email", "image_url", "birth_date", "gender", "verified"};

    public final String url;
    private final HttpServer server;
    private final List<JSONObject> items = new ArrayList<>();
    private final List<JSONObject> users = new ArrayList<>();
    private final List<JSONObject> comments = new ArrayList<>();
    /** Each like as {content id, user id}, oldest first. */
    private final List<String[]> likes = new ArrayList<>();

    public StubBackend(int port) throws IOException, JSONException {
        JSONArray data = new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/backend/items.json")), StandardCharsets.UTF_8));
        for (int i = 0; i < data.length(); i++) {
            items.add(data.getJSONObject(i));
        }
        final SimpleDateFormat format = new SimpleDateFormat("d MMMM yyyy", Locale.ENGLISH);
        items.sort((a, b) -> {
            try {
                return format.parse(b.optString("date")).compareTo(format.parse(a.optString("date")));
            } catch (ParseException e) {
                throw new IllegalStateException(e);
            }
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.createContext("/", this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(1);
        byte[] reply;
        int status = 200;
        if (name.startsWith("image/")) {
            reply = Files.readAllBytes(Paths.get("stubs/backend/placeholder.png"));
            exchange.getResponseHeaders().set("Content-Type", "image/png");
        } else {
            List<String> args = new ArrayList<>();
            for (String field : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
                if (field.startsWith("arg=")) {
                    args.add(URLDecoder.decode(field.substring(4), StandardCharsets.UTF_8));
                }
            }
            String answer;
            try {
                synchronized (this) {
                    answer = answer(name, args);
                }
            } catch (JSONException | RuntimeException e) {
                answer = "Bad request: " + e;
            }
            if (answer == null) {
                answer = "Unknown request: " + name;
            }
            if (answer.startsWith("Bad request") || answer.startsWith("Unknown request")) {
                status = 400;
            }
            reply = answer.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=utf-8");
        }
        exchange.sendResponseHeaders(status, reply.length);
        exchange.getResponseBody().write(reply);
        exchange.close();
    }

    private String answer(String name, List<String> args) throws JSONException {
        switch (name) {
            case "loadSate":
                return page(category("SANTAPAN ROHANI", "PROYEK SAAT TEDUH"), args.get(0), 10);
            case "search":
                String keyword = args.get(0).toLowerCase(Locale.ROOT);
                List<JSONObject> found = new ArrayList<>();
                for (JSONObject item : items) {
                    String text = item.optString("title") + " " + item.optString("content") + " " + item.optString("body");
                    if (!keyword.isEmpty() && text.toLowerCase(Locale.ROOT).contains(keyword)) {
                        found.add(item);
                    }
                }
                return page(found, "0", found.size());
            case "loadContentSR":
                JSONObject sr = new JSONObject(item(args.get(0)), SR_FIELDS);
                return new JSONArray().put(sr.put("guid", url + "post/" + args.get(0))).toString();
            case "loadContent":
                return new JSONObject(item(args.get(0)), new String[]{"date", "title", "content"})
                        .put("guid", url + "post/" + args.get(0)).put("image", image(args.get(0))).toString();
            case "loadContentLock":
                JSONArray rows = new JSONArray();
                for (String size : new String[]{"show", "1280x800"}) {
                    rows.put(new JSONObject(item(args.get(0)), new String[]{"title", "content"})
                            .put("key", "wskdev_wallpaper_" + size).put("image", url + "image/" + args.get(0) + "-" + size + ".png"));
                }
                return rows.toString();
            case "loadComments":
                JSONArray list = new JSONArray();
                for (JSONObject comment : comments) {
                    if (comment.getString("content").equals(args.get(0))) {
                        JSONObject user = user(comment.getString("email"));
                        list.put(new JSONObject(comment, new String[]{"name", "comment", "date"})
                                .put("image_url", user == null ? "" : user.getString("image_url")));
                    }
                }
                return list.toString();
            case "createComment":
                comments.add(new JSONObject().put("content", args.get(0)).put("name", args.get(1))
                        .put("email", args.get(2)).put("date", args.get(3)).put("comment", args.get(4)));
                return "Data inserted";
            case "checkLike":
                return likeIndex(args.get(0), args.get(1)) >= 0 ? "Liked" : "No info";
            case "createLike":
                if (likeIndex(args.get(0), args.get(1)) >= 0 || user("id", args.get(1)) == null) {
                    return "Data not inserted";
                }
                item(args.get(0));
                likes.add(new String[]{args.get(0), args.get(1)});
                return "Data inserted";
            case "deleteLike":
                int index = likeIndex(args.get(0), args.get(1));
                if (index < 0) {
                    return "Data not deleted";
                }
                likes.remove(index);
                return "Data deleted";
            case "loadLike":
                List<JSONObject> liked = new ArrayList<>();
                for (String[] like : likes) {
                    if (like[1].equals(args.get(0))) {
                        liked.add(0, item(like[0]));
                    }
                }
                return page(liked, args.get(1), 10);
            case "login":
                JSONObject user = user(args.get(0));
                return user == null ? "[]" : new JSONArray().put(user).toString();
            case "register":
                if (user(args.get(1)) != null) {
                    return "Data exists";
                }
                JSONObject added = new JSONObject().put("id", String.valueOf(users.size() + 1));
                for (int i = 0; i < USER_FIELDS.length; i++) {
                    added.put(USER_FIELDS[i], args.get(i));
                }
                users.add(added);
                return "Data inserted";
            case "verified":
            case "updateProfile":
                JSONObject known = user(args.get(0));
                if (known == null) {
                    return "No info";
                }
                if (name.equals("verified")) {
                    known.put("verified", "1");
                } else {
                    known.put("name", args.get(1)).put("birth_date", args.get(2)).put("gender", args.get(3));
                }
                return "Data updated";
            default:
                boolean first = name.startsWith("load1");
                String category = CATEGORIES.get(name.substring(first ? 5 : 4));
                if (!name.startsWith("load") || category == null) {
                    return null;
                }
                return first ? page(category(category), "0", 1) : page(category(category), args.get(0), 10);
        }
    }

    private List<JSONObject> category(String... names) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject item : items) {
            if (Arrays.asList(names).contains(item.optString("category"))) {
                found.add(item);
            }
        }
        return found;
    }

    /** Up to count rows from the 0-based offset, or "No info" when none is left. */
    private String page(List<JSONObject> list, String offset, int count) throws JSONException {
        int from = Integer.parseInt(offset);
        if (from < 0 || from >= list.size()) {
            return "No info";
        }
        JSONArray rows = new JSONArray();
        for (JSONObject item : list.subList(from, Math.min(list.size(), from + count))) {
            rows.put(new JSONObject(item, new String[]{"id", "title", "date", "category"}).put("image", image(item.getString("id"))));
        }
        return rows.toString();
    }

    private String image(String id) {
        return url + "image/" + id + ".png";
    }

    private JSONObject item(String id) {
        for (JSONObject item : items) {
            if (item.optString("id").equals(id)) {
                return item;
            }
        }
        throw new IllegalArgumentException("no item " + id);
    }

    private JSONObject user(String email) {
        return user("email", email);
    }

    private JSONObject user(String key, String value) {
        for (JSONObject user : users) {
            if (user.optString(key).equals(value)) {
                return user;
            }
        }
        return null;
    }

    private int likeIndex(String content, String user) {
        for (int i = 0; i < likes.size(); i++) {
            if (likes.get(i)[0].equals(content) && likes.get(i)[1].equals(user)) {
                return i;
            }
        }
        return -1;
    }
}
