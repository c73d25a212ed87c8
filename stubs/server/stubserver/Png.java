package stubserver;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Random;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

/** PNG images that the backend serves: plain placeholders, the image captcha, QR codes. */
public final class Png {

    /** 5x7 digit glyphs, one row per string. */
    private static final String[] DIGITS = {
        "01110100011001110101110011000101110", "00100011000010000100001000010001110",
        "01110100010000100010001000100011111", "11111000100010000010000011000101110",
        "00010001100101010010111110001000010", "11111100001111000001000011000101110",
        "00110010001000011110100011000101110", "11111000010001000100010000100001000",
        "01110100011000101110100011000101110", "01110100011000101111000010001001100"};

    private Png() {
    }

    /** A solid placeholder in a colour taken from its name, so different images tell apart. */
    public static byte[] placeholder(String name, int width, int height) {
        int rgb = 0x404040 | (name.hashCode() & 0x7f7f7f) | 0x202020;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, rgb);
        return encode(width, height, pixels);
    }

    /** A QR code of the text (zxing), black on white, size by size pixels. */
    public static byte[] qr(String text, int size) {
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, size, size);
            int[] pixels = new int[size * size];
            for (int i = 0; i < pixels.length; i++) {
                pixels[i] = matrix.get(i % size, i / size) ? 0x000000 : 0xffffff;
            }
            return encode(size, size, pixels);
        } catch (WriterException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The code's digits drawn dark on light, with a few noise dots. */
    public static byte[] captcha(String code) {
        int scale = 4, width = code.length() * 6 * scale + 2 * scale, height = 9 * scale;
        int[] pixels = new int[width * height];
        java.util.Arrays.fill(pixels, 0xf0f0e0);
        for (int c = 0; c < code.length(); c++) {
            String glyph = DIGITS[code.charAt(c) - '0'];
            for (int i = 0; i < 35; i++) {
                if (glyph.charAt(i) == '1') {
                    int x0 = scale + (c * 6 + i % 5) * scale, y0 = scale + (i / 5) * scale;
                    for (int y = y0; y < y0 + scale; y++) {
                        for (int x = x0; x < x0 + scale; x++) {
                            pixels[y * width + x] = 0x203060;
                        }
                    }
                }
            }
        }
        Random random = new Random();
        for (int i = 0; i < width; i++) {
            pixels[random.nextInt(pixels.length)] = 0x808080;
        }
        return encode(width, height, pixels);
    }

    static byte[] encode(int width, int height, int[] rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream deflate = new DeflaterOutputStream(raw);
            // The scanlines go to the deflater in one write: byte by byte it is seconds per start.
            byte[] lines = new byte[height * (1 + 3 * width)];
            int i = 0;
            for (int y = 0; y < height; y++) {
                lines[i++] = 0;
                for (int x = 0; x < width; x++) {
                    int p = rgb[y * width + x];
                    lines[i++] = (byte) (p >> 16);
                    lines[i++] = (byte) (p >> 8);
                    lines[i++] = (byte) p;
                }
            }
            deflate.write(lines);
            deflate.close();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            ByteArrayOutputStream header = new ByteArrayOutputStream();
            DataOutputStream h = new DataOutputStream(header);
            h.writeInt(width);
            h.writeInt(height);
            h.write(new byte[] {8, 2, 0, 0, 0});
            chunk(out, "IHDR", header.toByteArray());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        out.writeInt(data.length);
        byte[] t = type.getBytes("US-ASCII");
        out.write(t);
        out.write(data);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt((int) crc.getValue());
    }
}
