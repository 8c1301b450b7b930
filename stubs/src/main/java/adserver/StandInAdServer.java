/*
 * Routes every request through handle, which reduces the path to a count key (request, track/EVENT
 * or the first path segment) and, except for counts itself, adds one to mCounts under the server's
 * lock before it answers by key. Ad requests are also logged in mRequests and rotate per id
 * through mTurns: a banner id serves text on its first request, image on its second and text again
 * on its third. An image is drawn in one solid colour taken from its name's hash, and an empty
 * body is sent with length -1. count and requests read the shared maps under the same lock.
 */
package adserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

/**
 * Plain stand-in for the ad service of the ad SDK (001_com): an HTTP server on 127.0.0.1.
 * <ul>
 * <li>{@code /api/android/1.0/request?id=...}: an ad in the XML the SDK parses, its kind chosen from
 * the inventory id by the table below (an id with several kinds serves them in turn); an unknown id
 * gets HTTP 400 with {@code <code>} and {@code <message>}.</li>
 * <li>{@code /img/NAME_WxH.png} (a solid PNG of that size), {@code /page/NAME.html}, {@code /media/NAME}:
 * what the ads name.</li>
 * <li>{@code /click?to=URL} redirects to URL; {@code /imp}, {@code /impgw}, {@code /vimp},
 * {@code /track/EVENT} and {@code /conv} answer 200. Every path is counted; {@code /counts} lists the
 * counts.</li>
 * </ul>
 * The URLs in the ads name the host the request named, so the SDK keeps its own server address
 * (AdConfig.mAdServer) and reaches this server as its HTTP proxy:
 * {@code -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=PORT}.
 * Run: {@code java -cp stubs/target/classes adserver.StandInAdServer PORT}
 */
public final class StandInAdServer {
    /** The kinds of ad served for each inventory id. */
    private static final Map<String, String[]> INVENTORY = Map.of(
            "banner", new String[] {"text", "image"},
            "text", new String[] {"text"},
            "interstitial", new String[] {"interstitial"},
            "video", new String[] {"linear"},
            "overlay", new String[] {"overlay"});

    private static final Pattern IMAGE = Pattern.compile("/img/(\\w+)_(\\d+)x(\\d+)\\.png");

    private final HttpServer mServer;
    private final Map<String, Integer> mCounts = new TreeMap<>();
    private final Map<String, Integer> mTurns = new HashMap<>();
    private final List<String> mRequests = new ArrayList<>();

    public StandInAdServer(int port) throws IOException {
        mServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mServer.createContext("/", this::handle);
        mServer.start();
    }

    public static void main(String[] args) throws IOException {
        StandInAdServer server = new StandInAdServer(Integer.parseInt(args[0]));
        System.out.println("stand-in ad server on " + server.getAddress());
    }

    public InetSocketAddress getAddress() {
        return mServer.getAddress();
    }

    public void stop() {
        mServer.stop(0);
    }

    /** How often a path was asked for: "request", "img", "page", "media", "click", "imp", "track/start", ... */
    public synchronized int count(String key) {
        return mCounts.getOrDefault(key, 0);
    }

    /** The query strings of the ad requests, in order. */
    public synchronized List<String> requests() {
        return new ArrayList<>(mRequests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getRawQuery();
        String base = "http://" + exchange.getRequestHeaders().getFirst("Host");
        Map<String, String> params = parse(query);
        String[] segments = path.split("/");
        String key = path.endsWith("/request") ? "request"
                : path.startsWith("/track/") ? path.substring(1) : segments.length > 1 ? segments[1] : "";
        synchronized (this) {
            if (!key.equals("counts")) {
                mCounts.merge(key, 1, Integer::sum);
            }
        }
        Matcher image = IMAGE.matcher(path);
        if (key.equals("request")) {
            synchronized (this) {
                mRequests.add(query);
            }
            String[] kinds = INVENTORY.get(params.get("id"));
            if (kinds == null) {
                send(exchange, 400, "text/xml", "<error><code>E400</code><message>invalid inventory id</message></error>");
                return;
            }
            int turn;
            synchronized (this) {
                turn = mTurns.merge(params.get("id"), 1, Integer::sum) - 1;
            }
            send(exchange, 200, "text/xml", ad(kinds[turn % kinds.length], base));
        } else if (image.matches()) {
            BufferedImage png = new BufferedImage(Integer.parseInt(image.group(2)), Integer.parseInt(image.group(3)),
                    BufferedImage.TYPE_INT_RGB);
            int rgb = Color.HSBtoRGB((image.group(1).hashCode() & 0xFF) / 255f, 0.7f, 0.9f);
            for (int y = 0; y < png.getHeight(); y++) {
                for (int x = 0; x < png.getWidth(); x++) {
                    png.setRGB(x, y, rgb);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(png, "png", out);
            send(exchange, 200, "image/png", out.toByteArray());
        } else if (key.equals("page")) {
            send(exchange, 200, "text/html", "<html><body><h1>" + segments[segments.length - 1]
                    + "</h1><button onclick='cyvomex.close()'>Close</button></body></html>");
        } else if (key.equals("media")) {
            send(exchange, 200, "video/mp4", "stand-in video");
        } else if (key.equals("click") && params.containsKey("to")) {
            exchange.getResponseHeaders().set("Location", params.get("to"));
            send(exchange, 302, "text/plain", "");
        } else if (key.matches("imp|impgw|vimp|track/\\w+|conv")) {
            send(exchange, 200, "text/plain", "ok");
        } else if (key.equals("counts")) {
            synchronized (this) {
                send(exchange, 200, "text/plain", mCounts.toString());
            }
        } else {
            send(exchange, 404, "text/plain", "not found");
        }
    }

    private static String ad(String kind, String base) {
        String click = "<adAction>1</adAction><vendor>sec</vendor><rdUrl>" + base + "/click?to=</rdUrl><clickUrl>" + base
                + "/page/landing.html</clickUrl>";
        switch (kind) {
            case "text":
                return "<ad><adType>1</adType><cid>text-1</cid><refreshRate>20</refreshRate>" + click + "<impUrl>" + base
                        + "/imp?cid=text-1</impUrl><adText>Hello from a text ad</adText><bgColor>#4466EE,#0000CD</bgColor>"
                        + "<textColor>#FFFFFF</textColor><logoUrl>" + base + "/img/logo_48x48.png</logoUrl></ad>";
            case "image":
                return "<ad><adType>2</adType><cid>image-1</cid><refreshRate>20</refreshRate><width>320</width>"
                        + "<height>48</height>" + click + "<impUrlGW>" + base + "/impgw?cid=image-1</impUrlGW><impUrl>" + base
                        + "/imp?cid=image-1</impUrl><creativeUrl>" + base + "/img/banner_320x48.png</creativeUrl></ad>";
            case "interstitial":
                return "<ad><adType>9</adType><cid>interstitial-1</cid><adAction>5</adAction><vendor>sec</vendor><clickUrl>"
                        + base + "/page/interstitial.html</clickUrl><impUrl>" + base + "/imp?cid=interstitial-1</impUrl>"
                        + "<creativeUrl>" + base + "/img/full_768x1024.png</creativeUrl></ad>";
            case "linear":
                StringBuilder tracking = new StringBuilder();
                for (String event : new String[] {"start", "firstQuartile", "midpoint", "thirdQuartile", "complete"}) {
                    tracking.append("<Tracking event=\"").append(event).append("\">").append(base).append("/track/")
                            .append(event).append("</Tracking>");
                }
                return "<VAST version=\"3.0\"><Ad id=\"linear-1\"><InLine><AdSystem>stand-in</AdSystem><AdTitle>Video ad</AdTitle>"
                        + "<Impression>" + base + "/vimp?ad=linear-1</Impression><Creatives><Creative>"
                        + "<Linear skipoffset=\"00:00:05\"><Duration>00:00:15</Duration><TrackingEvents>" + tracking
                        + "</TrackingEvents><MediaFiles><MediaFile delivery=\"progressive\" type=\"video/mp4\" bitrate=\"500\""
                        + " width=\"640\" height=\"360\" scalable=\"true\" maintainAspectRatio=\"true\">" + base
                        + "/media/ad.mp4</MediaFile></MediaFiles></Linear></Creative></Creatives></InLine></Ad></VAST>";
            default: // overlay
                return "<VAST version=\"3.0\"><Ad id=\"overlay-1\"><InLine><AdSystem>stand-in</AdSystem><Impression>" + base
                        + "/vimp?ad=overlay-1</Impression><Creatives><Creative><NonLinearAds>"
                        + "<NonLinear id=\"overlay-1\" minSuggestedDuration=\"00:00:10\"><StaticResource creativeType=\"image/png\">"
                        + base + "/img/overlay_320x48.png</StaticResource><NonLinearClickThrough>" + base
                        + "/page/landing.html</NonLinearClickThrough></NonLinear></NonLinearAds></Creative></Creatives></InLine>"
                        + "</Ad></VAST>";
        }
    }

    private static Map<String, String> parse(String query) {
        Map<String, String> params = new HashMap<>();
        if (query != null) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return params;
    }

    private static void send(HttpExchange exchange, int status, String type, String body) throws IOException {
        send(exchange, status, type + "; charset=UTF-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
