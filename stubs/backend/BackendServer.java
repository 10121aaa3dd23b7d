/*
 * Stand-in for the service's backend (its API and stream server), which cannot be had here: a
 * small HTTP server on this machine (JDK com.sun.net.httpserver) serving the endpoints that the
 * app calls. The catalogue (servers, categories, channels, programmes, movies, packages, a demo
 * account, the latest app version) comes from data.json beside this file; accounts, sessions,
 * favourites, push tokens and orders are kept in memory and follow the rules written below.
 */
package backend;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;

public class BackendServer {
    public static final String DATA = "stubs/backend/data.json";
    private static final long DAY = 24 * 60 * 60 * 1000L;

    public static class Account {
        final String mail;
        final String password;
        public String name;
        int movieTickets;
        final List<Package> packages = new ArrayList<>();
        public final Set<Integer> favorites = new LinkedHashSet<>();
        public final List<String> pushTokens = new ArrayList<>();

        Account(String mail, String password, String name) {
            this.mail = mail;
            this.password = password;
            this.name = name;
        }
    }

    static class Package {
        final String name;
        final long start;
        final long end;
        final boolean paid;

        Package(String name, long start, long end, boolean paid) {
            this.name = name;
            this.start = start;
            this.end = end;
            this.paid = paid;
        }

        /** 0 expired, 1 not started, 2 ordered and unpaid, 3 active. */
        int state(long now) {
            return now > end ? 0 : !paid ? 2 : now < start ? 1 : 3;
        }
    }

    private static class Reply {
        final int status;
        final byte[] body;
        final String type;

        Reply(int status, String body) {
            this(status, body.getBytes(StandardCharsets.UTF_8), "text/plain; charset=utf-8");
        }

        Reply(int status, byte[] body, String type) {
            this.status = status;
            this.body = body;
            this.type = type;
        }

        static Reply json(Object value) {
            return new Reply(200, new Gson().toJson(value).getBytes(StandardCharsets.UTF_8), "application/json");
        }
    }

    private final HttpServer http;
    private final JsonObject data;
    private final File folder;
    private final long sessionMillis;
    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, Account> sessions = new HashMap<>();
    private final Map<String, Long> sessionEnds = new HashMap<>();

    public BackendServer(int port) throws IOException {
        this(port, new File(DATA));
    }

    public BackendServer(int port, File dataFile) throws IOException {
        try (Reader reader = new FileReader(dataFile)) {
            data = new JsonParser().parse(reader).getAsJsonObject();
        }
        folder = dataFile.getParentFile();
        sessionMillis = data.get("sessionMinutes").getAsLong() * 60 * 1000;
        for (JsonElement e : data.getAsJsonArray("accounts")) {
            JsonObject a = e.getAsJsonObject();
            Account account = new Account(a.get("mail").getAsString(), a.get("password").getAsString(), a.get("name").getAsString());
            account.movieTickets = a.get("movieTickets").getAsInt();
            addPackages(account, a.getAsJsonArray("packages"));
            accounts.put(account.mail, account);
        }
        http = HttpServer.create(new InetSocketAddress(port), 0);
        http.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
        System.out.println("Backend stand-in listening on " + server.getUrl());
    }

    public BackendServer start() {
        http.start();
        return this;
    }

    public void stop() {
        http.stop(0);
    }

    public String getUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public Account getAccount(String mail) {
        return accounts.get(mail);
    }

    private static void addPackages(Account account, JsonArray specs) {
        long now = System.currentTimeMillis();
        for (JsonElement e : specs) {
            JsonObject p = e.getAsJsonObject();
            account.packages.add(new Package(p.get("name").getAsString(), now + p.get("startDays").getAsLong() * DAY,
                    now + p.get("endDays").getAsLong() * DAY, p.get("paid").getAsBoolean()));
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            Map<String, String> params = params(exchange);
            String base = "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
            reply = route(exchange.getRequestURI().getPath().substring(1).split("/"), params, base);
        } catch (RuntimeException e) {
            reply = new Reply(400, String.valueOf(e));
        }
        exchange.getResponseHeaders().set("Content-Type", reply.type);
        exchange.sendResponseHeaders(reply.status, reply.body.length == 0 ? -1 : reply.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(reply.body);
        }
    }

    /** Query and form parameters together. */
    private static Map<String, String> params(HttpExchange exchange) throws IOException {
        Map<String, String> params = new HashMap<>();
        String query = exchange.getRequestURI().getRawQuery();
        String form;
        try (InputStream in = exchange.getRequestBody(); Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            form = s.hasNext() ? s.next() : "";
        }
        for (String pair : ((query == null ? "" : query) + "&" + form).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return params;
    }

    /** The account of a live session; sessions end at logout or after sessionMinutes. */
    private Account session(String token) {
        Long end = sessionEnds.get(token);
        return end != null && end > System.currentTimeMillis() ? sessions.get(token) : null;
    }

    private Reply route(String[] path, Map<String, String> p, String base) throws IOException {
        String token = p.get("token");
        switch (path[0]) {
            case "register":
                return register(p.get("mail"), p.get("password"), p.get("name"));
            case "login": {
                Account account = accounts.get(p.get("username"));
                if (account == null || !account.password.equals(p.get("password"))) {
                    return new Reply(403, "wrong user name or password");
                }
                String newToken = UUID.randomUUID().toString();
                sessions.put(newToken, account);
                sessionEnds.put(newToken, System.currentTimeMillis() + sessionMillis);
                return new Reply(200, newToken);
            }
            case "servers": {
                JsonArray servers = new JsonArray();
                for (JsonElement e : data.getAsJsonArray("servers")) {
                    JsonObject server = e.getAsJsonObject().deepCopy();
                    server.addProperty("url", "http://" + server.get("host").getAsString() + ":" + http.getAddress().getPort() + "/");
                    servers.add(server);
                }
                return Reply.json(servers);
            }
            case "update": {
                int latest = data.get("latestVersion").getAsInt();
                boolean newer = data.get("packageName").getAsString().equals(p.get("package"))
                        && Integer.parseInt(p.get("version")) < latest;
                return new Reply(200, newer ? "1" + base + "download/app-" + latest + ".apk" : "");
            }
            case "logo":
                return new Reply(200, Files.readAllBytes(new File(folder, "logo.png").toPath()), "image/png");
        }

        Account account = session(token);
        if (account == null) {
            return new Reply(403, "no session");
        }
        switch (path[0]) {
            case "logout":
                sessionEnds.remove(token);
                return new Reply(200, "ok");
            case "user":
                if (path.length > 1 && path[1].equals("name")) {
                    account.name = p.get("name");
                }
                return Reply.json(userInfo(account));
            case "push":
                account.pushTokens.add(p.get("push"));
                return new Reply(200, "ok");
            case "categories":
                return Reply.json(categories(account, base));
            case "favorites": {
                int id = Integer.parseInt(p.get("channel"));
                if (channel(String.valueOf(id)) == null) {
                    return new Reply(404, "no such channel");
                }
                if (path[1].equals("add")) {
                    account.favorites.add(id);
                } else {
                    account.favorites.remove(id);
                }
                return new Reply(200, "ok");
            }
            case "movies":
                return movies(path.length > 1 ? null : p.get("category"), base, token);
            case "programme": {
                JsonObject channel = channel(p.get("channel"));
                return channel == null ? new Reply(404, "no such channel") : Reply.json(programme(channel.get("id").getAsInt()));
            }
            case "schedule": {
                JsonObject channel = channel(p.get("channel"));
                return channel == null ? new Reply(404, "no such channel") : Reply.json(schedule(channel));
            }
            case "packages":
                return Reply.json(data.getAsJsonArray("packages"));
            case "order": {
                boolean offered = false;
                for (JsonElement e : data.getAsJsonArray("packages")) {
                    offered |= e.getAsString().equals(p.get("package"));
                }
                if (offered) {
                    long now = System.currentTimeMillis();
                    account.packages.add(new Package(p.get("package"), now, now + 30 * DAY, false));
                }
                return new Reply(200, "{\"status\":" + (offered ? 0 : 1) + "}");
            }
            case "live":
            case "movie":
                return playlist(path, path[0].equals("live") ? channel(path[1]) != null : movie(path[1]) != null, token);
        }
        return new Reply(404, "not found");
    }

    /** Status 3 mail too long, 1 mail taken, 2 password under 5 characters, 4 no name, 0 done. */
    private Reply register(String mail, String password, String name) {
        int status;
        if (mail.length() > 128) {
            status = 3;
        } else if (accounts.containsKey(mail)) {
            status = 1;
        } else if (password.length() < 5) {
            status = 2;
        } else if (name == null || name.trim().isEmpty()) {
            status = 4;
        } else {
            Account account = new Account(mail, password, name.trim());
            addPackages(account, data.getAsJsonArray("newAccountPackages"));
            accounts.put(mail, account);
            status = 0;
        }
        return new Reply(200, "{\"status\":" + status + "}");
    }

    private static String date(long time, String pattern) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(time));
    }

    private JsonObject userInfo(Account account) {
        JsonObject details = new JsonObject();
        details.addProperty("username", account.mail);
        details.addProperty("name", account.name);
        details.addProperty("email", account.mail);
        details.addProperty("movieTickets", account.movieTickets);
        JsonArray packages = new JsonArray();
        long now = System.currentTimeMillis();
        for (Package pack : account.packages) {
            JsonObject p = new JsonObject();
            p.addProperty("name", pack.name);
            p.addProperty("state", pack.state(now));
            p.addProperty("expiration", date(pack.end, "yyyy-MM-dd"));
            packages.add(p);
        }
        JsonObject info = new JsonObject();
        info.add("details", details);
        info.add("packages", packages);
        return info;
    }

    private JsonArray categories(Account account, String base) {
        JsonArray categories = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("categories")) {
            JsonObject category = e.getAsJsonObject().deepCopy();
            category.addProperty("image", base + "logo/category-" + category.get("id").getAsInt() + ".png");
            for (JsonElement c : category.getAsJsonArray("channels")) {
                JsonObject channel = c.getAsJsonObject();
                channel.addProperty("categoryId", category.get("id").getAsInt());
                channel.addProperty("logo", base + "logo/" + channel.get("key").getAsString() + ".png");
                channel.addProperty("favorite", account.favorites.contains(channel.get("id").getAsInt()));
            }
            categories.add(category);
        }
        return categories;
    }

    /** A channel by its id or its stream key. */
    private JsonObject channel(String idOrKey) {
        for (JsonElement e : data.getAsJsonArray("categories")) {
            for (JsonElement c : e.getAsJsonObject().getAsJsonArray("channels")) {
                JsonObject channel = c.getAsJsonObject();
                if (channel.get("id").getAsString().equals(idOrKey) || channel.get("key").getAsString().equals(idOrKey)) {
                    return channel;
                }
            }
        }
        return null;
    }

    private JsonObject movie(String id) {
        for (JsonElement e : data.getAsJsonArray("movieCategories")) {
            for (JsonElement m : e.getAsJsonObject().getAsJsonArray("movies")) {
                if (m.getAsJsonObject().get("id").getAsString().equals(id)) {
                    return m.getAsJsonObject();
                }
            }
        }
        return null;
    }

    /** Movie categories, or the movies of one with the stream URL of this session. */
    private Reply movies(String categoryId, String base, String token) {
        JsonArray list = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("movieCategories")) {
            JsonObject category = e.getAsJsonObject();
            if (categoryId == null) {
                JsonObject c = new JsonObject();
                c.add("id", category.get("id"));
                c.add("name", category.get("name"));
                list.add(c);
            } else if (category.get("id").getAsString().equals(categoryId)) {
                for (JsonElement m : category.getAsJsonArray("movies")) {
                    JsonObject movie = m.getAsJsonObject().deepCopy();
                    movie.addProperty("image", base + "logo/movie-" + movie.get("id").getAsInt() + ".png");
                    movie.addProperty("url", base + "movie/" + movie.get("id").getAsInt() + "/index.m3u8?token=" + token);
                    list.add(movie);
                }
                return Reply.json(list);
            }
        }
        return categoryId == null ? Reply.json(list) : new Reply(404, "no such category");
    }

    /**
     * The channel's programmes from three days back until now: the programme list runs in a loop
     * from midnight UTC, each channel starting at another programme. Entries are start, stop and
     * programme index.
     */
    private List<long[]> timeline(int channelId, long now) {
        JsonArray programmes = data.getAsJsonArray("programmes");
        List<long[]> timeline = new ArrayList<>();
        long start = now - now % DAY - 3 * DAY;
        for (int i = channelId; start <= now; i++) {
            int index = i % programmes.size();
            long stop = start + programmes.get(index).getAsJsonObject().get("minutes").getAsLong() * 60 * 1000;
            timeline.add(new long[]{start, stop, index});
            start = stop;
        }
        return timeline;
    }

    private JsonObject programme(int channelId) {
        List<long[]> timeline = timeline(channelId, System.currentTimeMillis());
        long[] entry = timeline.get(timeline.size() - 1);
        JsonObject source = data.getAsJsonArray("programmes").get((int) entry[2]).getAsJsonObject();
        JsonObject programme = new JsonObject();
        programme.add("title", source.get("title"));
        programme.add("description", source.get("description"));
        programme.addProperty("start", date(entry[0], "yyyyMMddHHmmss"));
        programme.addProperty("stop", date(entry[1], "yyyyMMddHHmmss"));
        return programme;
    }

    /**
     * The archived programmes, newest first, as seconds from their start until now; a channel
     * without archive answers an error.
     */
    private JsonArray schedule(JsonObject channel) {
        JsonObject schedule = new JsonObject();
        JsonArray items = new JsonArray();
        long archive = channel.get("archiveHours").getAsLong() * 3600;
        if (archive == 0) {
            schedule.addProperty("error", "no archive");
        }
        long now = System.currentTimeMillis();
        List<long[]> timeline = timeline(channel.get("id").getAsInt(), now);
        for (int i = timeline.size() - 1; i >= 0 && (now - timeline.get(i)[0]) / 1000 <= archive; i--) {
            JsonObject item = new JsonObject();
            item.addProperty("index", (now - timeline.get(i)[0]) / 1000);
            items.add(item);
        }
        schedule.add("items", items);
        JsonArray answer = new JsonArray();
        answer.add(schedule);
        return answer;
    }

    /**
     * An HLS playlist of 10 s segments that carry the request's token; "index-N-now.m3u8" starts N
     * seconds back. No media can be had here, so a segment is answered empty.
     */
    private Reply playlist(String[] path, boolean known, String token) {
        if (!known) {
            return new Reply(404, "no such stream");
        }
        if (path[2].endsWith(".ts")) {
            return new Reply(200, new byte[0], "video/mp2t");
        }
        long seconds = System.currentTimeMillis() / 1000;
        if (path[2].startsWith("index-")) {
            seconds -= Long.parseLong(path[2].split("-")[1]);
        }
        StringBuilder playlist = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:")
                .append(seconds / 10).append('\n');
        for (long i = seconds / 10; i < seconds / 10 + 3; i++) {
            playlist.append("#EXTINF:10.0,\n").append(path[1]).append('-').append(i).append(".ts?token=").append(token).append('\n');
        }
        return new Reply(200, playlist.toString().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
    }
}
