// Part of the stand-in for the app's REST server: one request as the app sends it (form fields, the one
// multipart call's parts, the query of a GET, the session cookie).
package com.norrerix.stub.server;

import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.InputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Request {
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"(?:; filename=\"([^\"]*)\")?");

    /** The path relative to the base URL, e.g. user/login.do. */
    final String path;
    final Map<String, String> fields = new HashMap<>();
    /** Uploaded files by part name: the bytes, and the file name under name + ".filename". */
    final Map<String, byte[]> files = new HashMap<>();
    final String session;
    /** Set by a login: the session cookie the response hands out. */
    String newSession;

    Request(HttpExchange exchange) throws IOException {
        path = exchange.getRequestURI().getPath().substring(1);
        form(exchange.getRequestURI().getRawQuery());
        byte[] body;
        try (InputStream in = exchange.getRequestBody()) {
            body = in.readAllBytes();
        }
        String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        Matcher boundary = BOUNDARY.matcher(type);
        if (type.startsWith("multipart/") && boundary.find()) {
            multipart(new String(body, StandardCharsets.ISO_8859_1), boundary.group(1));
        } else {
            form(new String(body, StandardCharsets.UTF_8));
        }
        String cookies = exchange.getRequestHeaders().getFirst("Cookie");
        Matcher m = cookies == null ? null : Pattern.compile("JSESSIONID=([^;\\s]+)").matcher(cookies);
        session = m != null && m.find() ? m.group(1) : null;
    }

    private void form(String encoded) {
        if (encoded == null || encoded.isEmpty()) return;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            fields.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    /** Splits a multipart body, read as ISO-8859-1 so every byte maps to one char and back. */
    private void multipart(String body, String boundary) {
        for (String part : body.split("--" + Pattern.quote(boundary))) {
            int headEnd = part.indexOf("\r\n\r\n");
            if (headEnd < 0) continue;
            Matcher name = PART_NAME.matcher(part.substring(0, headEnd));
            if (!name.find()) continue;
            String content = part.substring(headEnd + 4, Math.max(headEnd + 4, part.length() - 2));
            if (name.group(2) != null) {
                files.put(name.group(1), content.getBytes(StandardCharsets.ISO_8859_1));
                fields.put(name.group(1) + ".filename", name.group(2));
            } else {
                fields.put(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    /** The field, or null when absent or blank. */
    String text(String key) {
        String value = fields.get(key);
        return value == null || value.trim().isEmpty() ? null : value.trim();
    }

    Double number(String key) {
        try {
            return text(key) == null ? null : Double.valueOf(text(key));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    Integer integer(String key) {
        Double value = number(key);
        return value == null ? null : value.intValue();
    }

    boolean flag(String key) {
        return "true".equalsIgnoreCase(text(key));
    }
}
