/*
 * Keeps the object store in memory on a loopback socket, so every upload is lost when stop is
 * called or the process ends, unlike BOS, which keeps objects until they are deleted.
 */
package server;

// Stands in for the app's backend (registration, login, follow list and posts)
// and for the object storage (Baidu BOS style) that takes the app's uploads.
// Run it with: java stubs/server/BackendServer.java <port>
// Tests start it in-process with BackendServer.start(0).

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.*;
import java.util.concurrent.*;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BackendServer {
    static {
        System.setProperty("java.awt.headless", "true");
    }

    public final Map<String, byte[]> objects = new ConcurrentHashMap<>();
    public final List<Map<String, String>> posts = new CopyOnWriteArrayList<>();

    public record School(int id, String name, int needCaptcha, String userType) {}
    private record Person(String password, String name, String sex) {}
    private record Session(int systemId, String code) {}

    private record User(int id, String funcId, String realName, String sex, String userType,
                        String nickName, String password, Set<Integer> follows) {}

    /**
     * The school systems offered, by user type; a test may change them.
     */
    public final List<School> schools = new CopyOnWriteArrayList<>(List.of(
            new School(1, "本科教务系统", 1, "1"),
            new School(2, "研究生教务系统", 0, "1"),
            new School(3, "教职工系统", 1, "2")));
    private static final Map<Integer, Map<String, Person>> ROSTERS = Map.of(
            1, Map.of("2019001", new Person("pw2019001", "张三", "男"),
                    "2019002", new Person("pw2019002", "李四", "女"),
                    "2019003", new Person("pw2019003", "王五", "男")),
            2, Map.of("2020101", new Person("pw2020101", "赵六", "女"),
                    "2020102", new Person("pw2020102", "孙七", "男")),
            3, Map.of("T1001", new Person("pwT1001", "周老师", "女"),
                    "T1002", new Person("pwT1002", "吴老师", "男")));
    private static final int SEEDED_USERS = 25;

    private final Map<Integer, User> users = new ConcurrentHashMap<>();
    private final Map<String, Integer> tokens = new ConcurrentHashMap<>();
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(100);
    private final SecureRandom random = new SecureRandom();
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();

    private BackendServer(int port) throws IOException {
        for (int id = 1; id <= SEEDED_USERS; id++) {
            users.put(id, new User(id, null, null, null, null, "同学" + id, null, Set.of()));
        }
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
    }

    public static BackendServer start(int port) throws IOException {
        BackendServer s = new BackendServer(port);
        s.server.start();
        return s;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    public String captchaCode(String sessionId) {
        Session s = sessions.get(sessionId);
        return s == null ? null : s.code();
    }

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("BackendServer listening on http://127.0.0.1:" + s.port() + "/");
    }

    // ---- HTTP plumbing ----

    private void handle(HttpExchange ex) {
        try {
            route(ex);
        } catch (Exception e) {
            try {
                ex.sendResponseHeaders(500, -1);
            } catch (IOException ignored) {
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex) throws Exception {
        String method = ex.getRequestMethod();
        String path = ex.getRequestURI().getPath();
        Matcher m;
        if (path.startsWith("/v1/")) {
            storage(ex, method, path);
        } else if (method.equals("GET") && (m = Pattern.compile("/captcha/([^/]+)\\.png").matcher(path)).matches()) {
            Session s = sessions.get(m.group(1));
            if (s == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                send(ex, "image/png", captchaPng(s.code()));
            }
        } else if (method.equals("GET") && (m = Pattern.compile("/head/(\\d+)\\.png").matcher(path)).matches()) {
            send(ex, "image/png", headPng(Integer.parseInt(m.group(1))));
        } else if (method.equals("POST")) {
            Map<String, String> form = parseForm(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            Object reply = api(path.substring(1), form, host(ex));
            if (reply == null) {
                ex.sendResponseHeaders(404, -1);
            } else {
                send(ex, "application/json; charset=utf-8", json(reply).getBytes(StandardCharsets.UTF_8));
            }
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    private void storage(HttpExchange ex, String method, String path) throws Exception {
        // The path segment right after /v1/ is the bucket name, and it is skipped: the key is
        // everything after the next slash, so the same key under two buckets names one entry in
        // objects, unlike BOS, where each bucket holds its own keys. For example,
        // /v1/a/photos/x.jpg and /v1/b/photos/x.jpg both store under photos/x.jpg.
        int slash = path.indexOf('/', 4);
        String key = slash < 0 ? "" : path.substring(slash + 1);
        if (key.isEmpty()) {
            ex.sendResponseHeaders(404, -1);
        } else if (method.equals("PUT")) {
            byte[] body = ex.getRequestBody().readAllBytes();
            objects.put(key, body);
            StringBuilder md5 = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(body)) {
                md5.append(String.format("%02x", b));
            }
            ex.getResponseHeaders().set("ETag", "\"" + md5 + "\"");
            ex.sendResponseHeaders(200, -1);
        } else if (method.equals("GET") && objects.containsKey(key)) {
            // Every object comes back as application/octet-stream, whatever Content-Type the PUT
            // carried, unlike BOS, which returns the type stored with the object.
            send(ex, "application/octet-stream", objects.get(key));
        } else {
            ex.sendResponseHeaders(404, -1);
        }
    }

    private static void send(HttpExchange ex, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private String host(HttpExchange ex) {
        String h = ex.getRequestHeaders().getFirst("Host");
        return h == null || h.isEmpty() ? "127.0.0.1:" + port() : h;
    }

    private static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            form.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
        return form;
    }

    // ---- endpoints ----

    private Object api(String endpoint, Map<String, String> f, String host) {
        switch (endpoint) {
            case "general/getSchoolSystemList": {
                List<Object> list = new ArrayList<>();
                for (School s : schools) {
                    if (s.userType().equals(f.get("userType"))) {
                        list.add(obj("id", s.id(), "systemName", s.name(), "needCaptcha", s.needCaptcha()));
                    }
                }
                return ok("成功", list);
            }
            case "academic/getSystemCaptcha": {
                School school = school(f.get("systemId"));
                if (school == null) return fail("系统不存在");
                String sessionId = UUID.randomUUID().toString();
                sessions.put(sessionId, new Session(school.id(), String.valueOf(1000 + random.nextInt(9000))));
                return ok("成功", obj("path", "http://" + host + "/captcha/" + sessionId + ".png",
                        "ext", obj("sessionId", sessionId)));
            }
            case "academic/getIdentity": {
                School school = school(f.get("systemId"));
                if (school == null) return fail("系统不存在");
                if (school.needCaptcha() == 1) {
                    String ext = f.getOrDefault("ext", "");
                    String sessionId = extField(ext, "sessionId");
                    Session s = sessionId == null ? null : sessions.remove(sessionId);
                    if (s == null || s.systemId() != school.id() || !s.code().equals(extField(ext, "captcha"))) {
                        return fail("验证码错误");
                    }
                }
                Person p = ROSTERS.get(school.id()).get(f.getOrDefault("funcId", ""));
                if (p == null || !p.password().equals(f.get("funcPassword"))) return fail("学号或密码错误");
                return ok("成功", obj("name", p.name(), "sex", p.sex()));
            }
            case "user/addUser":
                return addUser(f);
            case "user/login": {
                String funcId = f.getOrDefault("loginName", "");
                for (User u : users.values()) {
                    if (u.password() != null && funcId.equals(u.funcId()) && u.password().equals(f.get("password"))) {
                        String token = UUID.randomUUID().toString();
                        tokens.put(token, u.id());
                        return ok("登录成功", obj("token", token, "userDO", obj("id", u.id(), "nickName", u.nickName(),
                                "realName", u.realName(), "sex", u.sex(), "userType", u.userType(), "funcId", u.funcId())));
                    }
                }
                return fail("用户名或密码错误");
            }
            case "user/getFollowList": {
                User me = userByToken(f.get("token"));
                if (me == null) return fail("登录已失效");
                List<Object> list = new ArrayList<>();
                if ("2".equals(f.get("followType"))) {
                    int lastId = intParam(f, "lastId", 0);
                    int size = intParam(f, "size", 20);
                    for (int id : me.follows()) {
                        if (list.size() >= size) break;
                        if (lastId != 0 && id <= lastId) continue;
                        list.add(obj("userId", id, "nickName", users.get(id).nickName(),
                                "headImage", "http://" + host + "/head/" + id + ".png"));
                    }
                }
                return ok("成功", list);
            }
            case "ugc/addMicroblog":
                return addMicroblog(f);
            default:
                return null;
        }
    }

    private synchronized Object addUser(Map<String, String> f) {
        String funcId = f.getOrDefault("funcId", "");
        for (User u : users.values()) {
            if (u.funcId() != null && u.funcId().equals(funcId)) return fail("该学号已注册");
        }
        if (funcId.isEmpty() || f.getOrDefault("nickName", "").isEmpty() || f.getOrDefault("password", "").isEmpty()) {
            return fail("学号、昵称和密码不能为空");
        }
        Set<Integer> follows = new ConcurrentSkipListSet<>();
        for (int id = 1; id <= SEEDED_USERS; id++) {
            follows.add(id);
        }
        User u = new User(nextId.getAndIncrement(), funcId, f.getOrDefault("realName", ""), f.getOrDefault("sex", ""),
                f.getOrDefault("userType", ""), f.get("nickName"), f.get("password"), follows);
        users.put(u.id(), u);
        return ok("注册成功", obj("id", u.id()));
    }

    private Object addMicroblog(Map<String, String> f) {
        User me = userByToken(f.get("token"));
        if (me == null) return fail("登录已失效");
        String content = f.getOrDefault("content", "");
        if (content.isEmpty()) return fail("内容不能为空");
        List<String> keys = new ArrayList<>();
        for (String name : f.getOrDefault("pictureList", "").split(",")) {
            if (!name.trim().isEmpty()) keys.add("photos/" + name.trim());
        }
        for (String field : List.of("videoName", "videoThumbnail")) {
            if (!f.getOrDefault(field, "").isEmpty()) keys.add("video/" + f.get(field));
        }
        for (String key : keys) {
            if (!objects.containsKey(key)) return fail("文件未上传");
        }
        Map<String, String> post = new LinkedHashMap<>();
        post.put("userId", String.valueOf(me.id()));
        post.put("content", content);
        for (String field : List.of("topicName", "pictureList", "videoName", "videoThumbnail")) {
            if (!f.getOrDefault(field, "").isEmpty()) post.put(field, f.get(field));
        }
        posts.add(Collections.unmodifiableMap(post));
        return ok("发布成功", null);
    }

    private User userByToken(String token) {
        Integer id = token == null ? null : tokens.get(token);
        return id == null ? null : users.get(id);
    }

    private School school(String systemId) {
        for (School s : schools) {
            if (String.valueOf(s.id()).equals(systemId)) return s;
        }
        return null;
    }

    private static int intParam(Map<String, String> f, String key, int def) {
        try {
            return Integer.parseInt(f.getOrDefault(key, "").trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }

    private static String extField(String ext, String key) {
        Matcher m = Pattern.compile("\"" + key + "\"\\s*:\\s*\"?([^\",}]*)").matcher(ext);
        return m.find() ? m.group(1).trim() : null;
    }

    // ---- images ----

    private static byte[] captchaPng(String code) throws IOException {
        BufferedImage img = new BufferedImage(100, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(235, 240, 245));
        g.fillRect(0, 0, 100, 40);
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        g.setFont(new Font(Font.SANS_SERIF, Font.BOLD, 26));
        g.setColor(new Color(30, 40, 70));
        for (int i = 0; i < code.length(); i++) {
            g.drawString(String.valueOf(code.charAt(i)), 10 + i * 21, 29);
        }
        g.dispose();
        return png(img);
    }

    private static byte[] headPng(int id) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.getHSBColor((id * 0.137f) % 1f, 0.55f, 0.85f));
        g.fillOval(2, 2, 60, 60);
        g.dispose();
        return png(img);
    }

    private static byte[] png(BufferedImage img) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---- JSON ----

    private static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> ok(String message, Object data) {
        return obj("code", 0, "message", message, "data", data);
    }

    private static Map<String, Object> fail(String message) {
        return obj("code", 1, "message", message, "data", null);
    }

    static String json(Object v) {
        StringBuilder sb = new StringBuilder();
        writeJson(sb, v);
        return sb.toString();
    }

    private static void writeJson(StringBuilder sb, Object v) {
        if (v == null) {
            sb.append("null");
        } else if (v instanceof Number || v instanceof Boolean) {
            sb.append(v);
        } else if (v instanceof Map<?, ?> map) {
            sb.append('{');
            String sep = "";
            for (Map.Entry<?, ?> e : map.entrySet()) {
                sb.append(sep);
                writeJson(sb, String.valueOf(e.getKey()));
                sb.append(':');
                writeJson(sb, e.getValue());
                sep = ",";
            }
            sb.append('}');
        } else if (v instanceof List<?> list) {
            sb.append('[');
            for (int i = 0; i < list.size(); i++) {
                if (i > 0) sb.append(',');
                writeJson(sb, list.get(i));
            }
            sb.append(']');
        } else {
            sb.append('"');
            for (char c : v.toString().toCharArray()) {
                if (c == '"' || c == '\\') sb.append('\\').append(c);
                else if (c == '\n') sb.append("\\n");
                else if (c < 0x20) sb.append(String.format("\\u%04x", (int) c));
                else sb.append(c);
            }
            sb.append('"');
        }
    }
}
