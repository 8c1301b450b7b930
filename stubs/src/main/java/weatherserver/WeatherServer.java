/*
 * Stand-in for the weather data service the app calls through CmaWeatherUrlManager (see README).
 * It answers each query of that class's documented format from its own data file, cities.txt, in
 * the JSON that CmaWeatherResponseParser reads: http for the data queries, https for the location
 * lookup, with the certificate (server.p12) that the app's res/raw keystores pin.
 */
package weatherserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class WeatherServer {

    /** Password of server.p12, the key pair of the https side. */
    static final char[] KEY_PASSWORD = "weatherserver".toCharArray();

    static class City {
        String[] info;      // AREAID NAMECN NAMEEN PROVCN PROVEN NATIONCN NATIONEN LAT LON TIMEZONE DST
        String[] observe;   // TEMP HUMIDITY WINDFORCE WINDDIRECTION ICON PRECIPITATION
        String[][] daily;   // DAYICON NIGHTICON HIGH LOW SUNRISE|SUNSET
        String[][] hourly;  // ICON HIGH LOW WINDDIRECTION WINDFORCE RAINORSNOW RAIN

        String id() { return info[0]; }
        TimeZone zone() { return TimeZone.getTimeZone(info[9]); }
    }

    private final Map<String, City> cities = new LinkedHashMap<String, City>();
    private final HttpServer http;
    private final HttpsServer https;

    /** Listens on 127.0.0.1; a port of 0 takes a free one. */
    public WeatherServer(int port, int tlsPort) throws Exception {
        load();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https = HttpsServer.create(new InetSocketAddress("127.0.0.1", tlsPort), 0);
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = WeatherServer.class.getResourceAsStream("server.p12")) {
            keys.load(in, KEY_PASSWORD);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, KEY_PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        https.setHttpsConfigurator(new HttpsConfigurator(ssl));
        HttpHandler handler = new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException {
                answer(exchange);
            }
        };
        http.createContext("/", handler);
        https.createContext("/", handler);
    }

    public void start() {
        http.start();
        https.start();
    }

    public void stop() {
        http.stop(0);
        https.stop(0);
    }

    public int getPort() {
        return http.getAddress().getPort();
    }

    public int getTlsPort() {
        return https.getAddress().getPort();
    }

    /** Usage: WeatherServer PORT [TLSPORT]; the https side takes PORT + 1 when TLSPORT is not given. */
    public static void main(String[] args) throws Exception {
        int port = Integer.parseInt(args[0]);
        WeatherServer server = new WeatherServer(port, args.length > 1 ? Integer.parseInt(args[1]) : port + 1);
        server.start();
        System.out.println("weather server: http://localhost:" + server.getPort() + "/ https://localhost:" + server.getTlsPort() + "/");
    }

    private void load() throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(
                WeatherServer.class.getResourceAsStream("cities.txt"), StandardCharsets.UTF_8));
        City city = null;
        for (String line; (line = reader.readLine()) != null;) {
            // Each line is a keyword followed by its fields. Observe, daily and hourly lines fill
            // the city named by the last city line, and any other keyword is ignored.
            String[] words = line.trim().split(" ", 2);
            if (words[0].equals("city")) {
                city = new City();
                city.info = words[1].split("\\|");
                cities.put(city.id(), city);
            } else if (words[0].equals("observe")) {
                city.observe = words[1].split("\\|");
            } else if (words[0].equals("daily")) {
                city.daily = items(words[1]);
            } else if (words[0].equals("hourly")) {
                city.hourly = items(words[1]);
            }
        }
        reader.close();
    }

    private static String[][] items(String text) {
        String[] list = text.trim().split(" +");
        String[][] items = new String[list.length][];
        for (int i = 0; i < list.length; i++) {
            items[i] = list[i].split("/");
        }
        return items;
    }

    private void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<String, String>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        String path = exchange.getRequestURI().getPath();
        String type = query.get("type");
        String body = null;
        List<City> found = new ArrayList<City>();
        // areaid may list several ids joined by "|". Ids not in cities.txt are skipped, and a
        // missing areaid becomes the text "null", which matches no city.
        for (String id : String.valueOf(query.get("areaid")).split("\\|")) {
            if (cities.containsKey(id)) {
                found.add(cities.get(id));
            }
        }
        if (path.equals("/city") && query.containsKey("name")) {
            body = search(query.get("name"));
        } else if (path.equals("/geo") && query.containsKey("lat") && query.containsKey("lon")) {
            City city = nearest(Double.parseDouble(query.get("lat")), Double.parseDouble(query.get("lon")));
            body = "weather".equals(type) ? "[{" + cityInfo(city) + "," + observation(city) + "," + forecast(city, true) + "}]"
                    : "{\"status\":\"0\",\"msg\":\"ok\",\"geo\":{\"id\":\"" + city.id() + "\"}}";
        } else if (!found.isEmpty() && (path.equals("/data") || path.equals("/multi"))) {
            // /data answers for the first found city only, /multi for every found one.
            body = data(path.equals("/multi") ? found : found.subList(0, 1), type, path.equals("/multi"));
        } else if (!found.isEmpty() && path.equals("/page")) {
            City city = found.get(0);
            body = "<html><body><h1>" + city.info[1] + " " + city.info[2] + "</h1><p>" + city.observe[0] + "&deg;C, "
                    + city.daily[0][2] + "/" + city.daily[0][3] + "&deg;C</p></body></html>";
        }
        byte[] bytes = (body == null ? "unknown query or area id" : body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", (path.equals("/page") ? "text/html" : "application/json") + ";charset=utf-8");
        exchange.sendResponseHeaders(body == null ? 404 : 200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private String data(List<City> list, String type, boolean multi) {
        StringBuilder cityInfos = new StringBuilder();
        StringBuilder values = new StringBuilder();
        for (City city : list) {
            cityInfos.append("{").append(cityInfo(city)).append("},");
            if ("observe".equals(type)) {
                values.append("{").append(observation(city)).append("},");
            } else if ("forecast".equals(type)) {
                // A single-city forecast is prefixed with the basic city fields and carries the f0
                // time; a /multi forecast has neither.
                values.append(multi ? "{" : "{" + basic(city) + ",").append(forecast(city, !multi)).append("},");
            } else if ("temp".equals(type) && !multi) {
                return "{\"t\":{\"t1\":\"" + city.daily[0][2] + "\",\"t2\":\"" + city.daily[0][3] + "\"}}";
            } else if ("forecast3h".equals(type) && !multi) {
                return "[{" + hourly(city) + "}]";
            } else {
                return null;
            }
        }
        // Drops the trailing comma after the last value. The list is never empty here, because
        // answer only calls this with at least one found city and the early returns leave before
        // this line.
        values.setLength(values.length() - 1);
        return "[" + (multi || "observe".equals(type) ? cityInfos : "") + values + "]";
    }

    /** Cities whose Chinese or English name holds text; each is an array of its own, joined by "#". */
    private String search(String text) {
        StringBuilder body = new StringBuilder();
        for (City city : cities.values()) {
            if (city.info[1].contains(text) || city.info[2].toLowerCase().contains(text.toLowerCase())) {
                body.append(body.length() == 0 ? "" : "#").append("[{").append(cityInfo(city)).append("}]");
            }
        }
        return body.length() == 0 ? "[]" : body.toString();
    }

    private City nearest(double lat, double lon) {
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : cities.values()) {
            double dLat = Double.parseDouble(city.info[7]) - lat;
            double dLon = Double.parseDouble(city.info[8]) - lon;
            // Compares squared differences in degrees, with no wrap at longitude 180, so for lat
            // 39, lon 116 a city at (40, 117) scores 1 + 1 = 2.
            if (dLat * dLat + dLon * dLon < bestDistance) {
                bestDistance = dLat * dLat + dLon * dLon;
                best = city;
            }
        }
        return best;
    }

    private static String now(City city, String pattern, int addHours) {
        SimpleDateFormat format = new SimpleDateFormat(pattern);
        format.setTimeZone(city.zone());
        Calendar calendar = Calendar.getInstance(city.zone());
        // A negative addHours gives the current time in the city's zone. Otherwise the hour is set
        // to 8 on that day and moved on, so hourly item 2 (addHours 6) reads 14 o'clock.
        if (addHours >= 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 8);
            calendar.add(Calendar.HOUR_OF_DAY, addHours);
        }
        return format.format(calendar.getTime());
    }

    private static String pairs(String... keysAndValues) {
        StringBuilder text = new StringBuilder("{");
        for (int i = 0; i < keysAndValues.length; i += 2) {
            text.append(i == 0 ? "" : ",").append('"').append(keysAndValues[i]).append("\":\"").append(keysAndValues[i + 1]).append('"');
        }
        return text.append("}").toString();
    }

    private static String cityInfo(City city) {
        String[] c = city.info;
        return "\"cityinfo\":" + pairs("areaid", c[0], "namecn", c[1], "nameen", c[2], "provcn", c[3], "nationcn", c[5],
                "lat", c[7], "lon", c[8], "time_zone", c[9], "dst", c[10]);
    }

    private static String basic(City city) {
        String[] c = city.info;
        return "\"c\":" + pairs("c2", c[2], "c3", c[1], "c6", c[4], "c7", c[3], "c8", c[6], "c9", c[5]);
    }

    private static String observation(City city) {
        String[] o = city.observe;
        return "\"l\":" + pairs("l1", o[0], "l2", o[1], "l3", o[2], "l4", o[3], "l5", String.format("%02d", Integer.parseInt(o[4])), "l6", o[5], "l7", now(city, "HH:mm", -1));
    }

    private static String forecast(City city, boolean withTime) {
        StringBuilder days = new StringBuilder();
        for (String[] d : city.daily) {
            days.append(days.length() == 0 ? "" : ",").append(pairs("fa", d[0], "fb", d[1], "fc", d[2], "fd", d[3], "fi", d[4]));
        }
        return "\"f\":{" + (withTime ? "\"f0\":\"" + now(city, "yyyyMMddHHmm", -1) + "\"," : "") + "\"f1\":[" + days + "]}";
    }

    private static String hourly(City city) {
        StringBuilder hours = new StringBuilder();
        for (int i = 0; i < city.hourly.length; i++) {
            String[] h = city.hourly[i];
            hours.append(i == 0 ? "" : ",").append(pairs("ja", h[0], "jb", h[1], "jc", h[2], "jd", h[3], "je", h[4], "jf", h[5],
                    "jg", h[6], "jh", now(city, "yyyyMMddHH", 3 * i)));
        }
        return "\"j\":{\"j0\":\"" + now(city, "yyyyMMddHHmm", -1) + "\",\"j1\":[" + hours + "]}";
    }
}
