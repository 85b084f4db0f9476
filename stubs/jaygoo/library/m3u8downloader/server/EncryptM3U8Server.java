// Stand-in for the m3u8 downloader fork's EncryptM3U8Server (jaygoo.library.m3u8downloader.server, not
// served): a working replacement of its local HTTP server, which lets the player read a downloaded playlist
// and its segments over http://127.0.0.1 (GET/HEAD, byte ranges). The fork's encrypt()/decrypt() (files kept
// encrypted while the screen is away) are plain pass-through here: the files stay as downloaded.
package jaygoo.library.m3u8downloader.server;

import android.net.Uri;
import android.util.Log;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EncryptM3U8Server {
    private static final String TAG = "EncryptM3U8Server";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");
    private ServerSocket socket;
    private ExecutorService workers;

    /** Starts the server on a free local port. */
    public synchronized void execute() {
        if (socket != null) return;
        try {
            socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        } catch (IOException e) {
            Log.e(TAG, "local server not started: " + e);
            return;
        }
        workers = Executors.newCachedThreadPool();
        final ServerSocket s = socket;
        final ExecutorService w = workers;
        w.execute(() -> {
            while (!s.isClosed()) {
                try {
                    final Socket client = s.accept();
                    w.execute(() -> serve(client));
                } catch (IOException closed) {
                    return;
                }
            }
        });
    }

    /** Stops the server. */
    public synchronized void finish() {
        if (socket == null) return;
        try {
            socket.close();
        } catch (IOException ignored) {
            // already closed
        }
        workers.shutdownNow();
        socket = null;
        workers = null;
    }

    /** Pass-through: the downloaded files are not encrypted at rest here. */
    public void encrypt() {
    }

    /** Pass-through: the downloaded files are not encrypted at rest here. */
    public void decrypt() {
    }

    /** The address under which the server serves the local file at filePath. */
    public synchronized String createLocalHttpUrl(String filePath) {
        int port = socket == null ? 0 : socket.getLocalPort();
        return "http://127.0.0.1:" + port + Uri.encode(filePath, "/");
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".m3u8")) return "application/vnd.apple.mpegurl";
        if (n.endsWith(".ts")) return "video/mp2t";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    private static void serve(Socket client) {
        try (Socket c = client) {
            c.setSoTimeout(30_000);
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.ISO_8859_1));
            String requestLine = in.readLine();
            if (requestLine == null) return;
            String range = null;
            for (String h; (h = in.readLine()) != null && !h.isEmpty(); ) {
                if (h.regionMatches(true, 0, "Range:", 0, 6)) range = h.substring(6).trim();
            }
            String[] parts = requestLine.split(" ");
            OutputStream out = c.getOutputStream();
            if (parts.length < 2 || !(parts[0].equals("GET") || parts[0].equals("HEAD"))) {
                head(out, "405 Method Not Allowed", "text/plain", 0, null);
                return;
            }
            String path = Uri.decode(parts[1].split("\\?")[0]);
            File file = new File(path);
            if (!file.isFile()) {
                head(out, "404 Not Found", "text/plain", 0, null);
                return;
            }
            long length = file.length(), start = 0, end = length - 1;
            boolean partial = false;
            Matcher m = range == null ? null : RANGE.matcher(range);
            if (m != null && m.matches()) {
                if (!m.group(1).isEmpty()) {
                    start = Long.parseLong(m.group(1));
                    if (!m.group(2).isEmpty()) end = Math.min(end, Long.parseLong(m.group(2)));
                } else if (!m.group(2).isEmpty()) {
                    start = Math.max(0, length - Long.parseLong(m.group(2)));
                }
                if (start > end) {
                    head(out, "416 Range Not Satisfiable", "text/plain", 0, "bytes */" + length);
                    return;
                }
                partial = true;
            }
            long count = end - start + 1;
            head(out, partial ? "206 Partial Content" : "200 OK", contentType(file.getName()), count,
                    partial ? "bytes " + start + "-" + end + "/" + length : null);
            if (parts[0].equals("HEAD")) return;
            try (RandomAccessFile raf = new RandomAccessFile(file, "r")) {
                raf.seek(start);
                byte[] buf = new byte[16 * 1024];
                while (count > 0) {
                    int n = raf.read(buf, 0, (int) Math.min(buf.length, count));
                    if (n < 0) break;
                    out.write(buf, 0, n);
                    count -= n;
                }
            }
            out.flush();
        } catch (IOException e) {
            Log.d(TAG, "connection ended: " + e);
        }
    }

    private static void head(OutputStream out, String status, String type, long length, String contentRange)
            throws IOException {
        StringBuilder sb = new StringBuilder("HTTP/1.1 ").append(status).append("\r\n")
                .append("Content-Type: ").append(type).append("\r\n")
                .append("Content-Length: ").append(length).append("\r\n")
                .append("Accept-Ranges: bytes\r\n")
                .append("Connection: close\r\n");
        if (contentRange != null) sb.append("Content-Range: ").append(contentRange).append("\r\n");
        out.write(sb.append("\r\n").toString().getBytes(StandardCharsets.ISO_8859_1));
        out.flush();
    }
}
