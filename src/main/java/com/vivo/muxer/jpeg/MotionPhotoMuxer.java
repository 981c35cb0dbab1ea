/*
 * Combines a still photo and a video into one motion photo file. Callers configure the public
 * fields through the setters: a photo and a video source (as an open stream or a path), MIME
 * types, the presentation timestamp, the video size, the output path and the vendor version and
 * source numbers. execute then validates these values and builds a two-item description, with the
 * photo as Primary and the video as MotionPhoto. It merges the matching camera, container and
 * vendor properties into the photo's own XMP, or into a new XMP if the photo has none, and writes
 * the photo with that XMP to the output path. Only after that write succeeds does it pass the
 * video stream to FileUtil.copyToFile for the same output path. Streams given to the setters, or
 * opened by execute, stay open until release is called.
 */
package com.vivo.muxer.jpeg;

import android.os.SystemClock;

import androidx.annotation.NonNull;

import com.vivo.media.common.ErrorCode;
import com.vivo.media.common.motionphoto.MotionPhotoDescription;
import com.vivo.media.common.motionphoto.MotionPhotoXmpConst;
import com.vivo.media.common.util.FileUtil;
import com.vivo.media.common.util.Logger;
import com.vivo.media.common.util.XmpUtil;
import com.vivo.muxer.Config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.List;

import com.adobe.internal.xmp.XMPMeta;
import com.adobe.internal.xmp.XMPPathFactory;

import com.adobe.internal.xmp.options.PropertyOptions;

import com.adobe.internal.xmp.properties.XMPProperty;

/**
 * Muxes a still photo and a video into a motion photo, writing the motion photo XMP metadata
 * into the photo and appending the video after it.
 */
public class MotionPhotoMuxer {

    private final static String TAG = "MotionPhotoMuxer";
    /**
     * Log tag for the XMP-editing steps inside execute, kept separate from TAG, which covers the
     * rest of the muxing.
     */
    private final static String XMP_WRITER_TAG = "MotionPhotoXmpWriter";
    /**
     * XMP namespace URIs for the camera properties, the container Directory array, the fields of
     * each directory item struct, and the vendor camera properties.
     */
    private final static String NS_GOOGLE_CAMERA = "http://ns.google.com/photos/1.0/camera/";
    private final static String NS_GOOGLE_CONTAINER = "http://ns.google.com/photos/1.0/container/";
    private final static String NS_GOOGLE_CONTAINER_ITEM = "http://ns.google.com/photos/1.0/container/item/";
    private final static String NS_VIVO_CAMERA = "http://ns.vivo.com/photos/1.0/camera/";
    /**
     * Defaults used when setPhotoMime or setVideoMime is never called or is given a value without
     * the right prefix.
     */
    public String photoMime = "image/jpeg";
    public String videoMime = "video/mp4";
    /**
     * Defaults to 0; execute rejects negative values, and the value written to XMP is also clamped
     * at 0.
     */
    public long photoPresentationTimestampUs;
    /**
     * Written to XMP as MotionPhoto 1 when true and 0 when false.
     */
    public boolean isMotionPhoto = true;// default is true
    /**
     * When true, execute requires outputPath to equal photoPath, ignoring case, so the photo file
     * itself is rewritten.
     */
    public boolean appendMode;
    /**
     * Must be positive, or execute returns PARAM_INVALID before it touches any file; it is not
     * checked against the real video length.
     */
    public long videoFileSize;
    /**
     * Stream sources take precedence over paths; execute opens a stream from the path only when
     * this field is still null.
     */
    public FileInputStream photoInputStream;
    public FileInputStream videoInputStream;
    public String photoPath;
    public String videoPath;
    public String outputPath;
    /**
     * Defaults to 1; setVMotionPhotoVersion ignores values that are zero or negative.
     */
    public int vMotionPhotoVersion = 1;
    /**
     * Defaults to -1; execute writes VMotionPhotoSource only for values above 0, so the default
     * leaves the property out.
     */
    public int vMotionPhotoSource = -1;

    public MotionPhotoMuxer(){
        Logger.i(TAG,"MotionPhotoMuxer version:" + Config.getSDKVersion());
    }

    /**
     * set photo source
     *
     * @param photoInputStream photo input
     */
    public void setPhotoSource(@NonNull FileInputStream photoInputStream) throws IOException {
        // The annotation is not enforced at runtime, so null is still checked here and rejected
        // with the unchecked InvalidParameterException.
        if (photoInputStream == null){
            throw new InvalidParameterException("photoInputStream is null");
        }
        // Reading the channel position and available() can throw IOException, which is why this
        // setter declares it. The position is left as it is, and execute rewinds the photo stream
        // itself before writing.
        Logger.i(TAG,"setDataSource photoInputStream position:"+photoInputStream.getChannel().position()+
                " available:"+photoInputStream.available());
        // The stream is not closed here; release closes it.
        this.photoInputStream = photoInputStream;
    }

    /**
     * set video source
     *
     * @param videoInputStream video input
     */
    public void setVideoSource(@NonNull FileInputStream videoInputStream) throws IOException {
        if (videoInputStream == null){
            throw new InvalidParameterException("videoInputStream is null");
        }
        Logger.i(TAG,"setDataSource videoInputStream position:"+videoInputStream.getChannel().position()+
                " available:"+videoInputStream.available());
        this.videoInputStream = videoInputStream;
    }

    /**
     * set photo path
     *
     * @param photoPath photo file where to read
     */
    public void setPhotoSource(@NonNull String photoPath) throws FileNotFoundException {
        Logger.i(TAG,"setDataSource photoPath:"+photoPath);
        if (photoPath == null){
            throw new InvalidParameterException("photoPath is null");
        }
        File photoFile = new File(photoPath);
        // Existence is checked only at this point, and the file is opened later in execute, so it
        // must still exist then.
        if (!photoFile.exists()){
            throw new FileNotFoundException("photoFile not found");
        }
        this.photoPath = photoPath;
    }

    /**
     * set video path
     *
     * @param videoPath where to read
     */
    public void setVideoSource(@NonNull String videoPath) throws FileNotFoundException {
        Logger.i(TAG,"setDataSource videoPath:"+videoPath);
        if (videoPath == null){
            throw new InvalidParameterException("videoPath is null");
        }
        File videoFile = new File(videoPath);
        if (!videoFile.exists()){
            throw new FileNotFoundException("videoFile not found");
        }
        this.videoPath = videoPath;
    }

    /**
     * set photo presentation timestamp parallel to
     * {@link android.media.MediaCodec.BufferInfo#presentationTimeUs}
     *
     * @param timestampUs presentation timestamp in us
     */
    public void setPhotoPresentationTimestampUs(long timestampUs) {
        Logger.i(TAG,"setPhotoPresentationTimestampUs "+timestampUs);
        // No range check here; execute returns PARAM_INVALID for a negative value.
        this.photoPresentationTimestampUs = timestampUs;
    }

    /**
     * set a flag whether the destination file is motion type.
     * A motion-type photo contains a still photo followed by a short video.
     */
    public void setMotionPhoto(boolean isMotionPhoto){
        Logger.i(TAG,"setMotionPhoto "+isMotionPhoto);
        this.isMotionPhoto = isMotionPhoto;
    }

    /**
     * set a flag whether the destination file create a new one or based on photoFile.
     */
    public void setAppendMode(boolean appendMode){
        Logger.i(TAG,"setAppendPhotoFile "+appendMode);
        this.appendMode = appendMode;
    }

    /**
     * Sets the MIME_TYPE of an photo source {@link MediaMetadataRetriever#extractMetadata(int)}.
     *  Will be set to ‘image/jpeg’ if not set.
     *
     * @param mimeType photo file mime type
     */
    public void setPhotoMime(String mimeType) {
        Logger.i(TAG,"setPhotoMime "+mimeType);
        // Null values, and values not starting with "image/", are ignored and the previous value
        // is kept; for example, "video/mp4" leaves photoMime as "image/jpeg".
        if (mimeType != null && mimeType.startsWith("image/")){
            this.photoMime = mimeType;
        }
    }

    /**
     *  Sets the MIME_TYPE of an video source {@link MediaMetadataRetriever#extractMetadata(int)}.
     *  Will be set to ‘video/mp4’ if not set.
     *
     * @param mimeType video file mime type
     */
    public void setVideoMime(String mimeType) {
        Logger.i(TAG,"setVideoMime "+mimeType);
        // Same rule as setPhotoMime, but the value must start with "video/".
        if (mimeType != null && mimeType.startsWith("video/")){
            this.videoMime = mimeType;
        }
    }

    /**
     * Sets the size of the video, written as the length of the MotionPhoto container item.
     *
     */
    public void setVideoFileSize(long videoFileSize) {
        Logger.i(TAG,"setVideoFileSize "+videoFileSize);
        // Not validated here; execute rejects values that are zero or negative.
        this.videoFileSize = videoFileSize;
    }

    /**
     * set output file
     *
     * @param outputPath destination file to write to
     */
    public void setOutput(@NonNull String outputPath) {
        Logger.i(TAG,"setOutput outputPath:"+outputPath);
        if (outputPath == null){
            throw new InvalidParameterException("outputPath is null");
        }
        this.outputPath = outputPath;
    }

    /**
     * setVMotionPhotoVersion
     *
     * @param version VMotionPhotoVersion
     */
    public void setVMotionPhotoVersion(int version){
        Logger.i(TAG,"setVMotionPhotoVersion "+version);
        // Zero or negative versions are ignored, so the previous value (1 by default) stays.
        if (version > 0) {
            vMotionPhotoVersion = version;
        }
    }

    /**
     * setVMotionPhotoSource
     *
     * @param source VMotionPhotoSource
     */
    public void setVMotionPhotoSource(int source){
        Logger.i(TAG,"setVMotionPhotoSource "+source);
        // Any value is stored, but only positive ones reach the XMP.
        this.vMotionPhotoSource = source;
    }

    /**
     * do mux business
     */
    public ErrorCode execute() throws IOException {
        Logger.i(TAG,"execute begin");
        // The size and timestamp are checked before any stream is opened, so these failures leave
        // no files open.
        if (videoFileSize <= 0){
            Logger.e(TAG,"execute invalid video size:"+videoFileSize);
            return ErrorCode.PARAM_INVALID;
        }
        if (photoPresentationTimestampUs < 0){
            Logger.e(TAG,"execute invalid photoPresentationTimestampUs:"+photoPresentationTimestampUs);
            return ErrorCode.PARAM_INVALID;
        }
        long beginTime = SystemClock.elapsedRealtime();
        // The list holds the photo as Primary and the video as MotionPhoto, carrying
        // videoFileSize, in that order; the same order is used when the items are appended to the
        // Directory array.
        ArrayList<MotionPhotoDescription.ContainerItem> containerItems = new ArrayList<>(2);
        containerItems.add(new MotionPhotoDescription.ContainerItem(photoMime, "Primary", 0, 0L));
        containerItems.add(new MotionPhotoDescription.ContainerItem(videoMime, "MotionPhoto", videoFileSize, 0));
        boolean written;

        // A stream opened from a path is stored in the field, so release closes it too; it stays
        // open if a later check returns early.
        if (videoInputStream == null){
            if (videoPath == null){
                Logger.e(TAG,"inputVideoSource is invalid.");
                return ErrorCode.PARAM_INVALID;
            }
            // The FileInputStream constructor throws FileNotFoundException if the file is gone,
            // and execute passes that on as its IOException.
            videoInputStream = new FileInputStream(videoPath);
        }
        if (photoInputStream == null){
            if (photoPath == null){
                Logger.e(TAG,"inputPhotoSource is invalid.");
                return ErrorCode.PARAM_INVALID;
            }
            photoInputStream = new FileInputStream(photoPath);
        }

        if (outputPath == null){
            Logger.e(TAG,"outputPath is null.");
            return ErrorCode.PARAM_INVALID;
        }
        // With only a stream photo source, photoPath is null and equalsIgnoreCase(null) is false,
        // so append mode then always returns PARAM_INVALID.
        if (appendMode && !outputPath.equalsIgnoreCase(photoPath)) {
            Logger.e(TAG,"execute photoPath not equals outputPah.");
            return ErrorCode.PARAM_INVALID;
        }
        File output = new File(outputPath);
        // createNewFile makes an empty file; it throws IOException if the parent directory does
        // not exist.
        if (!output.exists()){
            output.createNewFile();
        }
        MotionPhotoDescription motionPhotoDescription = new MotionPhotoDescription(photoPresentationTimestampUs,
                isMotionPhoto, containerItems, vMotionPhotoVersion, vMotionPhotoSource);

        List<MotionPhotoDescription.ContainerItem> items = motionPhotoDescription.items;
        // Execution continues only when the description exposes exactly two items; otherwise
        // written is false and execute returns META_MODIFY_FAIL.
        if (items != null && items.size() == 2) {
            long xmpBeginTime = SystemClock.elapsedRealtime();
            XMPMeta xmpMeta = null;
            if (motionPhotoDescription.items != null) {
                // Namespace registration is done before any XMP is read or set.
                MotionPhotoXmpConst.registerNamespace(true);
                // Reads the photo's existing XMP from the stream, or starts an empty one; this
                // read moves the stream position.
                XMPMeta newXmpMeta = XmpUtil.extractOrCreateXMPMeta(photoInputStream);
                try {
                    // <GCamera:MotionPhoto GCamera:MotionPhotoVersion GCamera:MotionPhotoPresentationTimestampUs>
                    newXmpMeta.setProperty(NS_GOOGLE_CAMERA, "MotionPhoto", motionPhotoDescription.isMotionPhoto ? 1 : 0);
                    // The version is always written as 1, whatever vMotionPhotoVersion holds; the
                    // vendor version goes into its own property below.
                    newXmpMeta.setProperty(NS_GOOGLE_CAMERA, "MotionPhotoVersion", 1);
                    newXmpMeta.setProperty(NS_GOOGLE_CAMERA, "MotionPhotoPresentationTimestampUs",
                            Math.max(motionPhotoDescription.photoPresentationTimestampUs, 0L));
                    int descriptionVersion = motionPhotoDescription.vMotionPhotoVersion;
                    // Vendor properties are added only for positive values; with the default
                    // source of -1, VMotionPhotoSource is left out.
                    if (descriptionVersion > 0) {
                        newXmpMeta.setProperty(NS_VIVO_CAMERA, "VMotionPhotoVersion", descriptionVersion);
                    }
                    int descriptionSource = motionPhotoDescription.vMotionPhotoSource;
                    if (descriptionSource > 0) {
                        newXmpMeta.setProperty(NS_VIVO_CAMERA, "VMotionPhotoSource", descriptionSource);
                    }
                    newXmpMeta.setProperty(NS_VIVO_CAMERA, "VMediaKitVersion", Config.SDKVersion);
                    // drop the legacy Micro Video properties
                    if (newXmpMeta.getProperty(NS_GOOGLE_CAMERA, "MicroVideo") != null) {
                        // The four legacy properties are removed only when MicroVideo itself is
                        // present.
                        newXmpMeta.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideo");
                        newXmpMeta.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideoVersion");
                        newXmpMeta.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideoPresentationTimestampUs");
                        newXmpMeta.deleteProperty(NS_GOOGLE_CAMERA, "MicroVideoOffset");
                        Logger.i(XMP_WRITER_TAG, "addXmpMetadata delete legacy Micro Video V1b specification");
                    }
                    // <Container:Directory>
                    int containerItemCount = newXmpMeta.countArrayItems(NS_GOOGLE_CONTAINER, "Directory");
                    Logger.d(XMP_WRITER_TAG, "addXmpMetadata oldContainerItems:" + containerItemCount);
                    boolean hasPrimary = false;
                    if (containerItemCount > 0) {
                        // XMP arrays are 1-based, and the loop walks backward so that deleting
                        // item i does not shift items still to be visited. For example, with
                        // Primary, MotionPhoto, MotionPhoto at 1, 2 and 3, the loop deletes 3 and
                        // then 2, leaving only Primary.
                        for (int i = containerItemCount; i >= 1; i--) {
                            XMPProperty semantic = newXmpMeta.getStructField(NS_GOOGLE_CONTAINER,
                                    XMPPathFactory.composeArrayItemPath("Directory", i) + XMPPathFactory.composeStructFieldPath(NS_GOOGLE_CONTAINER, "Item"),
                                    NS_GOOGLE_CONTAINER_ITEM, "Semantic");
                            Logger.d(XMP_WRITER_TAG, "addXmpMetadata value:" + semantic.getValue() + " optionsString:"
                                    + semantic.getOptions().getOptionsString() + " i:" + i);
                            // An existing Primary entry is kept and flagged, while old MotionPhoto
                            // entries are removed so that only the new one remains; entries with
                            // any other semantic are left untouched.
                            if ("Primary".equals(semantic.getValue())) {
                                hasPrimary = true;
                            } else if ("MotionPhoto".equals(semantic.getValue())) {
                                newXmpMeta.deleteArrayItem(NS_GOOGLE_CONTAINER, "Directory", i);
                                if (Logger.getIsVerbose()) {
                                    Logger.v(XMP_WRITER_TAG, "addXmpMetadata after remove old MotionPhoto item, xmpMeta:"
                                            + XmpUtil.getXmpString(newXmpMeta));
                                }
                            }
                        }
                    }
                    for (MotionPhotoDescription.ContainerItem item : motionPhotoDescription.items) {
                        // keep an already existing Primary item
                        if (hasPrimary && "Primary".equals(item.semantic)) {
                            continue;
                        }
                        // Creates Directory as an ordered array if it is missing, then appends an
                        // empty struct for the fields below to fill.
                        newXmpMeta.appendArrayItem(NS_GOOGLE_CONTAINER, "Directory",
                                new PropertyOptions().setArray(true).setArrayOrdered(true), null, new PropertyOptions().setStruct(true));
                        // index -1 addresses the last item, the one just appended
                        String itemPath = XMPPathFactory.composeArrayItemPath("Directory", -1) + XMPPathFactory.composeStructFieldPath(NS_GOOGLE_CONTAINER, "Item");
                        newXmpMeta.setStructField(NS_GOOGLE_CONTAINER, itemPath, NS_GOOGLE_CONTAINER_ITEM, "Mime", item.mime);
                        newXmpMeta.setStructField(NS_GOOGLE_CONTAINER, itemPath, NS_GOOGLE_CONTAINER_ITEM, "Semantic", item.semantic);
                        // Length and Padding are stored as decimal strings; for example, a video
                        // size of 3000000 becomes "3000000".
                        newXmpMeta.setStructField(NS_GOOGLE_CONTAINER, itemPath, NS_GOOGLE_CONTAINER_ITEM, "Length",
                                String.valueOf(item.length));
                        newXmpMeta.setStructField(NS_GOOGLE_CONTAINER, itemPath, NS_GOOGLE_CONTAINER_ITEM, "Padding",
                                String.valueOf(item.padding));
                    }
                    if (Logger.getIsVerbose()) {
                        Logger.v(XMP_WRITER_TAG, "addXmpMetadata final xmp:" + XmpUtil.getXmpString(newXmpMeta));
                    }
                    // Assigned only after every edit has succeeded, so any exception above leaves
                    // xmpMeta null and leads to META_MODIFY_FAIL.
                    xmpMeta = newXmpMeta;
                } catch (Exception e) {
                    // The exception is logged and not rethrown; the caller sees only the error
                    // code.
                    Logger.e(XMP_WRITER_TAG, "create xmpMeta failed, e:" + e);
                }
            }
            if (xmpMeta != null) {
                // The XMP extraction has already read from this stream, so it is rewound so that
                // writeXMPMeta reads the photo from its start.
                photoInputStream.getChannel().position(0L);
                // Writes the photo with the merged XMP to outputPath; in append mode this is the
                // photo file itself.
                written = XmpUtil.writeXMPMeta(photoInputStream, outputPath, xmpMeta);
                Logger.i(XMP_WRITER_TAG, "addXmpMetadata res:" + written + " cost:"
                        + (SystemClock.elapsedRealtime() - xmpBeginTime) + "ms, motionPhotoDescription:"
                        + motionPhotoDescription);
            } else {
                Logger.e(XMP_WRITER_TAG, "addXmpMetadata getMotionPhotoXmpMeta failed!");
                written = false;
            }
        } else {
            Logger.e(XMP_WRITER_TAG, "motionPhotoDescriptions items is invalid!");
            written = false;
        }

        // The video is copied only after the metadata write succeeds, so a failed write leaves the
        // output without the video.
        if (!written){
            return ErrorCode.META_MODIFY_FAIL;
        }
        // A returned size of zero or less is treated as a copy failure and reported as FILE_IO.
        long size = FileUtil.copyToFile(videoInputStream, outputPath);
        if (size <= 0){
            return ErrorCode.FILE_IO;
        }
        Logger.i(TAG,"execute end, cost:"+(SystemClock.elapsedRealtime() - beginTime)+"ms");
        return ErrorCode.OK;
    }

    /**
     * closes the photo and video input streams
     */
    public void release() {
        // execute never closes the streams itself, so release must be called after it, including
        // after an early error return.
        Logger.i(TAG,"release");
        FileUtil.closeSilently(photoInputStream);
        FileUtil.closeSilently(videoInputStream);
    }
}
