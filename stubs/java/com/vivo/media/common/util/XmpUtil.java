/*
 * Stand-in for the vivo media SDK's XMP helpers (no registry serves the SDK): reads the XMP
 * block of a JPEG (its APP1 segment named by the XMP namespace) with XMPCore, and writes a JPEG
 * with the block replaced.
 */
package com.vivo.media.common.util;

import com.adobe.internal.xmp.XMPException;
import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPMetaFactory;
import com.adobe.internal.xmp.options.SerializeOptions;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public final class XmpUtil {
    private static final byte[] XMP_HEADER = "http://ns.adobe.com/xap/1.0/\0".getBytes(StandardCharsets.ISO_8859_1);

    private XmpUtil() {
    }

    /** The XMP of the JPEG that the stream reads (from where it is), or a new empty one. */
    public static XMPMeta extractOrCreateXMPMeta(InputStream input) {
        try {
            return extractOrCreate(readAll(input));
        } catch (IOException e) {
            return XMPMetaFactory.create();
        }
    }

    /** The XMP of the JPEG file, or a new empty one. */
    public static XMPMeta extractOrCreateXMPMeta(String path) {
        try {
            return extractOrCreate(Files.readAllBytes(Paths.get(path)));
        } catch (IOException e) {
            return XMPMetaFactory.create();
        }
    }

    public static String getXmpString(XMPMeta meta) {
        try {
            return XMPMetaFactory.serializeToString(meta, new SerializeOptions().setOmitPacketWrapper(true));
        } catch (XMPException e) {
            return String.valueOf(e);
        }
    }

    /** Writes the JPEG that the stream reads, with the XMP block set to meta, to outputPath. */
    public static boolean writeXMPMeta(InputStream photo, String outputPath, XMPMeta meta) {
        try {
            byte[] jpeg = withXmp(readAll(photo), meta);
            try (FileOutputStream output = new FileOutputStream(outputPath)) {
                output.write(jpeg);
            }
            return true;
        } catch (IOException | XMPException | IllegalArgumentException e) {
            return false;
        }
    }

    /** Rewrites the JPEG file with its XMP block set to meta. */
    public static boolean writeXMPMeta(String path, XMPMeta meta) {
        try (FileInputStream input = new FileInputStream(path)) {
            return writeXMPMeta(input, path, meta);
        } catch (IOException e) {
            return false;
        }
    }

    private static byte[] readAll(InputStream input) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[64 * 1024];
        int read;
        while ((read = input.read(buffer)) > 0) bytes.write(buffer, 0, read);
        return bytes.toByteArray();
    }

    private static XMPMeta extractOrCreate(byte[] jpeg) {
        int[] xmp = findXmp(jpeg);
        if (xmp != null) {
            try {
                return XMPMetaFactory.parseFromBuffer(java.util.Arrays.copyOfRange(jpeg,
                        xmp[0] + 4 + XMP_HEADER.length, xmp[1]));
            } catch (XMPException ignored) {
            }
        }
        return XMPMetaFactory.create();
    }

    /** Start (at its marker) and end of the XMP segment, or null; the file must be a JPEG. */
    private static int[] findXmp(byte[] jpeg) {
        if (jpeg.length < 4 || (jpeg[0] & 0xFF) != 0xFF || (jpeg[1] & 0xFF) != 0xD8) {
            throw new IllegalArgumentException("not a JPEG");
        }
        int i = 2;
        while (i + 4 <= jpeg.length && (jpeg[i] & 0xFF) == 0xFF) {
            int marker = jpeg[i + 1] & 0xFF;
            if (marker == 0xDA || marker == 0xD9) return null;
            int length = ((jpeg[i + 2] & 0xFF) << 8) | (jpeg[i + 3] & 0xFF);
            if (marker == 0xE1 && length - 2 > XMP_HEADER.length
                    && startsWith(jpeg, i + 4, XMP_HEADER)) {
                return new int[]{i, i + 2 + length};
            }
            i += 2 + length;
        }
        return null;
    }

    private static boolean startsWith(byte[] bytes, int offset, byte[] prefix) {
        if (offset + prefix.length > bytes.length) return false;
        for (int k = 0; k < prefix.length; k++) if (bytes[offset + k] != prefix[k]) return false;
        return true;
    }

    private static byte[] withXmp(byte[] jpeg, XMPMeta meta) throws XMPException {
        byte[] packet = XMPMetaFactory.serializeToBuffer(meta, new SerializeOptions().setOmitPacketWrapper(true));
        int length = 2 + XMP_HEADER.length + packet.length;
        if (length > 0xFFFF) throw new XMPException("XMP too large", 0);
        int[] old = findXmp(jpeg);
        ByteArrayOutputStream out = new ByteArrayOutputStream(jpeg.length + length + 2);
        out.write(jpeg, 0, 2);
        out.write(0xFF);
        out.write(0xE1);
        out.write(length >> 8);
        out.write(length & 0xFF);
        out.write(XMP_HEADER, 0, XMP_HEADER.length);
        out.write(packet, 0, packet.length);
        if (old == null) {
            out.write(jpeg, 2, jpeg.length - 2);
        } else {
            out.write(jpeg, 2, old[0] - 2);
            out.write(jpeg, old[1], jpeg.length - old[1]);
        }
        return out.toByteArray();
    }
}
