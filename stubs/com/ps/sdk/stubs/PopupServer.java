/*
 * Stand-in for the popup server, for the tests and the example only. It serves the popup
 * server's contract on 127.0.0.1: the dialog content of the products in a JSON data file
 * (stubs/popup-products.json), and what each player saves, kept in memory.
 */
package com.ps.sdk.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDate;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.ConcurrentHashMap;

public class PopupServer implements HttpHandler {
    private static final String PREFIX = "/popup/";

    private final JSONObject products;
    private final Map<String, JSONObject> choices = new ConcurrentHashMap<>();
    private final HttpServer server;

    public PopupServer(int port, File productsFile) throws IOException, JSONException {
        products = new JSONObject(new String(Files.readAllBytes(productsFile.toPath()), StandardCharsets.UTF_8));
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this);
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    /** The last choice a player saved: source, status, gaid and date; null when none. */
    public JSONObject choice(String productId, String gamerId) {
        return choices.get(productId + "/" + gamerId);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        int code = 200;
        String answer;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(PREFIX.length()).split("/");
            answer = answer(exchange.getRequestMethod(), path, read(exchange.getRequestBody())).toString();
        } catch (JSONException | IllegalArgumentException e) {
            code = 400;
            answer = "{\"status\": 400, \"message\": " + JSONObject.quote(String.valueOf(e.getMessage())) + "}";
        }
        byte[] body = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    private JSONObject answer(String method, String[] path, String body) throws JSONException {
        JSONObject product = products.optJSONObject(path[0]);
        if (product == null) {
            throw new IllegalArgumentException("unknown product " + path[0]);
        }
        JSONObject answer = new JSONObject().put("status", 200).put("message", "ok");
        if (path.length == 1 && method.equals("GET")) {
            return answer.put("data", product);
        }
        if (path.length == 3 && method.equals("GET") && path[1].equals("0")) {
            JSONObject choice = choice(path[0], path[2]);
            JSONObject data = new JSONObject()
                    .put("source", choice != null ? choice.getString("source") : product.getString("title"))
                    .put("type", product.getInt("type"))
                    .put("difference", choice != null && choice.getString("date").equals(LocalDate.now().toString()) ? 1 : 0)
                    .put("status", choice != null && choice.getBoolean("status"));
            return answer.put("data", data);
        }
        if (path.length == 3 && method.equals("POST")) {
            JSONObject request = new JSONObject(body);
            request.getJSONArray("items");
            JSONObject choice = new JSONObject()
                    .put("source", request.getString("source"))
                    .put("status", request.getBoolean("status"))
                    .put("gaid", path[1])
                    .put("date", LocalDate.now().toString());
            choices.put(path[0] + "/" + path[2], choice);
            return answer;
        }
        throw new IllegalArgumentException("unknown request " + method + " " + String.join("/", path));
    }

    private static String read(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }
}
