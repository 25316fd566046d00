// Stand-in for the radio stations' and podcasts' stream servers (they cannot be had here): a small
// HTTP server on localhost, at the port named by the system property "radiolite.streams.port"
// (default 8089, the port of the URLs in stubs/data/database.json; 0 picks a free port). It serves
// a generated 60 s tone as 16-bit PCM WAV at every path ending in ".wav" (with byte ranges, for
// seeks and the cache), an HLS playlist of three 2 s MPEG audio segments at every path ending in
// ".m3u8", a body that is no audio at every path ending in ".broken" (a stream that fails), the tone
// without end, paced at its byte rate as a live station sends, at every path ending in ".live", a
// 64 x 64 PNG of one solid colour taken from the path at every "/images/....png" path (the stations'
// and podcasts' art), and 404 for anything else. It counts the requests of each path.
package station;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public final class StreamServer {
    public static final String PROPERTY_PORT = "radiolite.streams.port";
    public static final int DEFAULT_PORT = 8089;

    private static final int SAMPLE_RATE = 8000;
    private static final int SECONDS = 60;
    private static final int SEGMENTS = 3;
    private static final int SEGMENT_SECONDS = 2;

    private static StreamServer instance;

    private final HttpServer server;
    private final byte[] wav = buildWav();
    private final byte[] segment = buildMpegSegment();
    private final Map<String, Integer> requests = new ConcurrentHashMap<>();

    private StreamServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newCachedThreadPool(runnable -> {
            Thread thread = new Thread(runnable, "StreamServer");
            thread.setDaemon(true);
            return thread;
        }));
        server.start();
    }

    /** Starts the server once per process, at the port of the setting. */
    public static synchronized StreamServer start() throws IOException {
        if (instance == null) {
            instance = new StreamServer(Integer.getInteger(PROPERTY_PORT, DEFAULT_PORT));
        }
        return instance;
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** The address of a path on this server, e.g. url("/streams/a.wav"). */
    public String url(String path) {
        return "http://localhost:" + getPort() + path;
    }

    /** How many requests the path has had. */
    public int requestCount(String path) {
        return requests.getOrDefault(path, 0);
    }

    /** The bytes served at every ".wav" path. */
    public byte[] wavBytes() {
        return wav.clone();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        requests.merge(path, 1, Integer::sum);
        try {
            if (path.endsWith(".wav")) {
                sendRange(exchange, wav, "audio/wav");
            } else if (path.endsWith(".m3u8")) {
                send(exchange, 200, playlist().getBytes(StandardCharsets.UTF_8), "application/vnd.apple.mpegurl");
            } else if (path.endsWith(".mp3") && path.contains("_seg")) {
                sendRange(exchange, segment, "audio/mpeg");
            } else if (path.endsWith(".live")) {
                sendLive(exchange);
            } else if (path.startsWith("/images/") && path.endsWith(".png")) {
                send(exchange, 200, buildPng(path), "image/png");
            } else if (path.endsWith(".broken")) {
                send(exchange, 200, "no audio".getBytes(StandardCharsets.UTF_8), "audio/mpeg");
            } else {
                send(exchange, 404, "not found".getBytes(StandardCharsets.UTF_8), "text/plain");
            }
        } finally {
            exchange.close();
        }
    }

    private static String playlist() {
        StringBuilder text = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:"
                + SEGMENT_SECONDS + "\n#EXT-X-MEDIA-SEQUENCE:0\n");
        for (int i = 0; i < SEGMENTS; i++) {
            text.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\nlive_seg").append(i).append(".mp3\n");
        }
        return text.append("#EXT-X-ENDLIST\n").toString();
    }

    private static void sendRange(HttpExchange exchange, byte[] body, String type) throws IOException {
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.startsWith("bytes=")) {
            send(exchange, 200, body, type);
            return;
        }
        String[] bounds = range.substring(6).split("-", -1);
        int start = Integer.parseInt(bounds[0]);
        int end = bounds[1].isEmpty() ? body.length - 1 : Math.min(Integer.parseInt(bounds[1]), body.length - 1);
        if (start >= body.length) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + body.length);
            send(exchange, 416, new byte[0], type);
            return;
        }
        byte[] part = new byte[end - start + 1];
        System.arraycopy(body, start, part, 0, part.length);
        exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + body.length);
        send(exchange, 206, part, type);
    }

    /** The WAV's header, then its samples over and over, a tenth of a second every 100 ms, until the client goes. */
    private void sendLive(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 0);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(wav, 0, 44);
            int chunk = SAMPLE_RATE * 2 / 10;
            for (int at = 44; ; at = at + chunk >= wav.length ? 44 : at + chunk) {
                out.write(wav, at, Math.min(chunk, wav.length - at));
                out.flush();
                Thread.sleep(100);
            }
        } catch (IOException | InterruptedException e) {
            // The recorder or player closed the connection.
        }
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        } catch (IOException e) {
            // The player closed the connection early (a seek or a stop).
        }
    }

    /** A 440 Hz tone, 16-bit mono PCM in a RIFF/WAVE file. */
    private static byte[] buildWav() {
        int dataSize = SAMPLE_RATE * SECONDS * 2;
        byte[] out = new byte[44 + dataSize];
        putAscii(out, 0, "RIFF");
        putInt(out, 4, 36 + dataSize);
        putAscii(out, 8, "WAVEfmt ");
        putInt(out, 16, 16);
        putShort(out, 20, 1);
        putShort(out, 22, 1);
        putInt(out, 24, SAMPLE_RATE);
        putInt(out, 28, SAMPLE_RATE * 2);
        putShort(out, 32, 2);
        putShort(out, 34, 16);
        putAscii(out, 36, "data");
        putInt(out, 40, dataSize);
        for (int i = 0; i < SAMPLE_RATE * SECONDS; i++) {
            putShort(out, 44 + i * 2, (int) (8000 * Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE)));
        }
        return out;
    }

    /** A square of one colour, its hue taken from the path, so that each station's or podcast's art differs. */
    private static byte[] buildPng(String path) throws IOException {
        int size = 64;
        int[] pixels = new int[size * size];
        Arrays.fill(pixels, Color.HSBtoRGB((path.hashCode() & 0xFFFF) / 65536f, 0.6f, 0.8f));
        BufferedImage image = new BufferedImage(size, size, BufferedImage.TYPE_INT_RGB);
        image.setRGB(0, 0, size, size, pixels, 0, size);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** Silent MPEG-1 Layer III frames (128 kbit/s, 44.1 kHz) for one segment. */
    private static byte[] buildMpegSegment() {
        int frameSize = 417;
        int frames = SEGMENT_SECONDS * 44100 / 1152 + 1;
        byte[] out = new byte[frameSize * frames];
        for (int i = 0; i < frames; i++) {
            out[i * frameSize] = (byte) 0xFF;
            out[i * frameSize + 1] = (byte) 0xFB;
            out[i * frameSize + 2] = (byte) 0x90;
            out[i * frameSize + 3] = (byte) 0xC4;
        }
        return out;
    }

    private static void putAscii(byte[] out, int at, String text) {
        byte[] bytes = text.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(bytes, 0, out, at, bytes.length);
    }

    private static void putInt(byte[] out, int at, int value) {
        putShort(out, at, value);
        putShort(out, at + 2, value >> 16);
    }

    private static void putShort(byte[] out, int at, int value) {
        out[at] = (byte) value;
        out[at + 1] = (byte) (value >> 8);
    }
}
