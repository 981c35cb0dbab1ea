package com.vivo.muxer.jpeg;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.vivo.media.common.motionphoto.MotionPhotoXmpConst;
import com.vivo.media.common.util.FileUtil;
import com.vivo.media.common.util.Logger;
import com.vivo.media.common.util.XmpUtil;

import java.io.File;
import java.io.RandomAccessFile;
import java.security.InvalidParameterException;

import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPPathFactory;

import com.adobe.internal.xmp.properties.XMPProperty;

/**
 * This class contains methods that remove motion photo xmp info of a jpeg file.
 *
 */
public class MotionPhotoXmpModifier {

    private static final String TAG = "MotionPhotoXmpModifier";

    private static final String NS_GOOGLE_CAMERA = "http://ns.google.com/photos/1.0/camera/";
    private static final String NS_GOOGLE_CONTAINER = "http://ns.google.com/photos/1.0/container/";
    private static final String NS_GOOGLE_CONTAINER_ITEM = "http://ns.google.com/photos/1.0/container/item/";
    private static final String NS_VIVO_CAMERA = "http://ns.vivo.com/photos/1.0/camera/";

    /**
     * readInt reads big-endian, so this matches the four bytes 'f','t','y','p' in file order.
     */
    public static final int BOX_FTYP = 0x66747970; // ftyp box type

    /**
     * Remove XMP metadata relative to motion photo codec in jpeg file.
     *
     * @param path where the output file loaded
     * @return true if operate success, or false if fail
     * @throws InvalidParameterException if file not exist, or if the file still holds the motion photo video
     */
    public static boolean removeMotionPhotoXmpInfo(@NonNull String path) throws InvalidParameterException {
        // A null or missing path throws instead of returning false.
        if (path == null || !new File(path).exists()) {
            throw new InvalidParameterException("removeMotionPhotoXmpInfo file not found, path:" + path);
        }
        long beginTime = SystemClock.elapsedRealtime();
        MotionPhotoXmpConst.registerNamespace(true);
        XMPMeta xmpInfo = XmpUtil.extractOrCreateXMPMeta(path);
        // With no XMP to edit, the removal counts as done.
        if (xmpInfo == null) {
            // xmp info not exist, no need modify
            return true;
        }
        try {
            // Either the current or the legacy marker triggers removal. With neither, the file is
            // left untouched and the result is true.
            if (null == xmpInfo.getProperty(NS_GOOGLE_CAMERA, "MotionPhoto")
                    && null == xmpInfo.getProperty(NS_GOOGLE_CAMERA, "MicroVideo")) {
                // not contains motion photo xmp info
                Logger.w(TAG, "removeMotionPhotoXmpInfo not contain motion photo info");
                return true;
            }
            // delete legacy and current motion-photo-camera-namespace properties
            xmpInfo.deleteProperty(NS_GOOGLE_CAMERA, "MotionPhoto");
            xmpInfo.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideo");
            xmpInfo.deleteProperty(NS_GOOGLE_CAMERA, "MotionPhotoVersion");
            xmpInfo.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideoVersion");
            xmpInfo.deleteProperty(NS_GOOGLE_CAMERA, "MotionPhotoPresentationTimestampUs");
            xmpInfo.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideoPresentationTimestampUs");
            // The legacy offset is read before deletion. A MotionPhoto item's Length found below
            // replaces it.
            XMPProperty microVideoOffsetProp = xmpInfo.getProperty(NS_GOOGLE_CAMERA, "MicroVideoOffset");
            long microVideoOffset = 0;
            if (microVideoOffsetProp != null) {
                // A non-numeric value throws NumberFormatException, which is caught below and
                // gives false.
                microVideoOffset = Long.parseLong(microVideoOffsetProp.getValue());
            }
            xmpInfo.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideoOffset");
            // <vcamera:VMotionPhotoVersion vcamera:VMotionPhotoSource vcamera:VMediaKitVersion>
            xmpInfo.deleteProperty(NS_VIVO_CAMERA, "VMotionPhotoVersion");
            xmpInfo.deleteProperty(NS_VIVO_CAMERA, "VMotionPhotoSource");
            xmpInfo.deleteProperty(NS_VIVO_CAMERA, "VMediaKitVersion");
            // <Container:Directory>
            int containerItemCount = xmpInfo.countArrayItems(NS_GOOGLE_CONTAINER, "Directory");
            Logger.d(TAG, "removeMotionPhotoXmpInfo path:" + path + " oldContainerItems:" + containerItemCount);
            if (containerItemCount > 0) {
                for (int i = 1; i < containerItemCount + 1; i++) {
                    // <Container:Item>
                    String itemPath = XMPPathFactory.composeArrayItemPath("Directory", i)
                            + XMPPathFactory.composeStructFieldPath(NS_GOOGLE_CONTAINER, "Item");
                    XMPProperty semantic = xmpInfo.getStructField(NS_GOOGLE_CONTAINER, itemPath, NS_GOOGLE_CONTAINER_ITEM, "Semantic");
                    Logger.d(TAG, "removeMotionPhotoXmpInfo value:" + semantic.getValue() + " optionsString:" + semantic.getOptions().getOptionsString()
                            + " i:" + i);
                    if ("MotionPhoto".equals(semantic.getValue())) {
                        // the MotionPhoto item length is the size of the embedded video
                        XMPProperty lengthProp = xmpInfo.getStructField(NS_GOOGLE_CONTAINER, itemPath, NS_GOOGLE_CONTAINER_ITEM,
                                "Length");
                        microVideoOffset = Long.parseLong(lengthProp.getValue());
                        // delete index item and its subtree
                        xmpInfo.deleteArrayItem(NS_GOOGLE_CONTAINER, "Directory", i);
                        if (Logger.getIsDebug()) {
                            Logger.d(TAG, "removeMotionPhotoXmpInfo after remove MotionPhoto item, xmpMeta:" + XmpUtil.getXmpString(xmpInfo));
                        }
                    }
                }
            }

            long fileSize = new File(path).length();
            // An offset above 8 leaves room for the 4-byte box size and the 4-byte type. It is
            // counted back from the end of the file.
            if (microVideoOffset > 8 && fileSize > microVideoOffset) {
                // refuse if the embedded video, starting with an 'ftyp' box, is still appended to the file
                long boxStartOffset = (fileSize - microVideoOffset) + 4;
                RandomAccessFile randomAccessFile = null;
                try {
                    randomAccessFile = new RandomAccessFile(path, "r");
                    randomAccessFile.seek(boxStartOffset);
                    int boxType = randomAccessFile.readInt();
                    Logger.i(TAG, "removeMotionPhotoXmpInfo boxType:" + boxType);
                    if (boxType == BOX_FTYP) {
                        // Thrown inside the try block and rethrown below, so the caller sees it
                        // rather than a false result.
                        throw new InvalidParameterException(path + " is a motion photo, can't remove motion photo info.");
                    }
                } finally {
                    FileUtil.closeSilently(randomAccessFile);
                }
            }

            boolean written = XmpUtil.writeXMPMeta(path, xmpInfo);
            Logger.i(TAG, "removeMotionPhotoXmpInfo res:" + written + " cost:" + (SystemClock.elapsedRealtime() - beginTime));
            return written;
        } catch (Exception e) {
            // InvalidParameterException reaches the caller with the same message. Any other
            // exception is logged and gives false.
            if (e instanceof InvalidParameterException)
                throw new InvalidParameterException(e.getMessage());
            else
                Logger.e(TAG, "removeMotionPhotoXmpInfo e:" + e);
            return false;
        }
    }

}
