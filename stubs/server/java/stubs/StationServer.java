/*
 * Stand-in for the app's servers: radio-browser's JSON API (the three station servers of Settings)
 * and iptv-org's country playlists. A small HTTP server on 127.0.0.1 that computes each answer from
 * the files in stubs/server/data, and answers stream URLs with a second of silent audio.
 */
package stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class StationServer {

    private static final Path DATA = Paths.get("stubs", "server", "data");

    private final HttpServer server;
    private final List<String> requests = new CopyOnWriteArrayList<>();

    private StationServer(HttpServer server) {
        this.server = server;
    }

    /** Starts a server on a free port of 127.0.0.1. */
    public static StationServer start() throws IOException {
        StationServer stationServer = new StationServer(HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0));
        stationServer.server.createContext("/", stationServer::handle);
        stationServer.server.start();
        return stationServer;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The paths asked for so far, in order. */
    public List<String> requests() {
        return requests;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        // Unlike the real services, this stub keeps every requested path, in order, in a
        // copy-on-write list that requests() exposes.
        requests.add(path);
        String[] parts = path.split("/", 5);
        try {
            if (path.equals("/json/countries")) {
                respond(exchange, 200, "application/json", countries().toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/json/stations/bycountrycodeexact/")) {
                respond(exchange, 200, "application/json", stations("countrycode", parts[4]));
            } else if (path.startsWith("/json/stations/bytagexact/")) {
                respond(exchange, 200, "application/json", stations("tags", parts[4]));
            } else if (path.startsWith("/stream/")) {
                respond(exchange, 200, "audio/wav", silence());
            } else if (path.startsWith("/iptv/countries/") && Files.isRegularFile(DATA.resolve("playlists").resolve(parts[3]))) {
                String playlist = new String(Files.readAllBytes(DATA.resolve("playlists").resolve(parts[3])), StandardCharsets.UTF_8);
                // The stub reads each playlist from a local file and replaces any ${base} with
                // this server's address.
                respond(exchange, 200, "audio/x-mpegurl", playlist.replace("${base}", url()).getBytes(StandardCharsets.UTF_8));
            } else {
                respond(exchange, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            exchange.close();
        }
    }

    private JsonArray readStations() throws IOException {
        try (Reader reader = Files.newBufferedReader(DATA.resolve("stations.json"), StandardCharsets.UTF_8)) {
            return new Gson().fromJson(reader, JsonArray.class);
        }
    }

    // name, iso_3166_1 and stationcount of each country that has stations
    private JsonArray countries() throws IOException {
        Map<String, JsonObject> countries = new TreeMap<>();
        for (JsonElement element : readStations()) {
            JsonObject station = element.getAsJsonObject();
            String code = station.get("countrycode").getAsString();
            JsonObject country = countries.get(code);
            if (country == null) {
                country = new JsonObject();
                country.addProperty("name", station.get("country").getAsString());
                country.addProperty("iso_3166_1", code);
                country.addProperty("stationcount", 0);
                countries.put(code, country);
            }
            country.addProperty("stationcount", country.get("stationcount").getAsInt() + 1);
        }
        JsonArray result = new JsonArray();
        countries.values().forEach(result::add);
        return result;
    }

    // the stations whose field (a comma-separated list) holds the value, with their stream URLs
    private byte[] stations(String field, String value) throws IOException {
        JsonArray result = new JsonArray();
        for (JsonElement element : readStations()) {
            JsonObject station = element.getAsJsonObject();
            if (Arrays.asList(station.get(field).getAsString().toLowerCase(Locale.ROOT).split(","))
                    .contains(value.toLowerCase(Locale.ROOT))) {
                // Unlike radio-browser, which gives each station's own stream address, this stub
                // sets url and url_resolved of every match to a local path that serves one second
                // of silent WAV.
                String stream = url() + "/stream/" + station.get("stationuuid").getAsString() + ".wav";
                station.addProperty("url", stream);
                station.addProperty("url_resolved", stream);
                result.add(station);
            }
        }
        return result.toString().getBytes(StandardCharsets.UTF_8);
    }

    // one second of silence: 8 kHz, 16-bit mono PCM in a WAV file
    private static byte[] silence() {
        int samples = 8000;
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + samples * 2)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples * 2);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(header.array(), 0, 44);
        out.write(new byte[samples * 2], 0, samples * 2);
        return out.toByteArray();
    }

    private static void respond(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
