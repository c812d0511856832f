/*
 * Identifies an image format by comparing the first 12 bytes of a file with fixed header patterns,
 * so the answer comes from the content, not the file name.
 */
package com.template.util;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class BitmapUtil {
    /** The image type from the file's header; "jpg" when unknown. */
    public static String getImageType(String path) {
        String type = headerType(path);
        return type != null ? type : "jpg";
    }

    /** The image type from the file's header, null when it is not a known image. */
    static String headerType(String path) {
        byte[] h = new byte[12];
        try (InputStream in = new FileInputStream(path)) {
            // If one read returns fewer than 12 bytes, as with a 10-byte file, the type is unknown
            // (null). getImageType then turns that into "jpg".
            if (in.read(h) < h.length) {
                return null;
            }
        } catch (IOException e) {
            return null;
        }
        // Each byte is masked with 0xff before it is compared with a value above 127, because Java
        // bytes are signed.
        if ((h[0] & 0xff) == 0xff && (h[1] & 0xff) == 0xd8 && (h[2] & 0xff) == 0xff) return "jpg";
        if ((h[0] & 0xff) == 0x89 && h[1] == 'P' && h[2] == 'N' && h[3] == 'G') return "png";
        if (h[0] == 'G' && h[1] == 'I' && h[2] == 'F' && h[3] == '8') return "gif";
        // The webp case checks bytes 0-3 and 8-11, which is why a full 12 bytes are read.
        if (h[0] == 'R' && h[1] == 'I' && h[2] == 'F' && h[3] == 'F'
                && h[8] == 'W' && h[9] == 'E' && h[10] == 'B' && h[11] == 'P') return "webp";
        if (h[0] == 'B' && h[1] == 'M') return "bmp";
        return null;
    }
}
