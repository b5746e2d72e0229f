/*
 * BackendStandIn: a small working replacement for the app's server, which can't be had.
 *
 * It answers the paths the app calls (/android/apis/*.php and /android/gcm/apis/createUser4.php) from a store
 * seeded by stubs/backend/seed.txt and changed by the app's write calls while it runs. Routing is by path alone,
 * since the app's host names differ from file to file. It binds port 80 (pictures only) and 443 (all paths) on
 * the address the JVM's resolver gives for one of the app's host names: run with
 * -Djdk.net.hosts.file=stubs/hosts and that is a loopback address.
 *
 * Plain JDK only (com.sun.net.httpserver); JSON is written by hand.
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class BackendStandIn {

    /** A host name the app uses; its address (from the hosts file) is where the stand-in listens. */
    static final String HOST = "learnsite.example";
    static final int PAGE = 10;

    /** Endpoints whose callers read plain text; a bad request there answers "-1". */
    static final Set<String> TEXT = new HashSet<String>(Arrays.asList(
            "getCurrentDateTime", "createCommentItem", "createLikeItem2", "createChannelFollow2",
            "deleteChannelFollow2", "setNotificationView", "updateFullUser2", "uploadFile", "createContentView",
            "createContentView2", "updateContentView2", "getAllContentConvert2", "createQuestion2",
            "createLanguageIds2", "createCoursePurchaseItem", "createUser4"));

    private static BackendStandIn running;

    private final Map<String, List<Map<String, String>>> tables = new LinkedHashMap<String, List<Map<String, String>>>();
    private final Map<String, byte[]> uploaded = new HashMap<String, byte[]>();
    private final InetAddress address;
    private int thoughtTurn;

    private BackendStandIn(InetAddress address) {
        this.address = address;
    }

    /** Starts the stand-in once for this JVM and returns it; later calls return the running one. */
    public static synchronized BackendStandIn start() {
        if (running != null) {
            return running;
        }
        try {
            BackendStandIn s = new BackendStandIn(InetAddress.getByName(HOST));
            s.load();
            s.listen();
            running = s;
            return s;
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Puts the store back to the seed file's contents. */
    public synchronized void reset() {
        try {
            load();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** A copy of a store table's rows (field to value, all text), e.g. rows("comments"). */
    public synchronized List<Map<String, String>> rows(String table) {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : t(table)) {
            copy.add(new LinkedHashMap<String, String>(row));
        }
        return copy;
    }

    public static void main(String[] args) {
        BackendStandIn s = start();
        System.out.println("Backend stand-in listening on " + s.address.getHostAddress() + ":80 and :443");
    }

    // ---- start-up ----

    private void load() throws IOException {
        tables.clear();
        uploaded.clear();
        thoughtTurn = 0;
        // the working directory is the project root (under Maven, and in the README's command)
        for (String line : Files.readAllLines(new File("stubs/backend/seed.txt").toPath(), StandardCharsets.UTF_8)) {
            if (line.trim().isEmpty() || line.trim().startsWith("#")) {
                continue;
            }
            String[] cells = line.split(" \\| ");
            Map<String, String> row = new LinkedHashMap<String, String>();
            for (int i = 1; i < cells.length; i++) {
                int eq = cells[i].indexOf('=');
                row.put(cells[i].substring(0, eq).trim(), cells[i].substring(eq + 1).trim().replace("\\n", "\n"));
            }
            t(cells[0].trim()).add(row);
        }
    }

    private void listen() throws Exception {
        HttpHandler handler = this::handle;
        ExecutorService executor = Executors.newCachedThreadPool();
        HttpServer http = HttpServer.create(new InetSocketAddress(address, 80), 0);
        http.createContext("/", handler);
        http.setExecutor(executor);
        http.start();
        SSLContext ssl = selfSignedContext();
        HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        https.createContext("/", handler);
        https.setExecutor(executor);
        https.start();
        // The app's https URLs, in this JVM, must trust this certificate: HttpURLConnection through its
        // default factory, DefaultHttpClient through the trust store properties.
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
    }

    /** A key pair made by the JDK's keytool for every host in the JVM's hosts file, also this JVM's trust store. */
    private SSLContext selfSignedContext() throws Exception {
        StringBuilder san = new StringBuilder("SAN=");
        File hosts = new File(System.getProperty("jdk.net.hosts.file", "stubs/hosts"));
        for (String line : Files.readAllLines(hosts.toPath(), StandardCharsets.UTF_8)) {
            if (!line.trim().isEmpty() && !line.startsWith("#")) {
                san.append(san.length() > 4 ? "," : "").append("dns:").append(line.trim().split("\\s+")[1]);
            }
        }
        File ks = File.createTempFile("backend-stand-in", ".p12");
        ks.delete();
        ks.deleteOnExit();
        String keytool = System.getProperty("java.home") + File.separator + "bin" + File.separator + "keytool";
        Process p = new ProcessBuilder(keytool, "-genkeypair", "-alias", "standin", "-keyalg", "RSA",
                "-dname", "CN=" + HOST, "-ext", san.toString(),
                "-keystore", ks.getPath(), "-storetype", "PKCS12", "-storepass", "standin")
                .redirectErrorStream(true).start();
        readAll(p.getInputStream());
        if (p.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        System.setProperty("javax.net.ssl.trustStore", ks.getPath());
        System.setProperty("javax.net.ssl.trustStorePassword", "standin");
        System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(ks)) {
            store.load(in, "standin".toCharArray());
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(store, "standin".toCharArray());
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), tmf.getTrustManagers(), null);
        return ctx;
    }

    // ---- HTTP ----

    /** A request's parameters: query string plus urlencoded or multipart body. */
    static class Req {
        final Map<String, String> p = new LinkedHashMap<String, String>();
        byte[] file;

        String need(String name) {
            String v = p.get(name);
            if (v == null) {
                throw new BadRequest("missing parameter " + name);
            }
            return v;
        }

        int needInt(String name) {
            String v = need(name).trim();
            try {
                return Integer.parseInt(v);
            } catch (NumberFormatException e) {
                throw new BadRequest("parameter " + name + " is not a number: " + v);
            }
        }
    }

    static class BadRequest extends RuntimeException {
        BadRequest(String message) {
            super(message);
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1).replaceAll("\\.php$", "");
        boolean api = path.startsWith("/android/apis/") && path.endsWith(".php")
                || path.equals("/android/gcm/apis/createUser4.php");
        try {
            if (!api) {
                byte[] file = file(path);
                send(ex, file == null ? 404 : 200, "application/octet-stream", file == null ? new byte[0] : file);
                return;
            }
            if (!(ex instanceof HttpsExchange)) { // the app's key and user ids come over https only
                send(ex, 403, "text/plain; charset=utf-8", "https only".getBytes(StandardCharsets.UTF_8));
                return;
            }
            Req r = parse(ex);
            String answer;
            synchronized (this) {
                answer = answer(name, r);
            }
            if (answer == null) {
                send(ex, 404, "text/plain; charset=utf-8", ("no such path " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            send(ex, 200, TEXT.contains(name) ? "text/plain; charset=utf-8" : "application/json; charset=utf-8",
                    answer.getBytes(StandardCharsets.UTF_8));
        } catch (BadRequest e) {
            String body = TEXT.contains(name) ? "-1" : fail(e.getMessage());
            send(ex, name.equals("uploadFile") ? 400 : 200, "text/plain; charset=utf-8",
                    body.getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static Req parse(HttpExchange ex) throws IOException {
        Req r = new Req();
        decodeForm(ex.getRequestURI().getRawQuery(), r.p);
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.startsWith("multipart/form-data")) {
            String boundary = type.substring(type.indexOf("boundary=") + 9);
            parseMultipart(new String(body, StandardCharsets.ISO_8859_1), boundary, r);
        } else {
            decodeForm(new String(body, StandardCharsets.ISO_8859_1), r.p);
        }
        return r;
    }

    private static void decodeForm(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) {
            return;
        }
        for (String pair : s.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(urlDecode(k), urlDecode(v));
        }
    }

    /**
     * Form decoding as UTF-8 (HttpURLConnection's callers) unless the bytes are not UTF-8, then ISO-8859-1 (what
     * DefaultHttpClient's UrlEncodedFormEntity sends without saying so).
     */
    private static String urlDecode(String s) throws IOException {
        String bytes = URLDecoder.decode(s, "ISO-8859-1");
        try {
            return StandardCharsets.UTF_8.newDecoder()
                    .decode(java.nio.ByteBuffer.wrap(bytes.getBytes(StandardCharsets.ISO_8859_1))).toString();
        } catch (java.nio.charset.CharacterCodingException e) {
            return bytes;
        }
    }

    /** The app sends one file part; the body is held as ISO-8859-1 text, so each char is one byte. */
    private static void parseMultipart(String body, String boundary, Req r) {
        int split = body.indexOf("\r\n\r\n");
        int end = body.indexOf("\r\n--" + boundary, split);
        if (split < 0 || end < 0) {
            return;
        }
        String headers = body.substring(0, split);
        r.file = body.substring(split + 4, end).getBytes(StandardCharsets.ISO_8859_1);
        r.p.put(attribute(headers, "name"), attribute(headers, "filename"));
    }

    private static String attribute(String headers, String name) {
        java.util.regex.Matcher m = java.util.regex.Pattern.compile("[;\\s]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    private synchronized byte[] file(String path) {
        String users = "/android/imgs/users/";
        if (path.startsWith(users) && uploaded.containsKey(path.substring(users.length()))) {
            return uploaded.get(path.substring(users.length()));
        }
        for (Map<String, String> f : t("files")) {
            if (path.equals(f.get("path"))) {
                return f.get("text").getBytes(StandardCharsets.UTF_8);
            }
        }
        return null;
    }

    // ---- the endpoints ----

    private String answer(String name, Req r) {
        switch (name) {
            case "getAppModeSetting":
                return ok("setting", settingList("app_mode"));
            case "getAppStartSetting":
                return ok("setting", settingList("app_start"));
            case "getRandomThoughtItem2":
                return thought(r.need("type"));
            case "getCurrentDateTime":
                return new SimpleDateFormat("yyyy/MM/dd hh:mm:ssaa", Locale.US).format(new Date());
            case "getAllHomePageArticles4":
                return ok("articles", feed(null, r.needInt("user_id"), r.needInt("offset")));
            case "getChannelArticles4":
                return ok("articles", feed(r.needInt("id"), r.needInt("user_id"), r.needInt("offset")));
            case "getPostById2":
                return postById(r.needInt("id"), r.needInt("user_id"));
            case "getArticle2":
                return article(r.needInt("id"));
            case "getAllComments2":
                return comments(r.needInt("post_id"));
            case "createCommentItem":
                return createComment(r.needInt("user_id"), r.needInt("post_id"), r.need("description"));
            case "createLikeItem2":
                return like(r.needInt("user_id"), r.needInt("post_id"), r.need("activity").trim());
            case "getAllChannels2":
                return ok("channels", pickAll(t("channels"), "#id", "datetime_added", "#deleted", "name", "img_logo",
                        "thumbnail", "short_description", "long_description"));
            case "getAllChannelFollowItems2":
                return ok("channel_follows", pickAll(where("follows", "user_id", r.needInt("user_id")), "#id",
                        "#channel_id", "#user_id"));
            case "createChannelFollow2":
                return follow(r.needInt("channel_id"), r.needInt("user_id"));
            case "deleteChannelFollow2":
                return unfollow(r.needInt("channel_id"), r.needInt("user_id"));
            case "getUserNotifications2":
                return ok("notifications", notifications(r.needInt("user_id"), r.needInt("offset")));
            case "setNotificationView":
                return markViewed(r.needInt("user_id"));
            case "getFullUserItem":
            case "getFullUserItem2":
                return user(r.needInt("id"), r.need("email"));
            case "updateFullUser2":
                return updateUser(r);
            case "uploadFile":
                return upload(r);
            case "getAllCountryItems2":
                return ok("country", pickAll(t("countries"), "#id", "name"));
            case "getAllCourseItems":
                return ok("courses", pickAll(sorted(t("courses")), "#id", "name", "datetime_added", "#deleted",
                        "logo_url", "#pos", "short_description"));
            case "getAllLevelsForCourse":
                return ok("levels", pickAll(sorted(where("levels", "course_id", r.needInt("course_id"))), "#id",
                        "name", "datetime_added", "#deleted", "logo_url", "#pos", "short_description"));
            case "getAllLessonItemsForLevel":
                return ok("lessons", pickAll(sorted(where("lessons", "level_id", r.needInt("level_id"))), "#id",
                        "name", "datetime_added", "#deleted", "logo_url", "#pos", "short_description"));
            case "getAllContentItemsForLesson2":
                return ok("contents", pickAll(sorted(where("contents", "lesson_id", r.needInt("lesson_id"))),
                        "#id", "#lesson_id", "#post_id", "#pos", "type", "#deleted", "datetime_added"));
            case "getTheoryItemForContents3":
                return item("theory", "theoryContent", r.needInt("post_id"), "#id", "heading", "datetime_added",
                        "#deleted", "short_description", "long_description", "long_description2", "speech", "hint",
                        "video_url");
            case "getOptionItemForContents2":
                return item("options", "optionsContent", r.needInt("post_id"), "#id", "question", "datetime_added",
                        "#deleted", "description", "opt1", "opt2", "opt3", "opt4", "speech", "ans", "#checked", "hint");
            case "getBlankItemForContents2":
                return item("blanks", "blankContent", r.needInt("post_id"), "#id", "question", "datetime_added",
                        "#deleted", "heading", "description", "speech", "answer", "hint");
            case "createContentView":
            case "createContentView2":
            case "getAllContentConvert2":
                return String.valueOf(insert("content_views", "user_id", "" + r.needInt("user_id"), "content_id",
                        "" + r.needInt("content_id"), "remark", r.need("remark"), "secs", "0", "path", name)
                        .get("id"));
            case "updateContentView2":
                return updateView(r.needInt("id"), r.needInt("secs"));
            case "createQuestion2":
                return insert("questions", "content_id", "" + r.needInt("content_id"), "user_id",
                        "" + r.needInt("user_id"), "email", r.need("email"), "heading", r.need("heading"), "ques",
                        r.need("ques"), "name", r.p.containsKey("name") ? r.p.get("name") : "").get("id");
            case "getSearch":
                return ok("search", search(r.need("text")));
            case "getAllLanguageItems3":
                return languages(r.needInt("user_id"));
            case "createLanguageIds2":
                return setLanguages(r.needInt("user_id"), r.need("language_ids"));
            case "getLiveHomeScreenCats":
                return ok("live_home_screen_cats", liveCategories(r.needInt("user_id")));
            case "getLiveHomeScreenItems":
                return ok("live_home_screen_items", liveItems(r.needInt("user_id")));
            case "getLiveCourseItem":
                return liveCourse(r.needInt("course_id"));
            case "getAllLiveBatches":
                return ok("live_class_batches", batches(r.needInt("course_id")));
            case "createCoursePurchaseItem":
                return purchase(r);
            case "createUser4":
                return createUser(r);
            default:
                return null;
        }
    }

    private List<Object> settingList(String name) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> s : where("settings", "name", name)) {
            out.add(pick(s, "value"));
        }
        return out;
    }

    private String thought(String type) {
        List<Map<String, String>> list = where("thoughts", "type", type);
        List<Object> out = new ArrayList<Object>();
        if (!list.isEmpty()) {
            out.add(pick(list.get(thoughtTurn++ % list.size()), "#id", "value"));
        }
        return ok("thought", out);
    }

    private List<Object> feed(Integer channelId, int userId, int offset) {
        List<Map<String, String>> posts = new ArrayList<Map<String, String>>();
        for (Map<String, String> p : t("posts")) {
            if (channelId == null || num(p.get("channel_id")) == channelId) {
                posts.add(p);
            }
        }
        Collections.sort(posts, (a, b) -> num(b.get("id")) - num(a.get("id")));
        List<Object> out = new ArrayList<Object>();
        for (int i = Math.max(offset, 0); i < posts.size() && i < offset + PAGE; i++) {
            out.add(feedItem(posts.get(i), userId));
        }
        return out;
    }

    private Map<String, Object> feedItem(Map<String, String> p, int userId) {
        Map<String, Object> o = pick(p, "heading", "#id", "short_description", "long_description", "pic_url",
                "video_url", "ref", "action", "#channel_id");
        Map<String, String> channel = byId("channels", num(p.get("channel_id")));
        o.put("name", channel != null ? channel.get("name") : setting("app_channel_name"));
        Map<String, String> live = byId("live_courses", num(p.get("live_course_id")));
        o.put("live_course_id", num(p.get("live_course_id")));
        o.put("live_course_name", live != null ? live.get("name") : "");
        List<Map<String, String>> likes = where("likes", "post_id", num(p.get("id")));
        o.put("likes", likes.size());
        int liked = 0;
        for (Map<String, String> l : likes) {
            if (num(l.get("user_id")) == userId) {
                liked = 1;
            }
        }
        o.put("liked", liked);
        o.put("comments", where("comments", "post_id", num(p.get("id"))).size());
        o.put("thumbnail", channel != null ? channel.get("img_logo") : "");
        o.put("datetime_added", p.get("datetime_added"));
        o.put("promoted", num(p.get("promoted")));
        return o;
    }

    private String postById(int id, int userId) {
        Map<String, String> p = byId("posts", id);
        if (p == null) {
            return fail("no post " + id);
        }
        return ok("articles", Collections.<Object>singletonList(feedItem(p, userId)));
    }

    private String article(int id) {
        Map<String, String> p = byId("posts", id);
        if (p == null) {
            return fail("no article " + id);
        }
        return ok("article", Collections.<Object>singletonList(
                pick(p, "#id", "datetime_added", "heading", "long_description", "pic_url")));
    }

    private String comments(int postId) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> c : sortedById(where("comments", "post_id", postId))) {
            Map<String, Object> o = pick(c, "#id", "#user_id", "#post_id");
            Map<String, String> u = byId("users", num(c.get("user_id")));
            o.put("name", u != null ? u.get("name") : "");
            o.put("gender", u != null ? u.get("gender") : "");
            o.put("description", c.get("description"));
            o.put("pic_url", u != null ? u.get("pic_url") : "");
            out.add(o);
        }
        return ok("comments", out);
    }

    /** "count:id": the post's comment count after this one, and the new comment's id. */
    private String createComment(int userId, int postId, String text) {
        Map<String, String> c = insert("comments", "post_id", "" + postId, "user_id", "" + userId,
                "description", text);
        return where("comments", "post_id", postId).size() + ":" + c.get("id");
    }

    /** The post's like count after the change. */
    private String like(int userId, int postId, String activity) {
        boolean found = false;
        for (Iterator<Map<String, String>> it = t("likes").iterator(); it.hasNext(); ) {
            Map<String, String> l = it.next();
            if (num(l.get("post_id")) == postId && num(l.get("user_id")) == userId) {
                found = true;
                if (activity.equals("0")) {
                    it.remove();
                }
            }
        }
        if (activity.equals("1") && !found) {
            insert("likes", "post_id", "" + postId, "user_id", "" + userId);
        }
        return String.valueOf(where("likes", "post_id", postId).size());
    }

    /** The follow's id (an existing one if already followed). */
    private String follow(int channelId, int userId) {
        for (Map<String, String> f : where("follows", "user_id", userId)) {
            if (num(f.get("channel_id")) == channelId) {
                return f.get("id");
            }
        }
        return insert("follows", "channel_id", "" + channelId, "user_id", "" + userId).get("id");
    }

    /** The number of follows removed. */
    private String unfollow(int channelId, int userId) {
        int removed = 0;
        for (Iterator<Map<String, String>> it = t("follows").iterator(); it.hasNext(); ) {
            Map<String, String> f = it.next();
            if (num(f.get("channel_id")) == channelId && num(f.get("user_id")) == userId) {
                it.remove();
                removed++;
            }
        }
        return String.valueOf(removed);
    }

    /** A user's notifications are those addressed to the user and those to everyone (user_id 0). */
    private List<Map<String, String>> notificationsOf(int userId) {
        List<Map<String, String>> list = new ArrayList<Map<String, String>>();
        for (Map<String, String> n : t("notifications")) {
            int to = num(n.get("user_id"));
            if ((to == 0 || to == userId) && num(n.get("deleted")) == 0) {
                list.add(n);
            }
        }
        Collections.sort(list, (a, b) -> num(b.get("id")) - num(a.get("id")));
        return list;
    }

    private boolean viewed(int userId, Map<String, String> n) {
        for (Map<String, String> v : where("notification_views", "user_id", userId)) {
            if (v.get("notification_id").equals(n.get("id"))) {
                return true;
            }
        }
        return false;
    }

    private List<Object> notifications(int userId, int offset) {
        List<Map<String, String>> list = notificationsOf(userId);
        List<Object> out = new ArrayList<Object>();
        for (int i = Math.max(offset, 0); i < list.size() && i < offset + PAGE; i++) {
            Map<String, String> n = list.get(i);
            Map<String, Object> o = pick(n, "#id", "datetime_added");
            o.put("user_id", userId);
            o.putAll(pick(n, "#post_id", "notification_text", "action", "ref", "pic_url"));
            o.put("activated", viewed(userId, n) ? 1 : 0);
            o.putAll(pick(n, "#post_status", "#deleted"));
            out.add(o);
        }
        return out;
    }

    /** The number of notifications newly marked as seen. */
    private String markViewed(int userId) {
        int marked = 0;
        for (Map<String, String> n : notificationsOf(userId)) {
            if (!viewed(userId, n)) {
                insert("notification_views", "user_id", "" + userId, "notification_id", n.get("id"));
                marked++;
            }
        }
        return String.valueOf(marked);
    }

    private String user(int id, String email) {
        Map<String, String> u = byId("users", id);
        if (u == null || !u.get("email").equals(email)) {
            return fail("no user " + id + " with e-mail " + email);
        }
        Map<String, Object> o = pick(u, "#id", "datetime_added", "email", "contact", "gender", "country", "birthdate",
                "pin_code", "verified", "name");
        int unseen = 0;
        for (Map<String, String> n : notificationsOf(id)) {
            if (!viewed(id, n)) {
                unseen++;
            }
        }
        o.put("notifications", unseen);
        o.putAll(pick(u, "pic_url", "gcm_regid", "#instructor_status"));
        o.put("course_purchases", where("purchases", "user_id", id).size());
        return ok("user", Collections.<Object>singletonList(o));
    }

    /** The user's id when saved, 0 for an unknown user. */
    private String updateUser(Req r) {
        Map<String, String> u = byId("users", r.needInt("id"));
        String[] fields = {"email", "name", "contact", "gender", "country", "birthdate", "pincode", "pic_url"};
        for (String f : fields) {
            r.need(f);
        }
        if (u == null) {
            return "0";
        }
        for (String f : fields) {
            u.put(f.equals("pincode") ? "pin_code" : f, r.p.get(f));
        }
        return u.get("id");
    }

    private String upload(Req r) {
        String name = r.need("uploaded_file");
        uploaded.put(name, r.file);
        return insert("uploads", "name", name).get("id");
    }

    private String item(String table, String key, int id, String... fields) {
        Map<String, String> row = byId(table, id);
        if (row == null) {
            return fail("no " + key + " " + id);
        }
        return ok(key, Collections.<Object>singletonList(pick(row, fields)));
    }

    private String updateView(int id, int secs) {
        Map<String, String> v = byId("content_views", id);
        if (v == null) {
            return "0";
        }
        v.put("secs", String.valueOf(num(v.get("secs")) + secs));
        return v.get("id");
    }

    private List<Object> search(String text) {
        String q = text.trim().toLowerCase(Locale.ROOT);
        List<Object> out = new ArrayList<Object>();
        if (q.isEmpty()) {
            return out;
        }
        for (Map<String, String> l : t("live_courses")) {
            if (matches(q, l.get("name"), l.get("short_description"))) {
                Map<String, Object> o = pick(l, "name", "#id", "pic_url");
                o.put("type", "live");
                o.put("url", "");
                o.put("ref", "");
                o.put("action", "live");
                o.put("course_id", num(l.get("id")));
                o.put("course_name", l.get("name"));
                out.add(o);
            }
        }
        for (Map<String, String> p : sortedById(t("posts"))) {
            if (matches(q, p.get("heading"), p.get("short_description"))) {
                Map<String, String> live = byId("live_courses", num(p.get("live_course_id")));
                Map<String, Object> o = new LinkedHashMap<String, Object>();
                o.put("name", p.get("heading"));
                o.put("id", num(p.get("id")));
                o.put("pic_url", p.get("pic_url"));
                o.put("type", p.get("ref"));
                o.put("url", p.get("video_url"));
                o.put("ref", p.get("action"));
                o.put("action", p.get("ref"));
                o.put("course_id", num(p.get("live_course_id")));
                o.put("course_name", live != null ? live.get("name") : "");
                out.add(o);
            }
        }
        return out;
    }

    private static boolean matches(String q, String... texts) {
        for (String s : texts) {
            if (s != null && s.toLowerCase(Locale.ROOT).contains(q)) {
                return true;
            }
        }
        return false;
    }

    private String userLanguages(int userId) {
        List<Map<String, String>> l = where("user_languages", "user_id", userId);
        return l.isEmpty() ? "" : l.get(0).get("language_ids");
    }

    private String languages(int userId) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> l : sortedById(t("languages"))) {
            Map<String, Object> o = pick(l, "name", "#id");
            o.put("language_ids", userLanguages(userId));
            out.add(o);
        }
        return ok("languages", out);
    }

    private String setLanguages(int userId, String csv) {
        List<Map<String, String>> l = where("user_languages", "user_id", userId);
        if (l.isEmpty()) {
            insert("user_languages", "user_id", "" + userId, "language_ids", csv);
        } else {
            l.get(0).put("language_ids", csv);
        }
        return "1";
    }

    /** Live courses in the user's chosen languages (all of them when none is chosen). */
    private List<Map<String, String>> liveCoursesFor(int userId) {
        Set<String> chosen = new HashSet<String>();
        for (String id : userLanguages(userId).split(",")) {
            if (!id.trim().isEmpty()) {
                chosen.add(id.trim());
            }
        }
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> c : sortedById(t("live_courses"))) {
            if (chosen.isEmpty() || chosen.contains(c.get("language_id"))) {
                out.add(c);
            }
        }
        return out;
    }

    private List<Object> liveCategories(int userId) {
        Set<String> used = new HashSet<String>();
        for (Map<String, String> c : liveCoursesFor(userId)) {
            used.add(c.get("cat_id"));
        }
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> cat : sortedById(t("live_categories"))) {
            if (used.contains(cat.get("id"))) {
                Map<String, Object> o = pick(cat, "#id", "name");
                o.put("ref", num(cat.get("id")));
                out.add(o);
            }
        }
        return out;
    }

    private List<Object> liveItems(int userId) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> c : liveCoursesFor(userId)) {
            Map<String, Object> o = pick(c, "#id", "name", "short_description", "price", "discount_price",
                    "#new_label", "pic_url");
            o.put("course_id", num(c.get("id")));
            o.put("cat_id", num(c.get("cat_id")));
            String start = "";
            for (Map<String, String> b : where("live_batches", "course_id", num(c.get("id")))) {
                if (start.isEmpty() || b.get("date_from").compareTo(start) < 0) {
                    start = b.get("date_from");
                }
            }
            o.put("start_date", start);
            out.add(o);
        }
        return out;
    }

    private String liveCourse(int courseId) {
        Map<String, String> c = byId("live_courses", courseId);
        if (c == null) {
            return fail("no live course " + courseId);
        }
        return ok("live_course_items", Collections.<Object>singletonList(pick(c, "#id", "name", "short_description",
                "long_description", "curriculum", "faqs", "certification", "course_features", "price",
                "discount_price", "#new_label", "pic_url")));
    }

    private List<Object> batches(int courseId) {
        Map<String, String> c = byId("live_courses", courseId);
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> b : sortedById(where("live_batches", "course_id", courseId))) {
            Map<String, Object> o = pick(b, "#id", "#course_id", "date_from", "date_to", "time_from", "time_to",
                    "#instructor_id", "#price", "#discount_price", "offer_text", "duration", "method", "language",
                    "days");
            o.put("course_name", c != null ? c.get("name") : "");
            out.add(o);
        }
        return out;
    }

    /** "1" when the enquiry is kept. */
    private String purchase(Req r) {
        insert("purchases", "user_id", "" + r.needInt("user_id"), "email", r.need("email"), "batch_id",
                "" + r.needInt("batch_id"), "amount", "" + r.needInt("amount"), "remark", r.need("remark"));
        return "1";
    }

    /** The new user's id. */
    private String createUser(Req r) {
        return insert("users", "datetime_added", now(), "email", r.need("email"), "name", r.need("name"),
                "birthdate", "0000-00-00", "gcm_regid", r.need("gcm_id")).get("id");
    }

    // ---- store ----

    private List<Map<String, String>> t(String table) {
        List<Map<String, String>> rows = tables.get(table);
        if (rows == null) {
            rows = new ArrayList<Map<String, String>>();
            tables.put(table, rows);
        }
        return rows;
    }

    private Map<String, String> byId(String table, int id) {
        for (Map<String, String> row : t(table)) {
            if (num(row.get("id")) == id) {
                return row;
            }
        }
        return null;
    }

    private List<Map<String, String>> where(String table, String field, Object value) {
        List<Map<String, String>> out = new ArrayList<Map<String, String>>();
        for (Map<String, String> row : t(table)) {
            if (String.valueOf(value).equals(row.get(field))) {
                out.add(row);
            }
        }
        return out;
    }

    private Map<String, String> insert(String table, String... kv) {
        int max = 0;
        for (Map<String, String> row : t(table)) {
            max = Math.max(max, num(row.get("id")));
        }
        Map<String, String> row = new LinkedHashMap<String, String>();
        row.put("id", String.valueOf(max + 1));
        for (int i = 0; i + 1 < kv.length; i += 2) {
            row.put(kv[i], kv[i + 1]);
        }
        t(table).add(row);
        return row;
    }

    private String setting(String name) {
        List<Map<String, String>> s = where("settings", "name", name);
        return s.isEmpty() ? "" : s.get(0).get("value");
    }

    private static List<Map<String, String>> sorted(List<Map<String, String>> rows) {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>(rows);
        Collections.sort(copy, (a, b) -> num(a.get("pos")) - num(b.get("pos")));
        return copy;
    }

    private static List<Map<String, String>> sortedById(List<Map<String, String>> rows) {
        List<Map<String, String>> copy = new ArrayList<Map<String, String>>(rows);
        Collections.sort(copy, (a, b) -> num(a.get("id")) - num(b.get("id")));
        return copy;
    }

    static int num(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    // ---- JSON ----

    /** The named fields of a row; a leading '#' sends the field as a number. */
    private static Map<String, Object> pick(Map<String, String> row, String... fields) {
        Map<String, Object> o = new LinkedHashMap<String, Object>();
        for (String f : fields) {
            if (f.startsWith("#")) {
                o.put(f.substring(1), num(row.get(f.substring(1))));
            } else {
                String v = row.get(f);
                o.put(f, v == null ? "" : v);
            }
        }
        return o;
    }

    private static List<Object> pickAll(List<Map<String, String>> rows, String... fields) {
        List<Object> out = new ArrayList<Object>();
        for (Map<String, String> row : rows) {
            out.add(pick(row, fields));
        }
        return out;
    }

    static String ok(String key, List<Object> items) {
        Map<String, Object> data = new LinkedHashMap<String, Object>();
        data.put(key, items);
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        env.put("status", Boolean.TRUE);
        env.put("data", data);
        return json(env);
    }

    static String fail(String message) {
        Map<String, Object> env = new LinkedHashMap<String, Object>();
        env.put("status", Boolean.FALSE);
        env.put("data", message);
        return json(env);
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        write(sb, v);
        return sb.toString();
    }

    @SuppressWarnings("unchecked")
    private static void write(StringBuilder sb, Object v) {
        if (v instanceof Map) {
            sb.append('{');
            boolean first = true;
            for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, e.getKey());
                sb.append(':');
                write(sb, e.getValue());
            }
            sb.append('}');
        } else if (v instanceof List) {
            sb.append('[');
            boolean first = true;
            for (Object o : (List<Object>) v) {
                if (!first) {
                    sb.append(',');
                }
                first = false;
                write(sb, o);
            }
            sb.append(']');
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else {
            sb.append('"');
            for (char c : String.valueOf(v).toCharArray()) {
                switch (c) {
                    case '"': sb.append("\\\""); break;
                    case '\\': sb.append("\\\\"); break;
                    case '\n': sb.append("\\n"); break;
                    case '\r': sb.append("\\r"); break;
                    case '\t': sb.append("\\t"); break;
                    // braces are escaped so that the client's cleanJson, which unquotes "{...}", leaves text alone
                    case '{': sb.append("\\u007b"); break;
                    case '}': sb.append("\\u007d"); break;
                    default:
                        if (c < 0x20) {
                            sb.append(String.format("\\u%04x", (int) c));
                        } else {
                            sb.append(c);
                        }
                }
            }
            sb.append('"');
        }
    }
}
