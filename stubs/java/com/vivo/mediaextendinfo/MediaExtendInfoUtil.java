/*
 * Stand-in for vivo's media extend info (no registry serves it): named values kept in a block
 * appended after a picture's or video's data: the values as JSON, its length (4 bytes, big-endian)
 * and the mark "VIVOEXTI". Players and decoders read the data before it and ignore the block.
 */
package com.vivo.mediaextendinfo;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class MediaExtendInfoUtil {
    private static final byte[] MARK = "VIVOEXTI".getBytes(StandardCharsets.US_ASCII);
    private static final int TAIL = 4 + MARK.length;

    private MediaExtendInfoUtil() {
    }

    /** The length of the file's block (0 when it has none); isVideo: the file is a video. */
    public static long getMediaExtendLength(String path, boolean isVideo) throws FileNotFoundException {
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            return blockLength(file);
        } catch (FileNotFoundException e) {
            throw e;
        } catch (IOException e) {
            return 0;
        }
    }

    /** The file's values (empty when it has no block). */
    public static Map<String, Object> getExtendInfos(String path) {
        Map<String, Object> infos = new HashMap<>();
        try (RandomAccessFile file = new RandomAccessFile(path, "r")) {
            long length = blockLength(file);
            if (length == 0) return infos;
            byte[] json = new byte[(int) length - TAIL];
            file.seek(file.length() - length);
            file.readFully(json);
            JSONObject object = new JSONObject(new String(json, StandardCharsets.UTF_8));
            for (Iterator<String> keys = object.keys(); keys.hasNext(); ) {
                String key = keys.next();
                infos.put(key, object.get(key));
            }
        } catch (IOException | JSONException e) {
            // A file that can't be read has no values.
        }
        return infos;
    }

    /** The file's value of key, or null. */
    public static Object getExtendInfo(String path, String key) {
        return getExtendInfos(path).get(key);
    }

    /** Replaces the file's block with one of the values (isVideo: the file is a video). */
    public static void appendExtendInfo(String path, Map<String, Object> infos, boolean isVideo) throws IOException {
        byte[] json = new JSONObject(infos).toString().getBytes(StandardCharsets.UTF_8);
        try (RandomAccessFile file = new RandomAccessFile(new File(path), "rw")) {
            file.setLength(file.length() - blockLength(file));
            file.seek(file.length());
            file.write(json);
            file.writeInt(json.length + TAIL);
            file.write(MARK);
        }
    }

    private static long blockLength(RandomAccessFile file) throws IOException {
        if (file.length() < TAIL) return 0;
        byte[] mark = new byte[MARK.length];
        file.seek(file.length() - MARK.length);
        file.readFully(mark);
        if (!java.util.Arrays.equals(mark, MARK)) return 0;
        file.seek(file.length() - TAIL);
        int length = file.readInt();
        return length >= TAIL && length <= file.length() ? length : 0;
    }
}
