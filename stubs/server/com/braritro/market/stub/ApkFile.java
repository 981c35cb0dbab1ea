package com.braritro.market.stub;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The package file that the API replacement serves for an app of its store: an apk (zip) whose
 * compiled AndroidManifest.xml names the app's package, version code, version name and label, so that
 * the installer and PackageManager.getPackageArchiveInfo read the same package as the store lists.
 */
final class ApkFile {
    private static final String ANDROID_NS = "http://schemas.android.com/apk/res/android";
    // String pool: the attribute names with resource ids come first (resource map order).
    private static final String[] STRINGS = {"versionCode", "versionName", "label", "android", ANDROID_NS, "package", "manifest", "application", null, null, null};
    private static final int[] ATTR_IDS = {0x0101021b, 0x0101021c, 0x01010001};

    private ApkFile() {
    }

    static byte[] build(String packageName, int versionCode, String versionName, String label) throws IOException {
        String[] strings = STRINGS.clone();
        strings[8] = packageName;
        strings[9] = versionName;
        strings[10] = label;
        ByteArrayOutputStream body = new ByteArrayOutputStream();
        body.write(stringPool(strings));
        body.write(chunk(0x0180, 8, ints(ATTR_IDS)));
        body.write(chunk(0x0100, 16, ints(1, -1, 3, 4)));
        // <manifest versionCode versionName package>: attributes of ns, name, raw value, typed value (size, type, data)
        body.write(chunk(0x0102, 16, ints(1, -1, -1, 6, 0x00140014, 3, 0,
                4, 0, -1, 8 | 0x10 << 24, versionCode,
                4, 1, 9, 8 | 0x03 << 24, 9,
                -1, 5, 8, 8 | 0x03 << 24, 8)));
        // <application label/>
        body.write(chunk(0x0102, 16, ints(2, -1, -1, 7, 0x00140014, 1, 0,
                4, 2, 10, 8 | 0x03 << 24, 10)));
        body.write(chunk(0x0103, 16, ints(2, -1, -1, 7)));
        body.write(chunk(0x0103, 16, ints(1, -1, -1, 6)));
        body.write(chunk(0x0101, 16, ints(1, -1, 3, 4)));
        byte[] xml = chunk(0x0003, 8, body.toByteArray());

        ByteArrayOutputStream apk = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(apk)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(xml);
            zip.closeEntry();
        }
        return apk.toByteArray();
    }

    /** A UTF-16 string pool chunk. */
    private static byte[] stringPool(String[] strings) throws IOException {
        ByteArrayOutputStream data = new ByteArrayOutputStream();
        int[] offsets = new int[strings.length];
        for (int i = 0; i < strings.length; i++) {
            offsets[i] = data.size();
            byte[] chars = strings[i].getBytes(StandardCharsets.UTF_16LE);
            data.write(shortLE(strings[i].length()));
            data.write(chars);
            data.write(shortLE(0));
        }
        while (data.size() % 4 != 0) data.write(0);
        int stringsStart = 28 + 4 * strings.length;
        ByteArrayOutputStream header = new ByteArrayOutputStream();
        header.write(ints(strings.length, 0, 0, stringsStart, 0));
        header.write(ints(offsets));
        header.write(data.toByteArray());
        return chunk(0x0001, 28, header.toByteArray());
    }

    /** A chunk: type, header size, total size, then the rest of the header and the body. */
    private static byte[] chunk(int type, int headerSize, byte[] rest) {
        ByteBuffer b = ByteBuffer.allocate(8 + rest.length).order(ByteOrder.LITTLE_ENDIAN);
        b.putShort((short) type).putShort((short) headerSize).putInt(8 + rest.length).put(rest);
        return b.array();
    }

    private static byte[] ints(int... values) {
        ByteBuffer b = ByteBuffer.allocate(4 * values.length).order(ByteOrder.LITTLE_ENDIAN);
        for (int v : values) b.putInt(v);
        return b.array();
    }

    private static byte[] shortLE(int v) {
        return new byte[]{(byte) v, (byte) (v >> 8)};
    }
}
