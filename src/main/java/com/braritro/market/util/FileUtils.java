/*
 * Helpers for files on disk: building cache paths, reading sizes and names, formatting a byte
 * count for display, and hashing a file's contents. getFileSize returns -1 for a blank path, a
 * missing file or a directory, and getFileFormatSize(String) shows that as "0.0 B". getFileMd5
 * streams the file through an MD5 digest and returns lowercase hex, or null when the file is
 * missing or reading fails.
 */
package com.braritro.market.util;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.braritro.market.app.AppHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.DigestInputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.DecimalFormat;

public class FileUtils {
    private static final String DECIMAL_FORMAT = "##0.0#";
    private static final String[] UNIT = {" B", " KB", " MB", " GB"};

    /** A file in the app's cache for the picture at url (its crop or download). */
    public static String getFilePath(Context context, String url) {
        // The "image" folder under the cache directory is created first, so the returned path can
        // be written to straight away.
        java.io.File dir = new java.io.File(context.getCacheDir(), "image");
        dir.mkdirs();
        return new java.io.File(dir, StringUtils.toMd5(url) + ".jpg").getPath();
    }

    /** The local path of a picked picture (BitmapUtil.getPath). */
    public static String getImagePath(Context context, Uri uri) {
        return BitmapUtil.getPath(context, uri);
    }

    public static String getFileFormatSize(String filepath) {
        long size = getFileSize(filepath);
        return getFileFormatSize(size);
    }

    public static String getFileFormatSize(long size) {
        int index = 0;
        // Negative sizes, such as the -1 from getFileSize, are shown as 0.
        float filesize = (size < 0) ? 0 : size;
        String[] units = new String[]{" B", " KB", " MB", " GB"};

        // Each step divides by 1024 and moves up one unit while the value is above 1024: 1536
        // gives 1.5 at index 1, so the result is "1.5 KB".
        while (filesize > 1024f) {
            filesize = filesize / 1024f;
            index++;
        }

        // Values from 1000 to 1024 move up one more unit so the number shown stays under four
        // digits: 1000 bytes becomes 0.9765625, which formats as "0.98 KB".
        if (filesize >= 1000f) {
            filesize = filesize / 1024f;
            index++;
        }

        // "##0.0#" prints one or two decimals, so 1024 bytes, which reaches this point as 1.0 at
        // index 1, prints as "1.0 KB".
        DecimalFormat df = new DecimalFormat(DECIMAL_FORMAT);
        return df.format(filesize) + units[index];
    }

    public static long getFileSize(String filepath) {
        long size = -1;

        if (!StringUtils.isBlank(filepath)) {
            File file = new File(filepath);
            if ((file.exists()) && (file.isFile())) {
                size = file.length();
            }
        }

        return size;
    }

    public static long getFileSize(File file) {
        long size = -1;

        if ((file.exists()) && (file.isFile())) {
            size = file.length();
        }

        return size;
    }

    /** The name's extension, after its last dot; empty when it has none. */
    public static String getFileExtension(String name) {
        // "a.tar.gz" gives "gz", and a null name or one with no dot gives "".
        int dot = name == null ? -1 : name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static String getFileName(String filepath) {
        String name = null;

        if (!StringUtils.isBlank(filepath)) {
            File file = new File(filepath);
            // The result is null for a blank path, a missing file or a directory.
            if ((file.exists()) && (file.isFile())) {
                name = file.getName();
            }
        }

        return name;
    }

    public static String getPicFileName(Context context, Uri uri) throws Exception {
        Cursor cursor = null;

        cursor = context.getContentResolver().query(uri, null, null, null, null);
        String imgName;
        try {
            cursor.moveToFirst();
            // Reads column index 3 of the first row, so the result depends on the column order the
            // provider returns for a null projection.
            imgName = cursor.getString(3);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return imgName;
    }

    public static String getCachePathUrl(String file) {
        return AppHelper.getCacheDirPath() + "/" + file;
    }

    public static File getCachePathFile(String file) {
        return new File(getCachePathUrl(file));
    }

    public static String getFileMd5(String path) {
        return getFileMd5(new File(path));
    }

    public static String getFileMd5(File file) {
        String value = null;
        if (file == null || (!file.exists())) {
            return value;
        }

        FileInputStream in = null;
        DigestInputStream digestInputStream = null;
        try {
            in = new FileInputStream(file);

            // DigestInputStream feeds every byte it reads into digest, so draining the stream
            // below is all the hashing needs.
            MessageDigest digest = MessageDigest.getInstance("MD5");
            digestInputStream = new DigestInputStream(in, digest);

            int BUFFER_SIZE = 4 * 1024;
            byte[] buffer = new byte[BUFFER_SIZE];
            while (digestInputStream.read(buffer) > 0) ;
            digest = digestInputStream.getMessageDigest();
            byte[] resultByteArray = digest.digest();
            // Lowercase hex, two digits per byte
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < resultByteArray.length; i++) {
                // Each byte becomes two hex digits, high nibble first: 0xAB becomes "ab" and 0x05
                // becomes "05".
                sb.append(Character.forDigit((resultByteArray[i] & 0xF0) >> 4, 16));
                sb.append(Character.forDigit(resultByteArray[i] & 0xF, 16));
            }
            value = sb.toString();
        } catch (NoSuchAlgorithmException e) {
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Closing the DigestInputStream also closes in, so the second close below has no
            // further effect.
            if (digestInputStream != null) {
                try {
                    digestInputStream.close();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
            if (in != null) {
                try {
                    in.close();
                } catch (Exception exc) {
                    exc.printStackTrace();
                }
            }
        }
        return value;
    }
}
