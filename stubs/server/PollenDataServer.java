/*
 * Stand-in for the pollen data service the app reads its forecasts from (the host named in
 * webclient/APICalls.java), which can't be reached here. It answers the service's two GET
 * endpoints on localhost, in ISO-8859-1 XML of the shape the app's XML binder reads:
 *
 *   .../pollen_de_7tage.php?plz=01067[,10178...]   7 days from today for each zip
 *   .../pollen_historie.php?plz=01067&datum=YYYY-MM-DD   the one day asked for
 *
 * Each answer is computed from the data file (pollen-data.csv beside this file): the loads of the
 * zip's region (its first digit) for the half month of each day. A zip that is not five digits or
 * a date that is not YYYY-MM-DD gets 400, any other path 404.
 *
 * Run: java stubs/server/PollenDataServer.java [port [data file]]   (from the project's root)
 * and point the app at it with -Dde.melvafen.pollenflug.dataUrl=http://localhost:<port>.
 * Tests start it in-process with PollenDataServer.start(0) (a free port).
 */
package de.melvafen.pollenflug.stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.HashMap;
import java.util.Map;

public class PollenDataServer {

    public static final String DATA_FILE = "stubs/server/pollen-data.csv";

    private final String[] pollen;
    private final Map<String, String[]> loads = new HashMap<>();
    private HttpServer server;

    public PollenDataServer(Path dataFile) throws IOException {
        String[] header = null;
        for (String line : Files.readAllLines(dataFile, StandardCharsets.UTF_8)) {
            if (line.isEmpty() || line.startsWith("#")) continue;
            String[] cells = line.split(";");
            if (header == null) {
                header = cells;
            } else {
                loads.put(cells[0] + ";" + cells[1], cells);
            }
        }
        pollen = header;
    }

    /** Starts a server on the given port (0: a free one) with the data file of this folder. */
    public static PollenDataServer start(int port) throws IOException {
        PollenDataServer dataServer = new PollenDataServer(Paths.get(DATA_FILE));
        dataServer.listen(port);
        return dataServer;
    }

    public void listen(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address to set as de.melvafen.pollenflug.dataUrl. */
    public String getBaseUrl() {
        return "http://localhost:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String path = exchange.getRequestURI().getPath();
        String plz = query.getOrDefault("plz", "");
        String body;
        int status = 200;
        try {
            if (path.endsWith("/pollen_de_7tage.php")) {
                body = answer(plz.split(","), LocalDate.now(), 7);
            } else if (path.endsWith("/pollen_historie.php")) {
                body = answer(new String[]{plz}, LocalDate.parse(query.getOrDefault("datum", "")), 1);
            } else {
                status = 404;
                body = "not found";
            }
        } catch (IllegalArgumentException | DateTimeParseException e) {
            status = 400;
            body = e.getMessage();
        }
        byte[] bytes = body.getBytes(StandardCharsets.ISO_8859_1);
        exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=ISO-8859-1");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The loads of each zip for the given number of days from the first one. */
    private String answer(String[] zips, LocalDate first, int days) {
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"ISO-8859-1\"?>\n<datasets>\n");
        for (String zip : zips) {
            if (!zip.matches("\\d{5}")) throw new IllegalArgumentException("bad zip: " + zip);
            xml.append("  <pollendaten plz=\"").append(zip).append("\">\n");
            for (int tag = 0; tag < days; tag++) {
                LocalDate day = first.plusDays(tag);
                int halfMonth = day.getMonthValue() * 2 - (day.getDayOfMonth() <= 15 ? 1 : 0);
                String[] row = loads.get(zip.charAt(0) + ";" + halfMonth);
                xml.append("    <pollenbelastungen tag=\"").append(tag).append("\">\n");
                for (int i = 2; i < pollen.length; i++) {
                    xml.append("      <pollen name=\"").append(pollen[i]).append("\" belastung=\"").append(row[i]).append("\"/>\n");
                }
                xml.append("    </pollenbelastungen>\n");
            }
            xml.append("  </pollendaten>\n");
        }
        return xml.append("</datasets>\n").toString();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new HashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return query;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        PollenDataServer dataServer = new PollenDataServer(Paths.get(args.length > 1 ? args[1] : DATA_FILE));
        dataServer.listen(port);
        System.out.println("Pollen data stand-in at " + dataServer.getBaseUrl());
    }
}
