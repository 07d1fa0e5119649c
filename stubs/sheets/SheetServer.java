// Stand-in for the spreadsheet server that the app downloads its sheet from, which can't be had
// here. GET /tq?key=KEY answers from KEY.csv in the served folder, as a Google Visualization query
// response: the CSV's first line gives the column labels, each further line is a row; a cell that
// parses as a number is sent as a JSON number (1 as 1.0), an empty cell as null, others as strings.
// An unknown key gets 404. Run alone: java stubs/sheets/SheetServer.java <sheets folder> <port>
package sheets;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Serves requests on the loopback address only: start binds the /tq context to answer, which takes
 * the last key parameter and answers 404 unless the key is one or more letters, digits,
 * underscores or hyphens naming an existing file. For a found file, table turns its lines into the
 * cols and rows JSON, splitting each line with cells and encoding every value through cell and
 * string, and skips blank data lines.
 */
public class SheetServer {

    public static HttpServer start(Path folder, int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/tq", exchange -> answer(exchange, folder));
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, Path folder) throws IOException {
        String key = null;
        String query = exchange.getRequestURI().getQuery();
        for (String parameter : query == null ? new String[0] : query.split("&")) {
            if (parameter.startsWith("key=")) {
                key = parameter.substring(4);
            }
        }
        Path sheet = key == null || !key.matches("[A-Za-z0-9_-]+") ? null : folder.resolve(key + ".csv");
        int status = 404;
        String body = "no sheet with key " + key;
        if (sheet != null && Files.isRegularFile(sheet)) {
            status = 200;
            body = "/*O_o*/\ngoogle.visualization.Query.setResponse({\"version\":\"0.6\",\"status\":\"ok\",\"table\":"
                    + table(Files.readAllLines(sheet, StandardCharsets.UTF_8)) + "});";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    static String table(List<String> lines) {
        StringBuilder json = new StringBuilder("{\"cols\":[");
        List<String> labels = cells(lines.get(0));
        for (int i = 0; i < labels.size(); i++) {
            json.append(i > 0 ? "," : "").append("{\"label\":").append(string(labels.get(i))).append('}');
        }
        json.append("],\"rows\":[");
        String separator = "";
        for (String line : lines.subList(1, lines.size())) {
            if (line.isEmpty()) {
                continue;
            }
            json.append(separator).append("{\"c\":[");
            List<String> cells = cells(line);
            for (int i = 0; i < cells.size(); i++) {
                json.append(i > 0 ? "," : "").append(cell(cells.get(i)));
            }
            json.append("]}");
            separator = ",";
        }
        return json.append("]}").toString();
    }

    private static String cell(String text) {
        if (text.isEmpty()) {
            return "null";
        }
        boolean number = text.matches("-?[0-9]+(\\.[0-9]+)?");
        return "{\"v\":" + (number ? String.valueOf(Double.parseDouble(text)) : string(text)) + "}";
    }

    /** Splits one CSV line; a quoted cell may hold commas and doubled quotes. */
    private static List<String> cells(String line) {
        List<String> cells = new ArrayList<>();
        StringBuilder cell = new StringBuilder();
        boolean quoted = false;
        for (int i = 0; i < line.length(); i++) {
            char c = line.charAt(i);
            if (c == '"' && quoted && i + 1 < line.length() && line.charAt(i + 1) == '"') {
                cell.append('"');
                i++;
            } else if (c == '"') {
                quoted = !quoted;
            } else if (c == ',' && !quoted) {
                cells.add(cell.toString());
                cell.setLength(0);
            } else {
                cell.append(c);
            }
        }
        cells.add(cell.toString());
        return cells;
    }

    private static String string(String text) {
        StringBuilder json = new StringBuilder("\"");
        for (char c : text.toCharArray()) {
            if (c == '"' || c == '\\') {
                json.append('\\').append(c);
            } else if (c < ' ') {
                json.append(String.format("\\u%04x", (int) c));
            } else {
                json.append(c);
            }
        }
        return json.append('"').toString();
    }

    public static void main(String[] args) throws IOException {
        HttpServer server = start(Paths.get(args[0]), Integer.parseInt(args[1]));
        System.out.println("Serving the sheets in " + args[0] + " at http://127.0.0.1:"
                + server.getAddress().getPort() + "/tq?key=<name of a .csv file>");
    }
}
