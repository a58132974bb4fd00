/*
 * Stand-in for the online score server, which cannot be had here: a small HTTP server on this
 * machine. GET /score?name=..&id=..&score=..&time=..&table=1|2 keeps the score in its table and
 * answers "rank playerId": the rank among the scores it holds (1 is the best), and the id sent,
 * or a new one when the player has none ("-1" or empty). Start it with
 *   java stubs/scoreserver/ScoreServer.java [port]    (default 8642)
 */
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class ScoreServer {

    private final Map<String, List<Integer>> tables = new HashMap<>();
    private int nextId = 1;
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/score", exchange -> {
            Map<String, String> query = new HashMap<>();
            String raw = exchange.getRequestURI().getRawQuery();
            for (String pair : raw == null ? new String[0] : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    query.put(pair.substring(0, eq),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
            String answer;
            int status = 200;
            try {
                answer = submit(query.get("table"), Integer.parseInt(query.get("score")), query.get("id"));
            } catch (RuntimeException e) {
                status = 400;
                answer = "bad request";
            }
            byte[] body = answer.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    /** Keeps the score and answers its rank among the table's scores, and the player's id. */
    synchronized String submit(String table, int score, String id) {
        List<Integer> scores = tables.computeIfAbsent(String.valueOf(table), t -> new ArrayList<>());
        scores.add(score);
        int rank = 1;
        for (int other : scores) {
            if (other > score) {
                rank++;
            }
        }
        if (id == null || id.isEmpty() || id.equals("-1")) {
            id = "P" + nextId++;
        }
        return rank + " " + id;
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8642;
        new ScoreServer(port);
        System.out.println("score server on 127.0.0.1:" + port);
    }
}
