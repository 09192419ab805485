/*
 * Backend stand-in: a small replacement for the course server that can't be had here. Both apps
 * talk to it. This class runs it: the HTTP server (API, uploaded files, H5 pages) on
 * backend.port (8004) and the socket chat on backend.chatPort (10000), both on all addresses.
 */
package stubs.backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executors;
import java.util.function.Function;

public class Backend {

    private static Backend instance;

    final Store store = new Store();
    final Path uploads;
    final int port, chatPort;

    /** One request as the handlers see it: its fields (query, form or multipart) and session. */
    static final class Req {
        String method, path, host, token, setCookie, referer;
        Store.User user;
        final Map<String, String> p = new HashMap<>();
        final Map<String, String> files = new HashMap<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }

        boolean has(String k) {
            return p.containsKey(k);
        }

        long num(String k, long def) {
            try {
                return Long.parseLong(get(k));
            } catch (NumberFormatException e) {
                try {
                    return (long) Double.parseDouble(get(k));
                } catch (NumberFormatException e2) {
                    return def;
                }
            }
        }
    }

    private Backend() throws IOException {
        port = Integer.getInteger("backend.port", 8004);
        chatPort = Integer.getInteger("backend.chatPort", 10000);
        uploads = Files.createTempDirectory("backend-uploads");
        Api.init(this);
    }

    /** Starts the stand-in once per JVM; later calls return the running one. */
    public static synchronized Backend start() {
        if (instance != null) return instance;
        try {
            Backend b = new Backend();
            HttpServer http = HttpServer.create(new InetSocketAddress(b.port), 64);
            http.createContext("/", b::handle);
            http.setExecutor(Executors.newCachedThreadPool(r -> daemon(r, "backend-http")));
            // The earlier app's about page names its own port: the same server answers there too.
            HttpServer about = HttpServer.create(new InetSocketAddress(Integer.getInteger("backend.aboutPort", 8001)), 16);
            about.createContext("/", b::handle);
            about.setExecutor(http.getExecutor());
            ServerSocket chat = new ServerSocket(b.chatPort);
            // Threads made by a daemon thread are daemons too, so the server never keeps a JVM alive.
            Thread t = daemon(() -> {
                http.start();
                about.start();
                daemon(() -> b.acceptChat(chat), "backend-chat").start();
            }, "backend-start");
            t.start();
            t.join();
            instance = b;
            return b;
        } catch (Exception e) {
            throw new IllegalStateException("backend stand-in failed to start", e);
        }
    }

    /** The in-memory store, for tests that act as a person or the payment host would. */
    public static Store store() {
        return start().store;
    }

    public static void main(String[] args) throws Exception {
        Backend b = start();
        System.out.println("Backend stand-in listening on http://0.0.0.0:" + b.port + "/ and socket chat on port "
                + b.chatPort + "; uploads in " + b.uploads);
        new CountDownLatch(1).await();
    }

    private static Thread daemon(Runnable r, String name) {
        Thread t = new Thread(r, name);
        t.setDaemon(true);
        return t;
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = new Req();
            r.method = ex.getRequestMethod();
            r.host = ex.getRequestHeaders().getFirst("Host");
            java.net.URI uri = ex.getRequestURI();
            // A path written with "//" (base URL + "/path") reads as an authority: put it back.
            String raw = uri.getScheme() == null && uri.getRawAuthority() != null ? "/" + uri.getRawAuthority() + uri.getRawPath() : uri.getRawPath();
            r.path = URLDecoder.decode(raw, StandardCharsets.UTF_8)
                    .replaceAll("/+", "/").replaceAll("^/|/$", "");
            if (r.path.startsWith("upload/")) {
                serveFile(ex, r.path.substring(7));
                return;
            }
            if (r.path.startsWith("img/") && r.path.endsWith(".png")) {
                send(ex, 200, "image/png", placeholder(r.path), null);
                return;
            }
            form(r.p, ex.getRequestURI().getRawQuery());
            readBody(ex, r);
            r.token = cookie(ex.getRequestHeaders().get("Cookie"));
            Object out;
            synchronized (store) {
                r.user = r.token == null || !store.sessions.containsKey(r.token) ? null : store.users.get(store.sessions.get(r.token));
                String page = Api.page(r);
                if (page != null) {
                    send(ex, 200, "text/html;charset=utf-8", page.getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                Function<Req, Object> route = Api.ROUTES.get(r.path);
                if (route == null) {
                    send(ex, 404, "application/json;charset=utf-8",
                            Api.env(false, 404, "no such endpoint: " + r.path, "").toJSONString().getBytes(StandardCharsets.UTF_8), null);
                    return;
                }
                try {
                    out = route.apply(r);
                } catch (Api.Fail f) {
                    out = f.body;
                }
            }
            int code = out instanceof JSONObject && ((JSONObject) out).getIntValue("status") == 10007 && r.path.equals("MessageServlet") ? 401 : 200;
            if (out instanceof JSONObject && r.referer != null) ((JSONObject) out).put("referer", r.referer);
            String body = out instanceof String ? (String) out : JSON.toJSONString(out);
            send(ex, code, "application/json;charset=utf-8", body.getBytes(StandardCharsets.UTF_8), r.setCookie);
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8), null);
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body, String setCookie) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        if (setCookie != null) {
            ex.getResponseHeaders().add("Set-Cookie", setCookie.isEmpty()
                    ? "i=; Path=/; Max-Age=0" : "i=" + setCookie + "; Path=/");
        }
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) ex.getResponseBody().write(body);
    }

    private static String cookie(List<String> headers) {
        if (headers == null) return null;
        for (String h : headers) {
            for (String c : h.split(";")) {
                String[] kv = c.trim().split("=", 2);
                if (kv.length == 2 && kv[0].equals("i") && !kv[1].isEmpty()) return kv[1];
            }
        }
        return null;
    }

    private static void form(Map<String, String> into, String raw) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            String[] kv = pair.split("=", 2);
            into.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
                    kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
        }
    }

    private void readBody(HttpExchange ex, Req r) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        if (body.length == 0) return;
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        if (type.startsWith("multipart/")) {
            multipart(body, type.replaceAll(".*boundary=\"?([^\";]+)\"?.*", "$1"), r);
        } else if (type.contains("json")) {
            JSONObject j = JSON.parseObject(new String(body, StandardCharsets.UTF_8));
            for (String k : j.keySet()) r.p.put(k, j.getString(k));
        } else {
            form(r.p, new String(body, StandardCharsets.UTF_8));
        }
    }

    /** Text parts become fields; parts with a filename are kept and served at /upload/NAME. */
    private void multipart(byte[] body, String boundary, Req r) throws IOException {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') break;
            start += 2;
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            int next = indexOf(body, delim, start);
            if (headEnd < 0 || next < 0) break;
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            byte[] content = java.util.Arrays.copyOfRange(body, headEnd + 4, Math.max(headEnd + 4, next - 2));
            String name = head.replaceAll("(?is).*?\\bname=\"([^\"]*)\".*", "$1");
            if (head.matches("(?is).*\\bfilename=\".*")) {
                String file = head.replaceAll("(?is).*\\bfilename=\"([^\"]*)\".*", "$1");
                r.files.put(name, keep(file, content));
            } else {
                r.p.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    private static int indexOf(byte[] a, byte[] b, int from) {
        outer:
        for (int i = Math.max(0, from); i <= a.length - b.length; i++) {
            for (int j = 0; j < b.length; j++) if (a[i + j] != b[j]) continue outer;
            return i;
        }
        return -1;
    }

    /** Stores an upload and gives the path it is served at. */
    String keep(String fileName, byte[] content) throws IOException {
        String base = fileName.replaceAll(".*[/\\\\]", "").replaceAll("[^A-Za-z0-9._-]", "_");
        String name = store.next("upload") + "-" + (base.isEmpty() ? "file" : base);
        Files.write(uploads.resolve(name), content);
        return "/upload/" + name;
    }

    /** Width and height of an uploaded image, or zeros. */
    int[] size(String uploadPath) {
        try {
            BufferedImage img = ImageIO.read(uploads.resolve(uploadPath.substring(8)).toFile());
            if (img != null) return new int[]{img.getWidth(), img.getHeight()};
        } catch (Exception ignored) {
        }
        return new int[]{0, 0};
    }

    private void serveFile(HttpExchange ex, String name) throws IOException {
        Path f = uploads.resolve(name.replaceAll("[/\\\\]", "")).normalize();
        if (!f.startsWith(uploads) || !Files.isRegularFile(f)) {
            send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8), null);
            return;
        }
        byte[] all = Files.readAllBytes(f);
        String type = Files.probeContentType(f);
        String range = ex.getRequestHeaders().getFirst("Range");
        ex.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] se = range.substring(6).split("-", -1);
            int s = Integer.parseInt(se[0]);
            int e = se[1].isEmpty() ? all.length - 1 : Math.min(all.length - 1, Integer.parseInt(se[1]));
            if (s < all.length) {
                ex.getResponseHeaders().set("Content-Range", "bytes " + s + "-" + e + "/" + all.length);
                byte[] part = java.util.Arrays.copyOfRange(all, s, e + 1);
                ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
                ex.sendResponseHeaders(206, part.length);
                ex.getResponseBody().write(part);
                return;
            }
        }
        send(ex, 200, type == null ? "application/octet-stream" : type, all, null);
    }

    /** Banner, topic and option pictures named in the data file: one solid colour each. */
    private static byte[] placeholder(String path) throws IOException {
        BufferedImage img = new BufferedImage(320, 180, BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = img.createGraphics();
        g.setColor(Color.getHSBColor((path.hashCode() & 0xff) / 255f, 0.45f, 0.85f));
        g.fillRect(0, 0, 320, 180);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    // ---------------------------------------------------------------- socket chat

    private void acceptChat(ServerSocket server) {
        while (true) {
            try {
                Socket s = server.accept();
                daemon(() -> chat(s), "backend-chat-conn").start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /**
     * A client sends one JSON line {"course_id":..,"last_message_id":..,"token":..}; it then gets
     * the room's messages after last_message_id and every new one, one JSON object per write.
     * course_id may be a course id or one of its room ids ("live<id>" lecture, "chat<id>" discussion).
     * Lines the client sends later (heartbeats) are read and dropped.
     */
    private void chat(Socket sock) {
        try (Socket s = sock) {
            BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
            JSONObject join = JSON.parseObject(in.readLine());
            String room = String.valueOf(join.getString("course_id"));
            int type = room.startsWith("live") ? 1 : room.startsWith("chat") ? 2 : 0;
            long courseId = Store.parseInt(room.replaceAll("\\D", ""));
            long last = Store.parseInt(String.valueOf(join.getString("last_message_id")));
            daemon(() -> {
                try {
                    while (in.readLine() != null) { /* heartbeat */ }
                    s.close();
                } catch (IOException ignored) {
                }
            }, "backend-chat-read").start();
            OutputStream out = s.getOutputStream();
            long cursor;
            List<String> batch = new ArrayList<>();
            synchronized (store) {
                Store.User user = store.users.get(store.sessions.get(String.valueOf(join.getString("token"))));
                for (Store.Msg m : store.msgs.values()) {
                    if (m.courseId == courseId && !m.retracted && m.id > last && (type == 0 || m.type == type)) {
                        batch.add(store.msgJson(m, user).toJSONString());
                    }
                }
                cursor = store.lastEvent();
            }
            while (!s.isClosed()) {
                for (String m : batch) {
                    out.write((m + "\n").getBytes(StandardCharsets.UTF_8));
                    out.flush();
                    Thread.sleep(50);
                }
                batch.clear();
                synchronized (store) {
                    Store.User user = store.users.get(store.sessions.get(String.valueOf(join.getString("token"))));
                    for (Store.Event e : store.events) {
                        if (e.seq <= cursor) continue;
                        cursor = e.seq;
                        if (e.msg.courseId != courseId || (type != 0 && e.msg.type != type)) continue;
                        batch.add((e.retract ? Api.retractJson(e.msg) : store.msgJson(e.msg, user)).toJSONString());
                    }
                    if (batch.isEmpty()) store.wait(5000);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
