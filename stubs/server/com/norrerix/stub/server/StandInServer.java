// Stand-in for the app's REST server (the one that keeps the accounts and commands the bikes' locks), which
// cannot be had here: a plain HTTP server on 127.0.0.1 that answers every call of ApiService from in-memory
// state, built from the requests and from seed.json beside this code.
package com.norrerix.stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The server and its public API for tests and the start command: {@link #start()} on a free port,
 * {@link #baseUrl()}, {@link #stop()}, {@link #lastAuthCode(String)} (read from the log it writes),
 * {@link #advanceClock(long)}, {@link #reset()}, {@link #setSeed(String, String, Object)}, {@link #sendMessage}, {@link #publishAd}, and {@link #shared()}, which starts one server for the JVM and points the
 * app's setting {@value #BASE_URL_PROPERTY} at it.
 */
public final class StandInServer {
    /** The system property FlavorConfig.NET.BASE_URL reads. */
    public static final String BASE_URL_PROPERTY = "uqbike.baseUrl";
    /** Where the seed file is read from; by default stubs/server/seed.json under the working directory. */
    public static final String SEED_PROPERTY = "uqbike.server.seed";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Pattern AUTH_CODE = Pattern.compile("auth code for (\\S+): (\\d+)");
    private static StandInServer shared;

    private final HttpServer http;
    private final Path seed;
    private volatile Store store;
    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private final List<String> log = new ArrayList<>();

    private StandInServer(Path seed) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        this.seed = seed;
        reset();
        http.createContext("/", this::serve);
        http.start();
        log("listening at " + baseUrl());
    }

    /** Starts a server on a free port of 127.0.0.1 with the default seed file. */
    public static StandInServer start() {
        return start(Paths.get(System.getProperty(SEED_PROPERTY, "stubs/server/seed.json")));
    }

    public static StandInServer start(Path seed) {
        try {
            return new StandInServer(seed);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /**
     * The one server of this JVM, started on first use; the app reads its base URL once, so every test
     * of a run talks to this one. Sets {@value #BASE_URL_PROPERTY} to its base URL.
     */
    public static synchronized StandInServer shared() {
        if (shared == null) {
            shared = start();
            System.setProperty(BASE_URL_PROPERTY, shared.baseUrl());
        }
        return shared;
    }

    /** The root every path of ApiService is relative to, ending in '/'. */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
    }

    /** The last auth code the log shows for this phone number, or null. */
    public synchronized String lastAuthCode(String phone) {
        for (int i = log.size() - 1; i >= 0; i--) {
            Matcher m = AUTH_CODE.matcher(log.get(i));
            if (m.find() && m.group(1).equals(phone)) return m.group(2);
        }
        return null;
    }

    /** Puts every account, bike, order and the clock back as the seed file has them. */
    public synchronized void reset() {
        Store fresh = new Store(seed, this::log, baseUrl());
        Map<String, Endpoint> desks = new HashMap<>();
        new AccountDesk(fresh).register(desks);
        new RideDesk(fresh).register(desks);
        synchronized (endpoints) {
            endpoints.clear();
            endpoints.putAll(desks);
            store = fresh;
        }
    }

    /** Changes one value of a seed object (area, fee, fence, phone...) until the next reset, e.g. ("area", "modelType", 1). */
    public void setSeed(String object, String key, Object value) {
        Store current = store;
        synchronized (current) {
            current.seed.getAsJsonObject(object).add(key, GSON.toJsonTree(value));
        }
    }

    /** Moves the server's clock forward, so rides, pauses, bookings and passes age. */
    public void advanceClock(long minutes) {
        synchronized (store) {
            store.clockOffset += minutes * 60_000;
        }
    }

    /** Sends the account of a phone number a notice, as the operator's console does. */
    public void sendMessage(String phone, String title, String content) {
        synchronized (store) {
            store.message(store.accounts.get(phone), 1, title, content);
        }
    }

    /** Puts up an ad like the seed's, of a type (0 splash, 1 popup, 2 top banner) and opening a URL, until the next reset. */
    public void publishAd(int adType, String openURL) {
        synchronized (store) {
            JsonArray ads = store.seed.getAsJsonArray("ads");
            JsonObject ad = ads.get(0).getAsJsonObject().deepCopy();
            ad.addProperty("adId", ads.size() + 1);
            ad.addProperty("adType", adType);
            ad.addProperty("imageId", "ad-" + (ads.size() + 1));
            ad.addProperty("openURL", openURL);
            ads.add(ad);
        }
    }

    /** The log lines written so far, each also printed to stdout. */
    public synchronized List<String> log() {
        return new ArrayList<>(log);
    }

    private synchronized void log(String line) {
        log.add(line);
        System.out.println("[stand-in server] " + line);
    }

    private void serve(HttpExchange exchange) throws IOException {
        Object answer;
        try {
            Request request = new Request(exchange);
            Endpoint endpoint;
            Store current;
            synchronized (endpoints) {
                endpoint = endpoints.get(request.path.replaceFirst("v_\\d+\\.apk$", "v_<version>.apk"));
                current = store;
            }
            if (endpoint == null) {
                answer = new Raw(404, "text/plain", "no such path: " + request.path);
            } else {
                synchronized (current) {
                    answer = endpoint.answer(request);
                }
            }
            if (request.newSession != null) {
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + request.newSession + "; Path=/; HttpOnly");
            }
        } catch (Refusal r) {
            answer = envelope(0, r.data, r.code, r.getMessage());
        } catch (RuntimeException e) {
            log("server exception: " + e);
            answer = envelope(0, null, -101, "Server exception: " + e.getMessage());
        }
        Raw raw = answer instanceof Raw ? (Raw) answer
                : new Raw("application/json;charset=UTF-8", GSON.toJson(answer instanceof Top ? answer : envelope(1, answer, null, null)));
        exchange.getResponseHeaders().add("Content-Type", raw.type);
        exchange.sendResponseHeaders(raw.status, raw.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(raw.body);
        }
    }

    /** The response envelope: ret 1 on success, with data; otherwise ret 0 with code, msg and maybe data. */
    static Top envelope(int ret, Object data, Integer code, String msg) {
        Top top = new Top();
        top.put("ret", ret);
        top.put("data", data);
        top.put("code", code);
        top.put("msg", msg);
        return top;
    }

    /** One path's answer: the data of a success envelope, a {@link Top}, or a {@link Raw}; null is no data. */
    interface Endpoint {
        Object answer(Request request);
    }

    /** A whole envelope, for the answers that add top-level fields to it. */
    static final class Top extends LinkedHashMap<String, Object> {
    }

    /** A body sent as it is (XML, an image, the payment notice's reply). */
    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        Raw(String type, byte[] body) {
            this(200, type, body);
        }

        Raw(int status, String type, String body) {
            this(status, type, body.getBytes(StandardCharsets.UTF_8));
        }

        Raw(String type, String body) {
            this(200, type, body);
        }
    }

    /** A refusal with the error code the app branches on; data carries an amount where the app reads one. */
    static final class Refusal extends RuntimeException {
        final int code;
        final Object data;

        Refusal(int code, String msg) {
            this(code, msg, null);
        }

        Refusal(int code, String msg, Object data) {
            super(msg);
            this.code = code;
            this.data = data;
        }
    }
}
