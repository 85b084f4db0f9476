package server;

import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/**
 * Backend stand-in: what the server serves besides the API (GET):
 * <ul>
 * <li>{@code /img/WxH/NAME.png}: a plain placeholder, one solid colour chosen by NAME;</li>
 * <li>{@code /video/NAME.m3u8}: an HLS playlist of {@value #SEGMENTS} segments of
 * {@value #SEGMENT_SECONDS} s, {@code /video/NAME/N.ts}: a segment (MPEG-TS null packets, not
 * decodable video);</li>
 * <li>{@code /captcha.png?mark=M}: the image code issued for M, its digits drawn;</li>
 * <li>{@code /h5/NAME}: the HTML page NAME of the data file's "pages".</li>
 * </ul>
 * Also {@link #qrPng(String)} (zxing) and {@link #png} for routes that answer images.
 */
public final class Media {

    static final int SEGMENTS = 3;
    static final int SEGMENT_SECONDS = 10;

    private static final Pattern IMAGE = Pattern.compile("(\\d{1,4})x(\\d{1,4})/.+\\.png");
    private static final Pattern SEGMENT = Pattern.compile("(.+)/(\\d+)\\.ts");
    private static final int[] PALETTE = {0xE57373, 0x64B5F6, 0x81C784, 0xFFB74D, 0xBA68C8, 0x4DB6AC, 0xF06292, 0x9575CD};
    /** 3x5 digits, rows top to bottom, 3 bits a row. */
    private static final int[] DIGITS = {
            0b111101101101111, 0b010110010010111, 0b111001111100111, 0b111001111001111, 0b101101111001001,
            0b111100111001111, 0b111100111101111, 0b111001001001001, 0b111101111101111, 0b111101111001111};

    private Media() {
    }

    static void register() {
        BackendServer.file("/img/", (rest, req) -> {
            Matcher m = IMAGE.matcher(rest);
            if (!m.matches()) {
                return null;
            }
            int w = Integer.parseInt(m.group(1));
            int h = Integer.parseInt(m.group(2));
            int[] pixels = new int[w * h];
            Arrays.fill(pixels, PALETTE[Math.floorMod(rest.hashCode(), PALETTE.length)]);
            return new BackendServer.Content("image/png", png(w, h, pixels));
        });
        BackendServer.file("/video/", (rest, req) -> {
            if (rest.endsWith(".m3u8")) {
                return new BackendServer.Content("application/vnd.apple.mpegurl",
                        playlist(rest.substring(0, rest.length() - 5)).getBytes(StandardCharsets.UTF_8));
            }
            Matcher m = SEGMENT.matcher(rest);
            if (m.matches() && Integer.parseInt(m.group(2)) < SEGMENTS) {
                return new BackendServer.Content("video/mp2t", segment());
            }
            return null;
        });
        BackendServer.file("/captcha.png", (rest, req) -> {
            String code = State.issuedCode("image:" + req.get("mark"));
            return code == null ? null : new BackendServer.Content("image/png", digitsPng(code));
        });
        BackendServer.file("/h5/", (rest, req) -> {
            JsonObject pages = Data.object("pages");
            return pages.has(rest)
                    ? new BackendServer.Content("text/html; charset=utf-8", pages.get(rest).getAsString().getBytes(StandardCharsets.UTF_8))
                    : null;
        });
    }

    static String playlist(String name) {
        String file = name.substring(name.lastIndexOf('/') + 1);
        StringBuilder b = new StringBuilder("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:")
                .append(SEGMENT_SECONDS).append("\n#EXT-X-MEDIA-SEQUENCE:0\n#EXT-X-PLAYLIST-TYPE:VOD\n");
        for (int i = 0; i < SEGMENTS; i++) {
            b.append("#EXTINF:").append(SEGMENT_SECONDS).append(".0,\n").append(file).append('/').append(i).append(".ts\n");
        }
        return b.append("#EXT-X-ENDLIST\n").toString();
    }

    /** Eight MPEG-TS null packets (PID 0x1FFF). */
    static byte[] segment() {
        byte[] bytes = new byte[188 * 8];
        Arrays.fill(bytes, (byte) 0xFF);
        for (int p = 0; p < bytes.length; p += 188) {
            bytes[p] = 0x47;
            bytes[p + 1] = 0x1F;
            bytes[p + 3] = 0x10;
        }
        return bytes;
    }

    /** The digits dark on light, 8 pixels a font dot. */
    static byte[] digitsPng(String digits) {
        int scale = 8;
        int w = digits.length() * 4 * scale + scale;
        int h = 7 * scale;
        int[] pixels = new int[w * h];
        Arrays.fill(pixels, 0xEEEEEE);
        for (int i = 0; i < digits.length(); i++) {
            int glyph = DIGITS[digits.charAt(i) - '0'];
            for (int row = 0; row < 5; row++) {
                for (int col = 0; col < 3; col++) {
                    if ((glyph >> (14 - row * 3 - col) & 1) != 0) {
                        int x0 = scale + (i * 4 + col) * scale;
                        int y0 = scale + row * scale;
                        for (int y = y0; y < y0 + scale; y++) {
                            Arrays.fill(pixels, y * w + x0, y * w + x0 + scale, 0x222222);
                        }
                    }
                }
            }
        }
        return png(w, h, pixels);
    }

    /** A QR code of the text, black on white. */
    public static byte[] qrPng(String text) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            int w = matrix.getWidth();
            int h = matrix.getHeight();
            int[] pixels = new int[w * h];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    pixels[y * w + x] = matrix.get(x, y) ? 0x000000 : 0xFFFFFF;
                }
            }
            return png(w, h, pixels);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** An RGB PNG of the pixels (0xRRGGBB, row by row). */
    public static byte[] png(int w, int h, int[] pixels) {
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(raw)) {
            byte[] row = new byte[1 + 3 * w];
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int p = pixels[y * w + x];
                    row[1 + 3 * x] = (byte) (p >> 16);
                    row[2 + 3 * x] = (byte) (p >> 8);
                    row[3 + 3 * x] = (byte) p;
                }
                z.write(row);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
        chunk(out, "IDAT", raw.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.write(ByteBuffer.allocate(4).putInt(data.length).array(), 0, 4);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array(), 0, 4);
    }
}
